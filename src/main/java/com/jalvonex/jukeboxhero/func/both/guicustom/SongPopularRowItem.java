/*
 * A popular-song row built from the row_item_song_popular layout. It remembers the list index it
 * displays, which the adapter sets each time the row is bound.
 */
package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;
import android.view.View;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.gui.BaseLinearLayout;

public class SongPopularRowItem extends BaseLinearLayout {

    private int position;
    
    public SongPopularRowItem(Context context, View.OnClickListener onAddSongClickListener) {
        super(context);
        initLayout(context, R.layout.row_item_song_popular);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
