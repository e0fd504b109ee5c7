/*
 * A song row built from the row_item_song_add layout that remembers the list index it displays.
 * The adapter sets that index on every bind. Both constructors build the same layout.
 */
package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;
import android.view.View;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.gui.BaseLinearLayout;

public class SongAddRowItem extends BaseLinearLayout {

    private int position;
    
    public SongAddRowItem(Context context) {
        super(context);
        initLayout(context, R.layout.row_item_song_add);
    }
    
    public SongAddRowItem(Context context, View.OnClickListener onAddSongClickListener) {
        super(context);
        initLayout(context, R.layout.row_item_song_add);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
