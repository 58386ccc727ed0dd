/*
 * Stand-in for the auto image slider library (not served here), with the members this app calls: it shows
 * the adapter's pages one at a time and, once auto-cycling is started, moves to the next page every
 * scroll time (direction 0 right, 1 left, 2 back and forth). No indicator is drawn: its settings
 * are taken and left unused.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;

public class SliderView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            showPage(nextPosition());
            handler.postDelayed(this, scrollTimeInMillis);
        }
    };
    private SliderViewAdapter<?> adapter;
    private int currentPosition;
    private int step = 1;
    private int autoCycleDirection;
    private long scrollTimeInMillis = 2000;
    private boolean autoCycle;

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        showPages();
    }

    void showPages() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.createPage(this, i));
        }
        showPage(Math.min(currentPosition, Math.max(getChildCount() - 1, 0)));
    }

    /**
     * Pages change only through auto-cycle, not by swiping as in the library's pager.
     */
    private void showPage(int position) {
        currentPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == position ? View.VISIBLE : View.GONE);
        }
    }

    private int nextPosition() {
        int count = getChildCount();
        if (count < 2) {
            return currentPosition;
        }
        if (autoCycleDirection == 2) {
            if (currentPosition + step < 0 || currentPosition + step >= count) {
                step = -step;
            }
            return currentPosition + step;
        }
        int delta = autoCycleDirection == 1 ? count - 1 : 1;
        return (currentPosition + delta) % count;
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
    }

    public void startAutoCycle() {
        handler.removeCallbacks(cycle);
        if (autoCycle) {
            handler.postDelayed(cycle, scrollTimeInMillis);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    public int getCurrentPagePosition() {
        return currentPosition;
    }

    public void setAutoCycleDirection(int direction) {
        autoCycleDirection = direction;
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInMillis = seconds * 1000L;
    }

    public void setIndicatorAnimation(IndicatorAnimationType animation) {
    }

    /**
     * The transformation is ignored, and pages switch visibility without animation, unlike the
     * library, which animates the page change.
     */
    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public void setIndicatorSelectedColor(int color) {
    }

    public void setIndicatorUnselectedColor(int color) {
    }

    public void setOnIndicatorClickListener(DrawController.ClickListener listener) {
    }
}
