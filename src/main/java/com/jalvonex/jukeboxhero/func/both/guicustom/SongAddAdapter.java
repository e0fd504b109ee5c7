/*
 * Binds a song list to SongAddRowItem rows and lets a fast-scroll index jump between titles by
 * their first letter. getView caches child lookups in a ViewHolder kept as the row tag. It fills
 * in the title and artist, hides the artist line when the artist is empty, and records the index
 * both on the inner songRowLayout's tag and on the row itself. The section methods share the
 * mSections alphabet: getSections lists it, and getPositionForSection scans the song list for the
 * first title that matches.
 */
package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class SongAddAdapter extends BaseAdapter implements SectionIndexer {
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
    
    public SongAddAdapter(Context context, List<SongInfo> songList, View.OnClickListener onAddSongListener ){
        this.context = context;
        this.songList = songList;
        this.onAddSongListener = onAddSongListener;
    }
    
    /**
     * With this constructor the listener field stays null, and null is what getView passes to each
     * new row.
     */
    public SongAddAdapter(Context context, List<SongInfo> songList){
        this.context = context;
        this.songList = songList;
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
            convertView = new SongAddRowItem(context, onAddSongListener);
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
        
        viewHolder.songNameTxt.setText(songInfo.getTitle());
        // The artist must be non-null here. Visibility is set in both branches because a recycled
        // row may still be GONE from an earlier song that had no artist.
        if (songInfo.getArtist().isEmpty()) {
            viewHolder.artistNameTxt.setVisibility(View.GONE);
        } else {
            viewHolder.artistNameTxt.setVisibility(View.VISIBLE);
            viewHolder.artistNameTxt.setText(songInfo.getArtist());
        }
        // Stores the index, boxed as an Integer, on the inner layout so it can be read back from
        // that view.
        viewHolder.songRowLayout.setTag(position);
        
        //Set font
        UiUtil.setFontDroidRobotoBold(context, viewHolder.songNameTxt);
        UiUtil.setFontDroidRobotoItalic(context, viewHolder.artistNameTxt);

        // Set position
        ((SongAddRowItem) convertView).setPosition(position);

        return convertView;
    }

    /**
     * Only the list reference changes; nothing here notifies the list view.
     */
    public void setSongList(ArrayList<SongInfo> ListSongFromShow) {
        this.songList = ListSongFromShow;
    }

    /**
     * Section labels are '#' followed by A to Z, 27 entries in all. A section number is an index
     * into this string.
     */
    private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    @Override
    public int getPositionForSection(int section) {
        // The section must be in 0 to 26, or charAt throws. Example: section 2 gives 'B', and the
        // scan returns the first index whose title starts with 'b' or 'B', or -1 if none does.
        // Section 0 matches only titles that begin with a literal '#'. Every title must be
        // non-empty for charAt(0).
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
        // Every position reports section 0.
        return 0;
    }

    @Override
    public Object[] getSections() {
        // Builds one single-character String per section, in the same order getPositionForSection
        // uses.
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));
        return sections;
    }

}
