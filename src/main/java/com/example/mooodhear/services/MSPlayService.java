/*
 * Runs the app's music playback as a started Android service, with every player call going through
 * the shared MediaPlayerController and the playback state kept in the MSMusicPlayerController
 * singleton. Receivers registered in onCreate turn play, pause, resume, forward, fetched-song,
 * new-playlist and notification-title broadcasts into player calls. MediaPlayer callbacks
 * (prepared, completion, error) then update the controller, the foreground notification and the
 * play button, and hand off to SongsController for the next song. While doUpdateUI is set, a
 * Handler loop publishes progress once a second. Phone calls, audio focus and headset unplug pause
 * or resume playback, and the paused-by-user and net-pause flags keep automatic resumes from
 * overriding a deliberate pause.
 */
package com.example.mooodhear.services;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.example.mooodhear.PlayMusicActivity;
import com.example.mooodhear.RetailAndMoodPlaylistActivity;
import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.crossfade.MediaPlayerController;
import com.example.mooodhear.crossfade.SongsController;
import com.example.mooodhear.object.MSNextSongDO;
import com.example.mooodhear.utils.AudioFocusHelper;
import com.example.mooodhear.utils.Logger;
import com.example.mooodhear.utils.MusicFocusable;
import com.example.mooodhear.utils.NetworkUtility;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.controller.MSMusicPlayerController;
import com.jalrevex.moodtmobile.receivers.NotificationPlayerControlReceiver;

import java.util.Calendar;

/**
 * Implements the MediaPlayer listener interfaces so it can be passed to the player controller as
 * the current song's listener, and MusicFocusable so the AudioFocusHelper built in onCreate can
 * call back on focus gain and loss.
 */
public class MSPlayService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MusicFocusable {

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the service,
     * which is the main thread for a Service; the progress runnable therefore runs there too.
     */
    private final Handler handler = new Handler();
    /**
     * Carries only the action. The progress value itself is stored on MSMusicPlayerController
     * before each send, so receivers read it from there.
     */
    private Intent updateUiIntent;
    /**
     * Position in milliseconds, saved by pauseMedia and sought back to by resumeMedia. Until the
     * first pause it stays 0, so a resume with no earlier pause seeks to the start.
     */
    private int currentSongPausePosition = 0;
    /**
     * Gate for the progress loop. songPrepaged and resumeMedia set it, and song completion clears
     * it; once false, the runnable's next tick returns without posting itself again.
     */
    private boolean doUpdateUI = false;
    /**
     * Set from outside through setPausedFromNetBroadCast. While it is true, neither the end of a
     * phone call nor a regained audio focus resumes playback.
     */
    private boolean isPausedFromNetBroadcast = false;
    private static final String TAG = "TELSERVICE";
    /**
     * Process-wide singleton shared with the crossfade code, so state such as crossfade checks and
     * the current listener persists across songs and service restarts.
     */
    private MediaPlayerController mediaPlayerController = MediaPlayerController.getInstance();
    private TelephonyManager telephonyManager;
    AudioFocusHelper mAudioFocusHelper = null;
    boolean isAudioFocused = false;
    /**
     * Built in setNotification on the first prepare of a song; until then it is null, so the title
     * and play-button updates that guard on it do nothing.
     */
    RemoteViews notificationView;
    /**
     * The built notification, re-posted under id 1 after each change to notificationView, so the
     * change replaces the foreground notification instead of adding a new one.
     */
    Notification notification;

