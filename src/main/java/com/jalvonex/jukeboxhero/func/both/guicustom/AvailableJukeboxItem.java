/*
 * Row view for the available-jukebox list. It builds itself from the available_jukebox_item layout
 * through initLayout and holds the list position the adapter assigns on each bind.
 */
package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.gui.BaseLinearLayout;

public class AvailableJukeboxItem extends BaseLinearLayout{
    private int position;

    public AvailableJukeboxItem(Context context) {
        super(context);
        initLayout(context, R.layout.available_jukebox_item);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
