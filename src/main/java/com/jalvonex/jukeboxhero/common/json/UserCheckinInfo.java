package com.jalvonex.jukeboxhero.common.json;

/**
 * The UserCheckinInfo entity: one user checked in to a jukebox.
 * For json response.
 *
 */
public class UserCheckinInfo {

	/**
	 * Every field starts as "", so the time stamp can be compared before it is set.
	 */
	private String userId;
	private String userName;
	private String timeStamp;
	private String avatarUrl;

	public UserCheckinInfo() {
		this.userId = "";
		this.userName = "";
		this.timeStamp = "";
		this.avatarUrl = "";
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

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
}
