/*
 * Drives the music player end to end under Robolectric: each test signs in, opens the mood
 * playlists and taps a grid tile. It then checks playback through the MediaPlayerController and
 * SongsController singletons, the play screen's title view, the foreground notification and
 * toasts. Time moves forward by idling the main looper for set durations. playMoodPlaylist must
 * run first in a test, because it also sets the service field that the notification and whole-file
 * tests read. Skips and song endings are tested only after waitForQueue, so the next song is
 * already downloaded.
 */
package com.example.mooodhear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.mooodhear.crossfade.MediaPlayerController;
import com.example.mooodhear.crossfade.SongsController;
import com.example.mooodhear.services.MSPlayService;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.controller.MSMusicPlayerController;
import com.jalrevex.moodtmobile.receivers.NotificationPlayerControlReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

public class PlayerTest extends AppTestBase {

	/**
	 * Set by playMoodPlaylist from startPlayer, and null until a test has called it.
	 */
	private MSPlayService service;

	/**
	 * pageOffset picks a pager page relative to the current one, and position is used as the child
	 * index, the position and the item id given to performItemClick. With (0, 0) the first tile of
	 * the current page is tapped, and the play screen that the tap opens is returned.
	 */
	private PlayMusicActivity playMoodPlaylist(int pageOffset, int position) {
		HomeScreenActivity home = leaveTutorial(signInToTutorial());
		service = startPlayer();
		home.findViewById(R.id.hmMoodPlayListMenuLinearLayout).performClick();
		RetailAndMoodPlaylistActivity mood = nextScreen(RetailAndMoodPlaylistActivity.class);
		ViewPager pager = (ViewPager) mood.findViewById(R.id.programViewPager);
		// Pages are found by their tag "GridPage" plus pager index. A page that is not found gives
		// null here, and the next line then throws.
		View page = pager.findViewWithTag("GridPage" + (pager.getCurrentItem() + pageOffset));
		GridView grid = (GridView) page.findViewById(R.id.gridViewPlaylistTab);
		grid.performItemClick(grid.getChildAt(position), position, position);
		return nextScreen(PlayMusicActivity.class);
	}

	/** Waits until three songs are downloaded ahead and no download runs. */
	private void waitForQueue() {
		waitUntil("the downloads ahead", () -> SongsController.getInstance().getNumberOfSongInQueue() == 3
				&& SongsController.getInstance().getCurrentDownloadingSong() == null);
	}

	/**
	 * Passes only when the player is playing and the title view shows exactly this title, so a
	 * title left over from the previous song does not satisfy it.
	 */
	private void waitForSong(PlayMusicActivity player, String title) {
		waitUntil(title + " to play", () -> MediaPlayerController.getInstance().isPlaying()
				&& title.equals(((TextView) player.findViewById(R.id.tvSongTitle)).getText().toString()));
	}

	@Test
	public void aMoodPlaylistPlaysItsSongsAndSkipPlaysTheNext() {
		PlayMusicActivity player = playMoodPlaylist(0, 0);
		waitForSong(player, "First Light");
		// The first song must be stored in the app's files directory under MoodHearSongs, with
		// exactly the byte count that the stub serves.
		assertTrue(new File(app.getFilesDir(), "MoodHearSongs/1.mp3").length() == stubs.ServiceStub.SONG_BYTES);
		// Cover art counts as loaded only once the image view holds a BitmapDrawable, not another
		// drawable type or none.
		waitUntil("the cover art", () -> ((android.widget.ImageView) player.findViewById(R.id.ivCoverArt)).getDrawable()
				instanceof android.graphics.drawable.BitmapDrawable);
		// Next is pressed only once three songs are queued and no download runs, so the skip has a
		// downloaded song to move to.
		waitForQueue();
		player.findViewById(R.id.nextButton).performClick();
		// A skip from First Light leads to Velvet, while a song that ends on its own leads to Slow
		// River, as theNextSongPlaysWhenOneEnds shows.
		waitForSong(player, "Velvet");
	}

