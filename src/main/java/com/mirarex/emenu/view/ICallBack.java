/*
 * Single no-argument hook that an implementer runs when notified.
 */
package com.mirarex.emenu.view;

public interface ICallBack {
	void callback();
}
