package com.jalvonex.jukeboxhero.common.json;

/**
 * The QueueSongInfo entity.
 * For json request and response.
 *
 */
public class QueueSongInfo {
    /**
     * Defaults are order 0 and id "". Nothing here checks that the order is unique or
     * non-negative.
     */
    private int songOrder;
    private String songId;

    public QueueSongInfo() {
        this.songOrder = 0;
        this.songId = "";
    }

    /**
     * Instantiates a new queue song info.
     *
     * @param songOrder the song order
     * @param songId the song id
     */
    public QueueSongInfo(int songOrder, String songId) {
        // Both values are stored as given, with no validation.
        this.songOrder = songOrder;
        this.songId = songId;
    }

    public int getSongOrder() {
        return songOrder;
    }

    public void setSongOrder(int songOrder) {
        this.songOrder = songOrder;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }


}
