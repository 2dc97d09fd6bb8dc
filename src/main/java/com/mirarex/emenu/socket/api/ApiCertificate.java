/*
 * Sends a registerLoveDishID to the server and reads back a state number. ApiCertificateParams
 * renders the ID as one XML element, and the constructor wraps it in a SocketRequest with code
 * 179. getSocketResponse copies the base return code and info and, when that code is 0, parses
 * state from the XML content. parseXml returns -1 when the content is empty or has no state
 * element.
 */
package com.mirarex.emenu.socket.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.mirarex.emenu.socket.BaseSocketRequestParams;
import com.mirarex.emenu.socket.BaseSocketResponse;
import com.mirarex.emenu.socket.SocketRequest;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ApiCertificate extends ApiBase{
    private static final String TAG = "ApiCertificate";
    
    public static class ApiCertificateParams extends BaseSocketRequestParams {

        private String registerLoveDishID;

        public ApiCertificateParams(String registerLoveDishID) {
            this.registerLoveDishID = registerLoveDishID;
        }

        @Override
        public String generateRequestParams() {
            // Example: ID 42 yields <registerLoveDishID>42</registerLoveDishID>; a null ID is
            // concatenated as the text null.
            return "<registerLoveDishID>" + registerLoveDishID + "</registerLoveDishID>";
        }
    }
    
    public static class ApiCertificateResponse extends BaseSocketResponse {
        /**
         * Stays 0, the int default, when the return code is not 0; otherwise holds the parsed
         * state or -1.
         */
        public int state;
    }

    public ApiCertificate(Context context, ApiCertificateParams reqParams) {
        super(context);
        mSocketRequest = new SocketRequest(179, reqParams);
    }
    
    @Override
    public ApiCertificateResponse getSocketResponse() {
        BaseSocketResponse resp = super.getSocketResponse();
        ApiCertificateResponse response = new ApiCertificateResponse();
        response.setRetCode(resp.getRetCode());
        response.setRetInfo(resp.getRetInfo());
        if (resp.getRetCode() == 0) {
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
        // -1 is returned for empty or null content and for a document with no state element.
        int state = -1;
        if (!TextUtils.isEmpty(xml)) {
            XmlPullParser parser = Xml.newPullParser();
            StringReader reader = new StringReader(xml);
            try {
                parser.setInput(reader);
                boolean flag = true;
                int event = parser.getEventType();
                // Scanning goes on only while each state read is 1, so the first other value ends
                // it. Example: <state>1</state><state>2</state> returns 2.
                while (flag && event != XmlPullParser.END_DOCUMENT) {
                    switch(event) {
                    case XmlPullParser.START_TAG:
                        if ("state".equalsIgnoreCase(parser.getName())) {
                            // nextText returns the element text as read and leaves the parser on
                            // the end tag, so the next() below moves past it.
                            state = Integer.valueOf(parser.nextText());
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
            } finally {
                reader.close();
            }
        }
        return state;
    }

}
