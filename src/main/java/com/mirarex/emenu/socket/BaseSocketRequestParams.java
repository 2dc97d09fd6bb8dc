package com.mirarex.emenu.socket;

/**
 * Subclasses return element text that SocketRequest appends verbatim inside Request, after the
 * code element.
 */
public abstract class BaseSocketRequestParams {

	/**
	 * To generate the params as XML elements placed inside the request,
	 * like '<key>a</key>'
	 * 
	 * @return Params String
	 */
	public abstract String generateRequestParams();

}
