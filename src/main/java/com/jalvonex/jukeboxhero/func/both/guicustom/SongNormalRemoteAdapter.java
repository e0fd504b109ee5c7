/*
 * Renders played-song history as SongNormalRowItem rows. The first line names the requester and
 * the title, and the artist follows on a new line. Child views come from a ViewHolder cached in
 * the view tag. Art is loaded through the inherited image cache, with a frame image when the song
 * has none. The text is built as HTML and styled through Html.fromHtml, and each row is stamped
 * with its list index.
 */
package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.utility.ImageDownloader;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;

public class SongNormalRemoteAdapter extends BaseImageLoaderAdapter {
    static class ViewHolder {
        
        ImageView albumArtImg;
        TextView nameSongArtistRequest;
        TextView durationSongHadPlayedTxt;
    }
    
    private Context context;
    private List<SongInfo> songList;
    ImageDownloader imageLoader;
    
    public SongNormalRemoteAdapter(Context context, List<SongInfo> songList){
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
            viewHolder.albumArtImg = (ImageView) convertView.findViewById(R.id.imgAlbumArt);
            viewHolder.nameSongArtistRequest = (TextView) convertView.findViewById(R.id.nameSongArtistRequest);
            viewHolder.durationSongHadPlayedTxt = (TextView) convertView.findViewById(R.id.durationSongHadPlayedTxt);
            
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        SongInfo mSongItem = songList.get(position);
        if (!StringUtility.isEmpty(mSongItem.getArt())) {
            if (cacheImage != null) {
                cacheImage.loadEventStreamArtImage(mSongItem.getArt(), viewHolder.albumArtImg);
            }
        } else {
            // Set explicitly so that a recycled row does not keep the previous song's art when
            // this song has none.
            viewHolder.albumArtImg.setImageResource(R.drawable.icn_album_art_frame);
        }
        
        viewHolder.durationSongHadPlayedTxt.setText(StringUtility.getDurationTimeToNowFromTimeStamp(mSongItem.getTimeStamp(), " ago "));
        
        // Shown when the song has no requester name.
        String requestName = "Jukebox Hero";
        if (!StringUtility.isEmpty(mSongItem.getUserNameRequest())) {
            requestName = mSongItem.getUserNameRequest();
        }
        // Starts as "Unknown" and is replaced only by a non-empty artist that is not the literal
        // "<unknown>" in any letter case. So a missing artist and "<UNKNOWN>" both read as
        // Unknown.
        String strArtist = "Unknown";
        if (!StringUtility.isEmpty(mSongItem.getArtist())) {
            if (!mSongItem.getArtist().equalsIgnoreCase("<unknown>")) {
                strArtist = mSongItem.getArtist();
            }
        }
        // Example: requester R, title T and no artist give "<b>R</b> played <b>T</b><br> by
        // <i>Unknown</i>". The <br> puts the artist on its own line.
        String strNameSongArtistRequest = "<b>" + requestName + "</b> played <b>" + mSongItem.getTitle() + "</b><br> by <i>" + strArtist +"</i>";
        viewHolder.nameSongArtistRequest.setText(Html.fromHtml(strNameSongArtistRequest));

        ((SongNormalRowItem) convertView).setPosition(position);

        return convertView;
    }
    
    /**
     * Swaps the list reference only; no refresh is triggered here.
     */
    public void setSongList(ArrayList<SongInfo> ListSongFromShow) {
        this.songList = ListSongFromShow;
    }
}
