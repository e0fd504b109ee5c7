/*
 * List adapter for artist name strings that also implements SectionIndexer, so a fast-scroll index
 * of "#" plus A to Z can jump to the first artist starting with the chosen character. Rows are
 * ArtistRowItem views reused through a ViewHolder in the view tag. Each row layout is tagged with
 * its position on every bind.
 */
package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;

import java.util.List;

public class ArtistAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private List<String> artistList;
    /**
     * The character order sets the section index: 0 is "#", 1 is "A" and 26 is "Z".
     */
    private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private View.OnClickListener onSelectArtistRowListener;

    public ArtistAdapter(Context context, List<String> artistList, View.OnClickListener listener) {
        this.context = context;
        this.artistList = artistList;
        this.onSelectArtistRowListener = listener;
    }

    @Override
    public int getCount() {
        return (artistList == null || artistList.isEmpty()) ? 0 : artistList.size();
    }

    @Override
    public Object getItem(int position) {
        return artistList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            ArtistRowItem itemLayout = new ArtistRowItem(context, onSelectArtistRowListener);
            convertView = itemLayout;
            holder = new ViewHolder();

            holder.artistRowLayout = (LinearLayout) convertView.findViewById(R.id.artistRowLayout);
            holder.artistNameTxt = (TextView) convertView.findViewById(R.id.artistNameTxt);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String artistName = artistList.get(position);
        holder.artistNameTxt.setText(artistName);
        // Reset on each bind because rows are recycled, so a click on this layout can be mapped
        // back to the artist at that index.
        holder.artistRowLayout.setTag(position);

        // Set font
        UiUtil.setFontDroidRobotoBold(context, holder.artistNameTxt);

        ((ArtistRowItem) convertView).setPosition(position);
        return convertView;
    }

    static class ViewHolder {
        LinearLayout artistRowLayout;
        TextView artistNameTxt;
    }

    /**
     * Scans from the top and returns the index of the first name whose first character matches the
     * section's, ignoring case, or -1 if none does. For example, section 2 is "B", and for
     * ["adele", "", "beck", "Blur"] the empty name is skipped and 2 is returned. The "#" section
     * matches only names that start with '#'. section must be 0 to 26 or charAt throws.
     */
    @Override
    public int getPositionForSection(int section) {
        int position = -1;
        String charSelected = String.valueOf(mSections.charAt(section));

        for (int i = 0; i < artistList.size(); i++) {
            if (!StringUtility.isEmpty(artistList.get(i))) {
                String singer = String.valueOf(artistList.get(i).charAt(0));
                if (singer.equalsIgnoreCase(charSelected)) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        // Builds a new array of one-character strings on each call, in the same order as
        // mSections.
        String[] sectionsArr = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sectionsArr[i] = String.valueOf(mSections.charAt(i));
        return sectionsArr;
    }
}
