/*
 * Lets the user manage a jukebox's announcements, or just display one announcement's web page. The
 * mode read from the launching intent chooses between two views. One is a WebView that loads the
 * given URL. The other is a drag-sortable list built from a copy of the announcements held by
 * BazookaApplication.currentEditJukebox. Row taps, the Edit/Done button, drops, deletes and the
 * add dialog all switch the shared viewMode field or change the copy, setting isChanged on edits.
 * Every back press, from the title bar or the hardware key, goes through backButtonProcess, which
 * leaves preview, finishes, or saves the copy through the jukebox edit API.
 */
package com.jalvonex.jukeboxhero.func.jukebox.editjb;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.gui.listorder.DragSortController;
import com.jalvonex.jukeboxhero.common.gui.listorder.DragSortListView;
import com.jalvonex.jukeboxhero.common.json.param.AnnouncementInfo;
import com.jalvonex.jukeboxhero.common.myinterface.IDialogCallback;
import com.jalvonex.jukeboxhero.common.utility.FlurryLog;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;
import com.jalvonex.jukeboxhero.func.BaseWithLayoutActivity;
import com.jalvonex.jukeboxhero.func.both.guicustom.AddAnnouncementAdapter;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;

import java.util.ArrayList;

public class JukeboxAnnouncementManagePage extends BaseWithLayoutActivity {
	/**
	 * Intent extra keys: VIEW_MODE_KEY selects one of the VIEW_MODE_* values below, with
	 * VIEW_MODE_ADD when it is missing; URL_VIEW_KEY is read only when the mode is VIEW_MODE_VIEW.
	 */
	public static final String VIEW_MODE_KEY = "VIEW_MODE";
	public static final String URL_VIEW_KEY = "URL_VIEW";

	public static final int VIEW_MODE_ADD = 0;
	public static final int VIEW_MODE_EDIT = 1;
	public static final int VIEW_MODE_PREVIEW = 2;
	public static final int VIEW_MODE_VIEW = 3;

	/**
	 * announcementListView and listView are looked up by the same view id, so both refer to one
	 * list; listView is used for visibility switching in every mode, announcementListView for
	 * setting up the editable list.
	 */
	private DragSortListView announcementListView;
	private View addAnnouncementBtn;
	private WebView webAnnouncement;
	private DragSortListView listView;

