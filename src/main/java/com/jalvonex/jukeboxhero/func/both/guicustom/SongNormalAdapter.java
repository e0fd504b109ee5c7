/*
 * Shows a history of played songs as SongNormalRowItem rows. Each row reads "requester played
 * title by artist", with album art and the time since the song's timestamp. getView reuses child
 * lookups through a ViewHolder kept in the row tag. It builds the sentence as HTML and renders it
 * with Html.fromHtml so the bold and italic tags style the text. It also stores the index on the
 * row. setSongList swaps the backing list.
 */
package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.utility.ImageDownloader;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;

public class SongNormalAdapter extends BaseImageLoaderAdapter {
    static class ViewHolder {
        
        ImageView albumArtImg;
        TextView nameSongArtistRequest;
        TextView durationSongHadPlayedTxt;
        Button addSongBtn;
    }
    
    private Context context;
    private List<SongInfo> songList;
    ImageDownloader imageLoader;
    
    public SongNormalAdapter(Context context, List<SongInfo> songList){
        super(context);
        this.context  = context;
        this.songList = songList;
        imageLoader = ImageDownloader.getInstance();
    }

    @Override
    public int getCount() {
        if ((songList == null) || (songList.isEmpty())) {
            return 0;
        } else {
            return songList.size();
        }
    }

    @Override
    public Object getItem(int position) {

        // Items are not exposed through getItem; it returns null for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = new SongNormalRowItem(context);
            viewHolder = new ViewHolder();
            viewHolder.albumArtImg = (ImageView)convertView.findViewById(R.id.albumArtImg);
            viewHolder.nameSongArtistRequest = (TextView)convertView.findViewById(R.id.nameSongArtistRequest);
            viewHolder.durationSongHadPlayedTxt = (TextView)convertView.findViewById(R.id.durationSongHadPlayedTxt);
            
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        SongInfo mSongItem = songList.get(position);
        // Art is requested only when the URL is non-empty and the inherited cache is present.
        if (!StringUtility.isEmpty(mSongItem.getArt())) {
            if (cacheImage != null) {
                cacheImage.loadEventStreamArtImage(mSongItem.getArt(), viewHolder.albumArtImg);
            }
        }
        
        viewHolder.durationSongHadPlayedTxt.setText(StringUtility.getDurationTimeToNowFromTimeStamp(mSongItem.getTimeStamp(), " ago "));
        
        // Fallback requester name, used when the song carries no requester.
        String requestName = "Jukebox Hero";
        if (!StringUtility.isEmpty(mSongItem.getUserNameRequest())) {
            requestName = mSongItem.getUserNameRequest();
        }
        String strArtist = "";
        // The trim is used only for the test, so a whitespace-only artist drops the " by" clause.
        // getArtist must not return null.
        if (!StringUtility.isEmpty(mSongItem.getArtist().trim())) {
            strArtist = " by <i>" + mSongItem.getArtist() + "</i>";
        }
        // Example: requester R, title T and artist A give "<b>R</b> played <b>T</b> by <i>A</i>".
        // With an empty artist, the string ends right after the title's "</b>".
        String strNameSongArtistRequest = "<b>" + requestName + "</b> played <b>" + mSongItem.getTitle() + "</b>" + strArtist;
        viewHolder.nameSongArtistRequest.setText(Html.fromHtml(strNameSongArtistRequest));

        ((SongNormalRowItem) convertView).setPosition(position);

        return convertView;
    }
    
    public void setSongList(ArrayList<SongInfo> ListSongFromShow) {
        this.songList = ListSongFromShow;
    }
}
