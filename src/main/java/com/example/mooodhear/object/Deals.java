/*
 * A plain record of a deal's fields; the ids start at -1 and the strings at null until they are
 * filled in.
 */
package com.example.mooodhear.object;

public class Deals {
    public int id = -1;
    public String description = null;
    public String url = null;
    public int store_id = -1;
    public String created_at = null;
    public String updated_at = null;
    public String interactive_url = null;

}
