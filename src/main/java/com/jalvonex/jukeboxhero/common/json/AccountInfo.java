/*
 * Holds a user's profile as sent to and from the server: identity, credits, bio and avatar
 * strings, a list of remote check-in ids and two SocialAccount links. The constructors differ only
 * in which fields they fill. The no-argument constructor fills every string with an empty string
 * and creates new SocialAccount objects, while the others store exactly what they are given. The
 * isConnected checks read the nested SocialAccount objects, so their result depends on the id and
 * oauth values stored there.
 */
package com.jalvonex.jukeboxhero.common.json;

import com.jalvonex.jukeboxhero.common.utility.StringUtility;

import java.util.ArrayList;

public class AccountInfo {

    private String userId;
    private String email;
    private String username;
    /**
     * No constructor sets this, so it stays false until setHasPassword is called.
     */
    private boolean hasPassword;
    private String password;
    private String credits;
    private String bio;
    private String avatarUrl;
    private String avatarSource;

    /**
     * This is null after the ten-argument and no-argument constructors, so callers must check it
     * before iterating. The getter returns this same list, so changes made through it show up
     * here.
     */
    private ArrayList<String> remoteCheckinIdList;
    private SocialAccount facebookAccount;
    private SocialAccount twitterAccount;

    public AccountInfo(String id, String email, String name, String pwd, String credits, String bio,
                       String url, String source, ArrayList<String> remoteCheckins, SocialAccount facebook, SocialAccount twitter) {
        this.userId = id;
        this.email = email;
        this.username = name;
        this.password = pwd;
        this.credits = credits;
        this.bio = bio;
        this.avatarUrl = url;
        this.avatarSource = source;
        this.remoteCheckinIdList = remoteCheckins;
        this.facebookAccount = facebook;
        this.twitterAccount = twitter;
    }

    /**
     * Same as the first constructor but without check-ins, so remoteCheckinIdList is left null.
     */
    public AccountInfo(String id, String email, String name, String pwd, String credits, String bio,
                       String url, String source, SocialAccount facebook, SocialAccount twitter) {
        this.userId = id;
        this.email = email;
        this.username = name;
        this.password = pwd;
        this.credits = credits;
        this.bio = bio;
        this.avatarUrl = url;
        this.avatarSource = source;
        this.remoteCheckinIdList = null;
        this.facebookAccount = facebook;
        this.twitterAccount = twitter;
    }

    public AccountInfo() {
        this.userId = "";
        this.email = "";
        this.username = "";
        this.password = "";
        this.credits = "";
        this.bio = "";
        this.avatarUrl = "";
        this.avatarSource = "";
        this.remoteCheckinIdList = null;
        // Each call creates new SocialAccount objects, so the connection checks see accounts with
        // empty strings rather than null accounts.
        this.facebookAccount = new SocialAccount();
        this.twitterAccount = new SocialAccount();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        // Only this setter rewrites the URL; the constructors store it unchanged. Every occurrence
        // of ?type=normal is replaced, so a value ending in ?type=normal ends in
        // ?width=200&height=200 instead. A URL without that text is stored as is, and a null
        // argument throws NullPointerException.
        this.avatarUrl = avatarUrl.replace("?type=normal", "?width=200&height=200");
    }

    public SocialAccount getFacebookAccount() {
        return facebookAccount;
    }

    public void setFacebookAccount(SocialAccount facebookAccount) {
        this.facebookAccount = facebookAccount;
    }

    public SocialAccount getTwitterAccount() {
        return twitterAccount;
    }

    public void setTwitterAccount(SocialAccount twitterAccount) {
        this.twitterAccount = twitterAccount;
    }

    public String getAvatarSource() {
        return avatarSource;
    }

    public void setAvatarSource(String avatarSource) {
        this.avatarSource = avatarSource;
    }

    public ArrayList<String> getRemoteCheckinIdList() {
        return remoteCheckinIdList;
    }

    public void setRemoteCheckinIdList(ArrayList<String> remoteCheckinIdList) {
        this.remoteCheckinIdList = remoteCheckinIdList;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    /**
     * Returns false if the account is null, or if StringUtility.isEmpty reports either the account
     * id or the oauth value as empty.
     */
    public boolean isConnectedFacebook() {
        //if account and oauth is not empty, account is connected
        return this.facebookAccount != null
                && !StringUtility.isEmpty(this.facebookAccount.getAccountId())
                && !StringUtility.isEmpty(this.facebookAccount.getAccountOauth());
    }

    /**
     * Applies the same rule as isConnectedFacebook to the Twitter account.
     */
    public boolean isConnectedTwitter() {
        //if account and oauth is not empty, account is connected
        return this.twitterAccount != null
                && !StringUtility.isEmpty(this.twitterAccount.getAccountId())
                && !StringUtility.isEmpty(this.twitterAccount.getAccountOauth());
    }
}
