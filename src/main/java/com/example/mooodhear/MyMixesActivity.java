/*
 * Shows the user's mixes in a list. initialize registers this activity with the MyMixesController
 * held in the local model, finds the views, wires the create-mix click, attaches the list adapter,
 * and fades the list in after 500 ms. If the list is empty and no load is running, it also
 * schedules loadAllMixRequest one second later. The controller's isStillLoadingMixes flag is
 * shared state: it drives the progress views and blocks duplicate requests. onResume and onStop
 * widen and shrink the create-mix button. destroyActivity and onDestroy unregister the activity
 * from the controller.
 */
package com.example.mooodhear;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.mooodhear.adapter.NewMyMixesListViewAdapter;
import com.example.mooodhear.common.MSActivityStack;
import com.example.mooodhear.object.MSMixDO;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.controller.MSMusicPlayerController;
import com.jalrevex.moodtmobile.defines.AppDefines;
import com.jalrevex.moodtmobile.model.LocalModel;

import java.util.Vector;

/**
 * MyMixesActivity class is Screen for Showing all the MyMixes container items
 * to the user.
 */
public class MyMixesActivity extends BaseActivity {

	// Views
	private RelativeLayout mainBodyLayout;
	/**
	 * Stays GONE until the delayed fade-in in initialize or a refresh.
	 */
	private ListView myMixesListView;
	

	// MyMixes Adapter
	public NewMyMixesListViewAdapter newMyMixesAdapter;

	// Loading indicator for Mixes
	public ProgressBar mixLoadingProgressBar;
	public TextView loadingProgressTextView;
	
	// Create A Mix bottom bar Layout
	private LinearLayout createMixLinearLayout; 

	// If there are no mixes to the user
	private RelativeLayout noMixesYetLayout; 
	/**
	 * Nulled by freeInstances, so it is usable only between initialize and onDestroy.
	 */
	private LocalModel localModel;
    public RelativeLayout createAMixBottomBar;

    public RelativeLayout myMixesLayoutContainer;

    private MSMusicPlayerController msMusicPlayerController;

    public RelativeLayout deleteDailogLayoutContainer;
	
