/*
 * A mutable holder for one reward: a numeric id and value, and text for how it was earned, its
 * date, social media, store name and store UUID, plus a nested MSRemainingRewardDaysDO. There is
 * no constructor, so id and value start at 0 and every object field at null.
 */
package com.example.mooodhear.object;

public class MSRewardDO {

    private int id;
    private int value;
    private String earnUsing;
    /**
     * The date is kept as the String it was set to; no parsing or format check happens here.
     */
    private String rewardDate;
    private String socialMedia;
    private String storeName;
    /**
     * Stored by reference: the getter returns the same object that was set, so changes to it show
     * through this reward.
     */
    private MSRemainingRewardDaysDO remainingRewardDaysDO;
    private String storeUuId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getEarnUsing() {
        return earnUsing;
    }

    public void setEarnUsing(String earnUsing) {
        this.earnUsing = earnUsing;
    }

    public String getRewardDate() {
        return rewardDate;
    }

    public void setRewardDate(String rewardDate) {
        this.rewardDate = rewardDate;
    }

    public String getSocialMedia() {
        return socialMedia;
    }

    public void setSocialMedia(String socialMedia) {
        this.socialMedia = socialMedia;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public MSRemainingRewardDaysDO getRemainingRewardDaysDO() {
        return remainingRewardDaysDO;
    }

    public void setRemainingRewardDaysDO(MSRemainingRewardDaysDO remainingRewardDaysDO) {
        this.remainingRewardDaysDO = remainingRewardDaysDO;
    }

    public String getStoreUuId() {
        return storeUuId;
    }

    public void setStoreUuId(String storeUuId) {
        this.storeUuId = storeUuId;
    }
}
