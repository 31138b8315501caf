/*
 * Shows a three-page swipeable tutorial of images, with three dot indicators and one heading
 * layout per page. resetDots is the one place that marks the current dot, shows the matching
 * heading and records currentPage, and onPageScrolled drives it while the user drags. When the
 * intent does not set KEY_DONT_LAUNCH_MAIN_METER_SCREEN, a touch listener on the pager watches for
 * a leftward swipe on the last page, then raises the main-screen event and finishes. With the flag
 * set, the back image is shown instead and swiping never leaves the tutorial.
 */
package com.example.mooodhear;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.common.MSActivityStack;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.defines.AppDefines;

public class TutorialActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener{

	private float xValue;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	private ImageView[] imageViews;
	/**
	 * Must match the lengths of pics, imageViews and the three heading layouts; getCount returns
	 * it, so a larger value would index past pics in instantiateItem.
	 */
	private static int NUM_VIEWS = 3;
	private LinearLayout tutorialLayout;
	private ImageView dotImageOne;
	private ImageView dotImageTwo;
	private ImageView dotImageThree;
	private RelativeLayout screenHeadingLayout1;
	private RelativeLayout screenHeadingLayout2;
	private RelativeLayout screenHeadingLayout3;
	private TextView textView;
	private String[] tutorialSubjects;
	/**
	 * Page index last set by resetDots; onTouch reads it to decide whether a swipe leaves the
	 * tutorial.
	 */
	private int currentPage = 0;
	public static Context context;
	private boolean doNotLaunch;

	private int[] pics = { R.drawable.ms_tutorial1,
			R.drawable.ms_tutorial2,
			R.drawable.ms_tutorial3 };

	@Override
	public void initialize() {

		activityName = TutorialActivity.class.getName();
		context = this;
		tutorialLayout = (LinearLayout) inflater.inflate (R.layout.ms_tutorial_pager, null);
		llBody.addView(tutorialLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		Intent camingIntent	= getIntent();

		if(camingIntent != null){
			// A missing extra reads as false, which makes the tutorial exit to the main screen
			// after the last page.
			doNotLaunch = camingIntent.getBooleanExtra(AppConstants.KEY_DONT_LAUNCH_MAIN_METER_SCREEN, false);
		}

		initializeControles();
		hideActionBar();
		lockDrawer();
		llTitle.setVisibility(View.VISIBLE);
		tutorialSubjects = getResources().getStringArray(R.array.tutorial_subject);
		adapter = new MyPagerAdapter();

		if(!doNotLaunch){
			pager.setOnTouchListener(this);
			backImageView.setVisibility(View.GONE);
		}else{
			backImageView.setVisibility(View.VISIBLE);
		}

		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);

		// The dot array must be filled before resetDots(0), which indexes it, so page 0 starts
		// selected with the first heading visible.
		imageViews = new ImageView[3];
		imageViews[0] = dotImageOne;
		imageViews[1] = dotImageTwo;
		imageViews[2] = dotImageThree;
		resetDots(0);
	}



	private void initializeControles() {

		pager = (ViewPager)findViewById(R.id.viewpager);
		dotImageOne = (ImageView)findViewById(R.id.dotimage_one);
		dotImageTwo = (ImageView)findViewById(R.id.dotimage_two);
		dotImageThree = (ImageView)findViewById(R.id.dotimage_three);
		screenHeadingLayout1 = (RelativeLayout)findViewById(R.id.screenHeadingLayout1);
		screenHeadingLayout2 = (RelativeLayout)findViewById(R.id.screenHeadingLayout2);
		screenHeadingLayout3 = (RelativeLayout)findViewById(R.id.screenHeadingLayout3);
	}


	private class MyPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return NUM_VIEWS;
		}

		@Override
		public Object instantiateItem(View container, int position) {

			ImageView imageView = new ImageView(TutorialActivity.this);

			imageView.setImageResource(pics[position]);

			((ViewPager) container).addView(imageView, 0);

			return imageView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == ((ImageView) arg1);
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No state is saved, so restoreState has nothing to apply.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

	}


	/**
	 * For resetDots(1), dot 1 gets the selected drawable and dots 0 and 2 the unselected one, only
	 * the second heading is visible, and currentPage becomes 1. A value outside 0 to 2 leaves
	 * every dot unselected and currentPage unchanged.
	 */
	public void resetDots(int currentPage) {

		for (int i = 0; i < imageViews.length; i++) {
			if(currentPage == i){
				imageViews[i].setImageResource(R.drawable.ms_pager_select);
				System.out.println("PAGE SELEct: " + currentPage);

				if(currentPage == 0){
					screenHeadingLayout1.setVisibility(View.VISIBLE);
					screenHeadingLayout2.setVisibility(View.GONE);
					screenHeadingLayout3.setVisibility(View.GONE);
				}else if(currentPage == 1){
					screenHeadingLayout1.setVisibility(View.GONE);
					screenHeadingLayout2.setVisibility(View.VISIBLE);
					screenHeadingLayout3.setVisibility(View.GONE);
				}else if(currentPage == 2){
					screenHeadingLayout1.setVisibility(View.GONE);
					screenHeadingLayout2.setVisibility(View.GONE);
					screenHeadingLayout3.setVisibility(View.VISIBLE);
				}
				this.currentPage = currentPage;
			}else{
				imageViews[i].setImageResource(R.drawable.ms_pager_unselect);
			}

		}
		return;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

		int currentItem = pager.getCurrentItem();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// position is the leftmost page in view, so dragging from page 1 back toward 0 moves the
		// dot to 0 at once, while dragging forward from 0 keeps it on 0 until page 1 is settled
		// on.
		resetDots(position);
	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Remembers where the finger went down. On release on page 2, an up x smaller than it,
			// such as down at 600 and up at 200, counts as the exit swipe.
			xValue = event
			.getX();
			break;
		case MotionEvent.ACTION_UP:
			// A leftward swipe on the last page leaves the tutorial
			if(currentPage == 2){	
				if(xValue > event
						.getX()){
					launchMusicMeterMainScreen();
				}
			}
			break;
		}
		// The event is passed to the activity's onTouchEvent and its result returned; when that
		// result is false, the pager still handles the swipe as usual.
		return super.onTouchEvent(event);
	}


	private void launchMusicMeterMainScreen() {

		// The main screen is reached through the controller's event id, and this activity then
		// finishes so it is not kept behind it.
		applicationController.handleEvent(AppDefines.EVENT_ID_MUSIC_METER_MAIN_SCREEN);
		finish();
	}
	

	@Override
	public void destroyActivity() {
		finish();
	}

	@Override
	protected void addToStack() {
		MSActivityStack.getInstance().addToStack(
				TutorialActivity.class.getName(), this);
	}
}
