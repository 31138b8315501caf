/*
 * Covers the store list, its row buttons, and check-in through the music meter, which listens to
 * the microphone for a store's signal. The location is set through the shadow LocationManager and
 * the microphone through ShadowAudioRecord, whose source is cleared after each test. AsyncTask
 * timing is controlled through ShadowPausedAsyncTask's executor override. A check-in unlocks the
 * Downtown Mix retail playlist, which the tests then find unlocked on the retail screen or
 * announced on return to it.
 */
package com.example.mooodhear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.mooodhear.crossfade.MediaPlayerController;
import com.jalrevex.moodpresence.PresenceSignal;
import com.jalrevex.moodtmobile.activity.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class StoresTest extends AppTestBase {

	/** The device is near the Harbour store. */
	private void standAtTheHarbour() {
		LocationManager locations = app.getSystemService(LocationManager.class);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		// These coordinates reappear in the directions link as saddr with six decimals.
		here.setLatitude(39.7510);
		here.setLongitude(-89.7010);
		shadowOf(locations).simulateLocation(here);
	}

	private StoreInformationActivity stores(HomeScreenActivity home) {
		home.findViewById(R.id.hmTopSpotsMenuLinearLayout).performClick();
		StoreInformationActivity stores = nextScreen(StoreInformationActivity.class);
		// Waits until the list shows two rows, the number of stores these tests expect.
		waitUntil("the stores", () -> ((ListView) stores.findViewById(R.id.lvStores)).getChildCount() == 2);
		return stores;
	}

	private String storeName(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.tvStoreName)).getText().toString();
	}

	/** The microphone hears a store's signal, one frame over and over. */
	private void hear(short[] frame) {
		// The source serves every AudioRecord until clearSource. position lives in the source, so
		// the frame keeps looping across reads instead of restarting on each call.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			private int position;

			@Override
			public int readInShortArray(short[] audioData, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) {
					// position++ % frame.length wraps around: with a frame of 4 samples and size 6
					// from position 0, it copies indices 0, 1, 2, 3, 0, 1.
					audioData[offset + i] = frame[position++ % frame.length];
				}
				return size;
			}
		});
	}

	/** Opens the first store's top-up, the music meter, while the microphone hears the frame. */
	private MusicMeterActivity meterAtFirstStore(StoreInformationActivity stores, short[] heard) {
		ListView list = (ListView) stores.findViewById(R.id.lvStores);
		tapItem(list, 0);
		// The source is set before the meter opens, so recording hears the frame from its first
		// read.
		hear(heard);
		list.getChildAt(0).findViewById(R.id.topHereLayout).performClick();
		return nextScreen(MusicMeterActivity.class);
	}

	@After
	public void quiet() {
		// Clears the audio source so a frame set in one test does not carry into another.
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void theNearestStoresComeFirstAndOpenTheirButtons() {
		standAtTheHarbour();
		StoreInformationActivity stores = stores(leaveTutorial(signInToTutorial()));
		ListView list = (ListView) stores.findViewById(R.id.lvStores);
		// Standing at the Harbour coordinates must put Harbour first, ahead of Downtown.
		assertEquals("Harbour Store", storeName(list, 0));
		assertEquals("Downtown Store", storeName(list, 1));

		tapItem(list, 1);
		View row = list.getChildAt(1);
		// Only the tapped row shows its hidden panel; row 0 stays GONE.
		assertEquals(View.VISIBLE, row.findViewById(R.id.belowHiddenLayout).getVisibility());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.belowHiddenLayout).getVisibility());

		row.findViewById(R.id.getDeals).performClick();
		assertEquals("10% off all headphones", dialogMessage());
		// btnYesPopup confirms the dialog, and the link it opens is read from the next started
		// activity's data.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYesPopup).performClick();
		assertEquals("https://deals.example/downtown", shadowOf(app).getNextStartedActivity().getDataString());

		row.findViewById(R.id.getInteractive).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYesPopup).performClick();
		assertEquals("https://mix.example/downtown", shadowOf(app).getNextStartedActivity().getDataString());

		row.findViewById(R.id.getDirectionLayout).performClick();
		Intent directions = shadowOf(app).getNextStartedActivity();
		// The link must end with the device position at six decimals, then the store's position;
		// the full string serves as the failure message.
		assertTrue(directions.getDataString(), directions.getDataString().endsWith("saddr=39.751000,-89.701000&daddr=39.7990,-89.6440"));

		row.findViewById(R.id.topHereLayout).performClick();
		nextScreen(MusicMeterActivity.class);
	}

	@Test
	public void hearingAStoresSignalChecksInAndUnlocksItsPlaylist() {
		HomeScreenActivity home = leaveTutorial(signInToTutorial());
		// frame(4242) is the signal the first store's check-in must recognise.
		MusicMeterActivity meter = meterAtFirstStore(stores(home), PresenceSignal.frame(4242));
		waitUntil("the unlock", () -> "Playlist \"Downtown Mix\" is unlocked !!".equals(ShadowToast.getTextOfLatestToast()));
		meter.finish();

		startPlayer();
		home.findViewById(R.id.hmRetailPlayListMenuLinearLayout).performClick();
		RetailAndMoodPlaylistActivity retail = nextScreen(RetailAndMoodPlaylistActivity.class);
		ViewPager pager = (ViewPager) retail.findViewById(R.id.retailPlaylistViewPager);
		GridView grid = (GridView) pager.findViewWithTag("GridPage" + pager.getCurrentItem()).findViewById(R.id.gridViewPlaylistTab);
		// After the check-in, the first retail tile no longer shows the lock icon.
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.retailPlayListLockIconImageView).getVisibility());
		tapItem(grid, 0);
		retail.findViewById(R.id.playButton).performClick();
		PlayMusicActivity player = nextScreen(PlayMusicActivity.class);
		waitUntil("the store's playlist", () -> MediaPlayerController.getInstance().isPlaying()
				&& "Voices".equals(((TextView) player.findViewById(R.id.tvSongTitle)).getText().toString()));
	}

	@Test
	public void noSignalEndsInTheNotDetectedDialog() {
		HomeScreenActivity home = leaveTutorial(signInToTutorial());
		// A new short array is all zeros, so the microphone hears silence for the whole frame
		// length.
		MusicMeterActivity meter = meterAtFirstStore(stores(home), new short[PresenceSignal.FRAME]);
		// After 31 seconds of looper time without a match, the not-detected dialog must be
		// showing, and confirming it must finish the meter.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
		assertEquals(meter.getString(R.string.signal_not_detected), dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYesPopup).performClick();
		assertTrue(meter.isFinishing());
	}

	@Test
	public void checkingInFromALockedPlaylistLeadsBackToItUnlocked() {
		HomeScreenActivity home = leaveTutorial(signInToTutorial());
		home.findViewById(R.id.hmRetailPlayListMenuLinearLayout).performClick();
		RetailAndMoodPlaylistActivity retail = nextScreen(RetailAndMoodPlaylistActivity.class);
		ViewPager pager = (ViewPager) retail.findViewById(R.id.retailPlaylistViewPager);
		GridView grid = (GridView) pager.findViewWithTag("GridPage" + pager.getCurrentItem()).findViewById(R.id.gridViewPlaylistTab);
		tapItem(grid, 0);
		waitUntil("the unlock dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.lockDailogLocateStoreButton) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.lockDailogLocateStoreButton).performClick();
		StoreInformationActivity stores = nextScreen(StoreInformationActivity.class);
		waitUntil("the stores", () -> ((ListView) stores.findViewById(R.id.lvStores)).getChildCount() == 2);
		MusicMeterActivity meter = meterAtFirstStore(stores, PresenceSignal.frame(4242));
		// As on a device, the stores screen is back before the catalogue that the check-in reloads arrives.
		List<Runnable> held = new ArrayList<>();
		// Tasks submitted once the meter is finishing are held; tasks submitted before that run on
		// the normal pool.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			if (meter.isFinishing()) {
				held.add(task);
			} else {
				AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
			}
		});
		waitUntil("the check-in", meter::isFinishing);
		// Resuming the stores screen before the held tasks run puts the catalogue reply after that
		// screen is back.
		returnTo(stores);
		ShadowPausedAsyncTask.overrideExecutor(null);
		held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
		// The stores screen must then close itself, and the resumed retail screen must show the
		// unlock text in the msgTextView of the toast's custom view.
		waitUntil("the way back", stores::isFinishing);
		returnTo(retail);
		waitUntil("the unlock animation", () -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
				&& "Playlist \"Downtown Mix\" is unlocked !!".equals(
						((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msgTextView)).getText().toString()));
	}

	@Test
	public void whileTheServerFailsTheDealsAreAskedForAFewTimesOnly() {
		HomeScreenActivity home = leaveTutorial(signInToTutorial());
		// After sign-in, the service URL is moved to port 1 on the loopback address, so requests
		// from the stores screen fail there.
		android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(com.example.mooodhear.common.Preference.KEY_SERVICE_URL, "http://127.0.0.1:1/api/v1/").commit();
		java.util.concurrent.atomic.AtomicInteger requests = new java.util.concurrent.atomic.AtomicInteger();
		// Counts each AsyncTask submitted, of any kind, then runs it on the normal pool.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			requests.incrementAndGet();
			AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
		});
		home.findViewById(R.id.hmTopSpotsMenuLinearLayout).performClick();
		nextScreen(StoreInformationActivity.class);
		long end = System.currentTimeMillis() + 2000;
		// Waits two seconds of wall time before restoring the executor.
		waitUntil("two seconds", () -> System.currentTimeMillis() > end);
		ShadowPausedAsyncTask.overrideExecutor(null);
		// Fewer than 15 tasks in two seconds shows that the failing requests are not repeated
		// without bound; the count is the failure message.
		assertTrue(String.valueOf(requests.get()), requests.get() < 15);
	}
}
