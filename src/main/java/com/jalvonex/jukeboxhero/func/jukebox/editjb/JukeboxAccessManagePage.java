/*
 * Lets the signed-in owner of the jukebox being edited view, add and remove the users authorized
 * on it, then saves the result through the jukebox edit API. The shared
 * BazookaApplication.currentEditJukebox holds the committed list, while newAuthorizedUserList is
 * the working copy the adapter shows. Entering delete mode re-clones the working copy from the
 * jukebox, Done writes a clone back, and the back action either discards pending deletions or
 * saves. Users added through the dialog go into both lists at once. initData must run before
 * initUI, because the adapter and the Edit button depend on the cleaned list.
 */
package com.jalvonex.jukeboxhero.func.jukebox.editjb;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.AccountInfo;
import com.jalvonex.jukeboxhero.common.json.AuthorizedUserInfo;
import com.jalvonex.jukeboxhero.common.myinterface.IDialogCallback;
import com.jalvonex.jukeboxhero.common.utility.FlurryLog;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.func.BaseWithLayoutActivity;
import com.jalvonex.jukeboxhero.func.both.guicustom.AuthorizedUserAdapter;
import com.jalvonex.jukeboxhero.manager.ApiManager;
import com.jalvonex.jukeboxhero.manager.DialogManager;
import com.jalvonex.jukeboxhero.manager.IApiCallback;
import com.jalvonex.jukeboxhero.manager.ParserManager;
import com.jalvonex.jukeboxhero.manager.ToastManager;

import java.util.ArrayList;

public class JukeboxAccessManagePage extends BaseWithLayoutActivity implements OnClickListener {

    /*
     * GUI
     */
    private Button btnEdit;
    /**
     * Shows the owner as a fixed header row, then the authorized users from the adapter, then the
     * add-user row as a footer while in view mode.
     */
    private ListView lvAuthorizedUser;
    /**
     * Kept as a field so the footer can be removed on entering delete mode and added back when
     * Done is pressed.
     */
    private View addAccessItem;
    // owner view
    private TextView txtOwnerEmail;
    /**
     * Gone in view mode and INVISIBLE in delete mode, so the owner row keeps the icon's space
     * without offering a delete action for the owner.
     */
    private ImageView layOwnerDelete;

    /*
     * Data
     */
    private ArrayList<AuthorizedUserInfo> newAuthorizedUserList = new ArrayList<AuthorizedUserInfo>();
    /**
     * Snapshot taken when the screen opens, after the owner's own entry is stripped; it is written
     * back to the shared jukebox when a save fails.
     */
    private ArrayList<AuthorizedUserInfo> oldAuthorizedUserList = new ArrayList<AuthorizedUserInfo>();
    /**
     * Clone of the working list that becomes the jukebox's list when Done is pressed, so later
     * edits to the working list do not change the jukebox's list directly.
     */
    private ArrayList<AuthorizedUserInfo> backupAuthorizedUserList = new ArrayList<AuthorizedUserInfo>();
    private int mode = AuthorizedUserAdapter.MODE_VIEW;// MODE_EDIT is delete mode
    /**
     * Set by any delete or successful add and never cleared; saveJukeboxAuthList calls the API
     * only when it is true.
     */
    private boolean isChanged = false;
    /*
     * Adapter
     */
    private AuthorizedUserAdapter adpAuthorizedUser;

