/*
 * A list row view built from the row_item_select_location layout. It records the list index it
 * currently shows, which its adapter updates each time the row is reused.
 */
package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.gui.BaseLinearLayout;

public class LocationSelectRowItem extends BaseLinearLayout{
    
    private int position;
    
    public LocationSelectRowItem(Context context) {
        super(context);
        initLayout(context, R.layout.row_item_select_location);
    }


    public int getPosition() {
        return position;
    }


    public void setPosition(int position) {
        this.position = position;
    }

}
