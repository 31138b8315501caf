/*
 * A DrawerLayout that closes every open drawer when the Back key goes down.
 */
package com.example.mooodhear.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.drawerlayout.widget.DrawerLayout;

public class MSCustomDrawerLayout extends DrawerLayout {

    public MSCustomDrawerLayout(Context context) {
        super(context);
    }

    public MSCustomDrawerLayout(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    public MSCustomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // closeDrawers runs before super, so the drawers close whether or not the default handling
        // consumes the key. The return value comes from super alone, so the key still reaches
        // DrawerLayout's normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.closeDrawers();
            }
        return super.onKeyDown(keyCode, event);

    }
}
