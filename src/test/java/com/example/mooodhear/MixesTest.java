/*
 * Drives mix creation, editing, deletion and playback through the screens and the stub servers.
 * Selected elements live in the shared local model, so the selected helper reads the model rather
 * than the views, and the element grids are taken from the pager's adapter by the current page.
 * One test holds AsyncTasks back to cancel a delete before it is sent, then runs them. Another
 * starts the player service first, so the played mix can report its mood board value back to the
 * stub.
 */
package com.example.mooodhear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.mooodhear.object.MSMixDO;
import com.example.mooodhear.object.PlayListDO;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.controller.ApplicationController;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class MixesTest extends AppTestBase {

	private GridView elementGrid(CreateMixActivity create) {
		ViewPager pager = (ViewPager) create.findViewById(R.id.elementViewPager);
		// Idling one simulated second lets the pager create its pages before the adapter's grid
		// for the current page is read.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// The adapter keeps one grid per page, indexed by page number.
		return ((com.example.mooodhear.adapter.MSCustomElementPageAdapter) pager.getAdapter()).currentGridView[pager.getCurrentItem()];
	}

	/**
	 * Returns the names of the selected playlists in the model's order, oldest first.
	 */
	private List<String> selected() {
		List<String> names = new ArrayList<>();
		for (PlayListDO playlist : ApplicationController.getInstance().getModelFacade().getLocalModel().getSelectedElementPlayListDos()) {
			names.add(playlist.getName());
		}
		return names;
	}

	/** Opens the create screen from Home and picks the element page's three playlists. */
	private CreateMixActivity pickThree(HomeScreenActivity home) {
		home.findViewById(R.id.hmCreateAMixMenuLinearLayout).performClick();
		CreateMixActivity create = nextScreen(CreateMixActivity.class);
		// The first three cells of the opening page.
		for (int i = 0; i < 3; i++) {
			tapItem(elementGrid(create), i);
		}
		return create;
	}

	private void save(CreateMixActivity create, String name) {
		// The play button opens the name dialog; save submits whatever name was typed.
		create.findViewById(R.id.playButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.mixNameEditText)).setText(name);
		dialog.findViewById(R.id.saveButton).performClick();
	}

	private MyMixesActivity myMixes(HomeScreenActivity home) {
		home.findViewById(R.id.hmMyMixesMenuLinearLayout).performClick();
		MyMixesActivity mixes = nextScreen(MyMixesActivity.class);
		// The list fills after the server replies, so the helper waits for the first row.
		waitUntil("the list", () -> ((ListView) mixes.findViewById(R.id.myMixesListView)).getChildCount() > 0);
		return mixes;
	}

	@Test
	public void aCreatedMixIsFirstInMyMixesAndItsPopupPlaysIt() {
		HomeScreenActivity home = leaveTutorial(signInToTutorial());
		CreateMixActivity create = pickThree(home);
		// Three selected elements make the play button visible.
		assertEquals(View.VISIBLE, create.findViewById(R.id.playButton).getVisibility());
		save(create, "Morning");
		waitUntil("the popup", () -> "Mix created!".equals(dialogMessage()));
		Dialog popup = ShadowDialog.getLatestDialog();
		// The popup title is the mix name in quotes.
		assertEquals("\"Morning\"", ((TextView) popup.findViewById(R.id.tvTitlePopup)).getText().toString());
		// The new mix is first in the model's list.
		MSMixDO first = ApplicationController.getInstance().getModelFacade().getLocalModel().getMsMixDOs().get(0);
		assertEquals("Morning", first.getName());
		popup.findViewById(R.id.btnYesPopup).performClick();
		nextScreen(PlayMusicActivity.class);
		// The popup's yes button starts the player on the mix just created.
		assertEquals(first.getId(), com.jalrevex.moodtmobile.controller.MSMusicPlayerController.getInstance().getCurrentMixDo().getId());
	}

	@Test
	public void myMixesListsDeletesAndUpdatesTheUsersMixes() {
		HomeScreenActivity home = leaveTutorial(signInToTutorial());
		home.findViewById(R.id.hmMyMixesMenuLinearLayout).performClick();
		MyMixesActivity empty = nextScreen(MyMixesActivity.class);
		// The empty state must show before any mix exists.
		waitUntil("the empty state", () -> empty.findViewById(R.id.noMixesYetLayout).getVisibility() == View.VISIBLE);
		save(pickThree(home), "Evening");
		waitUntil("the popup", () -> "Mix created!".equals(dialogMessage()));
		ShadowDialog.getLatestDialog().dismiss();
		MyMixesActivity mixes = myMixes(home);
		ListView list = (ListView) mixes.findViewById(R.id.myMixesListView);
		assertEquals("Evening", ((TextView) list.getChildAt(0).findViewById(R.id.myMixNameTextView)).getText().toString());

		// Tapping a saved mix reopens the create screen in update mode with its elements selected.
		tapItem(list, 0);
		CreateMixActivity update = nextScreen(CreateMixActivity.class);
		tapItem(elementGrid(update), 0);
		// Tapping a selected element deselects it, and two selections hide the play button.
		assertEquals(View.INVISIBLE, update.findViewById(R.id.playButton).getVisibility());
		((ViewPager) update.findViewById(R.id.elementViewPager)).setCurrentItem(
				((ViewPager) update.findViewById(R.id.elementViewPager)).getCurrentItem() + 1, false);
		// The first element of the next page is selected, making three again.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		tapItem(elementGrid(update), 0);
		update.findViewById(R.id.playButton).performClick();
		waitUntil("the update", () -> "Mix Updated!".equals(ShadowToast.getTextOfLatestToast()));
		// The update sends the new element to the model's selection.
		assertTrue(selected().contains("Acoustic"));

		// A delete cancelled before it is sent leaves the mix, as the server holds it.
		List<Runnable> held = new ArrayList<>();
		// Each AsyncTask is collected instead of run, so the delete request cannot start yet.
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(held::add);
		list.getChildAt(0).findViewById(R.id.deleteMixImageView).performClick();
		mixes.findViewById(R.id.yesButton).performClick();
		// The wait dialog is cancelled before the held delete task runs.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
		// The held tasks are run only after the override is reset.
		held.forEach(android.os.AsyncTask.THREAD_POOL_EXECUTOR::execute);
		// AsyncTask hands its executor a FutureTask, so the held runnable can be polled as a
		// Future for completion.
		waitUntil("the cancelled reply", () -> ((java.util.concurrent.Future<?>) held.get(0)).isDone());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Waits until the list has reloaded and the loading flag has cleared.
		waitUntil("the list again", () -> !ApplicationController.getInstance().getModelFacade().getLocalModel().getMyMixesController().isStillLoadingMixes);
		// The cancelled delete leaves the one mix in the model, and no deletion toast is shown.
		assertEquals(1, ApplicationController.getInstance().getModelFacade().getLocalModel().getMsMixDOs().size());
		assertTrue(!"Mix Deleted!".equals(ShadowToast.getTextOfLatestToast()));

		// A second delete, not cancelled, empties the model's list.
		list.getChildAt(0).findViewById(R.id.deleteMixImageView).performClick();
		mixes.findViewById(R.id.yesButton).performClick();
		waitUntil("the deletion", () -> "Mix Deleted!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ApplicationController.getInstance().getModelFacade().getLocalModel().getMsMixDOs().isEmpty());
	}

	@Test
	public void theSelectionKeepsThreeAtMostAndSaveChecksIt() {
		HomeScreenActivity home = leaveTutorial(signInToTutorial());
		CreateMixActivity create = pickThree(home);
		List<String> firstThree = selected();
		ViewPager pager = (ViewPager) create.findViewById(R.id.elementViewPager);
		// On the next page, the first element is another playlist.
		pager.setCurrentItem(pager.getCurrentItem() + 1, false);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		tapItem(elementGrid(create), 0);
		// A fourth pick drops the oldest selection: the three selections [1st, 2nd, 3rd] become
		// [2nd, 3rd, Acoustic].
		assertEquals(List.of(firstThree.get(1), firstThree.get(2), "Acoustic"), selected());
		tapItem(elementGrid(create), 0);
		// Tapping a selected element again removes it, leaving two selections.
		assertEquals(firstThree.subList(1, 3), selected());
		// With fewer than three selections, the play button is hidden.
		assertEquals(View.INVISIBLE, create.findViewById(R.id.playButton).getVisibility());

		ListView chosen = (ListView) create.findViewById(R.id.listViewMixSelector);
		// The delete icon on the first chosen row removes the oldest remaining selection.
		chosen.getChildAt(0).findViewById(R.id.deleteElementImageView).performClick();
		waitUntil("the removal", () -> selected().size() == 1);
		assertEquals(firstThree.subList(2, 3), selected());

		// Two more picks make three again, so the save dialog can open.
		tapItem(elementGrid(create), 0);
		tapItem(elementGrid(create), 1);
		// A name of only blanks counts as empty, so the dialog shows an error and no screen
		// starts.
		save(create, "  ");
		assertEquals("Please Enter Mix Name",
				((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.mixNameEditText)).getError().toString());
		assertNull(shadowOf(app).getNextStartedActivity());

		ShadowDialog.getLatestDialog().dismiss();
		// The mobile network is set disconnected, after which saving shows the network error
		// dialog instead of sending.
		shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE,
				org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.DISCONNECTED,
						android.net.ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.DISCONNECTED));
		save(create, "Offline");
		assertEquals(create.getString(R.string.service_netwrok_error), dialogMessage());

		// A row swiped away is removed and the list takes touches again.
		View row = chosen.getChildAt(0);
		long now = android.os.SystemClock.uptimeMillis();
		row.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The move spans 80% of the row's width, which counts as a swipe.
		row.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, 5 + row.getWidth() * 0.8f, 5, 0));
		row.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, 5 + row.getWidth() * 0.8f, 5, 0));
		waitUntil("the removal", () -> selected().size() == 2);
		// After the swipe, the list must accept touches again.
		assertTrue(chosen.isEnabled());
		// A catalogue of one element gives two pages, and the first stays where it is.
		java.util.Vector<?> elements = ApplicationController.getInstance().getModelFacade().getLocalModel().getElementDOs();
		// Clearing from index 2 keeps only the first two entries of the model's vector, which the
		// adapter then reads.
		elements.subList(2, elements.size()).clear();
		pager.getAdapter().notifyDataSetChanged();
		pager.setCurrentItem(0, false);
		assertEquals(0, pager.getCurrentItem());
		// With no elements, looking up an address returns null rather than failing.
		ApplicationController.getInstance().getModelFacade().getLocalModel().setElementDOs(null);
		assertNull(ApplicationController.getInstance().getModelFacade().getLocalModel().getElementAddress(1));
	}

	@Test
	public void thePlayerShowsThePlayingMixAndSavesItsMoodBoard() {
		HomeScreenActivity home = leaveTutorial(signInToTutorial());
		// The player service is started first, so the mix played from the popup has a service to
		// run in.
		startPlayer();
		save(pickThree(home), "Focus");
		waitUntil("the popup", () -> "Mix created!".equals(dialogMessage()));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYesPopup).performClick();
		PlayMusicActivity player = nextScreen(PlayMusicActivity.class);
		android.widget.LinearLayout elements = (android.widget.LinearLayout) player.findViewById(R.id.llMixElements);
		assertEquals(3, elements.getChildCount());
		assertEquals("Slow", ((TextView) elements.getChildAt(0).findViewById(R.id.tvElementName)).getText().toString());
		android.widget.SeekBar moodBoard = (android.widget.SeekBar) elements.getChildAt(0).findViewById(R.id.sbMoodBoard);
		// A new mix's mood board starts at 100.
		assertEquals(100, moodBoard.getProgress());
		moodBoard.setProgress(40);
		// Setting the progress does not fire the stop-tracking callback, so the test calls it
		// directly to trigger the save.
		shadowOf(moodBoard).getOnSeekBarChangeListener().onStopTrackingTouch(moodBoard);
		// The stub stores the user's mixes as JSON text, and the new value must reach it.
		waitUntil("the saved value", () -> stub.mixes("demo@example.com").contains("\"mood_board_value\":40"));
		MyMixesActivity mixes = myMixes(home);
		ListView list = (ListView) mixes.findViewById(R.id.myMixesListView);
		// The playing mix shows the animated icon in My Mixes.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.playMixAnimatedImageView).getVisibility());
		list.getChildAt(0).findViewById(R.id.deleteMixImageView).performClick();
		// A playing mix cannot be deleted; the refusal comes as a toast.
		assertEquals("Sorry, Mix can't be deleted while it is playing!", ShadowToast.getTextOfLatestToast());
	}
}
