package com.jalvonex.jukeboxhero.common.json.param;

/**
 * Parameters for signing up, either by email, password and user name or by a Facebook token.
 */
public class AccountSignupInfo {

	private String email;
	private String password;
	private String username;
	/**
	 * Null for an email signup.
	 */
	private String facebookToken;

	public AccountSignupInfo(String email, String password, String username) {
		this.email = email;
		this.password = password;
		this.username = username;
		this.facebookToken = null;
	}

	public AccountSignupInfo(String email, String password, String username, String facebookToken) {
		this.email = email;
		this.password = password;
		this.username = username;
		this.facebookToken = facebookToken;
	}

	public String getEmail() {
		return email;
	}

	public String getPassword() {
		return password;
	}

	public String getUsername() {
		return username;
	}

	public String getFacebookToken() {
		return facebookToken;
	}
}
