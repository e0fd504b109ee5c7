/*
 * Binds a list of JukeboxInfo to list rows, each a JukeboxCreatedRowItem showing the jukebox name.
 * Recycled rows reuse a ViewHolder stored in the row's tag, so the name view is looked up once per
 * row. setJukeboxList swaps the list without notifying the list view. Each bind records its
 * position on the row so code holding the row can read it back.
 */
package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.JukeboxInfo;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;

import java.util.List;

public class JukeboxCreatedAdapter extends BaseAdapter {
    private Context context;
    private List<JukeboxInfo> jukeboxList;

    public JukeboxCreatedAdapter(Context context,
                                 List<JukeboxInfo> jukeboxList) {
        this.context = context;
        this.jukeboxList = jukeboxList;
    }

    /**
     * A null list and an empty list both give 0 rows.
     */
    public int getCount() {
        return (jukeboxList == null || jukeboxList.isEmpty()) ? 0
                : jukeboxList.size();
    }

    public Object getItem(int position) {
        return jukeboxList.get(position);
    }

    /**
     * Every item id is 0, so ids do not distinguish rows.
     */
    public long getItemId(int arg0) {
        return 0;
    }

    public List<JukeboxInfo> getJukeboxList() {
        return jukeboxList;
    }

    /**
     * Swaps the backing list only; the list view sees the change after notifyDataSetChanged.
     */
    public void setJukeboxList(List<JukeboxInfo> jukeboxList) {
        this.jukeboxList = jukeboxList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // The row inflates its own layout, so jbNameTxt can be found right away and cached in
            // the holder.
            convertView = new JukeboxCreatedRowItem(context);

            viewHolder = new ViewHolder();
            viewHolder.jukeboxName = (TextView) convertView
                    .findViewById(R.id.jbNameTxt);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row carries the holder created when it was first built.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        JukeboxInfo jukeboxInfo = jukeboxList.get(position);

        // The text and the font are applied on every bind because a recycled row may have shown
        // another jukebox.
        viewHolder.jukeboxName.setText(jukeboxInfo.getName());
        // set custom font
        UiUtil.setFontDroidRobotoBold(context, viewHolder.jukeboxName);
        ((JukeboxCreatedRowItem) convertView).setPosition(position);
        return convertView;
    }

    /**
     * Caches the name view so findViewById runs only when a row is created.
     */
    static class ViewHolder {
        TextView jukeboxName;
    }
}
