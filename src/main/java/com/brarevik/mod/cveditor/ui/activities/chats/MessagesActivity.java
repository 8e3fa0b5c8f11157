/*
 * Shows one conversation from the local database and keeps it current while it is visible.
 * onCreate resolves the Chat, either from the intent or, for a notification launch, from the local
 * chats table. It then loads up to 20 newest messages, and scrolling near the top pulls older
 * pages of 20. Between onStart and onStop a broadcast receiver on RECEIVER_TOPIC adds incoming
 * messages, applies status changes and deletions, and shows the other user's online state and
 * transfer progress. Sending writes a row locally before listing it; media goes through system
 * pickers, images also through camera capture and UCrop, and the static MESSAGE_TYPE and
 * outputFileUri carry state across that round trip.
 */
package com.brarevik.mod.cveditor.ui.activities.chats;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.core.fcm_service.AppNotification;
import com.brarevik.mod.cveditor.core.utils.DateUtility;
import com.brarevik.mod.cveditor.core.utils.FileUtility;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.core.utils.HidingScrollListener;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;
import com.brarevik.mod.cveditor.core.utils.PathUtil;
import com.brarevik.mod.cveditor.data.models.chats.Chat;
import com.brarevik.mod.cveditor.data.models.chats.Message;
import com.brarevik.mod.cveditor.resumes.activities.user.UserActivity;
import com.brarevik.mod.cveditor.ui.adapters.chats.MessageAdapter;
import com.brarevik.mod.cveditor.ui.dialogs.DialogAddComplaints;
import com.brarevik.mod.cveditor.ui.dialogs.DialogBlocked;
import com.dravolin.base.core.enums.RowListTypes;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dravolin.admob.ui.banner.AdMobBanner;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Displays the messages of a conversation.
 */

