/*
 * Feeds a list of recent songs into list rows, one RecentSongRowItem per visible row. For a new
 * row, getView attaches the click listener given at construction and caches the row's child views
 * in a ViewHolder stored as the view's tag. For a recycled row, it reads that holder back instead.
 * It then fills in the title, artist, fonts and album art, and stamps the row with its list index,
 * so the one shared listener can tell which row a view belongs to. The list and the listener are
 * held by reference, not copied.
 */
package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;

import java.util.List;

public class RecentSongAdapter extends BaseImageLoaderAdapter {
    /**
     * Child views are looked up once, when the row is created, so recycled rows skip the
     * findViewById calls.
     */
    static class ViewHolder {
        
        ImageView albumArtImg;
        TextView songNameTxt;
        TextView artistNameTxt;
        ImageView disclosureImg;
        RelativeLayout recentSongProfileLayout;
    }
    
    private Context context;
    private List<SongInfo> songList;
    private View.OnClickListener onClickSongRecentRemoteRow;
    
    public RecentSongAdapter(Context context, List<SongInfo> songList, View.OnClickListener onClickSongRecentRemoteRow) {
        super(context);
        this.context = context;
        this.songList = songList;
        this.onClickSongRecentRemoteRow = onClickSongRecentRemoteRow;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        if ((songList == null) || (songList.isEmpty())) {
            return 0;
        } else {
            return songList.size();
        }
    }

    @Override
    public Object getItem(int position) {

        return songList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = new RecentSongRowItem(context);
            // Every row shares this one listener; only the index stored on the row tells the rows
            // apart.
            convertView.setOnClickListener(onClickSongRecentRemoteRow);
            viewHolder = new ViewHolder();
            viewHolder.albumArtImg = (ImageView)convertView.findViewById(R.id.albumArtImg);
            viewHolder.songNameTxt= (TextView)convertView.findViewById(R.id.songNameTxt);
            viewHolder.artistNameTxt = (TextView)convertView.findViewById(R.id.artistNameTxt);
            viewHolder.disclosureImg = (ImageView)convertView.findViewById(R.id.disclosureImg);
            viewHolder.recentSongProfileLayout = (RelativeLayout)convertView.findViewById(R.id.recentSongProfileLayout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        SongInfo songInfo = songList.get(position);
        // The inherited image cache may be null, and then no art load is requested for this row.
        if (cacheImage != null) {
            cacheImage.loadEventStreamArtImage(songInfo.getArt(), viewHolder.albumArtImg);
        }
        viewHolder.songNameTxt.setText(songInfo.getTitle());
        viewHolder.artistNameTxt.setText(songInfo.getArtist());
        
        //Set font
        UiUtil.setFontDroidRobotoBold(context, viewHolder.songNameTxt);
        UiUtil.setFontDroidRobotoItalic(context, viewHolder.artistNameTxt);

        // Set position
        ((RecentSongRowItem) convertView).setPosition(position);

        // The row leaves here carrying the index set just above. That index has to be reset on
        // every bind, because a recycled row may have shown another position. The cast works
        // because this adapter only ever creates RecentSongRowItem rows.
        return convertView;
    }
}
