/*
 * Displays a list of JukeboxInfo entries as AvailableJukeboxItem rows showing name, address,
 * distance, check-in count and a passcode icon. getView fills a new or recycled row from the entry
 * at the given position. It keeps the row's child views in a ViewHolder stored as the row's tag
 * and records the position on the row itself.
 */
package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.JukeboxInfo;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;

import java.util.List;

public class AvailableJukeboxAdapter extends BaseAdapter{

    private Context context;
    private List<JukeboxInfo> jukeboxList;

    public AvailableJukeboxAdapter(Context context, List<JukeboxInfo> jukeboxList) {
        super();
        this.context = context;
        this.jukeboxList = jukeboxList;
    }

    @Override
    public int getCount() {
        // A null list is treated like an empty one, so the list view shows no rows instead of
        // reading from null.
        if(jukeboxList == null || jukeboxList.isEmpty()){
            return 0;
        }
        return jukeboxList.size();
    }

    @Override
    public Object getItem(int position) {
        return jukeboxList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            convertView = new AvailableJukeboxItem(context);
            viewHolder = new ViewHolder();
            // controls
            viewHolder.jukeboxName = (TextView) convertView.findViewById(R.id.jukeboxNameTxt);
            viewHolder.jukeboxAddr = (TextView) convertView.findViewById(R.id.jukeboxAddrTxt);
            viewHolder.jukeboxDistance = (TextView) convertView.findViewById(R.id.distanceTxt);
            viewHolder.numberUserOnline = (TextView) convertView.findViewById(R.id.numberUserOnlineTxt);
            viewHolder.passCode = (ImageView) convertView.findViewById(R.id.passcodeImage);

            convertView.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // set text
        JukeboxInfo jukeboxInfo = jukeboxList.get(position);
        viewHolder.jukeboxName.setText(jukeboxInfo.getName());
        viewHolder.jukeboxAddr.setText(jukeboxInfo.getAddress());
        viewHolder.jukeboxDistance.setText(jukeboxInfo.getDistance());
        // The count goes through String.valueOf because TextView.setText(int) would treat a bare
        // int as a string resource id.
        viewHolder.numberUserOnline.setText(String.valueOf(jukeboxInfo.getCheckInNumber()));

        // Visibility is reset on every bind, so a reused row does not keep the icon of an entry
        // that had a pin. The icon shows only when StringUtility.isEmpty reports the pin as
        // non-empty.
        int passcodeVisibility = View.GONE;
        if(!StringUtility.isEmpty(jukeboxInfo.getPin())){
        	passcodeVisibility = View.VISIBLE; 
        }
        viewHolder.passCode.setVisibility(passcodeVisibility);
        

        // set position
        ((AvailableJukeboxItem)convertView).setPosition(position);
        return convertView;
    }

    static class ViewHolder {
        TextView jukeboxName;
        TextView jukeboxAddr;
        TextView jukeboxDistance;
        TextView numberUserOnline;
        ImageView arrowIcon;
        ImageView userOnline;
        ImageView passCode;
    }
}
