/*
 * One cell of the home screen's jukebox gallery. It inflates the row layout and sizes it from the
 * display: the info block sits down one sixteenth of the height, and the name and address are
 * limited to half the width. HomeFragment casts the tapped view to this type and swaps in its
 * highlighted image through setJbImageDrawable.
 */
package com.jalvonex.jukeboxhero.func.both;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.gui.BaseLinearLayout;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;

public class RemoteJukeboxGalleryItem extends BaseLinearLayout {
	/**
	 * Only stored and returned; nothing in this class reads it.
	 */
	private int position;
	
	private ImageView imgJb;
	private LinearLayout layJukeboxInfo;
	private TextView tvJbName;
	private TextView tvJbAddr;

	public RemoteJukeboxGalleryItem(Context context) {
		super(context);
		
		initLayout(context, R.layout.row_item_gallery_remote_jukebox);
		
		
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		imgJb = (ImageView) findViewById(R.id.imgRemoteJbPicture);
		layJukeboxInfo  = (LinearLayout) findViewById(R.id.layRemoteJbInfo);
		LinearLayout.LayoutParams jbInfoParams = (LinearLayout.LayoutParams) layJukeboxInfo.getLayoutParams();
		// Uses the same one-sixteenth ratio as HomeFragment's empty-state message, so text lines
		// up across both states.
		jbInfoParams.topMargin = (int) (display.getHeight() / 16F);
		layJukeboxInfo.setLayoutParams(jbInfoParams);
		
		tvJbName = (TextView) findViewById(R.id.tvRemoteJbName);
		tvJbAddr = (TextView) findViewById(R.id.tvRemoteJbAddr);
		// The name may grow up to half the width, while the address is fixed at exactly half.
		tvJbName.setMaxWidth((int) (display.getWidth() / 2F));
		UiUtil.setLayoutWidth(tvJbAddr, (int) (display.getWidth() / 2F), 0);
		UiUtil.setFontDroidRobotoBold(context, tvJbName);
	}
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	public void setJbImageDrawable(Drawable drawable) {
		imgJb.setImageDrawable(drawable);
	}
}
