/*
 * Sets up the playlist screen: initialize inflates the layout into the base body, finds the view
 * pager, creates a MyMixesController, stores it in the local model and asks it to load all mixes,
 * then attaches a mood-playlist page adapter. Touching the info field shows help text as the
 * field's error popup. A single Handler hides the popup 2 seconds later by running the Runnable
 * built in the constructor. currentEditText records which field currently shows the popup.
 */
package com.example.mooodhear;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.example.mooodhear.adapter.MSCustomProgramPageAdapter;
import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.common.MSActivityStack;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.controller.MyMixesController;
import com.jalrevex.moodtmobile.model.LocalModel;

/**
 *
 * This is Playlist screen activity.
 *
 */
public class MoodPLaylistActivity extends BaseActivity{

    /**
     * Built once in the constructor so that the same instance can be removed from popUpHandler
     * before each repost.
     */
    private Runnable popUpDismissRunnable;
    private EditText currentEditText;
    /**
     * Created lazily on the first help popup.
     */
    private Handler popUpHandler;
    private LocalModel localModel;


    private RelativeLayout mainBodyLayout;
    private MSCustomProgramPageAdapter customMoodPlayListAdapter;
    private ViewPager moodPlaylistViewPager;
    private EditText infoIcon;

    public MoodPLaylistActivity()
	{
        popUpDismissRunnable = new Runnable() {

            @Override
            public void run() {

                hideHelpStripIfOpen();
            }
        };
	}

	@Override
	public void initialize()
	{
        System.out.println("MoodPLaylistActivity : initialize");
        activityName = MoodPLaylistActivity.class.getName();

        mainBodyLayout = (RelativeLayout) inflater.inflate(R.layout.new_mood_playlist_layout, null);
        llBody.addView(mainBodyLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        initViews();
        // Must run before loadMyMixes, which dereferences localModel.
        localModel = ApplicationController.getInstance().getModelFacade().getLocalModel();
        loadMyMixes();
        setAdapterToViewPager();

        infoIcon = (EditText) llBody.findViewById(R.id.infoIcon);
        infoIcon.bringToFront();
        // Returning false leaves the touch unconsumed, so the EditText still handles it. Each
        // touch event (down, move, up) shows the popup again and restarts the timer.
        infoIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                showHelpStripOnSongDetail(infoIcon, "Overhead music shall be put to mute while playing music from App.Overhead music shall resume upon pause or logout.");
                return false;
            }
        });


	}

	private void loadMyMixes()
    {
        // A new controller is made on every initialize and replaces whatever the local model held.
        // MyMixesActivity later registers itself with the controller stored here.
        MyMixesController myMixesController = new MyMixesController(this);
        localModel.setMyMixesController(myMixesController);
        localModel.getMyMixesController().loadAllMixRequest();
    }

	private void initViews() {
        moodPlaylistViewPager = (ViewPager) findViewById(R.id.programViewPager);
    }

    @Override
    public void destroyActivity() {
        this.finish();
    }


    @Override
    protected void addToStack() {

        MSActivityStack.getInstance().addToStack(MoodPLaylistActivity.class.getName(), this);
    }

    private void setAdapterToViewPager() {
        if(customMoodPlayListAdapter == null)
            customMoodPlayListAdapter = new MSCustomProgramPageAdapter(this, AppConstants.TYPE_MOOD_PLAYLIST);
        moodPlaylistViewPager.setAdapter(customMoodPlayListAdapter);
    }

    private void showHelpStripOnSongDetail(final EditText currentEditText, String contentDescription)
    {
        this.currentEditText = currentEditText;

        // A null icon shows the text in the error popup without the default error drawable.
        this.currentEditText.setError(contentDescription, null);
        // The first call creates the handler. Later calls cancel the pending dismissal, so
        // repeated touches restart the 2000 ms countdown instead of stacking several dismissals.
        if(popUpHandler==null)
            popUpHandler = new Handler();
        else
            popUpHandler.removeCallbacks(popUpDismissRunnable);
        popUpHandler.postDelayed(popUpDismissRunnable, 2000);

    }

    public void hideHelpStripIfOpen()
    {
        // Does nothing when the popup was never shown or is already cleared.
        if(currentEditText!=null && currentEditText.getError()!=null)
        {
            currentEditText.clearFocus();
            currentEditText.setError(null);
        }
    }
}
