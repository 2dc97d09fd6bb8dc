package com.mirarex.emenu.socket;

/**
 * Callback for a response typed as a subclass of BaseSocketResponse.
 */
public interface SocketResponseListener <T extends BaseSocketResponse>{
	
	/**
	 * Listen socket response result
	 * @param baseResponse
	 */
	public void onResult(T baseResponse);
}
