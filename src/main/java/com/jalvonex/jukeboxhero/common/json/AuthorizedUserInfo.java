package com.jalvonex.jukeboxhero.common.json;

/**
 * The AuthorizedUserInfo entity: a user allowed to run a jukebox.
 * For json request and response.
 *
 */
public class AuthorizedUserInfo {

	private String userId;
	private String userName;
	private String email;

	public AuthorizedUserInfo() {
		this.userId = "";
		this.userName = "";
		this.email = "";
	}

	/**
	 * Instantiates a new authorized user info.
	 *
	 * @param userId the user id
	 * @param userName the user name
	 * @param email the email
	 */
	public AuthorizedUserInfo(String userId, String userName, String email) {
		this.userId = userId;
		this.userName = userName;
		this.email = email;
	}

	/**
	 * A copy, so edits to it do not reach the original.
	 */
	public AuthorizedUserInfo clone() {
		return new AuthorizedUserInfo(this.userId, this.userName, this.email);
	}

	public String getUserId() {
		return userId;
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
