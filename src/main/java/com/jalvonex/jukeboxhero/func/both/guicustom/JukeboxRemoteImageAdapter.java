/*
 * Feeds a gallery of nearby remote jukeboxes: each entry in listRemoteJbInfo becomes a
 * RemoteJukeboxGalleryItem whose child views are looked up once and cached in a ViewHolder kept as
 * the view's tag. getView sizes the picture area from the display width and the screenHeight set
 * from outside, then setJbInfo fills in the name, address, distance, check-in count and lock icon.
 * The picture colour cycles through four drawables by position modulo 4, and getOnDrawable applies
 * the same mapping so callers get the matching "on" image. clickedIndex and touchedIndex are only
 * stored here for callers to read back.
 */
package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.RemoteJukeboxInfo;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;
import com.jalvonex.jukeboxhero.func.both.RemoteJukeboxGalleryItem;

import java.util.ArrayList;

public class JukeboxRemoteImageAdapter extends BaseAdapter{
	final String tag = "JukeboxRemoteImageAdapter";
	ArrayList<RemoteJukeboxInfo> listRemoteJbInfo   = new ArrayList<RemoteJukeboxInfo>();
	/**
	 * Both indices start at -1 until a caller sets them.
	 */
	int                          clickedIndex       = -1;
	int                          touchedIndex       = -1;
	public final int[]           offImages          = new int[]{R.drawable.icn_mini_jukebox_blue_off, R.drawable.icn_mini_jukebox_green_off, R.drawable.icn_mini_jukebox_pink_off, R.drawable.icn_mini_jukebox_purple_off};
	public final int[]           onImages           = new int[]{R.drawable.icn_mini_jukebox_blue_on , R.drawable.icn_mini_jukebox_green_on , R.drawable.icn_mini_jukebox_pink_on , R.drawable.icn_mini_jukebox_purple_on };
	Context         context;

    int             screenHeight    = 0;

    private Display display;

	/**
	 * With a null Context, context and display stay null, and getView dereferences both, so views
	 * can only be requested from an adapter built with a real Context.
	 */
	public JukeboxRemoteImageAdapter(Context c) {

		if(c != null) {
			context = c;
            display = ( (WindowManager) c.getSystemService( Context.WINDOW_SERVICE )).getDefaultDisplay();
        }
	}
	
	@Override
	public int getCount() {
		return listRemoteJbInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return listRemoteJbInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder as its tag, so findViewById runs only when
		// a new row is created.
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = new RemoteJukeboxGalleryItem(context);
			viewHolder.layPicture     = (LinearLayout)convertView.findViewById(R.id.layPicture);
			viewHolder.imgPicture     = (ImageView)convertView.findViewById(R.id.imgRemoteJbPicture);
			viewHolder.icnLocked      = (ImageView)convertView.findViewById(R.id.imgLockIcon);
			viewHolder.tvJbName       = (TextView)convertView.findViewById(R.id.tvRemoteJbName);
			viewHolder.tvJbAddr       = (TextView)convertView.findViewById(R.id.tvRemoteJbAddr);
			viewHolder.tvLast       = (TextView)convertView.findViewById(R.id.tvLast);
			viewHolder.tvJbDistance   = (TextView)convertView.findViewById(R.id.tvRemoteJbDistance);
			viewHolder.tvJbCheckinNumber     = (TextView)convertView.findViewById(R.id.tvRemoteJbCheckinNumber);
			
			convertView.setTag(viewHolder);			
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Colours repeat every four items; for example, position 5 uses index 5 % 4 = 1 in both
		// arrays.
		Drawable offDrawable = context.getResources().getDrawable(offImages[position%4]);
		Drawable onDrawable  = context.getResources().getDrawable(onImages[position%4]);
		StateListDrawable dw=new StateListDrawable();
		dw.addState(new int[]{android.R.attr.state_focused}, onDrawable);
		dw.addState(new int[]{android.R.attr.state_pressed}, offDrawable);
		dw.addState(StateSet.WILD_CARD                     , offDrawable);
		// The picture shows the "off" image for its colour index.
		viewHolder.imgPicture.setImageDrawable(offDrawable);

        // Width is two thirds of the display width, and height is half of screenHeight minus 60 dp
        // converted to pixels; with a width of 900, screenHeight 1000 and 60 dp equal to 120 px,
        // the result is 600 by 440. screenHeight stays 0 until setScreenHeight is called, and then
        // the computed height is negative, so it must be set before rows are drawn.
        LinearLayout.LayoutParams layPictureParams = new LinearLayout.LayoutParams((int)((display.getWidth() / 3.0) * 2), (int)((screenHeight - UiUtil.convertDips2Pixels(context, 60.0F)) / 2.0));
        layPictureParams.topMargin = 0;
        viewHolder.layPicture.setLayoutParams(layPictureParams);

        //Set the jukebox information to the cell view
		setJbInfo(viewHolder, listRemoteJbInfo.get(position));
		
		return convertView;
	}

