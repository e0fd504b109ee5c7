package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.param.AnnouncementInfo;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;

import java.util.List;

public class AnnouncementAdapter extends BaseAdapter {

    private Context context;
    private List<AnnouncementInfo> announcementList;

    public AnnouncementAdapter(Context context, List<AnnouncementInfo> listAnnouncement) {
        this.context = context;
        this.announcementList = listAnnouncement;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            AnnouncementRowItem itemLayout = new AnnouncementRowItem(context);
            convertView = itemLayout;
            holder = new ViewHolder();

            holder.announcementTxt = (TextView) convertView.findViewById(R.id.announcementTxt);
            holder.linkTxt = (TextView) convertView.findViewById(R.id.linkTxt);
            holder.indicatorImg = (ImageView) convertView.findViewById(R.id.disclosureImg);
            holder.announcementImg = (ImageView) convertView.findViewById(R.id.announcementImg);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AnnouncementInfo announcementInfo = announcementList.get(position);

        // Set announcement
        holder.announcementTxt.setText(announcementInfo.getAnnouncement());

        // Set link
        String link = announcementInfo.getLink();
        // Both branches set visibility because a recycled row would otherwise keep the indicator
        // state of its previous item.
        if (StringUtility.isEmpty(announcementInfo.getLink())) {
            holder.indicatorImg.setVisibility(View.GONE);
        } else {
            holder.indicatorImg.setVisibility(View.VISIBLE);
            if (!link.startsWith("http://") && !link.startsWith("https://")) {
                link = "http://" + link + " ";
            }
        }
        // Runs for every item, so an item with an empty link overwrites the text left by the
        // previous item.
        holder.linkTxt.setText(link);
        // Applied on every bind, for new and recycled rows alike.
        UiUtil.setFontDroidRobotoItalic(context, new View[] { holder.linkTxt });

        ((AnnouncementRowItem) convertView).setPosition(position);
        return convertView;
    }

    static class ViewHolder {
        ImageView announcementImg;
        TextView announcementTxt;
        TextView linkTxt;
        ImageView indicatorImg;
    }

    public List<AnnouncementInfo> getAnnouncementList() {
        return announcementList;
    }

    public void setAnnouncementList(List<AnnouncementInfo> announcementList) {
        this.announcementList = announcementList;
    }
}
