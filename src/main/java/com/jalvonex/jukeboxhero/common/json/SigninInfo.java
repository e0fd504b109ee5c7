/*
 * Groups what a sign-in returns: the account, a list of jukeboxes and a recent song list. The
 * three-argument constructor stores its arguments as given. The no-argument constructor starts
 * with an empty AccountInfo and empty lists, so the getters return non-null values until a setter
 * is passed null.
 */
package com.jalvonex.jukeboxhero.common.json;

import java.util.ArrayList;

public class SigninInfo {

    private AccountInfo account;
    private ArrayList<JukeboxInfo> jukeboxList;
    private ArrayList<SongInfo> recentSongList;

    public SigninInfo(AccountInfo account, ArrayList<JukeboxInfo> list, ArrayList<SongInfo> songList) {
        this.account = account;
        this.jukeboxList = list;
        this.recentSongList = songList;
    }

    public SigninInfo() {
        this.account = new AccountInfo();
        this.jukeboxList = new ArrayList<JukeboxInfo>();
        this.recentSongList = new ArrayList<SongInfo>();
    }

    public AccountInfo getAccount() {
        return account;
    }

    public void setAccount(AccountInfo account) {
        this.account = account;
    }

    public ArrayList<JukeboxInfo> getJukeboxList() {
        return jukeboxList;
    }

    public void setJukeboxList(ArrayList<JukeboxInfo> jukeboxList) {
        this.jukeboxList = jukeboxList;
    }

    public ArrayList<SongInfo> getRecentSongList() {
        return recentSongList;
    }

    public void setRecentSongList(ArrayList<SongInfo> recentSongList) {
        this.recentSongList = recentSongList;
    }

}
