/*
 * A LinearLayout that runs the normal touch handling but then reports every touch event as
 * handled.
 */
package com.example.mooodhear.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MSCustomMixLinearLayout extends LinearLayout {
	public MSCustomMixLinearLayout(Context context) {
		super(context);
	}

	public MSCustomMixLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		 
	}

	public MSCustomMixLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// super still runs, so the layout's own press and click handling sees each event. Its
		// result is ignored in favour of true, so later events of the same gesture keep arriving
		// here.
		super.onTouchEvent(event);
		// always consume the touch so it does not reach the parent
		return true;
	}

}
