package com.jalvonex.jukeboxhero.func;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;
import com.jalvonex.jukeboxhero.func.both.guicustom.MagicTextView;
import com.jalvonex.jukeboxhero.manager.DialogManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This class can be extend by some other pages to deploy the views inside this base layout. 
 */
public class BaseWithLayoutActivity extends BaseActivity implements View.OnClickListener{
	/** Identity open different views for different activity*/
    protected static final int SELECTION_LOCATION_ACTIVITY_CODE = 0;
    /** Identity open different views for different activity*/
    protected static final int JB_ADD_SONG_QUEUE_ACTIVITY_CODE = 1;
    /** Identity open different views for different activity*/
    protected static final int JB_EDIT_JUKEBOX_ACTIVITY_CODE = 2;
    
	/** The top layout of base page.*/
	protected LinearLayout layoutMain=null;
	/** The middle of base page*/
	protected LinearLayout layoutContent=null;
	/** The title of base page*/
	protected LinearLayout layoutTitle=null;
	/** The left button area of base page*/
	protected LinearLayout layoutLeftButton=null;
	/** The right button area of base page*/
	protected LinearLayout layoutRightButton=null;
	
	// parameter to fill in with the contents that host activity intent as parameter
	/** A place to hold Jukebox id temporary that uploaded by Intent*/
	protected String jukeboxId;
	/** A place to hold Jukebox name temporary that uploaded by Intent*/
	protected String jukeboxName;
	/** A place to hold Venue name temporary that uploaded by Intent*/
	protected String venueName;
	/** A place to hold Jukebox passCode temporary that uploaded by Intent*/
	protected String passCode;

	/** This variable can facilitate to identify the left button on other activities. */
    public final static int LEFT_BUTTON_ID=0;
    /** This variable can facilitate to identify the right button on other activities. */
    public final static int  RIGHT_BUTTON_ID=1;
    
	
	/**
	 * According to the concept of Application Lifecycle, this is the beginning point that background of gui container, android activity, be allocated in memory, 
	 * and then other background things, such as inner variables, can be initiated by this point
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 * @param savedInstanceState save activity's data by using bundle
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The base_layout is installed through the inherited setContentView directly, so a
    	// subclass override of setContentView does not replace it. Subclasses put their own views
    	// in with setMainContentView instead.
    	super.onCreate(savedInstanceState);
     
    	// To support My base design, xml parse approach is used to replace the code to generate the layout.
    	super.setContentView( R.layout.base_layout );
    	
    		// Each extra is null when the starting Intent did not supply it.
    		jukeboxId = 	getIntent().getStringExtra( "jukebox_id" );
    		jukeboxName = getIntent().getStringExtra( "jukebox_name" );
    		venueName =    	getIntent().getStringExtra( "jukebox_location_name" );	
    		passCode =    	getIntent().getStringExtra( "jukebox_pass_code" );	
    	
    	// These lookups depend on base_layout having been set just above. Before that,
    	// findViewById finds none of these ids.
    	layoutMain=(LinearLayout)findViewById( R.id.layBaseMain );
    	layoutContent=(LinearLayout)findViewById( R.id.contentLayout );
    	layoutTitle=(LinearLayout)findViewById( R.id.layContentTitle );
    	layoutLeftButton=(LinearLayout)findViewById( R.id.layLeftButton );
    	layoutRightButton=(LinearLayout)findViewById(R.id.layRightButton);
    }
    
    
    
	/** Set the UI elements of sub page into layoutContent ( /base_layout.xml )'s LinearLayout */
    public void setMainContentView(int resourceId)
    {
    	// Inflated without a parent, so layout_ attributes on the resource's root are ignored.
    	// Each call appends another view to layoutContent rather than replacing the earlier one.
    	View myView=getLayoutInflater().inflate( resourceId, null );
		layoutContent.addView( myView );
    }
    
    
    
