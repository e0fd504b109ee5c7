/*
 * Supplies shared plumbing for content fragments hosted by a main-menu activity. This covers a
 * header bar whose title, left and right slots are replaced on demand, a content container that
 * setMainContentView fills, and navigation helpers that start activities with a push animation. It
 * also has screen-geometry helpers. onCreateView captures the host activity, the inflater and the
 * preference manager, then returns contentFragmentView as it stands. The header and content
 * methods dereference headerLayout, contentTitleLayout, the two button layouts and
 * layoutContentIncludeHeader, which nothing in this class assigns, so those must be set before
 * those methods run. Heap setup runs on each view creation, and freeMem runs when the view or the
 * fragment is destroyed.
 */
package com.jalvonex.jukeboxhero.func.both.guicustom;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.JukeboxInfo;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;
import com.jalvonex.jukeboxhero.common.utility.VMRuntimeHack;
import com.jalvonex.jukeboxhero.func.MainMenuBaseActivity;
import com.jalvonex.jukeboxhero.func.jukebox.editjb.JukeboxAnnouncementManagePage;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;
import com.jalvonex.jukeboxhero.manager.SharedPreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * this base page is used for all content page
 */
public class ContentBaseFragment extends Fragment {

    /**
     * Badge view that updateBadge drives; while it is null, updateBadge does nothing.
     */
    public TextView tvBadge = null;
    protected FragmentActivity context;
    protected SharedPreferenceManager preferenceManager;
    protected LayoutInflater inflater;
    protected RelativeLayout headerLayout;

    protected LinearLayout contentTitleLayout;
    protected LinearLayout leftButtonLayout;
    protected LinearLayout rightButtonLayout;
    /**
     * Returned unchanged from onCreateView, so if it is still null when the view is created, the
     * fragment has no view.
     */
    public View contentFragmentView;
    /**
     * Container that setMainContentView appends to, reached through getLayoutContent and
     * replaceable with setLayoutContent.
     */
    protected LinearLayout layoutContentIncludeHeader;

    /**
     * Request codes for gotoActivityForResult; results arrive with the same code.
     */
    protected static final int SELECTION_LOCATION_ACTIVITY_CODE = 0;
    protected static final int JB_ADD_SONG_QUEUE_ACTIVITY_CODE = 1;
    protected static final int JB_EDIT_JUKEBOX_ACTIVITY_CODE = 2;
    protected static final String BUNDLE_EMAIL = "bundle_email";
    protected static final String BUNDLE_PASSWORD = "bundle_password";
    protected static final String EXTRA_ACTIVITY_TO = "activity_to";
    protected static final String EXTRA_JUKEBOX_ID = "jukebox_id";
    protected static final String EXTRA_JUKEBOX_NAME = "jukebox_name";
    protected static final String EXTRA_JUKEBOX_PASS_CODE = "jukebox_pass_code";
    protected static final String EXTRA_ARTIST_NAME = "artist_name";
    protected static final String EXTRA_JUKEBOX_LOCATION_NAME = "jukebox_location_name";
    protected static final String EXTRA_NEXT_ACTION = "next_action";
    protected static final String EXTRA_NEXT_ACTION_FINISH = "next_action_finish";
    protected static final String EXTRA_NEXT_ACTION_ADD_NEW_JB = "JukeboxAddNewMainActivity";

    /**
     * View ids given to header buttons. setRightButton and setRightImageButton share
     * RIGHT_BUTTON_ID, but each clears the right slot first, so only one view holds it at a time.
     */
    protected static final int LEFT_BUTTON_ID = 0;
    protected static final int RIGHT_BUTTON_ID = 1;

    protected ImageButton toggleMenu;
    /**
     * Log tag, set only by the one-argument constructor; it stays null after the no-argument
     * constructor.
     */
    protected String tag = null;
    protected MainMenuBaseActivity mainMenuActivity;
    protected Context appContext;

    /**
     * Leaves mainMenuActivity, appContext and tag null. setLogoImageTitle then returns null, and
     * onResume fills appContext from the activity.
     */
    public ContentBaseFragment() {
    }

