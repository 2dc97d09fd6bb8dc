/*
 * Fetches dish specification records. The constructor sets the request code with no parameters,
 * and getSocketResponse converts the base response into a typed one, filling it from the JSON
 * content through Gson when the return code is success.
 */
package com.mirarex.emenu.socket.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.mirarex.emenu.model.CarteSpec;
import com.mirarex.emenu.socket.BaseSocketResponse;
import com.mirarex.emenu.socket.SocketRequest;
import com.mirarex.emenu.utils.Constant;

import java.util.List;

/**
 * 菜品规格接口访问类
 */
public class ApiCarteSpec extends ApiBase {
    private static final String TAG = "ApiCarteSpec";
    
    /**
     * 菜品规格接口响应
     */
    public static class ApiCarteSpecResponse extends BaseSocketResponse {
        /**
         * Mapped from the JSON key "list"; remains null on a non-success return code.
         */
        public List<CarteSpec> list;
    }
    
    public ApiCarteSpec(Context context) {
        super(context);
        mSocketRequest = new SocketRequest(Constant.SOCKET_REQUEST_CODE_CARTE_SPEC);
    }
    
    @Override
    public ApiCarteSpecResponse getSocketResponse() {
        BaseSocketResponse resp = super.getSocketResponse();
        ApiCarteSpecResponse response = new ApiCarteSpecResponse();
        response.setRetCode(resp.getRetCode());
        response.setRetInfo(resp.getRetInfo());
        if (resp.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
            Gson gson = new Gson();
            // The object Gson returns replaces the one built above, so the return code and info
            // must be set again afterwards.
            response = gson.fromJson(resp.getContent(), ApiCarteSpecResponse.class);
            response.setRetCode(resp.getRetCode());
            response.setRetInfo(resp.getRetInfo());
            Log.i(TAG, "response.list =  " + response.list);
        }
        return response;
    }

}
