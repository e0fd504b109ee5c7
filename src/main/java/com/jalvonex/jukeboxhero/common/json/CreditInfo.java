package com.jalvonex.jukeboxhero.common.json;

/**
 * The CreditInfo entity.
 * For json request and response.
 *
 */
public class CreditInfo {

    /**
     * newToken and totalToken are stored separately. Nothing checks that newToken is at most
     * totalToken. Both default to 0.
     */
    private int newToken;
    private int totalToken;

    public CreditInfo() {
        this.newToken = 0;
        this.totalToken = 0;
    }

    /**
     * Instantiates a new credit info.
     *
     * @param newToken the new token
     * @param totalToken the total token
     */
    public CreditInfo(int newToken, int totalToken) {
        // Values are stored as given, including negatives.
        this.newToken = newToken;
        this.totalToken = totalToken;
    }

    public int getNewToken() {
        return newToken;
    }

    public void setNewToken(int newToken) {
        this.newToken = newToken;
    }

    public int getTotalToken() {
        return totalToken;
    }

    public void setTotalToken(int totalToken) {
        this.totalToken = totalToken;
    }

}