    /**
     * mainActivity must be non-null because its application context is read immediately.
     */
    public ContentBaseFragment(MainMenuBaseActivity mainActivity) {
        this.mainMenuActivity = mainActivity;
        appContext = this.mainMenuActivity.getApplicationContext();
        tag = getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Refreshed on every view creation, so context follows the current host activity.
        context = getActivity();
        this.inflater = inflater;
        preferenceManager = SharedPreferenceManager.getInstance(context);
        // Heap setup is repeated each time the view is created, not once per fragment.
        initHeap();
        return contentFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Fills appContext only when it is still null and an activity is attached; an existing
        // value is kept.
        if (appContext == null && getActivity() != null) {
            SmartLog.e("Resume app context");
            appContext = getActivity().getApplicationContext();
        }
        super.onResume();
    }

    public void setMainContentView(int layoutId) {
        // Inflated with no parent, so the layout's root layout_* attributes are not resolved
        // against the container. Each call appends, so calling it twice stacks two content views.
        View contentView = inflater.inflate(layoutId, null);
        getLayoutContent().addView(contentView);
    }

    /**
     * Downloads and decodes on a background thread, with the wait dialog shown throughout. The
     * image and the dialog's closing are posted to the view's thread. It closes on success and on
     * IOException, including a malformed URL. On failure the viewer keeps its old image.
     * BitmapFactory.decodeStream returns null for undecodable data, which clears the image.
     */
    protected void getBitmapFromURL(final String url, final ImageView viewer) {
        DialogManager.showProgressDialog(this.context,
                this.context.getString(R.string.message_please_wait));
        // The download runs off the main thread, and only the posted runnables touch the view or
        // the dialog.
        new Thread(new Runnable() {
            public void run() {
                try {
                    final URL link = new URL(url);
                    final HttpURLConnection connection = (HttpURLConnection) link
                            .openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    final InputStream input = connection.getInputStream();
                    final Bitmap myBitmap = BitmapFactory.decodeStream(input);
                    viewer.post(new Runnable() {
                        public void run() {
                            viewer.setImageBitmap(myBitmap);
                            DialogManager.closeProgressDialog();
                        }
                    });
                } catch (final IOException e) {
                    viewer.post(new Runnable() {
                        public void run() {
                            DialogManager.closeProgressDialog();
                        }
                    });
                }
            }
        }).start();
    }

    public LinearLayout getLayoutContent() {
        return layoutContentIncludeHeader;
    }

    public void setLayoutContent(final LinearLayout layoutContent) {
        this.layoutContentIncludeHeader = layoutContent;
    }

    protected void setHeaderBackground(final int colorResourceId) {
        headerLayout.setBackgroundResource(colorResourceId);
    }

    public void setContentTitle(final int titleId) {
        // Each call inflates a new title view and replaces whatever the title slot held, including
        // a logo set by setLogoImageTitle.
        final TextView txtContentTitle = (TextView) inflater.inflate(R.layout.header_bar_title, null);
        txtContentTitle.setText(titleId);
        contentTitleLayout.removeAllViews();
        contentTitleLayout.addView(txtContentTitle);
        // set custom font
        UiUtil.setFontDroidRobotoBold(context, txtContentTitle);
    }

    /**
     * Same as the resource-id version, but it returns the TextView so the caller can restyle it.
     */
    public TextView setContentTitle(final String txtTitle) {
        final TextView txtContentTitle = (TextView) inflater.inflate(R.layout.header_bar_title, null);
        txtContentTitle.setText(txtTitle);
        contentTitleLayout.removeAllViews();
        contentTitleLayout.addView(txtContentTitle);
        // set custom font
        UiUtil.setFontDroidRobotoBold(context, txtContentTitle);
        return txtContentTitle;

    }

    /**
     * Returns null and leaves the header untouched when no main activity was given. The target
     * width is seven twelfths of the display width: for 480 px, 480 / 12 * 7 = 280 px. The
     * proportions come from R.drawable.logo_navbar whatever imgResId is.
     */
    public ImageView setLogoImageTitle(final int imgResId) {
        ImageView imgTitle = null;
        if (this.mainMenuActivity != null) {
            Display display = this.mainMenuActivity.getWindowManager().getDefaultDisplay();
            imgTitle = new ImageButton(context);
            imgTitle.setBackgroundResource(imgResId);
            contentTitleLayout.removeAllViews();
            contentTitleLayout.addView(imgTitle);
            contentTitleLayout.invalidate();
            UiUtil.scaleImageView2DByWidth(imgTitle, (BitmapDrawable) getResources().getDrawable(R.drawable.logo_navbar),
                    (int) (((float) display.getWidth() / 12.0f) * 7), 0);
        }
        return imgTitle;
    }

