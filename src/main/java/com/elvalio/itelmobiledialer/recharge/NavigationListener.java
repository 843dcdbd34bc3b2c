/*
 * Callback the host activity implements so that these screens can ask it to navigate, by code,
 * with a data payload.
 */
package com.elvalio.itelmobiledialer.recharge;

public interface NavigationListener {
	
	void navigate(String code, Object data);
	
}
