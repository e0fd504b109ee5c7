/*
 * Feeds a queue of songs to an Android list, one SongSlideItem row per SongInfo. Each row is built
 * once, with its child views cached in a ViewHolder stored as the row's tag, so a recycled row
 * skips the findViewById lookups and is only refilled. The song list is held by reference and can
 * be swapped with setSongList, and getCount reads it on each call. Album art goes through the
 * inherited cacheImage loader when one exists. Row position decides the icon and whether the row
 * is shown at all.
 */
package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;

import java.util.ArrayList;

public class SongSlideAdapter extends BaseImageLoaderAdapter {

	static class ViewHolder {
		LinearLayout songSlideLayout;
		ImageView albumArtImg;
		TextView indexTxt;
		TextView waitTimeTxt;
		TextView nameTxt;
		TextView artistTxt;
		LinearLayout infoLayout;
		TextView userTxt;
		TextView creditTxt;
		ImageView positionSongImg;
	}

	private Context context;
	private ArrayList<SongInfo> songList;

	private View.OnClickListener onClickSongSlideRemoteRow;

	public SongSlideAdapter(Context context, ArrayList<SongInfo> songList, View.OnClickListener onClickSongSlideRemoteRow) {
		super(context);
		this.context = context;
		this.songList = songList;
		this.onClickSongSlideRemoteRow = onClickSongSlideRemoteRow;
	}

	/**
	 * A null list and an empty list both count as zero rows, so the list asks for no items from a
	 * missing list.
	 */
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
	 * The position doubles as the id, so a row's id changes when songs are inserted or removed
	 * before it.
	 */
	public long getItemId(int position) {
		return position;
	}

	public ArrayList<SongInfo> getSongList() {
		return songList;
	}

	public void setSongList(ArrayList<SongInfo> songList) {
		this.songList = songList;
	}

	/**
	 * A recycled convertView must carry the ViewHolder tag set when it was first built, since the
	 * cast relies on it.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = new SongSlideItem(context);
			holder = new ViewHolder();
			holder.songSlideLayout = (LinearLayout) convertView.findViewById(R.id.songSlideLayout);
			holder.albumArtImg = (ImageView) convertView.findViewById(R.id.imgAlbumArtSongSlide);
			holder.positionSongImg = (ImageView) convertView.findViewById(R.id.positionSongImg);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.nameTxt);
			holder.artistTxt = (TextView) convertView.findViewById(R.id.artistTxt);
			holder.userTxt = (TextView) convertView.findViewById(R.id.userTxt);
			holder.creditTxt = (TextView) convertView.findViewById(R.id.creditTxt);
			holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.infoLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SongInfo songBox = songList.get(position);
		// With no art URL the default artwork is set; with a URL and a null cacheImage, the image
		// view is not touched here.
		if (!StringUtility.isEmpty(songBox.getArt())) {
			if (cacheImage != null) {
				cacheImage.loadEventStreamArtImage(songBox.getArt(), holder.albumArtImg);
			}
		} else {
			holder.albumArtImg.setImageResource(R.drawable.icn_album_art_def);
		}
		holder.nameTxt.setText(songBox.getTitle());
		// The string concatenation turns the credit value into text whatever its type.
		holder.artistTxt.setText(songBox.getArtist() + " ");
		holder.creditTxt.setText(songBox.getCredit() + "");
		String userNameRequest = songBox.getUserNameRequest();
		// A song with no requesting user name shows the fixed Jukebox Hero label instead.
		if (!StringUtility.isEmpty(userNameRequest)) {
			holder.userTxt.setText(songBox.getUserNameRequest());
		} else {
			holder.userTxt.setText("Jukebox Hero");
		}

		// First row is the song now playing; rows without a requesting user are hidden
		if(position == 0)
		{
			holder.songSlideLayout.setVisibility(View.VISIBLE);
			holder.positionSongImg.setImageResource(R.drawable.icn_song_now_white);
		}
		else
		{
			// Example: positions 0, 1, 2 with user ids 5, 0, 7 give row 0 the now-playing icon,
			// row 1 hidden, and row 2 the credit icon; the list index, not the visible order,
			// picks the icon.
			if(songBox.getUserIdRequest() == 0)
			{
				holder.songSlideLayout.setVisibility(View.GONE);
			}
			else
			{
				holder.songSlideLayout.setVisibility(View.VISIBLE);
				if(position == 1)
				{
					holder.positionSongImg.setImageResource(R.drawable.icn_song_next_white);
				}
				else
				{
					holder.positionSongImg.setImageResource(R.drawable.icn_song_credits_slide_jb);
				}
			}
		}

		UiUtil.setFontDroidRobotoBold(context, holder.nameTxt);
		UiUtil.setFontDroidRobotoItalic(context, holder.artistTxt);
		UiUtil.setFontDroidRobotoRegular(context, holder.userTxt, holder.creditTxt);
		((SongSlideItem) convertView).setPosition(position);
		return convertView;
	}

}