	/**
	 * initialize() : Initializes the contents screen and setup views.
	 */
	@Override
	public void initialize() {

        activityName = MyMixesActivity.class.getName();
        ApplicationController.getInstance().SetCurrentActivity(this);
        mainBodyLayout = (RelativeLayout) inflater.inflate(R.layout.new_my_mixes_layout, null);
        llBody.addView(mainBodyLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        localModel = ApplicationController.getInstance().getModelFacade().getLocalModel();
        // Requires a controller already stored in the local model, as
        // MoodPLaylistActivity.loadMyMixes does. Otherwise getMyMixesController returns null here.
        localModel.getMyMixesController().setMyMixesActivity(this);
        msMusicPlayerController = MSMusicPlayerController.getInstance();

        initViews();
        setClickListenersToViews();
        showLoadingProgressIfMixesIsLoadingInBackground();
        // The adapter must be attached before getAllMixes, which reads the list's item count to
        // decide whether to load.
        setAdapterToTheListView();
        getAllMixes();
        new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {

				animateListViewFadeIn(myMixesListView);
			}
		}, 500);
		
	}

	/**
	 * initViews(): Initializes all views and object
	 *              for the MyMixesActivity screen.
	 */
	private void initViews() {

		myMixesListView = (ListView) findViewById(R.id.myMixesListView);
		myMixesListView.setVisibility(View.GONE); // By default This list view is Hidden
		
		noMixesYetLayout = (RelativeLayout) findViewById(R.id.noMixesYetLayout);
		noMixesYetLayout.setVisibility(View.GONE); // By default This layout is Hidden
		
		createAMixBottomBar = (RelativeLayout) findViewById(R.id.createAMixBottomBar);
		createMixLinearLayout = (LinearLayout) findViewById(R.id.createMixLinearLayout);
		
		mixLoadingProgressBar = (ProgressBar) findViewById(R.id.mixLoadingProgress);
		loadingProgressTextView = (TextView) findViewById(R.id.loadingMixesTextView);

        myMixesLayoutContainer = (RelativeLayout) findViewById(R.id.myMixesLayout);
        deleteDailogLayoutContainer = (RelativeLayout) findViewById(R.id.dailogLayout);
	}

	/**
	 * setClickListenersToViews() : Set click listener to various
	 *                              views in the MyMixesActivity
	 *                              screen.
	 */
	private void setClickListenersToViews() {

		createMixLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
		
				handleCreateMixButnClick();
			}
		});
	}

	/**
	 * showLoadingProgressIfMixesIsLoadingInBackground() : If the mixes are loading this
	 *                                                     method will show progress for
	 *                                                     the same.
	 */
	public void showLoadingProgressIfMixesIsLoadingInBackground() {

		// The progress bar and its text simply mirror the controller's loading flag.
		if(localModel.getMyMixesController().isStillLoadingMixes) {
			mixLoadingProgressBar.setVisibility(View.VISIBLE);
			loadingProgressTextView.setVisibility(View.VISIBLE);
		}
		else {
			mixLoadingProgressBar.setVisibility(View.GONE);
			loadingProgressTextView.setVisibility(View.GONE);
		}
	}

	public void hideLoadingProgressBar() {
		mixLoadingProgressBar.setVisibility(View.GONE);
		loadingProgressTextView.setVisibility(View.GONE);
	}

	/**
	 * setAdapterToTheListView() : Sets the custom adapter to the
	 *                             My Mixex ListView.
	 */
	private void setAdapterToTheListView() {

		if(newMyMixesAdapter == null)
			newMyMixesAdapter = new NewMyMixesListViewAdapter(this,myMixesListView);
		myMixesListView.setAdapter(newMyMixesAdapter);
		myMixesListView.setOnItemClickListener(newMyMixesAdapter);
	}

	/**
	 * refreshMyMixesListView(): refresh the MyMixesListView Adapter.
	 */
    public void refreshMyMixesListView() {


        // Order matters: the adapter is refreshed, the list fades in, and then
        // checkIfNoMixesArePresent may hide the list again.
        newMyMixesAdapter.refreshAdapter();

        animateListViewFadeIn(myMixesListView);

        checkIfNoMixesArePresent();
    }

    /**
     * Outcomes: a null vector leaves the placeholder hidden. An empty vector hides the list and
     * shows the placeholder. A non-empty vector leaves the list's visibility unchanged.
     */
    private void checkIfNoMixesArePresent() {
		noMixesYetLayout.setVisibility(View.GONE);
		Vector<MSMixDO> msMixDOs = localModel.getMsMixDOs();
		if(msMixDOs!=null && msMixDOs.isEmpty()) {
			myMixesListView.setVisibility(View.GONE);
			noMixesYetLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

        // Points the singleton player controller back at this activity every time the screen
        // returns to the foreground.
        msMusicPlayerController.setActivity(this);
        showLoadingProgressIfMixesIsLoadingInBackground();
        // Full-width button while visible. onStop shrinks it back to wrap content.
        setCreateMixButtonParams(true);
	}

    @Override
    public void destroyActivity() {
        this.finish();
        // Unregisters so the controller stops holding this activity after finish.
        localModel.getMyMixesController().setMyMixesActivity(null);
    }

    @Override
	protected void addToStack() {
		MSActivityStack.getInstance().addToStack(MyMixesActivity.class.getName(), this);
	}
	
	/**
	 * getAllMixes(): Requests all the mixes available for the user.
	 */
	private void getAllMixes() {

		// Example: when the list has 0 rows and no load is in flight, the flag is set to true,
		// progress is shown, and the request runs 1000 ms later. When rows exist or a load is
		// already running, nothing happens.
		if(myMixesListView.getCount()== 0 && !localModel.getMyMixesController().isStillLoadingMixes) {

			localModel.getMyMixesController().isStillLoadingMixes = true;
            showLoadingProgressIfMixesIsLoadingInBackground();

			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {

                    try {
                        localModel.getMyMixesController().loadAllMixRequest();
                    } catch(Exception e) {
                        if (localModel != null) {
                            localModel.createLogger("e", "Exception", getClass().getName(), "getAllMixes", "", e.getMessage());
                        }
                        localModel.getMyMixesController().isStillLoadingMixes = false;
                        hideLoadingProgressBar();
                    }
				}
			}, 1 * 1000);
		}
	}
	
	/**
	 * handleCreateMixButnClick() : Handles all the task when user clicks on "Create A Mix" button.
	 */
	private void handleCreateMixButnClick() {

		// The application controller opens the create-mix screen from the event id. The slide
		// animation then applies to that transition.
		applicationController.handleEvent(AppDefines.EVENT_ID_CREATE_MIX_SCREEN);
        overridePendingTransition(R.anim.left_to_right_in, R.anim.right_to_left_out);
	}

	@Override
	public void onBackPressed() {

        /**
         *	onBackPressed if the isDeleteDailogShown boolean is true
         *	making delete dailog to false.If not makes normal
         */

        if(NewMyMixesListViewAdapter.isDeleteDailogShown) {

            newMyMixesAdapter.onNoButtonClick();
        }
        else {

            super.onBackPressed();
        }
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();

        freeInstances();

    }

    private void freeInstances() {
        try {
            // The catch keeps onDestroy from failing if the model or controller is unavailable.
            // The error is logged instead.
            localModel.getMyMixesController().setMyMixesActivity(null);;
        } catch(Exception e) {
            e.printStackTrace();
            if (localModel != null) {
                localModel.createLogger("e", "Exception", getClass().getName(), "freeInstances", "", e.getMessage());
            }
        }

        // References are dropped after unregistering. Later calls that use localModel would
        // therefore fail.
        localModel = null;
        applicationController = null;
        myMixesLayoutContainer = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        setCreateMixButtonParams(false);
    }

    /**
     * Example: expand true gives a MATCH_PARENT width and expand false gives WRAP_CONTENT. Height
     * is WRAP_CONTENT in both cases. The new params carry no RelativeLayout rules, so they replace
     * any placement rules the view had.
     */
    private void setCreateMixButtonParams(boolean expand) {

        RelativeLayout.LayoutParams layoutParams = null;
        if (expand) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }

        createMixLinearLayout.setLayoutParams(layoutParams);
    }

}
