/*
 * Fetches dish property records. The constructor sets the request code with no parameters, and
 * getSocketResponse turns the base response into a typed one, deserializing the JSON content with
 * Gson only on the success code.
 */
package com.mirarex.emenu.socket.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.mirarex.emenu.model.CarteProperty;
import com.mirarex.emenu.socket.BaseSocketResponse;
import com.mirarex.emenu.socket.SocketRequest;
import com.mirarex.emenu.utils.Constant;

import java.util.List;

/**
 * 菜品属性接口访问类
 */
public class ApiCarteProperty extends ApiBase {
    private static final String TAG = "ApiCarteProperty";
    
    /**
     * 菜品属性接口响应
     */
    public static class ApiCartePropertyResponse extends BaseSocketResponse {
        /**
         * Filled from the JSON key "list"; stays null when the return code is not success.
         */
        public List<CarteProperty> list;
    }
    
    public ApiCarteProperty(Context context) {
        super(context);
        mSocketRequest = new SocketRequest(Constant.SOCKET_REQUEST_CODE_CARTE_PROPERTY);
    }
    
    @Override
    public ApiCartePropertyResponse getSocketResponse() {
        BaseSocketResponse resp = super.getSocketResponse();
        ApiCartePropertyResponse response = new ApiCartePropertyResponse();
        response.setRetCode(resp.getRetCode());
        response.setRetInfo(resp.getRetInfo());
        if (resp.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
            Gson gson = new Gson();
            // Gson builds a new response object from the JSON, which discards the retCode and
            // retInfo set above, so they are copied again on the next two lines.
            response = gson.fromJson(resp.getContent(), ApiCartePropertyResponse.class);
            response.setRetCode(resp.getRetCode());
            response.setRetInfo(resp.getRetInfo());
            Log.i(TAG, "response.list =  " + response.list);
        }
        return response;
    }

}
