/*
 * Plays songs for a service through up to two MediaPlayer instances so that one song can crossfade
 * into the next. A single shared controller holds the current player, whose callbacks go to the
 * service, and an optional next player, whose callbacks come to this controller until
 * songCompletion hands it to the service and makes it current. startCrossFading, when called near
 * the end of a house song, creates and asynchronously prepares the next player. The next player's
 * onPrepared then starts it, ramps its volume up with a handler and ramps the current player down
 * at the same time. Transport calls such as start, pause, stop, seekTo and setVolume act on both
 * players, and checkCurrentSongStatus records when a partly downloaded song must be refreshed.
 */
package com.example.mooodhear.crossfade;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.example.mooodhear.services.MSPlayService;
import com.example.mooodhear.utils.Logger;
import com.jalrevex.moodtmobile.controller.ApplicationController;

import java.io.IOException;
import java.util.Calendar;

/**
 * Implements the MediaPlayer callbacks so that it can listen to the next player it creates itself;
 * the current player's callbacks go to the service instead.
 */
public class MediaPlayerController implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

    /**
     * Static and non-final, so a change affects the fade length, the volume step of both ramps and
     * how early startCrossFading begins, from the next check or fade on.
     */
    public static int CROSSFADING_START_DURATION = 7000; // crossfading duration in milliseconds
    /**
     * Static and shared; setEnableCrossFading writes it through an instance reference, so the
     * switch applies to the whole process.
     */
    public static boolean CROSSFADDING_ENABLE = true; // check whether crossFading enabled or not
    AudioManager audioManager;
    private static MediaPlayerController mediaPlayerController;
    /**
     * currentMediaPlayer is the audible song; nextMediaPlayer exists only while a crossfade is
     * being prepared or played; previousMediaPlayer is only stored and returned here.
     */
    private MediaPlayer currentMediaPlayer, nextMediaPlayer, previousMediaPlayer;
    /**
     * True until startCrossFading begins a crossfade for the current song; destroyNextMediaPlayer
     * sets it back to true when crossfading is enabled, so each song triggers at most one
     * crossfade until then.
     */
    private boolean checkForCrossfade = true;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton, so
     * getInstance must first run on a thread that has a Looper.
     */
    Handler handler = new Handler();
    /**
     * Replaced on every fadeOut call; fadeoutHandler can cancel the fade-out only through the
     * latest one.
     */
    Handler fadeoutHander;
    /**
     * Both this flag and the time below are filled by checkCurrentSongStatus: the flag marks a
     * song still downloading and the time is the position, in milliseconds, by which it should be
     * refreshed.
     */
    private boolean needToUpdateSong = false;
    private long timeToUpdateInMillis = 0;

    public boolean isCheckToCrossfade() {
        return checkForCrossfade;
    }

    public void setCheckToCrossfade(boolean checkForCrossfade) {
        this.checkForCrossfade = checkForCrossfade;
    }

    public boolean isNeedToUpdateSong() {
        return needToUpdateSong;
    }

    public void setNeedToUpdateSong(boolean needToUpdateSong) {
        this.needToUpdateSong = needToUpdateSong;
    }

    public long getTimeToUpdateInMillis() {
        return timeToUpdateInMillis;
    }

    public void setTimeToUpdateInMillis(long timeToUpdateInMillis) {
        this.timeToUpdateInMillis = timeToUpdateInMillis;
    }

    /**
     * Creates the one shared controller lazily on the first call; every later call, including the
     * one inside playCompleteSong, returns the same object.
     */
    public static MediaPlayerController getInstance() {
        if (mediaPlayerController == null) {
            mediaPlayerController = new MediaPlayerController();
        }
        return mediaPlayerController;
    }



    /*
     *   This method check whether crossfading enabled or not.
     * */
    public boolean isEnableCrossFading() {
        return CROSSFADDING_ENABLE;
    }


    /*
     *   This method enabled and disabled crossfading at runtime.
     *   @boolean input parameter need to pass value true to enabled crossfading
     *   and need to pass value false to disabled crossfading
     * */
    public void setEnableCrossFading(boolean input) {
        this.CROSSFADDING_ENABLE = input;
    }


    /*
     * This is a getter method of the currentMedia player it gives the currentMediaPlayer.
     * */
    public MediaPlayer getCurrentMediaPlayer() {
        return currentMediaPlayer;
    }



    /*
     * The purpose of this method to set the current media player
     * */
    public void setCurrentMediaPlayer(MediaPlayer currentMediaPlayer) {
        this.currentMediaPlayer = currentMediaPlayer;
    }

    /*
     * This is a getter method of the NextMedia player it gives the nextMediaPlayer.
     * */
    public MediaPlayer getNextMediaPlayer() {
        return nextMediaPlayer;
    }


    /*
     * The purpose of this method to set the next media player
     * */
    public void setNextMediaPlayer(MediaPlayer nextMediaPlayer) {
        this.nextMediaPlayer = nextMediaPlayer;
    }

    /*
     * This is a getter method of the Previous Media player it gives   previousMediaPlayer.
     * */
    public MediaPlayer getPreviousMediaPlayer() {
        return previousMediaPlayer;
    }


    /*
     * The purpose of this method to set the previous media player
     * */
    public void setPreviousMediaPlayer(MediaPlayer previousMediaPlayer) {
        this.previousMediaPlayer = previousMediaPlayer;
    }


    /*
     * The purpose of this method to check whether the current or next media player instance is playing
     * */
    public boolean isPlaying() {
        // An IllegalStateException from either player, such as from one already released, ends the
        // check with false even if the other player is playing.
        boolean isPlaying = false;
        try {
            if (currentMediaPlayer != null && currentMediaPlayer.isPlaying()) {
                isPlaying = true;
            } else if (nextMediaPlayer != null && nextMediaPlayer.isPlaying()) {
                isPlaying = true;
            }
        } catch (IllegalStateException ex) {

        }
        return isPlaying;
    }

    /**
     * Pauses both players so a crossfade in progress halts as a whole; both calls share one try
     * block, so an exception from the current player skips the next one.
     */
    public void pause() {
        try {
            if (currentMediaPlayer != null) {
                currentMediaPlayer.pause();
            }

            if (nextMediaPlayer != null) {
                nextMediaPlayer.pause();
            }
            Logger.i(ApplicationController.getInstance().getContext(), "MediaController", " [" + this.getClass().getName() + "] [pause] " + Calendar.getInstance().getTime() + "pause");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops both players; a stopped MediaPlayer must be prepared again before it can start.
     */
    public void stop() {
        try {
            if (currentMediaPlayer != null) {
                currentMediaPlayer.stop();
            }

            if (nextMediaPlayer != null) {
                nextMediaPlayer.stop();
            }
            Logger.i(ApplicationController.getInstance().getContext(), "MediaController", " [" + this.getClass().getName() + "] [stop] " + Calendar.getInstance().getTime() + "stop");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Calls stop only when isPlaying reports a playing player; otherwise it does nothing.
     */
    public void stopMedia(){
        boolean isTrue= isPlaying();
        if (isTrue){
            stop();
        }else{
            return;
        }
    }

    /**
     * Sets the same gain on both players; a fade ramp still running overwrites it with its own
     * value on its next tick.
     */
    public void setVolume(float l, float r) {
        try {
            if (currentMediaPlayer != null) {
                currentMediaPlayer.setVolume(l, r);
            }
            if (nextMediaPlayer != null) {
                nextMediaPlayer.setVolume(l, r);
            }
            Logger.i(ApplicationController.getInstance().getContext(), "MediaController", " [" + this.getClass().getName() + "] [setVolume] " + Calendar.getInstance().getTime() + "setVolume leftvol=" + l + " rightvol=" + r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts both players together, so when a next player exists both songs resume at their
     * present volumes.
     */
    public void start() {
        try {
            if (currentMediaPlayer != null) {
                currentMediaPlayer.start();
            }

            if (nextMediaPlayer != null) {
                nextMediaPlayer.start();
            }
            Logger.i(ApplicationController.getInstance().getContext(), "MediaController", " [" + this.getClass().getName() + "] [start] " + Calendar.getInstance().getTime() + "start");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases only the current player and keeps the reference, so that player must not be used
     * again before createMediaPlayer or setCurrentMediaPlayer replaces it; the next player is
     * untouched.
     */
    public void release() {
        try {
            if (currentMediaPlayer != null) {
                currentMediaPlayer.release();
            }
            Logger.i(ApplicationController.getInstance().getContext(), "MediaController", " [" + this.getClass().getName() + "] [release] " + Calendar.getInstance().getTime() + "release");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the reference without releasing: songCompletion calls this after the same object
     * became the current player, so releasing it here would silence the new current song.
     */
    public void releaseNextMediaPlayer() {
        try {


            if (nextMediaPlayer != null) {
                nextMediaPlayer = null;
            }
            Logger.i(ApplicationController.getInstance().getContext(), "MediaController", " [" + this.getClass().getName() + "] [releaseNextMediaPlayer] " + Calendar.getInstance().getTime() + "releaseNextMediaPlayer");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Seeks both players to the same millisecond offset, which each player applies within its own
     * song.
     */
    public void seekTo(int msec) {
        try {
            if (currentMediaPlayer != null) {
                currentMediaPlayer.seekTo(msec);
            }

            if (nextMediaPlayer != null) {
                nextMediaPlayer.seekTo(msec);
            }

            Logger.i(ApplicationController.getInstance().getContext(), "MediaController", " [" + this.getClass().getName() + "] [seekTo] " + Calendar.getInstance().getTime() + "seekTo");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the current player and returns 0 when none exists.
     */
    public int getDuration() {
        int duration = 0;
        if (currentMediaPlayer != null) {
            duration = currentMediaPlayer.getDuration();
        }
        return duration;
    }


    /**
     * Reads only the current player, 0 when none exists; startCrossFading compares this value with
     * the song length.
     */
    public int getCurrentPosition() {
        int position = 0;
        if (currentMediaPlayer != null) {
            position = currentMediaPlayer.getCurrentPosition();
        }
        return position;
    }


    /**
     * Returns both players to the Idle state, after which a data source has to be set again before
     * preparing.
     */
    public void reset() {
        try {
            if (currentMediaPlayer != null) {
                currentMediaPlayer.reset();
            }
            if (nextMediaPlayer != null) {
                nextMediaPlayer.reset();
            }
            Logger.i(ApplicationController.getInstance().getContext(), "MediaController", " [" + this.getClass().getName() + "] [reset] " + Calendar.getInstance().getTime() + "reset");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAudioStreamType(int streamType) {
        if (currentMediaPlayer != null) {
            currentMediaPlayer.setAudioStreamType(streamType);
        }
    }

    private void setNextAudioStreamType(int streamType) {
        if (nextMediaPlayer != null) {
            nextMediaPlayer.setAudioStreamType(streamType);
        }
    }

    /**
     * Every failure is logged with the path and then swallowed; the caller gets no signal that the
     * source was not set.
     */
    public void setDataSource(String path) {
        if (currentMediaPlayer != null) {
            try {
                currentMediaPlayer.setDataSource(path);
            } catch (IllegalArgumentException e) {
                Logger.i(ApplicationController.getInstance().getContext(), "MediaController", " [" + this.getClass().getName() + "] [setDataSource] " + Calendar.getInstance().getTime() + "path==" + path + " traced error=" + e.getMessage());

                e.printStackTrace();
            } catch (SecurityException e) {
                Logger.i(ApplicationController.getInstance().getContext(), "MediaController", " [" + this.getClass().getName() + "] [setDataSource] " + Calendar.getInstance().getTime() + "path==" + path + " traced error=" + e.getMessage());

                e.printStackTrace();
            } catch (IllegalStateException e) {
                Logger.i(ApplicationController.getInstance().getContext(), "MediaController", " [" + this.getClass().getName() + "] [setDataSource] " + Calendar.getInstance().getTime() + "path==" + path + " traced error=" + e.getMessage());

                e.printStackTrace();
            } catch (IOException e) {
                Logger.i(ApplicationController.getInstance().getContext(), "MediaController", " [" + this.getClass().getName() + "] [setDataSource] " + Calendar.getInstance().getTime() + "path==" + path + " traced error=" + e.getMessage());

                e.printStackTrace();
            }
        }
    }

    /**
     * A null path is skipped silently, leaving the fresh next player without a source.
     */
    private void setNextDataSource(String path) {
        if (nextMediaPlayer != null && path != null) {
            try {
                nextMediaPlayer.setDataSource(path);
            } catch (IllegalArgumentException e) {
                Logger.i(ApplicationController.getInstance().getContext(), "MediaController", " [" + this.getClass().getName() + "] [setNextDataSource] " + Calendar.getInstance().getTime() + "path==" + path + " traced error=" + e.getMessage());

                e.printStackTrace();
            } catch (SecurityException e) {
                Logger.i(ApplicationController.getInstance().getContext(), "MediaController", " [" + this.getClass().getName() + "] [setNextDataSource] " + Calendar.getInstance().getTime() + "path==" + path + " traced error=" + e.getMessage());

                e.printStackTrace();
            } catch (IllegalStateException e) {
                Logger.i(ApplicationController.getInstance().getContext(), "MediaController", " [" + this.getClass().getName() + "] [setNextDataSource] " + Calendar.getInstance().getTime() + "path==" + path + " traced error=" + e.getMessage());

                e.printStackTrace();
            } catch (IOException e) {
                Logger.i(ApplicationController.getInstance().getContext(), "MediaController", " [" + this.getClass().getName() + "] [setNextDataSource] " + Calendar.getInstance().getTime() + "path==" + path + " traced error=" + e.getMessage());

                e.printStackTrace();
            }
        }
    }

    /**
     * Prepares in the background; when done, MediaPlayer calls the prepared listener, which for
     * the current player is the service set in createMediaPlayer.
     */
    public void prepareAsync() {
        try {
            if (currentMediaPlayer != null) {
                currentMediaPlayer.prepareAsync();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * For the next player the prepared callback is this controller's onPrepared, which starts the
     * crossfade.
     */
    private void prepareAsyncNext() {
        try {
            if (nextMediaPlayer != null) {
                nextMediaPlayer.prepareAsync();
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any existing current player is released first, so its resources are freed before its
     * replacement exists; the new player routes its four callbacks to the service.
     */
    public void createMediaPlayer(MSPlayService service) {
        try {
            if (currentMediaPlayer != null) {
                currentMediaPlayer.release();
                currentMediaPlayer = null;
            }

            if (currentMediaPlayer == null) {
                currentMediaPlayer = new MediaPlayer();
                currentMediaPlayer.setOnCompletionListener(service);
                currentMediaPlayer.setOnErrorListener(service);
                currentMediaPlayer.setOnPreparedListener(service);
                currentMediaPlayer.setOnSeekCompleteListener(service);
                // A freshly built player is already Idle, and reset keeps it there, ready for
                // setDataSource.
                currentMediaPlayer.reset();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the current player, detaches its listeners and drops it; destroyCurrentMediaPlayer,
     * by contrast, only drops the reference.
     */
    public void destroyMediaPlayer() {
        try {
            if (currentMediaPlayer != null) {
                currentMediaPlayer.release();
                currentMediaPlayer.setOnCompletionListener(null);
                currentMediaPlayer.setOnErrorListener(null);
                currentMediaPlayer.setOnPreparedListener(null);
                currentMediaPlayer.setOnSeekCompleteListener(null);
                currentMediaPlayer = null;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the reference without releasing the player or detaching its listeners.
     */
    public void destroyCurrentMediaPlayer() {
        try {
            if (currentMediaPlayer != null) {
                currentMediaPlayer = null;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like createMediaPlayer, but the listeners point at this controller, so its onPrepared drives
     * the fade once the next song is ready.
     */
    private void createNextMediaPlayer() {
        try {
            if (nextMediaPlayer != null) {
                nextMediaPlayer.release();
                nextMediaPlayer = null;
            }

            if (nextMediaPlayer == null) {
                nextMediaPlayer = new MediaPlayer();
                nextMediaPlayer.setOnCompletionListener(this);
                nextMediaPlayer.setOnErrorListener(this);
                nextMediaPlayer.setOnPreparedListener(this);
                nextMediaPlayer.setOnSeekCompleteListener(this);
                nextMediaPlayer.reset();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides releasing the next player, sets checkForCrossfade back to true when crossfading is
     * enabled, so the following song can crossfade again.
     */
    public void destroyNextMediaPlayer() {
        try {
            if (nextMediaPlayer != null) {
                nextMediaPlayer.release();
                nextMediaPlayer.setOnCompletionListener(null);
                nextMediaPlayer.setOnErrorListener(null);
                nextMediaPlayer.setOnPreparedListener(null);
                nextMediaPlayer.setOnSeekCompleteListener(null);
                nextMediaPlayer = null;
                if (isEnableCrossFading()) {
                    setCheckToCrossfade(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // this method is genrate next media player here for crossfading
    public void genrateNextMediaPlayer(String path) {
        // Order matters: a fresh Idle player, then its source, then asynchronous preparation whose
        // completion reaches onPrepared.
        createNextMediaPlayer();
        setNextDataSource(path);
        prepareAsyncNext();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        try {
            if (nextMediaPlayer != null) {
                nextMediaPlayer.start();
                fadeIn();
            }

            if (currentMediaPlayer != null) {
                fadeOut();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false means the error is not handled, so MediaPlayer then calls the completion
        // listener, which here releases the player.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        System.out.println("MediaPlayerController.onCompletion()");
        // Releases whichever player finished while this controller was still its listener, that is
        // a next player whose song ended before setListener handed it to the service.
        mp.release();
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    // set the listener to the next media player instance
    public void setListener(MSPlayService service) {
        try {
            if (nextMediaPlayer != null) {
                // After this, completion and error events of the next player go to the service,
                // which songCompletion relies on before promoting the player.
                nextMediaPlayer.setOnCompletionListener(service);
                nextMediaPlayer.setOnErrorListener(service);
                nextMediaPlayer.setOnPreparedListener(service);
                nextMediaPlayer.setOnSeekCompleteListener(service);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // set the listener to the current media player instance
    public void setListenerForCurrentSong(MSPlayService service) {
        try {
            if (currentMediaPlayer != null) {
                currentMediaPlayer.setOnCompletionListener(service);
                currentMediaPlayer.setOnErrorListener(service);
                currentMediaPlayer.setOnPreparedListener(service);
                currentMediaPlayer.setOnSeekCompleteListener(service);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Resets the countdown to the full fade length and schedules the first tick 100 ms ahead; the
     * start volume is read right after, still before that tick can run on this thread's handler.
     */
    private void fadeOut() {
        try {
            timefadeout = CROSSFADING_START_DURATION;
            fadeoutHander = new Handler();
            fadeoutHander.postDelayed(fadeoutRunnable, 100);

            deviceVolume = getDeviceVolume();
            volumefadeout = deviceVolume;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field initializers run in textual order during construction, so this queries the audio
     * service when the singleton is built; fadeIn and fadeOut refresh it before each ramp.
     */
    float deviceVolume = getDeviceVolume();
    private float timefadeout = CROSSFADING_START_DURATION;
    private float volumefadeout;
    /**
     * Each run lowers the current player's volume by deviceVolume / CROSSFADING_START_DURATION *
     * 100, counts timefadeout down by 10 and reschedules itself 100 ms later. With 7000 and a
     * device volume of 0.5 the step is 0.5 / 70, about 0.0071, so the volume drops below zero
     * after about 71 runs, roughly 7 s, while the countdown allows 700 runs.
     */
    private Runnable fadeoutRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (currentMediaPlayer != null) {

                    //Timer Decremet
                    timefadeout = timefadeout - 10;

                    //Volume Decrement
                    System.out.println("AK>> volume fade Out : " + volumefadeout);
                    // Once the volume is below zero it is no longer lowered, and that last value
                    // keeps being reapplied on each run.
                    if (volumefadeout >= 0) {
                        volumefadeout = volumefadeout - (deviceVolume / CROSSFADING_START_DURATION) * 100;
                    }
                    currentMediaPlayer.setVolume(volumefadeout, volumefadeout);

                    // condition to keep running above code until time end
                    if (timefadeout > 0) {
                        // Rescheduling stops when the countdown ends, when currentMediaPlayer is
                        // null, or when fadeoutHandler removes the pending run.
                        fadeoutHander.postDelayed(this, 100);
                    } else {
                        System.out.println("AK>> crossfading MediaPlayerController.fadeOut()");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * State of the single fade-in ramp, reset by each fadeIn call; counter only feeds the log
     * output.
     */
    float timeFadeIn = 0, volumeFadeIn = 0;
    int counter = 0;

    private void fadeIn() {
        try {
            timeFadeIn = 0;
            deviceVolume = getDeviceVolume();
            volumeFadeIn = 0;
            System.out.println("AK>> crossfading : OUT  >> deviceVolume : " + deviceVolume);
            counter = 0;
            final Handler fadeInHandler = new Handler();
            // The ramp is an anonymous runnable on a local handler, so fadeoutHandler cannot
            // cancel it; it ends itself once the next player is cleared or stops playing.
            fadeInHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (nextMediaPlayer != null && nextMediaPlayer.isPlaying()) {

                        //Timer Increment
                        timeFadeIn = timeFadeIn + 10;
                        System.out.println("AK>> timeFadeIn fade In : " + timeFadeIn + " counter :" + counter++);

                        //Volume Increment
                        System.out.println("AK>> volume fade In : " + volumeFadeIn);
                        // Raises the next player's volume by the same step as the fade-out,
                        // deviceVolume / 70 at 7000, so a device volume of 0.5 is reached after
                        // about 70 runs of 100 ms; the last step can overshoot by less than one
                        // step.
                        if (volumeFadeIn < deviceVolume) {
                            volumeFadeIn = volumeFadeIn + (deviceVolume / CROSSFADING_START_DURATION) * 100;
                            System.out.println("AK>> volume fade In : " + volumeFadeIn);
                        }
                        nextMediaPlayer.setVolume(volumeFadeIn, volumeFadeIn);


                        // condition to keep running above code until time end
                        if (timeFadeIn < CROSSFADING_START_DURATION) {
                            fadeInHandler.postDelayed(this, 100);

                        }
                    }

                }
            }, 100);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the music stream's level as a fraction of its maximum, for example 10 of 15 gives
     * about 0.67; any exception, such as having no context yet, gives full volume 1.
     */
    public float getDeviceVolume() {
        int currentVolume = 0;
        int maxVolume = 0;
        try {
            // The AudioManager is looked up once and then cached in the field.
            if (audioManager == null) {
                if (ApplicationController.getInstance() != null)
                    audioManager = (AudioManager) ApplicationController.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
            }
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i(ApplicationController.getInstance().getContext(), "MediaController", " [" + this.getClass().getName() + "] [getDeviceVolume] " + Calendar.getInstance().getTime() + " traced error=" + e.getMessage());
            return 1;

        }
        // The cast comes before the division; integer division would give 0 for any level below
        // maximum.
        return (float) currentVolume / maxVolume;
    }

    /*
     * This starts crossfading with the currently playing song: it checks the current position of the playing song
     *  and if position >= total duration - (crossfading time + 1 second) then prepares and plays the crossfaded song.
     * */
    public void startCrossFading() {
        try {
            // crossfading is done for house songs only, ads return from here
            // getAd_group_id ==  -1 indicate that song is house songs otherwise other value indicate its ad
            if (SongsController.getInstance().getCurrentlyPlayingSongDO() == null || SongsController.getInstance().getCurrentlyPlayingSongDO().getAd_group_id() != -1)
                return;

            // crossfading starts (CROSSFADING_START_DURATION + 1000) milliseconds before the end of the song

            // condition to check whether it is a time to start crossfading the song
            if (getCurrentPosition() >= (SongsController.getInstance().getCurrentlyPlayingSongDO().getDuration() * 1000) - (CROSSFADING_START_DURATION + 1000)) {
                try {
                    // isCheckToCrossfade() == true means crossfading has not been started yet for this song
                    if (isCheckToCrossfade() == true) {
                        System.out.println("AK>>inside crossfade first condition");
                        setCheckToCrossfade(false); // crossfading is started only once per song

                        // The next player is created only when SongsController has a song to fade
                        // into; getCrossFadedSong supplies its file path.
                        if (SongsController.getInstance().getNextSongToCrossFade() != null) {

                            // this line genrate next media player instance for crossfading
                            System.out.println("AK>> file path==" + SongsController.getInstance().getCrossFadedSong().getFilePath());
                            genrateNextMediaPlayer(SongsController.getInstance().getCrossFadedSong().getFilePath());
                            Logger.i(ApplicationController.getInstance().getContext(), "MediaController", " [" + this.getClass().getName() + "] [AK Crossfaded] " + Calendar.getInstance().getTime() + " crossfaded song=" + SongsController.getInstance().getCrossFadedSong().getMsNextSongDO().getId());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopCrossfading() {
        try {
            // A scheduled fade-out ends, so it cannot silence the current player. The next player
            // is handled only while it is actually playing; a prepared next player that was never
            // started is left in place.
            fadeoutHandler();
            // A playing next player is stopped before release and its listeners detached, and
            // SongsController clears its crossfaded song.
            if (nextMediaPlayer != null && nextMediaPlayer.isPlaying()) {
                nextMediaPlayer.stop();
                nextMediaPlayer.release();
                nextMediaPlayer.setOnCompletionListener(null);
                nextMediaPlayer.setOnErrorListener(null);
                nextMediaPlayer.setOnPreparedListener(null);
                nextMediaPlayer.setOnSeekCompleteListener(null);
                nextMediaPlayer = null;
                Logger.i(ApplicationController.getInstance().getContext(), "MediaController", " [" + this.getClass().getName() + "] [AK stopCrossfading] " + Calendar.getInstance().getTime() + "stopCrossfading");
                SongsController.getInstance().setCrossFadedSong(null);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }



    /*
       plays the upcoming song on a new player from the given position and makes it the current player
     */
    public void playCompleteSong(MSPlayService service, int seekTime) {
        System.out.println(">>AK>> playCompleteSong");
        MediaPlayer player = null;
        try {
            player = new MediaPlayer();
            player.setOnCompletionListener(service);
            player.setOnErrorListener(service);
            player.setOnPreparedListener(service);
            player.setOnSeekCompleteListener(service);

            // The new player takes the service as listener from the start, since on success it
            // becomes the current player.
            player.setDataSource(SongsController.getInstance().getUpComingSongFilePath("playCompleteSong"));
            // If setting the source, preparing or starting throws, the new player is released and
            // currentMediaPlayer is left as it was.
            checkCurrentSongStatus(SongsController.getInstance().getCurrentlyPlayingModel());

            // prepare is synchronous, so the calling thread blocks until the file is ready; the
            // new song is already playing when the old players are stopped below.
            player.prepare();
            player.seekTo(seekTime);
            player.start();
            // stop() also stops the next player if one exists, and the scheduled fade-out is
            // cancelled, so any crossfade in progress ends here too.
            MediaPlayerController.getInstance().stop();
            fadeoutHandler();
            destroyMediaPlayer();
            // destroyMediaPlayer released the old current player just before, so the swap does not
            // leave a released player as current.
            currentMediaPlayer = player;

            Logger.i(ApplicationController.getInstance().getContext(), "MediaController", " [" + this.getClass().getName() + "] [playCompleteSong] " + Calendar.getInstance().getTime() + "song to play completly==" + SongsController.getInstance().getCurrentlyPlayingModel());

        } catch (Exception ex) {
            ex.printStackTrace();
            // If the failure comes after the swap, such as from logging, the new player is already
            // current and is kept.
            if (player != null && player != currentMediaPlayer)
                player.release();
        }
    }


    public void checkCurrentSongStatus(DownloadedSongModel model) {
        try {
            // Both fields are cleared first, so a downloaded model, or one that throws, leaves no
            // stale refresh time.
            setNeedToUpdateSong(false);
            setTimeToUpdateInMillis(0);
            if (model.isDownloaded() == false) {
                setNeedToUpdateSong(true);
                float per = (float) model.getDownloadedSize() / model.getTotalSize();
                double duration = model.getMsNextSongDO().getDuration();
                // The playable part is the downloaded fraction of the song's length minus 5 s of
                // margin: 3 of 6 MB for a 240 s song gives 0.5 * 240000 - 5000 = 115000 ms.
                long timeToPlay = (long) (per * (duration * 1000) - 5000);
                setTimeToUpdateInMillis(timeToPlay);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Promotes the next player to current when the old song finishes during a crossfade; with
     * crossfading disabled nothing changes.
     */
    public void songCompletion(MSPlayService service) {
        try {
            if (isEnableCrossFading()) {
                if (nextMediaPlayer != null) {
                    // Full device volume completes the fade-in at once; the fade-in runnable then
                    // stops because releaseNextMediaPlayer clears nextMediaPlayer.
                    nextMediaPlayer.setVolume(getDeviceVolume(), getDeviceVolume()); // set the volume to next media player.
                }
                // The fade-out is cancelled before the swap, since its runnable works on whatever
                // currentMediaPlayer holds and would otherwise fade the new song.
                fadeoutHandler();
                setListener(service);   // set the listener to the next media player instance
                setCurrentMediaPlayer(getNextMediaPlayer());    // the next media player becomes the current media player
                releaseNextMediaPlayer();   //  clear the nextMediaPlayer reference

            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes only the pending fade-out run of the latest handler; the fade-in runnable is not
     * affected.
     */
    private void fadeoutHandler() {
        if (fadeoutHander != null) {
            fadeoutHander.removeCallbacks(fadeoutRunnable);
        }
    }
    /**
     * Title and artist held beside the player state; this class only stores and returns them.
     */
    private String songTitle = null;
    private String songArtist = null;

    public String getSongTitle() {
        return songTitle;
    }
    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public String getSongArtist() {
        return songArtist;
    }
    public void setSongArtist(String songArtist) {
        this.songArtist = songArtist;
    }
}