	private AddAnnouncementAdapter adapter = null;
	/**
	 * newAnnouncementList is the working copy the adapter shows and edits; oldAnnouncementList
	 * keeps the jukebox's list as it was on entry and is put back when a failed save is abandoned.
	 */
	private ArrayList<AnnouncementInfo> newAnnouncementList = new ArrayList<AnnouncementInfo>();
	private ArrayList<AnnouncementInfo> oldAnnouncementList = new ArrayList<AnnouncementInfo>();
	private DragSortController mController;
	/**
	 * Set by a drop to a new position, a delete or an add; while false, leaving the page makes no
	 * API call.
	 */
	private boolean isChanged = false;
	private int viewMode = VIEW_MODE_ADD;
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.jukebox_announcement_manage_page);

		viewMode = getIntent().getIntExtra(VIEW_MODE_KEY, VIEW_MODE_ADD);
		if (viewMode == VIEW_MODE_VIEW) {
			url = getIntent().getStringExtra(URL_VIEW_KEY);
		}

		initUI();
		// Reset after initUI so that building the list never counts as an edit.
		isChanged = false;
	}

	/* On Dispatch Back press Key Event */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Only the key-down half of back is handled; returning true stops the activity's default
		// back handling, which would finish without going through the save logic.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			backButtonProcess();
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	/**
	 * * Init UI * 
	 */
	private void initUI() {
		// Title Bar
		addTitle(R.string.text_announcements);
		addLeftImageButton(R.drawable.btn_back, btnLeftListener);

		webAnnouncement = (WebView) findViewById(R.id.webAnnouncement);
		webAnnouncement.getSettings().setJavaScriptEnabled(true);
		webAnnouncement.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// A progress dialog opens on each page start and closes on each finish, including
				// reloads from the refresh button.
				Toast.makeText(self, description, Toast.LENGTH_SHORT).show();
			}

			public void onPageFinished(WebView view, String url) {
				DialogManager.closeProgressDialog();
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				DialogManager.showSimpleProgressDialog(self);
				super.onPageStarted(view, url, favicon);
			}
		});
		
		listView = (DragSortListView) findViewById(R.id.announcementListView);
		
		// In view mode only the web page is shown and the right button reloads it; the list,
		// adapter and drag controller are never set up, so adapter stays null.
		if (viewMode == VIEW_MODE_VIEW) {
			// Add Right Button
			addRightButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					webAnnouncement.reload();
				}
			}, R.drawable.btn_refresh);
			
			webAnnouncement.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			webAnnouncement.loadUrl(url);
		} else {
			// The shared list is cloned item by item so reordering, flagging and adding act on the
			// copy until a save commits it.
			oldAnnouncementList = BazookaApplication.currentEditJukebox.getAnnouncements();
			newAnnouncementList = cloneAnnouncementList(oldAnnouncementList);
			adapter = new AddAnnouncementAdapter(self, newAnnouncementList, onDeleteAnnouncementListener);
	
			// With no announcements there is nothing to edit; the Edit button is added later, when
			// addNewAnnouncement adds the first visible item.
			if (newAnnouncementList.size() > 0) {
				addRightButton(R.string.button_edit, btnRightListener);
			}
			
			addAnnouncementBtn = getLayoutInflater().inflate(R.layout.row_item_add_announcement, null, false);
			addAnnouncementBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addNewAnnouncement(v);
				}
			});
	
			((TextView) addAnnouncementBtn.findViewById(R.id.announcementTxt)).setText(R.string.button_add_announcement);
			((ImageView) addAnnouncementBtn.findViewById(R.id.deleteAnnounImg)).setBackgroundResource(R.drawable.icn_add_edit);
	
			announcementListView = (DragSortListView) findViewById(R.id.announcementListView);
	
			// Removing before adding keeps the add row from being attached twice.
			announcementListView.removeFooterView(addAnnouncementBtn);
			announcementListView.addFooterView(addAnnouncementBtn);
	
			announcementListView.setAdapter(adapter);
			announcementListView.setOnItemClickListener(onListItemClickLitener);
	
			announcementListView.setDropListener(onDrop);
			mController = buildController(announcementListView);
			// The controller serves as both float-view manager and touch listener, so drags start
			// only from a row's sortAnnounImg handle.
			announcementListView.setFloatViewManager(mController);
			announcementListView.setOnTouchListener(mController);
			
			webAnnouncement.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	private void backButtonProcess() {
		// Preview is entered from the list by tapping a row in add mode; going back restores the
		// list and puts the Edit button in place of the refresh button.
		if (viewMode == VIEW_MODE_PREVIEW) {
			viewMode = VIEW_MODE_ADD;
			
			webAnnouncement.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			
			addRightButton(R.string.button_edit, btnRightListener);
		} else if (viewMode == VIEW_MODE_VIEW) {
			finish();
		} else {
			// In add or edit mode a back press ends the whole session, saving only if something
			// changed.
			saveJukeboxAnnouncements();
		}
	}

	// The controller builder method. The dslv is passed to the controller's
	// constructor to attach the controller; the drag handle id and drag init
	// mode are set right away.
	public DragSortController buildController(DragSortListView dslv) {
		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.sortAnnounImg);
		// Dragging starts on touch down
		controller.setDragInitMode(DragSortController.ON_DOWN);
		return controller;
	}

	/**
	 * * Process Left Button * 
	 */
	private View.OnClickListener btnLeftListener = new View.OnClickListener() {
		public void onClick(View v) {
			backButtonProcess();
		}
	};

	/**
	 * * Process Right Button * 
	 */
	private View.OnClickListener btnRightListener = new View.OnClickListener() {
		public void onClick(View v) {
			Button editBtn = (Button) v;
			// Edit mode hides the add row, turns on the adapter's delete controls, disables row
			// taps so no preview opens, and hides the back button; Done reverses each of these
			// steps.
			if (viewMode == VIEW_MODE_ADD) {
				// Change to Edit mode
				viewMode = VIEW_MODE_EDIT;
				editBtn.setText("Done");
				announcementListView.removeFooterView(addAnnouncementBtn);
				adapter.setDeleteMode(true);
				adapter.notifyDataSetChanged();
				announcementListView.setOnItemClickListener(null);

				// Hide back button
				removeLeftButton();
			} else if (viewMode == VIEW_MODE_EDIT) {
				// Change to add mode
				viewMode = VIEW_MODE_ADD;
				editBtn.setText("Edit");
				announcementListView.addFooterView(addAnnouncementBtn);
				adapter.setDeleteMode(false);
				adapter.notifyDataSetChanged();
				announcementListView.setOnItemClickListener(onListItemClickLitener);

				// Show back button
				addLeftImageButton(R.drawable.btn_back, btnLeftListener);
			}
		}
	};

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// A drop onto the same position changes nothing and leaves isChanged alone; otherwise
			// the item is taken out at from and reinserted at to, e.g. moving 0 to 2 in [A, B, C]
			// gives [B, C, A].
			if (from != to) {
				isChanged = true;
				AnnouncementInfo item = (AnnouncementInfo) adapter.getItem(from);
				adapter.remove(item);
				adapter.insert(item, to);
				adapter.notifyDataSetChanged();
			}

			// Logs the resulting order, one line per item.
			for (int i = 0; i < adapter.getCount(); i++) {
				SmartLog.d("TAG", "" + i + ": " + ((AnnouncementInfo) adapter.getItem(i)).getAnnouncement());
			}
		}
	};

	private View.OnClickListener onDeleteAnnouncementListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ImageView deleteImg = (ImageView) v;
			// The delete icon carries its row position as its tag.
			int position = (Integer) deleteImg.getTag();

			// An id of -1 marks an announcement added on this page and never saved, so it is
			// simply removed; others stay in the list with flag 2, which is what setAnnouncements
			// and the edit API later receive.
			if (newAnnouncementList.get(position).getId() == -1)
				newAnnouncementList.remove(position);
			else
				newAnnouncementList.get(position).setFlag(2);

			adapter.notifyDataSetChanged();
			isChanged = true;

			// Items flagged 2 count as gone; when no other item remains, or the list is empty,
			// edit mode is left without pressing Done: back button, add row and row taps return
			// and the Edit button is removed.
			boolean isEmpty = true;
			for (AnnouncementInfo announ : newAnnouncementList) {
				if (announ.getFlag() != 2) {
					isEmpty = false;
					break;
				}
			}

			if (isEmpty) {
				viewMode = VIEW_MODE_ADD;
				addLeftImageButton(R.drawable.btn_back, btnLeftListener);
				removeRightButton();
				announcementListView.addFooterView(addAnnouncementBtn);
				adapter.setDeleteMode(false);
				announcementListView.setOnItemClickListener(onListItemClickLitener);
			}
		}
	};

	AdapterView.OnItemClickListener onListItemClickLitener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The click position indexes newAnnouncementList directly.
			AnnouncementInfo announcement = newAnnouncementList.get(position);
			String url = announcement.getLink();
			
			if (!StringUtility.isEmpty(url)) {
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					url = "http://" + url;
				}
				//Change to Preview mode
				viewMode = VIEW_MODE_PREVIEW;
				
				// In preview the right button becomes a reload button; backButtonProcess puts the
				// Edit button back.
				addRightButton(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						webAnnouncement.reload();
					}
				}, R.drawable.btn_refresh);

				webAnnouncement.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				
				webAnnouncement.loadUrl(url);
			}
		}
	};

	public void addNewAnnouncement(View v) {
		// Send Flurry analytic method
		FlurryLog.logKeyFlurry("jb_edit_announcements_complete");

		DialogManager.showJukeboxAddAnnouncementDialog(self, new IDialogCallback() {

			@Override
			public void addAuthorizedUser(String email) {
			}

			@Override
			public void addNewAnnouncement(String name, String link) {
				SmartLog.d(tag, "Announcement name:" + name + ", link:" + link);
				// A new announcement gets id -1 and flag 0, which the delete listener reads as
				// never saved.
				final AnnouncementInfo announ = new AnnouncementInfo(-1, name, link, 0);

				// A list that is empty, or whose items are all flagged 2, had no Edit button yet.
				boolean noneShown = true;
				for (AnnouncementInfo item : newAnnouncementList) {
					if (item.getFlag() != 2) {
						noneShown = false;
						break;
					}
				}
				// The check runs on the list before the new item is appended, so Edit is added
				// only when the list had no visible item.
				if (noneShown) {
					addRightButton(R.string.button_edit, btnRightListener);
				}

				newAnnouncementList.add(announ);
				adapter.notifyDataSetChanged();
				isChanged = true;
			}
		});
	}
	
	private void saveJukeboxAnnouncements() {
		// The copy replaces the jukebox's list before the call because the API is given the whole
		// jukebox.
		if (isChanged) {
			BazookaApplication.currentEditJukebox.setAnnouncements(newAnnouncementList);
			ApiManager.callJukeboxEditApi(self, new IApiCallback() {
				@Override
				public void responseSuccess(String response) {
					Intent intent = new Intent();
					intent.putExtra("isNeedCallStatus", true);
					setResult(RESULT_OK, intent);
					finish();
				}

				@Override
				public void responseFailWithCode(int statusCode) {
					// On failure the first button retries the same save, while the second puts the
					// original list back on the shared jukebox and leaves with RESULT_CANCELED.
					DialogManager.alert(self, "Save announcements fail. Do you want to try again?", false, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								saveJukeboxAnnouncements();
							}
						},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								BazookaApplication.currentEditJukebox.setAnnouncements(oldAnnouncementList);
								setResult(RESULT_CANCELED);
								finish();
							}
						});
				}
			}, BazookaApplication.currentEditJukebox);
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	
	private ArrayList<AnnouncementInfo> cloneAnnouncementList(ArrayList<AnnouncementInfo> list) {
		// Builds a new list holding each item's clone() in the same order; an empty input gives an
		// empty list.
		ArrayList<AnnouncementInfo> cloneList = new ArrayList<AnnouncementInfo>();
		for (AnnouncementInfo announ : list) {
			cloneList.add(announ.clone());
		}
		return cloneList;
	}
}
