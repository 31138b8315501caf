package com.example.mooodhear.object;

/**
 * The retail playlist a store check-in unlocked for the user.
 */
public class MSUnlockPlayListDO {

    private int id;
    private int user_id;
    private int playlist_id;

    public void setId(int id) {
        this.id = id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getPlaylist_id() {
        return playlist_id;
    }

    public void setPlaylist_id(int playlist_id) {
        this.playlist_id = playlist_id;
    }
}
