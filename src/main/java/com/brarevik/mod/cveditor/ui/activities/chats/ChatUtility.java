/*
 * Helpers for the chat screens: network calls that create a chat with a receiver, push message
 * status and presence, and issue message GETs whose replies are only logged, plus picker intents,
 * uri and extension helpers, a media duration formatter and circular reveal animations for a menu
 * card and its overlay. Each network helper builds its URL from ApiLink using stored preferences,
 * wraps it in a VolleyStringRequest and adds it to one lazily created static RequestQueue. Replies
 * that matter are parsed as JSON from the first brace and checked against
 * ServerUtils.RESPONSE_CODE_SUCCESS; only then is the local ResumeDB changed. hideMenu relies on
 * HideViewsListener to hide the views once its animation ends.
 */
package com.brarevik.mod.cveditor.ui.activities.chats;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.data.SharedPreference;
import com.brarevik.mod.cveditor.data.models.chats.Chat;
import com.brarevik.mod.cveditor.data.server.ApiLink;
import com.brarevik.mod.cveditor.data.server.ServerUtils;
import com.brarevik.mod.cveditor.data.server.VolleyStringRequest;
import com.brarevik.mod.cveditor.resumes.utils.ResumeDB;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.net.URISyntaxException;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ChatUtility {

    /**
     * Presence values sent as the "state" parameter by updateState.
     */
    static int STATE_OFFLINE = 0;
    public static int STATE_ONLINE = 1;


    static final int REQUEST_SELECT_PICTURE = 1;
    static final int REQUEST_SELECT_VIDEO = 200;
    static final int REQUEST_SELECT_AUDIO = 300;
    static final int REQUEST_SELECT_FILE = 400;

    public static final int MESSAGE_TYPE_TEXT = 1;
    public static final int MESSAGE_TYPE_IMAGE = 2;
    public static final int MESSAGE_TYPE_VIDEO = 3;
    public static final int MESSAGE_TYPE_AUDIO = 4;
    public static final int MESSAGE_TYPE_FILE = 5;

    /**
     * Statuses are compared numerically in updateMessageStatus, so a local row only moves to a
     * higher value: a message at ARRIVED (2) can become READ (3), but a READ one is never set back
     * to ARRIVED. NOT_SENT and LOADED also rank above READ in that comparison.
     */
    public static final int MESSAGE_STATUS_NEW = 0;
    public static final int MESSAGE_STATUS_SENT = 1;
    public static final int MESSAGE_STATUS_ARRIVED = 2;
    public static final int MESSAGE_STATUS_READ = 3;
    public static final int MESSAGE_STATUS_NOT_SENT = 4;
    public static final int MESSAGE_STATUS_LOADED = 5;

    public static final int SENT_TEXT = 1;
    public static final int SENT_IMAGE = 2;
    public static final int SENT_VIDEO = 3;
    public static final int SENT_AUDIO = 4;
    public static final int SENT_FILE = 5;
    public static final int RECEIVED_TEXT = 6;
    public static final int RECEIVED_IMAGE = 7;
    public static final int RECEIVED_VIDEO = 8;
    public static final int RECEIVED_AUDIO = 9;
    public static final int RECEIVED_FILE = 10;


    /**
     * Shared by every network helper here; created from the first Context passed in and reused
     * afterwards, so all chat requests go through one queue.
     */
    private static RequestQueue requestQueue;


    /**
     * Posts receiver_id to the chat endpoint and, on a success status, stores the returned chat in
     * the local "chats" table before opening MessagesActivity for it. Nothing happens without a
     * connection. A non-success status shows the server's message; a reply without a status field
     * is ignored.
     */
    public static void AddNewChat(Activity activity, int customer_id) {
        try {


            SharedPreference pref = new SharedPreference(activity);
            ApiLink apiLink = new ApiLink(pref);
            ResumeDB db = new ResumeDB(activity);

            if (Helper.isInternetAvailable(activity)) {
                final ProgressDialog loading;
                // Non-cancelable, so it stays up until the response or error callback dismisses
                // it.
                loading = ProgressDialog.show(activity, "", activity.getString(R.string.loading), false, false);


                final String url = apiLink.Chat(0);

                Map<String, String> params = new Hashtable<>();
                params.put("receiver_id", String.valueOf(customer_id));


                VolleyStringRequest myReq = new VolleyStringRequest(Request.Method.POST, url, response -> {

                    try {
                        loading.dismiss();


                        Helper.showLogMessage("Server response", response);
                        if (!response.equals("")) {

                            String jsonResponse = response;
                            // Drops any text before the first brace; if there is no brace, indexOf
                            // gives -1, substring throws and the catch below only prints the
                            // trace.
                            jsonResponse = jsonResponse.substring(jsonResponse.indexOf("{"));


                            JSONObject jsonObject = new JSONObject(jsonResponse);
                            if (jsonObject.has("status")) {
                                if (jsonObject.getInt("status") == ServerUtils.RESPONSE_CODE_SUCCESS) {
                                    //Success
                                    Chat chat = Chat.fromJson(jsonObject.getJSONObject("chat"));

                                    db.insertOrUpdate(chat.id, "chats", chat.toContentValues());


                                    MessagesActivity.show(activity, chat);

                                } else {
                                    Helper.showAlert(activity, jsonObject.getString("message"));
                                }
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }, error -> {
                    loading.dismiss();

                    // A finishing activity can no longer show a dialog, so the retry prompt is
                    // skipped then; the connect button calls AddNewChat again with the same
                    // receiver.
                    if (!activity.isFinishing()) {
                        new AlertDialog.Builder(activity)
                                .setMessage(activity.getString(R.string.connection_error_please_try_again))
                                .setCancelable(false)
                                .setPositiveButton(R.string.connect, (dialog, which) -> AddNewChat(activity, customer_id))
                                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                                .show();
                    }

                }, activity, 40000, params);

                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(activity);
                }
                requestQueue.add(myReq);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends a GET for one receiver's messages with the sent_to_fcm and get_receiver_messages_only
     * flags set; the reply is only logged and errors are ignored, so this method changes no local
     * state.
     */
    static void getAllUnreadMessages(Activity activity, int customer_id) {

        try {
            SharedPreference pref = new SharedPreference(activity);
            ApiLink apiLink = new ApiLink(pref);

            if (Helper.isInternetAvailable(activity)) {

                String url = apiLink.ChatMessage(0) + "&receiver_id=" + customer_id + "&sent_to_fcm=1&get_receiver_messages_only=1";

                VolleyStringRequest myReq = new VolleyStringRequest(Request.Method.GET, url,
                        response -> Helper.showLogMessage("Server response", response), error -> {

                }, activity, 40000, null);

                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(activity);
                }
                requestQueue.add(myReq);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as getAllUnreadMessages, but the URL is built from the logged-in user's id and
     * carries no extra flags; the reply is only logged.
     */
    static void getAllUnreadMessagesInAllChats(Activity activity) {

        try {
            SharedPreference pref = new SharedPreference(activity);
            ApiLink apiLink = new ApiLink(pref);

            if (Helper.isInternetAvailable(activity)) {

                String url = apiLink.ChatMessage(pref.getUserID());

                VolleyStringRequest myReq = new VolleyStringRequest(Request.Method.GET, url,
                        response -> Helper.showLogMessage("Server response", response), error -> {

                }, activity, 40000, null);

                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(activity);
                }
                requestQueue.add(myReq);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the newest message in the chat sent by someone else that is not yet READ and returns
     * its id, or 0 when there is none; the cursor is closed on every path. For example, if the
     * other side's non-read messages have ids 7, 9 and 12, the result is 12.
     */
    private static int getLastInvisibleIdInChat(ResumeDB db, int my_id, int chat_id) {
        Cursor cursor = db.select("SELECT * FROM chat_messages WHERE chat_id=" + chat_id + " AND user_id!=" + my_id + " AND status!=" + MESSAGE_STATUS_READ + " ORDER BY id DESC LIMIT 1");
        try {
            if (cursor.getCount() > 0) {
                return cursor.getInt(cursor.getColumnIndex("id"));
            }
            return 0;
        } finally {
            cursor.close();
        }
    }

    public static void updateMessageStatus(Context context, int chat_id, int status) {
        try {
            SharedPreference pref = new SharedPreference(context);
            ApiLink apiLink = new ApiLink(pref);
            ResumeDB db = new ResumeDB(context);


            // Without such a message there is nothing to mark, so no request is sent.
            int lastInvisibleId = getLastInvisibleIdInChat(db, pref.getUserID(), chat_id);
            if (lastInvisibleId > 0) {
                final String url = apiLink.ChatMessage(chat_id);

                Map<String, String> params = new Hashtable<>();
                params.put("chat_id", String.valueOf(chat_id));
                params.put("lastInvisibleId", String.valueOf(lastInvisibleId));
                params.put("status", String.valueOf(status));
                // Sent as POST with a _method override field set to put.
                params.put("_method", "put");

                VolleyStringRequest myReq = new VolleyStringRequest(Request.Method.POST, url, response -> {
                    try {

                        Helper.showLogMessage("Server response", response);

                        if (!response.equals("")) {
                            String jsonResponse = response;
                            jsonResponse = jsonResponse.substring(jsonResponse.indexOf("{"));
                            JSONObject jsonObject = new JSONObject(jsonResponse);
                            if (jsonObject.has("status")) {
                                if (jsonObject.getInt("status") == ServerUtils.RESPONSE_CODE_SUCCESS) {
                                    //Success
                                    db.execute("UPDATE chat_messages SET status=" + status + " WHERE id <= " + lastInvisibleId + " AND chat_id = " + chat_id + " AND user_id != " + pref.getUserID() + " AND status < " + status);
                                }
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }, error -> {

                }, context, 40000, params);
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(context);
                }
                requestQueue.add(myReq);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the presence state (STATE_ONLINE or STATE_OFFLINE) for a receiver as a PUT. Unlike the
     * other helpers it does not check for a connection first, and both the reply and any error are
     * discarded.
     */
    public static void updateState(Context context, int customer_id, int state) {
        try {
            SharedPreference pref = new SharedPreference(context);
            ApiLink apiLink = new ApiLink(pref);

            final String url = apiLink.ChatMessage(8);

            Map<String, String> params = new Hashtable<>();
            params.put("state", String.valueOf(state));
            params.put("receiver_id", String.valueOf(customer_id));

            VolleyStringRequest myReq = new VolleyStringRequest(Request.Method.PUT, url, response -> {

            }, error -> {

            }, context, 40000, params);

            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
            requestQueue.add(myReq);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Picker for any image type; CATEGORY_OPENABLE limits results to content that can be opened as
     * a stream.
     */
    public static Intent getSelectImageIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /**
     * The video, audio and all-file pickers below omit CATEGORY_OPENABLE and differ only in MIME
     * type.
     */
    static Intent getSelectVideoIntent() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        return intent;
    }

    static Intent getSelectAudioIntent() {
        Intent intent = new Intent();
        intent.setType("audio/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        return intent;
    }

    static Intent getSelectAllFileIntent() {
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        return intent;
    }

    public static Intent getSelectSpecificFileIntent() {
        String[] mimetypes = {"application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc &.docx
                "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt &.pptx
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
                "text/plain",
                "application/pdf",
                "application/zip", "application/rar"};
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);


        return intent;
    }


    /**
     * Reads the DATA column of the first row returned for the uri; the cursor comes from the
     * activity's managed query, so the activity handles its lifecycle.
     */
    public static String getPath(Activity activity, Uri uri) {

        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    public static String getFilePath(Context context, Uri uri) throws URISyntaxException {


        String path = uri.toString();
        File myfile = new File(path);
        String absPath = myfile.getAbsolutePath();

        if (path.startsWith("content://")) {
            Cursor returnCursor =
                    context.getContentResolver().query(uri, null, null, null, null);
            if (returnCursor != null) {
                try {
                    if (returnCursor.moveToFirst()) {
                        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        absPath = returnCursor.getString(nameIndex);
                    }
                } finally {
                    returnCursor.close();
                }
            }
        } else if (path.startsWith("file://")) {
            absPath = myfile.getName();
        }
        return absPath;
    }

    public static String fileExt(String url) {
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf(".") + 1);
            if (ext.contains("%")) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.contains("/")) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            return ext.toLowerCase();

        }
    }

    /**
     * Only attaches a click handler; existence and MIME type are checked at click time, so a file
     * created after this call still opens.
     */
    public static void launchFile(Context context, View view, String path) {
        view.setOnClickListener(v -> {
            try {
                File file = new File(path);
                if (file.exists()) {
                    String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                    // An unknown extension gives a null MIME type, which is passed into the intent
                    // as is.
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                    Intent myIntent = new Intent(Intent.ACTION_VIEW);
                    myIntent.setDataAndType(Uri.fromFile(file), mimeType);
                    // Needed because context may not be an Activity.
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(Intent.createChooser(myIntent, ""));
                } else {
                    Toast.makeText(context, R.string.sorry_the_file_does_not_exist, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * MediaPlayer.create returns null for a source it cannot open, and an empty string is returned. For
     * example, 125000 ms gives minutes 2 and seconds 125 - 120 = 5, printed as "2:5" with no zero
     * padding.
     */
    public static String getVideoDuration(Context context, String path) {


        MediaPlayer mp = MediaPlayer.create(context, Uri.parse(path));
        if (mp == null) {
            return "";
        }
        // The player is released right after the duration is read, and the formatted text ends
        // with the localized minutes label.
        int duration = mp.getDuration();
        mp.release();
/*convert millis to appropriate time*/
        return String.format("%d:%d " + context.getString(R.string.min),
                TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
    }

    /**
     * Opens the menu card with a circular reveal growing from radius 0. The centre sits 100 px
     * left of the card's right edge when the app language is "ar", else 100 px left of its left
     * edge, at its top. The radius is the larger side, e.g. 500 for a 300 by 500 card.
     */
    static void revealMenu(Context context, View awesome_card, View overlay) {
        try {
            int cx = 0;
            SharedPreference pref = new SharedPreference(context);
            if (pref.getAppLanguage().equals("ar")) {
                cx = awesome_card.getRight();
            } else {
                cx = awesome_card.getLeft();
            }
            int cy = awesome_card.getTop();

            cx = cx - 100;

            int radius = Math.max(awesome_card.getWidth(), awesome_card.getHeight());
            Animator animator = ViewAnimationUtils.createCircularReveal(awesome_card, cx, cy, 0, radius);

            // The views must be visible before the animation starts, or the reveal would play on a
            // hidden card.
            awesome_card.setVisibility(View.VISIBLE);
            overlay.setVisibility(View.VISIBLE);

            animator.start();
        } catch (Exception e) {
            // If the animation cannot be created or started, the views are shown without it so the
            // menu still opens.
            e.printStackTrace();
            awesome_card.setVisibility(View.VISIBLE);
            overlay.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reverse of revealMenu: the circle shrinks from the card's width to 0 around the same centre,
     * and HideViewsListener hides the card and overlay only when it ends, so they stay visible
     * while it plays.
     */
    static void hideMenu(Context context, View awesome_card, View overlay) {
        try {
            int cx = 0;
            SharedPreference pref = new SharedPreference(context);
            if (pref.getAppLanguage().equals("ar")) {
                cx = awesome_card.getRight();
            } else {
                cx = awesome_card.getLeft();
            }
            int cy = awesome_card.getTop();

            cx = cx - 100;

            int radius = awesome_card.getWidth();
            Animator animator = ViewAnimationUtils.createCircularReveal(awesome_card, cx, cy, radius, 0);

            animator.addListener(new HideViewsListener(awesome_card, overlay));

            animator.start();
        } catch (Exception e) {
            // Without an animation the views are hidden at once, matching the final state the
            // listener would set.
            e.printStackTrace();
            awesome_card.setVisibility(View.INVISIBLE);
            awesome_card.setVisibility(View.GONE);
            overlay.setVisibility(View.INVISIBLE);
            overlay.setVisibility(View.GONE);
        }
    }

    /**
     * Slides the view vertically by 1000 minus its height, e.g. 800 px down for a 200 px tall
     * view, speeding up as it goes.
     */
    static void HideFab(View fab_menu) {
        fab_menu.animate().translationY(-(fab_menu.getHeight() - 1000)).setInterpolator(new AccelerateInterpolator(2)).start();
    }

    /**
     * Returns the view to its laid-out position, slowing down as it arrives.
     */
    static void ShowFab(View fab_menu) {
        fab_menu.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }


}
