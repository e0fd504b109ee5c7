package com.jalvonex.jukeboxhero.common.gui.wheel.widget;

/**
 * The Wheel View adapter interface
 * <p>the wheel data source
 */
public interface WheelAdapter {
     
     /**
      * Gets items count.
      *
      * @return the items count
      */
     int getItemsCount();
     
     /**
      * Gets a Wheel View item by position.
      *
      * @param index the item position in Wheel View
      * @return the item string
      */
     String getItem(int index);
     
     /**
      * Gets maximum item length. It is used to determine the wheel width.
      * <br>If -1 is returned there will be used the default wheel width.
      *
      * @return the maximum item length
      */
     int getMaximumLength();
}
