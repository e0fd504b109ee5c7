package com.jalvonex.jukeboxhero.common.json;

/**
 * The CreditsGrantedInfo entity.
 * For json request and response.
 *
 */
public class CreditsGrantedInfo {
    /**
     * Defaults to 0 when built without arguments.
     */
    private int creditsGranted;

    /**
     * Instantiates a new credits granted info.
     *
     * @param credits the credits
     */
    public CreditsGrantedInfo(int credits) {
        this.creditsGranted = credits;
    }

    public CreditsGrantedInfo() {
        this.creditsGranted = 0;
    }

    public int getCreditsGranted() {
        return creditsGranted;
    }

    public void setCreditsGranted(int creditsGranted) {
        this.creditsGranted = creditsGranted;
    }

    /**
     * Builds a new instance from the single int without calling super.clone, so Cloneable is not
     * needed.
     */
    public CreditsGrantedInfo clone() {
        return new CreditsGrantedInfo(this.creditsGranted);
    }
}
