/*
 * Keeps a small queue of songs saved to local files, so that playback can start before a download
 * ends and the next song can be cross-faded in. setUpSongToDownload starts one transfer on a
 * background thread. Its progress callbacks start playback once the song passes a threshold
 * percent. When it completes, the song joins the queue, and then either a song that arrived
 * meanwhile is set up, or the player controller is asked for another while fewer than three are
 * queued. The head of the queue is the song being played or about to play.
 * updateSongDownloaderAndPlayNextSong drops it once played and plays the next. A lost network
 * pauses the transfer and polls every 10 seconds to resume it.
 */
package com.example.mooodhear.crossfade;

import android.content.Intent;
import android.os.Handler;

import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.filedownload.FileDownloader;
import com.example.mooodhear.filedownload.NetworkListener;
import com.example.mooodhear.object.MSNextSongDO;
import com.example.mooodhear.utils.Logger;
import com.example.mooodhear.utils.NetworkUtility;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.controller.MSMusicPlayerController;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class SongsController {

    public static final  boolean FAST_FORWORD_ENABLE =false;
    public static final  boolean SHOW_BUFFERING =true;
    public static final  boolean ENABLE_SONG_STATUS_DAILOG =false;

    /**
     * Same value as the ad_group_id that the checks below treat as a regular song rather than an
     * ad.
     */
    public static final int TYPE_SONG = -1;
    /**
     * Percent of a song that must be downloaded before it may start playing or be chosen for a
     * cross-fade; the value of 20 gives startSongOn20Percent its name.
     */
    public static final int SONG_PLAY_MIN_DOWNLOAD_LIMIT = 20;
    /**
     * Ads must reach 90 percent before notifySongToPlay is reached for them.
     */
    public static final int ADS_PLAY_MIN_DOWNLOAD_LIMIT = 90;
    /**
     * Folder inside the app's private files directory that holds one "<id>.mp3" per song. It stays
     * null if the application controller was not available when getInstance first ran.
     */
    private static String SONG_LOCAL_ROOT_PATH;
    /**
     * Index 0 is the playing or next song, and index 1 is the cross-fade candidate. The list is
     * null until the first song is added. clearAllSongsAndDeleteLocally only empties it, while
     * clearSongQueue sets it back to null.
     */
    private ArrayList<DownloadedSongModel> downloadedSongArrayList = null;
    /**
     * The song the running transfer writes to; every progress callback updates this object, so
     * replacing it redirects later progress.
     */
    private DownloadedSongModel currentDownloadingSong = null;
    /**
     * True from the moment downloadSongs starts a thread until that thread's download() returns,
     * the transfer ends, or it is cancelled. It blocks a second transfer and queues new songs as
     * waitingSong.
     */
    private boolean downloadingInProgress;
    /** The thread of the latest download; only it clears downloadingInProgress when it ends. */
    private Thread downloaderThread;
    /** A song set up while another one downloads, set up in turn once that one has finished. */
    private MSNextSongDO waitingSong;
    /**
     * Set when the network drops mid-transfer. It blocks checkWetherToDownloadNextSong and makes
     * the next downloadSongs thread reuse the existing fileDownloader instead of creating one.
     */
    private boolean downloadingPaused = false;
    private final byte TOP_SONG = 0;
    /**
     * checkWetherToDownloadNextSong requests another song only while the list holds fewer than
     * this many entries.
     */
    private final byte MAX_SONG_DOWNLOAD_IN_QUEUE = 3;
    /**
     * Holds the transfer for currentDownloadingSong so it can be cancelled or resumed; it is
     * replaced on each new song and nulled on cancel.
     */
    private FileDownloader fileDownloader;
    /**
     * Lets notifySongToPlay start a song even while the player is busy. It is set when the played
     * head is removed while its own transfer still runs, and cleared once a song is handed to
     * playSong.
     */
    public boolean startSongOn20Percent = false;
    /**
     * The queue's second entry as last picked by getNextSongToCrossFade, or null when none
     * qualified.
     */
    public DownloadedSongModel crossFadedSong = null;

    /**
     * Created by checkForNextSong to run nextSongCheckerRunnable after a delay;
     * removeCallbackOfNextSongChecking uses it to cancel that run.
     */
    private Handler nextSongHandler = null;

    private static SongsController songsController;

    /**
     * Builds the single instance lazily. On that first call it also creates the static resume
     * handler, bound to the calling thread's looper, and resolves the storage folder. After
     * clearSongQueue nulls the field, the next call builds a fresh instance the same way.
     */
    public static SongsController getInstance() {
        if (songsController == null) {
            songsController = new SongsController();
            handlerDownloadResume = new Handler();
            loadFilePath();
        }
        return songsController;
    }

    /**
     * Exceptions are printed and swallowed, so a failure here leaves SONG_LOCAL_ROOT_PATH unset.
     */
    private static void loadFilePath() {
        try {

            if (ApplicationController.getInstance() != null) {
                SONG_LOCAL_ROOT_PATH = ApplicationController.getInstance().getContext().getFilesDir() + "/MoodHearSongs";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public DownloadedSongModel getCurrentDownloadingSong() {
        return currentDownloadingSong;
    }

    public void setCurrentDownloadingSong(DownloadedSongModel currentDownloadingSong) {
        this.currentDownloadingSong = currentDownloadingSong;
    }

    public ArrayList<DownloadedSongModel> getDownloadedSongArrayList() {
        return downloadedSongArrayList;
    }

    public void setDownloadedSongArrayList(ArrayList<DownloadedSongModel> downloadedSongArrayList) {
        this.downloadedSongArrayList = downloadedSongArrayList;
    }


    /**
     * Entry point for each new song from the player controller; calledFrom decides whether the
     * queue restarts from scratch.
     */
    public void setUpSongToDownload(MSNextSongDO msNextSongDO, int calledFrom) {
        // A skip or a genre change starts over: cross-fading stops and the queue and local files
        // are discarded. Other callers just add another song behind the queue.
        if (calledFrom == AppConstants.HIT_NEXT_SKIP
                || calledFrom == AppConstants.HIT_GENRE_CHANGE_THEN_NEXT
        ) {
            MediaPlayerController.getInstance().stopCrossfading();
            removeCallbackOfNextSongChecking();
            clearAllSongsAndDeleteLocally();
            waitingSong = null;
        }
        if (downloadingInProgress && currentDownloadingSong != null) {
            // The running transfer keeps reporting to its own song; this one waits for it.
            waitingSong = msNextSongDO;
            return;
        }

        if (currentDownloadingSong != null) {
            currentDownloadingSong = null;
        }
        // A fresh model per song, so a model already in the queue is never reused for another
        // song.
        currentDownloadingSong = new DownloadedSongModel();
        currentDownloadingSong.setMsNextSongDO(msNextSongDO);
        // Returns at once if a transfer is running; otherwise the thread picks up the model set
        // just above.
        downloadSongs();
    }

    public int getNumberOfSongInQueue() {
        if (downloadedSongArrayList != null) {
            return downloadedSongArrayList.size();
        }
        return 0;
    }


    /**
     * Called when a transfer ends, successfully or not. The song is marked downloaded and, if
     * playSong is true, enters the queue. The current reference is then cleared so the next
     * setUpSongToDownload creates a new model.
     */
    private void addSongInQueueAndResetIt(boolean playSong) {
        downloadingInProgress = false;
        currentDownloadingSong.setDownloaded(true);
        if (playSong) {
            addSongInArrayListOnceNotified();
        }

        currentDownloadingSong = null;
    }

    /**
     * The contains check matters because a song usually enters the list twice over: first from
     * notifySongToPlay at 20 percent, then again at completion. Only the first adds it.
     */
    private void addSongInArrayListOnceNotified() {
        if (downloadedSongArrayList == null) {
            downloadedSongArrayList = new ArrayList<>();

        }
        if (!downloadedSongArrayList.contains(currentDownloadingSong)) {
            downloadedSongArrayList.add(currentDownloadingSong);
        }
    }


    /**
     * A song queued while this transfer ran takes priority, set up as a plain next song so that it
     * does not clear the queue; otherwise the queue may be topped up.
     */
    private void downloadingFinished(boolean playSong) {
        addSongInQueueAndResetIt(playSong);
        if (waitingSong != null) {
            MSNextSongDO song = waitingSong;
            waitingSong = null;
            setUpSongToDownload(song, AppConstants.HIT_NEXT);
        } else {
            checkWetherToDownloadNextSong();
        }
    }


    /**
     * Requests another song from the player controller only when no transfer is running or paused
     * and the queue has room.
     */
    public void checkWetherToDownloadNextSong() {

        if (!downloadingInProgress && !downloadingPaused
                ) {
            // For example, with 2 songs queued, 2 < 3 and a load is requested; with 3 nothing
            // happens. A null list also requests nothing, so the first song must come from
            // loadSongFirstTime.
            if (downloadedSongArrayList != null && downloadedSongArrayList.size() < MAX_SONG_DOWNLOAD_IN_QUEUE) {
                // Cancels the pending delayed check first, so the same request is not issued again
                // 10 seconds later.
                removeCallbackOfNextSongChecking();
                MSMusicPlayerController.getInstance().loadSong(true, AppConstants.HIT_NEXT);
            }
        }
    }

    /**
     * Reaches only the handler stored by the last checkForNextSong call.
     */
    public void removeCallbackOfNextSongChecking() {
        if (nextSongHandler != null) {
            nextSongHandler.removeCallbacks(nextSongCheckerRunnable);
            Logger.i(ApplicationController.getInstance().getContext(), "Downloading", " [" + getClass().getName() + "] [removeCallbackOfNextSongChecking] " + Calendar.getInstance().getTime() + "removeCallbackOfNextSongChecking");
        }
    }

    /**
     * Delayed request for the next song, posted by checkForNextSong.
     */
    Runnable nextSongCheckerRunnable = new Runnable() {
        @Override
        public void run() {
            MSMusicPlayerController.getInstance().loadSong(true, AppConstants.HIT_NEXT);
        }
    };

    /**
     * Schedules one request for the next song in 10 seconds on a new handler bound to the calling
     * thread's looper.
     */
    public void checkForNextSong() {
        Logger.i(ApplicationController.getInstance().getContext(), "Downloading", " [" + getClass().getName() + "] [checkForNextSong] " + Calendar.getInstance().getTime() + "checkForNextSong Thread");
        try {
            nextSongHandler = new Handler();
            nextSongHandler.postDelayed(nextSongCheckerRunnable, 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Plays the head once: marking it played keeps repeated calls from re-sending the play
     * broadcast for the same song.
     */
    public void playSong() {
        if (downloadedSongArrayList != null && downloadedSongArrayList.size() > 0) {
            if (downloadedSongArrayList != null) {

                if (!downloadedSongArrayList.get(TOP_SONG).isSongPlayed()) {
                    downloadedSongArrayList.get(TOP_SONG).setSongPlayed(true);
                    MSMusicPlayerController.getInstance().sendPlaySongBroadCast(downloadedSongArrayList.get(TOP_SONG).getMsNextSongDO());
                }
            }
        }
    }


    /**
     * Order matters: deleting the played head first frees queue room for the download check and
     * makes the next song the head that playSong sends.
     */
    public void updateSongDownloaderAndPlayNextSong() {
        deletePlayedSong();
        checkWetherToDownloadNextSong();
        playSong();

    }

    public void loadSongFirstTime(int callFrom) {
        MSMusicPlayerController.getInstance().loadSong(true, callFrom);
    }


    /**
     * Full reset. Besides clearing the transfer, queue, files and flags, it nulls the singleton,
     * so later getInstance calls see a new controller with empty state.
     */
    public void clearSongQueue() {
        cancelDownloadingCurrentSong();
        startSongOn20Percent = false;
        clearAllSongsAndDeleteLocally();
        setCrossFadedSong(null);
        downloadedSongArrayList = null;
        songsController = null;

        if (nextSongHandler != null) {
            nextSongHandler.removeCallbacks(nextSongCheckerRunnable);
            nextSongHandler = null;
        }

    }


    /**
     * The argument is not consulted; the head's file path is returned, or null for an empty or
     * missing queue.
     */
    public String getUpComingSongFilePath(String nextSongId) {

        if (downloadedSongArrayList != null && downloadedSongArrayList.size() > 0) {
            if (downloadedSongArrayList.get(TOP_SONG) != null) {
                return downloadedSongArrayList.get(0).getFilePath();
            }
        }
        return null;
    }

    /**
     * Only a head already marked played is removed, together with its file. An unplayed head
     * stays, so calling this twice is harmless.
     */
    public void deletePlayedSong() {
        if (downloadedSongArrayList != null && downloadedSongArrayList.size() > 0 && downloadedSongArrayList.get(TOP_SONG) != null) {
            if (downloadedSongArrayList.get(TOP_SONG).isSongPlayed()) {
                Logger.i(ApplicationController.getInstance().getContext(), "Downloading", " [" + getClass().getName() + "] [deletePlayedSong] " + Calendar.getInstance().getTime() + "deletePlayedSong=" + downloadedSongArrayList.get(TOP_SONG).getMsNextSongDO().getId());
                // Must run before remove, because it compares against the head still in the list.
                checkIfCurrentlyDownloadedTheSomeSong();
                deleteSongFileFromMemory(downloadedSongArrayList.get(TOP_SONG).getFilePath());
                downloadedSongArrayList.remove(TOP_SONG);
            }
        }
    }

    /**
     * If the song being removed is still downloading, its transfer is cancelled. The flag is set
     * so the next song may start as soon as it reaches its threshold.
     */
    private void checkIfCurrentlyDownloadedTheSomeSong() {
        if (currentDownloadingSong != null
                && currentDownloadingSong == downloadedSongArrayList.get(TOP_SONG)) {

            startSongOn20Percent = true;
            cancelDownloadingCurrentSong();
        }
    }


    /**
     * Returns the second queued song only if it is a regular song downloaded to at least 20
     * percent; it also records the result in crossFadedSong. Example: a second entry at 35 percent
     * with ad_group_id -1 qualifies, while an ad, or a song at 15 percent, yields null.
     */
    public DownloadedSongModel getNextSongToCrossFade() {

        DownloadedSongModel downloadedSongModel = null;

        if (downloadedSongArrayList != null && downloadedSongArrayList.size() > 1 && downloadedSongArrayList.get(1) != null
                && downloadedSongArrayList.get(1).getDownloadPercentage() >= SONG_PLAY_MIN_DOWNLOAD_LIMIT
                && downloadedSongArrayList.get(1).getMsNextSongDO().getAd_group_id() == -1) {
            downloadedSongModel = downloadedSongArrayList.get(1);
        }

        setCrossFadedSong(downloadedSongModel);
        return downloadedSongModel;
    }


    /**
     * A missing path or file is ignored; the result of delete is not checked.
     */
    public void deleteSongFileFromMemory(String filePath) {
        if (filePath != null) {
            File file = new File(filePath);

            if (file.exists()) {
                file.delete();
                Logger.i(ApplicationController.getInstance().getContext(), "Downloading", " [" + getClass().getName() + "] [deleteSongFileFromMemory] " + Calendar.getInstance().getTime() + "deleteSongFileFromMemory=" + filePath);
            }
        }
    }

    /**
     * Null unless the head has been marked played by playSong.
     */
    public MSNextSongDO getCurrentlyPlayingSongDO() {
        try {
            if (downloadedSongArrayList != null && downloadedSongArrayList.size() > 0 && downloadedSongArrayList.get(TOP_SONG).isSongPlayed()) {
                return downloadedSongArrayList.get(TOP_SONG).getMsNextSongDO();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public DownloadedSongModel getCurrentlyPlayingModel() {
        if (downloadedSongArrayList != null && downloadedSongArrayList.size() > 0 && downloadedSongArrayList.get(TOP_SONG).isSongPlayed()) {
            return downloadedSongArrayList.get(TOP_SONG);
        }
        return null;
    }

    /**
     * A song at its threshold starts playing only if the player is idle or a removed head forced
     * it. The isSongPlayed check stops later progress callbacks from adding and playing it again.
     */
    private void notifySongToPlay() {
        if (!MSMusicPlayerController.getInstance().isPlayingSong()
                ||
                startSongOn20Percent) {

            if (currentDownloadingSong != null && !currentDownloadingSong.isSongPlayed()) {
                startSongOn20Percent = false;
                addSongInArrayListOnceNotified();
                playSong();
            }
        }

    }

    public boolean isSongPreparingToPlay() {
        return songPreparingToPlay;
    }

    public void setSongPreparingToPlay(boolean songPreparingToPlay) {
        this.songPreparingToPlay = songPreparingToPlay;
    }

    /**
     * True while the start-progress animation is showing; cleared by the stop broadcast or when
     * the network drops.
     */
    boolean songPreparingToPlay = false;

    /**
     * Stops the running transfer without marking the song downloaded. The listener is detached so
     * late callbacks from the cancelled downloader cannot change the controller's state or the
     * next song.
     */
    private void cancelDownloadingCurrentSong() {
        downloadingInProgress = false;
        downloadingPaused = false;
        currentDownloadingSong = null;
        if (fileDownloader != null) {
            fileDownloader.setCancelRequest(true);
            fileDownloader.setNetworkListener(null);
        }
        fileDownloader = null;
        Logger.i(ApplicationController.getInstance().getContext(), "Downloading", " [" + getClass().getName() + "] [cancelDownloadingCurrentSong] " + Calendar.getInstance().getTime() + "cancelDownloadingCurrentSong");

    }

    /**
     * Tells listeners to start or stop the loading animation and keeps songPreparingToPlay in
     * step. Starting also asks the notification to show its waiting title.
     */
    public void shootPlayMusicProgressAnimationBroadCast(boolean showProgress) {

        Intent mIntent = new Intent(AppConstants.ACTION_PROGRESS_ANIM_BROADCAST);
        if (showProgress) {
            songPreparingToPlay = showProgress;
            mIntent.putExtra(AppConstants.KEY_PROGRESS_ACTION, AppConstants.ACTION_START_PROGRESS_ANIM);
            MSMusicPlayerController.getInstance().sendBroadcastToUpdateTitleAtNotification(AppConstants.SHOW_TITLE_PLEASE_WAIT);
        } else {
            mIntent.putExtra(AppConstants.KEY_PROGRESS_ACTION, AppConstants.ACTION_STOP_PROGRESS_ANIM);
            songPreparingToPlay = false;
        }
        ApplicationController.getInstance().getContext().sendBroadcast(mIntent);


    }

    /**
     * Uses the same broadcast action as the animation, told apart only by the show or dismiss
     * value in KEY_PROGRESS_ACTION.
     */
    private void shootPlayMusicProgressDailogBroadCast(boolean showProgress) {

        Intent mIntent = new Intent(AppConstants.ACTION_PROGRESS_ANIM_BROADCAST);
        if (showProgress) {
            mIntent.putExtra(AppConstants.KEY_PROGRESS_ACTION, AppConstants.ACTION_SHOW_LOADING_DAILOG);
        } else {
            mIntent.putExtra(AppConstants.KEY_PROGRESS_ACTION, AppConstants.ACTION_DISMISS_LOADING_DAILOG);
        }

        ApplicationController.getInstance().getContext().sendBroadcast(mIntent);


    }


    /**
     * Static so the resume polling in resumeDownloadViaThread keeps running on the handler created
     * by the first getInstance call.
     */
    static Handler handlerDownloadResume;


    /**
     * The list object is kept but emptied. After cancelling, every file in the song folder is
     * deleted, including any partial file from the cancelled transfer.
     */
    public void clearAllSongsAndDeleteLocally() {

        Logger.i(ApplicationController.getInstance().getContext(), "Downloading", " [" + getClass().getName() + "] [clearAllSongsAndDeleteLocally] " + Calendar.getInstance().getTime() + "clearAllSongsAndDeleteLocally");

        if (downloadedSongArrayList != null && downloadedSongArrayList.size() > 0) {
            downloadedSongArrayList.clear();
        }

        cancelDownloadingCurrentSong();
        deleteAllLocalStoredSongs();
    }

    /**
     * Deletes each entry in the folder, not the folder itself. Any exception, such as an unset
     * path, is printed and swallowed.
     */
    public void deleteAllLocalStoredSongs() {
        try {
            File dir = new File(SONG_LOCAL_ROOT_PATH);
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    new File(dir, children[i]).delete();
                    Logger.i(ApplicationController.getInstance().getContext(), "Downloading", " [" + getClass().getName() + "] [deleteAllLocalStoredSongs] " + Calendar.getInstance().getTime() + "deleteAllLocalStoredSongs=" + children[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Starts a transfer thread for currentDownloadingSong, or resumes a paused one. It does
     * nothing while another transfer is marked in progress.
     */
    public void downloadSongs() {
        if (downloadingInProgress) {
            return;
        }
        // Work runs on a new thread. The busy flag is set before it starts and cleared as soon as
        // download() returns, before the 10-second sleep, so a new download can begin during that
        // sleep; a thread whose download was followed by a newer one leaves the flag to that one.
        downloadingInProgress = true;
        Thread downloader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A fresh start needs a current song and no pause. A paused state instead
                    // reuses the existing fileDownloader in the branch below.
                    if (currentDownloadingSong != null && !downloadingPaused) {
                        downloadingPaused = false;

                        // The file name comes from the song id, so the same id always maps to the
                        // same local file.
                        currentDownloadingSong.setFilePath(SONG_LOCAL_ROOT_PATH + "/" + currentDownloadingSong.getMsNextSongDO().getId() + ".mp3");
                        Logger.i(ApplicationController.getInstance().getContext(), "Downloading", " [" + getClass().getName() + "] [downloadSongs] " + Calendar.getInstance().getTime() + "downloadSongs=" + currentDownloadingSong.getMsNextSongDO().getId() + ".mp3");
                        File f = new File(SONG_LOCAL_ROOT_PATH);
                        if (!f.exists()) {
                            try {

                                f.mkdir();
                            } catch (Exception e) {
                            }
                        }

                        fileDownloader = new FileDownloader(currentDownloadingSong.getMsNextSongDO().getCustomUrl(),
                                currentDownloadingSong.getFilePath(), 0, 1048576, ApplicationController.getInstance().getContext());
                        // The listener is what moves songs forward: progress may start playback,
                        // and completion or a bad response ends the transfer and pulls in the next
                        // song.
                        fileDownloader.setNetworkListener(new NetworkListener() {

                            @Override
                            public void setProgress(long percent, long downloadedSize, long totalSize) {

                                UpdateProgressAndNotifySongToPlayIfneeded(percent, downloadedSize, totalSize);
                            }

                            @Override
                            public void setLoadingMessage(String loadingMessage) {
                            }

                            @Override
                            public void onResponseCode(int responseCode) {
                                // Status codes other than 200 and 206 end the transfer without
                                // queueing the song, so the next song or the waiting song is set
                                // up instead.
                                if (responseCode != 200 &&
                                        responseCode != 206) {
                                    Logger.i(ApplicationController.getInstance().getContext(), "Downloading", " [" + getClass().getName() + "] [downloadSongs] " + Calendar.getInstance().getTime() + "onResponseCode=" + responseCode);
                                    downloadingFinished(false);
                                }
                            }

                            @Override
                            public void onMemoryExceed() {
                            }

                            @Override
                            public void networkNotAvailable() {
                                resetNotificationLoadingThings();
                                Logger.i(ApplicationController.getInstance().getContext(), "Downloading", " [" + getClass().getName() + "] [networkNotAvailable] " + Calendar.getInstance().getTime() + "networkNotAvailable");
                                // The pause flag both blocks new download requests and tells
                                // resumeDownloadViaThread and downloadSongs to continue this same
                                // transfer.
                                downloadingPaused = true;
                                resumeDownloadViaThread();
                            }

                            @Override
                            public void onFileDownloadComplete(String errorCode) {
                            }

                            @Override
                            public void onFileDownloadComplete(String dir,
                                                               Object extraInfo) {
                                Logger.i(ApplicationController.getInstance().getContext(), "Downloading", " [" + getClass().getName() + "] [onFileDownloadComplete] " + Calendar.getInstance().getTime() + "onFileDownloadComplete=" + currentDownloadingSong.getMsNextSongDO().getId());
                                // A finished file is queued. If notifySongToPlay already added it
                                // at its threshold, the contains check keeps it from being added
                                // twice.
                                downloadingFinished(true);
                            }

                            @Override
                            public void onErrorRecieved(byte[] data) {
                            }

                            @Override
                            public void onDataRecieved(byte[] data) {
                            }
                        });
                        fileDownloader.download();

                    } else if (downloadingPaused) {
                        // Resuming clears the flag before calling download again, so a second
                        // network loss can set it once more.
                        downloadingPaused = false;
                        if (fileDownloader != null) {
                            fileDownloader.download();
                        }
                    }
                    if (downloaderThread == Thread.currentThread())
                        downloadingInProgress = false;
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {

                    }
                } catch (Exception e) {
                    if (downloaderThread == Thread.currentThread())
                        downloadingInProgress = false;
                    e.printStackTrace();
                }
            }
        });


        downloaderThread = downloader;
        downloader.start();

    }

    /**
     * Clears the waiting state in the UI: the preparing flag, the loader and the notification
     * title reverting to the current song name.
     */
    private void resetNotificationLoadingThings() {
        try {
            SongsController.getInstance().setSongPreparingToPlay(false);
            MSMusicPlayerController.getInstance().hideLoader();
            MSMusicPlayerController.getInstance().sendBroadcastToUpdateTitleAtNotification(AppConstants.SHOW_TITLE_CURRENT_SONG_NAME);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the latest progress on the current song, then checks its threshold. Example: a
     * regular song at 25 percent passes 20 and calls notifySongToPlay, while an ad at 25 percent
     * waits until 90.
     */
    private
    void UpdateProgressAndNotifySongToPlayIfneeded(long percent, long downloadedSize, long totalSize) {
        currentDownloadingSong.setDownloadPercentage((int) percent);
        currentDownloadingSong.setDownloadedSize(downloadedSize);
        currentDownloadingSong.setTotalSize(totalSize);

        if (currentDownloadingSong.getMsNextSongDO().getAd_group_id() == -1
                && percent >= SONG_PLAY_MIN_DOWNLOAD_LIMIT) {
            notifySongToPlay();
        } else if (currentDownloadingSong.getMsNextSongDO().getAd_group_id() != -1
                && percent >= ADS_PLAY_MIN_DOWNLOAD_LIMIT) {
            notifySongToPlay();
        }
    }

    // Checks every 10 seconds until the network is back, then resumes a paused download.
    public void resumeDownloadViaThread() {
        // Each tick reschedules itself only while the network is down. Once it is back, the
        // transfer resumes if it is still paused, and polling stops either way.
        handlerDownloadResume.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A controller reset through clearSongQueue nulls the singleton, which ends the
                // polling.
                if (songsController != null) {
                    if (NetworkUtility.isNetworkConnectionAvailable(ApplicationController.getInstance().getContext())) {
                        if (downloadingPaused) {
                            downloadSongs();
                            Logger.i(ApplicationController.getInstance().getContext(), "Downloading", " [" + getClass().getName() + "] [resumeDownloadViaThread] " + Calendar.getInstance().getTime() + "resumeDownloadViaThread");
                        }

                    } else {
                        resumeDownloadViaThread();
                    }

                }
            }
        }, 10000);

    }

    public boolean isStartSongOn20Percent() {
        return startSongOn20Percent;
    }

    /**
     * Set from outside to force the next song at its threshold to start even while another is
     * playing.
     */
    public void setStartSongOn20Percent(boolean startSongOn20Percent) {
        this.startSongOn20Percent = startSongOn20Percent;
    }

    public DownloadedSongModel getCrossFadedSong() {
        return crossFadedSong;
    }

    public void setCrossFadedSong(DownloadedSongModel crossFadedSong) {
        this.crossFadedSong = crossFadedSong;
    }
}
