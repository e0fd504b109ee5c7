package com.jalvonex.jukeboxhero.common.json;

/**
 * The OutbidInfo entity: a push message telling the user that another bid pushed their song
 * back.
 * Filled from the push message's extras.
 *
 */
public class OutbidInfo {

	/**
	 * The credits bid by the other user.
	 */
	private int price;
	private String songId;
	private String songName;
	/**
	 * The transaction id of the user's own request, sent back when bidding again.
	 */
	private int txnId;
	private String playType;
	/**
	 * The user who outbid.
	 */
	private String username;

	public OutbidInfo() {
		this.price = 0;
		this.songId = "";
		this.songName = "";
		this.txnId = 0;
		this.playType = "";
		this.username = "";
	}

	/**
	 * A copy of every field.
	 */
	public OutbidInfo clone() {
		OutbidInfo outbid = new OutbidInfo();
		outbid.price = this.price;
		outbid.songId = this.songId;
		outbid.songName = this.songName;
		outbid.txnId = this.txnId;
		outbid.playType = this.playType;
		outbid.username = this.username;
		return outbid;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getSongId() {
		return songId;
	}

	public void setSongId(String songId) {
		this.songId = songId;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public int getTxnId() {
		return txnId;
	}

	public void setTxnId(int txnId) {
		this.txnId = txnId;
	}

	public void setPlayType(String playType) {
		this.playType = playType;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
