/*
 * Holds one page's id, name, content and timestamps; only content has a getter, so the other
 * fields can be set but not read through this class.
 */
package com.example.mooodhear.object;

/**
 * A CMS page of a store's deal or interactive offer.
 */
public class DealInteractiveDO {

    private int id;
    private String name;
    private String content;
    private String created_at;
    private String updated_at;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The stores screen uses this as the deal dialog's title.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
