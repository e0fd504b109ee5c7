/*
 * Lists DevicePlaylistInfo entries as ChangePlaylistRowItem rows with a name and a check mark, and
 * lets the user move the single selection by tapping a row. The check mark follows each entry's
 * selected flag, while currSelected tracks which index holds that flag. A tap moves the flag,
 * redraws the list and reports the new index to the OnPlaylistSelectedListener. Any playlist other
 * than index 0 is first scanned through MediaManager and refused with an alert when it has no
 * songs.
 */
package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.DevicePlaylistInfo;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.MediaManager;

import java.util.ArrayList;

public class ChangePlaylistAdapter extends BaseAdapter {
	
	private ArrayList<DevicePlaylistInfo> playlistList;
    private Context context;
    /**
     * Index of the entry whose selected flag is set; it starts at 0. The click handler clears the
     * flag at this index before setting the new one, so it is kept equal to the flagged entry.
     */
    private int currSelected = 0;
    
    private OnPlaylistSelectedListener listener;
	
	public ChangePlaylistAdapter(Context context, ArrayList<DevicePlaylistInfo> playlistList, OnPlaylistSelectedListener listener) {
        super();
        this.context = context;
        this.playlistList = playlistList;
        this.listener = listener;
    }

	@Override
	public int getCount() {
		if(playlistList == null || playlistList.isEmpty()){
			return 0;
		}
		return playlistList.size();
	}

	@Override
	public Object getItem(int position) {
		return playlistList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public static interface OnPlaylistSelectedListener {
        public void onSelected(int position);
    }
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
            convertView = new ChangePlaylistRowItem(context);
            viewHolder = new ViewHolder();
            // controls
            viewHolder.playlistTxt = (TextView) convertView.findViewById(R.id.playlistTxt);
            viewHolder.imgChecked = (ImageView) convertView.findViewById(R.id.checkImg);
            
            convertView.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
		
		// set text
		DevicePlaylistInfo playlistInfo = playlistList.get(position);
		viewHolder.playlistTxt.setText(playlistInfo.getName());
        // Set on both branches because a recycled row may still show the check mark of the entry
        // it displayed before.
        if(playlistInfo.isSelected()){
            viewHolder.imgChecked.setVisibility(View.VISIBLE);
        } else{
            viewHolder.imgChecked.setVisibility(View.GONE);
        }
		
		// register click event of item
		convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing.
                if(position != currSelected){
                    // Index 0 is switched to without a song scan, while every other index is
                    // scanned first. Example: with currSelected 0, tapping index 2 whose playlist
                    // has 5 songs clears the flag on 0, sets it on 2, makes currSelected 2,
                    // redraws and calls onSelected(2). If the scan finds no songs, only the alert
                    // appears and nothing changes.
                    if(position != 0){
                        // check playlist is empty
                        ArrayList<SongInfo> songs = MediaManager.scanSongListOfPlaylist(context, playlistList.get(position).getId(), playlistList.get(position).getPlaylistType());
                        if(songs.size() > 0){
                            playlistList.get(currSelected).setSelected(false);
                            playlistList.get(position).setSelected(true);
                            currSelected = position;
                            // notifyDataSetChanged makes getView run again, so the check marks
                            // reflect the moved flag before the listener is told.
                            ChangePlaylistAdapter.this.notifyDataSetChanged();
                            
                            listener.onSelected(position);
                        } else{
                            DialogManager.alert(context, R.string.message_playlist_is_empty);
                        }
                    } else{
                        playlistList.get(currSelected).setSelected(false);
                        playlistList.get(position).setSelected(true);
                        currSelected = position;
                        ChangePlaylistAdapter.this.notifyDataSetChanged();
                        
                        listener.onSelected(position);
                    }
                }
            }
        });
		
		// set font
		UiUtil.setFontDroidRobotoBold(context, viewHolder.playlistTxt);
		
		// set position
        ((ChangePlaylistRowItem)convertView).setPosition(position);
		return convertView;
	}
	
	public ArrayList<DevicePlaylistInfo> getPlaylistList() {
		return playlistList;
	}

	public void setPlaylistList(ArrayList<DevicePlaylistInfo> playlistList) {
		this.playlistList = playlistList;
	}

	public int getCurrSelected() {
		return currSelected;
	}

	public void setCurrSelected(int currSelected) {
		this.currSelected = currSelected;
	}

	static class ViewHolder {		
		TextView playlistTxt;
        ImageView imgChecked;
    }
}
