/*
 * A recent-song row built from the row_item_song_recent layout. It holds the list index it
 * displays, which the adapter sets on every bind.
 */
package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.gui.BaseLinearLayout;

public class RecentSongRowItem extends BaseLinearLayout{
    
    private int position;
    
    public RecentSongRowItem(Context context) {
        super(context);
        initLayout(context, R.layout.row_item_song_recent);
    }


    public int getPosition() {
        return position;
    }


    public void setPosition(int position) {
        this.position = position;
    }

}
