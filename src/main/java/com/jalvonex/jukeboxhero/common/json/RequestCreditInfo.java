package com.jalvonex.jukeboxhero.common.json;

/**
 * The RequestCreditInfo entity: a push message in which a user asks the jukebox owner for more
 * credits.
 * Filled from the push message's extras.
 *
 */
public class RequestCreditInfo {

	/**
	 * Both stay null until set; a null user name is shown as "Someone".
	 */
	private String userId;
	private String userName;

	public RequestCreditInfo() {
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
