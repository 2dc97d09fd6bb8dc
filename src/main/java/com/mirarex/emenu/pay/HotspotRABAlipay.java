/*
 * Builds a signed query for the QR pre-create gateway service, sends it over HTTPS and turns the
 * XML reply into an AlipayResponse. All request parameters are instance fields with fixed
 * defaults; the constructors override only the order number or, in the longer form, the amount,
 * body and subject as well. qrCodeRequest calls param twice, once on raw values to compute the MD5
 * signature and once with body, subject and seller_email URL-encoded to build the query. It then
 * hands the response stream to parserCodeInfo. No field is changed by a request, so qrCodeRequest
 * can be called again on the same object.
 */
package com.mirarex.emenu.pay;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.mirarex.emenu.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.codec.digest.DigestUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 支付宝扫码支付实现类
 */

public class HotspotRABAlipay {
	public static final String TAG = "AlipayTestC";
	/**
	 * 1.网关地址 
	 */
	private String url = "https://mapi.alipay.com/gateway.do?";
	/**
	 * 2.签名方式
	 */
	private String sign_type = "MD5";
	/**
	 * 3.校验密钥
	 */
	private String sign = "YOUR_ALIPAY_MD5_KEY";
	/**
	 * 4.服务器异步通知页面路径
	 */
	private String notify_url = "http://notify.example/UpdateAlipayResult.aspx";
	/**
	 * 5.签约的支付宝账号对应的支付宝唯一用户号（2088导头）
	 */
	private String partner = "YOUR_PARTNER_ID";// 支付宝用户ID

	/**
	 * 6.卖家支付宝账号，Email或者手机号码
	 */
	private String seller_email = "seller@shop.example";// 支付宝邮箱
	/**
	 * 7.固定值
	 */
	private String product_code = "QR_CODE_OFFLINE";

	/**
	 * 8.商户订单号
	 */
	private String out_trade_no = "2052113763ba05670";

	/**
	 * 9.交易总金额
	 */
	private float total_fee = 0.10f;

	/**
	 * 10.商品描述
	 */
	private String body = "商品x1";

	/**
	 * 11.商品数量
	 */
	private String quantity = "1";

	/**
	 * 12商品标题
	 */
	private String subject = "扫码支付测试店铺";

	/**
	 * 13交易自动关闭时间
	 */
	private String it_b_pay = "1d";

	/**
	 * 14接口名称
	 */
	private String service = "alipay.acquire.precreate";

	/**
	 * 15参数编码字符集
	 */
	private String _input_charset = "UTF-8";
	/**
	 * 16标识通过代理接口发起请求
	 */
	private String alipay_ca_request = "2";
	/**
	 * 17设置支付宝账号对应的支付宝唯一用户号，以2088开头 ***
	 */
	private String seller_id = "YOUR_PARTNER_ID";
	/**
	 * 30操作员编号
	 */
	private String operator_code = "1";
	/**
	 * 31商户操作员编号
	 */
	private String operator_id = "111";
	/**
	 * 32商品展示网址
	 */
	private String show_url = "http://www.shop.example";
	/**
	 * 33币种
	 */
	private String currency = "156";
	/**
	 * 34分润类型
	 */
	private String royalty_type = "ROYALTY";
	/**
	 * 35渠道参数
	 */
	private String channel_parameters = "{\"AGENT_ID\":\"YOUR_AGENT_ID\"}";
	/**
	 * 36：业务扩展参数
	 */
	private String extend_params = "{\"AGENT_ID\":\"YOUR_AGENT_ID\"}";

	/**
	 * Used only to read localized error strings from resources when a request fails.
	 */
	private Context context;

	/**
	 * (自定义)订单号
	 * 
	 * @param outTradeCode
	 */
	public HotspotRABAlipay(Context context, String outTradeCode) {
		// With this constructor the amount stays 0.10 and body and subject keep their defaults.
		this.context = context;
		this.out_trade_no = outTradeCode;
	}

	/**
	 * 自定义我的支付宝实现类构造函数
	 * 
	 * @param context
	 * @param out_trade_no
	 *            订单号
	 * @param total_fee
	 *            支付金额
	 * @param body
	 *            支付商品
	 * @param subject
	 *            标题
	 */
	public HotspotRABAlipay(Context context, String out_trade_no,
			float total_fee, String body, String subject) {
		this.context = context;
		this.out_trade_no = out_trade_no;
		this.total_fee = total_fee;
		this.body = body;
		this.subject = subject;
	}

