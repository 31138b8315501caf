/*
 * Pairs a reward with an unlocked playlist. Both start null and change only through the setters,
 * so either getter may return null.
 */
package com.example.mooodhear.object;

public class MSCheckinRewardsDO {
    private MSRewardDO reward;
    private MSUnlockPlayListDO playlist;

    public MSRewardDO getReward() {
        return reward;
    }

    public void setReward(MSRewardDO reward) {
        this.reward = reward;
    }

    public MSUnlockPlayListDO getPlaylist() {
        return playlist;
    }

    public void setPlaylist(MSUnlockPlayListDO playlist) {
        this.playlist = playlist;
    }
}
