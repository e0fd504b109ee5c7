/*
 * Binds popular songs to SongPopularRowItem rows with album art, title and artist, and supports
 * fast scrolling by the title's first letter. New rows receive the add-song listener given at
 * construction, and their child views are cached in a ViewHolder stored as the row tag; recycled
 * rows reuse it. Each bind also records the index on the inner layout's tag and on the row. The
 * section methods share the mSections alphabet: getSections lists it, and getPositionForSection
 * finds the first title under a letter.
 */
package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;

import java.util.List;

public class SongPopularAdapter extends BaseImageLoaderAdapter implements SectionIndexer {
    static class ViewHolder {
        
        ImageView albumArtImg;
        TextView songNameTxt;
        TextView artistNameTxt;
        Button addSongBtn;
        LinearLayout songRowLayout;
    }
    
    private Context context;
    private List<SongInfo> songList;

    private View.OnClickListener onAddSongListener;
    
    public SongPopularAdapter(Context context, List<SongInfo> songList, View.OnClickListener onAddSongListener ){
        super(context);
        this.context = context;
        this.songList = songList;
        this.onAddSongListener = onAddSongListener;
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
            convertView = new SongPopularRowItem(context, onAddSongListener);
            viewHolder = new ViewHolder();
            viewHolder.albumArtImg = (ImageView)convertView.findViewById(R.id.albumArtImg);
            viewHolder.songNameTxt= (TextView)convertView.findViewById(R.id.songNameTxt);
            viewHolder.artistNameTxt = (TextView)convertView.findViewById(R.id.artistNameTxt);
            viewHolder.songRowLayout = (LinearLayout)convertView.findViewById(R.id.songRowLayout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        SongInfo songInfo = songList.get(position);
        // The inherited cache may be null, and then no art is requested.
        if (cacheImage != null) {
            cacheImage.loadEventStreamArtImage(songInfo.getArt(), viewHolder.albumArtImg);
        }
        viewHolder.songNameTxt.setText(songInfo.getTitle());
        // The artist must be non-null. Both branches set visibility because a recycled row may
        // have been hidden for an earlier song.
        if (songInfo.getArtist().isEmpty()) {
            viewHolder.artistNameTxt.setVisibility(View.GONE);
        } else {
            viewHolder.artistNameTxt.setVisibility(View.VISIBLE);
            viewHolder.artistNameTxt.setText(songInfo.getArtist());
        }
        // Boxes the index into the inner layout's tag so it can be read back from that view.
        viewHolder.songRowLayout.setTag(position);
        
        //Set font
        UiUtil.setFontDroidRobotoBold(context, viewHolder.songNameTxt);
        UiUtil.setFontDroidRobotoItalic(context, viewHolder.artistNameTxt);

        // Set position
        ((SongPopularRowItem) convertView).setPosition(position);

        return convertView;
    }

    /**
     * Labels are '#' followed by A to Z, giving 27 sections. A section number indexes this string.
     */
    private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    @Override
    public int getPositionForSection(int section) {
        // The section must lie in 0 to 26, or charAt throws. Example: section 3 is 'C', and the
        // scan returns the first index whose title starts with 'c' or 'C', or -1 when none does.
        // Titles must be non-empty, and index 0 matches only titles starting with '#'.
        String charSelected = String.valueOf(mSections.charAt(section));
        int pos = -1;
        for (int i = 0; i < songList.size(); i++) {
            String curentValue = String.valueOf(songList.get(i).getTitle().charAt(0));
            if (curentValue.equalsIgnoreCase(charSelected)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    @Override
    public int getSectionForPosition(int arg0) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        // One single-character String per section, in the same order getPositionForSection
        // indexes.
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));
        return sections;
    }

}
