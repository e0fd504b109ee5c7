/*
 * Adapts a list of UserCheckinInfo entries into UserCheckinRowItem rows that show the user's name,
 * an elapsed-time stamp and an avatar. Each row is created once with a ViewHolder tag and the
 * shared click listener, then refilled each time it is reused. The avatar is loaded through the
 * inherited cacheImage loader when one exists. getBitmapFromURL is a separate helper that
 * downloads an image on a new thread and posts either the decoded bitmap or, on an I/O failure, a
 * fallback frame back to the view's UI thread.
 */
package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.UserCheckinInfo;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class UserCheckinAdapter extends BaseImageLoaderAdapter {

	static class ViewHolder {
		ImageView avatarImg;
		TextView userName;
		TextView timeStamp;
		LinearLayout userCheckInLayout;
	}

	private Context context;
	private List<UserCheckinInfo> userCheckList;

	private View.OnClickListener onClickUserCheckInRow;

	public UserCheckinAdapter(Context context, List<UserCheckinInfo> userCheckList, View.OnClickListener onClickUserCheckInRow) {
		super(context);
		this.context = context;
		this.userCheckList = userCheckList;
		this.onClickUserCheckInRow = onClickUserCheckInRow;
	}

	public int getCount() {
		if (userCheckList != null && !userCheckList.isEmpty()) {
			return userCheckList.size();
		} else {
			return 0;
		}
	}

	public Object getItem(int position) {
		return userCheckList.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = new UserCheckinRowItem(context);
			// Attached once per created row; which entry was tapped is available from the row
			// item's stored position.
			convertView.setOnClickListener(onClickUserCheckInRow);
			holder = new ViewHolder();
			holder.avatarImg = (ImageView) convertView.findViewById(R.id.avatarImg);
			holder.userName = (TextView) convertView.findViewById(R.id.nameTxt);
			holder.timeStamp = (TextView) convertView.findViewById(R.id.timeCheckinTxt);
			holder.userCheckInLayout = (LinearLayout) convertView.findViewById(R.id.userCheckInLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserCheckinInfo userCheckin = userCheckList.get(position);
		holder.userName.setText(userCheckin.getUserName());
		// The raw check-in time stamp is passed to StringUtility with the suffix " ago ".
		holder.timeStamp.setText(StringUtility.getDurationTimeToNowFromTimeStamp(userCheckin.getTimeStamp(), " ago "));
		UiUtil.setFontDroidRobotoItalic(context, holder.timeStamp);
		// The avatar is requested only when the inherited cacheImage exists.
		if (cacheImage != null) {
			cacheImage.loadEventStreamProfileImage(userCheckin.getAvatarUrl(), holder.avatarImg);
		}

		((UserCheckinRowItem) convertView).setPosition(position);
		return convertView;
	}

	/**
	 * The download runs on its own thread because Android forbids network calls on the UI thread,
	 * and both outcomes go through viewer.post because views may only be changed on that thread.
	 * IOException also covers a malformed URL, since MalformedURLException is a subclass, so a bad
	 * address shows the fallback frame and is logged the same way as a failed connection.
	 */
	protected void getBitmapFromURL(final String urlString, final ImageView viewer) {
		new Thread(new Runnable() {
			public void run() {
				try {
					URL url = new URL(urlString);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setDoInput(true);
					connection.connect();
					InputStream input = connection.getInputStream();
					final Bitmap myBitmap = BitmapFactory.decodeStream(input);
					viewer.post(new Runnable() {
						public void run() {
							viewer.setImageBitmap(myBitmap);
						}
					});

				} catch (IOException e) {
					viewer.post(new Runnable() {
						public void run() {
							viewer.setImageResource(R.drawable.icn_album_art_frame);
						}
					});
					SmartLog.e(e);
				}
			}
		}).start();
	}

	public List<UserCheckinInfo> getUserCheckList() {
		return userCheckList;
	}

	/**
	 * Replaces the list reference; getCount and getView read the new list on their next call.
	 */
	public void setUserCheckList(List<UserCheckinInfo> userCheckList) {
		this.userCheckList = userCheckList;
	}

}
