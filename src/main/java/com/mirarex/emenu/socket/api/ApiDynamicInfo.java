/*
 * Fetches the dynamic association records tied to combo properties. The constructor sets the
 * request code with no parameters, and getSocketResponse turns the base response into a typed one,
 * deserializing the JSON content through Gson only on the success code.
 */
package com.mirarex.emenu.socket.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.mirarex.emenu.model.DynamicInfo;
import com.mirarex.emenu.socket.BaseSocketResponse;
import com.mirarex.emenu.socket.SocketRequest;
import com.mirarex.emenu.utils.Constant;

import java.util.List;

/**
 * 动态的(Combo属性)关联信息接口访问类
 */
public class ApiDynamicInfo extends ApiBase {
    private static final String TAG = "ApiDynamicInfo";
    
    /**
     * 动态的(Combo属性)关联信息接口响应
     */
    public static class ApiDynamicInfoResponse extends BaseSocketResponse {
        /**
         * Filled from the JSON key "list"; remains null whenever the return code is not success.
         */
        public List<DynamicInfo> list;
    }
    
    public ApiDynamicInfo(Context context) {
        super(context);
        mSocketRequest = new SocketRequest(Constant.SOCKET_REQUEST_CODE_DYNAMIC_INFO);
    }
    
    @Override
    public ApiDynamicInfoResponse getSocketResponse() {
        BaseSocketResponse resp = super.getSocketResponse();
        ApiDynamicInfoResponse response = new ApiDynamicInfoResponse();
        response.setRetCode(resp.getRetCode());
        response.setRetInfo(resp.getRetInfo());
        if (resp.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
            Gson gson = new Gson();
            // Gson builds a separate response object from the JSON, so the return code and info
            // set earlier no longer apply and are copied onto it again below.
            response = gson.fromJson(resp.getContent(), ApiDynamicInfoResponse.class);
            response.setRetCode(resp.getRetCode());
            response.setRetInfo(resp.getRetInfo());
            Log.i(TAG, "response.list =  " + response.list);
        }
        return response;
    }

}
