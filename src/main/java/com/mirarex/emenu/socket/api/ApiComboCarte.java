/*
 * Fetches the dishes that belong to combo groups. The constructor sets the request code with no
 * parameters, and getSocketResponse builds a typed response from the base one, deserializing the
 * JSON content with Gson only on the success code.
 */
package com.mirarex.emenu.socket.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.mirarex.emenu.model.ComboCarte;
import com.mirarex.emenu.socket.BaseSocketResponse;
import com.mirarex.emenu.socket.SocketRequest;
import com.mirarex.emenu.utils.Constant;

import java.util.List;

/**
 * 套餐组菜品接口访问类
 */
public class ApiComboCarte extends ApiBase {
    private static final String TAG = "ApiComboCarte";
    
    /**
     * 套餐组菜品接口响应
     */
    public static class ApiComboCarteResponse extends BaseSocketResponse {
        /**
         * Taken from the JSON key "list"; left null when the return code is not success.
         */
        public List<ComboCarte> list;
    }
    
    public ApiComboCarte(Context context) {
        super(context);
        mSocketRequest = new SocketRequest(Constant.SOCKET_REQUEST_CODE_COMBO_CARTE);
    }
    
    @Override
    public ApiComboCarteResponse getSocketResponse() {
        BaseSocketResponse resp = super.getSocketResponse();
        ApiComboCarteResponse response = new ApiComboCarteResponse();
        response.setRetCode(resp.getRetCode());
        response.setRetInfo(resp.getRetInfo());
        if (resp.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
            Gson gson = new Gson();
            // Gson returns a newly built response, so the return code and info assigned above are
            // gone and are set again on the following lines.
            response = gson.fromJson(resp.getContent(), ApiComboCarteResponse.class);
            response.setRetCode(resp.getRetCode());
            response.setRetInfo(resp.getRetInfo());
            Log.i(TAG, "response.list =  " + response.list);
        }
        return response;
    }

}
