/*
 * Holds a genre's id and name, which are also public fields, and its playlist vector, which stays
 * null until set.
 */
package com.example.mooodhear.object;

import java.util.Vector;

/**
 * A genre, or a retail playlist group, with its playlists.
 */
public class GenresDO {

    public String id;
    public String name;
    private Vector<PlayListDO> playListDo;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Vector<PlayListDO> getPlayListDo() {
        return playListDo;
    }

    public void setPlayListDo(Vector<PlayListDO> playListDo) {
        this.playListDo = playListDo;
    }
}
