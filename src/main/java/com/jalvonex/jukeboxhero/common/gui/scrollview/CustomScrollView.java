/*
 * A ScrollView that decides on each touch move whether to take the gesture from its children or
 * leave it to them. The host must supply the content height, the visible height and a reached-top
 * flag through the setters, and onInterceptTouchEvent reads all three on every event. A downward
 * finger move is intercepted only after the list is flagged as at the top. An upward move is
 * intercepted only while the scroll position is below totalHeight minus screenHeight.
 */
package com.jalvonex.jukeboxhero.common.gui.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.jalvonex.jukeboxhero.common.utility.SmartLog;

public class CustomScrollView extends ScrollView {

    /**
     * These defaults give a maximum scroll offset of 1000 until the setters are called. Both
     * values are compared directly with getScrollY, so they must be in the same units.
     */
    private int totalHeight = 1000;
    private int screenHeight = 0;
    /**
     * This is the Y coordinate of the last ACTION_DOWN. Every later move is measured against it,
     * not against the previous move.
     */
    private float y1 = 0;
    /**
     * Only the host changes this flag. While it is false, every downward drag is left to the
     * children.
     */
    private boolean isListReachTop = false;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean isDown = false;
        boolean ret = false;
        int scrollY = this.getScrollY();
        // For example, totalHeight 1500 and screenHeight 800 give 700. Once getScrollY reaches
        // 700, an upward swipe is no longer intercepted and passes to the child.
        int maxScrollY = totalHeight - screenHeight;
        SmartLog.d("ScrollView", " getScrollY() " + scrollY);
        SmartLog.d("ScrollView", "total height: " + totalHeight);
        SmartLog.d("ScrollView", "screenHeight: " + screenHeight);
        SmartLog.d("ScrollView", "maxScrollY: " + maxScrollY);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                ret = super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_DOWN:
                y1 = ev.getY();
                ret = super.onInterceptTouchEvent(ev);
                break;
            // A cancel returns false without passing the event to the superclass.
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive difference means the finger is now below where it went down, which is
                // a downward drag. A move back to exactly the down position counts as upward.
                isDown = (ev.getY() - y1) > 0;

                if (isDown) {
                    if (isListReachTop) {
                        ret = super.onInterceptTouchEvent(ev);
                    } else {
                        break;
                    }
                } else {

                    if (scrollY < maxScrollY) {
                        ret = super.onInterceptTouchEvent(ev);
                    } else {
                        break;
                    }
                }
                break;
            default:
                ret = super.onInterceptTouchEvent(ev);
                break;
        }

        return ret;
    }


    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /**
     * Get list view total height.
     *
     * @return
     */
    public int getTotalHeight() {
        return totalHeight;
    }

    /**
     * Set list view total height.
     *
     * @param totalHeight
     */
    public void setTotalHeight(int totalHeight) {
        this.totalHeight = totalHeight;
    }

    /**
     * Get screen height that can be displayed.
     *
     * @return
     */
    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Set screen height that can be displayed.
     *
     * @param screenHeight
     */
    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * Check whether list reach top or not.
     *
     * @return
     */
    public boolean isListReachTop() {
        return isListReachTop;
    }

    /**
     * If the list view reach top, set this value to true so downward moves are intercepted.
     *
     * @param isListReachTop
     */
    public void setListReachTop(boolean isListReachTop) {
        this.isListReachTop = isListReachTop;
    }
}
