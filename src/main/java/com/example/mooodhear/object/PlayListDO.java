/*
 * Holds one playlist's catalogue data together with paging and selection state, as a Serializable
 * bean of private fields with getters and setters and no other logic.
 */
package com.example.mooodhear.object;

import java.io.Serializable;

public class PlayListDO implements Serializable{

	private int id;
	/**
	 * Each String field starts as null, not empty, so a reader must null-check before calling
	 * methods on it.
	 */
	private String name=null;
	private String mixGenreId=null;
	private String mixPlaylistId=null;
	private String favourite=null;
	private String description=null;
	private String artworkURL=null;
	/**
	 * The lock flag starts false and changes only through setLock.
	 */
	private boolean lock=false;
	
	/**
	 * Both category ids default to 0 when never set, so 0 cannot be told apart from an unset id.
	 */
	private int retail_category_id;
	private int genre_id;
	/**
	 * The page number starts at 0 until setPageNo is called.
	 */
	private int pageNo=0;
	
	/**
	 * The selection flag is held apart from lock and favourite, and only setSelected changes it.
	 */
	private boolean isSelected = false;
	public boolean isLock() {
		return lock;
	}
	public int getRetail_category_id() {
		return retail_category_id;
	}
	public void setRetail_category_id(int retail_category_id) {
		this.retail_category_id = retail_category_id;
	}
	 
	public int getGenre_id() {
		return genre_id;
	}
	public void setGenre_id(int genre_id) {
		this.genre_id = genre_id;
	}
	public void setLock(boolean lock) {
		this.lock = lock;
	}
	public int getPageNo() {
		return pageNo;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public String getMixGenreId() {
		return mixGenreId;
	}
	public void setMixGenreId(String mixGenreId) {
		this.mixGenreId = mixGenreId;
	}
	public String getMixPlaylistId() {
		return mixPlaylistId;
	}
	public void setMixPlaylistId(String mixPlaylistId) {
		this.mixPlaylistId = mixPlaylistId;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFavourite() {
		return favourite;
	}
	public void setFavourite(String favourite) {
		this.favourite = favourite;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getArtworkURL() {
		return artworkURL;
	}
	public void setArtworkURL(String artworkURL) {
		this.artworkURL = artworkURL;
	}
	public boolean isSelected() {
		return isSelected;
	}
	/**
	 * The parameter has the same name as the field, so the this. prefix is what makes the
	 * assignment reach the field.
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
}
