/*
 * A plain holder for one next-song answer, filled through its setters and read through its getters
 * with no checks or derived values. An unset int reads 0, an unset double 0.0 and an unset String
 * null.
 */
package com.example.mooodhear.object;

/**
 * The song the server hands out next, with the names of the playlist, mix and element it plays from. Duration is in seconds; ad_group_id is -1 for a song, else the ad's group.
 */
public class MSNextSongDO {

    /**
     * Kept as text, unlike the numeric albumId, so the id passes through exactly as given.
     */
    private String id;
    private String title;
    private String albumTitle;
    private String artistName;
    private String genre;
    private String rating;
    /**
     * Numeric, unlike the String id; it reads 0 until setAlbumId runs.
     */
    private int albumId;
    private String coverArt;
    private String customUrl;
    /**
     * A double, so fractional seconds survive; for example, 215.5 is three minutes and 35.5
     * seconds.
     */
    private double duration;
    /**
     * Left unset it reads 0, not -1, so a song reads as one only once -1 has been set explicitly.
     */
    private int ad_group_id;
    private String errorMsgOnSkipLimit;
    private String programName;
    private String mixName;
    private String elementName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getCoverArt() {
        return coverArt;
    }

    public void setCoverArt(String coverArt) {
        this.coverArt = coverArt;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }

    public double getDuration() {
        return duration;
    }

    /**
     * Any double is stored as given, including 0 or a negative value; nothing here clamps it.
     */
    public void setDuration(double duration) {
        this.duration = duration;
    }

    public int getAd_group_id() {
        return ad_group_id;
    }

    /**
     * There is no range check: -1 for a song, or any group number, is stored as given.
     */
    public void setAd_group_id(int ad_group_id) {
        this.ad_group_id = ad_group_id;
    }

    public void setErrorMsgOnSkipLimit(String errorMsgOnSkipLimit) {
        this.errorMsgOnSkipLimit = errorMsgOnSkipLimit;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getMixName() {
        return mixName;
    }

    public void setMixName(String mixName) {
        this.mixName = mixName;
    }

    public String getElementName() {
        return elementName;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }
}
