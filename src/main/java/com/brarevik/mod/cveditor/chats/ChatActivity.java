/*
 * Runs a single chat screen. Messages are read page by page from the local Messages2 table into a
 * newest-first list, which the nested MessageAdapter shares and draws. Outgoing text or picked
 * media is written to the database and the list first. The actual send starts when the adapter
 * binds a pending row: it checks MsgToSent, marks the row as started, then posts a text request or
 * runs an UploadTask for the file. Received media holds a server-relative path starting with
 * "msg/" and is fetched on demand by a DownloadTask into external storage under CVS. A receiver
 * registered between onStart and onStop applies incoming messages, delivery states and the
 * contact's online state, all keyed on the static ChatLauncher fields that onCreate sets.
 */
package com.brarevik.mod.cveditor.chats;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.ProfileActivity;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.c.ChatMessage;
import com.brarevik.mod.cveditor.d.BaseActivity;
import com.brarevik.mod.cveditor.e.ApiEndpoints;
import com.brarevik.mod.cveditor.e.DateUtils;
import com.brarevik.mod.cveditor.e.DialogUtils;
import com.brarevik.mod.cveditor.e.FilePathUtils;
import com.brarevik.mod.cveditor.e.FileUtils;
import com.brarevik.mod.cveditor.e.NetworkUtils;
import com.brarevik.mod.cveditor.e.ProgressMultipartEntity;
import com.brarevik.mod.cveditor.fcm_service.FcmTopics;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.yalantis.ucrop.UCrop;

import d.a.a.a.o;
import d.a.a.q;

