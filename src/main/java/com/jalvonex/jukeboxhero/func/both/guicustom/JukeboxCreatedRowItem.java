/*
 * A list row that inflates row_item_jukebox_created through BaseLinearLayout.initLayout and stores
 * the position it was last bound to.
 */
package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.gui.BaseLinearLayout;

public class JukeboxCreatedRowItem extends BaseLinearLayout {
    /**
     * Set by the adapter on each bind; it is 0 until the first bind and changes when the row is
     * recycled.
     */
    private int position;

    public JukeboxCreatedRowItem(Context context) {
        super(context);
        initLayout(context, R.layout.row_item_jukebox_created);
    }


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