	/**
	 * 二维码请求方法
	 * 
	 * @return 返回支付宝服务器响应的信息
	 */
	public AlipayResponse qrCodeRequest() {
		// 最终返回响应结果
		AlipayResponse alir = new AlipayResponse();
		InputStream in = null;
		HttpsURLConnection huc = null;
		// The signature is the MD5 hex digest of the UTF-8 bytes of the unencoded parameter string
		// with the key appended directly, with no separator. The query sent afterwards has the
		// same keys in the same order, but only body, subject and seller_email are URL-encoded
		// there.
		try {
			// 根据签名算法，拼装成签名字符串
			String signParam = DigestUtils
					.md5Hex(getContentBytes(
							(param(body, subject, seller_email) + sign),
							"utf-8"));

			// 对参数进行URL编码（编码结果放在局部变量里，字段保持原文，再次请求时不会重复编码）
			String encodedBody = URLEncoder.encode(body, "UTF-8");
			String encodedSubject = URLEncoder.encode(subject, "UTF-8");
			String encodedSellerEmail = URLEncoder.encode(seller_email, "UTF-8");
			// sign and sign_type are appended after the signed part, so they are not covered by
			// the digest. total_fee is a float joined by string concatenation, so 0.10f is written
			// as "0.1" and 12.5f as "12.5" in both the signed and the sent text.
			String urlparams = param(encodedBody, encodedSubject, encodedSellerEmail) + "&sign="
					+ signParam + "&sign_type=" + sign_type;
			Log.i(TAG, "请求连接==" + urlparams);
			String urls = url + urlparams;
			Log.i(TAG, "最终URL==" + urls);
			// url already ends in "?", so the query is appended directly. All parameters travel in
			// the URL even though the method is POST, because no request body is written.
			huc = (HttpsURLConnection) new URL(urls).openConnection();
			// Each timeout is 5 s. A timeout surfaces as an IOException subclass and ends in the
			// IO_EXCEPTION message.
			huc.setReadTimeout(5 * 1000);// 读取服务器超时时间5s
			huc.setConnectTimeout(5 * 1000);// 连接服务器超时时间5s

			// 设置请求模式
			huc.setRequestMethod("POST");
			// 传入
			huc.setDoInput(true);
			// 传出
			huc.setDoOutput(true);
			// 不使用缓存
			huc.setUseCaches(false);
			// 获取响应体
			in = huc.getInputStream();
			// parserCodeInfo returns null when no is_success tag appears, for example in an empty
			// or unexpected document.
			AlipayResponse parsed = parserCodeInfo(in);
			// 应答里没有 is_success 标签时按 XML 解析失败处理
			if (parsed == null) {
				throw new XmlPullParserException("no is_success");
			}
			// alir is replaced only after a successful parse, so every catch below writes into the
			// blank object created at the start.
			alir = parsed;
			Log.i(TAG, "结果：" + alir.getIs_success());
		} catch (UnsupportedEncodingException e) {
			// UnsupportedEncodingException and ProtocolException are IOException subclasses, so
			// they must be caught before the general IOException clause. Each failure path leaves
			// is_success null and sets only detail_error_des.
			alir.setDetail_error_des("unsupport encoding exception");
		} catch (ProtocolException e) {
			alir.setDetail_error_des("protocol exception");
		} catch (XmlPullParserException e) {
			// Also reached by the "no is_success" exception thrown above.
			alir.setDetail_error_des(context.getResources().getString(
					R.string.XML_PARSER_EXCEPTION));
		} catch (IOException e) {
			alir.setDetail_error_des(context.getResources().getString(
					R.string.IO_EXCEPTION));
		} finally {
			// in is still null when the failure happened before getInputStream.
			if (in != null) {
				try {
					// 因为close会抛出异常，所以要进行处理本身
					in.close();
				} catch (IOException e) {
					Log.e(TAG, "IOException====");
				}
			}
			// 释放连接
			huc.disconnect();
		}
		// Never null: the caller gets either the parsed reply or the blank object carrying only
		// detail_error_des.
		return alir;
	}

	/**
	 * 默认请求参数
	 * 
	 * @return
	 */
	private String param(String body, String subject, String seller_email) {
		// 注意：字母序
		return "_input_charset=" + _input_charset
				+ "&alipay_ca_request=" + alipay_ca_request + "&body=" + body
				+ "&channel_parameters=" + channel_parameters + "&currency="
				+ currency + "&extend_params=" + extend_params + "&it_b_pay="
				+ it_b_pay + "&notify_url=" + notify_url + "&operator_code="
				+ operator_code + "&operator_id=" + operator_id
				+ "&out_trade_no=" + out_trade_no + "&partner=" + partner
				+ "&product_code=" + product_code + "&quantity=" + quantity
				+ "&royalty_type=" + royalty_type + "&seller_email="
				+ seller_email + "&seller_id=" + seller_id + "&service="
				+ service + "&show_url=" + show_url + "&subject=" + subject
				+ "&total_fee=" + total_fee;
	}

