package com.jalvonex.jukeboxhero.common.json.param;

/**
 * The AnnouncementInfo entity: a text and link that a jukebox shows to its guests.
 * For json request and response.
 *
 */
public class AnnouncementInfo {

	/**
	 * -1 for an announcement added on the device and not yet saved.
	 */
	private int id;
	private String announcement;
	private String link;
	/**
	 * What the next jukebox edit does with it: 0 = add, 1 = edit, 2 = delete.
	 */
	private int flag;

	/**
	 * An announcement read from the server: it is sent back as an edit (flag 1) unless it is
	 * deleted, so saving never adds it twice.
	 */
	public AnnouncementInfo() {
		this.id = 0;
		this.announcement = "";
		this.link = "";
		this.flag = 1;
	}

	/**
	 * Instantiates a new announcement info.
	 *
	 * @param id the id, -1 for a new one
	 * @param announcement the text
	 * @param link the link
	 * @param flag 0 = add, 1 = edit, 2 = delete
	 */
	public AnnouncementInfo(int id, String announcement, String link, int flag) {
		this.id = id;
		this.announcement = announcement;
		this.link = link;
		this.flag = flag;
	}

	/**
	 * A copy of all four fields.
	 */
	public AnnouncementInfo clone() {
		return new AnnouncementInfo(this.id, this.announcement, this.link, this.flag);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAnnouncement() {
		return announcement;
	}

	public void setAnnouncement(String announcement) {
		this.announcement = announcement;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
