/*
 * Fetches combo group records. The constructor fixes the request code without parameters, and
 * getSocketResponse maps the base response to a typed one, parsing its JSON content with Gson when
 * the return code is success.
 */
package com.mirarex.emenu.socket.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.mirarex.emenu.model.ComboGroup;
import com.mirarex.emenu.socket.BaseSocketResponse;
import com.mirarex.emenu.socket.SocketRequest;
import com.mirarex.emenu.utils.Constant;

import java.util.List;

/**
 * 套餐组接口访问类
 */
public class ApiComboGroup extends ApiBase {
    private static final String TAG = "ApiComboGroup";
    
    /**
     * 套餐组接口响应
     */
    public static class ApiComboGroupResponse extends BaseSocketResponse {
        /**
         * Filled from the JSON key "list" by Gson; null when the call fails.
         */
        public List<ComboGroup> list;
    }
    
    public ApiComboGroup(Context context) {
        super(context);
        mSocketRequest = new SocketRequest(Constant.SOCKET_REQUEST_CODE_COMBO_GROUP);
    }
    
    @Override
    public ApiComboGroupResponse getSocketResponse() {
        BaseSocketResponse resp = super.getSocketResponse();
        ApiComboGroupResponse response = new ApiComboGroupResponse();
        response.setRetCode(resp.getRetCode());
        response.setRetInfo(resp.getRetInfo());
        if (resp.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
            Gson gson = new Gson();
            // The Gson result replaces the earlier object, dropping its code and info, so both are
            // copied back on the next two lines.
            response = gson.fromJson(resp.getContent(), ApiComboGroupResponse.class);
            response.setRetCode(resp.getRetCode());
            response.setRetInfo(resp.getRetInfo());
            Log.i(TAG, "response.list =  " + response.list);
        }
        return response;
    }

}
