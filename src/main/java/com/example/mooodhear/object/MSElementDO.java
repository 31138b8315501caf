/*
 * Holds an element's id, name and playlist vector; the id can be set but not read, and the vector
 * is null until setPlayListDo is called.
 */
package com.example.mooodhear.object;

import java.util.Vector;

/**
 * An element of the create-a-mix screen, with its playlists.
 */
public class MSElementDO {

    private int id;
    private String name;
    private Vector<PlayListDO> playListDo;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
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
