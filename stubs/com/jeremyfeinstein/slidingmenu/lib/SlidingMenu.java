/*
 * Small replacement for the sliding-menu library, which no registry serves. Written from
 * MainActivity's calls alone: it holds the activity's content above a menu layer, and
 * showMenu() moves the content aside to uncover the menu.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;

    public static final int TOUCHMODE_FULLSCREEN = 1;

    public static final int SLIDING_CONTENT = 1;

    // The menu layer, under the content.
    private final FrameLayout behind;

    // The activity's content, moved aside while the menu shows.
    private final FrameLayout above;

    // Covers the content while the menu shows, so a tap on it closes the menu.
    private final View shield;

    // How much of the content stays in view while the menu shows.
    private int behindOffset;

    private int mode;

    private int touchModeAbove;

    private float fadeDegree;

    private float behindScrollScale;

    private boolean fadeEnabled;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(View.INVISIBLE);
        above = new FrameLayout(context);
        shield = new View(context);
        shield.setVisibility(View.GONE);
        shield.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent();
            }
        });
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The touch mode is only stored here. In the library, TOUCHMODE_FULLSCREEN lets a swipe
     * anywhere on the content open the menu, which this stub never does.
     */
    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void setBehindScrollScale(float behindScrollScale) {
        this.behindScrollScale = behindScrollScale;
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    // Takes the activity's content into this view and puts this view in its place.
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            above.addView(child);
        }
        above.addView(shield, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int res) {
        LayoutInflater.from(getContext()).inflate(res, behind, true);
    }

    /**
     * The menu appears at once here, where the library slides it open with an animation.
     */
    public void showMenu() {
        behind.setVisibility(View.VISIBLE);
        above.setTranslationX(Math.max(0, getWidth() - behindOffset));
        shield.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        above.setTranslationX(0);
        shield.setVisibility(View.GONE);
        behind.setVisibility(View.INVISIBLE);
    }

}
