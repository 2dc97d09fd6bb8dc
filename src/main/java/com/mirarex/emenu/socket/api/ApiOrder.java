/*
 * Submits an order and reads back a numeric state. ApiOrderParams serializes device, table and
 * order data into an XML fragment, and the constructor pairs it with the order request code.
 * getSocketResponse runs the base request, then uses a pull parser to take the <state> value from
 * the XML reply. State is 0 when the call fails, -1 when the reply is empty or has no readable
 * state, and otherwise the parsed number.
 */
package com.mirarex.emenu.socket.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.mirarex.emenu.model.Order;
import com.mirarex.emenu.socket.BaseSocketRequestParams;
import com.mirarex.emenu.socket.BaseSocketResponse;
import com.mirarex.emenu.socket.SocketRequest;
import com.mirarex.emenu.utils.Constant;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ApiOrder extends ApiBase {

    private static final String TAG = "ApiOrder";

    public static class ApiOrderParams extends BaseSocketRequestParams {

        private String mac = "";
        private String timestamp = "";
        private int platform;
        private String userId = "";
        private int personNum;
        private int wait;
        private String tableCode = "";
        private String tableName = "";
        private String tableRemark = "";
        private List<Order> orders;

        public ApiOrderParams(String mac, String timestamp, int platform,
                              String userId, int personNum, int wait, String tableCode, String tableName, String tableRemark,
                              List<Order> orders) {
            this.mac = mac;
            this.timestamp = timestamp;
            this.platform = platform;
            this.userId = userId;
            this.personNum = personNum;
            this.wait = wait;
            this.tableCode = tableCode;
            this.tableName = tableName;
            this.tableRemark = tableRemark;
            this.orders = orders;
        }

        @Override
        public String generateRequestParams() {
            // Elements are written in a fixed order; the timestamp goes under <x> and the person
            // count under <PersonNum>, names used as they stand.
            StringBuilder builder = new StringBuilder();
            builder.append("<mac>").append(mac).append("</mac>");
            builder.append("<x>").append(timestamp).append("</x>");
            builder.append("<platform>").append(platform).append("</platform>");
            // Free-text fields pass through escapeXml so characters such as & or < cannot break
            // the fragment.
            builder.append("<userId>").append(escapeXml(userId)).append("</userId>");
            builder.append("<PersonNum>").append(personNum).append("</PersonNum>");
            builder.append("<wait>").append(wait).append("</wait>");
            builder.append("<tableCode>").append(escapeXml(tableCode)).append("</tableCode>");
            builder.append("<tableName>").append(escapeXml(tableName)).append("</tableName>");
            builder.append("<tableRemark>").append(escapeXml(tableRemark)).append("</tableRemark>");
            builder.append("<orders>");
            // Each Order's toString() output is inserted unchanged between the orders tags; orders
            // must be non-null for the loop, and an empty list yields <orders></orders>.
            for (Order order : orders) {
                builder.append(order);
            }
            builder.append("</orders>");
            return builder.toString();
        }

        /**
         * htmlEncode turns, for example, "A&B" into "A&amp;B"; null is passed through as null.
         */
        private static String escapeXml(String text) {
            return text == null ? null : TextUtils.htmlEncode(text);
        }
    }

    public static class ApiOrderResponse extends BaseSocketResponse {
        public int state;
    }

    public ApiOrder(Context context, ApiOrderParams params) {
        super(context);
        mSocketRequest = new SocketRequest(Constant.SOCKET_REQUEST_CODE_ORDER, params);
    }

    @Override
    public ApiOrderResponse getSocketResponse() {
        BaseSocketResponse resp = super.getSocketResponse();
        // state keeps Java's default 0 unless the reply succeeds, which keeps a failed call apart
        // from the -1 that parseXml returns.
        ApiOrderResponse apiResp = new ApiOrderResponse();
        apiResp.setRetCode(resp.getRetCode());
        apiResp.setRetInfo(resp.getRetInfo());

        if (resp.getRetCode() == Constant.RET_CODE_RESULT_SUCCESS) {
            apiResp.state = parseXml(resp.getContent());
            Log.i(TAG, "response.state = " + apiResp.state);
        }
        return apiResp;
    }

    private static int parseXml(String xml) {
        // -1 is returned when xml is empty or no state element is found.
        int res = -1;
        if (!TextUtils.isEmpty(xml)) {
            XmlPullParser pullParser = Xml.newPullParser();
            StringReader stringReader = new StringReader(xml);
            try {
                pullParser.setInput(stringReader);
                int event = pullParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            // The tag name is matched ignoring case, and if several state tags
                            // appear the last one wins.
                            if ("state".equalsIgnoreCase(pullParser.getName())) {
                                // nextText reads the element's text; trimming lets " 2 " parse as
                                // 2, while non-numeric text raises NumberFormatException.
                                res = Integer.valueOf(pullParser.nextText().trim());
                            }
                            break;
                    }
                    event = pullParser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } finally {
                stringReader.close();
            }
        }
        return res;
    }
}
