/*
 * Builds the create-or-edit mix screen inside the base activity's body: a view pager of elements
 * above a list of the elements chosen so far, both fed from the LocalModel selection list and a
 * CreateAndUpdateMixController. initialize runs a fixed order: views, then the mode from the
 * intent, the mix object, the controller, the indicators, the adapters and the listeners.
 * performElementButnClick and resetData rebuild the pager, the red indicators and the list from
 * the model's current selection. The play button opens a naming dialog in add mode or calls
 * updateMix in update mode, while the inner SwipeOnListViewManager lets a list row be swiped away
 * and removed through the controller.
 */
package com.example.mooodhear;

import android.content.Intent;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.example.mooodhear.adapter.MSCustomElementPageAdapter;
import com.example.mooodhear.adapter.NewCreateMixElementSelectedListViewAdapter;
import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.common.MSActivityStack;
import com.example.mooodhear.common.Preference;
import com.example.mooodhear.controles.CustomDialog;
import com.example.mooodhear.object.MSMixDO;
import com.example.mooodhear.object.PlayListDO;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.controller.CreateAndUpdateMixController;
import com.jalrevex.moodtmobile.controller.MSMusicPlayerController;
import com.jalrevex.moodtmobile.model.LocalModel;

import java.util.ArrayList;
import java.util.HashMap;

public class CreateMixActivity extends BaseActivity
{
	
	/**
	 * Duration in milliseconds of a full swipe animation; onActionUp scales it by the part of the
	 * width the row still has to travel.
	 */
	private static final int SWIPE_DURATION = 250;
	/**
	 * The mode is read from the ACTION_MODE_FOR_CREATE_A_MIX_SCREEN intent extra, and add is the
	 * default when the extra is absent.
	 */
	private static final byte MODE_ADD_TO_DO = 2;
	private static final byte MODE_UPDATE_TO_DO = 1;
	
	private ImageView playButton;
	private ImageView[] elementSelectedImageView;
	/**
	 * Starts as add and is replaced in initialize by the intent extra whenever an intent is
	 * present.
	 */
	private byte actionMode = MODE_ADD_TO_DO;
	private RelativeLayout mainBodyLayout;
	
	public MSCustomElementPageAdapter customCreateAMixAdapter ;
	
	private LocalModel localModel;
	private ApplicationController applicationController;
	
	private MSMusicPlayerController msMusicPlayerController;
	
	/**
	 * The mix being edited. In add mode only a model mix whose id is -1 is kept, otherwise it is
	 * null; in update mode it is the model's current mix, which resetMixDoToLoacalModel writes
	 * back to the model on back press.
	 */
	private MSMixDO msMixDO = null;
	
	private ViewPager createAMixViewPager;
	private ListView selectedElementsListView;
	private TextView mixTitle;
	
	private CreateAndUpdateMixController createMixScreenController;
	private EditText mixNameEditText;
	
	/**
	 * Lets the first time three indicators are shown in update mode leave the save button hidden;
	 * any later arrival at three makes it visible.
	 */
	private boolean isFirstTimeAnimating = false;
	
	/**
	 * Selection size seen at the previous indicator update; a larger new size means an element was
	 * added and the drop animation may play.
	 */
	int previous = 0;
	boolean showAnim = false;
	
	/**
	 * Set once a row drag passes the touch slop; shared by the touch listener and onActionUp, and
	 * cleared only when the row's end animation finishes.
	 */
	private boolean mSwiping = false;
	
	/**
	 * Blocks a second ACTION_DOWN while one row is pressed; cleared on ACTION_UP and
	 * ACTION_CANCEL.
	 */
	private boolean mItemPressed = false;
	
	/**
	 * Filled by animateRemoval with the top pixel of every other visible row, keyed by the
	 * adapter's item id.
	 */
	private HashMap<Long, Integer> mItemIdTopMap = new HashMap<Long, Integer>();
	
