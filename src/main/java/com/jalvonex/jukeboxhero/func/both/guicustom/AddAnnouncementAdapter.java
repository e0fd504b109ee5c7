/*
 * List adapter for an editable list of AnnouncementInfo items. It draws each item as an
 * AddAnnouncementRowItem and reuses recycled rows through a ViewHolder kept in the view tag. The
 * caller supplies the list and a delete click listener. remove, insert and setDeleteMode change
 * only the list or mode, so the owner must call notifyDataSetChanged for the list view to redraw.
 * In delete mode each row shows a delete image wired to that listener; otherwise rows with a link
 * show a disclosure image.
 */
package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.param.AnnouncementInfo;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;

import java.util.List;

public class AddAnnouncementAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stored by reference, so the caller's list and the one changed by remove and insert are the
     * same object.
     */
    private List<AnnouncementInfo> announcementList;
    private boolean isDeleteMode = false;
    private View.OnClickListener onDeleteAnnouncementListener;

    public AddAnnouncementAdapter(Context context, List<AnnouncementInfo> listAnnouncement, View.OnClickListener listener) {
        this.context = context;
        this.announcementList = listAnnouncement;
        onDeleteAnnouncementListener = listener;
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows.
        return (announcementList == null || announcementList.isEmpty()) ? 0 : announcementList.size();
    }

    @Override
    public Object getItem(int position) {
        return announcementList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Uses List.remove(Object), which drops the first element equal to the argument and does
     * nothing if none is found.
     */
    public void remove(AnnouncementInfo announcementInfo) {
        announcementList.remove(announcementInfo);
    }

    /**
     * position must be between 0 and the current size, or the list throws
     * IndexOutOfBoundsException.
     */
    public void insert(AnnouncementInfo announcementInfo, int position) {
        announcementList.add(position, announcementInfo);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows look up their child views, and recycled rows take the holder from their
        // tag. That is why every visibility and listener below is set in both branches, clearing
        // state left by the previous item.
        if (convertView == null) {
            convertView = new AddAnnouncementRowItem(context);
            holder = new ViewHolder();

            holder.announLayout = (RelativeLayout) convertView.findViewById(R.id.announLayout);
            holder.announcementTxt = (TextView) convertView.findViewById(R.id.announcementTxt);
            holder.linkTxt = (TextView) convertView.findViewById(R.id.linkTxt);
            holder.deleteAnnounImg = (ImageView) convertView.findViewById(R.id.deleteAnnounImg);
            holder.sortAnnounImg = (ImageView) convertView.findViewById(R.id.sortAnnounImg);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AnnouncementInfo announcementInfo = announcementList.get(position);

        // Set announcement
        if (announcementInfo.getFlag() == 2) {
            holder.announLayout.setVisibility(View.GONE);
        } else {
            holder.announLayout.setVisibility(View.VISIBLE);
        }
        holder.announcementTxt.setText(announcementInfo.getAnnouncement());

        // Set link
        if (StringUtility.isEmpty(announcementInfo.getLink())) {
            holder.linkTxt.setVisibility(View.GONE);
        } else {
            holder.linkTxt.setVisibility(View.VISIBLE);
            holder.linkTxt.setText(announcementInfo.getLink());
        }

        // Set delete button
        if (isDeleteMode) {
            holder.deleteAnnounImg.setVisibility(View.VISIBLE);
            holder.deleteAnnounImg.setOnClickListener(onDeleteAnnouncementListener);
        } else {
            holder.deleteAnnounImg.setVisibility(View.GONE);
            holder.deleteAnnounImg.setOnClickListener(null);
        }
        // Reset on each bind because rows are recycled, so the tag always carries the current row
        // position for whatever handles the tap.
        holder.deleteAnnounImg.setTag(position);

        // Set sort image
        holder.sortAnnounImg.setTag(position);
        holder.sortAnnounImg.setVisibility(View.VISIBLE);
        // Delete mode always hides the sort image. Outside it, the image appears only for items
        // with a link, showing the brown disclosure indicator.
        if (isDeleteMode) {
            holder.sortAnnounImg.setVisibility(View.GONE);
        } else {
            if (!StringUtility.isEmpty(announcementInfo.getLink())) {
                holder.sortAnnounImg.setBackgroundResource(R.drawable.icn_disclosure_indicator_brown);
                holder.sortAnnounImg.setVisibility(View.VISIBLE);
            } else {
                holder.sortAnnounImg.setVisibility(View.GONE);
            }
        }
        ((AddAnnouncementRowItem) convertView).setPosition(position);
        return convertView;
    }

    static class ViewHolder {
        RelativeLayout announLayout;
        TextView announcementTxt;
        TextView linkTxt;
        ImageView deleteAnnounImg;
        ImageView sortAnnounImg;
    }

    public boolean isDeleteMode() {
        return isDeleteMode;
    }

    public void setDeleteMode(boolean isDeleteMode) {
        this.isDeleteMode = isDeleteMode;
    }

}