    /**
     * Add a text button in the left part of the top bar which closes the current activity when clicked.
     * @param btnTextId text string resource id
     */
    public void addCloseButton(int btnTextId)
    {
    	// Left buttons are appended without clearing layoutLeftButton, so repeated calls from any
    	// left-button method stack buttons side by side.
    	Button btnBack = new Button( this );
    	btnBack.setText(btnTextId);
    	btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
    	});
    	layoutLeftButton.addView(btnBack);	
    	// Height is fixed at 40 dp, converted to pixels for the current screen.
    	UiUtil.setLayoutHeight(
    			btnBack,
    			UiUtil.convertDips2Pixels( self, 40 ),
    			0
    			);	    	
    }    
    
    /** Add back button in the left part of top bar which closes the current activity when clicked. */
    public void addBackButton()
    {
    	ImageButton btnBack = new ImageButton( this );
    	btnBack.setBackgroundResource(R.drawable.btn_back);
    	btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
    	});
    	layoutLeftButton.addView(btnBack);	    	
	}   
    

    /**Add an image button in the left part of the top bar.
     * @param  backBackgroundId drawable resource id for the button background
     * @param onClickListener listener for clicks; if null, clicking closes the current activity
     * @return ImageButton element which can be used by users if they need. */
    public ImageButton addLeftImageButton(int backBackgroundId, View.OnClickListener onClickListener )
    {
    	ImageButton btnBack = new ImageButton( this );
    	// Every left button gets this same id, so when several are added an id lookup cannot tell
    	// them apart.
    	btnBack.setId(LEFT_BUTTON_ID);
    	btnBack.setBackgroundResource(backBackgroundId);
    	// A null listener falls back to closing the activity, which matches what addBackButton
    	// always does.
    	if ( onClickListener != null ) 
    	{
	    	btnBack.setOnClickListener(onClickListener);
    	} else {
        	btnBack.setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View v) {
    				finish();
    			}
        	});    		
    	}
    	layoutLeftButton.addView(btnBack);	  
    	return btnBack;
	} 
    
    
    /**Add a Button element in the left part of the top bar.
     * @param  btnTextId text string resource id
     * @param  bkgDrawable drawable for button background.
     * @param onClickListener for button clicking event. */
    public Button addLeftButton(int btnTextId, Drawable bkgDrawable, View.OnClickListener onClickListener)
    {
    	Button btnLeft = new Button( self );
    	btnLeft.setBackgroundDrawable(bkgDrawable);
    	btnLeft.setText(btnTextId);
    	btnLeft.setId(LEFT_BUTTON_ID);
    	// A null listener here leaves the button with no click action, unlike addLeftImageButton.
    	btnLeft.setOnClickListener(onClickListener);
    	layoutLeftButton.addView(btnLeft);	  
    	UiUtil.setLayoutHeight(
    			btnLeft,
    			UiUtil.convertDips2Pixels( self, 40 ),
    			0
    			);	   
        return btnLeft;
    }    
    
    /**Add a Button element in the left part of the top bar.
     * @param  btnTextId text string resource id
     * @param onClickListener set button on click listener. */
    public Button addLeftButton(int btnTextId, View.OnClickListener onClickListener)
    {
    	// btn_nav_bar supplies the styling. The text and id set afterwards override whatever the
    	// resource holds.
    	Button btnLeft = (Button)getLayoutInflater().inflate(R.layout.btn_nav_bar, null);
    	btnLeft.setText(btnTextId);
    	btnLeft.setId(LEFT_BUTTON_ID);
    	btnLeft.setOnClickListener(onClickListener);
    	layoutLeftButton.addView(btnLeft);	  
    	UiUtil.setLayoutHeight(
    			btnLeft,
    			UiUtil.convertDips2Pixels( self, 40 ),
    			0);
        return btnLeft;
    }
    
    
    /**Add a Button element in the left part of the top bar.
     * @param  btnTextId text string resource id
     * @param onClickListener set button on click listener.
     * @param bgResId set button background resource id. */
    public void addLeftButton(int btnTextId, View.OnClickListener onClickListener, int bgResId)
    {
    	Button btnLeft = (Button)getLayoutInflater().inflate(R.layout.btn_nav_bar, null);
    	btnLeft.setText(btnTextId);
    	btnLeft.setId(LEFT_BUTTON_ID);
    	btnLeft.setOnClickListener(onClickListener);
    	// Set after inflation, so this background replaces the one from btn_nav_bar.
    	btnLeft.setBackgroundResource(bgResId);
    	layoutLeftButton.addView(btnLeft);	  
    	UiUtil.setLayoutHeight(
    			btnLeft,
    			UiUtil.convertDips2Pixels( self, 40 ),
    			0);
        // to let this button have a nice font
        UiUtil.setFontDroidRobotoBold(self, new View[]{btnLeft});
    }    
    
    
    /**
     * Clears every view in the left area, including buttons and image buttons from all add
     * methods.
     */
    public void removeLeftButton()
    {
    	layoutLeftButton.removeAllViews();
    }

    public void removeRightButton()
    {
    	layoutRightButton.removeAllViews();
    }


    
    /**Add a Button element in the right part of the top bar. To achieve the purpose, 
     * use Button element, add it into LayoutRightButton( defined in base_layout.xml) 
     * @param  btnTextId text string resource id.
     * @param onClickListener set button on click listener. 
     * @return Button element which can be used by users if they need. */
    public Button addRightButton(int btnTextId, View.OnClickListener onClickListener)
    {
    	Button btnRight = (Button)getLayoutInflater().inflate(R.layout.btn_nav_bar, null);
    	btnRight.setText(btnTextId);
    	btnRight.setId(RIGHT_BUTTON_ID);
    	btnRight.setOnClickListener(onClickListener);
    	// Clearing first keeps at most one view in the right area. The overload that takes a
    	// background resource id appends instead.
    	layoutRightButton.removeAllViews();
    	layoutRightButton.addView(btnRight);	  
    	UiUtil.setLayoutHeight(
    			btnRight,
    			UiUtil.convertDips2Pixels( self, 40 ),
    			0
    			);	    
        // to let this button have a nice font
        UiUtil.setFontDroidRobotoBold(self, new View[]{btnRight});
        
        return btnRight;
    }    

    /** Add a Button element into the right part of the top bar ( LayoutRightButton ). 
     * @param btnTextId text string resource id
     * @param onClickListener set button on click listener.
     * @param rightButtonResourceId drawable resource id */
    public void addRightButton(int btnTextId, View.OnClickListener onClickListener, int rightButtonResourceId)
    {
    	Button btnRight = new Button( this );
    	btnRight.setText(btnTextId);
    	btnRight.setId(RIGHT_BUTTON_ID);
    	btnRight.setOnClickListener(onClickListener);
        btnRight.setBackgroundResource(rightButtonResourceId);
        // Appends without clearing, so a previous right button stays beside this one.
        layoutRightButton.addView(btnRight);	
    	UiUtil.setLayoutHeight(
    			btnRight,
    			UiUtil.convertDips2Pixels( self, 40 ),
    			0
    			);	  
        UiUtil.setFontDroidRobotoBold(self, new View[]{btnRight});
    }

    /** Add a Button element into the right part of the top bar. 
     * @param onClickListener set button on click listener.
     * @param rightButtonResourceId drawable resource id 
     * @return ImageButton element which can be used by users if they need. */
    public ImageButton addRightButton( View.OnClickListener onClickListener, int rightButtonResourceId)
    {
    	ImageButton btnRight = new ImageButton( this );
    	btnRight.setId(RIGHT_BUTTON_ID);
    	btnRight.setOnClickListener(onClickListener);
        btnRight.setBackgroundResource(rightButtonResourceId);
        layoutRightButton.removeAllViews();
        layoutRightButton.addView(btnRight);	  
        return btnRight;
    }  
    
    /**  Add title for the activity at the top bar layoutTitle.
     * @param  titleTextId string resource id for the title.
     *   */
    public void addTitle(int titleTextId)
    {
        MagicTextView txtTitle=(MagicTextView) getLayoutInflater().inflate(R.layout.header_bar_title, null);
        txtTitle.setText(titleTextId);
        // Replaces any previous title or logo, so only this title view remains.
        layoutTitle.removeAllViews();
        layoutTitle.addView(txtTitle);
        UiUtil.setFontDroidRobotoBold(self, new View[]{txtTitle});
    }

    /**  Add title for the activity at the top bar layoutTitle.
     * @param  titleStr string for title in the top bar.
     *   */
    public void addTitle(String titleStr)
    {
    	MagicTextView txtTitle=(MagicTextView) getLayoutInflater().inflate(R.layout.header_bar_title, null);
        txtTitle.setText(titleStr);
        layoutTitle.removeAllViews();
    	layoutTitle.addView(txtTitle);
        UiUtil.setFontDroidRobotoBold(self, new View[]{txtTitle});
    }
    
    /**  Add logo for the activity at the top bar layoutTitle.
     */
    public void addLogoTitle()
    {
    	ImageView imgLogo = new ImageButton(self);
    	imgLogo.setBackgroundResource(R.drawable.logo_navbar);
    	// Appended without clearing, so a logo added after addTitle sits beside the text, and
    	// repeated calls add more logos.
    	layoutTitle.addView(imgLogo);
    }

    /**  Add logo image with the given drawable for the activity at the top bar layoutTitle.
     * @return the added image view.
     */
    public ImageView addLogoImageTitle(int drawableId)
    {
    	ImageView imgLogo = new ImageButton(self);
    	imgLogo.setBackgroundResource(drawableId);
    	layoutTitle.addView(imgLogo);
    	return imgLogo; 
    }

	
	/**
	 * Does nothing by default. Subclasses that register this activity as a listener override it
	 * and can tell buttons apart by view id.
	 */
	@Override
	public void onClick(View buttonInfo) {
	}
	
	/**
	 * Shows a progress dialog, downloads an image and shows it in viewer. The connection, download
	 * and decoding run on a background thread, while the dialog and the view update are posted to
	 * the UI thread.
	 */
	protected void getBitmapFromURL(final String urlString, final ImageView viewer) {
	    SmartLog.d(tag, "Avatar url:" + urlString);
	    runOnUiThread(new Runnable(){
			@Override
			public void run() {
			    	DialogManager.showProgressDialog(self, self.getString(R.string.message_please_wait));    
				new Thread(new Runnable() {
					@Override
					public void run() {
			    try {
				    SmartLog.d(tag, urlString);
				     // A malformed URL throws MalformedURLException, which is an IOException, so
				     // it is caught below and the dialog still closes.
				     URL url = new URL(urlString);
				     HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				     connection.setDoInput(true);
				     connection.connect();
				     InputStream input = connection.getInputStream();
				     // decodeStream returns null for data it cannot decode, which clears the
				     // viewer's image rather than throwing.
				     final Bitmap myBitmap = BitmapFactory.decodeStream(input);
				     runOnUiThread(new Runnable() {
				     	@Override
				     	public void run() {
				     		viewer.setImageBitmap(myBitmap);
				     		DialogManager.closeProgressDialog();
				     	}
				     });
				} catch (IOException e) {
					// Only IOException is caught. The dialog is closed on this path as well as
					// after a successful load.
					SmartLog.e(tag, e.getMessage());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogManager.closeProgressDialog();
						}
					});
				}
					}
				}).start();
			}
	    });
	  }
	
}