	/**
	 * Delivers action to NotificationPlayerControlReceiver as an explicit broadcast, then idles
	 * the main looper so the receiver and any work it posts run before the caller asserts.
	 */
	private void notificationButton(String action) {
		app.sendBroadcast(new Intent(app, NotificationPlayerControlReceiver.class).setAction(action));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void theNotificationShowsTheSongAndItsButtonsControlThePlayer() {
		PlayMusicActivity player = playMoodPlaylist(0, 0);
		waitForSong(player, "First Light");
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertEquals("First Light", notification.extras.getString(Notification.EXTRA_TITLE));
		// A channel at IMPORTANCE_NONE would not show the notification, so the channel's
		// importance must rank above it.
		assertTrue(app.getSystemService(android.app.NotificationManager.class).getNotificationChannel(notification.getChannelId())
				.getImportance() > android.app.NotificationManager.IMPORTANCE_NONE);
		// action_play_pause toggles, so two presses pause and then resume.
		notificationButton("action_play_pause");
		assertFalse(MediaPlayerController.getInstance().isPlaying());
		notificationButton("action_play_pause");
		assertTrue(MediaPlayerController.getInstance().isPlaying());
		waitForQueue();
		notificationButton("action_next");
		waitForSong(player, "Velvet");
		notificationButton("action_finish");
		// After action_finish, the next stopped service recorded by the shadow application must be
		// MSPlayService.
		assertEquals(MSPlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		stopPlayer();
		// The log is cleared so that only lines written after the call state change are searched.
		org.robolectric.shadows.ShadowLog.clear();
		shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setCallState(android.telephony.TelephonyManager.CALL_STATE_RINGING);
		// With the player stopped, a ringing call must leave no log line starting with "Starting
		// CallStateChange".
		assertFalse(org.robolectric.shadows.ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("Starting CallStateChange")));
	}

	@Test
	public void thePlayerPausesResumesAndGoesSixtySecondsOn() {
		PlayMusicActivity player = playMoodPlaylist(0, 0);
		waitForSong(player, "First Light");
		// The first click pauses and the second resumes, and each click is awaited before the next
		// one.
		player.findViewById(R.id.playPauseButton).performClick();
		waitUntil("the pause", () -> !MediaPlayerController.getInstance().isPlaying());
		player.findViewById(R.id.playPauseButton).performClick();
		waitUntil("the resume", () -> MediaPlayerController.getInstance().isPlaying());
		int before = MediaPlayerController.getInstance().getCurrentPosition();
		player.findViewById(R.id.forwardButton).performClick();
		// Idling runs the main-thread work from the forward click, so the position read next must
		// be at least 60000 ms past before.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(MediaPlayerController.getInstance().getCurrentPosition() >= before + 60000);
	}

	@Test
	public void theNextSongPlaysWhenOneEnds() {
		PlayMusicActivity player = playMoodPlaylist(0, 0);
		waitForSong(player, "First Light");
		waitForQueue();
		// 185 seconds of looper time is taken to be past the end of First Light, after which the
		// queued Slow River must play.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(185));
		waitForSong(player, "Slow River");
	}

	@Test
	public void anUnknownMediaErrorMovesOnToTheNextSongOnce() {
		PlayMusicActivity player = playMoodPlaylist(0, 0);
		waitForSong(player, "First Light");
		waitForQueue();
		// The shadow invokes the current player's error listener with MEDIA_ERROR_UNKNOWN and
		// extra 0.
		shadowOf(MediaPlayerController.getInstance().getCurrentMediaPlayer()).invokeErrorListener(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		waitForSong(player, "Slow River");
		// Five more seconds with the title unchanged shows that the error moved on only once, not
		// on to the song after Slow River.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("Slow River", ((TextView) player.findViewById(R.id.tvSongTitle)).getText().toString());
	}

	private boolean skipLimitShown() {
		// The newest toast is compared with the skip limit text exactly, so any change in wording
		// fails this check.
		return "You have reached the skip limit. Please wait a while before skipping again.".equals(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSkipLimitShowsTheServersMessage() {
		PlayMusicActivity player = playMoodPlaylist(0, 0);
		waitForSong(player, "First Light");
		// Six skips must succeed; the seventh click after the loop must be refused with the skip
		// limit toast.
		for (int skip = 0; skip < 6; skip++) {
			waitForQueue();
			// The song object is captured by reference before the click, so the wait can tell a
			// new object from the same one.
			Object playing = MSMusicPlayerController.getInstance().getNextSongDO();
			player.findViewById(R.id.nextButton).performClick();
			// Waits for a different song object and for playback, so each skip completes before
			// the next one is counted.
			waitUntil("skip " + skip, () -> MSMusicPlayerController.getInstance().getNextSongDO() != playing
					&& MediaPlayerController.getInstance().isPlaying());
		}
		waitForQueue();
		player.findViewById(R.id.nextButton).performClick();
		waitUntil("the skip limit", this::skipLimitShown);
	}

	@Test
	public void aPartlyDownloadedSongHandsOverToTheWholeFile() {
		PlayMusicActivity player = playMoodPlaylist(0, 0);
		waitForSong(player, "First Light");
		com.example.mooodhear.crossfade.DownloadedSongModel playing = SongsController.getInstance().getCurrentlyPlayingModel();
		// Marks the playing song as half downloaded, so the controller treats it as a partial
		// file.
		playing.setDownloaded(false);
		playing.setDownloadedSize(playing.getTotalSize() / 2);
		MediaPlayerController controller = MediaPlayerController.getInstance();
		controller.checkCurrentSongStatus(playing);
		// For this half-downloaded song the controller must schedule the handover 85000 ms ahead.
		assertEquals(85000, controller.getTimeToUpdateInMillis());
		// At 80 s the 85000 ms mark has not yet come, but the controller must already flag that
		// the song needs updating.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(80));
		assertTrue(controller.isNeedToUpdateSong());
		// Once the file is marked whole, 8 more seconds (88 s in all) pass the 85000 ms mark. The
		// flag must clear, and play must go on from at least 85000 ms, so the whole file picks up
		// where the partial one was.
		playing.setDownloaded(true);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertFalse(controller.isNeedToUpdateSong());
		assertTrue(controller.isPlaying());
		assertTrue(controller.getCurrentPosition() >= 85000);
	}

	/** Plays First Light into its crossfade, the next song fading in while it fades out. */
	private MediaPlayerController intoTheCrossfade() {
		PlayMusicActivity player = playMoodPlaylist(0, 0);
		waitForSong(player, "First Light");
		waitForQueue();
		android.media.AudioManager audio = app.getSystemService(android.media.AudioManager.class);
		// Music volume is set to the maximum so that the fading player's volume has room to drop
		// and be measured.
		audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC), 0);
		// 175 seconds is taken to be inside First Light's crossfade, and this is confirmed by the
		// next player already playing.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(175));
		MediaPlayerController controller = MediaPlayerController.getInstance();
		assertTrue(controller.getNextMediaPlayer() != null && controller.getNextMediaPlayer().isPlaying());
		return controller;
	}

	/** Nothing lowers the playing song's volume any further. */
	private void assertSteadyVolume(MediaPlayerController controller) {
		// The first second lets pending volume steps run. After that, the left volume read here
		// must not change over the following two seconds.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		float volume = shadowOf(controller.getCurrentMediaPlayer()).getLeftVolume();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(volume, shadowOf(controller.getCurrentMediaPlayer()).getLeftVolume(), 0f);
	}

	@Test
	public void aStoppedCrossfadeLeavesThePlayingVolume() {
		MediaPlayerController controller = intoTheCrossfade();
		// Stopping the crossfade must end the fade-out of the current player.
		controller.stopCrossfading();
		assertSteadyVolume(controller);
	}

	@Test
	public void aWholeFileTakingOverDuringACrossfadeKeepsItsVolume() {
		MediaPlayerController controller = intoTheCrossfade();
		// Hands over to the whole file at the current position in the middle of the crossfade; the
		// new current player must not keep fading.
		controller.playCompleteSong(service, controller.getCurrentPosition());
		assertSteadyVolume(controller);
	}

	@Test
	public void aResumedDownloadThatGetsTheWholeFileKeepsOneCopy() throws Exception {
		byte[] song = new byte[3000];
		// (byte) i wraps every 256, so the 3000 bytes run 0..127, -128..127 and so on, and any
		// shifted or doubled range shows in the comparison.
		for (int i = 0; i < song.length; i++) {
			song[i] = (byte) i;
		}
		// A server that ignores the range and always sends the whole file.
		com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		// Each request, whatever Range it asks for, gets status 200 and all 3000 bytes.
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, song.length);
			exchange.getResponseBody().write(song);
			exchange.close();
		});
		server.start();
		File partial = new File(app.getFilesDir(), "partial.mp3");
		// The local file starts with the first 1000 bytes, as a download that stopped partway
		// would leave it.
		java.nio.file.Files.write(partial.toPath(), java.util.Arrays.copyOf(song, 1000));
		// The downloader resumes from a 1000-byte file but gets the whole 3000 bytes back. The
		// file must then hold them once, not 1000 + 3000 = 4000 bytes.
		new com.example.mooodhear.filedownload.FileDownloader("http://127.0.0.1:" + server.getAddress().getPort() + "/", partial.getPath(), 0,
				1048576, app).download();
		// Port 0 let the system pick a free port, which is read back from getAddress above; the
		// server is stopped before the file is checked.
		server.stop(0);
		org.junit.Assert.assertArrayEquals(song, java.nio.file.Files.readAllBytes(partial.toPath()));
	}
}
