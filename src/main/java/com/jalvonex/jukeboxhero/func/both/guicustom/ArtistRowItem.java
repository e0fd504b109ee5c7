/*
 * Row view for ArtistAdapter that builds its content from the row_item_artist layout through
 * initLayout and records the position the adapter sets on each bind, which changes as the row is
 * recycled.
 */
package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;
import android.view.View;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.gui.BaseLinearLayout;

public class ArtistRowItem extends BaseLinearLayout {
    private int position;

    public ArtistRowItem(Context context, View.OnClickListener onSelectArtistRowListener) {
        super(context);
        initLayout(context, R.layout.row_item_artist);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