import h.a.a.a.a.j;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the toolbar and attach-menu views wired in onCreate;
 * onClick tells them apart by view id.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
    /**
     * File URI that camera apps are asked to write into. It is static, so it survives a recreated
     * activity instance while the process lives. onActivityResult falls back to it when the picker
     * result has no data or carries the capture action.
     */
    private static Uri cameraImageUri;
    /**
     * Newest first: index 0 is the latest message. Sends, new rows and broadcast messages are
     * inserted at 0, and older pages are appended at the end. The same list object is handed to
     * MessageAdapter, so changes here are what the adapter draws.
     */
    ArrayList<ChatMessage> messages;
    EditText messageInput;
    RecyclerView recyclerView;
    MessageAdapter adapter;
    TextView stateText;
    ImageView stateImage;
    FloatingActionButton goDownButton;
    /**
     * Received media whose txt starts with this prefix is still a server path, downloaded from
     * prefs.getBaseUrl() plus txt. After a download, txt becomes a local path and no longer
     * matches.
     */
    final String mediaPathPrefix = "msg/";

    /**
     * Written to and read from the instance-state bundle under "recyclerPosition" so it survives
     * recreation.
     */
    int recyclerPosition = 0;

    /**
     * Row OFFSET used by the next loadMessages query. It stays 0 for the first page and grows by
     * 20 for each older page requested.
     */
    int loadOffset = 0;
    /**
     * Row count of the last page query. A value under 20 means the last page was short, so
     * loadMoreMessages stops asking for more.
     */
    int loadedCount = 0;
    /**
     * Opens loadMoreMessages. loadMessages sets it to true when a page returns rows, and
     * loadMoreMessages clears it before loading, so one page loads at a time.
     */
    boolean canLoadMore = false;
    /**
     * Message type that sendText stamps on the next outgoing message: 1 text, 2 image, 3 video, 4
     * audio, 5 file, as set in onClick and SendMessage. It is static, so the choice outlives the
     * permission round trip and the picker activity.
     */
    static int pickType = 1;
    /**
     * Running upload and download tasks, keyed by the message's local msgId. Cancel buttons and
     * progress callbacks look up the task for their row here.
     */
    SparseArray<MessageAdapter.UploadTask> uploadTasks = new SparseArray<>();
    SparseArray<MessageAdapter.DownloadTask> downloadTasks = new SparseArray<>();

    private View overlay, attachCard;

    /**
     * Forwards every "UpdateChatActivity" broadcast to handleBroadcast. It is registered in
     * onStart and unregistered in onStop, so updates only arrive while the screen is visible.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleBroadcast(context,intent);
        }
    };

    /**
     * Sets up the screen only when the launch intent has extras; without them the activity
     * finishes at once. Any exception is only printed, which can leave the screen partly
     * initialised.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_chat);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // Restores the saved position on recreation; a fresh launch starts at 0.
            recyclerPosition = (savedInstanceState != null) ? savedInstanceState.getInt("recyclerPosition") : 0;

            if (getIntent().getExtras() != null) {
                Bundle bundle = getIntent().getExtras();
                // The keys match those written by startChat. Later code reads the chat and contact
                // from ChatLauncher's static fields rather than from the intent.
                ChatLauncher.setChat(bundle.getInt("chat_id"),bundle.getInt("id"),bundle.getString("name"),bundle.getString("img"));

                TextView textView = toolbar.findViewById(R.id.txt_name);
                textView.setText(ChatLauncher.userName);

                // An empty image path skips loading. Otherwise the relative path is prefixed with
                // the base URL, e.g. "u/5.png" becomes base URL plus "u/5.png".
                if (!ChatLauncher.userImage.isEmpty())
                    ((SimpleDraweeView) toolbar.findViewById(R.id.user_image)).setImageURI(Uri.parse(prefs.getBaseUrl() + ChatLauncher.userImage));


                stateImage = toolbar.findViewById(R.id.image_state);
                stateText = toolbar.findViewById(R.id.txt_state);

                goDownButton = findViewById(R.id.fab_go_down);
                ChatLauncher.hideFab(goDownButton);

                messageInput = findViewById(R.id.et_message);
                recyclerView = findViewById(R.id.recyclerView);
                recyclerView.setItemAnimator(null);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.a(new LoadMoreScrollListener(this, layoutManager));
                recyclerView.a(new GoDownScrollListener(this));

                // The list must exist before the adapter, which keeps a reference to it, and
                // before loadMessages fills it with the first page.
                messages = new ArrayList<>();
                adapter = new MessageAdapter(messages);
                recyclerView.setAdapter(adapter);
                loadMessages();

                //PRE PARE ATTFILE MENU
                attachCard = findViewById(R.id.awesome_card);
                overlay = findViewById(R.id.overlay);

                toolbar.findViewById(R.id.linear_back).setOnClickListener(this);
                toolbar.findViewById(R.id.linear_profile).setOnClickListener(this);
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

                // Called only after all views are found and listeners set, as the last step of
                // setup.
                DialogUtils.setupLayout(this, (LinearLayout) findViewById(R.id.main), true, true);
            } else finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the position that onCreate and onRestoreInstanceState read back under the same
        // key.
        outState.putInt("recyclerPosition", recyclerPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        recyclerPosition = (savedInstanceState != null) ? savedInstanceState.getInt("recyclerPosition") : 0;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only portrait and landscape changes hand the stored recyclerPosition back to the list;
        // other orientation values do nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            recyclerView.h(recyclerPosition);
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            // Clears any pending new-message notification, since the chat is now on screen.
            FcmTopics.cancelNotification(ChatActivity.this, "CVSNewMessage");
            ChatLauncher.notifyOnline(this, ChatLauncher.onlineState, ChatLauncher.userId);
            registerReceiver(updateReceiver, new IntentFilter("UpdateChatActivity"));
            // loadNewMessages reads messages.get(0).msgId as its lower bound, so it runs only when
            // a first page already exists; on an empty list it would have no top message to
            // compare with.
            if(messages.size() > 0)
                loadNewMessages();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            // Pairs with the registration in onStart. If unregistering throws, the catch also
            // skips the offline notification below.
            unregisterReceiver(updateReceiver);
            ChatLauncher.notifyOffline(this, ChatLauncher.offlineState, ChatLauncher.userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the chat id to 0 makes sendText refuse any late send, because it requires a
        // non-zero chatId.
        ChatLauncher.setChat(0, 0, "", "");
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open attach menu; only a second press leaves the screen.
        if (attachCard.getVisibility() == View.VISIBLE) {
            ChatLauncher.hideAttachMenu(this, attachCard, overlay);
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.pick_image) {
            // pickType is set before launching the picker so that, when the picked path comes back
            // to sendText, it is stored with the matching message type. The same holds for 3, 4
            // and 5 below.
            ChatActivity.pickType = 2;
            pickMedia();
            ChatLauncher.hideAttachMenu(this, attachCard, overlay);
        } else if (i == R.id.pick_video) {
            ChatActivity.pickType = 3;
            pickMedia();
            ChatLauncher.hideAttachMenu(this, attachCard, overlay);
        } else if (i == R.id.pick_audio) {
            ChatActivity.pickType = 4;
            pickMedia();
            ChatLauncher.hideAttachMenu(this, attachCard, overlay);
        } else if (i == R.id.pick_file) {
            ChatActivity.pickType = 5;
            pickMedia();
            ChatLauncher.hideAttachMenu(this, attachCard, overlay);
        } else if (i == R.id.image_option) {
            // Hides the go-down button whenever the attach menu is toggled, whichever way it is
            // toggled.
            ChatLauncher.hideFab(goDownButton);
            if (attachCard.getVisibility() == View.GONE) {
                ChatLauncher.showAttachMenu(this, attachCard, overlay);
            } else {
                ChatLauncher.hideAttachMenu(this, attachCard, overlay);
            }
        } else if (i == R.id.overlay) {
            ChatLauncher.hideAttachMenu(this, attachCard, overlay);
        } else if (i == R.id.linear_back) {
            finish();
        } else if (i == R.id.linear_profile) {
            ProfileActivity.start(ChatActivity.this, ChatLauncher.userId,ChatLauncher.userName, ChatLauncher.userImage, "");
        }
    }

    private void pickMedia() {
        try {
            // On API 23 and later, if any one of the three permissions is missing, all three are
            // requested under code 123. onRequestPermissionsResult then calls pickMedia again with
            // the still-stored pickType. Below API 23 the picker opens directly.
            if (Build.VERSION.SDK_INT >= 23 && (b.g.a.a_2.a(ChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || b.g.a.a_2.a(ChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || b.g.a.a_2.a(ChatActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 123);

            } else {
                switch (ChatActivity.pickType) {
                    case 2: {
                        openImagePicker();
                        break;
                    }
                    case 3: {
                        // Request codes 200, 300 and 400 are matched together in onActivityResult,
                        // where the returned URI is turned into a file path.
                        startActivityForResult(Intent.createChooser(ChatLauncher.getVideoIntent(), getString(R.string.label_select_video)), 200);
                        break;

                    }
                    case 4: {
                        startActivityForResult(Intent.createChooser(ChatLauncher.getAudioIntent(), getString(R.string.label_select_audio)), 300);
                        break;

                    }
                    case 5: {
                        startActivityForResult(Intent.createChooser(ChatLauncher.getFileIntent(), getString(R.string.label_select_file)), 400);
                        break;

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers camera apps and a gallery picker in one chooser. Both return under request code 1.
     */
    private void openImagePicker() {
        try {
            // Camera output goes to a Pictures folder at the external storage root. If that folder
            // cannot be created, only the gallery is offered.
            File storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator);
            boolean success = true;
            if (!storageDir.exists()) {
                success = storageDir.mkdir();
            }

            if (success) {
                // The capture file name is unique per millisecond, e.g. "img_1700000000000.jpg".
                String imageName = "img_" + System.currentTimeMillis() + ".jpg";
                cameraImageUri = Uri.fromFile(new File(storageDir, imageName));

                List<Intent> cameraIntents = new ArrayList<>();
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                PackageManager packageManager = getPackageManager();
                List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
                // One explicit intent per installed camera activity, each given the same
                // EXTRA_OUTPUT, so whichever app is chosen writes to cameraImageUri.
                for (ResolveInfo res : listCam) {
                    String packageName = res.activityInfo.packageName;
                    Intent intent = new Intent(captureIntent);
                    intent.setComponent(new ComponentName(packageName, res.activityInfo.name));
                    intent.setPackage(packageName);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    cameraIntents.add(intent);
                }
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                Intent chooserIntent = Intent.createChooser(galleryIntent, getString(R.string.label_select_picture));
                // The camera intents are added as extra initial choices next to the gallery intent
                // in the chooser.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
                startActivityForResult(chooserIntent, 1);
            } else {
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(galleryIntent, getString(R.string.label_select_picture)), 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 123) {
            // An empty result array counts as denied, because allGranted starts false when the
            // length is 0. For example {GRANTED, DENIED, GRANTED} also stays false, so the picker
            // does not reopen.
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults)
                if (result != PackageManager.PERMISSION_GRANTED) allGranted = false;
            if (allGranted) {
                pickMedia();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // For video, audio and file picks, the content URI is resolved to a file path and sent
            // as a message of the current pickType. A null data intent throws here, and the outer
            // catch swallows it.
            if (resultCode == RESULT_OK && (requestCode == 200 || requestCode == 300 || requestCode == 400)) {
                sendText(FilePathUtils.getPath(this, data.getData()));
            } else if (resultCode == RESULT_OK && requestCode == 1) {
                // No data is treated as a camera result, because camera apps given EXTRA_OUTPUT
                // may return no intent. A non-null intent counts as camera only when its action is
                // ACTION_IMAGE_CAPTURE.
                boolean isCamera = true;
                if (data != null) {
                    String action = data.getAction();
                    isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                }
                Uri selectedImageUri = isCamera ? cameraImageUri : (data == null ? null : data.getData());
                if (selectedImageUri != null) {
                    // The chosen image goes through UCrop, with a cache-dir destination named by
                    // the current timestamp plus ".png".
                    UCrop uCrop = UCrop.of(selectedImageUri, Uri.fromFile(new File(getCacheDir(), DateUtils.getTimeStamp() + ".png")));
                    uCrop.a(DialogUtils.getCropOptions(this));
                    uCrop.a(this);
                } else
                    Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
            } else if (requestCode == 69 && resultCode == RESULT_OK) {

                // Handles request 69. The URI read from data is decoded, resized by
                // FileUtils.prepareBitmap, and written as a new PNG file that is then sent.
                Uri selectedImageUri = UCrop.b(data);
                if (selectedImageUri != null) {
                    Bitmap bitmap = (FileUtils.prepareBitmap(FileUtils.decodeUri(this, selectedImageUri)));
                    // Saved images go to CVS/Sent under the external storage root. CVS is created
                    // first, then Sent, and each step only runs if the previous one succeeded.
                    String pathToSave = Environment.getExternalStorageDirectory() + "/CVS/Sent";
                    boolean success = true;

                    String state = Environment.getExternalStorageState();
                    // When external storage is not mounted, success is false and nothing is saved
                    // or sent.
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        File storageDir = new File(Environment.getExternalStorageDirectory() + "/CVS");
                        if (!storageDir.exists()) {
                            success = storageDir.mkdir();
                        }
                    } else success = false;
                    if (success) {
                        File photo = new File(pathToSave);
                        if (!photo.exists()) {
                            success = photo.mkdir();
                        }
                    }

                    if (success) {
                        String filePath = pathToSave + "/" + (DateUtils.getTimeStamp() + ".png");
                        File fileSave = new File(filePath);
                        FileOutputStream out = new FileOutputStream(fileSave);
                        try {
                            if (bitmap != null) {
                                // For PNG the quality value 90 has no effect, because
                                // Bitmap.compress ignores quality for lossless formats.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                                out.flush();
                                out.close();
                                // Sent with the current pickType, which the image button set to 2.
                                // A null bitmap skips both the write and the send.
                                sendText(filePath);
                            }
                        } finally {
                            out.close();
                        }
                    }
                } else
                    Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();

            } else if (resultCode == 96) {
                // Result code 96 is shown as the Throwable taken from data, or as a generic toast
                // when there is none.
                Throwable cropError = UCrop.a(data);
                if (cropError != null)
                    Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void GoDown(View v) {
        try {
            // Hides the go-down button before moving the list to position 0.
            ChatLauncher.hideFab(goDownButton);
            recyclerView.h(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void SendMessage(View view) {
        // Resets the type to text, because a previous media pick leaves pickType at 2 to 5.
        ChatActivity.pickType = 1;
        // Checks emptiness before trimming. Input "   " passes the check, is trimmed to "", and
        // sendText then rejects it as empty.
        if (!messageInput.getText().toString().isEmpty()) sendText(messageInput.getText().toString().trim());
        if (attachCard.getVisibility() == View.VISIBLE) ChatLauncher.hideAttachMenu(this, attachCard, overlay);
    }

    public void sendText(String message) {
        try {
            // Nothing is stored for an empty message or while no chat is set (chatId 0, as after
            // onDestroy).
            if (!message.isEmpty() && ChatLauncher.chatId != 0) {
                // The local id becomes the message's msgId. It keys MsgToSent, uploadTasks and
                // updateMessageState until and after the server assigns its own id.
                int localId = db.newMessageId();
                db.saveMessage(1, 0, ChatLauncher.chatId, prefs.getUserId(), localId, pickType, message, DateUtils.getCurrentDate(), 0);
                // The new message is added with id 0 and state 0. State 0 plus the MsgToSent row
                // saved below is what makes the adapter start the network send when it binds this
                // row.
                messages.add(0, new ChatMessage(0, ChatLauncher.chatId, prefs.getUserId(), localId, pickType, message, DateUtils.getCurrentDate(), 0));
                adapter.d(0);
                recyclerView.h(0);
                db.saveChat(1, ChatLauncher.chatId, ChatLauncher.userId, ChatLauncher.userName, ChatLauncher.userImage, DateUtils.getCurrentDate());
                // Records the pending send. Bind methods later read this row, and only start
                // sending while its flag is still 0.
                db.saveMsgToSent(1, localId, 0);
                messageInput.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one page of 20 rows, newest first. A first call (offset 0) replaces the list. Later
     * calls remove the loading placeholder that loadMoreMessages appended and add the older rows
     * after it.
     */
    private void loadMessages() {
        try {
            // With loadOffset above 0, the last element is the type-8 placeholder added just
            // before this call. It is removed before the new rows are appended.
            if (messages.size() > 0 && loadOffset != 0) {
                int removedIndex = messages.size() - 1;
                messages.remove(removedIndex);
                recyclerView.post(() -> adapter.e(removedIndex));
            }
            // Paging example: the offset 0 query returns the newest 20 msg_ids; offset 20 returns
            // the 21st to 40th newest.
            Cursor msgCursor = db.query("Select * from Messages2 where chat_id=" + ChatLauncher.chatId + " ORDER BY msg_id desc  LIMIT 20 OFFSET " + loadOffset);
            loadedCount = msgCursor.getCount();
            if (msgCursor.getCount() > 0) {
                // Clearing only happens when the query returned rows, so an empty first page
                // leaves the list untouched.
                if (loadOffset == 0)
                    messages.clear();
                msgCursor.moveToFirst();
                while (!msgCursor.isAfterLast()) {
                    int id = msgCursor.getInt(msgCursor.getColumnIndex("id"));
                    int chatid = msgCursor.getInt(msgCursor.getColumnIndex("chat_id"));
                    int sender_id = msgCursor.getInt(msgCursor.getColumnIndex("sender_id"));
                    int msg_id = msgCursor.getInt(msgCursor.getColumnIndex("msg_id"));
                    int type = msgCursor.getInt(msgCursor.getColumnIndex("type"));
                    String txt = msgCursor.getString(msgCursor.getColumnIndex("txt"));
                    String date = msgCursor.getString(msgCursor.getColumnIndex("date"));
                    int state = msgCursor.getInt(msgCursor.getColumnIndex("state"));
                    messages.add(new ChatMessage(id, chatid, sender_id, msg_id, type, txt, date, state));
                    int insertedIndex = messages.size() - 1;
                    // Each posted call captures its own final index, since a lambda can only use
                    // effectively final locals.
                    recyclerView.post(() -> adapter.d(insertedIndex));
                    msgCursor.moveToNext();
                }
                // Any non-empty page allows another load. loadMoreMessages also requires
                // loadedCount to reach 20.
                canLoadMore = true;
            }
            msgCursor.close();
            // Reports state 3 for this chat and contact after every load, even when no rows came
            // back.
            ChatLauncher.updateMessagesState(this, ChatLauncher.chatId, ChatLauncher.userId, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadNewMessages() {
        try {
            // Selects rows of this chat newer than the current top message whose state is not 3.
            // Each result is put at index 0, so the cursor's last row ends up on top.
            Cursor msgCursor = db.query("Select * from Messages2 where chat_id=" + ChatLauncher.chatId + " AND msg_id >" + messages.get(0).msgId + " and state!=3 ");
            if (msgCursor.getCount() > 0) {
                msgCursor.moveToFirst();
                while (!msgCursor.isAfterLast()) {
                    int msg_id = msgCursor.getInt(msgCursor.getColumnIndex("msg_id"));
                    int id = msgCursor.getInt(msgCursor.getColumnIndex("id"));
                    int chatid = msgCursor.getInt(msgCursor.getColumnIndex("chat_id"));
                    int sender_id = msgCursor.getInt(msgCursor.getColumnIndex("sender_id"));
                    int type = msgCursor.getInt(msgCursor.getColumnIndex("type"));
                    String txt = msgCursor.getString(msgCursor.getColumnIndex("txt"));
                    String date = msgCursor.getString(msgCursor.getColumnIndex("date"));
                    int state = msgCursor.getInt(msgCursor.getColumnIndex("state"));

                    messages.add(0, new ChatMessage(id, chatid, sender_id, msg_id, type, txt, date, state));
                    adapter.d( 0);
                    msgCursor.moveToNext();
                }

                // The go-down button and the state-3 report happen only when at least one new row
                // was found.
                ChatLauncher.showFab(goDownButton);
                ChatLauncher.updateMessagesState(this, ChatLauncher.chatId, ChatLauncher.userId, 3);
            }
            msgCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void loadMoreMessages() {
        try {
            // Example: after a first page of 20 rows, offset becomes 20 and the next page is
            // queried. If that page returns 13 rows, loadedCount is 13, and no further page is
            // requested. If it returns 0, canLoadMore stays false as well.
            if (canLoadMore && loadedCount >= 20 && NetworkUtils.isConnected(ChatActivity.this)) {
                loadOffset += 20;
                canLoadMore = false;
                // Type 8 with empty fields is the placeholder row shown while the next page loads.
                // loadMessages removes it again as the list's last element.
                messages.add(new ChatMessage(0, 0, 0, 0, 8, "", "", 0));
                int placeholderIndex = messages.size() - 1;
                recyclerView.post(() -> adapter.d(placeholderIndex));
                loadMessages();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the extras under exactly the keys onCreate reads. Without extras onCreate would
     * finish the activity.
     */
    public static void startChat(Context context, int chat_id, int id, String name, String img) {
        try {
            Bundle extras = new Bundle();
            extras.putInt("chat_id", chat_id);
            extras.putInt("id", id);
            extras.putString("name", name);
            extras.putString("img", img);
            context.startActivity(new Intent(context, ChatActivity.class).putExtras(extras));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void handleBroadcast(Context context, Intent intent){
        try {
            if (intent.getExtras() != null) {
                // A missing ViewType becomes "", because a switch on a null String throws
                // NullPointerException. "" falls to the default branch.
                switch ((intent.getExtras().getString("ViewType") != null) ? intent.getExtras().getString("ViewType") : "") {
                    case "CVSMsg": {
                        int id = intent.getExtras().getInt("id");
                        int chat_id = intent.getExtras().getInt("chat_id");
                        int sender_id = intent.getExtras().getInt("sender_id");
                        int msg_id = intent.getExtras().getInt("msg_id");
                        int type = intent.getExtras().getInt("type");
                        String txt = intent.getExtras().getString("txt");
                        String date = intent.getExtras().getString("date");
                        int state = intent.getExtras().getInt("state");
                        boolean isNew = true;
                        // Checks the whole list for the same server id, so a repeated broadcast
                        // adds nothing. Rows still waiting for a server id have id 0 and can match
                        // an incoming id of 0.
                        for (int i = 0; i < messages.size(); i++) {
                            if (messages.get(i).id == id)
                                isNew = false;
                        }
                        // Messages for other chats are not added, because the screen only shows
                        // ChatLauncher.chatId.
                        if (isNew && ChatLauncher.chatId == chat_id) {
                            messages.add(0, new ChatMessage(id, chat_id, sender_id, msg_id, type, txt, date, state));
                            adapter.d(0);
                            recyclerView.h(0);
                        }
                        // The state-3 report is sent for this chat even when the message was a
                        // duplicate.
                        if (ChatLauncher.chatId == chat_id)
                            ChatLauncher.updateMessagesState(context, chat_id, sender_id, 3);
                        break;
                    }
                    case "CVSIsOnLine":
                    case "CVSUpdateState": {
                        int id = intent.getExtras().getInt("id");
                        int state = intent.getExtras().getInt("state");
                        // Only updates about the open contact change the toolbar. Any state other
                        // than ChatLauncher.onlineState shows the offline icon and text.
                        if (ChatLauncher.userId == id) {
                            if (state == ChatLauncher.onlineState) {
                                stateImage.setImageResource(R.drawable.ic_brightness_green_24dp);
                                stateText.setText(R.string.online_state);
                            } else {
                                stateImage.setImageResource(R.drawable.ic_brightness_red_24dp);
                                stateText.setText(getString(R.string.offline_state));
                            }
                        }
                        break;
                    }
                    case "CVSAllMsgState": {
                        String ids = intent.getExtras().getString("ids");
                        int state = intent.getExtras().getInt("state");
                        // ids is a comma-separated list of server ids, e.g. "12, 15" gives 12 and
                        // 15 after trimming. An empty string gives one empty token, and parseInt
                        // then throws into the outer catch, so nothing changes. A null ids gives
                        // no tokens.
                        List<String> msgList = new ArrayList<>(Arrays.asList((ids != null) ? ids.split(",") : new String[0]));
                        for (int i = 0; i < msgList.size(); i++) {
                            int id = Integer.parseInt(msgList.get(i).trim());
                            for (int j = 0; j < messages.size(); j++) {
                                // Stops at the first list entry with the id, then moves on to the
                                // next id.
                                if (messages.get(j).id == id) {
                                    messages.get(j).setState(state);
                                    adapter.c(j);
                                    adapter.a(j, messages.size());
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the shared message list and owns all send and receive work per row. Binding a row can
     * start a text send or upload, and download buttons start DownloadTasks. Results are written
     * back through db and updateMessageState.
     */
    public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The same list instance as ChatActivity.messages, so the activity's inserts and removals
         * are what this adapter counts and binds.
         */
        List<ChatMessage> messages;
        /**
         * Created on the first text send and reused for every later one.
         */
        private d.a.a.r requestQueue;

        MessageAdapter(List<ChatMessage> messages) {
            this.messages = messages;
        }

        /**
         * Row for the current user's text messages. Date, state icon, progress bar and layout come
         * from BaseMessageViewHolder.
         */
        class SentTextViewHolder extends BaseMessageViewHolder {
            TextView messageText;

            SentTextViewHolder(View itemView) {
                super(itemView);
                try {
                    messageText = itemView.findViewById(R.id.txt_message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Shared by the sent image, video and file layouts. sendLayout, sendButton, cancelButton,
         * progressBar2 and progressText form the upload controls that showSendButton,
         * showUploading and hideUploadUi toggle.
         */
        class SentMediaViewHolder extends BaseMessageViewHolder {
            RelativeLayout sendLayout;
            ProgressBar progressBar2;
            ImageView image, playButton, sendButton, cancelButton, moreButton;
            TextView progressText, nameText, detailsText;


            SentMediaViewHolder(View itemView) {
                super(itemView);
                try {
                    image = itemView.findViewById(R.id.image);
                    playButton = itemView.findViewById(R.id.btn_play);

                    sendLayout = itemView.findViewById(R.id.liner_send);
                    sendButton = itemView.findViewById(R.id.btn_send);
                    cancelButton = itemView.findViewById(R.id.btn_cancel);
                    progressBar2 = itemView.findViewById(R.id.progress_upload);
                    progressText = itemView.findViewById(R.id.txtProgress);

                    nameText = itemView.findViewById(R.id.txt_name);
                    detailsText = itemView.findViewById(R.id.txt_details);

                    moreButton = itemView.findViewById(R.id.btn_more);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        class ReceivedTextViewHolder extends RecyclerView.ViewHolder {
            TextView messageText, dateText;

            ReceivedTextViewHolder(View itemView) {
                super(itemView);

                try {
                    messageText = itemView.findViewById(R.id.txt_message);
                    dateText = itemView.findViewById(R.id.txt_date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Shared by the received image, video and file layouts. downloadLayout, downloadButton,
         * cancelButton, progressBar and progressText form the download controls.
         */
        class ReceivedMediaViewHolder extends RecyclerView.ViewHolder {

            ImageView image, playButton, downloadButton, cancelButton, moreButton;
            ProgressBar progressBar;


            LinearLayout msgLayout;
            RelativeLayout downloadLayout;
            TextView dateText, progressText, nameText, detailsText;

            ReceivedMediaViewHolder(View itemView) {
                super(itemView);

                try {
                    image = itemView.findViewById(R.id.image);
                    dateText = itemView.findViewById(R.id.txt_date);
                    playButton = itemView.findViewById(R.id.btn_play);

                    msgLayout = itemView.findViewById(R.id.liner_msg);
                    downloadLayout = itemView.findViewById(R.id.liner_download);
                    downloadButton = itemView.findViewById(R.id.btn_download);
                    cancelButton = itemView.findViewById(R.id.btn_cancel);
                    progressBar = itemView.findViewById(R.id.progress_download);
                    progressText = itemView.findViewById(R.id.txtProgress);

                    nameText = itemView.findViewById(R.id.txt_name);
                    detailsText = itemView.findViewById(R.id.txt_details);

                    moreButton = itemView.findViewById(R.id.btn_more);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Holds the row_load layout. It has no bind step in onBindViewHolder.
         */
        class LoadingViewHolder extends RecyclerView.ViewHolder {

            LoadingViewHolder(View itemView) {
                super(itemView);
            }
        }

        class NotFoundViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            NotFoundViewHolder(View v) {
                super(v);
                try {
                    textView = v.findViewById(R.id.txt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Views common to every sent row. stateImage shows the delivery icon, and progressBar is
         * shown while a text send is in flight.
         */
        class BaseMessageViewHolder extends RecyclerView.ViewHolder {
            TextView dateText;
            ImageView stateImage;
            ProgressBar progressBar;
            LinearLayout msgLayout;

            BaseMessageViewHolder(View itemView) {
                super(itemView);

                try {
                    dateText = itemView.findViewById(R.id.txt_date);
                    stateImage = itemView.findViewById(R.id.image_state);
                    progressBar = itemView.findViewById(R.id.progressBar);
                    msgLayout = itemView.findViewById(R.id.liner_msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            try {
                ChatMessage message = messages.get(position);
                if (message.type >= 7) return message.type;

                if (message.senderId == prefs.getUserId()) {
                    if (message.type == 1) return 1;
                    else if (message.type == 2) return 2;
                    else if (message.type == 3) return 3;
                    else if (message.type == 4) return 4;
                    else if (message.type == 5) return 5;
                } else {
                    if (message.type == 1) return 6;
                    else if (message.type == 2) return 7;
                    else if (message.type == 3) return 8;
                    else if (message.type == 4) return 9;
                    else if (message.type == 5) return 10;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Reached for types 0 or 6, or after an exception. onCreateViewHolder has no case for
            // the value returned here.
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            try {
                switch (viewType) {
                    case 1:
                        return new SentTextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_message_sent_text, parent, false));
                    case 6:
                        return new ReceivedTextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_message_received_text, parent, false));
                    case 2:
                    case 3:
                        return new SentMediaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_message_sent_img, parent, false));
                    case 7:
                    case 8:
                        return new ReceivedMediaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_message_received_img, parent, false));
                    case 4:
                    case 5:
                        return new SentMediaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_message_sent_file, parent, false));
                    case 9:
                    case 10:
                        return new ReceivedMediaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_message_received_file, parent, false));
                    case 13:
                        return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_load, parent, false));
                    case 12:
                        return new NotFoundViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_not_found, parent, false));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {
                // The view type is recomputed from the message, so a holder is always cast to the
                // class onCreateViewHolder built for that same type.
                switch (getItemViewType(position)) {
                    case 1:
                        bindSentText((SentTextViewHolder) holder, messages.get(position));
                        break;
                    case 6:
                        bindReceivedText((ReceivedTextViewHolder) holder, messages.get(position));
                        break;
                    case 2:
                        bindSentImage((SentMediaViewHolder) holder, messages.get(position));
                        break;
                    case 7:
                        bindReceivedImage((ReceivedMediaViewHolder) holder, messages.get(position));
                        break;
                    case 3:
                        bindSentVideo((SentMediaViewHolder) holder, messages.get(position));
                        break;
                    case 8:
                        bindReceivedVideo((ReceivedMediaViewHolder) holder, messages.get(position));
                        break;
                    case 4:
                    case 5:
                        bindSentFile((SentMediaViewHolder) holder, messages.get(position));
                        break;
                    case 9:
                    case 10:
                        bindReceivedFile((ReceivedMediaViewHolder) holder, messages.get(position));
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        /**
         * Each bind sets a new click listener, so the popup's MessageMenuListener always gets the
         * message currently bound to this row.
         */
        void setMessageMenu(View more, ChatMessage message) {
            more.setOnClickListener(View -> {
                PopupMenu popupMenu = new PopupMenu(ChatActivity.this, View);
                popupMenu.getMenuInflater().inflate(R.menu.menu_msg_option, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new MessageMenuListener(this, message));
                popupMenu.show();
            });
        }

        /**
         * The viewer's MIME type comes from the file extension, e.g. "clip.mp4" gives "mp4" and
         * then "video/mp4". An unknown extension gives a null type. A path that no longer exists
         * only shows a toast.
         */
        void setFileOpenListener(View view, String filePath) {
            view.setOnClickListener(v -> {
                try {
                    File myFile = new File(filePath);
                    if (myFile.exists()) {
                        MimeTypeMap myMime = MimeTypeMap.getSingleton();
                        Intent newIntent = new Intent(Intent.ACTION_VIEW);
                        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(myFile).toString());
                        String mimeType = myMime.getMimeTypeFromExtension(extension);

                        newIntent.setDataAndType(Uri.fromFile(myFile), mimeType);
                        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(newIntent, ""));
                    } else
                        Toast.makeText(ChatActivity.this, R.string.sorry_the_file_does_not_exist, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }

        /**
         * Binding is also what sends pending text. For state 0, the send starts at most once per
         * MsgToSent row, because the row's flag is set to 1 before the request goes out.
         */
        private void bindSentText(SentTextViewHolder holder, ChatMessage message) {
            try {
                holder.messageText.setText(message.txt);
                holder.dateText.setText(DateUtils.formatDate(message.date));

                holder.progressBar.setVisibility(View.GONE);
                holder.stateImage.setVisibility(View.VISIBLE);

                // States 1 to 3 only choose the delivery icon. State 4 shows a retry icon, and
                // tapping it asks whether to resend.
                switch (message.state) {
                    case 0 : {
                        // Only when a MsgToSent row exists for this msgId and its column-1 value
                        // is 0 does the send start. If no row exists, state 0 simply shows the
                        // state icon with no send.
                        Cursor msgCursor = db.query("SELECT * FROM MsgToSent WHERE msg_id=" + message.msgId);
                        int sentCount = msgCursor.getCount();
                        int sentFlag = sentCount > 0 ? msgCursor.getInt(1) : 0;
                        msgCursor.close();
                        if (sentCount > 0) {
                            if (sentFlag == 0) {
                                db.saveMsgToSent(2, message.msgId, 1);
                                sendTextRequest(holder, message, message.msgId);
                            }
                        }
                        break;
                    }
                    case 1: {
                        holder.stateImage.setImageResource(R.drawable.ic_done_black_24dp);
                        break;
                    }
                    case 2: {
                        holder.stateImage.setImageResource(R.drawable.ic_done_all_black_24dp);
                        break;
                    }
                    case 3: {
                        holder.stateImage.setImageResource(R.drawable.ic_done_all_primary_24dp);
                        break;
                    }
                    case 4: {
                        holder.stateImage.setImageResource(R.drawable.ic_replay_red_24dp);
                        holder.stateImage.setOnClickListener(View -> new AlertDialog.Builder(ChatActivity.this)
                                .setMessage(getString(R.string.do_you_want_to_resend_this_message))
                                .setCancelable(false)
                                .setPositiveButton(R.string.send, (dialog, id) -> sendTextRequest(holder, message, message.msgId))
                                .setNegativeButton(android.R.string.cancel, (dialog, id) -> dialog.dismiss()).show());
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Swaps the state icon for the progress bar, then queues a SendTextRequest to the
         * send-message endpoint. Its success and error listeners get msgID, so they can find the
         * row after the holder has been rebound.
         */
        void sendTextRequest(SentTextViewHolder holder, ChatMessage message, final int msgID) {
            try {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.stateImage.setVisibility(View.GONE);
                q<String> sendRequest = new SendTextRequest(this, 1, prefs.getApiUrl() + ApiEndpoints.sendMessagePath(), new SendSuccessListener(this, msgID), new SendErrorListener(this, msgID), message);
                sendRequest.a(new d.a.a.f_2(20000, 1, 1.0F));

                if (requestQueue == null) requestQueue = o.a(ChatActivity.this);

                requestQueue.a(sendRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Shows the local image when the file exists and a padded placeholder icon when it does
         * not. For a pending row (state 0 with an unstarted MsgToSent entry) it starts the upload.
         * States 1 to 3 return after setting the icon, skipping the cancel listener.
         */
        private void bindSentImage(SentMediaViewHolder holder, ChatMessage message) {
            try {

                File file = new File(message.txt);
                if (file.exists())
                    holder.image.setImageDrawable(Drawable.createFromPath(message.txt));
                else {
                    holder.image.setImageResource(R.drawable.ic_image_blue_24dp);
                    // 100 pixels of padding on every side shrinks the placeholder icon inside the
                    // image frame.
                    holder.image.setPadding(100, 100, 100, 100);
                }
                holder.image.setOnClickListener((v) -> {
                    File file2 = new File(message.txt);
                    if (file2.exists())
                        DialogUtils.showImage(ChatActivity.this, prefs.getUserName(), "", "", holder.image);
                    else
                        Toast.makeText(ChatActivity.this, R.string.sorry_the_file_does_not_exist, Toast.LENGTH_SHORT).show();
                });

                holder.dateText.setText(DateUtils.formatDate(message.date));

                setMessageMenu(holder.moreButton, message);

                switch (message.state) {
                    case 0: {
                        Cursor msgCursor = db.query("SELECT * FROM MsgToSent WHERE msg_id=" + message.msgId);
                        int sentCount = msgCursor.getCount();
                        int sentFlag = sentCount > 0 ? msgCursor.getInt(1) : 0;
                        msgCursor.close();
                        if (sentCount > 0) {
                            if (sentFlag == 0) {
                                db.saveMsgToSent(2, message.msgId, 1);
                                uploadTasks.put(message.msgId, new UploadTask(holder, message));
                                // The task was just created, so its status is PENDING and the else
                                // branch runs: the row shows upload progress and the task starts
                                // immediately.
                                if (uploadTasks.get(message.msgId) == null || uploadTasks.get(message.msgId).getStatus() == AsyncTask.Status.RUNNING)
                                    showSendButton(holder);
                                else {
                                    showUploading(holder);
                                    uploadTasks.get(message.msgId).execute();
                                }
                                // The send button also starts a fresh upload, so a later retry
                                // works on the same row.
                                setUploadListener(holder, message);
                            }
                        }
                        break;
                    }
                    case 1: {
                        holder.stateImage.setImageResource(R.drawable.ic_done_black_24dp);
                        return;
                    }
                    case 2: {
                        holder.stateImage.setImageResource(R.drawable.ic_done_all_black_24dp);
                        return;
                    }
                    case 3: {
                        holder.stateImage.setImageResource(R.drawable.ic_done_all_primary_24dp);
                        return;
                    }
                    // State 4 means a failed or cancelled upload. The row shows the send button
                    // for a retry and then falls through to the cancel listener below.
                    case 4: {
                        holder.playButton.setVisibility(View.GONE);
                        showSendButton(holder);
                        setUploadListener(holder, message);
                    }
                }

                setSendCancelListener(holder, message);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        void setUploadListener(SentMediaViewHolder holder, ChatMessage message) {
            // A new UploadTask is made on each press, because an AsyncTask instance can only be
            // executed once.
            holder.sendButton.setOnClickListener(view -> {
                showUploading(holder);
                uploadTasks.put(message.msgId, new UploadTask(holder, message));
                uploadTasks.get(message.msgId).execute();
            });
        }

        void setSendCancelListener(SentMediaViewHolder holder, ChatMessage message) {
            // Cancelling a running task first aborts its HTTP request and then cancels it.
            // cancel() makes AsyncTask run onCancelled instead of onPostExecute, so the
            // failed-state bookkeeping (state 4 in db and list) is done here directly.
            holder.cancelButton.setOnClickListener(view -> {
                showSendButton(holder);
                if (uploadTasks.get(message.msgId) != null && uploadTasks.get(message.msgId).getStatus() == AsyncTask.Status.RUNNING) {
                    uploadTasks.get(message.msgId).abortRequest();
                    uploadTasks.get(message.msgId).cancel(true);
                    uploadTasks.remove(message.msgId);
                }
                db.saveMessage(2, 0, 0, 0, message.msgId, 0, "", "", 4);
                // Keeps the row's current server id and sets state 4, so the next bind shows the
                // send button again.
                updateMessageState(message.msgId, message.id, 4);
            });
        }

        /**
         * Idle-upload look: send button visible, every progress view and the cancel button hidden.
         * The state icon is set to retry but hidden.
         */
        void showSendButton(SentMediaViewHolder holder) {
            holder.sendLayout.setVisibility(View.VISIBLE);
            holder.sendButton.setVisibility(View.VISIBLE);

            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar2.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);

            holder.stateImage.setVisibility(View.GONE);
            holder.stateImage.setImageResource(R.drawable.ic_replay_red_24dp);

            holder.cancelButton.setVisibility(View.GONE);
        }

        /**
         * In-flight look: both progress bars, the percentage text and the cancel button visible;
         * the send button and state icon hidden.
         */
        void showUploading(SentMediaViewHolder holder) {
            holder.sendLayout.setVisibility(View.VISIBLE);
            holder.sendButton.setVisibility(View.GONE);

            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar2.setVisibility(View.VISIBLE);
            holder.progressText.setVisibility(View.VISIBLE);

            holder.stateImage.setVisibility(View.GONE);

            holder.cancelButton.setVisibility(View.VISIBLE);
        }

        /**
         * Used after a successful upload. The upload controls go away and the state icon returns
         * to show delivery.
         */
        void hideUploadUi(SentMediaViewHolder holder) {
            holder.sendLayout.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.stateImage.setVisibility(View.VISIBLE);
        }

        /**
         * Same pending and state handling as bindSentImage, but for video. An existing file gets a
         * duration label and a thumbnail, and tapping the image opens the file in an external
         * viewer.
         */
        private void bindSentVideo(SentMediaViewHolder holder, ChatMessage message) {
            try {
                File file = new File(message.txt);
                if (file.exists()) {
                    // The date line becomes duration plus date, e.g. "2:5 min  -  " followed by
                    // the formatted date.
                    String duration = getMediaDurationText(message.txt) + "  -  " + DateUtils.formatDate(message.date);
                    holder.dateText.setText(duration);
                    Bitmap bitmapThumb = ThumbnailUtils.createVideoThumbnail(message.txt, MediaStore.Images.Thumbnails.MICRO_KIND);
                    holder.image.setImageBitmap(bitmapThumb);
                } else {
                    holder.dateText.setText(DateUtils.formatDate(message.date));
                    holder.image.setImageResource(R.drawable.ic_video_library_primary_24dp);
                    holder.image.setPadding(100, 100, 100, 100);
                }
                holder.playButton.setVisibility(View.VISIBLE);
                setFileOpenListener(holder.image, message.txt);
                setMessageMenu(holder.moreButton, message);

                switch (message.state) {
                    case 0: {
                        Cursor msgCursor = db.query("SELECT * FROM MsgToSent WHERE msg_id=" + message.msgId);
                        int sentCount = msgCursor.getCount();
                        int sentFlag = sentCount > 0 ? msgCursor.getInt(1) : 0;
                        msgCursor.close();
                        if (sentCount > 0) {
                            if (sentFlag == 0) {
                                db.saveMsgToSent(2, message.msgId, 1);
                                // The play overlay is hidden while the video is being uploaded.
                                holder.playButton.setVisibility(View.GONE);
                                uploadTasks.put(message.msgId, new UploadTask(holder, message));
                                if (uploadTasks.get(message.msgId) == null || uploadTasks.get(message.msgId).getStatus() == AsyncTask.Status.RUNNING)
                                    showSendButton(holder);
                                else {
                                    showUploading(holder);
                                    uploadTasks.get(message.msgId).execute();
                                }
                                setUploadListener(holder, message);
                            }
                        }
                        break;
                    }
                    case 1: {
                        holder.stateImage.setImageResource(R.drawable.ic_done_black_24dp);
                        return;
                    }
                    case 2: {
                        holder.stateImage.setImageResource(R.drawable.ic_done_all_black_24dp);
                        return;
                    }
                    case 3: {
                        holder.stateImage.setImageResource(R.drawable.ic_done_all_primary_24dp);
                        return;
                    }
                    case 4: {
                        holder.playButton.setVisibility(View.GONE);
                        showSendButton(holder);
                        setUploadListener(holder, message);
                    }
                }

                setSendCancelListener(holder, message);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Audio (type 4) and file (type 5) rows show a name, a type label and an icon. A pending
         * row starts its upload here, the same way image and video rows do.
         */
        private void bindSentFile(SentMediaViewHolder holder, ChatMessage message) {
            try {
                int nameId = 0;
                int imgId = 0;
                if (message.type == 4) {
                    nameId = R.string.Audio;
                    imgId = R.drawable.ic_audio_track_primary_24dp;
                } else if (message.type == 5) {
                    nameId = R.string.File;
                    imgId = R.drawable.ic_insert_drive_file_primary_24dp;
                }
                holder.dateText.setText(DateUtils.formatDate(message.date));
                // The shown name is the last path segment, e.g. "/sdcard/docs/report.pdf" gives
                // "report.pdf". The details line then reads the type label, ": " and "pdf". An
                // empty txt falls back to the type label and an empty extension.
                holder.nameText.setText(message.txt.isEmpty() ? getString(nameId) : message.txt.substring(message.txt.lastIndexOf("/") + 1));
                holder.detailsText.setText(String.format("%s: %s", getString(nameId), message.txt.isEmpty() ? "" : message.txt.substring(message.txt.lastIndexOf(".") + 1)));
                holder.image.setImageResource(imgId);

                setFileOpenListener(holder.msgLayout, message.txt);
                setMessageMenu(holder.moreButton, message);

                switch (message.state) {
                    case 0: {
                        Cursor msgCursor = db.query("SELECT * FROM MsgToSent WHERE msg_id=" + message.msgId);
                        int sentCount = msgCursor.getCount();
                        int sentFlag = sentCount > 0 ? msgCursor.getInt(1) : 0;
                        msgCursor.close();
                        // Returns early, skipping the cancel listener, unless a MsgToSent row
                        // exists with flag 0. The switch break is only reached after an upload has
                        // started.
                        if (sentCount <= 0 || sentFlag != 0)
                            return;
                        db.saveMsgToSent(2, message.msgId, 1);
                        holder.playButton.setVisibility(View.GONE);
                        uploadTasks.put(message.msgId, new UploadTask(holder, message));
                        if (uploadTasks.get(message.msgId) == null || uploadTasks.get(message.msgId).getStatus() == AsyncTask.Status.RUNNING)
                            showSendButton(holder);
                        else {
                            showUploading(holder);
                            uploadTasks.get(message.msgId).execute();
                        }
                        setUploadListener(holder, message);
                        break;
                    }
                    case 1: {
                        holder.stateImage.setImageResource(R.drawable.ic_done_black_24dp);
                        return;
                    }
                    case 2: {
                        holder.stateImage.setImageResource(R.drawable.ic_done_all_black_24dp);
                        return;
                    }
                    case 3: {
                        holder.stateImage.setImageResource(R.drawable.ic_done_all_primary_24dp);
                        return;
                    }
                    case 4: {
                        holder.playButton.setVisibility(View.GONE);
                        showSendButton(holder);
                        setUploadListener(holder, message);
                    }
                }

                setSendCancelListener(holder, message);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Received text shows just the date and text; there is no state or send handling.
         */
        private void bindReceivedText(ReceivedTextViewHolder holder, ChatMessage message) {
            try {
                holder.dateText.setText(DateUtils.formatDate(message.date));
                holder.messageText.setText(message.txt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * While the image is still remote (state below 4 and a "msg/" path), the row shows
         * download controls that follow any task already running for this msgId. Otherwise it
         * shows the local file and opens it on tap.
         */
        private void bindReceivedImage(ReceivedMediaViewHolder holder, ChatMessage message) {
            try {
                holder.dateText.setText(DateUtils.formatDate(message.date));
                holder.image.setImageResource(R.drawable.ic_image_blue_24dp);

                if (message.state < 4 && message.txt.startsWith(mediaPathPrefix)) {
                    if (downloadTasks.get(message.msgId) != null && downloadTasks.get(message.msgId).getStatus() == AsyncTask.Status.RUNNING)
                        showDownloading(holder);
                    else showDownloadButton(holder);

                    // Downloaded images are saved under CVS/Images.
                    setDownloadListener(holder, message, "Images");
                    setDownloadCancelListener(holder, message);
                } else {
                    File file = new File(message.txt);
                    if (file.exists())
                        holder.image.setImageDrawable(Drawable.createFromPath(message.txt));
                    else holder.image.setPadding(100, 100, 100, 100);

                    holder.image.setOnClickListener((v) -> {
                        File file2 = new File(message.txt);
                        if (file2.exists())
                            DialogUtils.showImage(ChatActivity.this, prefs.getUserName(), "", "", holder.image);
                        else
                            Toast.makeText(ChatActivity.this, R.string.sorry_the_file_does_not_exist, Toast.LENGTH_SHORT).show();
                    });
                    hideDownloadUi(holder);
                }
                setMessageMenu(holder.moreButton, message);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Formats minutes and leftover seconds without zero padding. For example 125000 ms gives 2
         * minutes and 125 - 120 = 5 seconds, shown as "2:5" followed by the min string. The player
         * is released straight after reading the duration.
         */
        String getMediaDurationText(String filePath) {
            MediaPlayer mp = MediaPlayer.create(ChatActivity.this, Uri.parse(filePath));
            int duration = mp.getDuration();
            mp.release();
            return String.format("%d:%d " + getString(R.string.min), TimeUnit.MILLISECONDS.toMinutes(duration),
                    TimeUnit.MILLISECONDS.toSeconds(duration) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
        }

        /**
         * Finds the first row by local msgId, never by server id, so a row still holding id 0 can
         * be updated with its new server id.
         */
        void updateMessageState(int old_id, int new_id, int state) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).msgId == old_id) {
                    messages.get(i).setId(new_id);
                    messages.get(i).setState(state);
                    adapter.c(i);
                    adapter.a(i, messages.size());
                    break;
                }
            }
        }

        /**
         * Like bindReceivedImage, but for video. The play overlay and a thumbnail with duration
         * appear only when the downloaded file exists.
         */
        private void bindReceivedVideo(ReceivedMediaViewHolder holder, ChatMessage message) {
            try {
                holder.dateText.setText(DateUtils.formatDate(message.date));
                holder.image.setImageResource(R.drawable.ic_video_library_primary_24dp);
                holder.playButton.setVisibility(View.GONE);

                if (message.state < 4 && message.txt.startsWith(mediaPathPrefix)) {
                    if (downloadTasks.get(message.msgId) != null && downloadTasks.get(message.msgId).getStatus() == AsyncTask.Status.RUNNING)
                        showDownloading(holder);
                    else showDownloadButton(holder);

                    setDownloadListener(holder, message, "Videos");
                    setDownloadCancelListener(holder, message);
                } else {

                    File file = new File(message.txt);
                    if (file.exists()) {
                        String duration = getMediaDurationText(message.txt) + "  -  " + DateUtils.formatDate(message.date);
                        holder.dateText.setText(duration);
                        Bitmap bitmapThumb = ThumbnailUtils.createVideoThumbnail(message.txt, MediaStore.Images.Thumbnails.MICRO_KIND);
                        holder.image.setImageBitmap(bitmapThumb);
                        holder.playButton.setVisibility(View.VISIBLE);
                    } else
                        holder.image.setPadding(100, 100, 100, 100);

                    setFileOpenListener(holder.image, message.txt);
                    hideDownloadUi(holder);
                }
                setMessageMenu(holder.moreButton, message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Audio is saved under CVS/Audio and every other type under CVS/Files. nameId and imgId
         * stay 0 for types other than 4 and 5.
         */
        private void bindReceivedFile(ReceivedMediaViewHolder holder, ChatMessage message) {
            try {
                int nameId = 0;
                int imgId = 0;
                String folderName = "Files";
                if (message.type == 4) {
                    nameId = R.string.Audio;
                    imgId = R.drawable.ic_audio_track_primary_24dp;
                    folderName = "Audio";
                } else if (message.type == 5) {
                    nameId = R.string.File;
                    imgId = R.drawable.ic_insert_drive_file_primary_24dp;
                }
                holder.dateText.setText(DateUtils.formatDate(message.date));
                holder.nameText.setText(message.txt.isEmpty() ? getString(nameId) : message.txt.substring(message.txt.lastIndexOf("/") + 1));
                holder.detailsText.setText(String.format("%s: %s", getString(nameId), message.txt.isEmpty() ? "" : message.txt.substring(message.txt.lastIndexOf(".") + 1)));
                holder.image.setImageResource(imgId);

                setMessageMenu(holder.moreButton, message);

                // Tapping the row opens the file only once it has been downloaded; before that,
                // the download controls are shown.
                if (message.state < 4 && message.txt.startsWith(mediaPathPrefix)) {
                    if (downloadTasks.get(message.msgId) != null && downloadTasks.get(message.msgId).getStatus() == AsyncTask.Status.RUNNING)
                        showDownloading(holder);
                    else showDownloadButton(holder);

                    setDownloadListener(holder, message, folderName);
                    setDownloadCancelListener(holder, message);
                } else {
                    hideDownloadUi(holder);
                    setFileOpenListener(holder.msgLayout, message.txt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Idle-download look: download button visible, progress views and cancel button hidden.
         */
        void showDownloadButton(ReceivedMediaViewHolder holder) {
            holder.downloadLayout.setVisibility(View.VISIBLE);
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.GONE);
        }

        /**
         * In-flight look: progress bar, percentage and cancel button visible; download button
         * hidden.
         */
        void showDownloading(ReceivedMediaViewHolder holder) {
            holder.downloadLayout.setVisibility(View.VISIBLE);
            holder.downloadButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressText.setVisibility(View.VISIBLE);
            holder.cancelButton.setVisibility(View.VISIBLE);
        }

        void hideDownloadUi(ReceivedMediaViewHolder holder) {
            holder.downloadLayout.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
        }

        void setDownloadCancelListener(ReceivedMediaViewHolder holder, ChatMessage message) {
            // Cancelling stops a running download without an onPostExecute, so the row is reset
            // here.
            holder.cancelButton.setOnClickListener(view -> {
                showDownloadButton(holder);
                if (downloadTasks.get(message.msgId) != null && downloadTasks.get(message.msgId).getStatus() == AsyncTask.Status.RUNNING) {
                    downloadTasks.get(message.msgId).cancel(true);
                    downloadTasks.remove(message.msgId);
                }
                // State 3 stays below 4, and txt still has its "msg/" path, so the next bind shows
                // the download button again.
                db.saveMessage(2, message.id, 0, 0, message.msgId, 0, "", "", 3);
                updateMessageState(message.msgId, message.id, 3);
            });
        }

        void setDownloadListener(ReceivedMediaViewHolder holder, ChatMessage message, String folderName) {
            // A new DownloadTask is made per press. It is given the folder name and fetches base
            // URL plus the row's relative path.
            holder.downloadButton.setOnClickListener(v -> {
                showDownloading(holder);
                downloadTasks.put(message.msgId, new DownloadTask(holder, message, folderName));
                downloadTasks.get(message.msgId).execute(prefs.getBaseUrl() + message.txt);
            });
        }

        /**
         * Uploads one media file, with the sender and chat fields, as a multipart POST to the
         * send-file endpoint. ProgressMultipartEntity's progress callback is built with this task,
         * and onProgressUpdate draws it. onPostExecute applies the result to db, MsgToSent and the
         * list.
         */
        class UploadTask extends AsyncTask<Void, Integer, String> {
            SentMediaViewHolder holder;
            ChatMessage message;
            HttpClient httpClient;
            HttpPost httpPost;
            long contentLength;


            UploadTask(SentMediaViewHolder holder, ChatMessage message) {
                this.holder = holder;
                this.message = message;
            }

            /**
             * Called from the cancel button before cancel(true). It aborts the in-flight POST and
             * shuts down the client's connection manager.
             */
            void abortRequest() {
                if (httpPost != null) {
                    httpPost.abort();
                    httpPost = null;
                }

                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
                httpClient = null;
            }

            @Override
            protected String doInBackground(Void... params) {
                // Returns the response body on HTTP 200. Otherwise it returns "cancel" when
                // cancelled, or an error text. Every exception is turned into its toString(), so
                // onPostExecute always gets a string.
                String response;
                try {
                    j multipartEntity = new ProgressMultipartEntity(h.a.a.a.a.e_2.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"), new Progress(this));
                    h.a.a.a.a.a.e_2 akey = new h.a.a.a.a.a.e_2(prefs.getApiKey(), h.a.a.a.a_2.j);
                    h.a.a.a.a.a.e_2 userId = new h.a.a.a.a.a.e_2(String.valueOf(prefs.getUserId()), h.a.a.a.a_2.j);
                    h.a.a.a.a.a.e_2 sender_name = new h.a.a.a.a.a.e_2(prefs.getUserName(), h.a.a.a.a_2.c);
                    h.a.a.a.a.a.e_2 sender_img = new h.a.a.a.a.a.e_2(prefs.getUserImage(), h.a.a.a.a_2.c);
                    h.a.a.a.a.a.e_2 chatId = new h.a.a.a.a.a.e_2(String.valueOf(message.chatId), h.a.a.a.a_2.j);
                    h.a.a.a.a.a.e_2 type = new h.a.a.a.a.a.e_2(String.valueOf(message.type), h.a.a.a.a_2.j);
                    h.a.a.a.a.a.e_2 receiverId = new h.a.a.a.a.a.e_2(String.valueOf(ChatLauncher.userId), h.a.a.a.a_2.j);

                    multipartEntity.a("akey", akey);
                    multipartEntity.a("user_id", userId);
                    multipartEntity.a("sender_name", sender_name);
                    multipartEntity.a("sender_img", sender_img);
                    multipartEntity.a("chat_id", chatId);
                    multipartEntity.a("type", type);
                    multipartEntity.a("receiver_id", receiverId);

                    // The file goes under the part name "image" for every media type.
                    multipartEntity.a("image", new h.a.a.a.a.a.d_2(new File(message.txt)));
                    // Total request size in bytes, read once the file part has been added.
                    contentLength = multipartEntity.getContentLength();

                    httpPost = new HttpPost(prefs.getApiUrl() + ApiEndpoints.sendFilePath());
                    httpPost.setEntity(multipartEntity);
                    httpClient = new DefaultHttpClient();

                    HttpResponse response2 = httpClient.execute(httpPost);
                    HttpEntity responseEntity = response2.getEntity();

                    int response_code = response2.getStatusLine().getStatusCode();

                    if (response_code == 200) response = EntityUtils.toString(responseEntity);
                    else if (isCancelled()) response = "cancel";
                    else response = "Error occurred! Http Status Code: " + response_code;

                } catch (ClientProtocolException e) {
                    response = e.toString();
                } catch (IOException e) {
                    response = e.toString();
                } catch (Exception e) {
                    response = e.toString();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    try {
                        if (result.equals("cancel")) {
                            db.saveMessage(2, 0, 0, 0, message.msgId, 0, "", "", 4);
                            updateMessageState(message.msgId, 0, 4);
                            db.saveMsgToSent(2, message.msgId, 0);
                        } else {
                            // Parsing starts at the first "{", so text before the JSON is skipped,
                            // e.g. "notice{\"msg\":\"success\",\"id\":57}" gives id 57. An error
                            // string with no "{" makes substring throw, which the inner catch
                            // turns into the failure path.
                            JSONObject jsonObject = new JSONObject(result.substring(result.indexOf("{")));
                            if (jsonObject.length() > 0 && jsonObject.getString("msg").equals("success")) {
                                hideUploadUi(holder);
                                int new_id = jsonObject.getInt("id");
                                db.saveMessage(2, new_id, 0, 0, message.msgId, 0, "", "", 1);
                                updateMessageState(message.msgId, new_id, 1);
                                db.saveMsgToSent(3, message.msgId, 0);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Failure: the row shows the send button, state 4 is stored in db and the
                    // list, and the MsgToSent flag goes back to 0 so a later bind of a state-0 row
                    // could send again.
                    showSendButton(holder);
                    db.saveMessage(2, 0, 0, 0, message.msgId, 0, "", "", 4);
                    updateMessageState(message.msgId, 0, 4);
                    db.saveMsgToSent(2, message.msgId, 0);
                    Toast.makeText(ChatActivity.this, R.string.connection_error_Please_try_again, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // The same failure handling is repeated for errors raised by the bookkeeping
                    // itself.
                    showSendButton(holder);
                    db.saveMessage(2, 0, 0, 0, message.msgId, 0, "", "", 4);
                    updateMessageState(message.msgId, 0, 4);
                    Toast.makeText(ChatActivity.this, R.string.connection_error_Please_try_again, Toast.LENGTH_SHORT).show();
                    db.saveMsgToSent(2, message.msgId, 0);

                    e.printStackTrace();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Resets the bar to 0 so a reused holder shows no leftover progress from an
                // earlier task.
                holder.progressBar2.setProgress(0);
                holder.progressText.setText(getString(R.string.downloading, 0, "%"));
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                try {
                    // Progress also re-applies the uploading look, because the holder may have
                    // been rebound to the idle look meanwhile.
                    if (uploadTasks.get(message.msgId) != null && uploadTasks.get(message.msgId).getStatus() == AsyncTask.Status.RUNNING)
                        showUploading(holder);

                    // At 100 percent the cancel button is hidden, since the whole body has been
                    // written.
                    if (values[0] == 100)
                        holder.cancelButton.setVisibility(View.GONE);

                    holder.progressBar2.setProgress(values[0]);
                    holder.progressText.setText(getString(R.string.sending, values[0], "%"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();

            }
        }

        /**
         * Downloads one received media file into CVS/<folder>/<name> on external storage. Progress
         * is published as a percentage string, and on success the row is switched to the local
         * path with state 4.
         */
        class DownloadTask extends AsyncTask<String, String, String> {
            ReceivedMediaViewHolder holder;
            /**
             * fileName holds the folder name that setDownloadListener passes in ("Images",
             * "Videos", "Audio" or "Files"). filePath is set to the full target path in
             * onPreExecute.
             */
            String filePath = "", fileName;
            ChatMessage message;
            File file;

            DownloadTask(ReceivedMediaViewHolder holder, ChatMessage message, String fileName) {
                this.holder = holder;
                this.message = message;

                this.fileName = fileName;
            }

            @Override
            protected String doInBackground(String... fileURL) {
                int count;
                InputStream input = null;
                OutputStream output = null;
                try {
                    URL url = new URL(fileURL[0]);
                    URLConnection conection = url.openConnection();
                    conection.connect();

                    // Used as the denominator of the percentage below.
                    int lenghtOfFile = conection.getContentLength();

                    input = new BufferedInputStream(url.openStream(), 8192);

                    output = new FileOutputStream(file);

                    byte data[] = new byte[1024];

                    long total = 0;

                    // The loop stops at end of stream or at the first chunk read after
                    // cancellation. A cancelled run still flushes and closes the partial file.
                    while ((count = input.read(data)) != -1) {
                        if (!isCancelled()) {
                            total += count;
                            // Example: 51200 of 204800 bytes gives 51200 * 100 / 204800 = 25.
                            // Multiplying the long total first keeps the integer division from
                            // dropping to 0.
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                            output.write(data, 0, count);

                        } else break;
                    }

                    output.flush();

                    output.close();
                    input.close();
                    return isCancelled() ? "error" : "success";

                } catch (Exception e) {
                    Log.e("Error: ", e.getMessage());
                    return e.toString();
                } finally {
                    try {
                        if (output != null) output.close();
                    } catch (IOException ignored) {
                    }
                    try {
                        if (input != null) input.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {

                    boolean success = true;
                    filePath = Environment.getExternalStorageDirectory() + "/CVS/" + fileName;
                    String state = Environment.getExternalStorageState();
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        file = new File(Environment.getExternalStorageDirectory() + "/CVS");
                        if (!file.exists()) {
                            success = file.mkdir();
                        }
                    } else success = false;
                    if (success) {
                        file = new File(filePath);
                        if (!file.exists()) {
                            success = file.mkdir();
                        }
                    }
                    if (success) {
                        // A path with "/" keeps its last segment, e.g. "msg/abc.mp4" gives
                        // ".../CVS/Videos/abc.mp4". A txt without "/" gets a timestamp plus its
                        // extension, or ".jpg" when txt is empty.
                        filePath += "/"
                                + (message.txt.contains("/") ?
                                message.txt.substring(message.txt.lastIndexOf("/") + 1) :
                                (DateUtils.getTimeStamp() + (message.txt.equals("") ? ".jpg" : message.txt.substring(message.txt.lastIndexOf(".")))));
                        file = new File(filePath);
                    } else onCancelled();
                    holder.progressBar.setProgress(0);
                    holder.progressText.setText(getString(R.string.downloading, 0, "%"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onProgressUpdate(String... progress) {
                try {
                    if (downloadTasks.get(message.msgId) != null && downloadTasks.get(message.msgId).getStatus() == AsyncTask.Status.RUNNING)
                        showDownloading(holder);

                    if (Integer.parseInt(progress[0]) == 100)
                        holder.cancelButton.setVisibility(View.GONE);

                    holder.progressBar.setProgress(Integer.parseInt(progress[0]));
                    holder.progressText.setText(getString(R.string.downloading, Integer.parseInt(progress[0]), "%"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onPostExecute(String message) {
                try {
                    if (message != null && message.equals("success")) {
                        hideDownloadUi(holder);
                        // The local path and state 4 are saved to db and applied to the list row.
                        // State 4 with a non-"msg/" txt makes the next bind show the file instead
                        // of the download button.
                        db.saveMessage(6, (this.message).id, 0, 0, 0, 0, filePath, "", 4);
                        for (int i = 0; i < messages.size(); i++) {
                            if (messages.get(i).msgId == this.message.msgId) {
                                messages.get(i).setTxt(filePath);
                                messages.get(i).setState(4);
                                adapter.c(i);
                                adapter.a(i, messages.size());
                                break;
                            }
                        }
                    } else {
                        // Any non-success result resets the row to the download button with state
                        // 3, so the download can be started again.
                        showDownloadButton(holder);
                        updateMessageState(this.message.msgId, this.message.id, 3);
                        Toast.makeText(ChatActivity.this, R.string.connection_error_Please_try_again, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    showDownloadButton(holder);
                    updateMessageState(this.message.msgId, this.message.id, 3);
                    Toast.makeText(ChatActivity.this, R.string.connection_error_Please_try_again, Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        }

    }
}
