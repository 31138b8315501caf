/*
 * Holds what is known about a playlist that has just been unlocked: its name, its new state, the
 * page and index where it sits, and whether the page was already moved to.
 * resetUnlockedPlaylistInfo puts every field back to its empty value, and
 * needToShowPlaylistUnlockAnimation reports true only when both a state other than not-found and a
 * playlist name were set.
 */
package com.jalrevex.moodtmobile.controller;

public class PlayListUnlockAnimationController {

    /**
     * Not final and not assigned, so it starts at 0, apart from the values 1 and 2 used for
     * unlocked states; reassigning it changes what reset stores and what the show check compares
     * against.
     */
    public static int PLAYLIST_NOT_FOUND_IN_RESPONSE;
    public static final int PLAYLIST_UNLOCKED = 1;
    public static final int PLAYLIST_ALREADY_UNLOCKED = 2;
    private String unlockedPlaylist = null;
    private int playListState = PLAYLIST_NOT_FOUND_IN_RESPONSE;
    /**
     * -1 means no page or index has been set since the last reset.
     */
    private int PLYALIST_PAGE_NO = -1;
    private int PLAYLIST_INDEX_NO = -1;
    private boolean pageNevigated = false;

    public PlayListUnlockAnimationController() {
	resetUnlockedPlaylistInfo();
    }

    public void resetUnlockedPlaylistInfo() {
	playListState = PLAYLIST_NOT_FOUND_IN_RESPONSE;
	unlockedPlaylist = null;
	PLYALIST_PAGE_NO = -1;
	PLAYLIST_INDEX_NO = -1;
	pageNevigated = false;
    }

    public boolean isPageNevigated() {
	return pageNevigated;
    }

    public void setPageNevigated(boolean pageNevigated) {
	this.pageNevigated = pageNevigated;
    }

    public boolean needToShowPlaylistUnlockAnimation() {
	// For example, a state of PLAYLIST_UNLOCKED with a null name still returns false.
	return (playListState != PLAYLIST_NOT_FOUND_IN_RESPONSE && unlockedPlaylist != null);
    }

    public String getUnlockedPlaylist() {
	return unlockedPlaylist;
    }

    public void setUnlockedPlaylist(String unlockedPlaylist) {
	this.unlockedPlaylist = unlockedPlaylist;
    }

    public int getPlayListNewState() {
	return playListState;
    }

    public void setPlayListNewState(int playListState_new) {
	this.playListState = playListState_new;
    }

    public int getPLYALIST_PAGE_NO() {
	return PLYALIST_PAGE_NO;
    }

    public void setPLYALIST_PAGE_NO(int pLYALIST_PAGE_NO) {
	PLYALIST_PAGE_NO = pLYALIST_PAGE_NO;
    }

    public int getPLAYLIST_INDEX_NO() {
	return PLAYLIST_INDEX_NO;
    }

    public void setPLAYLIST_INDEX_NO(int pLAYLIST_INDEX_NO) {
	PLAYLIST_INDEX_NO = pLAYLIST_INDEX_NO;
    }

}