    /**
     * Marks the service running and hands the controller this context and instance before
     * registering receivers, so a broadcast that arrives at once finds the controller already
     * wired. Any exception is only logged, which can leave a partly set-up service.
     */
    @Override
    public void onCreate() {
        try {
            MSMusicPlayerController.getInstance().setServiceRunning(true);
            MSMusicPlayerController.getInstance().setContext(this);
            createMediaPlayer();

            MSMusicPlayerController.getInstance().setMyPlayService(MSPlayService.this);
            updateUiIntent = new Intent(MSMusicPlayerController.ACTION_SONG_PROGRESS_BROADCAST);
            registerReceiver();

            // FROYO is API 8, the first level with audio focus. Below it no helper is created and
            // focus is simply treated as held.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
            } else {
                isAudioFocused = true;
            }
            registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(ApplicationController.getInstance().getContext(), "Exception", "[" + this.getClass().getName() + "] [onCreate] " + Calendar.getInstance().getTime() + ", " + e.getMessage());
        }
    }

    public void createMediaPlayer() {
        // Passes this service as the player's listener, so onPrepared, onCompletion, onError and
        // onSeekComplete below receive its callbacks.
        mediaPlayerController.createMediaPlayer(this);
    }

    private int headsetSwitch = 1;
    /**
     * ACTION_HEADSET_PLUG is a sticky broadcast, so registering delivers the current plug state at
     * once. A "state" of 1 means plugged and 0 means unplugged.
     */
    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {

        private boolean headsetConnected = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("state")) {
                // Pauses only on a connected-to-unplugged transition. headsetConnected starts
                // false, so the sticky report of "no headset" at registration does not pause
                // anything. Example: plug (1) sets it true, and a later unplug (0) pauses.
                if (headsetConnected && intent.getIntExtra("state", 0) == 0) {
                    headsetConnected = false;
                    pauseMedia();
                } else if (!headsetConnected && intent.getIntExtra("state", 0) == 1) {
                    headsetConnected = true;
                    headsetSwitch = 1;
                }
            }
            // Runs on every headset broadcast. With headsetSwitch 0 it stops playback and the
            // service; with 1 it leaves playback as is.
            switch (headsetSwitch) {
                case 0:
                    headsetDisconnected();
                    break;
                case 1:
                    break;
            }
        }
    };

    /**
     * Stops the player first and then asks the service to stop, which leads to onDestroy releasing
     * the player and unregistering everything.
     */
    private void headsetDisconnected() {
        stopMedia();
        stopSelf();
    }

    /**
     * Posts itself again 1000 ms later only while doUpdateUI holds. If updateMediaUI throws, the
     * repost is skipped and the loop stays stopped until setupHandler is called again.
     */
    private Runnable sendUpdatesToUI = new Runnable() {
        public void run() {
            try{
                if (doUpdateUI) {
                    updateMediaUI();
                    handler.postDelayed(this, 1000);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Log.v(TAG, "Starting CallStateChange" + state + " ringing1");
            // OFFHOOK and RINGING share one branch, so both an incoming call and an active one
            // pause playback.
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    if (mediaPlayerController != null) {
                        pauseMedia();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (mediaPlayerController != null) {
                        MSMusicPlayerController mPlayerController = MSMusicPlayerController.getInstance();
                        // Resumes only a pause that came from the call. Example: music playing, a
                        // call rings and pauseMedia sets ACTION_PAUSE; at IDLE, with neither the
                        // user flag nor the net flag set, resumeMedia restarts it. If the user had
                        // paused before the call, isPausedByUser keeps it paused.
                        if (mPlayerController.getCurrentPLayAction().equals(AppConstants.ACTION_PAUSE) && !mPlayerController.isPausedByUser() && !isPausedFromNetBroadcast) {
                            resumeMedia();
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Maps the controller's play action to icons: ACTION_PAUSE shows the play icon and ACTION_PLAY
     * shows the pause icon. Any other action, such as ACTION_NOT_STARTED, leaves both ids at -1
     * and changes nothing.
     */
    private void changePlayButState() {
        try {
            MSMusicPlayerController mPlayerController = MSMusicPlayerController.getInstance();
            String currentPLayAction = mPlayerController.getCurrentPLayAction();
            ImageView playButton = mPlayerController.getPlayButton();
            int viewImageResource = -1;
            int notificationImageResource = -1;

            if (currentPLayAction.equals(AppConstants.ACTION_PAUSE)) {
                notificationImageResource = R.drawable.play_notification;
                viewImageResource = R.drawable.ms_play_icon;
            } else if (currentPLayAction.equals(AppConstants.ACTION_PLAY)) {
                notificationImageResource = R.drawable.pause_notification;
                viewImageResource = R.drawable.ms_pause_icon;
            }

            // RemoteViews changes show only once the notification is posted again, hence the
            // notify under the same id 1 used by startForeground.
            if (notificationView != null && notificationImageResource != -1) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationView.setImageViewResource(R.id.playPauseButtonImageView, notificationImageResource);
                notificationManager.notify(1, notification);
            }

            // The in-app button comes from the controller and is null when no player screen has
            // registered one; then only the notification changes.
            if (playButton != null && viewImageResource != -1) {
                playButton.setImageResource(viewImageResource);
            }
        } catch (Exception e) {
            Logger.e(ApplicationController.getInstance().getContext(), "Exception", "[" + this.getClass().getName() + "] [changePlayButState] " + Calendar.getInstance().getTime() + ", " + e.getMessage());
        }
    }

    /**
     * The calls follow MediaPlayer's state order: reset to idle, set the stream type and source,
     * then prepare without blocking. Playback does not start here; onPrepared starts it once
     * preparation finishes. Any failure is logged and no song starts.
     */
    private void setSongToMedia(String url) {
        try {
            mediaPlayerController.reset();
            mediaPlayerController.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayerController.setDataSource(url);
            mediaPlayerController.prepareAsync();
            mediaPlayerController.checkCurrentSongStatus(SongsController.getInstance().getCurrentlyPlayingModel());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(ApplicationController.getInstance().getContext(), "Exception", "[" + this.getClass().getName() + "] [setSongToMedia] " + Calendar.getInstance().getTime() + ", " + e.getMessage());
        }
    }

    /**
     * Registers the five receivers that onDestroy unregisters. An exception is only printed, so
     * receivers after the failing one stay unregistered.
     */
    private void registerReceiver() {
        try {
            registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
            registerReceiver(myplaypauseReceiver, new IntentFilter(MSMusicPlayerController.ACTION_PLAY_PAUSE_BROADCAST));
            registerReceiver(playFetchedSong, new IntentFilter(MSMusicPlayerController.ACTION_SONG_PLAY_FETCHED_BROADCAST));
            registerReceiver(playNewProgramList, new IntentFilter(MSMusicPlayerController.ACTION_PLAY_NEW_PLAYLIST_BROADCAST));
            registerReceiver(updateNotificationTitleBroadcastReceiver, new IntentFilter(MSMusicPlayerController.ACTION_UPDATE_NOTIFICATION_TITLE_BROADCAST));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every start request. It re-registers the call-state listener (listen replaces the
     * earlier registration for the same listener) and asks for audio focus. Only a
     * SecurityException from these calls is caught. START_STICKY asks the system to recreate the
     * service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            MSMusicPlayerController.getInstance().setServiceRunning(true);
            telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
            tryToGetAudioFocus();
        } catch (SecurityException e) {
            e.printStackTrace();
            Logger.e(ApplicationController.getInstance().getContext(), "Exception", "[" + this.getClass().getName() + "] [onStartCommand] " + Calendar.getInstance().getTime() + ", " + e.getMessage());
        }
        return START_STICKY;
    }

    /**
     * Removing before posting keeps a single pending tick, so repeated calls from songPrepaged or
     * resumeMedia never start two loops. The first tick comes 1 s later.
     */
    private void setupHandler() {
        handler.removeCallbacks(sendUpdatesToUI);
        handler.postDelayed(sendUpdatesToUI, 1000);
    }

    /**
     * Runs once per progress tick. While the player is playing, it stores the position, marks the
     * song playing and broadcasts the update.
     */
    private void updateMediaUI() {
        MSMusicPlayerController mSongPlayerController = MSMusicPlayerController.getInstance();
        if (mediaPlayerController != null && mediaPlayerController.isPlaying()) {
            mSongPlayerController.setSongProgress(mediaPlayerController.getCurrentPosition());
            mSongPlayerController.setPlayingSong(true);
            sendBroadcast(updateUiIntent);

            // Fires once the position passes the controller's update threshold, while the
            // controller asks for it. isNeedToUpdateSong is expected to turn false after that, so
            // the check does not repeat.
            if (mediaPlayerController.isNeedToUpdateSong() && mediaPlayerController.getCurrentPosition() > mediaPlayerController.getTimeToUpdateInMillis()) {
                mediaPlayerController.playCompleteSong(this, mediaPlayerController.getCurrentPosition());
            }

            // Called on every tick while crossfading is enabled, so the controller decides when
            // the fade actually begins.
            if (mediaPlayerController.isEnableCrossFading()) {
                mediaPlayerController.startCrossFading();
            }
        } else {
            mSongPlayerController.setPlayingSong(false);
        }

        // Buffering is inferred: the action says PLAY but the player is not playing. Example:
        // after a stall, the action is still PLAY and isPlaying is false, so buffering is set to
        // true; once audio flows again it is set back to false.
        if (mSongPlayerController.getCurrentPLayAction().equals(AppConstants.ACTION_PLAY)) {
            if (mediaPlayerController != null) {
                if (!mediaPlayerController.isPlaying()) {
                    mSongPlayerController.setSongBuffering(true);
                } else {
                    mSongPlayerController.setSongBuffering(false);
                }
            }
        }
    }

    private void playNextSong(boolean isFromCompleteMethod, MediaPlayer mp) {
        Logger.i(ApplicationController.getInstance().getContext(), "MSPlayService", " [" + this.getClass().getName() + "] [playNextSong] " + Calendar.getInstance().getTime() + "playNextSong");
        if (mediaPlayerController != null) {
            try {
                MSMusicPlayerController mPlayerController = MSMusicPlayerController.getInstance();
                String currentSongPlayAction = mPlayerController.getCurrentPLayAction();
                if (currentSongPlayAction.equals(AppConstants.ACTION_PLAY)) {
                } else if (currentSongPlayAction.equals(AppConstants.ACTION_PAUSE)) {
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(ApplicationController.getInstance().getContext(), "Exception", "[" + this.getClass().getName() + "] [playNextSong] " + Calendar.getInstance().getTime() + ", " + e.getMessage());
            }
        }
        // Set the animation to removing song
        SongsController songsController = SongsController.getInstance();
        // Turns on the song-loading animation; songPrepaged turns it off once the next song is
        // prepared.
        songsController.shootPlayMusicProgressAnimationBroadCast(true);

        //CrossFading
        if (songsController.getCrossFadedSong() == null) {
            // With no crossfaded song queued, the current track is stopped outright. Otherwise
            // songCompletion lets the controller hand over to the song that is already fading in.
            if (mediaPlayerController != null && mediaPlayerController.isPlaying()) {
                mediaPlayerController.stop();
            }
        } else {
            mediaPlayerController.songCompletion(this);
        }
        // Re-arms the crossfade check, so the next track can fade into its successor.
        mediaPlayerController.setCheckToCrossfade(true);

        // Runs before the next-song request, so with no network and at most one queued song the
        // user sees why playback stalls.
        showNetworkNotAvailDialog();

        MSMusicPlayerController mPlayerController = MSMusicPlayerController.getInstance();
        mPlayerController.setPlayingSong(false);
        // The final step: SongsController fetches or plays the next song, which comes back through
        // the fetched-song broadcast into playFetchedSong.
        songsController.updateSongDownloaderAndPlayNextSong();
    }

    /**
     * Clears the running flag first, so controller code that checks it stops sending work here,
     * then stops and releases the player, drops audio focus and the call listener, unregisters all
     * five receivers and removes pending progress ticks. Only an IllegalStateException is caught;
     * it skips whichever steps follow the failing call.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            MSMusicPlayerController.getInstance().setServiceRunning(false);
            MSMusicPlayerController.getInstance().destroy();
            if (mediaPlayerController != null) {
                if (mediaPlayerController.isPlaying()) {
                    mediaPlayerController.stop();
                }
                mediaPlayerController.release();
            }
            this.giveUpAudioFocus();
            if (telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            unregisterReceiver(headsetReceiver);
            unregisterReceiver(myplaypauseReceiver);
            unregisterReceiver(playFetchedSong);
            unregisterReceiver(playNewProgramList);
            unregisterReceiver(updateNotificationTitleBroadcastReceiver);
            handler.removeCallbacks(sendUpdatesToUI);
            this.stopSelf();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger.e(ApplicationController.getInstance().getContext(), "Exception", "[" + this.getClass().getName() + "] [onDestroy] " + Calendar.getInstance().getTime() + ", " + e.getMessage());
        }
    }

    /**
     * Started-only service; returning null refuses binding, so clients talk to it through
     * broadcasts and the controller singleton.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Queries the playing state without using the result; the method only logs the seek.
        mediaPlayerController.isPlaying();
        createLogs("Player State", "onSeekComplete", "");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        createLogs("PlayerState MediaError", " OnError : ", "Error code : " + what + " Extra : " + extra);
        switch (what) {
            // Only MEDIA_ERROR_UNKNOWN releases the player and requests the next song here, and
            // reports the error handled. The other codes only show a toast and rely on the
            // onCompletion call that follows.
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Toast.makeText(this, "MEDIA ERROR NOT VALID FOR PROGRESSIVE PLAYBACK " + extra, Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Toast.makeText(this, "MEDIA ERROR SERVER DIED " + extra, Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Toast.makeText(this, "MEDIA ERROR UNKNOWN " + extra, Toast.LENGTH_SHORT).show();
                if (mediaPlayerController != null) {
                    mediaPlayerController.release();
                }

                MSMusicPlayerController mPlayerController = MSMusicPlayerController.getInstance();
                mPlayerController.setLoadingSongHitted(false);
                mPlayerController.setCurrentPLayAction(AppConstants.ACTION_NOT_STARTED);
                SongsController.getInstance().updateSongDownloaderAndPlayNextSong();
                break;
        }

        // Focus is given up for every error code, including codes outside the three cases above,
        // which show no toast.
        this.giveUpAudioFocus();
        // Returning false makes MediaPlayer also call onCompletion after this handler, so every
        // other error still ends in release() and a move to the next song.
        return what == MediaPlayer.MEDIA_ERROR_UNKNOWN; // true indicates we handled the error
    }

    /**
     * Requests focus before starting, so the stream begins with focus already held. The start goes
     * to the prepared instance passed in, at full volume.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        tryToGetAudioFocus();
        songPrepaged();

        if (mp != null) {
            mp.start();
            mp.setVolume(1, 1);
        }
    }

    /**
     * Also called directly by playFetchedSong when a crossfade has already started the song, so it
     * does only bookkeeping and never starts playback. The isAlbumArtAnimated flag on the current
     * song model limits the notification and cover setup to once per song.
     */
    private void songPrepaged() {
        try {
            mediaPlayerController.setVolume(1, 1);
            SongsController.getInstance().shootPlayMusicProgressAnimationBroadCast(false);

            if (!SongsController.getInstance().getCurrentlyPlayingModel().isAlbumArtAnimated()) {
                // The first prepared song creates the notification and enters the foreground;
                // later songs reuse the notification through the title and button updates.
                setNotification();
                MSMusicPlayerController.getInstance().loadAndSetCoverImage(true);
                SongsController.getInstance().getCurrentlyPlayingModel().setAlbumArtAnimated(true);
            }

            MSMusicPlayerController.getInstance().hideLoader();
            MSMusicPlayerController.getInstance().setLoadingSongHitted(false);
            MSMusicPlayerController.getInstance().onSongPrepared();
            changePlayButState();
            createLogs("Player State", "onPrepared", "");

            // Setting the flag before setupHandler matters: the posted runnable checks it on its
            // first tick and would otherwise stop at once.
            doUpdateUI = true;
            setupHandler();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Releases the finished instance before moving on, so its native resources are freed even
        // if loading the next song fails.
        player.release();
        createLogs("Player State", "onCompletion", "");
        onSongCompletionCalled(player);
    }

    private void onSongCompletionCalled(MediaPlayer mp) {
        MSMusicPlayerController mPlayerController = MSMusicPlayerController.getInstance();
        // The action is reset to ACTION_NOT_STARTED before moving on. doUpdateUI is cleared
        // afterwards, so the progress loop stops at its next tick.
        mPlayerController.setCurrentPLayAction(AppConstants.ACTION_NOT_STARTED);

        // Play the next song from the queue due to completion
        boolean isFromCompleteMethod = true;
        this.playNextSong(isFromCompleteMethod, mp);
        doUpdateUI = false;
    }

    /**
     * Returns unless the device is offline and at most one song is queued. Example: offline with 1
     * queued shows the dialog; online, or offline with 2 queued, returns. The cover activity is
     * cast to PlayMusicActivity, so any other type throws, and that is caught and logged.
     */
    private void showNetworkNotAvailDialog() {
        boolean networkAvailable = NetworkUtility.isNetworkConnectionAvailable(this);
        if (!(networkAvailable == false && SongsController.getInstance().getNumberOfSongInQueue() <= 1)) {
            return;
        }
        try {
            MSMusicPlayerController mPlayerController = MSMusicPlayerController.getInstance();
            Activity coverScreenActivity = mPlayerController.getCoverActivity();
            if (coverScreenActivity != null) {
                PlayMusicActivity playMusicActivity = (PlayMusicActivity) coverScreenActivity;
                playMusicActivity.showCustomDialog(playMusicActivity, playMusicActivity.getString(R.string.alert), playMusicActivity.getString(R.string.network_error), playMusicActivity.getString(R.string.Ok), null, "", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(ApplicationController.getInstance().getContext(), "Exception", "[" + this.getClass().getName() + "] [onSongCompletionCalled] " + Calendar.getInstance().getTime() + ", " + e.getMessage());
        }
    }

    /**
     * Saves the position and sets ACTION_PAUSE only when something is playing. The button refresh
     * runs either way, so a pause request while stopped still syncs the icons with the current
     * action.
     */
    public void pauseMedia() {
        if (mediaPlayerController.isPlaying()) {
            currentSongPausePosition = mediaPlayerController.getCurrentPosition();
            mediaPlayerController.pause();
            MSMusicPlayerController.getInstance().setCurrentPLayAction(AppConstants.ACTION_PAUSE);
            createLogs("Player State", "pauseMedia", "");
        }
        changePlayButState();
        Logger.i(ApplicationController.getInstance().getContext(), "MSPlayService", " [" + this.getClass().getName() + "] [pauseMedia] " + Calendar.getInstance().getTime() + "pauseMedia");
    }

    /**
     * Seeks to the saved pause position before starting. If the progress loop stopped, it is
     * restarted so the UI updates again.
     */
    public void resumeMedia() {
        if (!mediaPlayerController.isPlaying()) {
            mediaPlayerController.seekTo(currentSongPausePosition);
            mediaPlayerController.start();
            MSMusicPlayerController.getInstance().setCurrentPLayAction(AppConstants.ACTION_PLAY);

            if (!doUpdateUI) {
                doUpdateUI = true;
                setupHandler();
            }
            createLogs("Player State", "resumeMedia", "");
            Logger.i(ApplicationController.getInstance().getContext(), "MSPlayService", " [" + this.getClass().getName() + "] [resumeMedia] " + Calendar.getInstance().getTime() + "resumeMedia");
        }
        changePlayButState();
    }

    public void playMedia() {
    }

    /**
     * Stops without changing the controller's play action, so the button and other listeners still
     * see the earlier action.
     */
    public void stopMedia() {
        if (mediaPlayerController.isPlaying()) {
            mediaPlayerController.stop();
        }
    }

    public boolean isPausedFromNetBroadCast() {
        return isPausedFromNetBroadcast;
    }

    public void setPausedFromNetBroadCast(boolean isPausedFromNet) {
        this.isPausedFromNetBroadcast = isPausedFromNet;
    }

    /**
     * Handles the KEY_PLAY_ACTION string from MSMusicPlayerController's play/pause broadcast;
     * intents without that extra are ignored entirely.
     */
    private BroadcastReceiver myplaypauseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra(AppConstants.KEY_PLAY_ACTION)) {
                String keyPlayOrPause = intent.getStringExtra(AppConstants.KEY_PLAY_ACTION);
                // "play" asks for the next song as a skip rather than resuming. Resuming the
                // paused track is the "resume" key.
                if (keyPlayOrPause.equals(AppConstants.ACTION_PLAY)) {
                    onNextButtonBroadCastRequest();
                    MSMusicPlayerController.getInstance().setPausedByUser(false);
                } else if (keyPlayOrPause.equals(AppConstants.ACTION_PAUSE)) {
                    if (mediaPlayerController != null) {
                        pauseMedia();
                    }
                } else if (keyPlayOrPause.equals(AppConstants.ACTION_RESUME)) {
                    if (mediaPlayerController != null) {
                        resumeMedia();
                        MSMusicPlayerController.getInstance().setPausedByUser(false);
                    }
                } else if (keyPlayOrPause.equals(AppConstants.ACTION_FORWORD_SONG)) {
                    // Skips forward 60000 ms only while playing, and only if position plus 59400
                    // is under the duration. Example: duration 200000, position 100000 gives
                    // 159400, under the limit, so it seeks to 160000. At position 150000 the sum
                    // is 209400 and the request is ignored.
                    if (mediaPlayerController != null && mediaPlayerController.isPlaying() && (mediaPlayerController.getCurrentPosition() + 59400) < mediaPlayerController.getDuration()) {
                        mediaPlayerController.seekTo(mediaPlayerController.getCurrentPosition() + 60000);
                        Toast.makeText(context, "forword", Toast.LENGTH_SHORT).show();
                    }
                } else if (intent.getStringExtra(AppConstants.KEY_PLAY_ACTION).equals(AppConstants.ACTION_NEXT)) {
                }
                // Runs after every broadcast that carries the key, including a pause, so the
                // service re-requests focus even when it has just stopped playing.
                tryToGetAudioFocus();
            }
        }
    };

    private BroadcastReceiver playFetchedSong = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Whether a crossfaded song is queued decides whether the current player is stopped
            // first or left fading into the new one.
            String songUrl = intent.getStringExtra(AppConstants.KEY_SONG_URL);
            if (SongsController.getInstance().getCrossFadedSong() == null) {
                playFetchedSong(songUrl, false);
            } else if (SongsController.getInstance().getCrossFadedSong() != null) {
                playFetchedSong(songUrl, true);
            }
        }
    };

    private BroadcastReceiver playNewProgramList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNewGenrePlayRequest();
        }
    };

    private BroadcastReceiver updateNotificationTitleBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two known title modes change anything; any other value, or a missing extra,
            // leaves the notification title as it is.
            if (intent.hasExtra(AppConstants.KEY_SHOW_TITLE_AT_NOTIFICATION)) {
                String showTitleAtNotification = intent.getStringExtra(AppConstants.KEY_SHOW_TITLE_AT_NOTIFICATION);

                if (showTitleAtNotification != null && showTitleAtNotification.equals(AppConstants.SHOW_TITLE_CURRENT_SONG_NAME)) {
                    updateSongTitleInNotification();
                } else if (showTitleAtNotification != null && showTitleAtNotification.equals(AppConstants.SHOW_TITLE_PLEASE_WAIT)) {
                    setSongTitleToNotification(getString(R.string.please_wait));
                }
            }
        }
    };

    /**
     * Called when we receive a requst to play a song
     *
     * @param songUrl
     * @param isCrossfadeHappend
     */
    protected void playFetchedSong(String songUrl, boolean isCrossfadeHappend) {
        // Called from the fetched-song receiver with the crossfade flag taken from
        // SongsController.
        Logger.i(ApplicationController.getInstance().getContext(), "MSPlayService", " [" + this.getClass().getName() + "] [playFetchedSong] " + Calendar.getInstance().getTime() + "isCrossfadeHappend=" + isCrossfadeHappend);
        // Without a crossfade the old song is stopped and marked not started before the new one
        // loads; during a crossfade the old player keeps fading out.
        if (mediaPlayerController != null && mediaPlayerController.isPlaying() && isCrossfadeHappend == false) {
            mediaPlayerController.stop();
            MSMusicPlayerController.getInstance().setCurrentPLayAction(AppConstants.ACTION_NOT_STARTED);
        }

        if (mediaPlayerController != null) {
            // Re-attaches this service as listener, so the new song's prepare, completion and
            // error callbacks arrive here.
            mediaPlayerController.setListenerForCurrentSong(this);
        }

        // With a downloaded upcoming path, it prepares that file. Without one, it restarts loading
        // as for a new playlist and returns early, leaving the crossfaded song and the play action
        // untouched.
        if (!isCrossfadeHappend) {
            if (SongsController.getInstance().getUpComingSongFilePath("playFetchedSong") != null) {
                setSongToMedia(SongsController.getInstance().getUpComingSongFilePath("playFetchedSong"));
            } else if (SongsController.getInstance().getUpComingSongFilePath("playFetchedSong") == null) {
                threadToLookForUpcomingSong(songUrl, isCrossfadeHappend);
                return;
            }
        } else if (isCrossfadeHappend) {
            songPrepaged();
        }
        // Clears the crossfade marker so the next fetched song stops the player normally, and sets
        // ACTION_PLAY before onPrepared runs, so updateMediaUI reports buffering until audio
        // starts.
        SongsController.getInstance().setCrossFadedSong(null);
        MSMusicPlayerController.getInstance().setCurrentPLayAction(AppConstants.ACTION_PLAY);
    }

    /**
     * Creates no thread; it logs and then runs onNewGenrePlayRequest on the caller's thread to
     * load a song from scratch.
     */
    private void threadToLookForUpcomingSong(final String songUrl, final boolean isCrossfadeHappend) {
        Logger.i(ApplicationController.getInstance().getContext(), "MSPlayService", " [" + this.getClass().getName() + "] [threadToLookForUpcomingSong] " + Calendar.getInstance().getTime() + "isCrossfadeHappend==" + isCrossfadeHappend);
        onNewGenrePlayRequest();
    }

    protected void onNewGenrePlayRequest() {
        Logger.i(ApplicationController.getInstance().getContext(), "MSPlayService", " [" + this.getClass().getName() + "] [onNewGenrePlayRequest] " + Calendar.getInstance().getTime() + "genre change");
        // Show please wait part on the screen
        MSMusicPlayerController.getInstance().sendBroadcastToUpdateTitleAtNotification(AppConstants.SHOW_TITLE_PLEASE_WAIT);
        SongsController.getInstance().setSongPreparingToPlay(true);
        if (mediaPlayerController != null) {
            mediaPlayerController.setListenerForCurrentSong(this);
        }
        MSMusicPlayerController.getInstance().setDontShowLoader(false);
        // This boolean is set which means I should start song from the 20% :)
        SongsController.getInstance().setStartSongOn20Percent(true);
        mediaPlayerController.setCheckToCrossfade(true);
        // Load a new song, genre changed
        SongsController.getInstance().loadSongFirstTime(AppConstants.HIT_GENRE_CHANGE_THEN_NEXT);
    }

    /**
     * Entry point for the play key and for skipping. It marks the skip and starts loading with
     * HIT_NEXT_SKIP, and the new song arrives later through the fetched-song broadcast.
     */
    public void onNextButtonBroadCastRequest() {
        Logger.i(ApplicationController.getInstance().getContext(), "MSPlayService", " [" + this.getClass().getName() + "] [onNextButtonBroadCastRequest] " + Calendar.getInstance().getTime() + "Next skip called");
        // The next-song request tells the server that the user skipped; dataRetreived clears it.
        MSMusicPlayerController.getInstance().setSkipped(true);
        // As for a new playlist, the skipped-to song starts at 20 percent even while the player
        // still counts as playing.
        SongsController.getInstance().setStartSongOn20Percent(true);
        SongsController.getInstance().loadSongFirstTime(AppConstants.HIT_NEXT_SKIP);
        MSMusicPlayerController.getInstance().setPausedByUser(false);
    }

    /**
     * With ACTION_PLAY it restores full volume after a duck. With ACTION_PAUSE it resumes only a
     * pause that neither the user nor the net flag caused. The volume reset below then runs for
     * every state.
     */
    @Override
    public void onGainedAudioFocus() {
        MSMusicPlayerController mPlayerController = MSMusicPlayerController.getInstance();
        String currentActionOfMp = mPlayerController.getCurrentPLayAction();
        if (currentActionOfMp.equals(AppConstants.ACTION_PLAY)) {
            if (mediaPlayerController != null) {
                mediaPlayerController.setVolume(1, 1);
            }
        } else if (currentActionOfMp.equals(AppConstants.ACTION_PAUSE)) {
            if (mediaPlayerController != null) {
                if (!mPlayerController.isPausedByUser() && !isPausedFromNetBroadCast()) {
                    resumeMedia();
                }
            }
        }
        try {
            if (mediaPlayerController != null) {
                mediaPlayerController.setVolume(1, 1);
            }
        } catch (Exception e) {
            Logger.e(ApplicationController.getInstance().getContext(), "Exception", "[" + this.getClass().getName() + "] [onGainedAudioFocus] " + Calendar.getInstance().getTime() + ", " + e.getMessage());
        }
    }


    /**
     * A duckable loss mutes to 0 rather than lowering the volume, and onGainedAudioFocus restores
     * it to 1. A full loss pauses only when the action is PLAY, so a paused or unstarted player is
     * left alone.
     */
    @Override
    public void onLostAudioFocus(boolean canDuck) {
        if (mediaPlayerController != null) {
            if (canDuck) {
                if (mediaPlayerController != null) {
                    mediaPlayerController.setVolume(0, 0);
                }
            } else {
                String currentActionOfMp = MSMusicPlayerController.getInstance().getCurrentPLayAction();
                if (currentActionOfMp.equals(AppConstants.ACTION_PLAY)) {
                    if (mediaPlayerController != null) {
                        pauseMedia();
                        changePlayButState();
                    }
                }
            }
        }
    }

    /**
     * Without a helper (pre-FROYO), isAudioFocused stays as onCreate set it. A refused request
     * leaves the flag unchanged.
     */
    void tryToGetAudioFocus() {
        if (mAudioFocusHelper != null && mAudioFocusHelper.requestFocus()) {
            isAudioFocused = true;
        }
    }

    /**
     * The flag clears only when the helper reports that focus was actually abandoned.
     */
    void giveUpAudioFocus() {
        if (mAudioFocusHelper != null && mAudioFocusHelper.abandonFocus()) {
            isAudioFocused = false;
        }
    }

    /**
     * When the app's task is removed from recents, the service stops, and onDestroy releases
     * playback with it.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        this.stopSelf();
    }


    /**
     * On Android O and later a notification needs a channel, so the channel is created first with
     * the same id that the builder uses. Creating an existing channel again changes nothing. The
     * channel uses low importance with no lights or vibration, so song changes stay quiet. Once
     * the custom view's click targets and title are set, startForeground posts it under id 1, the
     * id that later notify calls reuse.
     */
    public void setNotification() {
        // Code to set notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "mood_hear_notification_player";
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);
            channel.enableVibration(false);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "mood_hear_notification_player");
        builder.setContentTitle(getCurrentPlayingSongTitle());
        builder.setContentText(getCurrentPlayingSongTitle());
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notificationView = new RemoteViews(getPackageName(), R.layout.notification_mediacontroller);

        setCLickListenerToImageToLaunchHomeScreen();
        setClickListenerForCloseButtInNotifPlayer();
        setClickListenerForNextSongButtInNotifPlayer();
        setClickListenerForPlayOrPauseButtInNotifPlayer();
        updateSongTitleInNotification();

        builder.setContent(notificationView);
        notification = builder.build();
        startForeground(1, notification);
    }

    private void pushNotiFication() {
        // Posts under id 2, separate from the player notification's id 1, so it never replaces the
        // player notification.
        Notification notification = new Notification.Builder(getApplicationContext())
                .setContentTitle("New mail from !!!")
                .setContentText("Context Text")
                .setSmallIcon(R.drawable.ic_launcher).build();
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(2, notification);
    }

    /**
     * Skipped until setNotification has built the view; errors are only logged.
     */
    private void updateSongTitleInNotification() {
        try {
            if (notificationView != null) {
                setSongTitleToNotification(getCurrentPlayingSongTitle());
            }
        } catch (Exception e) {
            Logger.e(ApplicationController.getInstance().getContext(), "Exception", "[" + this.getClass().getName() + "] [updateSongTitleInNotification] " + Calendar.getInstance().getTime() + ", " + e.getMessage());
        }
    }

    /**
     * Takes the title from the controller's next-song model; with no model it falls back to the
     * "please wait" string.
     */
    private String getCurrentPlayingSongTitle() {
        String songTitle;
        MSNextSongDO model = MSMusicPlayerController.getInstance().getNextSongDO();
        if (model != null) {
            songTitle = model.getTitle();
        } else {
            songTitle = getString(R.string.please_wait);
        }
        return songTitle;
    }

    /**
     * Both the view and the title must be non-null; otherwise the call does nothing. It edits the
     * RemoteViews and posts notification id 1 again for the edit to show.
     */
    public void setSongTitleToNotification(String songTitle) {
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationView != null && songTitle != null) {
                notificationView.setTextViewText(R.id.textSongName, songTitle);
                notificationManager.notify(1, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(ApplicationController.getInstance().getContext(), "Exception", "[" + this.getClass().getName() + "] [setSongTitleToNotification] " + Calendar.getInstance().getTime() + ", " + e.getMessage());
        }
    }

    /**
     * Opens RetailAndMoodPlaylistActivity as a launcher-style main intent, with an extra marking
     * the notification player as the source screen.
     */
    private void setCLickListenerToImageToLaunchHomeScreen() {
        Intent resultIntent = new Intent(getApplicationContext(), RetailAndMoodPlaylistActivity.class);
        resultIntent.setAction(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resultIntent.putExtra(AppConstants.KEY_FROM_SCREEN, AppConstants.FROM_NOTIFICATION_PLAYER_SCREEN);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                getApplicationContext(),
                0, resultIntent, 0);

        notificationView.setOnClickPendingIntent(R.id.songIconImageView, resultPendingIntent);
    }

    /**
     * All three control PendingIntents use request code 0. Their actions differ, so Android treats
     * them as distinct and FLAG_UPDATE_CURRENT does not merge them.
     * NotificationPlayerControlReceiver gets "action_finish" here.
     */
    public void setClickListenerForCloseButtInNotifPlayer() {
        Intent intent = new Intent(this, NotificationPlayerControlReceiver.class);
        intent.setAction("action_finish");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationView.setOnClickPendingIntent(R.id.closeButtonImageView, pendingIntent);
    }

    /**
     * Same pattern with "action_next", tied to the notification's next button.
     */
    public void setClickListenerForNextSongButtInNotifPlayer() {
        Intent intent = new Intent(this, NotificationPlayerControlReceiver.class);
        intent.setAction("action_next");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationView.setOnClickPendingIntent(R.id.nextButtonImageView, pendingIntent);
    }

    /**
     * Same pattern with "action_play_pause"; the icon on this button is switched by
     * changePlayButState.
     */
    public void setClickListenerForPlayOrPauseButtInNotifPlayer() {
        Intent intent = new Intent(this, NotificationPlayerControlReceiver.class);
        intent.setAction("action_play_pause");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationView.setOnClickPendingIntent(R.id.playPauseButtonImageView, pendingIntent);
    }

    /**
     * Logs only when a next-song model exists; otherwise the message is dropped. The caller's
     * message is appended directly after the song fields, so onError's "Error code : ..." text
     * follows the element name with no separator. Exceptions are only printed.
     */
    public void createLogs(String loggerTag, String methodName, String message) {
        try {
            MSNextSongDO nextSongDO = MSMusicPlayerController.getInstance().getNextSongDO();

            if (nextSongDO != null) {
                message = " songName : " + nextSongDO.getTitle() + ", artistName : " + nextSongDO.getArtistName() + ", albumName : " + nextSongDO.getAlbumTitle() + ", mixName : " + nextSongDO.getMixName() + ", elementName : " + nextSongDO.getElementName() + message;
                Logger.i(ApplicationController.getInstance().getContext(), loggerTag, "[" + this.getClass().getName() + "] [" + methodName + "] " + Calendar.getInstance().getTime() + ", " + message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
