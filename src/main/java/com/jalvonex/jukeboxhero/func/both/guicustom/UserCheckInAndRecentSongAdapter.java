/*
 * Builds rows for an event feed that mixes three kinds of SongInfo entries: user check-ins,
 * announcements and played songs. Each row is a UserCheckInAndRecentSongRowItem whose child views
 * sit in a ViewHolder tag. getView first picks which of three frames to show, then fills the
 * shared header views (overlay, disclosure icon, text, time stamp) by kind. Because rows are
 * recycled, each branch resets the visibility of the frames and header views it depends on, so one
 * kind's layout does not carry into another. The isRemoteRecentSong flag decides whether song rows
 * show a refresh arrow.
 */
package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;

import java.util.List;

public class UserCheckInAndRecentSongAdapter extends BaseImageLoaderAdapter {

	static class ViewHolder {
		ImageView avatarImg;
		ImageView albumImg;
		ImageView imgOverlay;
		ImageView userCheckInImg;
		TextView checkInAnnouncementTxt;
		TextView timeStamp;
		TextView nameTxt;
		TextView artistTxt;
		TextView creditTxt;
		ImageView creditImg;
		TextView userTxt;

		LinearLayout layoutSongInfo;
		LinearLayout userCheckInLayout;
		FrameLayout songInfoFrame;
		FrameLayout userCheckInFrame;
		FrameLayout announcementFrame;
	}

	private Context context;
	private List<SongInfo> songList;

	private View.OnClickListener onClickSongRecentRemoteRow;
	/**
	 * Fixed at construction; when true, song rows put the refresh arrow in the disclosure image
	 * slot.
	 */
	private boolean isRemoteRecentSong = false;

	public UserCheckInAndRecentSongAdapter(Context context, List<SongInfo> songList, View.OnClickListener onClickSongRecentRemoteRow,
			boolean isRemoteRecentSong) {
		super(context);
		this.context = context;
		this.songList = songList;
		this.onClickSongRecentRemoteRow = onClickSongRecentRemoteRow;
		this.isRemoteRecentSong = isRemoteRecentSong;
	}

	public int getCount() {
		if (songList != null && !songList.isEmpty()) {
			return songList.size();
		} else {
			return 0;
		}
	}

	public Object getItem(int position) {
		return songList.get(position);
	}