    public void setRightButton(final int btnTextId, final View.OnClickListener listener) {
        // The button is added to the slot first, then its height is set to 40 dp converted to
        // pixels.
        final Button btnRight = (Button) inflater.inflate(R.layout.btn_nav_bar, null);
        btnRight.setText(btnTextId);
        btnRight.setId(RIGHT_BUTTON_ID);
        btnRight.setOnClickListener(listener);
        rightButtonLayout.removeAllViews();
        rightButtonLayout.addView(btnRight);
        UiUtil.setLayoutHeight(btnRight, UiUtil.convertDips2Pixels(context, 40), 0);
        // set custom font
        UiUtil.setFontDroidRobotoBold(context, btnRight);
    }

    // this method is used to set left button
    public void setLeftImageButton(final int imgResId, final View.OnClickListener listener) {
        // Replaces the left slot's contents and fixes the height at 40 dp, like the right text
        // button.
        final ImageButton imgBtnLeft = new ImageButton(context);
        imgBtnLeft.setId(LEFT_BUTTON_ID);
        imgBtnLeft.setImageResource(imgResId);
        imgBtnLeft.setOnClickListener(listener);
        leftButtonLayout.removeAllViews();
        leftButtonLayout.addView(imgBtnLeft);
        UiUtil.setLayoutHeight(imgBtnLeft, UiUtil.convertDips2Pixels(context, 40), 0);
    }

    public ImageView setRightImageButton(final int imgResId, final View.OnClickListener listener) {
        // Unlike setRightButton, no height or font is applied here; the view is returned so the
        // caller can size it.
        final ImageView imgBtnRight = new ImageView(context);
        imgBtnRight.setImageResource(imgResId);
        imgBtnRight.setId(RIGHT_BUTTON_ID);
        imgBtnRight.setOnClickListener(listener);
        rightButtonLayout.removeAllViews();
        rightButtonLayout.addView(imgBtnRight);
        return imgBtnRight;
    }

    /**
     * Clears the title and the right slot only; the left button and the header's visibility are
     * kept.
     */
    public void resetHeaderBar() {
        contentTitleLayout.removeAllViews();
        rightButtonLayout.removeAllViews();
    }

    public void removeExtendButton() {
        rightButtonLayout.removeAllViews();
    }

    public void removeTitle() {
        contentTitleLayout.removeAllViews();
    }

    /**
     * hides the header bar
     */
    public void hideHeaderBar() {
        // GONE makes the header take no space; nothing in this class shows it again.
        headerLayout.setVisibility(View.GONE);
    }

    /**
     * Looks up the platform dimension by name. getIdentifier gives 0 when it is not defined, and
     * the result is then 0.
     */
    protected int getStatusBarHeight() {
        int result = 0;
        int resourceId = this.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = this.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * On API 12 or 13, or on a display exactly 800 px wide, the status-bar height is added back.
     * For example, 1232 + 48 = 1280; otherwise the raw display height is returned.
     */
    protected int getScreenHeight() {
        Display display = ContentBaseFragment.this.getActivity().getWindowManager()
                .getDefaultDisplay();

        int height = display.getHeight();

        // workaround for android 3.1 && 3.2
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR1
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR2) {
            height = display.getHeight() + getStatusBarHeight();
        }

        // workaround for displays 800 pixels wide
        if (display.getWidth() == 800) {
            height = display.getHeight() + getStatusBarHeight();
        }

        return height;
    }

    /**
     * Uses the same condition as getBottomBarHeight but counts the bar on the opposite side. Under
     * the condition the top is 0 and the bottom is the status bar, so top plus bottom always
     * equals getStatusBarHeight.
     */
    protected int getTopBarHeight() {
        Display display = ContentBaseFragment.this.getActivity().getWindowManager()
                .getDefaultDisplay();

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR1
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR2
                || display.getWidth() == 800) {
            return 0;
        }