    /*
     * Listener
     */
    private OnClickListener btnRightListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            onRightButtonClick();
        }
    };

    private AuthorizedUserAdapter.OnDeleteAuthorizedUserListener onDeleteAuthorizedUserListener = new AuthorizedUserAdapter.OnDeleteAuthorizedUserListener() {

        @Override
        public void onDelete(int position) {
            // Removes from the working list and hands it to the adapter again, because
            // onRightButtonClick may have replaced the working list object since the adapter last
            // received it.
            newAuthorizedUserList.remove(position);
            adpAuthorizedUser.setlAuthorizedUser(newAuthorizedUserList);
            adpAuthorizedUser.notifyDataSetChanged();
            isChanged = true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.jukebox_access_manage_page);

        // initData runs first so initUI can size the Edit button decision and build the adapter on
        // the cleaned list.
        initData();
        initUI();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key is consumed and acts as the back button: in delete mode it cancels, and
        // otherwise the screen closes only when saveJukeboxAuthList finishes it: after a
        // successful save, after a declined retry, or at once when nothing changed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onLeftButtonClick();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initUI() {
        addLeftImageButton(R.drawable.btn_back, this);
        // With no authorized users there is nothing to delete, so the Edit button is created only
        // once a user exists; addAuthorizedUser creates it on the first add.
        if (newAuthorizedUserList != null && newAuthorizedUserList.size() > 0) {
            btnEdit = addRightButton(R.string.button_edit, btnRightListener);
            // Replaces the listener with this activity's onClick, which calls onRightButtonClick
            // for RIGHT_BUTTON_ID.
            btnEdit.setOnClickListener(this);
        }

        addTitle(R.string.text_manage_access);

        //init list view
        adpAuthorizedUser = new AuthorizedUserAdapter(self, newAuthorizedUserList, onDeleteAuthorizedUserListener);
        lvAuthorizedUser = (ListView) findViewById(R.id.lvUserAccess);

        // add owner item
        View ownerItem = getLayoutInflater().inflate(R.layout.row_item_user_access, null, false);
        TextView txtOwnerName = (TextView) ownerItem.findViewById(R.id.tvUserName);
        txtOwnerEmail = (TextView) ownerItem.findViewById(R.id.tvUserEmail);
        layOwnerDelete = (ImageView) ownerItem.findViewById(R.id.btnDeleteUser);

        txtOwnerName.setText(preferenceManager.getAccountInfo().getUsername());
        txtOwnerEmail.setText(preferenceManager.getAccountInfo().getEmail());
        layOwnerDelete.setVisibility(View.GONE);

        // The owner is a header outside the adapter's data, so it is never part of the list that
        // deletes act on.
        lvAuthorizedUser.addHeaderView(ownerItem);

        // add add access item
        addAccessItem = getLayoutInflater().inflate(R.layout.row_item_user_access, null, false);
        TextView txtItemName = (TextView) addAccessItem.findViewById(R.id.tvUserName);
        TextView txtItemEmail = (TextView) addAccessItem.findViewById(R.id.tvUserEmail);
        ImageView layIconDelete = (ImageView) addAccessItem.findViewById(R.id.btnDeleteUser);
        txtItemName.setText(R.string.button_add_user);
        txtItemEmail.setVisibility(View.GONE);
        layIconDelete.setImageResource(R.drawable.icn_add_edit);
        layIconDelete.setVisibility(View.VISIBLE);
        addAccessItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //track jukebox add access onclick
                FlurryLog.logKeyFlurry("jb_edit_manage_access_complete");
                DialogManager.showJukeboxAddAuthorizedUserDialog(self, dialogCallback);
            }
        });

        lvAuthorizedUser.addFooterView(addAccessItem);
        // Header and footer are added before setAdapter, as older Android releases require for
        // addHeaderView.
        lvAuthorizedUser.setAdapter(adpAuthorizedUser);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case LEFT_BUTTON_ID:
                onLeftButtonClick();
                break;
            case RIGHT_BUTTON_ID:
                onRightButtonClick();
                break;
            default:
                break;
        }
    }

    private void saveJukeboxAuthList() {
        if (isChanged) {
            // The working list is put on the shared jukebox because that same object is passed to
            // callJukeboxEditApi below.
            BazookaApplication.currentEditJukebox.setAuthorizedUsers(newAuthorizedUserList);
            ApiManager.callJukeboxEditApi(self, new IApiCallback() {
                @Override
                public void responseSuccess(String responseString) {
                    finish();
                }

                @Override
                public void responseFailWithCode(int responseCode) {
                    // Restores the list from when the screen opened; a retry puts the working list
                    // back at the start of saveJukeboxAuthList.
                    BazookaApplication.currentEditJukebox.setAuthorizedUsers(oldAuthorizedUserList);
                    DialogManager.alert(self, "Save authorized users fail. Do you want to try again?", false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            saveJukeboxAuthList();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                }
            }, BazookaApplication.currentEditJukebox);
        } else {
            // Nothing was added or deleted, so the screen closes without a request.
            finish();
        }
    }

    private void initData() {
        mode = AuthorizedUserAdapter.MODE_VIEW;
        // When the jukebox has no list, both lists stay the empty ones from the field
        // initializers.
        if (BazookaApplication.currentEditJukebox.getAuthorizedUsers() != null) {
            int i = 0;
            int nCount = BazookaApplication.currentEditJukebox.getAuthorizedUsers().size();
            if (nCount > 0) {
                // Walks backwards so a removal does not shift unvisited indices: for [A, Me, B] it
                // checks 2, then removes index 1, then checks 0.
                for (i = nCount - 1; i >= 0; i--) {
                    // The owner is shown in the header, so their own entry is dropped, and this
                    // removal also changes the shared jukebox's list.
                    if (BazookaApplication.currentEditJukebox.getAuthorizedUsers().get(i).getUserId().equalsIgnoreCase(preferenceManager.getAccountInfo().getUserId())) {
                        BazookaApplication.currentEditJukebox.getAuthorizedUsers().remove(i);
                    }
                }
            }
            // Two separate clones, so changes to the working list never reach the snapshot used to
            // restore a failed save.
            newAuthorizedUserList = cloneListAuthorizedUser(BazookaApplication.currentEditJukebox.getAuthorizedUsers());
            oldAuthorizedUserList = cloneListAuthorizedUser(BazookaApplication.currentEditJukebox.getAuthorizedUsers());
        }
    }

    private void toggleMode() {
        if (mode == AuthorizedUserAdapter.MODE_EDIT) {
            mode = AuthorizedUserAdapter.MODE_VIEW;
            txtOwnerEmail.setTextAppearance(self, R.style.item_list_meta_italic);
            layOwnerDelete.setVisibility(View.GONE);
        } else {
            mode = AuthorizedUserAdapter.MODE_EDIT;
            layOwnerDelete.setVisibility(View.INVISIBLE);
            txtOwnerEmail.setTextAppearance(self, R.style.item_list_meta_normal);
        }
    }

    private void onRightButtonClick() {
        toggleMode();
        adpAuthorizedUser.setMode(mode);
        if (mode == AuthorizedUserAdapter.MODE_VIEW) {
            // Leaving delete mode with Done commits the deletions by making a clone of the working
            // list the jukebox's list.
            backupAuthorizedUserList = cloneListAuthorizedUser(newAuthorizedUserList);
            BazookaApplication.currentEditJukebox.setAuthorizedUsers(backupAuthorizedUserList);
            btnEdit.setText(R.string.button_edit);
            lvAuthorizedUser.addFooterView(addAccessItem);
            // If every user was deleted the Edit button goes away; it is created again on the next
            // successful add.
            if (newAuthorizedUserList == null || newAuthorizedUserList.size() == 0) {
                removeRightButton();
            }
        } else {
            // Entering delete mode starts from the jukebox's committed list, which already
            // includes users added since the screen opened.
            newAuthorizedUserList = cloneListAuthorizedUser(BazookaApplication.currentEditJukebox.getAuthorizedUsers());
            btnEdit.setText(R.string.button_done);
            // The add-user row is removed so users cannot be added while deleting.
            lvAuthorizedUser.removeFooterView(addAccessItem);
        }

        adpAuthorizedUser.notifyDataSetChanged();
    }

    private void onLeftButtonClick() {
        if (mode == AuthorizedUserAdapter.MODE_EDIT) {
            toggleMode();
            btnEdit.setText(R.string.button_edit);
            // Cancel: deletions only touched the working list, so re-cloning from the jukebox
            // discards them; with jukebox [A, B], deleting A leaves working [B], and back restores
            // [A, B].
            newAuthorizedUserList = cloneListAuthorizedUser(BazookaApplication.currentEditJukebox.getAuthorizedUsers());
            adpAuthorizedUser.setMode(mode);
            adpAuthorizedUser.setlAuthorizedUser(newAuthorizedUserList);
            adpAuthorizedUser.notifyDataSetChanged();
        } else {
            saveJukeboxAuthList();
        }
    }

    private IDialogCallback dialogCallback = new IDialogCallback() {

        @Override
        public void addNewAnnouncement(String name, String link) {
        }

        @Override
        public void addAuthorizedUser(final String email) {
            ApiManager.callUserSearchApi(self, new IApiCallback() {

                @Override
                public void responseSuccess(String responseString) {
                    // An empty working list means initUI created no Edit button, so it is added
                    // here before the response is checked.
                    if (newAuthorizedUserList != null && newAuthorizedUserList.size() == 0)
                        btnEdit = addRightButton(R.string.button_edit, btnRightListener);

                    SmartLog.d(tag, responseString);
                    // The email comes from the dialog; the name and id are filled in from the
                    // search result below.
                    AuthorizedUserInfo newUser = new AuthorizedUserInfo("", "", email);
                    AccountInfo user = ParserManager.parserUserSearchResponse(responseString);
                    // The owner cannot be added as an authorized user of their own jukebox.
                    if (user.getUserId().equalsIgnoreCase(preferenceManager.getAccountInfo().getUserId())) {
                        DialogManager.alert(self, R.string.message_user_is_creator);
                        ToastManager.showShortToastMessage(self, R.string.message_user_is_creator);
                    } else if (isDuplicateUser(user.getUserId())) {
                        DialogManager.alert(self, R.string.message_user_is_already_authorized);
                        ToastManager.showShortToastMessage(self, R.string.message_user_is_already_authorized);
                        return;
                    } else {
                        newUser.setUserName(user.getUsername());
                        newUser.setUserId(user.getUserId());
                        // The same object goes into both lists so the add survives entering or
                        // cancelling delete mode, both of which re-clone from the jukebox.
                        newAuthorizedUserList.add(newUser);
                        // The jukebox's list can be null when it had no authorized users when the
                        // screen opened.
                        if (BazookaApplication.currentEditJukebox.getAuthorizedUsers() == null)
                            BazookaApplication.currentEditJukebox.setAuthorizedUsers(new ArrayList<AuthorizedUserInfo>());
                        BazookaApplication.currentEditJukebox.getAuthorizedUsers().add(newUser);
                        adpAuthorizedUser.setlAuthorizedUser(newAuthorizedUserList);
                        adpAuthorizedUser.notifyDataSetChanged();
                        isChanged = true;
                    }
                }

                @Override
                public void responseFailWithCode(int statusCode) {
                    // A 404 from the search is reported as no user found for that email.
                    if (statusCode == 404) {
                        DialogManager.alert(self, R.string.message_user_not_found);
                    } else
                        DialogManager.alert(self, "Add authorized user fail");
                }
            }, "email", email);
        }
    };


    /**
     * Clones each element into a new list, so the result shares no entries with the input; an
     * empty input gives an empty list, and a null input throws NullPointerException at
     * list.size().
     */
    private ArrayList<AuthorizedUserInfo> cloneListAuthorizedUser(ArrayList<AuthorizedUserInfo> list) {
        ArrayList<AuthorizedUserInfo> lAuthorizedUser = new ArrayList<AuthorizedUserInfo>();
        int i = 0;
        int nCount = list.size();
        if (nCount > 0) {
            for (i = 0; i < nCount; i++) {
                AuthorizedUserInfo user = list.get(i).clone();
                lAuthorizedUser.add(user);
            }
        } else
            return lAuthorizedUser;

        return lAuthorizedUser;
    }

    /**
     * Compares ids ignoring case, first against the jukebox's list (null counts as empty) and then
     * against the working list; a match in either counts as a duplicate.
     */
    private boolean isDuplicateUser(String userId) {
        int i = 0;
        int nCount = BazookaApplication.currentEditJukebox.getAuthorizedUsers() == null ? 0 : BazookaApplication.currentEditJukebox.getAuthorizedUsers().size();
        if (nCount > 0) {
            for (i = nCount - 1; i >= 0; i--) {
                if (BazookaApplication.currentEditJukebox.getAuthorizedUsers().get(i).getUserId().equalsIgnoreCase(userId)) {
                    return true;
                }
            }
        }
        nCount = newAuthorizedUserList.size();
        if (nCount > 0) {
            for (i = nCount - 1; i >= 0; i--) {
                if (newAuthorizedUserList.get(i).getUserId().equalsIgnoreCase(userId)) {
                    return true;
                }
            }
        }
        return false;
    }
}
