package com.jalvonex.jukeboxhero.common.gui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;

/**
 * Full-screen translucent dialog that loads mUrl in a WebView. A spinner covers the page while it
 * loads, and a close button sits over the top-left corner.
 */
public class WebCustomDialog extends Dialog {
    private static final String TAG = "WebCustomDialog";
    private CustomDialogListener mListener;

    private String mUrl;
    private ImageView mCloseImage;
    private WebView mWebView;
    private FrameLayout mContent;
    private ProgressDialog mSpinner;
    /**
     * Alias of this, so the anonymous and inner classes below can reach the dialog.
     */
    private WebCustomDialog self;

    /**
     * Interface of the callback
     * 
     */
    public interface CustomDialogListener {

        /**
         * Complete with the return value
         * 
         * @param object
         */
        public void onComplete(Object object);

        /**
         * Cancel dialog
         */
        public void onCancel();
    }

    /**
     * Initialize Dialog
     * 
     * @param context
     * @param url
     * @param listener
     */
    public WebCustomDialog(Context context, String url, CustomDialogListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mListener = listener;
        this.mUrl = url;
        this.self = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        SmartLog.d(TAG, "onCreate");
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Dialog#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Process if Back key is clicked
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Consumes Back so the default Dialog cancel never runs. The listener always hears
            // onCancel before the dialog goes away.
            self.cancelDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Initialize UI
     */
    private void initUI() {

        // Initialize spinner
        initSpinner();
        // Request a window without title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Initialize the frame layout to contain the web view
        mContent = new FrameLayout(this.getContext());
        // requestWindowFeature above must come before any content is added, or the window rejects
        // it.
        addContentView(mContent, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.FILL_PARENT));

        // Initialize close button of the custom dialog
        initCloseImage();

        // Initialize the web view
        initWebView(mUrl);
    }

    /**
     * Initialize the WebView
     * 
     * @param url
     */
    private void initWebView(String url) {
        LinearLayout webViewContainer = new LinearLayout(this.getContext());
        mWebView = new WebView(this.getContext());
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new CustomWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.clearCache(true);
        mWebView.loadUrl(url);

        // Half the close icon's width pads every side. A 48 px icon gives 24 px, so the button
        // overlaps the page's corner by half.
        int closeImagePadding = (mCloseImage.getDrawable().getIntrinsicWidth() / 2);
        webViewContainer.setPadding(closeImagePadding, closeImagePadding, closeImagePadding, closeImagePadding);

        webViewContainer.addView(mWebView);
        mContent.addView(webViewContainer);
        // Added after the web view container so the FrameLayout draws the close button on top of
        // the page.
        mContent.addView(mCloseImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    /**
     * Initialize the close button of the custom dialog, hidden until the page is loaded
     */
    private void initCloseImage() {

        mCloseImage = new ImageView(this.getContext());

        // Close button listener
        mCloseImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel
                mListener.onCancel();
                // Destroy dialog
                self.dismiss();
            }
        });

        mCloseImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_close));

        // Stays hidden until onPageFinished, so the page cannot be closed from this button while
        // loading.
        mCloseImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Initialize the spinner
     */
    private void initSpinner() {
        this.mSpinner = new ProgressDialog(this.getContext());
        this.mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mSpinner.setMessage("Loading...");
        // Back and outside touches cannot cancel the spinner. The listener below runs only on an
        // explicit cancel().
        this.mSpinner.setCancelable(false);
        this.mSpinner.setCanceledOnTouchOutside(false);
        this.mSpinner.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                self.cancelDialog();
            }
        });
    }

    /**
     * Cancel the dialog
     */
    private void cancelDialog() {
        // Stops the page load, then notifies the listener, then dismisses, in that order.
        this.mWebView.stopLoading();
        this.mListener.onCancel();
        this.self.dismiss();
    }

    /**
     * Custom web view client
     * 
     */
    private class CustomWebViewClient extends WebViewClient {
        private static final String TAG = "CustomWebViewClient";

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            SmartLog.d(TAG, "URL:" + url);

            // Open all links inside the web view
            view.loadUrl(url);
            // Returning true after loadUrl keeps every link inside this WebView. Each new load
            // passes through onPageStarted again.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            SmartLog.d(TAG, "Started loading URL: " + url);

            // Show spinner
            self.mSpinner.show();

            // Set invisible web view and close button
            self.mWebView.setVisibility(View.INVISIBLE);
            // Each page start hides the page and the close button again, even after an earlier
            // page has finished.
            self.mCloseImage.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            SmartLog.d(TAG, "Finished loading URL: " + url);

            // Hide spinner
            self.mSpinner.dismiss();

            // Set transparent background of the frame layout
            self.mContent.setBackgroundColor(0x00000000);

            // Set visible web view and close button
            self.mWebView.setVisibility(View.VISIBLE);
            self.mCloseImage.setVisibility(View.VISIBLE);

        }
    }

}