        return getStatusBarHeight();
    }

    protected int getBottomBarHeight() {
        Display display = ContentBaseFragment.this.getActivity().getWindowManager()
                .getDefaultDisplay();

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR1
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR2
                || display.getWidth() == 800) {
            return getStatusBarHeight();
        }

        return 0;
    }

    /**
     * loc[1] is the view's y on screen; subtracting the bar gives y below that bar, e.g. 200 - 48
     * = 152. The value is only meaningful once the view is laid out.
     */
    protected int getTopLocationInPixel(final View view, final int barHeight) {
        final int[] loc = new int[2];

        view.getLocationOnScreen(loc);

        return loc[1] - barHeight;
    }

    /**
     * Same as getTopLocationInPixel with getTopBarHeight as the bar, and the result is logged.
     */
    protected int getLocationInPixel(final View view) {
        final int[] loc = new int[2];

        view.getLocationOnScreen(loc);

        final int result = loc[1] - getTopBarHeight();
        SmartLog.d(tag, "location: " + result);
        return result;
    }

    /**
     * Walks the tree depth-first, clearing background callbacks in children before the parent
     * detaches them. AdapterView is skipped because its removeAllViews throws
     * UnsupportedOperationException.
     */
    protected void unbindDrawables(final View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            if (!(view instanceof AdapterView)) {
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    /**
     * Null-safe; a recycled bitmap must not be drawn afterwards.
     */
    protected void recycleBitmap(final Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Zero or a negative value hides the badge; 3 shows it with the text "3".
     */
    public void updateBadge(final int badgeValue) {
        if (tvBadge != null) {
            if (badgeValue <= 0) {
                tvBadge.setVisibility(View.GONE);
            } else {
                tvBadge.setVisibility(View.VISIBLE);
                tvBadge.setText(badgeValue + "");
            }
        }
    }

    /**
     * Matches ids case-insensitively against the sign-in jukebox list, stopping at the first hit.
     * A null or empty list gives false, as does a null jbIdToCheck, since equalsIgnoreCase(null)
     * is false.
     */
    protected boolean isJbAuthorizedUser(String jbIdToCheck) {
        boolean validJb = false;
        ArrayList<JukeboxInfo> listJukeboxes = BazookaApplication.signinInfo.getJukeboxList();
        int nSize = (listJukeboxes == null) ? 0 : listJukeboxes.size();
        if (nSize == 0) {
            return false;
        }
        for (int i = 0; i < nSize; i++) {
            String id = listJukeboxes.get(i).getId();
            if (id.equalsIgnoreCase(jbIdToCheck)) {
                // found it
                validJb = true;
                break;
            }
        }
        return validJb;
    }

    /**
     * Every gotoActivity variant calls overridePendingTransition right after starting, which is
     * when it affects that transition.
     */
    public void gotoActivity(final Context packageContext, final Class<?> cls) {
        final Intent intent = new Intent(packageContext, cls);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_in, R.anim.push_out);
    }

    public void gotoActivity(Context packageContext, Class<?> cls,
                             Bundle intentData) {
        final Intent intent = new Intent(packageContext, cls);
        intent.putExtras(intentData);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_in, R.anim.push_out);

    }

    public void gotoActivity(Context packageContext, Class<?> cls,
                             int flags) {
        final Intent intent = new Intent(packageContext, cls);
        // setFlags replaces any flags on the intent instead of adding to them.
        intent.setFlags(flags);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_in, R.anim.push_out);

    }

    public void gotoActivity(Context packageContext, Class<?> cls,
                             int flags, Bundle intentData) {
        final Intent intent = new Intent(packageContext, cls);
        intent.putExtras(intentData);
        intent.setFlags(flags);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_in, R.anim.push_out);

    }

    public void gotoActivityForResult(Context packageContext, Class<?> cls,
                                      Bundle intentData, int requestCode) {
        final Intent intent = new Intent(packageContext, cls);
        intent.putExtras(intentData);
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // with requestCode.
        startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.push_in, R.anim.push_out);

    }

    public void gotoActivityForResult(Context packageContext, Class<?> cls,
                                      int requestCode) {
        final Intent intent = new Intent(packageContext, cls);
        startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.push_in, R.anim.push_out);

    }


    protected void gotoWebPage(final String url) {
        // The URL is parsed as given and handed to whichever app handles ACTION_VIEW for its
        // scheme.
        final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.push_in, R.anim.push_out);
    }

    protected void gotoAnnouncementBrowser(final String url) {
        // Opens the announcement page in view mode; the extra keys here are plain string literals.
        final Intent intent = new Intent(context, JukeboxAnnouncementManagePage.class);
        intent.putExtra("VIEW_MODE", JukeboxAnnouncementManagePage.VIEW_MODE_VIEW);
        intent.putExtra("URL_VIEW", url);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_in, R.anim.push_out);
    }

    protected void gotoPhoneCallPage(final String strPhone) {
        // ACTION_CALL places the call directly and needs the CALL_PHONE permission; unlike the
        // other helpers, no transition animation is applied.
        final Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                + strPhone));
        startActivity(i);
    }

    /**
     * CLEAR_TOP finishes any activities above an existing MainMenuBaseActivity in the task instead
     * of stacking a new one.
     */
    protected void gotoHomePage() {
        gotoActivity(context, MainMenuBaseActivity.class,
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    protected void gotoHomePage(final String nextAction) {
        // Stored in a static application field before navigating; nothing here clears it.
        BazookaApplication.nextAction = nextAction;
        gotoActivity(context, MainMenuBaseActivity.class,
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    protected void gotoHomePageRemoteMainOffline(final String jukeboxNameScanned) {
        // Falls back to "Remote " when the name is empty; "Lobby" gives "Lobby " followed by the
        // message.
        String strDisplay = "Remote ";
        if (!StringUtility.isEmpty(jukeboxNameScanned)) {
            strDisplay = jukeboxNameScanned + " ";
        }
        DialogManager.alertRemoteMainOfflineDialog(context, strDisplay
                        + getString(R.string.message_is_no_longer_available_please_select_another_jukebox_to_join),
                false, new DialogInterface.OnClickListener() {
                    public void onClick(
                            final DialogInterface dialog,
                            final int which) {
                        // remote main is offline, go back home and show nearby jukeboxes
                        DialogManager.closeRemoteMainOfflineDialog();
                        DialogManager.closeRemoteDialogBuySongDialog();

                        // Closes both dialogs before returning home with a literal next-action
                        // string.
                        gotoHomePage("NEXT_ACTION_ADD_SHOW_NEARBY_JB");
                    }
                });
    }

    /**
     * Calls the check API and only logs the outcome; success is logged as code 200.
     */
    public void test503api(final View view) {
        ApiManager.callCheck503Api(mainMenuActivity, new IApiCallback() {

            @Override
            public void responseSuccess(String result) {
                SmartLog.e("TEST 503 error code: 200");
            }

            @Override
            public void responseFailWithCode(int code) {
                SmartLog.e("TEST 503 error code:" + code);
            }
        });
    }


    /**
     * Same as test503api but against the 505 check.
     */
    public void test505api(final View view) {
        ApiManager.callCheck505Api(mainMenuActivity, new IApiCallback() {

            @Override
            public void responseSuccess(String result) {
                SmartLog.e("TEST 505 error code: 200");
            }

            @Override
            public void responseFailWithCode(int code) {
                SmartLog.e("TEST 505 error code:" + code);
            }
        });
    }


    /**
     * Runs three rounds of soft-reference collection and synchronous finalization through
     * VMRuntimeHack, then requests standard finalization and collection. The System.gc and
     * Runtime.gc calls are only requests to the VM.
     */
    protected void freeMem() {
        SmartLog.i(tag, "freeMem");

        final VMRuntimeHack runtimeHack = new VMRuntimeHack();

        runtimeHack.gcSoftReferences();
        runtimeHack.runFinalizationSync();
        runtimeHack.gcSoftReferences();
        runtimeHack.runFinalizationSync();
        runtimeHack.gcSoftReferences();
        runtimeHack.runFinalizationSync();

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        Runtime.getRuntime().gc();

        System.gc();
    }

    /**
     * Called from every onCreateView, so the minimum heap size is set again each time.
     */
    protected void initHeap() {
        // raise the minimum heap size
        new VMRuntimeHack().setMinimumHeapSize(4194304L);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Memory is released before the superclass tears down the view.
        freeMem();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Any exception from freeMem or super.onDestroy is logged and not rethrown.
        try {
            freeMem();
            super.onDestroy();
        } catch (Exception ex) {
            SmartLog.e(ex.toString());
        }

    }

}
