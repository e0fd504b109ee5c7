package com.jalvonex.jukeboxhero.func;

import android.os.Bundle;

/**
 * Adds nothing to BaseActivity yet; onCreate only defers to the superclass.
 */
public class BasePermissionActivity extends BaseActivity {
  

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }
    
}
