/*
 * Empty activity adding nothing to BaseActivity.
 */
package com.jalvonex.jukeboxhero.func.jukebox.editjb;

import com.jalvonex.jukeboxhero.func.BaseActivity;

public class JukeboxVenueManagePage extends BaseActivity {
}