	/**
	 * 将拼装的请求数据进行编码.
	 * 
	 * @param content
	 * @param charset
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	protected static byte[] getContentBytes(String content, String charset)
			throws UnsupportedEncodingException {
		// A null or empty charset falls back to the platform default encoding. A named charset
		// such as the "utf-8" passed by qrCodeRequest is used as given, and an unknown name throws
		// UnsupportedEncodingException.
		if ((charset == null) || (charset.equals(""))) {
			return content.getBytes();
		}
		return content.getBytes(charset);
	}

	/**
	 * 拼装字符串
	 * 
	 * @param parame
	 * @return
	 */
	@SuppressWarnings("unused")
	private String mosaic(String[] parame) {
		// Joins the items with "&" and no trailing separator: {"a=1","b=2"} gives "a=1&b=2", and
		// an empty array gives "".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < parame.length; i++) {
			if (i < parame.length - 1) {
				sb.append(parame[i] + "&");
			} else {
				sb.append(parame[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * 字母序列排序（只比较首字符）
	 */
	@SuppressWarnings("unused")
	private void sort(String[] items) {
		for (int i = 0; i < items.length; i++) {
			for (int j = i + 1; j < items.length; j++) {
				char[] charsI = items[i].toCharArray();
				char[] charsJ = items[j].toCharArray();
				int k = 0;
				if (charsI.length > k) {
					if (charsI[k] > charsJ[k]) {
						String temp = items[i];
						items[i] = items[j];
						items[j] = temp;
					} else if (charsI[k] == charsJ[k]) {
						String temp = items[i];
						items[i] = items[j];
						items[j] = temp;
					}
				}
			}
		}
	}

	/**
	 * 解析流
	 * 
	 * @param is
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private static AlipayResponse parserCodeInfo(InputStream is)
			throws XmlPullParserException, IOException {

		// Stays null until an is_success tag is met, so tags before it are ignored and null is
		// returned if it never appears.
		AlipayResponse alipayResponse = null;

		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		parser.setInput(is, "UTF-8"); // 设置输入流 并指明编码方式

		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_TAG:
				// 遇到is_success标签时实例化一个alipayResponse对象
				String beginTagName = parser.getName();
				if ("is_success".equals(beginTagName)) {
					// A second is_success tag would start a fresh object and drop the fields read
					// so far.
					alipayResponse = new AlipayResponse();
					// nextText consumes the element's text and stops on its end tag, so the
					// parser.next at the bottom of the loop moves on to the next element.
					alipayResponse.setIs_success(parser.nextText());
				}
				if (alipayResponse != null) {
					// With "T" only the success-side tags are stored; with any other value only
					// error is kept, so on failure the success fields stay null.
					if (alipayResponse.getIs_success().equals("T")) {
						// The response element only wraps its children, which arrive as their own
						// START_TAG events, so nothing is read for it.
						if ("response".equals(beginTagName)) {
						} else if ("big_pic_url".equals(beginTagName)) {
							alipayResponse.setBig_pic_url(parser.nextText());
						} else if ("out_trade_no".equals(beginTagName)) {
							alipayResponse.setOut_trade_no(parser.nextText());
						} else if ("pic_url".equals(beginTagName)) {
							alipayResponse.setPic_url(parser.nextText());
						} else if ("qr_code".equals(beginTagName)) {
							alipayResponse.setQr_code(parser.nextText());
						} else if ("result_code".equals(beginTagName)) {
							alipayResponse.setResult_code(parser.nextText());
						} else if ("small_pic_url".equals(beginTagName)) {
							alipayResponse.setSmall_pic_url(parser.nextText());
						} else if ("voucher_type".equals(beginTagName)) {
							alipayResponse.setVoucher_type(parser.nextText());
						} else if ("sign".equals(beginTagName)) {
							alipayResponse
									.setSign(parser.nextText());
						} else if ("sign_type".equals(beginTagName)) {
							alipayResponse.setSign_type(parser.nextText());
						} else if ("detail_error_code".equals(beginTagName)) {
							alipayResponse.setDetail_error_code(parser
									.nextText());
						} else if ("detail_error_des".equals(beginTagName)) {
							alipayResponse.setDetail_error_des(parser
									.nextText());
						}
					} else {
						if ("error".equals(beginTagName)) {
							alipayResponse
									.setError(parser.nextText());
						}
					}
				}
				break;
			case XmlPullParser.END_TAG:
				String endTagName = parser.getName();
				if ("alipay".equals(endTagName)) {
					if (alipayResponse != null && alipayResponse.getError() == null) {
					}
				}
				break;
			default:
				break;
			}
			// 如果XML没有结束，则导航到下一个节点
			eventType = parser.next();
		}
		// Either null or an object whose is_success is set; the other fields are filled only for
		// tags that were present.
		return alipayResponse;
	}

}
