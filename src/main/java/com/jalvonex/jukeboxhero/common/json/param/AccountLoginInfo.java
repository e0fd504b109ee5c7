package com.jalvonex.jukeboxhero.common.json.param;

/**
 * Parameters for signing in by email and password.
 */
public class AccountLoginInfo {

	private String email;
	private String password;

	public AccountLoginInfo(String email, String password) {
		this.email = email;
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public String getPassword() {
		return password;
	}
}
