package com.example.mooodhear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.mooodhear.crossfade.MediaPlayerController;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.controller.MSMusicPlayerController;

import org.junit.Test;

import java.io.File;

public class PlayerTest extends AppTestBase {

	private PlayMusicActivity playMoodPlaylist(int pageOffset, int position) {
		HomeScreenActivity home = leaveTutorial(signInToTutorial());
		startPlayer();
		home.findViewById(R.id.hmMoodPlayListMenuLinearLayout).performClick();
		RetailAndMoodPlaylistActivity mood = nextScreen(RetailAndMoodPlaylistActivity.class);
		ViewPager pager = (ViewPager) mood.findViewById(R.id.programViewPager);
		View page = pager.findViewWithTag("GridPage" + (pager.getCurrentItem() + pageOffset));
		GridView grid = (GridView) page.findViewById(R.id.gridViewPlaylistTab);
		grid.performItemClick(grid.getChildAt(position), position, position);
		return nextScreen(PlayMusicActivity.class);
	}

	private void waitForSong(PlayMusicActivity player, String title) {
		waitUntil(title + " to play", () -> MediaPlayerController.getInstance().isPlaying()
				&& title.equals(((TextView) player.findViewById(R.id.tvSongTitle)).getText().toString()));
	}

	@Test
	public void aMoodPlaylistPlaysItsSongsAndSkipPlaysTheNext() {
		PlayMusicActivity player = playMoodPlaylist(0, 0);
		waitForSong(player, "First Light");
		assertTrue(new File(app.getFilesDir(), "MoodHearSongs/1.mp3").length() == stubs.ServiceStub.SONG_BYTES);
		player.findViewById(R.id.nextButton).performClick();
		waitForSong(player, "Velvet");
	}
}
