/*
 * A row view built through the inherited initControl from the row_item_recent_tweets layout. It
 * keeps the list index it displays so code holding the view can read it.
 */
package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.gui.BaseRelativeLayout;

public class RecentTweetsRowItem extends BaseRelativeLayout {
    private int position;

    public RecentTweetsRowItem(Context context) {
        super(context);
        initControl(R.layout.row_item_recent_tweets, context);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
