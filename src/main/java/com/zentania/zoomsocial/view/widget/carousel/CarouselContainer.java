/*
 * Frame layout that intercepts touch events once it has a click listener, so its children stop
 * receiving touches and the whole container takes the click. setOnClickListener records the
 * listener, and onInterceptTouchEvent reads that record to decide whether to take the gesture.
 */
package com.zentania.zoomsocial.view.widget.carousel;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CarouselContainer extends FrameLayout {

    /**
     * Copy of the last listener passed to setOnClickListener; while it is null, touches pass
     * through to the children.
     */
    private OnClickListener mOnClickListener;

    public CarouselContainer(Context context) {
        super(context);
    }

    public CarouselContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarouselContainer(Context context,
                             AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CarouselContainer(Context context,
                             AttributeSet attributeSet,
                             int defStyleAttr,
                             int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends this event and the rest of the gesture to this view's own
        // onTouchEvent, where the click is detected.
        if (mOnClickListener == null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        // Kept in step with the listener given to super, so passing null turns interception back
        // off.
        mOnClickListener = onClickListener;
    }

}
