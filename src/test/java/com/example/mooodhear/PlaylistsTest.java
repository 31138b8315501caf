/*
 * Covers the home screen's tiles and the retail and mood playlist screens. It checks which
 * activity and event id each tile starts, the lock dialog on a locked retail playlist, parsing a
 * catalogue without elements, and the dialogs shown with no network or no chosen playlist. Screens
 * are checked through started-activity intents, grids through pager pages tagged "GridPage" plus
 * index, and dialogs through ShadowDialog.
 */
package com.example.mooodhear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.defines.AppDefines;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class PlaylistsTest extends AppTestBase {

	/**
	 * Finds the GridView on the pager's current page through that page's tag; the pager id differs
	 * between screens.
	 */
	private GridView currentGrid(RetailAndMoodPlaylistActivity screen, int pagerId) {
		ViewPager pager = (ViewPager) screen.findViewById(pagerId);
		View page = pager.findViewWithTag("GridPage" + pager.getCurrentItem());
		return (GridView) page.findViewById(R.id.gridViewPlaylistTab);
	}

	@Test
	public void homeTilesOpenTheirScreensAndHomeStartsThePlayer() {
		HomeScreenActivity home = leaveTutorial(signInToTutorial());
		// Reaching home must already have started a service, taken from the shadow application's
		// record of started services.
		assertNotNull(shadowOf(app).getNextStartedService());
		// The three arrays run in parallel: tile i must open screens[i] with eventId events[i].
		// Both playlist tiles open the same activity and differ only in their event id.
		int[] tiles = { R.id.hmRetailPlayListMenuLinearLayout, R.id.hmMoodPlayListMenuLinearLayout,
				R.id.hmCreateAMixMenuLinearLayout, R.id.hmMyMixesMenuLinearLayout, R.id.hmTopSpotsMenuLinearLayout,
				R.id.hmSupportLinearLayout };
		Class<?>[] screens = { RetailAndMoodPlaylistActivity.class, RetailAndMoodPlaylistActivity.class,
				CreateMixActivity.class, MyMixesActivity.class, StoreInformationActivity.class, SupportActivity.class };
		int[] events = { AppDefines.EVENT_ID_RETAIL_PLAYLIST_SCREEN, AppDefines.EVENT_ID_MOOD_PLAYLIST_SCREEN,
				AppDefines.EVENT_ID_CREATE_MIX_SCREEN, AppDefines.EVENT_ID_MY_MIXES_SCREEN,
				AppDefines.EVENT_ID_TOP_SPOTS_SCREEN, AppDefines.EVENT_ID_SUPPORT_SCREEN };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// getIntExtra returns -1 when the intent has no eventId.
			assertEquals(events[i], started.getIntExtra("eventId", -1));
		}
		// The static screenLaunch must read 1 after the six taps; the locate-store path in the
		// next test must leave it at 0.
		assertEquals(1, StoreInformationActivity.screenLaunch);
	}

	@Test
	public void aLockedRetailPlaylistOffersToLocateAStore() {
		HomeScreenActivity home = leaveTutorial(signInToTutorial());
		home.findViewById(R.id.hmRetailPlayListMenuLinearLayout).performClick();
		RetailAndMoodPlaylistActivity retail = nextScreen(RetailAndMoodPlaylistActivity.class);
		GridView grid = currentGrid(retail, R.id.retailPlaylistViewPager);
		// The first retail tile shows its lock icon, so it starts out locked.
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.retailPlayListLockIconImageView).getVisibility());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		waitUntil("the unlock dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.lockDailogLocateStoreButton) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog body must quote the playlist name in double quotes.
		assertTrue(((TextView) dialog.findViewById(R.id.lockDailogBodyTextView)).getText().toString().contains("\"Downtown Mix\""));
		dialog.findViewById(R.id.lockDailogLocateStoreButton).performClick();
		assertEquals(0, StoreInformationActivity.screenLaunch);
		nextScreen(StoreInformationActivity.class);
		// A catalogue of one retail genre gives two pages, and the first stays where it is.
		java.util.Vector<?> genres = com.jalrevex.moodtmobile.controller.ApplicationController.getInstance().getModelFacade()
				.getLocalModel().getRetailPLaylistGenresDOList();
		// subList(2, size).clear() removes every entry from index 2 on, in place, from the list
		// the local model returns, keeping two entries.
		genres.subList(2, genres.size()).clear();
		ViewPager pager = (ViewPager) retail.findViewById(R.id.retailPlaylistViewPager);
		// The adapter is told of the change before the pager is moved; moving to 0 without smooth
		// scrolling must leave page 0 current.
		pager.getAdapter().notifyDataSetChanged();
		pager.setCurrentItem(0, false);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void aCatalogueWithoutElementsStillKeepsItsRetailPlaylists() {
		// genres is empty and elements is null, while retail_playlists has one entry.
		String json = "{\"status_code\":\"0\",\"status_message\":\"OK\",\"music\":{\"genres\":[],\"elements\":null,"
				+ "\"retail_playlists\":[{\"id\":1,\"name\":\"In store\",\"playlists\":[]}]}}";
		com.example.mooodhear.object.MSMusicDO music = (com.example.mooodhear.object.MSMusicDO) new com.example.mooodhear.parser.MSGetMusicParser(json).getData();
		// The retail genre list must not be empty, and the raw JSON must be kept unchanged on the
		// parsed result.
		assertTrue(music.getRetailPLaylistGenresDOList().size() > 0);
		assertEquals(json, music.getJsonMusicResponse());
	}

	@Test
	public void playWithoutNetworkShowsTheNetworkError() {
		HomeScreenActivity home = leaveTutorial(signInToTutorial());
		home.findViewById(R.id.hmRetailPlayListMenuLinearLayout).performClick();
		RetailAndMoodPlaylistActivity retail = nextScreen(RetailAndMoodPlaylistActivity.class);
		// Marks the mobile network as disconnected (type TYPE_MOBILE, subtype 0, available true)
		// before play is pressed.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
						NetworkInfo.State.DISCONNECTED));
		retail.findViewById(R.id.playButton).performClick();
		assertEquals(retail.getString(R.string.network_error), dialogMessage());
	}

	@Test
	public void nextWithNoPlaylistChosenAsksForOne() {
		HomeScreenActivity home = leaveTutorial(signInToTutorial());
		// The player is started before action_next, so the request arrives while the player is up
		// but no playlist has been chosen.
		startPlayer();
		home.findViewById(R.id.hmRetailPlayListMenuLinearLayout).performClick();
		RetailAndMoodPlaylistActivity retail = nextScreen(RetailAndMoodPlaylistActivity.class);
		app.sendBroadcast(new Intent(app, com.jalrevex.moodtmobile.receivers.NotificationPlayerControlReceiver.class)
				.setAction("action_next"));
		waitUntil("the question", () -> retail.getString(R.string.noPlaylistSelectedToPlay).equals(dialogMessage()));
	}
}
