/*
 * Fetches the integer codes the kitchen has marked as sold out. The constructor sets the request
 * code, and getSocketResponse copies the base return code and info, then parses the XML content on
 * success. parseXml reads a state element first and collects menucode values only when that state
 * is 1. Any other state stops the loop and leaves the result null.
 */
package com.mirarex.emenu.socket.api;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.mirarex.emenu.socket.BaseSocketResponse;
import com.mirarex.emenu.socket.SocketRequest;
import com.mirarex.emenu.utils.Constant;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 厨房已报缺接口访问类
 */
public class ApiCarteSoldOut extends ApiBase {
    private static final String TAG = "ApiCarteSoldOut";
    
    /**
     * 厨房已报缺接口响应
     */
    public static class ApiCarteSoldOutResponse extends BaseSocketResponse {
        /**
         * Null unless the return code is success and a state of 1 was parsed before any codes.
         */
        public List<Integer> csCodes;
    }
    
    public ApiCarteSoldOut(Context context) {
        super(context);
        mSocketRequest = new SocketRequest(Constant.SOCKET_REQUEST_CODE_CARTE_SOLD_OUT);
    }
    
    @Override
    public ApiCarteSoldOutResponse getSocketResponse() {
        BaseSocketResponse resp = super.getSocketResponse();
        ApiCarteSoldOutResponse response = new ApiCarteSoldOutResponse();
        response.setRetCode(resp.getRetCode());
        response.setRetInfo(resp.getRetInfo());
        if (resp.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
            response.csCodes = parseXml(resp.getContent());
            Log.i(TAG, "response.csCodes = " + response.csCodes);
        }
        return response;
    }
    
    /**
     * 解析XML
     * 
     * @param xml xml字符串
     * @return 解析完毕返回厨房已报缺菜品Code列表
     */
    private static List<Integer> parseXml(String xml) {
        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(xml);
        List<Integer> csCodes = null;
        try {
            parser.setInput(reader);
            // Cleared once state holds a value other than 1, ending the scan so no later menucode
            // is read.
            boolean flag = true;
            int event = parser.getEventType();
            while (flag && event != XmlPullParser.END_DOCUMENT) {
                switch(event) {   
                case XmlPullParser.START_DOCUMENT:            
                    break;
                case  XmlPullParser.START_TAG:
                    if ("state".equalsIgnoreCase(parser.getName())) {
                        // Example: <state> 1 </state> trims to 1 and starts an empty list;
                        // <state>0</state> clears flag and csCodes stays null. Non-numeric state
                        // text is caught below and also yields null.
                        if(!(Integer.valueOf(parser.nextText().trim()) == 1)) flag = false;
                        else csCodes = new ArrayList<Integer>();
                    } else if ("menucode".equalsIgnoreCase(parser.getName())) {
                        // Each code is trimmed before conversion, so " 12 " becomes 12.
                        // Non-numeric text is caught below, and the codes gathered so far are
                        // returned.
                        csCodes.add(Integer.valueOf(parser.nextText().trim()));
                    }
                    break; 
                case XmlPullParser.END_TAG:
                    break; 
                }
                event = parser.next(); 
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } finally {
            reader.close();
        }
        return csCodes;
    }

}
