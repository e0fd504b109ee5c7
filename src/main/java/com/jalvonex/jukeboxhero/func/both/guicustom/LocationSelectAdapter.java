/*
 * Binds a list of Facebook location entries to LocationSelectRowItem rows, one row per entry.
 * getView reuses recycled rows through a ViewHolder tag, shows the place name and an address built
 * by StringUtility.createFacebookAddress, styles both texts with fonts from UiUtil, and tells the
 * row its position.
 */
package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.FBLocationInfo;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;

import java.util.List;

/**
 * The Class LocationSelectAdapter.
 */
public class LocationSelectAdapter extends BaseAdapter {
	
	/** The location list. */
	private List<FBLocationInfo> locationList;
	
	/** The context. */
	private Context context;
	
	/**
	 * Instantiates a new location select adapter.
	 *
	 * @param context the context
	 * @param locationList the location list
	 */
	public LocationSelectAdapter(Context context, List<FBLocationInfo> locationList) {
		this.context = context;
		this.locationList = locationList;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty here, which keeps getItem and getView, both of which
		// dereference the list, from being called.
		if(locationList == null || locationList.isEmpty())
			return 0;
		return locationList.size();
	}

	@Override
	public Object getItem(int position) {
		return locationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports the same id of 0.
		return 0;
	}

	/**
	 * The Class ViewHolder for view holder pattern.
	 */
	static class ViewHolder {
		
		/** The name txt. */
		TextView nameTxt;
		
		/** The address txt. */
		TextView addressTxt;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		if(convertView == null) {
			convertView = new LocationSelectRowItem(context);
			viewHolder = new ViewHolder();
			viewHolder.nameTxt = (TextView)convertView.findViewById(R.id.nameTxt);
			viewHolder.addressTxt = (TextView)convertView.findViewById(R.id.addressTxt);
			
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		FBLocationInfo locationInfo = locationList.get(position);
		viewHolder.nameTxt.setText(locationInfo.getName());
		viewHolder.addressTxt.setText(StringUtility.createFacebookAddress(locationInfo));
		
		// Fonts are applied on every bind, to fresh and recycled rows alike.
		UiUtil.setFontDroidRobotoBold(context, viewHolder.nameTxt);
		UiUtil.setFontDroidRobotoItalic(context, viewHolder.addressTxt);
		
		((LocationSelectRowItem)convertView).setPosition(position);
		// A recycled row may have shown another entry, so its position is reset on each bind.
		return convertView;
	}

	
}
