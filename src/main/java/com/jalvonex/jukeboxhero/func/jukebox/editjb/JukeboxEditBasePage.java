/*
 * Base activity for edit pages whose editJukeboxProfile sends the whole shared
 * BazookaApplication.currentEditJukebox object to the edit API. Subclasses change that object
 * before calling it. A failure only shows a toast and leaves the page open.
 */
package com.jalvonex.jukeboxhero.func.jukebox.editjb;

import android.app.Activity;
import android.os.Bundle;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.func.BaseWithLayoutActivity;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;
import com.jalvonex.jukeboxhero.manager.ToastManager;

public class JukeboxEditBasePage extends BaseWithLayoutActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void editJukeboxProfile() {
        ApiManager.callJukeboxEditApi(self, new IApiCallback() {
            public void responseSuccess(String response) {
                ToastManager.showToastMessage(self, "Edit jukebox successfully!");
                // RESULT_OK is set before finish, so an activity that started this page for a
                // result can tell that the edit succeeded.
                setResult(Activity.RESULT_OK);
                finish();
            }
            public void responseFailWithCode(int statusCode) {
                ToastManager.showToastMessage(self, "Edit jukebox fail");
            }
        }, BazookaApplication.currentEditJukebox);
    }

}
