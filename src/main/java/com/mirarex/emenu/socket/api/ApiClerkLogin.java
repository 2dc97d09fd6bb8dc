/*
 * Logs an employee in with a job number and password. ApiClerkLoginParams renders both as
 * XML-escaped elements, and the constructor wraps them in a SocketRequest with the clerk-login
 * request code. getSocketResponse copies the base return code and info and, on the success code,
 * parses a state number from the XML content. parseXml returns -1 for empty content or a document
 * with no state element.
 */
package com.mirarex.emenu.socket.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.mirarex.emenu.socket.BaseSocketRequestParams;
import com.mirarex.emenu.socket.BaseSocketResponse;
import com.mirarex.emenu.socket.SocketRequest;
import com.mirarex.emenu.utils.Constant;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 员工登陆接口访问类
 */
public class ApiClerkLogin extends ApiBase{
    private static final String TAG = "ApiClerkLogin";
    
    /**
     * 员工登陆接口请求参数对象
     */
    public static class ApiClerkLoginParams extends BaseSocketRequestParams {

        /**
         * Both values are stored as given; escaping happens only when the request string is
         * generated.
         */
        private String id;
        private String psw;

        /**
         * Constructs ApiClerkLoginParams
         * 
         * @param id 工号
         * @param psw 密码 
         */
        public ApiClerkLoginParams(String id, String psw) {
            this.id = id;
            this.psw = psw;
        }

        /**
         * id is written before psw, both XML-escaped. For example, id "007" and psw "a&b" give
         * "<id>007</id><psw>a&amp;b</psw>".
         */
        @Override
        public String generateRequestParams() {
            StringBuilder sb = new StringBuilder();
            sb.append("<id>").append(escapeXml(id)).append("</id>");
            sb.append("<psw>").append(escapeXml(psw)).append("</psw>");
            return sb.toString();
        }

        private static String escapeXml(String text) {
            // TextUtils.htmlEncode replaces &, <, > and quote characters with entities. A null
            // value passes through, and the StringBuilder then appends the text null.
            return text == null ? null : TextUtils.htmlEncode(text);
        }
    }
    
    /**
     * 员工登陆接口响应
     */
    public static class ApiClerkLoginResponse extends BaseSocketResponse {
        /**
         * Stays 0, the int default, when the return code is not success; otherwise the parsed
         * state or -1.
         */
        public int state;
    }

    /**
     * Constructs ApiClerkLogin
     * 
     * @param context
     * @param reqParams 员工登陆接口请求参数对象
     */
    public ApiClerkLogin(Context context, ApiClerkLoginParams reqParams) {
        super(context);
        mSocketRequest = new SocketRequest(Constant.SOCKET_REQUEST_CODE_CLERK_LOGIN, reqParams);
    }
    
    @Override
    public ApiClerkLoginResponse getSocketResponse() {
        BaseSocketResponse resp = super.getSocketResponse();
        ApiClerkLoginResponse response = new ApiClerkLoginResponse();
        response.setRetCode(resp.getRetCode());
        response.setRetInfo(resp.getRetInfo());
        if (resp.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
            response.state = parseXml(resp.getContent());
            Log.i(TAG, "response.state = " + response.state);
        }
        return response;
    }
    
    /**
     * 解析XML
     * 
     * @param xml xml字符串
     * @return 解析出的state状态，未解析到时返回-1
     */
    private static int parseXml(String xml) {
        // -1 marks empty or null content, or a document without a state element.
        int state = -1;
        if (!TextUtils.isEmpty(xml)) {
            XmlPullParser parser = Xml.newPullParser();
            StringReader reader = new StringReader(xml);
            try {
                parser.setInput(reader);
                boolean flag = true;
                int event = parser.getEventType();
                // The loop continues only while each state read equals 1, so a later non-1 state
                // wins. Example: <state> 1 </state><state>3</state> returns 3.
                while (flag && event != XmlPullParser.END_DOCUMENT) {
                    switch(event) {
                    case XmlPullParser.START_TAG:
                        if ("state".equalsIgnoreCase(parser.getName())) {
                            // The text is trimmed, so " 1 " parses to 1. Non-numeric text throws,
                            // is caught below, and state keeps its previous value, initially -1.
                            state = Integer.valueOf(parser.nextText().trim());
                            if (state != 1) flag = false;
                        }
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
        }
        return state;
    }

}