	/**
	 * Created once by setAndUpdateListViewElementSelected; the play button listener reads its
	 * isDeleteAnimationInProgress, so it must exist before the first click.
	 */
	private NewCreateMixElementSelectedListViewAdapter newCreateMixElementSelectedListViewAdapter;
	
	
	/**
	 * Order matters: the controller needs msMixDO, which needs the mode from the intent; the
	 * indicator update needs the views and the controller; and the pager adapter is built with
	 * both the controller and the list view.
	 */
	@Override
	public void initialize() 
	{
		activityName = CreateMixActivity.class.getName();
		mainBodyLayout = (RelativeLayout) inflater.inflate(R.layout.new_create_mix_layout, null);
		llBody.addView(mainBodyLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		
		localModel = ApplicationController.getInstance().getModelFacade().getLocalModel();
		
		msMusicPlayerController = MSMusicPlayerController.getInstance();
		
		
		applicationController = ApplicationController.getInstance();
		applicationController.SetCurrentActivity(this);
		
		
		initViews();
		Intent lIntent = getIntent();
		if(null != lIntent)
		{
			actionMode = lIntent.getByteExtra(AppConstants.ACTION_MODE_FOR_CREATE_A_MIX_SCREEN, MODE_ADD_TO_DO);
		}
		setMixDo();
		createMixScreenController = new CreateAndUpdateMixController(msMixDO, this);
		createMixScreenController.initialize();
		// Passing false shows the starting selection without the drop animation. For example,
		// opening in update mode with three elements sets isFirstTimeAnimating and leaves the
		// button hidden.
		updateRedElementSelectedIndicator(false);
		checkIfUpdateMix();
		setAdapterToViewPager();
		setClickListeners();
		setAndUpdateListViewElementSelected();
		setUpAnimationOnViewPager();
	}
	
	
	
	/**
	 * In update mode this relies on msMixDO being non-null for the title, and it swaps the icon to
	 * save and hides the button until a later change shows it.
	 */
	private void checkIfUpdateMix()
	{
		if(actionMode == MODE_UPDATE_TO_DO)
		{
			mixTitle.setText(msMixDO.getName());
			playButton.setImageResource(R.drawable.ms_save_icon);
			playButton.setVisibility(View.INVISIBLE);
		}
		
	}
	
	
	/**
	 * In add mode an unfinished mix is carried over only when the model's current mix has id -1;
	 * any other id, or no mix, gives the controller null.
	 */
	private void setMixDo()
	{
		if(actionMode == MODE_ADD_TO_DO)
		{
			MSMixDO currentMixDO = localModel.getMyCurrentMixDO();
			if(currentMixDO != null)
			{
				if(currentMixDO.getId() == -1)
					msMixDO = currentMixDO;
				else
					msMixDO = null;
			}
			else
			{
				msMixDO = null;
			}
		}
		else if(actionMode == MODE_UPDATE_TO_DO)
		{
			msMixDO = localModel.getMyCurrentMixDO();
		}
	}
	
	
	
	
	private void initViews() 
	{
		createAMixViewPager = (ViewPager) findViewById(R.id.elementViewPager);
		selectedElementsListView = (ListView) findViewById(R.id.listViewMixSelector);
		playButton = (ImageView) findViewById(R.id.playButton);
		mixTitle = (TextView) findViewById(R.id.elementTitle);
		initRedElementIndicators();
		
	}
	
	private void initRedElementIndicators() 
	{
		// Three slots, one per element, which matches the three cases the indicator switch shows.
		elementSelectedImageView = new ImageView[3];
		elementSelectedImageView[0] = (ImageView) findViewById(R.id.element1SelectedImageView);
		elementSelectedImageView[1] = (ImageView) findViewById(R.id.element2SelectedImageView);
		elementSelectedImageView[2] = (ImageView) findViewById(R.id.element3SelectedImageView);
		
	}
	
	
	private void setAdapterToViewPager() 
	{	
		if(customCreateAMixAdapter == null)
		{
			customCreateAMixAdapter = new MSCustomElementPageAdapter(this, selectedElementsListView, createMixScreenController);
		}
		
		createAMixViewPager.setAdapter(customCreateAMixAdapter);
		// Opens on the middle element with a smooth scroll, for example 7 elements give 7 / 2 = 3.
		setPositionToViewPager((localModel.getElementDOs().size() / 2), true);
		
	}
	
	/**
	 * Any exception from the pager is logged through localModel and not rethrown; after onDestroy
	 * has nulled localModel it is dropped silently.
	 */
	public void setPositionToViewPager(int currentItem, boolean flag)
	{
		try
		{
			createAMixViewPager.setCurrentItem(currentItem, flag);
		}
		catch(Exception e)
		{
			if(localModel != null)
			{
				localModel.createLogger("e", "Exception", getClass().getName(), "setPositionToViewPager", "", e.getMessage());
			}
		}
	}
	
	
	private void setClickListeners() 
	{
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) 
			{
				// A click counts only while the button is visible and no row delete animation is
				// running.
				if(playButton.getVisibility() == View.VISIBLE && !newCreateMixElementSelectedListViewAdapter.isDeleteAnimationInProgress)
				{
					if(actionMode == MODE_ADD_TO_DO)
					{
						performPlayButClick();
					}
					else if(actionMode == MODE_UPDATE_TO_DO)
					{
						performUpdateMixClick();
					}
				}
			}
		});
		
	}
	
	
	@Override
	public void destroyActivity()
	{
		finish();
	}
	
	@Override
	protected void addToStack() 
	{
		MSActivityStack.getInstance().addToStack(CreateMixActivity.class.getName(), CreateMixActivity.this);
	}
	
	/**
	 * Called after the selection changes; passing true lets a newly added indicator drop in.
	 */
	public void performElementButnClick()
	{
		customCreateAMixAdapter.refreshList();
		updateRedElementSelectedIndicator(true);
		setAndUpdateListViewElementSelected();
	}
	
	
	
	private void performPlayButClick() 
	{
		showCustomDialogToSaveMix();
	}
	
	private void performUpdateMixClick()	
	{
		createMixScreenController.updateMix();
	}
	
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Re-points the shared player controller at this activity on every resume, including a
		// return from another screen.
		msMusicPlayerController.setActivity(this);
	}
	
	
	/**
	 * Takes one of View.VISIBLE, INVISIBLE or GONE.
	 */
	public void setVisibilityToUpdateBut(int flag)	
	{
		playButton.setVisibility(flag);
	}
	
	
	
	// Shows one red indicator per selected element; the play/save button appears only once three are selected.
	private void updateRedElementSelectedIndicator(boolean showAnim)
	{
		
		// Example: previous 1, size 2 and showAnim true animate the second indicator; a removal
		// from 2 to 1 gives false, so nothing animates. A size outside 0 to 3 matches no case and
		// leaves the views as they were.
		int size = localModel.getSelectedElementPlayListDos().size();
		
		if (size > previous) {
			this.showAnim = true;
		} else {
			this.showAnim = false;
		}
		
		// A caller passing false suppresses the animation even when the selection grew.
		if(!showAnim){
			this.showAnim=false;
		}
		previous = size;
		
		switch(size)
		{
		case 0:
			elementSelectedImageView[0].setVisibility(View.GONE);
			elementSelectedImageView[1].setVisibility(View.GONE);
			elementSelectedImageView[2].setVisibility(View.GONE);
			
			
			playButton.setVisibility(View.INVISIBLE);
			
			break;
			
		case 1:
			
			
			elementSelectedImageView[0].setVisibility(View.VISIBLE);
			appearAnimation(elementSelectedImageView[0]);
			elementSelectedImageView[1].setVisibility(View.GONE);
			elementSelectedImageView[2].setVisibility(View.GONE);
			
			
			playButton.setVisibility(View.INVISIBLE);
			break;
			
		case 2:
			elementSelectedImageView[0].setVisibility(View.VISIBLE);
			elementSelectedImageView[1].setVisibility(View.VISIBLE);
			appearAnimation(elementSelectedImageView[1]);
			elementSelectedImageView[2].setVisibility(View.GONE);
			
			// At two elements the controller's fade animation is run on the button, which is then
			// kept invisible.
			createMixScreenController.fadeInFadeOutAnimation(playButton, false, 600);
			playButton.setVisibility(View.INVISIBLE);
			break;
			
		case 3:
			elementSelectedImageView[0].setVisibility(View.VISIBLE);
			elementSelectedImageView[1].setVisibility(View.VISIBLE);
			elementSelectedImageView[2].setVisibility(View.VISIBLE);
			appearAnimation(elementSelectedImageView[2]);
			
			// Example in update mode: opening with 3 keeps the button hidden, removing one hides
			// it, and adding one back makes it visible.
			if(!isFirstTimeAnimating && actionMode == MODE_UPDATE_TO_DO )
			{
				isFirstTimeAnimating = true;
			}
			else
			{
				if(playButton.getVisibility() == View.INVISIBLE)
					playButton.setVisibility(View.VISIBLE);
			}
			
			break;
		}
	}
	
	
	
	/**
	 * Reads the showAnim field, so it only animates after updateRedElementSelectedIndicator has
	 * set that field for the current change.
	 */
	private void appearAnimation(View view) {
		
		 if(showAnim)
			 view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.drop_anim ));
		
	}

	
	/**
	 * The adapter is built once with the model's selection list and the swipe touch listener;
	 * later calls pass it the current list to refresh.
	 */
	private void setAndUpdateListViewElementSelected() 
	{
		ArrayList<PlayListDO> userSelectedElements = localModel.getSelectedElementPlayListDos();
		if(newCreateMixElementSelectedListViewAdapter == null)
		{
			SwipeOnListViewManager listViewManager = new SwipeOnListViewManager();
			newCreateMixElementSelectedListViewAdapter = new NewCreateMixElementSelectedListViewAdapter(this,userSelectedElements, listViewManager.mTouchListener,
					createMixScreenController,selectedElementsListView);
					selectedElementsListView.setAdapter(newCreateMixElementSelectedListViewAdapter);
		}
		else
		{
			newCreateMixElementSelectedListViewAdapter.refreshList(userSelectedElements);
		}
		
	
	}
	
	
	/**
	 * The dialog is the stored display width minus 40 pixels wide, for example 320 - 40 = 280 when
	 * no width has been stored.
	 */
	private void showCustomDialogToSaveMix() 
	{
		View lDialogView = getLayoutInflater().inflate(R.layout.editable_alert_dialog_layout, null);
		final CustomDialog lCustomDialog = new CustomDialog(this,
				lDialogView,
				new Preference(this).getIntFromPreference(
						Preference.DEVICE_DISPLAY_WIDTH,
						320) - 40,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT, true);

		lCustomDialog.setCancelable(true);
		lCustomDialog.setCanceledOnTouchOutside(false);
		
		mixNameEditText = (EditText) lDialogView.findViewById(R.id.mixNameEditText);
		
		// The delayed post runs on the main thread after this method returns, so the keyboard is
		// requested once show() below has been called.
		mixNameEditText.postDelayed(new Runnable()
		{
			
			@Override
			public void run() 
			{
				showSoftKeyBoard(mixNameEditText) ;
			}
		}, 50);
		
		Button lOkButton = (Button) lDialogView.findViewById(R.id.saveButton);
		Button lCancelButton = (Button) lDialogView.findViewById(R.id.CANCEL);
		
		lOkButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				// The rule is checked again at save time: with fewer than three elements the
				// dialog closes with a toast and nothing is sent.
				if(localModel.getSelectedElementPlayListDos().size() > 2)
				{
					hideSoftKeyBoard(mixNameEditText);
					String mixName = mixNameEditText.getText().toString().trim();
					onSaveClick(mixName, lCustomDialog);
				}
				else
				{
					Toast.makeText(CreateMixActivity.this, "Please Select Three Elements First !!", Toast.LENGTH_SHORT).show();
					lCustomDialog.dismiss();
				}
				
			}
		});
		lCancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				lCustomDialog.dismiss();
				hideSoftKeyBoard(mixNameEditText);
			}
		});

		lCustomDialog.show();
	}
	
	
	/**
	 * The caller has already trimmed the name, so a blank name only sets an error and keeps the
	 * dialog open. Otherwise the controller's temp mix is named, the request is logged and sent,
	 * and the dialog is closed.
	 */
	private void onSaveClick(String mixName,CustomDialog lCustomDialog)
	{
		if(!mixName.equals("")) 
		 {
			MSMixDO tempMixDO = createMixScreenController.getTempMixDo();
			tempMixDO.setName(mixName);
			if(null != localModel)
			{
				localModel.createLogger(
				"i",
				"Data Communication", 
				" [Request ]" + getClass().getName(),
				"onSaveClick",
				"", 
				" create new mix");
			}
			createMixScreenController.sendCreateMixRequest(tempMixDO);
			lCustomDialog.dismiss();
		 }
		
	   else 
		{
			if(null != mixNameEditText)
			{
				mixNameEditText.setError("Please Enter Mix Name");
			}
		 }
	}
	
	
	/**
	 * Either builds a controller for the model's current mix or refreshes the existing one, then
	 * redraws the pager, the indicators (without animation) and the list. It needs the pager
	 * adapter that initialize created.
	 */
	public void resetData()
	{
		if(createMixScreenController == null)
		{
			createMixScreenController = new CreateAndUpdateMixController(localModel.getMyCurrentMixDO(), this);
			createMixScreenController.initialize();
		}
		else
		{
			createMixScreenController.refreshController(localModel.getMyCurrentMixDO());
		}

		
		customCreateAMixAdapter.refreshList();
		updateRedElementSelectedIndicator(false);
		setAndUpdateListViewElementSelected();
	}
	
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		freeInstances();
	}


	/**
	 * After this, setPositionToViewPager and animateRemoval skip their logging because they check
	 * localModel for null.
	 */
	private void freeInstances()
	{
		localModel = null;
		applicationController = null;
		createMixScreenController = null;
	}
	
	
	
	private void setUpAnimationOnViewPager() 
	{
		// The pager adapter also serves as the page change listener, so its page animations follow
		// the swipes.
		createAMixViewPager.setOnPageChangeListener(customCreateAMixAdapter);
	}
	
	
	private void refreshPrevGridView(GridView view)
	{
		if(null != view)
		{
			// A null grid is ignored.
			view.setVisibility(View.GONE);
		}
	}


	@Override
	public void onBackPressed() 
	{
		// In update mode the mix captured at initialize is put back as the model's current mix.
		super.onBackPressed();
		resetMixDoToLoacalModel();
	}
	

	public void resetMixDoToLoacalModel()
	{
		if(actionMode == MODE_UPDATE_TO_DO)
		{
			localModel.setMyCurrentMixDO(msMixDO);
		}
	}
	
	
	public void refreshCreateAMixData()
	{
		// Does nothing before setAdapterToViewPager has created the adapter.
		if(customCreateAMixAdapter != null)
		customCreateAMixAdapter.refreshList();
	}
	
	
	private void updateNoOfElementsSelectedImage()  //NOT USED
	{
	}


	private void removeElementFromStack()  		//NOT USED
	{
	}


	
	
	//**************************************************************************************************************************************
	
	
	class SwipeOnListViewManager{
		
		
		/**
		 * Handles one row at a time and only above ICE_CREAM_SANDWICH_MR1, since
		 * ViewPropertyAnimator.withEndAction, used in onActionUp, needs API 16. On older versions
		 * it returns false and the row gets no swipe.
		 */
		private View.OnTouchListener mTouchListener = new View.OnTouchListener()
		{
			float mDownX;
			long timeWhenDown=0;
			long timeWhenUp=0;
			// The touch slop is fetched lazily on the first event and cached, with -1 meaning not
			// yet read.
			private int mSwipeSlop = -1;

			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
				{
					if (mSwipeSlop < 0) 
					{
						mSwipeSlop = ViewConfiguration.get(CreateMixActivity.this).getScaledTouchSlop();
					}
					
					switch (event.getAction()) 
					{
						case MotionEvent.ACTION_DOWN:
						{
							if (mItemPressed) 
							{
								// Multi-item swipes not handled
								return false;
							}
							mItemPressed = true;
							mDownX = event.getX();
							timeWhenDown = System.currentTimeMillis();
							break;
						}
						
						case MotionEvent.ACTION_CANCEL:
						{
							// An elapsed time of -1 stops the quick-swipe rule from firing, so a
							// cancelled drag is removed only if it has passed half the width.
							onActionUp(v,event,mDownX,-1);
							mItemPressed = false;
							System.out.println(">>cancel");
							break;
						}
							
						case MotionEvent.ACTION_OUTSIDE:
						{
							System.out.println(">>outside");
							break;
						}
						
						case MotionEvent.ACTION_MOVE:
						{
							// Adding the current translation undoes the row's own movement. For
							// example, a press at 100 with a finger now at 160 and a row moved 50
							// reports 110, giving x 160 and a delta of 60.
							float x = event.getX() + v.getTranslationX();
							float deltaX = x - mDownX;
							float deltaXAbs = Math.abs(deltaX);
							
							if (!mSwiping)
							{
								if (deltaXAbs > mSwipeSlop)
								{
									mSwiping = true;
									// Stops the ListView from taking the gesture as a vertical
									// scroll once the drag is horizontal.
									selectedElementsListView.requestDisallowInterceptTouchEvent(true);
								}
							}
							
							if (mSwiping) 
							{
								v.setTranslationX(x - mDownX);
								// The row fades linearly with distance: a 150 px drag on a 300 px
								// row gives an alpha of 0.5.
								v.setAlpha(1 - deltaXAbs / v.getWidth());
							}
							break;
						}
							
						case MotionEvent.ACTION_UP: 
						{
							timeWhenUp = System.currentTimeMillis();
							onActionUp(v,event,mDownX,timeWhenUp-timeWhenDown );
							mItemPressed = false;
							break;
						}
						
						
						
						default:
						{
							System.out.println(">>default");
							return false;
						}
						
					}
					// Returning true for handled actions keeps the rest of the gesture coming to
					// this row.
					return true;
				}
				else
					return false;
			}
		};
		
		
		
		/**
		 * Does nothing unless a swipe is in progress. Example with a 400 px row: a 250 px drag
		 * passes 200 and is removed, covering 0.625 of the width, so it runs 93 ms out to +400. A
		 * 100 px drag held for 500 ms snaps back to 0 in 62 ms, but the same drag within 300 ms is
		 * removed in 187 ms.
		 */
		public void onActionUp(final View v,MotionEvent event,float mDownX,final long timeElapsed)
		{
				if (mSwiping) 
				 {
					float x = event.getX() + v.getTranslationX();
					float deltaX = x - mDownX;
					float deltaXAbs = Math.abs(deltaX);
					float fractionCovered;
					float endX;
					float endAlpha;
					final boolean remove; 
					// Remove on a swipe past half the width, or on a quick swipe
					if (deltaXAbs > v.getWidth() / 2 || deltaXAbs > 0 && timeElapsed<300 && timeElapsed>0 )
					{
						remove = true;
						
						
						fractionCovered = deltaXAbs / v.getWidth();
						endX = deltaX < 0 ? -v.getWidth() : v.getWidth();
						endAlpha = 0;
					} 
					else 
					{
						remove = false;
						fractionCovered = 1 - deltaXAbs / v.getWidth();
						endX = 0;
						endAlpha = 1;
					}
					// Animate position and alpha of swiped item.
					// A removed item keeps moving in the direction
					// of the swipe.
					long duration = (int) ((1 - fractionCovered) * SWIPE_DURATION);
					// The list stays disabled while the row animates, and is enabled again below
					// once the row is removed or snaps back.
					selectedElementsListView.setEnabled(false);
					// Math.abs covers a drag longer than the row: 500 px on 400 gives a fraction
					// of 1.25 and -62, so it runs for 62 ms.
					v.animate().setDuration(Math.abs(duration))
					  			.alpha(endAlpha)
					  			.translationX(endX)
					  			.withEndAction(new Runnable()
									{
										@Override
										public void run()
										{
											// Restore animated values
											v.setAlpha(1);
											v.setTranslationX(0);
											if (remove) 
											{
												animateRemoval(selectedElementsListView, v);
												mSwiping = false;
												selectedElementsListView.setEnabled(true);
											} 
											else 
											{
												// abort!
												mSwiping = false;
												selectedElementsListView.setEnabled(true);
											}
										}
									});
				 }
		}
		
		
		
		
		/**
		 * Records the tops of the other visible rows, then reads the swiped row's tag as an index
		 * into the model's selection list and hands that element and the list to the controller
		 * with a null view. A missing or non-Integer tag, or an index out of range, is printed and
		 * logged instead of thrown.
		 */
		private void animateRemoval(final ListView listView, View viewToRemove)
		{
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			for (int i = 0; i < listView.getChildCount(); ++i)
			{
				View child = listView.getChildAt(i);
				if (child != viewToRemove)
				{
					int position = firstVisiblePosition + i;
					long itemId = newCreateMixElementSelectedListViewAdapter.getItemId(position);
					mItemIdTopMap.put(itemId, child.getTop());
				}
			}
			// Remove the element through the controller
			try
			{
				
				ArrayList<PlayListDO> selectedElementList = localModel.getSelectedElementPlayListDos();
				int position = (Integer) viewToRemove.getTag();
				
				PlayListDO playListDO  = selectedElementList.get(position);
				System.out.println("Remove: Posi"+position);
				System.out.println("Remove: Element Nme: "+playListDO.getName());
				
				createMixScreenController.performElementButtonClick(null,selectedElementList,playListDO);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if(localModel!= null)
				{
					localModel.createLogger("e", "Exception", getClass().getName(), "animateRemoval", "", e.getMessage());
				}
			}
			
		}
		
	}
	
	
	
}
