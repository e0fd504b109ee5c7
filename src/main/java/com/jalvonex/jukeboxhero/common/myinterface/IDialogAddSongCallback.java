/*
 * Declares three queue-placement callbacks (next, now, last), each taking a song index plus a
 * settings-check flag and an auto-add flag.
 */
package com.jalvonex.jukeboxhero.common.myinterface;

public interface IDialogAddSongCallback {
    public void addNextSongQueue(int index,boolean isCheckJukeboxSettings,boolean isAutoAddQueue);
    public void addNowSongQueue(int index,boolean isCheckJukeboxSettings,boolean isAutoAddQueue);
    public void addLastSongQueue(int index,boolean isCheckJukeboxSettings,boolean isAutoAddQueue);
}
