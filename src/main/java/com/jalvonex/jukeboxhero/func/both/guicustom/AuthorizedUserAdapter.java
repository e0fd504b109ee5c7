/*
 * Feeds a list of AuthorizedUserInfo records into a list view, with one UserAccessRowItem per
 * entry showing the user name and email. A mode flag switches every row between a view look and an
 * edit look that shows a delete button. Tapping that button passes the row position to the
 * OnDeleteAuthorizedUserListener given by the caller. The adapter reads the caller's list directly
 * and never removes entries itself.
 */
package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.AuthorizedUserInfo;

import java.util.List;

public class AuthorizedUserAdapter extends BaseAdapter{

    public static final int MODE_VIEW = 0;
    public static final int MODE_EDIT = 1;
    private Context context;
    private List<AuthorizedUserInfo> lAuthorizedUser;
    OnDeleteAuthorizedUserListener listener;
    /**
     * Read on every getView call; rows start in MODE_VIEW.
     */
    int mode = MODE_VIEW;

    public AuthorizedUserAdapter(Context context, List<AuthorizedUserInfo> lAuthorizedUser, OnDeleteAuthorizedUserListener listener) {
        super();
        this.context = context;
        this.lAuthorizedUser = lAuthorizedUser;
        this.listener = listener;
        mode = MODE_VIEW;
    }

    @Override
    public int getCount() {
        return lAuthorizedUser.size();
    }

    @Override
    public Object getItem(int position) {
        return lAuthorizedUser.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Row views are recycled. A new row stores its child views in a ViewHolder tag, so
        // findViewById runs only once per row view, and a reused row gets them back from its tag.
        if(convertView == null){
            convertView = new UserAccessRowItem(context);
            viewHolder = new ViewHolder();
            // controls
            viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
            viewHolder.tvEmail = (TextView) convertView.findViewById(R.id.tvUserEmail);
            viewHolder.btnDelete = (ImageView) convertView.findViewById(R.id.btnDeleteUser);
            convertView.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // set text
        AuthorizedUserInfo user = lAuthorizedUser.get(position);
        viewHolder.tvUserName.setText(user.getUserName());
        viewHolder.tvEmail.setText(user.getEmail());

        // Both branches set the button visibility and the email text style, so a recycled row
        // never keeps the look of the previous mode.
        if(mode == MODE_EDIT){
            viewHolder.btnDelete.setVisibility(View.VISIBLE);
            viewHolder.tvEmail.setTextAppearance(context, R.style.item_list_meta_normal);
        }else{
            viewHolder.btnDelete.setVisibility(View.GONE);
            viewHolder.tvEmail.setTextAppearance(context, R.style.item_list_meta_italic);
        }

        // register event
        viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click listener is replaced on every bind, so the position it reports is the
                // one this row shows now, not the one it was first created for.
                listener.onDelete(position);
            }
        });

        // set position
        ((UserAccessRowItem)convertView).setPosition(position);
        return convertView;
    }

    public List<AuthorizedUserInfo> getlAuthorizedUser() {
        return lAuthorizedUser;
    }

    public void setlAuthorizedUser(List<AuthorizedUserInfo> lAuthorizedUser) {
        this.lAuthorizedUser = lAuthorizedUser;
    }

    public interface OnDeleteAuthorizedUserListener{
        void onDelete(int pos);
    }

    static class ViewHolder {
        TextView tvUserName;
        TextView tvEmail;
        ImageView btnDelete;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Only stores the value. Rows already on screen keep their look until getView runs for them
     * again, for example after notifyDataSetChanged.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
