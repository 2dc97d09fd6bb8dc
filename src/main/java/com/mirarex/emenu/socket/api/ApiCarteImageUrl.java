/*
 * Fetches a list of dish image URLs over the socket layer. The constructor fixes the request code,
 * and getSocketResponse takes the base response and copies its return code and info into a typed
 * response. Only on the success code does it parse the XML content. parseXml walks pull-parser
 * events, starting a list at a response element and appending the text of each path element, so on
 * any other return code imageUrls stays null.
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
 * 菜品图片URL接口访问类
 */
public class ApiCarteImageUrl extends ApiBase {
    private static final String TAG = "ApiCarteImageUrl";
    
    /**
     * 菜品图片URL接口响应
     */
    public static class ApiCarteImageUrlResponse extends BaseSocketResponse {
        /**
         * Null unless the return code is the success code and a response element was parsed;
         * otherwise holds path texts in document order.
         */
        public List<String> imageUrls;
    }
    
    public ApiCarteImageUrl(Context context) {
        super(context);
        // No request parameters are passed; the request carries only its code.
        mSocketRequest = new SocketRequest(Constant.SOCKET_REQUEST_CODE_CARTE_IMAGE_URL);
    }
    
    @Override
    public ApiCarteImageUrlResponse getSocketResponse() {
        BaseSocketResponse resp = super.getSocketResponse();
        ApiCarteImageUrlResponse response = new ApiCarteImageUrlResponse();
        response.setRetCode(resp.getRetCode());
        response.setRetInfo(resp.getRetInfo());
        if (resp.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
            response.imageUrls = parseXml(resp.getContent());
            Log.i(TAG, "response.imageUrls = " + response.imageUrls);
        }
        return response;
    }
    
    /**
     * 解析XML
     * 
     * @param xml xml字符串
     * @return 解析完毕返回图片URL列表
     */
    private static List<String> parseXml(String xml) {
        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(xml);
        // Stays null when no response element appears; after a parse error the method returns
        // whatever was collected before the exception.
        List<String> imageUrls = null;
        try {
            parser.setInput(reader);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch(event) {   
                case XmlPullParser.START_DOCUMENT:            
                    break;
                case  XmlPullParser.START_TAG:
                    // Names match case-insensitively, so <Response> and <PATH> count too; a second
                    // response element replaces the list and drops earlier entries.
                    if ("response".equalsIgnoreCase(parser.getName())) {
                        imageUrls = new ArrayList<String>();
                    } else if ("path".equalsIgnoreCase(parser.getName())) {
                        // nextText returns the element text, untrimmed, and leaves the parser on
                        // the end tag. Example:
                        // <response><path>a.jpg</path><path>b.jpg</path></response> gives [a.jpg,
                        // b.jpg].
                        imageUrls.add(parser.nextText());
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
        } finally {
            reader.close();
        }
        return imageUrls;
    }

}