	/**
	 * @return the listRemoteJbInfo
	 */
	public ArrayList<RemoteJukeboxInfo> getListRemoteJbInfo() {
		// Returns the live list itself, so any change to it affects the adapter directly.
		return listRemoteJbInfo;
	}

	/**
	 * @param listRemoteJbInfo the listRemoteJbInfo to set
	 */
	public void setListRemoteJbInfo(ArrayList<RemoteJukeboxInfo> listRemoteJbInfo) {
		// Only the reference is swapped and no refresh is triggered, so the caller has to call
		// notifyDataSetChanged itself.
		this.listRemoteJbInfo = listRemoteJbInfo;
	}
	
	/**
	 * @return the touchedIndex
	 */
	public int getTouchedIndex() {
		return touchedIndex;
	}

	/**
	 * @param touchedIndex the touchedIndex to set
	 */
	public void setTouchedIndex(int touchedIndex) {
		this.touchedIndex = touchedIndex;
	}

	/**
	 * Recycled rows keep the visibility left by the jukebox they last showed, so the address and
	 * check-in views are made visible again before each case hides what it doesn't need.
	 */
	private void setJbInfo(ViewHolder viewHolder, RemoteJukeboxInfo jb) {
		viewHolder.tvJbName.setText(jb.getName().toUpperCase()); 
        viewHolder.tvJbCheckinNumber.setVisibility(View.VISIBLE);
        viewHolder.tvJbAddr.setVisibility(View.VISIBLE);

        // With no address, tvLast takes the address line's place, and each branch hides the other
        // view.
        if (StringUtility.isEmpty(jb.getAddress())) {
            viewHolder.tvJbAddr.setVisibility(View.GONE);
            viewHolder.tvLast.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.tvJbAddr.setText(jb.getAddress());
            viewHolder.tvLast.setVisibility(View.GONE);
        }

        viewHolder.tvJbDistance.setText(StringUtility.createRemoteDistanceString(jb.getDistance()));
        // A count of 0 or less hides the label, 1 gives "1 person" and 3 gives "3 people".
        if(jb.getCheckinUserNum() <= 0) {
            viewHolder.tvJbCheckinNumber.setVisibility(View.GONE);
        }
        else if(jb.getCheckinUserNum() == 1) {
            viewHolder.tvJbCheckinNumber.setText(String.valueOf(jb.getCheckinUserNum())+" person");
        }
        else {
            viewHolder.tvJbCheckinNumber.setText(String.valueOf(jb.getCheckinUserNum()) + " people");
        }
		
		// The lock icon appears only for jukeboxes that use a PIN.
		if(jb.isUsepin()) {
			viewHolder.icnLocked.setVisibility(View.VISIBLE);
		}
		else {
			viewHolder.icnLocked.setVisibility(View.GONE);
		}
		
	}

	/**
	 * @return the screenHeight
	 */
	public int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * @param screenHeight the screenHeight to set
	 */
	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}
	
	/**
	 * @return the clickedIndex
	 */
	public int getClickedIndex() {
		return clickedIndex;
	}

	/**
	 * @param clickedIndex the clickedIndex to set
	 */
	public void setClickedIndex(int clickedIndex) {
		this.clickedIndex = clickedIndex;
	}

	/**
	 * @return the onDrawable
	 */
	public Drawable getOnDrawable(int position) {
		// Uses the same modulo-4 index as getView, so position 6 gets onImages[2], matching the
		// colour of that row.
		Drawable onDrawable  = context.getResources().getDrawable(onImages[position%4]);
		return onDrawable;
	}

	/**
	 * ViewHolder class
	 */
	static class ViewHolder {
		LinearLayout    layPicture;
		TextView        tvJbName;
		TextView        tvJbAddr;
		TextView        tvLast;
		TextView        tvJbDistance;
		TextView        tvJbCheckinNumber;
		ImageView       imgPicture;
		ImageView       icnLocked;
	}

	public void removeItem(int position){
		// An out-of-range position makes ArrayList.remove throw; otherwise the gallery is
		// refreshed at once.
		listRemoteJbInfo.remove(position);
		this.notifyDataSetChanged();
	}
	
	@Override
	public boolean isEmpty() {
		// Reads the list directly rather than going through getCount.
		return listRemoteJbInfo.isEmpty();
	}
}
