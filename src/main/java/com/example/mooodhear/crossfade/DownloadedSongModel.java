/*
 * Mutable holder for one queued song. It pairs an MSNextSongDO with download progress (sizes,
 * percentage, file path) and two playback flags. It contains no logic, and no setter updates any
 * other field.
 */
package com.example.mooodhear.crossfade;

import com.example.mooodhear.object.MSNextSongDO;

public class DownloadedSongModel {

	public boolean isSongPlayed() {
		return songPlayed;
	}

	public boolean isAlbumArtAnimated() {
		return albumArtAnimated;
	}

	public void setAlbumArtAnimated(boolean albumArtAnimated) {
		this.albumArtAnimated = albumArtAnimated;
	}

	public void setSongPlayed(boolean songPlayed) {
		this.songPlayed = songPlayed;
	}

	/**
	 * Stays null until set; DownloadStatusDummyActivity calls methods on it without a null check,
	 * so set it before the model reaches the shared lists.
	 */
	private MSNextSongDO msNextSongDO = null;
	private boolean downloaded = false;
	private long totalSize = 0;
	private long downloadedSize = 0;
	
	/**
	 * Stored on its own and not computed from downloadedSize and totalSize here, so whoever
	 * updates the sizes must also set this value.
	 */
	private int downloadPercentage = 0;
	private String filePath = null;
	/**
	 * Both flags start false, and only their setters change them.
	 */
	private boolean songPlayed= false; 
	private boolean  albumArtAnimated = false;
	
	
	public MSNextSongDO getMsNextSongDO() {
		return msNextSongDO;
	}
	public void setMsNextSongDO(MSNextSongDO msNextSongDO) {
		this.msNextSongDO = msNextSongDO;
	}
	public boolean isDownloaded() {
		return downloaded;
	}
	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}
	public long getTotalSize() {
		return totalSize;
	}
	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}
	public long getDownloadedSize() {
		return downloadedSize;
	}
	public void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}
	public int getDownloadPercentage() {
		return downloadPercentage;
	}
	public void setDownloadPercentage(int downloadPercentage) {
		this.downloadPercentage = downloadPercentage;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
}