	/**
	 * Every row reports id 0, so ids do not tell rows apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public List<SongInfo> getSongList() {
		return songList;
	}

	public void setSongList(List<SongInfo> songList) {
		this.songList = songList;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = new UserCheckInAndRecentSongRowItem(context);
			// The listener is set only when a row is first created, and recycled rows keep it; the
			// handler can read which entry was tapped from the position stored on the row item at
			// the end of getView.
			convertView.setOnClickListener(onClickSongRecentRemoteRow);
			holder = new ViewHolder();
			holder.avatarImg = (ImageView) convertView.findViewById(R.id.avatarImg);
			holder.albumImg = (ImageView) convertView.findViewById(R.id.albumImg);
			holder.imgOverlay = (ImageView) convertView.findViewById(R.id.imgOverlay);
			holder.userCheckInImg = (ImageView) convertView.findViewById(R.id.disclosureImg);
			holder.checkInAnnouncementTxt = (TextView) convertView.findViewById(R.id.checkInAnnouncementTxt);
			holder.timeStamp = (TextView) convertView.findViewById(R.id.timeCheckinTxt);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.nameTxt);
			holder.artistTxt = (TextView) convertView.findViewById(R.id.artistTxt);
			holder.creditTxt = (TextView) convertView.findViewById(R.id.creditTxt);
			holder.creditImg = (ImageView) convertView.findViewById(R.id.creditImg);
			holder.userTxt = (TextView) convertView.findViewById(R.id.userTxt);
			holder.layoutSongInfo = (LinearLayout) convertView.findViewById(R.id.layoutSongInfo);
			holder.userCheckInLayout = (LinearLayout) convertView.findViewById(R.id.userCheckInLayout);
			holder.songInfoFrame = (FrameLayout) convertView.findViewById(R.id.songInfoFrame);
			holder.userCheckInFrame = (FrameLayout) convertView.findViewById(R.id.userCheckInFrame);
			holder.announcementFrame = (FrameLayout) convertView.findViewById(R.id.announcementFrame);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SongInfo songBox = songList.get(position);

		// isJoinPerson is tested first, so it picks the frame even when isAnnouncement is also
		// set.
		if (songBox.isJoinPerson()) {
			// The placeholder goes in before loading so a recycled row does not keep an earlier
			// image if the loader is absent or has not set one.
			holder.avatarImg.setImageResource(R.drawable.icn_profile_pic_background);

			holder.songInfoFrame.setVisibility(View.GONE);
			holder.userCheckInFrame.setVisibility(View.VISIBLE);
			holder.announcementFrame.setVisibility(View.GONE);

			if (cacheImage != null) {
				cacheImage.loadEventStreamProfileImage(songBox.getArt(), holder.avatarImg);
			}

		} else if (!songBox.isAnnouncement()) {
			holder.albumImg.setImageResource(R.drawable.icn_album_art_def);

			holder.songInfoFrame.setVisibility(View.VISIBLE);
			holder.userCheckInFrame.setVisibility(View.GONE);
			holder.announcementFrame.setVisibility(View.GONE);

			if (cacheImage != null) {
				cacheImage.loadEventStreamArtImage(songBox.getArt(), holder.albumImg);
			}

		} else {
			holder.songInfoFrame.setVisibility(View.GONE);
			holder.userCheckInFrame.setVisibility(View.GONE);
			holder.announcementFrame.setVisibility(View.VISIBLE);
		}

		// Song rows only: the requester's name falls back to a fixed label when empty.
		if (!songBox.isJoinPerson() && !songBox.isAnnouncement()) {
			String strRequestName = "Jukebox Hero";
			if (!StringUtility.isEmpty(songBox.getUserNameRequest())) {
				strRequestName = songBox.getUserNameRequest();
			}

			holder.layoutSongInfo.setVisibility(View.VISIBLE);
			holder.checkInAnnouncementTxt.setVisibility(View.GONE);

			holder.imgOverlay.setVisibility(View.VISIBLE);

			if (isRemoteRecentSong) {
				holder.userCheckInImg.setVisibility(View.VISIBLE);
				holder.userCheckInImg.setImageResource(R.drawable.icn_refresh_arrow);
			} else {
				holder.userCheckInImg.setVisibility(View.GONE);
			}
			holder.nameTxt.setText(songBox.getTitle());
			holder.artistTxt.setText(songBox.getArtist());
			holder.creditTxt.setText(songBox.getCredit() + "");

			// Here getPosition is a text tag, not the list index; it has to be non-null for
			// equalsIgnoreCase, and a value other than last, next or now leaves creditImg showing
			// whatever image it already had.
			if (songBox.getPosition().equalsIgnoreCase("last")) {
				holder.creditImg.setImageResource(R.drawable.icn_song_credits_gray);
			} else if (songBox.getPosition().equalsIgnoreCase("next")) {
				holder.creditImg.setImageResource(R.drawable.icn_song_next_gray);
			} else if (songBox.getPosition().equalsIgnoreCase("now")) {
				holder.creditImg.setImageResource(R.drawable.icn_song_now_gray);
			}

			holder.userTxt.setText(strRequestName);
			holder.timeStamp.setText(StringUtility.getDurationTimeToNowFromTimeStamp(songBox.getTimeStamp(), " ago "));
		} else {
			if (!songBox.isAnnouncement()) {
				// Html.fromHtml turns the bold tags into styled spans; for example, user A and
				// title B render as bold A, then joined, then bold B.
				String strCheckIn = "<b>" + songBox.getUserNameRequest() + "</b> joined <b>" + songBox.getTitle() + "</b>";

				holder.layoutSongInfo.setVisibility(View.GONE);
				holder.checkInAnnouncementTxt.setVisibility(View.VISIBLE);
				holder.userCheckInImg.setVisibility(View.VISIBLE);
				holder.userCheckInImg.setImageResource(R.drawable.icn_disclosure_indicator);
				holder.imgOverlay.setVisibility(View.VISIBLE);
				holder.checkInAnnouncementTxt.setText(Html.fromHtml(strCheckIn));
				holder.timeStamp.setText(StringUtility.getDurationTimeToNowFromTimeStamp(songBox.getTimeStamp(), " ago "));
			} else {
				holder.layoutSongInfo.setVisibility(View.GONE);
				holder.checkInAnnouncementTxt.setVisibility(View.VISIBLE);
				holder.userCheckInImg.setVisibility(View.VISIBLE);
				holder.userCheckInImg.setImageResource(R.drawable.icn_disclosure_indicator);
				// Announcements hide the overlay and show the localized announcements label, plus
				// a space, where other kinds show elapsed time.
				holder.imgOverlay.setVisibility(View.GONE);
				String strCheckIn = "<b>" + songBox.getTitle() + "</b>";
				holder.checkInAnnouncementTxt.setText(Html.fromHtml(strCheckIn));
				String strAnnouncement = context.getString(R.string.text_announcements) + " ";
				holder.timeStamp.setText(strAnnouncement);
			}
		}

		// Applied on every bind because the time stamp view is shared by all three row kinds.
		UiUtil.setFontDroidRobotoItalic(context, holder.timeStamp);
		((UserCheckInAndRecentSongRowItem) convertView).setPosition(position);
		return convertView;
	}
}
