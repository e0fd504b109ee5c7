/*
 * Holds one linked social login: account id, oauth value and secret, display name and an expired
 * flag. AccountInfo treats an account as connected only when both the id and the oauth value are
 * non-empty.
 */
package com.jalvonex.jukeboxhero.common.json;

/**
 * The SocialAccount entity.
 * For json request and response.
 *
 */
public class SocialAccount {

    private String accountId;
    private String accountOauth;
    private String accountOauthSecret;
    private String accountName;
    /**
     * No constructor sets this, so every new account starts as not expired until setExpired(true)
     * is called.
     */
    private boolean expired;


    /**
     * Instantiates a new social account.
     *
     * @param accountId the account id
     * @param accountOauth the account oauth
     * @param accountOauthSecret the account oauth secret
     * @param name the name
     */
    public SocialAccount(String accountId, String accountOauth, String accountOauthSecret, String name) {
        this.accountId = accountId;
        this.accountOauth = accountOauth;
        this.accountOauthSecret = accountOauthSecret;
        this.accountName = name;
    }

    /**
     * Leaves the name as an empty string rather than null.
     */
    public SocialAccount(String accountId, String accountOauth, String accountOauthSecret) {
        this.accountId = accountId;
        this.accountOauth = accountOauth;
        this.accountOauthSecret = accountOauthSecret;
        this.accountName = "";
    }

    /**
     * All strings start empty rather than null, so the getters on a default account return empty
     * strings.
     */
    public SocialAccount() {
        this.accountId = "";
        this.accountOauth = "";
        this.accountOauthSecret = "";
        this.accountName = "";
    }

    public String getAccountOauth() {
        return accountOauth;
    }

    public void setAccountOauth(String accountOauth) {
        this.accountOauth = accountOauth;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountOauthSecret() {
        return accountOauthSecret;
    }

    public void setAccountOauthSecret(String accountOauthSecret) {
        this.accountOauthSecret = accountOauthSecret;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }
}
