/*
 * Shows one song full screen: its title, artist, a pin code and its album art in a square box that
 * fills the screen width. The three-argument constructor stores the song, pin and context and sets
 * the layout, onCreate sizes the box, binds the views and hides the pin row when the pin is empty,
 * and onStart calls refresh before the dialog appears. refresh fills the texts, sets up the shared
 * image loader, then asks it for the song's own art URL followed by a large-size URL built from
 * the song's md5, both into the same ImageView. A tap anywhere on the root layout dismisses the
 * dialog.
 */
package com.jalvonex.jukeboxhero.func.jukebox.operatejb;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.config.WebServiceConfig;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.utility.UiUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.URLConnectionImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class FullscreenArtDialog extends Dialog {

	/**
	 * Set only by the three-argument constructor; onCreate and refresh read it for the window
	 * service, fonts and image loader setup.
	 */
	Context context;

	SongInfo song;

	/**
	 * Shown in codeFullScreenTxt; an empty pin hides the whole pin row, and onCreate calls isEmpty
	 * on it, so it must not be null.
	 */
	String pin;

	TextView nameSongTxt;
	TextView artistNameTxt;
	TextView codeFullScreenTxt;
	ImageView albumArtImg;

	Bitmap bitmapBg;

	/**
	 * Leaves song, pin and context unset, while onCreate and refresh read all three, so they need
	 * values before the dialog is shown.
	 */
	public FullscreenArtDialog(Context context, int theme) {
		super(context, theme);
	}

	public FullscreenArtDialog(Context context, SongInfo song, String pin) {
		super(context, R.style.dialog_full_screen);

		// Setting the layout here means the views already exist when onCreate and refresh look
		// them up.
		setContentView(R.layout.full_screen_dialog);

		this.song = song;
		this.pin = pin;

		this.context = context;
	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int widthLayoutAlbum;

		LinearLayout layoutDialogFullScreen = (LinearLayout)findViewById(R.id.layoutDialogFullScreen);
		LinearLayout pinLayout = (LinearLayout)findViewById(R.id.pinLayout);
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		display.getHeight();

		// The display width is in pixels, so a 720-pixel-wide screen gives a 656 by 656 album box.
		widthLayoutAlbum = width - 64;

		RelativeLayout relativeAlbumLayout = (RelativeLayout)findViewById(R.id.albumRelativeLayout);
		// Using the same value for width and height keeps the album box square.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthLayoutAlbum, widthLayoutAlbum);
		relativeAlbumLayout.setLayoutParams(params);

		nameSongTxt = (TextView)findViewById(R.id.nameSongTxt);
		artistNameTxt = (TextView)findViewById(R.id.artistNameTxt);
		codeFullScreenTxt = (TextView)findViewById(R.id.codeFullScreenTxt);
		albumArtImg = (ImageView)findViewById(R.id.albumArtImg);
		// The screen stays on while the album image is on screen.
		albumArtImg.setKeepScreenOn(true);
		
		UiUtil.setFontDroidRobotoBold(context, nameSongTxt);
		UiUtil.setFontDroidRobotoItalic(context, artistNameTxt);
		
		if(pin.isEmpty()){
			pinLayout.setVisibility(ImageView.GONE);
		}else{
			pinLayout.setVisibility(ImageView.VISIBLE);
		}

		// The root layout fills the dialog, so a tap anywhere on it closes the dialog.
		layoutDialogFullScreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	protected void onStart() {
		// refresh runs before super.onStart, so the texts and image requests are set again each
		// time the dialog is started.
		refresh(song);

		super.onStart();
	}

	@Override
	protected void onStop() {
		System.gc();
		super.onStop();
	}

	/**
	 * Can be called with another song, but the pin text stays the one from the constructor; a new
	 * loader configuration is built and passed to init on the shared ImageLoader singleton at
	 * every call.
	 */
	public void refresh(SongInfo song) {
		nameSongTxt.setText(song.getTitle());
		artistNameTxt.setText(song.getArtist());
		codeFullScreenTxt.setText(pin);

		// cache dir
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "UniversalImageLoader/Cache");

		ImageLoader picLoader = ImageLoader.getInstance();

		// Decoded images are capped at 300 by 300 in memory, three threads load them in FIFO
		// order, and disk file names come from a hash of the URL.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.memoryCacheExtraOptions(300, 300)
		.threadPoolSize(3)
		.threadPriority(Thread.NORM_PRIORITY - 1)
		.offOutOfMemoryHandling()
		.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // 2 Mb
		.discCache(new UnlimitedDiscCache(cacheDir))
		.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
		.imageDownloader(new URLConnectionImageDownloader(5 * 1000, 20 * 1000)) // connectTimeout(5 s), readTimeout(20 s)
		.tasksProcessingOrder(QueueProcessingType.FIFO)
		.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
		.enableLogging()
		.build();

		picLoader.init(config);

		// These options add disk caching, show the frame drawable when the URL is empty, and
		// decode as RGB_565 at 2 bytes per pixel.
		DisplayImageOptions artOptions = new DisplayImageOptions.Builder()
		.cacheOnDisc()
		.showImageForEmptyUri(R.drawable.icn_album_art_frame)
		.bitmapConfig(Bitmap.Config.RGB_565).build();

		// The first request uses the default options from the configuration. The large-size
		// request below targets the same view and is issued last.
		picLoader.displayImage(song.getArt(), albumArtImg);

		String urlAlbumLarge = WebServiceConfig.getSongAlbumArtUrl(context, song.getMd5(), WebServiceConfig.ImageSize.LARGE);
		picLoader.displayImage(urlAlbumLarge, albumArtImg, artOptions);
	}
}
