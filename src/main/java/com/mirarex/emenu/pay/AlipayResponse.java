/*
 * Holds the fields of the XML reply to a QR-code pre-create request as plain strings, one per tag,
 * with no parsing or checks of its own. HotspotRABAlipay fills it. On a reply whose is_success is
 * "T" the QR and image fields are set, otherwise only error is set. When the request fails before
 * a reply is parsed, only detail_error_des is set. Every field starts null, so a caller must check
 * for null before reading any of them.
 */
package com.mirarex.emenu.pay;

/**
 * XML格式返回扫码二维码结果
 * 
 * 
 */
public class AlipayResponse {
	/**
	 * Raw tag text that the parser compares with "T" to choose between storing the success fields
	 * and storing error; it stays null in an object returned after a local failure.
	 */
	private String is_success;
	private String error;
	private String big_pic_url;
	private String out_trade_no;
	private String pic_url;
	private String qr_code;
	private String result_code;
	private String small_pic_url;
	private String voucher_type;
	private String sign;
	private String sign_type;
	private String detail_error_code;
	/**
	 * qrCodeRequest also writes its own failure text here, so a value in this field does not prove
	 * the server answered.
	 */
	private String detail_error_des;

	public String getBig_pic_url() {
		return big_pic_url;
	}

	public void setBig_pic_url(String big_pic_url) {
		this.big_pic_url = big_pic_url;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getQr_code() {
		return qr_code;
	}

	public void setQr_code(String qr_code) {
		this.qr_code = qr_code;
	}

	public String getResult_code() {
		return result_code;
	}

	public void setResult_code(String result_code) {
		this.result_code = result_code;
	}

	public String getSmall_pic_url() {
		return small_pic_url;
	}

	public void setSmall_pic_url(String small_pic_url) {
		this.small_pic_url = small_pic_url;
	}

	public String getVoucher_type() {
		return voucher_type;
	}

	public void setVoucher_type(String voucher_type) {
		this.voucher_type = voucher_type;
	}

	public String getIs_success() {
		return is_success;
	}

	public void setIs_success(String is_success) {
		this.is_success = is_success;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSign_type() {
		return sign_type;
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getDetail_error_code() {
		return detail_error_code;
	}

	public void setDetail_error_code(String detail_error_code) {
		this.detail_error_code = detail_error_code;
	}

	public String getDetail_error_des() {
		return detail_error_des;
	}

	public void setDetail_error_des(String detail_error_des) {
		this.detail_error_des = detail_error_des;
	}

	@Override
	public String toString() {
		return "AlipayResponse [is_success=" + is_success + ", error=" + error
				+ ", big_pic_url=" + big_pic_url + ", out_trade_no="
				+ out_trade_no + ", pic_url=" + pic_url + ", qr_code="
				+ qr_code + ", result_code=" + result_code
				+ ", small_pic_url=" + small_pic_url + ", voucher_type="
				+ voucher_type + ", sign=" + sign + ", sign_type=" + sign_type
				+ ", detail_error_code=" + detail_error_code
				+ ", detail_error_des=" + detail_error_des + "]";
	}
}
