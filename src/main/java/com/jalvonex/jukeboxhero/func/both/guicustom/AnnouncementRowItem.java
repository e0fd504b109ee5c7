/*
 * Row view for AnnouncementAdapter that builds its content from row_item_announcement through
 * initLayout and stores the position last set by the adapter, which changes as the row is
 * recycled.
 */
package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.gui.BaseLinearLayout;

public class AnnouncementRowItem extends BaseLinearLayout {
    private int position;

    public AnnouncementRowItem(Context context) {
        super(context);
        initLayout(context, R.layout.row_item_announcement);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
