/*
 * Draws a row of dots, one per item in the attached Gallery's adapter, with the selected position
 * in white and the rest in gray. Item count and selection are read from the gallery on every
 * measure and draw, so the caller must call setGallery first. After that, call updateGalleryCount
 * when the number of items changes, because the measured width depends on it, and update when only
 * the selection changes. Cell and dot sizes are fixed at construction and shrink on narrow
 * screens.
 */
package com.jalvonex.jukeboxhero.common.gui.galleryindicator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Gallery;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;

public class HomeGalleryItemIndicator extends View {
    private int count;
    private int current;
    private Paint dotPaint;
    public Gallery gallery;
    private int currentDrawableId;         // Current drawable is not used for drawing
    private int normalDrawableId;          // Normal drawable is not used for drawing
    Drawable currentDrawable;         // Current drawable is not used for drawing
    Drawable normalDrawable;          // Normal drawable is not used for drawing

    private int cellSize;
    private int dotSize;
    private int screenWidth = 0;
    
    public HomeGalleryItemIndicator(Context context) {
        super(context);
        // The context must be an Activity, since it is cast to read the screen width. Any other
        // Context throws ClassCastException here.
        screenWidth = UiUtil.getScreenWidth((Activity) context);
        initPaints();
    }

    public HomeGalleryItemIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth = UiUtil.getScreenWidth((Activity) context);
        initPaints();
    }

    private final void initPaints() {
        dotPaint = new Paint();
        dotPaint.setColor(0xffffffff);
        cellSize = 20;
        dotSize = 10; 
        
        // Screens narrower than 320 get half-size cells. With a cell of 10 and a dot of 5, the dot
        // offset becomes (10-5)/2 = 2 through integer division.
        if(screenWidth < 320){
        	cellSize = 10;
        	dotSize = 5;
        }
        
        // Drawables are loaded but not used for drawing
        currentDrawableId = R.drawable.icn_scrollview_dot_on;
        normalDrawableId = R.drawable.icn_scrollview_dot_off;
        currentDrawable = getContext().getResources().getDrawable(currentDrawableId);
        normalDrawable = getContext().getResources().getDrawable(normalDrawableId);
    }

    public void setGallery(Gallery gallery)
    {
        this.gallery = gallery;
    }

    public void update()
    {
        invalidate();
    }
    
    /**
     * requestLayout makes measureWidth run again with the new item count. invalidate alone, as in
     * update, would keep the old width.
     */
    public void updateGalleryCount()
    {
        requestLayout();
        invalidate();
    }

    private int getNumItems()
    {
        // Once a gallery is set, its adapter must be non-null. Without a gallery the count is 0,
        // so the view measures zero wide and draws nothing.
        return gallery == null ? 0 : gallery.getAdapter().getCount();
    }

    private int getActiveItem()
    {
        return gallery == null ? 0 : gallery.getSelectedItemPosition();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int measuredWidth = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private int measureWidth(int measureSpec)
    {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // EXACTLY takes the parent's size as given. Otherwise the width is items times cellSize,
        // capped under AT_MOST. Example: 5 items and cellSize 20 give 100, or 80 under an AT_MOST
        // limit of 80.
        if (specMode == MeasureSpec.EXACTLY)
        {
            result = specSize;
        }
        else
        {
            result = getNumItems() * cellSize;
            if (specMode == MeasureSpec.AT_MOST)
            {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec)
    {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY)
        {
            result = specSize;
        }
        else
        {
            // One cell tall, so each dot fits inside a square cell.
            result = cellSize;
            if (specMode == MeasureSpec.AT_MOST)
            {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int count = getNumItems();
        int current = getActiveItem();

        int xOffset = 0;
        // Dot i occupies cell i. With cellSize 20 and dotSize 10, the offset is 5 and dot i spans
        // x from 20i+5 to 20i+15 and y from 5 to 15.
        for (int i = 0; i < count; i++)
        {
            if(i == current){
                int offset = (cellSize - dotSize) / 2;
                RectF oval=new RectF(xOffset + offset,offset ,xOffset + offset + dotSize, offset + dotSize);
                // The single shared Paint is recolored before every oval, so the selected dot's
                // white does not carry over to later dots.
                dotPaint.setColor(0xffffffff);
                canvas.drawOval(oval, dotPaint);
            } else {
                int offset = (cellSize - dotSize) / 2;
                RectF oval = new RectF(xOffset + offset,offset ,xOffset + offset + dotSize, offset + dotSize);
                dotPaint.setColor(0xff888888);
                canvas.drawOval(oval, dotPaint);
            }
            xOffset += cellSize;
        }
    }

    // Getter and Setter

    public int getCount() {
        return count;
    }
    public void setCount(int count) {
        this.count = count;
    }

    public int getCurrent() {
        return current;
    }
    public void setCurrent(int current) {
        this.current = current;
    }

    public int getCurrentDrawableId() {
        return currentDrawableId;
    }
    public void setCurrentDrawableId(int currentDrawableId) {
        this.currentDrawableId = currentDrawableId;
    }

    public int getNormalDrawableId() {
        return normalDrawableId;
    }
    public void setNormalDrawableId(int normalDrawableId) {
        this.normalDrawableId = normalDrawableId;
    }

    public Drawable getCurrentDrawable() {
        return currentDrawable;
    }
    public void setCurrentDrawable(Drawable currentDrawable) {
        this.currentDrawable = currentDrawable;
    }

    public Drawable getNormalDrawable() {
        return normalDrawable;
    }
    public void setNormalDrawable(Drawable normalDrawable) {
        this.normalDrawable = normalDrawable;
    }
    
    public int getCellSize() {
        return cellSize;
    }
    /**
     * Changing cellSize or dotSize does not redraw or remeasure by itself. Call updateGalleryCount
     * afterwards.
     */
    public void setCellSize(int cellSize) {
        this.cellSize = cellSize;
    }
    
    public int getDotSize() {
        return dotSize;
    }
    public void setDotSize(int dotSize) {
        this.dotSize = dotSize;
    }
}