public class MessagesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Action for the IntentFilter registered in onStart; broadcasts reach Receiver only when sent
     * with this action, and RECEIVER_NOT_EXPORTED keeps them within this app.
     */
    public static final String RECEIVER_TOPIC = "UpdateMessageActivity";
    RecyclerView recyclerMessage;
    /**
     * Backing list shared with MessageAdapter, ordered oldest first, so index size-1 is the newest
     * message. Each change to it here is followed by a matching adapter notify call.
     */
    ArrayList<Message> messageList;
    MessageAdapter messageAdapter;
    /**
     * Static and shared across instances. onStart sets it to this screen's chat, onDestroy clears
     * it if it still holds that chat, and every handler below reads it.
     */
    public static Chat chat;
    EditText etMessage;
    FloatingActionButton fab_go_down;
    /**
     * last is the OFFSET of the next older page and grows by 20 per page; count is the row count
     * of the latest non-empty page; recyclerPosition is the list size recorded on scroll.
     */
    int recyclerPosition = 0, last = 0, count = 0;
    /**
     * Paging gate: set after a page returns rows and cleared by setMore before loading, so the
     * many scroll events fired near the top start only one load per page.
     */
    boolean loadMore = false;
    SimpleDraweeView user_image;
    TextView txt_name, txt_status;
    ImageView image_status;
    private View overlay, awesome_card;
    static int MESSAGE_TYPE = ChatUtility.MESSAGE_TYPE_TEXT;
    /**
     * Target file for a camera capture. Because it is static, the value set in openImageIntent is
     * still readable in onActivityResult even on a recreated instance in the same process.
     */
    private static Uri outputFileUri;
    /**
     * Set by sending or by message broadcasts; onBackPressed turns it into RESULT_OK for the
     * caller.
     */
    private boolean isThereAnyNewMessages = false;

    /**
     * Starts the screen for a result with request code 988; the caller gets RESULT_OK only if
     * isThereAnyNewMessages was set before leaving through onBackPressed. A failure to start is
     * only printed.
     */
    public static void show(Activity activity, Chat chat) {
        try {
            Intent intent = new Intent(activity, MessagesActivity.class);
            intent.putExtra("chat", chat);
            activity.startActivityForResult(intent, 988);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the screen without a result from any Context, passing loose fields instead of a Chat;
     * onCreate rebuilds the Chat from chat_id, id, name and img.
     */
    public static void show(Context context, int chat_id, int user_id, String user_name, String user_img) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("chat_id", chat_id);
            bundle.putInt("id", user_id);
            bundle.putString("name", user_name);
            bundle.putString("img", user_img);
            Intent intent = new Intent(context, MessagesActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_chat_messages);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // A recreated screen restores the saved list size; a fresh start uses 0.
            recyclerPosition = (savedInstanceState != null) ? savedInstanceState.getInt("recyclerPosition") : 0;

            //get data
            // A notification opens the screen with chat_id, id, name and img (see show(Context, ...)):
            // the chat is then read from the local chats table, where FCMService stored it.
            if (!getIntent().hasExtra("chat") && getIntent().hasExtra("chat_id")) {
                // The resolved Chat is written back into this activity's intent, so onStart and
                // onDestroy, which read the "chat" extra, see this same chat. Without a stored
                // row, a Chat is built from the notification fields with empty strings and zeros
                // for the rest.
                Bundle b = getIntent().getExtras();
                Cursor stored = resumeDB.show(b.getInt("chat_id"), "chats");
                getIntent().putExtra("chat", stored.getCount() > 0 ? Chat.fromCursor(stored, null, 0)
                        : new Chat(b.getInt("chat_id"), b.getInt("id"), "user", b.getString("name"), b.getString("img"), "", "", "", 0, 0, null, RowListTypes.ROW_LIST_DATA));
                stored.close();
            }
            if (getIntent().hasExtra("chat")) {
                chat = (Chat) getIntent().getSerializableExtra("chat");
                txt_name = findViewById(R.id.txt_name);
                user_image = findViewById(R.id.user_image);
                image_status = toolbar.findViewById(R.id.image_status);
                txt_status = toolbar.findViewById(R.id.txt_status);
                txt_name.setText(chat.user_name);
                // An empty image path leaves the avatar unset instead of parsing an empty URL.
                if (!chat.user_img.isEmpty()) {
                    user_image.setImageURI(Uri.parse(ImageUtils.getFullImageUrl(chat.user_img)));
                }
                fab_go_down = findViewById(R.id.fab_go_down);
                // The jump-down button starts hidden; scrolling and newly found messages show it.
                ChatUtility.HideFab(fab_go_down);

                etMessage = findViewById(R.id.et_message);
                recyclerMessage = findViewById(R.id.recyclerView);
                // With no item animator, the many single-item inserts and changes made while
                // loading and receiving are drawn directly instead of animating one by one.
                recyclerMessage.setItemAnimator(null);
                LinearLayoutManager layoutManager = new LinearLayoutManager(MessagesActivity.this);
                // stackFromEnd anchors the content to the bottom, so the newest message is in view
                // on open while the list still reads oldest to newest from top to bottom.
                layoutManager.setStackFromEnd(true);
                layoutManager.setReverseLayout(false);
                recyclerMessage.setLayoutManager(layoutManager);

                recyclerMessage.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Records the current size, which onSaveInstanceState stores and
                        // onConfigurationChanged scrolls to.
                        recyclerPosition = messageList.size();
                        int firstVisible = layoutManager.findFirstVisibleItemPosition();
                        // With the first visible index at 0, 1 or 2 an older page is requested;
                        // setMore decides whether one is actually due.
                        if (firstVisible <= 2) {
                            setMore();
                        }
                        int lastVisible = layoutManager.findLastVisibleItemPosition();
                        // The button hides once one of the last three rows is on screen, e.g. with
                        // 40 messages when index 37 or later is visible.
                        if (lastVisible >= recyclerPosition - 3) {
                            ChatUtility.HideFab(fab_go_down);
                        }
                    }
                });

                recyclerMessage.addOnScrollListener(new HidingScrollListener() {
                    @Override
                    public void onHide() {
                        // The hide callback of HidingScrollListener shows the jump-down button and
                        // its show callback hides it.
                        ChatUtility.ShowFab(fab_go_down);
                    }

                    @Override
                    public void onShow() {
                        ChatUtility.HideFab(fab_go_down);
                    }
                });

                //setMessageAdapter
                messageList = new ArrayList<>();
                messageAdapter = new MessageAdapter(MessagesActivity.this, chat, messageList);
                recyclerMessage.setAdapter(messageAdapter);
                // First load with last still 0: it clears the list and fills it with up to 20
                // newest rows.
                getChatMessagesFromLocalDB();

                awesome_card = findViewById(R.id.awesome_card);
                overlay = findViewById(R.id.overlay);

                // Each of these views routes to onClick, which tells them apart by view id.
                toolbar.findViewById(R.id.linear_back).setOnClickListener(this);
                toolbar.findViewById(R.id.linear_profile).setOnClickListener(this);
                fab_go_down.setOnClickListener(this);
                findViewById(R.id.image_option).setOnClickListener(this);
                findViewById(R.id.pick_image).setOnClickListener(this);
                findViewById(R.id.pick_video).setOnClickListener(this);
                findViewById(R.id.pick_audio).setOnClickListener(this);
                findViewById(R.id.pick_file).setOnClickListener(this);
                findViewById(R.id.overlay).setOnClickListener(this);

                findViewById(R.id.img_pick_image).setBackgroundResource(R.drawable.ic_brightness_gray_24dp);
                findViewById(R.id.img_pick_video).setBackgroundResource(R.drawable.ic_brightness_gray_24dp);
                findViewById(R.id.img_pick_audio).setBackgroundResource(R.drawable.ic_brightness_gray_24dp);
                findViewById(R.id.img_pick_file).setBackgroundResource(R.drawable.ic_brightness_gray_24dp);

                //show Ads
                new AdMobBanner(MessagesActivity.this, (LinearLayout) findViewById(R.id.main));
            }else{
                // Without a chat extra, neither passed directly nor rebuilt from chat_id, the
                // screen closes at once.
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.linear_back) {
            onBackPressed();
        } else if (id == R.id.linear_profile) {
            if (isThereLoggedUser(true)) {
                UserActivity.show(MessagesActivity.this, chat.user_id, chat.user_name, chat.user_img);
            }
        } else if (id == R.id.fab_go_down) {
            ChatUtility.HideFab(fab_go_down);
            recyclerMessage.scrollToPosition(messageList.size() - 1);
        } else if (id == R.id.image_option) {
            ChatUtility.HideFab(fab_go_down);
            // The attach menu toggles: when GONE it is revealed with its overlay, otherwise it is
            // hidden.
            if (awesome_card.getVisibility() == View.GONE) {
                ChatUtility.revealMenu(MessagesActivity.this, awesome_card, overlay);
            } else {
                ChatUtility.hideMenu(MessagesActivity.this, awesome_card, overlay);
            }
        } else if (id == R.id.pick_image) {
            // MESSAGE_TYPE is static and set before the picker opens. It selects the picker here
            // and is read again by sendNewMsg when the result comes back, so it has to survive the
            // round trip.
            MESSAGE_TYPE = ChatUtility.MESSAGE_TYPE_IMAGE;
            pickFromGallery();
            ChatUtility.hideMenu(MessagesActivity.this, awesome_card, overlay);
        } else if (id == R.id.pick_video) {
            MESSAGE_TYPE = ChatUtility.MESSAGE_TYPE_VIDEO;
            pickFromGallery();
            ChatUtility.hideMenu(MessagesActivity.this, awesome_card, overlay);
        } else if (id == R.id.pick_audio) {
            MESSAGE_TYPE = ChatUtility.MESSAGE_TYPE_AUDIO;
            pickFromGallery();
            ChatUtility.hideMenu(MessagesActivity.this, awesome_card, overlay);
        } else if (id == R.id.pick_file) {
            MESSAGE_TYPE = ChatUtility.MESSAGE_TYPE_FILE;
            pickFromGallery();
            ChatUtility.hideMenu(MessagesActivity.this, awesome_card, overlay);
        } else if (id == R.id.overlay) {
            // A tap on the overlay outside the menu closes the menu.
            ChatUtility.hideMenu(MessagesActivity.this, awesome_card, overlay);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("recyclerPosition", recyclerPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        recyclerPosition = savedInstanceState.getInt("recyclerPosition");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Both orientations scroll to the same saved size, so the view returns near the bottom
            // after a rotation handled here.
            recyclerMessage.scrollToPosition(recyclerPosition);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            recyclerMessage.scrollToPosition(recyclerPosition);
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            // Read again on every start, so the shared static chat points at this screen's chat
            // after returning from another screen.
            chat = (Chat) getIntent().getSerializableExtra("chat");
            // Clears the new-message notification tagged "CVSNewMessage" while the chat is open;
            // Receiver does the same for each matching AddMessage.
            AppNotification.cancel(MessagesActivity.this, "CVSNewMessage");
            ChatUtility.getAllUnreadMessages(MessagesActivity.this, chat.user_id);
            // Registered here and unregistered in onStop, so broadcasts are handled only while the
            // screen is visible.
            ContextCompat.registerReceiver(MessagesActivity.this, messageReceiver, new IntentFilter(RECEIVER_TOPIC), ContextCompat.RECEIVER_NOT_EXPORTED);
            // Messages stored while the screen was stopped arrived with no receiver registered;
            // this catch-up appends them. It is skipped for an empty list.
            if (messageList.size() > 0) {
                getNewMessagesFromLocalDB();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            unregisterReceiver(messageReceiver);
            ChatUtility.updateState(MessagesActivity.this, chat.user_id, ChatUtility.STATE_OFFLINE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (chat == getIntent().getSerializableExtra("chat")) {
            chat = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open attach menu; only a back press with the menu hidden leaves the
        // screen.
        if (awesome_card.getVisibility()==View.VISIBLE){
            ChatUtility.hideMenu(MessagesActivity.this, awesome_card, overlay);
        }else {
            if (isThereAnyNewMessages) {
                // Only a caller that used show(Activity, Chat) receives this, since show(Context,
                // ...) starts without a result.
                setResult(RESULT_OK);
            }
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_add_complaint) {
            DialogAddComplaints addComplaints = new DialogAddComplaints();
            // Both dialogs get the other user's id and a label built from the chat id, e.g. "Chat
            // 42" for chat 42.
            addComplaints.getData(MessagesActivity.this, chat.user_id, "Chat " + chat.id);
            addComplaints.show(getSupportFragmentManager(), null);
            return true;
        } else if (id == R.id.action_block) {
            DialogBlocked blocked = new DialogBlocked();
            blocked.getData(MessagesActivity.this, chat.user_id, "Chat " + chat.id);
            blocked.show(getSupportFragmentManager(), null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads one page of up to 20 messages, newest first from OFFSET last, and places them above
     * the listed ones. With 45 stored messages, offsets 0 and 20 each return 20 rows, offset 40
     * returns 5, count becomes 5 and setMore stops paging. With exactly 40 stored, offset 40
     * returns nothing, loadMore stays false and paging also stops.
     */
    private void getChatMessagesFromLocalDB() {
        try {
            if (messageList.size() > 0 && last != 0) {
                // On a paging call the last entry is the placeholder setMore appended just before
                // calling here, so it goes before real rows are added.
                messageList.remove(messageList.size() - 1);
                final int removed = messageList.size();
                recyclerMessage.post(() -> messageAdapter.notifyItemRemoved(removed));
            }

            String query = "SELECT * FROM chat_messages WHERE chat_id=" + chat.id + " ORDER BY id DESC  LIMIT 20 OFFSET " + last;
            Cursor cursor = resumeDB.select(query);
            // An empty page leaves count and loadMore unchanged; since setMore already cleared
            // loadMore, no further page is requested.
            if (cursor.getCount() > 0) {
                count = cursor.getCount();
                if (last == 0) {
                    messageList.clear();
                }
                while (!cursor.isAfterLast()) {
                    Message message = Message.fromCursor(cursor);
                    // Rows arrive newest first; inserting each at index 0 reverses them, e.g. ids
                    // 50 down to 31 end as 31 to 50 from top to bottom, and an older page lands
                    // above the current first message.
                    messageList.add(0, message);
                    recyclerMessage.post(() -> messageAdapter.notifyItemInserted(0));
                    cursor.moveToNext();
                }
                loadMore = true;
            }
            cursor.close();
            // This chat's messages are marked read after every page load, including one that
            // returned no rows.
            ChatUtility.updateMessageStatus(MessagesActivity.this, chat.id, ChatUtility.MESSAGE_STATUS_READ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads at most one page per earlier non-empty page: it needs loadMore, which only a page with
     * rows sets, and a full last page of 20 or more; a shorter page means the oldest message is
     * already listed.
     */
    private void setMore() {
        try {
            if (loadMore) {
                if (count >= 20) {
                    last += 20;
                    loadMore = false;
                    // placeholder item shown while the next page loads
                    messageList.add(new Message(RowListTypes.ROW_LIST_DATA));
                    final int inserted = messageList.size() - 1;
                    recyclerMessage.post(() -> messageAdapter.notifyItemInserted(inserted));
                    getChatMessagesFromLocalDB();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends rows newer than the newest listed positive id, oldest to newest. If the list ends
     * with ids 118, 120 and then an entry with id -3, the scan skips -3 and uses 120, so rows 121
     * and up for this chat are appended; with no positive id the threshold is 0.
     */
    private void getNewMessagesFromLocalDB() {
        try {
            int last_id = 0;
            for (int i = messageList.size() - 1; i >= 0; i--) {
                if (messageList.get(i).id > 0) {
                    last_id = messageList.get(i).id;
                    break;
                }
            }

            String query = "SELECT * FROM chat_messages WHERE chat_id=" + chat.id + " AND id >" + last_id + " AND status!=3 ORDER BY created_at ASC  LIMIT 1000 OFFSET 0";
            Cursor cursor = resumeDB.select(query);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Message message = Message.fromCursor(cursor);
                    messageList.add(message);
                    messageAdapter.notifyItemInserted(messageList.size() - 1);
                    cursor.moveToNext();
                }
                // New rows may land below the visible area, so the jump-down button is shown; it
                // and the read update happen only when rows were found.
                ChatUtility.ShowFab(fab_go_down);
                ChatUtility.updateMessageStatus(MessagesActivity.this, chat.id, ChatUtility.MESSAGE_STATUS_READ);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void SendMessage(View v) {
        // MESSAGE_TYPE is reset to text first, because it is static and may still hold the type of
        // the last media pick, which sendNewMsg would otherwise store.
        MESSAGE_TYPE = ChatUtility.MESSAGE_TYPE_TEXT;
        // The emptiness check uses the raw text while sendNewMsg gets the trimmed text: input of
        // only spaces passes here, trims to "" and is rejected there, leaving the field as typed.
        if (!etMessage.getText().toString().isEmpty()) {
            sendNewMsg(etMessage.getText().toString().trim());
        }
        if (awesome_card.getVisibility() == View.VISIBLE) {
            ChatUtility.hideMenu(MessagesActivity.this, awesome_card, overlay);
        }
    }

    /**
     * If read storage, write storage or camera is missing, all three are requested with code 123
     * and nothing opens now; onRequestPermissionsResult calls this again after a full grant. With
     * all granted, the static MESSAGE_TYPE chooses the picker, and the text type matches no case
     * and opens nothing.
     */
    private void pickFromGallery() {
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                String[] PERMISSIONS = {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                };
                // onRequestPermissionsResult matches this same code to retry the pick.
                int REQUEST_PERMISSION_CODE = 123;
                requestPermissions(PERMISSIONS, REQUEST_PERMISSION_CODE);
            } else {
                switch (MESSAGE_TYPE) {
                    case ChatUtility.MESSAGE_TYPE_IMAGE:
                        openImageIntent();
                        break;
                    case ChatUtility.MESSAGE_TYPE_VIDEO:
                        // Each chooser returns to onActivityResult under its own request code,
                        // which selects the path-based send there.
                        startActivityForResult(Intent.createChooser(ChatUtility.getSelectVideoIntent(), getString(R.string.label_select_video)), ChatUtility.REQUEST_SELECT_VIDEO);
                        break;
                    case ChatUtility.MESSAGE_TYPE_AUDIO:
                        startActivityForResult(Intent.createChooser(ChatUtility.getSelectAudioIntent(), getString(R.string.label_select_audio)), ChatUtility.REQUEST_SELECT_AUDIO);
                        break;
                    case ChatUtility.MESSAGE_TYPE_FILE:
                        startActivityForResult(Intent.createChooser(ChatUtility.getSelectAllFileIntent(), getString(R.string.label_select_file)), ChatUtility.REQUEST_SELECT_FILE);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers the gallery plus one direct entry per installed camera app in a single chooser that
     * returns under REQUEST_SELECT_PICTURE.
     */
    private void openImageIntent() {
        try {
            // Determine Uri of camera image to save.
            File root = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator);
            // The Pictures folder on external storage is reused or created; only if that fails is
            // the chooser offered without camera entries, with outputFileUri keeping its previous
            // value.
            boolean isDirectoryCreated = (root.exists() || root.mkdir());
            if (isDirectoryCreated) {
                // A name of the form img_<current milliseconds>.jpg gives each capture its own
                // file.
                String fileName = "img_" + System.currentTimeMillis() + ".jpg";
                outputFileUri = Uri.fromFile(new File(root, fileName));

                final List<Intent> cameraIntents = new ArrayList<Intent>();
                final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                final PackageManager packageManager = getPackageManager();
                final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
                // One explicit intent per app that handles ACTION_IMAGE_CAPTURE, each told through
                // EXTRA_OUTPUT to write to outputFileUri; passed as EXTRA_INITIAL_INTENTS, they
                // appear next to the gallery targets in the chooser.
                for (ResolveInfo res : listCam) {
                    final String packageName = res.activityInfo.packageName;
                    final Intent intent = new Intent(captureIntent);
                    intent.setComponent(new ComponentName(packageName, res.activityInfo.name));
                    intent.setPackage(packageName);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    cameraIntents.add(intent);
                }

                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);

                // Chooser of filesystem options.
                final Intent chooserIntent = Intent.createChooser(galleryIntent, getString(R.string.label_select_picture));

                // Add the camera options.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
                startActivityForResult(chooserIntent, ChatUtility.REQUEST_SELECT_PICTURE);
            } else {
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(galleryIntent, getString(R.string.label_select_picture)), ChatUtility.REQUEST_SELECT_PICTURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 123) {
            // Every result is checked. pickFromGallery checks all three permissions again
            // and asks again if any is still missing.
            boolean storage = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    storage = false;
                }
            }
            // An empty result array, as from a cancelled request, leaves storage false, so no
            // picker opens until the user taps again.
            if (storage) {
                pickFromGallery();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Video, audio and file picks are stored with MESSAGE_TYPE still holding the type set
            // in onClick before the picker opened.
            if (resultCode == RESULT_OK
                    && (requestCode == ChatUtility.REQUEST_SELECT_VIDEO || requestCode == ChatUtility.REQUEST_SELECT_AUDIO || requestCode == ChatUtility.REQUEST_SELECT_FILE)) {
                // Video, audio and file picks are sent as the file path resolved
                // from the returned content Uri.
                sendNewMsg(PathUtil.getPath(MessagesActivity.this, data.getData()));
            } else if (resultCode == RESULT_OK && requestCode == ChatUtility.REQUEST_SELECT_PICTURE) {
                // A camera app writing to EXTRA_OUTPUT may return no data, data without a Uri or
                // the capture action. Each case means the image is at outputFileUri.
                final boolean isCamera;
                if (data == null) {
                    isCamera = true;
                } else {
                    final String action = data.getAction();
                    // A gallery app returning a content Uri with no action gives action null and
                    // getData not null, so isCamera is false and that Uri is cropped.
                    isCamera = action == null ? data.getData() == null : action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                }
                Uri selectedImageUri;
                if (isCamera) {
                    selectedImageUri = outputFileUri;
                } else {
                    selectedImageUri = data.getData();
                }

                if (selectedImageUri != null) {
                    UCrop.Options options = Helper.getUCropOptions(MessagesActivity.this);
                    // Both sources go to UCrop, which writes the cropped image into the app cache
                    // as a .png named from the current time and returns under UCrop.REQUEST_CROP.
                    UCrop.of(selectedImageUri, Uri.fromFile(new File(getCacheDir(), DateUtility.getCurrentDateTime3() + ".png"))).withOptions(options).start(MessagesActivity.this);
                } else {
                    Toast.makeText(MessagesActivity.this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
                final Uri resultUri = UCrop.getOutput(data);
                if (resultUri != null) {
                    // The crop is compressed, decoded to a Bitmap and saved under "Sent" with the
                    // chat id; the returned name, not the crop's Uri, becomes the message body,
                    // and an empty name sends nothing.
                    byte[] compressed = ImageUtils.compressImage(MessagesActivity.this, resultUri);
                    Bitmap bitmap = ImageUtils.getBitmapFromByte(compressed);
                    String nameImage = FileUtility.saveImageBitmapToLocal(bitmap, "Sent", "" + chat.id);
                    if (nameImage.length() > 0) {
                        sendNewMsg(nameImage);
                    }
                } else {
                    Toast.makeText(MessagesActivity.this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == UCrop.RESULT_ERROR) {
                final Throwable cropError = UCrop.getError(data);
                if (cropError != null) {
                    Toast.makeText(MessagesActivity.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MessagesActivity.this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The message is written to the local database first. The list, the chat's time, the input
     * field and the result flag change only if that insert succeeds, so a failed insert leaves the
     * typed text in place. A message is sent only when it is non-empty and belongs to a chat with
     * a non-zero id.
     */
    public void sendNewMsg(String message) {
        try {
            // A null message, such as an unresolved file path, throws at isEmpty and is caught
            // below, so nothing is sent and nothing changes.
            if (!message.isEmpty() && chat.id != 0) {
                //add to local DB
                int last_id = resumeDB.getMinId("chat_messages");
                String currentForeignDateTime = DateUtility.getCurrentDateTimeUTC();

                // Sender fields come from the stored current user, the type from the static
                // MESSAGE_TYPE and the time from the current UTC date-time.
                Message newMessage = new Message(last_id, chat.id, sp.getUserID(), sp.getUserName(), sp.getUserImgUrl(), MESSAGE_TYPE, message, 0, 0, currentForeignDateTime, 1);
                ContentValues values = newMessage.toContentValues();
                if (resumeDB.insert("chat_messages", values)) {
                    messageList.add(newMessage);
                    messageAdapter.notifyItemInserted(messageList.size() - 1);
                    // Scrolls to the new last row so the sent message is in view.
                    recyclerMessage.smoothScrollToPosition(messageList.size() - 1);

                    // The chat row is updated with the new time so the conversation list can reorder
                    // on return. The count goes up once the server has the message.
                    chat.updated_at = newMessage.created_at;
                    resumeDB.update(chat.id, "chats", chat.toContentValues());

                    etMessage.setText("");
                    isThereAnyNewMessages=true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches a RECEIVER_TOPIC broadcast on its "ViewType" extra; a missing or unknown ViewType
     * does nothing, and an exception in any branch is printed and ignored.
     */
    private void Receiver(Context context, Intent intent) {
        try {
            if (intent.getExtras() != null) {
                if (intent.hasExtra("ViewType")) {
                    String ViewType = intent.getExtras().getString("ViewType");
                    if (ViewType != null) {
                        switch (ViewType) {
                            case "AddMessage":
                                // Set for every AddMessage, whichever chat it names, so leaving
                                // afterwards reports RESULT_OK.
                                isThereAnyNewMessages=true;
                                Chat newChat;
                                if (intent.hasExtra("chat")) {
                                    newChat = (Chat) intent.getSerializableExtra("chat");
                                    // Only a broadcast for the open chat touches the list.
                                    if (newChat != null && newChat.id == chat.id) {
                                        showLogMessage("chat", newChat.toContentValues().toString());
                                        AppNotification.cancel(context, "CVSNewMessage");
                                        boolean obj_id_exist = false;
                                        // Duplicates are found by message id: with ids 10 and 11
                                        // listed, a broadcast carrying message 11 adds nothing and
                                        // skips the read update.
                                        for (int j = 0; j < messageList.size(); j++) {
                                            if (messageList.get(j).id == newChat.message.id) {
                                                obj_id_exist = true;
                                            }
                                        }
                                        if (!obj_id_exist) {
                                            messageList.add(newChat.message);
                                            messageAdapter.notifyItemInserted(messageList.size() - 1);
                                            recyclerMessage.scrollToPosition(messageList.size() - 1);

                                            ChatUtility.updateMessageStatus(context, newChat.id, ChatUtility.MESSAGE_STATUS_READ);
                                        }
                                    }
                                }
                                break;
                            case "UpdateMessageStatus":
                            case "DeleteMessage":
                                isThereAnyNewMessages=true;
                                // A broadcast with lastInvisibleId raises statuses in bulk;
                                // otherwise it carries explicit ids or one deleted message id.
                                if (intent.hasExtra("lastInvisibleId")) {
                                    int chat_id = intent.getIntExtra("chat_id", 0);
                                    int user_id = intent.getIntExtra("user_id", 0);
                                    int lastInvisibleId = intent.getIntExtra("lastInvisibleId", 0);
                                    int aStatus = intent.getIntExtra("status", 1);

                                    if (lastInvisibleId != 0 && chat_id == chat.id) {
                                        showLogMessage("lastInvisibleId", String.valueOf(lastInvisibleId));
                                        for (int i = 0; i < messageList.size(); i++) {
                                            // Example with lastInvisibleId 50, user_id 7 and
                                            // status 2: a message with id 48 from another sender
                                            // at status 1 becomes 2, while id 51, a message from
                                            // user 7, or one already at 2 or above stays as it is,
                                            // so statuses here only rise. A missing status extra
                                            // counts as 1.
                                            if (messageList.get(i).id <= lastInvisibleId
                                                    && messageList.get(i).user_id != user_id
                                                    && messageList.get(i).status < aStatus) {

                                                showLogMessage("message.id", String.valueOf(messageList.get(i).id));
                                                messageList.get(i).setStatus(aStatus);
                                                messageAdapter.notifyItemChanged(i);
                                                messageAdapter.notifyItemRangeChanged(i, messageList.size());
                                            }
                                        }
                                    }
                                } else {
                                    // Example: ids "12, 15" splits on commas and trims to 12 and
                                    // 15; the first listed message with each id takes the state
                                    // value directly, so unlike the branch above a status can go
                                    // down. A non-numeric entry throws in parseInt and the catch
                                    // skips the remaining ids.
                                    if (intent.hasExtra("ids")) {
                                        String ids = intent.getExtras().getString("ids");
                                        int status = intent.getExtras().getInt("state");
                                        List<String> idsList;
                                        if (ids != null) {
                                            idsList = new ArrayList<String>(Arrays.asList(ids.split(",")));
                                        } else {
                                            idsList = new ArrayList<>(Arrays.asList());
                                        }
                                        for (int i = 0; i < idsList.size(); i++) {
                                            int ID = Integer.parseInt(idsList.get(i).trim());
                                            for (int j = 0; j < messageList.size(); j++) {
                                                if (messageList.get(j).id == ID) {
                                                    messageList.get(j).status = status;
                                                    messageAdapter.notifyItemChanged(j);
                                                    messageAdapter.notifyItemRangeChanged(j, messageList.size());
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (intent.hasExtra("message_id")) {
                                        // DeleteMessage: the deleted message also leaves the open
                                        // conversation.
                                        String deletedId = intent.getStringExtra("message_id");
                                        for (int j = 0; j < messageList.size(); j++) {
                                            // Ids are compared as text, so "42" matches message 42
                                            // but " 42" does not.
                                            if (String.valueOf(messageList.get(j).id).equals(deletedId)) {
                                                messageList.remove(j);
                                                messageAdapter.notifyItemRemoved(j);
                                                break;
                                            }
                                        }
                                    }
                                }
                                break;
                            case "CVSIsOnLine":
                            case "CVSUpdateState":
                                int id = intent.getExtras().getInt("id");
                                int state = intent.getExtras().getInt("state");

                                // Only the open chat's user is shown: STATE_ONLINE gives the green
                                // icon and online text, any other state the red icon and offline
                                // text.
                                if (chat.user_id == id) {
                                    if (state == ChatUtility.STATE_ONLINE) {
                                        image_status.setImageResource(R.drawable.ic_brightness_green_24dp);
                                        txt_status.setText(R.string.online_state);
                                    } else {
                                        image_status.setImageResource(R.drawable.ic_brightness_red_24dp);
                                        txt_status.setText(getString(R.string.offline_state));
                                    }
                                }
                                break;
                            case "UploadUpdateProgress":
                                int msg_id = intent.getExtras().getInt("id");
                                int msg_progress = intent.getExtras().getInt("progress");
                                // Transfer progress and completion go to MessageAdapter keyed by
                                // message id; the list itself is not changed here.
                                messageAdapter.uploadUpdateProgress(msg_id, msg_progress);
                                break;
                            case "UploadCompleted":
                                int msg_id1 = intent.getIntExtra("id", 0);
                                Message msg_message = (Message) intent.getSerializableExtra("message");
                                String result = intent.getStringExtra("result");
                                messageAdapter.uploadCompleted(msg_id1, msg_message, result);
                                break;
                            case "DownloadUpdateProgress":
                                int msg_id2 = intent.getExtras().getInt("id");
                                int msg_progress1 = intent.getExtras().getInt("progress");
                                messageAdapter.downloadUpdateProgress(msg_id2, msg_progress1);
                                break;
                            case "DownloadCompleted":
                                int msg_id3 = intent.getIntExtra("id", 0);
                                Message msg_message2 = (Message) intent.getSerializableExtra("message");
                                String result2 = intent.getStringExtra("result");
                                messageAdapter.downloadCompleted(msg_id3, msg_message2, result2);
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A single final instance, so the object registered in onStart is the same one onStop
     * unregisters.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Receiver(context, intent);
        }
    };
}
