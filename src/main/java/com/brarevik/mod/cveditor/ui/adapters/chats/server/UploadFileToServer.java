/*
 * Uploads the file whose local path is the message text as a multipart POST to the chat message
 * endpoint, reporting progress in a notification and through "UpdateMessageActivity" broadcasts.
 * onPreExecute loads preferences and the API link and posts the notification, and doInBackground
 * builds and sends the request. onProgressUpdate forwards rising percentages, and onPostExecute
 * parses the JSON reply, writes the resulting message into chat_messages under the local id and
 * broadcasts the outcome. cancelled() can run on another thread while the request is in flight and
 * shares the httppost and httpclient fields with it.
 */
package com.brarevik.mod.cveditor.ui.adapters.chats.server;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.utils.AndroidMultiPartEntity;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.data.SharedPreference;
import com.brarevik.mod.cveditor.data.models.chats.Message;
import com.brarevik.mod.cveditor.data.server.ApiLink;
import com.brarevik.mod.cveditor.data.server.ServerUtils;
import com.brarevik.mod.cveditor.resumes.utils.ResumeDB;
import com.brarevik.mod.cveditor.ui.activities.chats.ChatUtility;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UploadFileToServer extends AsyncTask<Void, Integer, String> {

    public static final String UPLOAD_UPDATE_PROGRESS = "UploadUpdateProgress";
    public static final String UPLOAD_COMPLETED = "UploadCompleted";
    private NotificationManager mNotifyManager;
    /**
     * Same notification and channel id as DownloadFileFromServer, so the two tasks share one
     * notification.
     */
    private int id = 123;
    private NotificationCompat.Builder build;
    private Activity context;
    private Message message;
    HttpClient httpclient;
    HttpPost httppost;
    /**
     * Checked just before the request is sent; the non-200 branch checks AsyncTask's isCancelled()
     * instead, which reflects cancel() rather than this flag.
     */
    volatile boolean isCanceled = false;
    long totalSize;
    private ApiLink apiLink;
    private SharedPreference sp;

    public UploadFileToServer(Activity context, Message message) {
        this.context = context;
        this.message = message;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        sp = new SharedPreference(context);
        apiLink = new ApiLink(sp);
        createNotification();
    }

    /**
     * Aborts the pending POST and shuts the connection manager down so an execute already running
     * is interrupted, not just flagged.
     */
    public void cancelled(boolean isCanceled) {
        this.isCanceled = isCanceled;
        if (httppost != null) {
            httppost.abort();
            httppost = null;
        }
        if (httpclient != null) {
            httpclient.getConnectionManager().shutdown();
        }
        httpclient = null;
        super.onCancelled();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected String doInBackground(Void... params) {
        String serverResponse;
        try {

            // The listener gets the bytes written so far; with totalSize 200000 and 50000 written
            // it publishes 25. It runs only while execute writes the entity, after totalSize is
            // measured below with every part, file included, already added.
            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"),
                    num -> publishProgress((int) ((num / (float) totalSize) * 100)));

            StringBody chat_id = new StringBody(String.valueOf(message.chat_id), ContentType.TEXT_PLAIN);
            StringBody type = new StringBody(String.valueOf(message.type), ContentType.TEXT_PLAIN);
            entity.addPart("chat_id", chat_id);
            entity.addPart("type", type);
            Helper.showLogMessage("message url", message.message);

            // Adding file data to http body
            entity.addPart("file", new FileBody(new File(message.message.trim())));
            Helper.showLogMessage("multi parts", entity.toString());
            totalSize = entity.getContentLength();

            // The Bearer token and language come from the SharedPreference built in onPreExecute,
            // so this needs onPreExecute to have run.
            httppost = new HttpPost(apiLink.ChatMessage(0));
            httppost.addHeader("Authorization", "Bearer " + " " + sp.getServerToken());
            httppost.addHeader("lang", sp.getAppLanguage());
            httppost.addHeader("project_id", String.valueOf(6));
            httppost.setEntity(entity);
            // For https a client with its own scheme registry is built, where port 443 uses the
            // default SSL socket factory with the browser-compatible hostname verifier under a
            // single-connection manager. The last line also makes that verifier the process-wide
            // default for HttpsURLConnection.
            if (apiLink.ChatMessage(0).toLowerCase().startsWith("https")) {
                X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
                DefaultHttpClient client = new DefaultHttpClient();

                SchemeRegistry registry = new SchemeRegistry();
                SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                socketFactory.setHostnameVerifier(hostnameVerifier);
                registry.register(new Scheme("https", socketFactory, 443));
                SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
                httpclient = new DefaultHttpClient(mgr, client.getParams());

                HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
            } else {
                httpclient = new DefaultHttpClient();
            }
            // Last point where the flag alone stops the task, returning "cancel" before any bytes
            // are sent.
            if (isCanceled) return "cancel";
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity r_entity = response.getEntity();

            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                // Server response
                serverResponse = EntityUtils.toString(r_entity);
            } else {
                if (isCancelled()) serverResponse = "cancel";
                else
                    serverResponse = "Error occurred! Http Status Code: " + statusCode;
            }

        } catch (ClientProtocolException e) {
            serverResponse = e.toString();
        } catch (IOException e) {
            serverResponse = e.toString();
        } catch (Exception e) {
            serverResponse = e.toString();
        } finally {
            // The field is copied first because cancelled() can null it from another thread; the
            // shutdown releases the connection on success, error and cancel alike.
            HttpClient usedClient = httpclient;
            if (usedClient != null) {
                usedClient.getConnectionManager().shutdown();
            }
        }
        return serverResponse;
    }

    int last = 0;

    protected void onProgressUpdate(Integer... progress) {
        try {
            // Same rising-only filter as the download: 10, 10, 30 gives updates for 10 and 30, and
            // at 100 only the broadcast is sent.
            if (progress[0] > last) {
                Log.i("currentProgress", "currentProgress: " + message.id + " " + progress[0]);
                last = progress[0];
                if (last < 100) {
                    build.setContentText(context.getString(R.string.sending, last, "%"));
                    build.setProgress(100, last, false);
                    mNotifyManager.notify(id, build.build());
                }
                Log.i("context", "" + context.getTaskId());
                Intent i = new Intent("UpdateMessageActivity");
                i.putExtra("ViewType", UPLOAD_UPDATE_PROGRESS);
                i.putExtra("id", message.id);
                i.putExtra("progress", last);
                context.sendBroadcast(i);
            }
            super.onProgressUpdate(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            mNotifyManager.cancel(id);
            ResumeDB mdb = new ResumeDB(context);
            Message gbMessage = message;
            String status = "canceled";
            Helper.showLogMessage("multi response", result);
            // Only a reply starting with "{" is parsed, so error strings, exception texts and
            // "cancel" keep status "canceled", as does a success reply without "message".
            if (!result.equals("") && result.startsWith("{")) {
                result = result.substring(result.indexOf("{"));
                JSONObject object = new JSONObject(result);
                if (object.has("status")) {
                    // A non-success status marks the message not sent; on success the server's
                    // message replaces it but keeps the local file path as its text.
                    if (object.getInt("status") != ServerUtils.RESPONSE_CODE_SUCCESS) {
                        gbMessage.setStatus(ChatUtility.MESSAGE_STATUS_NOT_SENT);
                        status = "error";
                    } else if (object.has("message")) {
                        JSONObject json1 = object.getJSONObject("message");
                        gbMessage = Message.fromJson(json1);
                        gbMessage.message = message.message;
                        status = "success";
                    }
                }
            }
            message.isProcess = 0;
            // The row is found by the local message id and overwritten with gbMessage's values,
            // which on success are the server's fields.
            mdb.update(message.id, "chat_messages", gbMessage.toContentValues());

            message.setProgress(-1);
            Intent i = new Intent("UpdateMessageActivity");
            i.putExtra("ViewType", UPLOAD_COMPLETED);
            i.putExtra("id", message.id);
            // Receivers get "success", "error" or "canceled", not the raw server text.
            i.putExtra("message", gbMessage);
            i.putExtra("result", status);
            context.sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void createNotification() {
        try {
            mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            build = new NotificationCompat.Builder(context, id + "");
            build.setContentTitle(context.getString(R.string.send))
                    .setContentText(context.getString(R.string.sending, 0, "%"))
                    .setChannelId(id + "")
                    .setAutoCancel(false)
                    .setDefaults(0)
                    .setSmallIcon(R.drawable.ic_stat_new_message2);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(id + "", "Social Media Downloader", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription("no sound");
                notificationChannel.setSound(null, null);
                notificationChannel.enableLights(false);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.enableVibration(false);
                mNotifyManager.createNotificationChannel(notificationChannel);
            }
            build.setProgress(100, 0, false);
            mNotifyManager.notify(id, build.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
