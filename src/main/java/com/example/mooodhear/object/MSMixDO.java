/*
 * A mutable holder for a mix: its ids, name, owning user id, a Vector of per-genre entries, and
 * three flags. Every object field starts null, so each getter returns null until its setter runs.
 * needToUpdate and isNewElementHasSelected start false.
 */
package com.example.mooodhear.object;

import java.util.Vector;

public class MSMixDO {
    private Integer id = null;
    private Integer mixPlaylistId = null;
    private String name = null;
    private Integer userId = null;
    /**
     * Held by reference: the setter keeps the caller's Vector, and the getter hands out that same
     * object, so edits on either side show on the other.
     */
    private Vector<MSMixPlayListGenerDO> mixPlayListGenerDOVector = null;

    private boolean needToUpdate = false;
    /**
     * Starts true, unlike the other two flags, so a new mix counts as playable until
     * setEnablePlay(false) is called.
     */
    private boolean enablePlay = true;
    
    private boolean isNewElementHasSelected = false;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getMixPlaylistId() {
        return mixPlaylistId;
    }

    public void setMixPlaylistId(Integer mixPlaylistId) {
        this.mixPlaylistId = mixPlaylistId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Vector<MSMixPlayListGenerDO> getMixPlayListGenerDOVector() {
        return mixPlayListGenerDOVector;
    }

    public void setMixPlayListGenerDOVector(Vector<MSMixPlayListGenerDO> mixPlayListGenerDOVector) {
        this.mixPlayListGenerDOVector = mixPlayListGenerDOVector;
    }

    public boolean isNeedToUpdate() {
        return needToUpdate;
    }

    public void setNeedToUpdate(boolean needToUpdate) {
        this.needToUpdate = needToUpdate;
    }

    public boolean isEnablePlay() {
        return enablePlay;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public boolean isNewElementHasSelected() {
        return isNewElementHasSelected;
    }

    /**
     * The setter's name drops the field's 'is' prefix; since the field is private, this is the
     * only way outside the class to change the flag.
     */
    public void setNewElementHasSelected(boolean newElementHasSelected) {
        isNewElementHasSelected = newElementHasSelected;
    }
}
