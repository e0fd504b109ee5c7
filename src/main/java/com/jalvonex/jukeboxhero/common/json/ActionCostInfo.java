package com.jalvonex.jukeboxhero.common.json;

/**
 * The ActionCostInfo entity.
 * For json request and response.
 *
 */
public class ActionCostInfo {

    /**
     * The three costs map to play now, play next and play last. Nothing checks their sign or size.
     */
    private int playNowCost;
    private int playNextCost;
    private int playLastCost;

    /**
     * Instantiates a new action cost info.
     *
     * @param buyPriority the play now cost
     * @param buyQueue the play next cost
     * @param buySong the play last cost
     */
    public ActionCostInfo(int buyPriority, int buyQueue, int buySong) {
        // Parameter order matters: buyPriority goes to play now, buyQueue to play next and buySong
        // to play last.
        this.playNowCost = buyPriority;
        this.playNextCost = buyQueue;
        this.playLastCost = buySong;
    }

    public ActionCostInfo() {
        // With no arguments, every action costs 0.
        this.playNowCost = 0;
        this.playNextCost = 0;
        this.playLastCost = 0;
    }

    public int getPlayNowCost() {
        return playNowCost;
    }

    public void setPlayNowCost(int playNowCost) {
        this.playNowCost = playNowCost;
    }

    public int getPlayNextCost() {
        return playNextCost;
    }

    public void setPlayNextCost(int playNextCost) {
        this.playNextCost = playNextCost;
    }

    public int getPlayLastCost() {
        return playLastCost;
    }

    public void setPlayLastCost(int playLastCost) {
        this.playLastCost = playLastCost;
    }


}
