/*
 * Fetches dish type records. The constructor fixes the request code without parameters, and
 * getSocketResponse wraps the base response in a typed one, deserializing the JSON content with
 * Gson when the return code is success.
 */
package com.mirarex.emenu.socket.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.mirarex.emenu.model.CarteType;
import com.mirarex.emenu.socket.BaseSocketResponse;
import com.mirarex.emenu.socket.SocketRequest;
import com.mirarex.emenu.utils.Constant;

import java.util.List;

/**
 * 菜品类型接口访问类
 */
public class ApiCarteType extends ApiBase {
    private static final String TAG = "ApiCarteType";
    
    /**
     * 菜品类型接口响应
     */
    public static class ApiCarteTypeResponse extends BaseSocketResponse {
        /**
         * Gson fills this from the JSON key "list"; it is null when the call does not succeed.
         */
        public List<CarteType> list;
    }
    
    public ApiCarteType(Context context) {
        super(context);
        mSocketRequest = new SocketRequest(Constant.SOCKET_REQUEST_CODE_CARTE_TYPE);
    }
    
    @Override
    public ApiCarteTypeResponse getSocketResponse() {
        BaseSocketResponse resp = super.getSocketResponse();
        ApiCarteTypeResponse response = new ApiCarteTypeResponse();
        response.setRetCode(resp.getRetCode());
        response.setRetInfo(resp.getRetInfo());
        if (resp.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
            Gson gson = new Gson();
            // Gson creates a fresh response here, losing the code and info copied earlier, which
            // is why the next two lines copy them back.
            response = gson.fromJson(resp.getContent(), ApiCarteTypeResponse.class);
            response.setRetCode(resp.getRetCode());
            response.setRetInfo(resp.getRetInfo());
            Log.i(TAG, "response.list =  " + response.list);
        }
        return response;
    }

}
