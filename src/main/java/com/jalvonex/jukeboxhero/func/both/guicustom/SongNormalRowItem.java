/*
 * A played-song row built from the row_item_song_normal layout that stores the list index it
 * shows. The two-argument constructor also wires the layout's addSongBtn to the given listener.
 * The one-argument form leaves that button without a listener.
 */
package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;
import android.view.View;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.gui.BaseLinearLayout;

public class SongNormalRowItem extends BaseLinearLayout {

    private int position;
    
    public SongNormalRowItem(Context context) {
        super(context);
        initLayout(context, R.layout.row_item_song_normal);
    }
    
    public SongNormalRowItem(Context context, View.OnClickListener onAddSongClickListener) {
        super(context);
        initLayout(context, R.layout.row_item_song_normal);
        findViewById(R.id.addSongBtn).setOnClickListener(onAddSongClickListener);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
