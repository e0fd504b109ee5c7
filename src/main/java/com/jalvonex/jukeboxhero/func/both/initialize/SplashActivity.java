/*
 * Shows a splash layout, then moves to the main menu in one of two ways. If the app was opened by
 * a link with Facebook request ids, it resolves the last id into a remote jukebox. Otherwise it
 * waits for a set time. onCreate picks the path from the launching Uri. A "data" string in the
 * request's response becomes the id of a new RemoteJukeboxInfo on BazookaApplication, along with a
 * next-action marker. If there is no request or no data, splashThread runs the timed wait. The
 * thread and the layout's click listener share isActive, so a tap ends the wait early.
 */
package com.jalvonex.jukeboxhero.func.both.initialize;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.facebook.NewFacebookUtility;
import com.jalvonex.jukeboxhero.common.json.RemoteJukeboxInfo;
import com.jalvonex.jukeboxhero.common.utility.FlurryLog;
import com.jalvonex.jukeboxhero.func.BaseActivity;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.flurry.android.FlurryAgent;

/**
 * Splash Screen for JukeboxHero
 * 
 */
public class SplashActivity extends BaseActivity {

    /**
     * Written by the UI thread on a tap and by splashThread when time runs out; splashThread's
     * loop reads it.
     */
    private boolean isActive = true;
    /**
     * Total wait in milliseconds, counted by the thread in 100 ms steps.
     */
    private int splashTime = 2 * 1000; // 2 sec
    private String requestId;

    /**
     * Thread process
     */
    Thread splashThread = new Thread() {

        // With no tap, waited goes 100, 200 … 2000 over 20 sleeps, and at 2000 isActive becomes
        // false and the loop ends. After a tap the count stops and the loop exits at its next
        // check.
        @Override
        public void run() {
            try {
                int waited = 0;
                while (isActive && (waited < splashTime)) {
                    sleep(100);
                    // A step is only counted if no tap came during the sleep, so a cancelled wait
                    // never reaches splashTime.
                    if (isActive) {
                        waited += 100;
                    }
                    // Clears the flag once the full time has passed, so a later tap changes
                    // nothing.
                    if (waited == splashTime) {
                        isActive = false;
                    }
                }
            } catch (InterruptedException e) {
                // do nothing
            } finally {
                // In finally, so the main menu opens whether the wait timed out, was cut short by
                // a tap or was interrupted.
                gotoActivity(self, MainMenuBaseActivity.class);
                finish();
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();

        // Request location information
        FlurryAgent.setReportLocation(true);

        // Logging via Flurry
        FlurryAgent.onStartSession(this, FlurryLog.KEY_FLURRY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_page);

        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.layoutSplash);

        Uri intentUri = getIntent().getData();
        if (intentUri != null) {
            String requestIdParam = intentUri.getQueryParameter("request_ids");
            if (requestIdParam != null) {
                String[] array = requestIdParam.split(",");
                // Uses the last of the comma-separated ids: "111,222,333" gives "333". A value
                // with no comma gives a one-element array and is used whole.
                requestId = array[array.length - 1];
                NewFacebookUtility.instance(self).getRequestContent(requestId, new Request.Callback() {
                    public void onCompleted(Response response) {
                        GraphObject graph = response.getGraphObject();
                        // Both the graph object and its "data" property must be present. The value
                        // is cast to String.
                        if (graph != null && graph.getProperty("data") != null) {
                            String jbId = (String) graph.getProperty("data");
                            BazookaApplication.currentRemoteJukebox = new RemoteJukeboxInfo();
                            BazookaApplication.currentRemoteJukebox.setId(jbId);
                            BazookaApplication.nextAction = "NEXT_ACTION_REMOTE_JB_MAIN_ACTIVITY";
                            // This path opens the main menu directly with CLEAR_TOP. It does not
                            // start splashThread and does not call finish().
                            gotoActivity(self, MainMenuBaseActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        } else {
                            // A request with no data falls back to the timed splash.
                            splashThread.start();
                        }
                    }
                });
            } else {
                splashThread.start();
            }
        } else {
            splashThread.start();
        }

        // A tap anywhere on the splash layout ends the timed wait early.
        mainLayout.setOnClickListener(new LinearLayout.OnClickListener() {

            public void onClick(View v) {
                isActive = false;
            }
        });

    }

}
