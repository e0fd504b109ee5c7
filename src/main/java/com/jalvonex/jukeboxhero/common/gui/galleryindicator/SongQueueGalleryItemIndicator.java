/*
 * Draws a song-queue indicator under a Gallery. The first entry of the song list is treated as the
 * current song and shown as a play bitmap. Each later entry with a nonzero requesting user id gets
 * a dot, and entries with id 0 get none. The selected gallery position is shifted down by the
 * number of id-0 entries before it, so the highlight lands on the matching dot. The caller must
 * supply both setGallery and setListSong, with list indexes matching gallery positions, and call
 * updateGalleryCount when the queue changes.
 */
package com.jalvonex.jukeboxhero.common.gui.galleryindicator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Gallery;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;

import java.util.ArrayList;

public class SongQueueGalleryItemIndicator extends View {
	private int count;
	private int current;
	private Paint dotPaint;
	private Paint bitmapPaint;
	private ArrayList<SongInfo> songList = new ArrayList<SongInfo>();
	private Gallery gallery;
	private int dotOnDrawableId; 
	private int dotOffDrawableId;           
	private int playOnDrawableId;          
	private int playOffDrawableId;
	private int cellSize;
	private int dotSize;
	private int screenWidth = 0;
	private boolean isPlaying;

	public SongQueueGalleryItemIndicator(Context context) {
		super(context);
		// The context must be an Activity; any other Context throws ClassCastException on this
		// cast.
		screenWidth = UiUtil.getScreenWidth((Activity) context);
		initPaints();
	}

	public SongQueueGalleryItemIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		screenWidth = UiUtil.getScreenWidth((Activity) context);
		initPaints();
	}

	private final void initPaints() {
		dotPaint = new Paint();
		dotPaint.setColor(0xffffffff);
		bitmapPaint = new Paint();
		cellSize = 20;
		dotSize = 10; 

		if(screenWidth < 320){
			cellSize = 10;
			dotSize = 5;
		}

		dotOnDrawableId = R.drawable.icn_scrollview_dot_on;
		dotOffDrawableId = R.drawable.icn_scrollview_dot_off;
		playOnDrawableId = R.drawable.icn_song_now_white;
		playOffDrawableId = R.drawable.icn_scrollview_play_off;
		isPlaying = false;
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
	 * Only redraws. The gallery argument is not stored, so setGallery is still required.
	 */
	public void update(Gallery gallery)
	{
		invalidate();
	}
	
	public void updateGalleryCount()
	{
		requestLayout();
		invalidate();
	}

	/**
	 * The list is kept by reference, so later edits to it change the counts on the next measure or
	 * draw.
	 */
	public void setListSong(ArrayList<SongInfo> songInfoList){
		songList = songInfoList;
	}

	private int getNumItems()
	{
		// Example: entries [current, user 5, user 0, user 7] count 1 for the current song plus 2
		// requests, giving 3 dots. An empty list gives 0.
		int totalSongRequest = 0;
		if (songList.size()>0){				
			//set index 0 is song now, not request song
			++ totalSongRequest;
		}
		if(songList.size()>1){
			for(int i=1;i<songList.size();i++){
				SongInfo songInfoTemp = songList.get(i);
				if(songInfoTemp.getUserIdRequest() != 0){
					++totalSongRequest;
				}
			}
		}

		// Without a gallery nothing is shown, even if songs are loaded.
		if (gallery != null){
			return totalSongRequest;
		}else{
			return 0;
		}
	}

	private int getActiveItem()
	{
		return gallery == null ? 0 : getSelectedItemAdapter();
	}

	/**
	 * Example with the list [current, user 5, user 0, user 7] and selected position 3: index 2 has
	 * id 0, so the result is 2, the third dot. Selecting position 2 itself gives 1, which
	 * highlights the preceding request's dot. songList must hold at least position+1 entries, or
	 * get throws.
	 */
	private int getSelectedItemAdapter(){		
		//don't display icon for item is non-request 
		int position = gallery.getSelectedItemPosition();

		if (position > 0){
			for(int i=1;i<=gallery.getSelectedItemPosition();i++){
				SongInfo songInfoTemp = songList.get(i);
				if(songInfoTemp.getUserIdRequest() == 0){
					-- position;
				}
			}
		}
		return position;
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

		for (int i = 0; i < count; i++)
		{
			if(i==0){
				// The current-song cell draws a bitmap instead of an oval. With offset 5 and
				// dotSize 10, the "on" rect is (5,4)-(15,16) and the "off" rect is (4,4)-(16,16),
				// each one pixel larger than a dot.
				int offset = (cellSize - dotSize) / 2;
				if(i == current){
					RectF ovalOn = new RectF(xOffset + offset,(offset - 1) ,xOffset + offset + dotSize, (offset + 1 + dotSize));
					// The resource is fetched on every draw and must be a BitmapDrawable, or the
					// cast throws.
					canvas.drawBitmap(((BitmapDrawable) getContext().getResources().getDrawable(playOnDrawableId)).getBitmap(), null, ovalOn, bitmapPaint);
				} else {
					RectF ovalOff = new RectF(xOffset + offset - 1,(offset - 1),xOffset + offset + dotSize + 1, (offset + 1 + dotSize));
					canvas.drawBitmap(((BitmapDrawable) getContext().getResources().getDrawable(playOffDrawableId)).getBitmap(), null, ovalOff, bitmapPaint);
				}
			}else if(i > 0 && i == current){
				int offset = (cellSize - dotSize) / 2;
				RectF oval = new RectF(xOffset + offset,offset ,xOffset + offset + dotSize, offset + dotSize);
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
		return this.playOnDrawableId;
	}

	/**
	 * This alias writes playOnDrawableId, and setNormalDrawableId below writes dotOnDrawableId.
	 */
	public void setCurrentDrawableId(int currentDrawableId) {
		this.playOnDrawableId = currentDrawableId;
	}

	public int getNormalDrawableId() {
		return this.dotOnDrawableId;
	}

	public void setNormalDrawableId(int normalDrawableId) {
		this.dotOnDrawableId = normalDrawableId;
	}

	public int getCellSize() {
		return cellSize;
	}

	/**
	 * Size changes take effect only after updateGalleryCount remeasures and redraws.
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

	public int getPlayOnDrawableId() {
		return playOnDrawableId;
	}

	public void setPlayOnDrawableId(int playOnDrawableId) {
		this.playOnDrawableId = playOnDrawableId;
	}

	public int getPlayOffDrawableId() {
		return playOffDrawableId;
	}

	public void setPlayOffDrawableId(int playOffDrawableId) {
		this.playOffDrawableId = playOffDrawableId;
	}

	public int getDotOnDrawableId() {
		return dotOnDrawableId;
	}

	public void setDotOnDrawableId(int dotOnDrawableId) {
		this.dotOnDrawableId = dotOnDrawableId;
	}

	public int getDotOffDrawableId() {
		return dotOffDrawableId;
	}

	public void setDotOffDrawableId(int dotOffDrawableId) {
		this.dotOffDrawableId = dotOffDrawableId;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}
}
