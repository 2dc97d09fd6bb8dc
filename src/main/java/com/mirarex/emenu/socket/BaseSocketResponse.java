/*
 * Common base for server responses, carrying the return code, message and raw content, while
 * subclasses add the parsed payload fields.
 */
package com.mirarex.emenu.socket;

/**
 * 服务器应答的公共部分：返回码、返回信息和原始内容。
 * 0 成功；-1 读写失败或无法解析；-2 服务器错误/扫描失败；-3 服务器结果 462；-4 Wi-Fi 未连接；-5 扫描无结果。
 * 字段为 transient，Gson 解析子类时不会用应答里的同名键覆盖它们。
 */
public class BaseSocketResponse {

	/**
	 * transient also keeps these fields out of anything Gson serializes from a response.
	 */
	private transient int retCode;

	private transient String retInfo;

	private transient String content;

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public String getRetInfo() {
		return retInfo;
	}

	public void setRetInfo(String retInfo) {
		this.retInfo = retInfo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
