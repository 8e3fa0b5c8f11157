/*
 * Downloads one chat message's attachment into external storage as an AsyncTask, reporting
 * progress in a notification and through "UpdateMessageActivity" broadcasts. onPreExecute posts
 * the notification and uses createFile to set path and filePathUrl from the folder and message
 * text. doInBackground streams the first URL into path. onProgressUpdate forwards rising
 * percentages. onPostExecute clears the notification, saves the local path to chat_messages on
 * success and broadcasts the result.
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
import android.os.Environment;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.data.models.chats.Message;
import com.brarevik.mod.cveditor.resumes.utils.ResumeDB;
import com.brarevik.mod.cveditor.ui.activities.chats.ChatUtility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileFromServer extends AsyncTask<String, Integer, String> {


    public static final String DOWNLOAD_UPDATE_PROGRESS = "DownloadUpdateProgress";
    public static final String DOWNLOAD_COMPLETED = "DownloadCompleted";

    private NotificationManager mNotifyManager;
    /**
     * Used as both the notification id and, as a string, the channel id; UploadFileToServer uses
     * the same 123, so an upload and a download share one notification and either onPostExecute
     * cancels it.
     */
    private int id = 123;
    private NotificationCompat.Builder build;
    private Activity context;
    private Message message;
    private String folder;
    /**
     * Volatile because cancelled() writes it on the caller's thread while the copy loop reads it
     * on the worker thread; it is checked after each read returns.
     */
    volatile boolean isCanceled = false;
    private File path;
    private String filePathUrl;

    public DownloadFileFromServer(Activity context, Message message, String folder) {
        this.context = context;
        this.message = message;
        this.folder = folder;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        createNotification();
        createFile();
    }

    public void cancelled(boolean isCanceled) {
        this.isCanceled = isCanceled;
        super.onCancelled();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            URL url = new URL(urls[0].trim());

            URLConnection connection = url.openConnection();
            // The connection is used only for the Content-Length header, while the bytes come from
            // url.openStream; when the length is unknown getContentLength gives -1 and no progress
            // is published.
            connection.connect();
            // this will be useful so that you can show a typical 0-100% progress bar
            int fileLength = connection.getContentLength();
            // download the file
            try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                 OutputStream output = new FileOutputStream(path)) {
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    if (isCanceled) break;
                    // total is a long so total * 100 does not overflow on large files; with
                    // fileLength 4096 the first 1024-byte chunk publishes 1024 * 100 / 4096 = 25.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                output.flush();
            }
            // A cancelled copy returns "error" and any exception returns its toString text, so
            // onPostExecute treats everything except "success" as failure.
            if (isCanceled) return "error";
            else return "success";
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }
    }

    int last = 0;

    protected void onProgressUpdate(Integer... progress) {
        try {
            // Only strictly rising values pass, e.g. 25, 25, 40 gives updates for 25 and 40; at
            // 100 the notification is left alone but the broadcast is still sent.
            if (progress[0] > last) {
                Log.i("currentProgress", "currentProgress: " + message.id + " " + progress[0]);
                last = progress[0];
                if (last < 100) {
                    build.setContentText(context.getString(R.string.downloading, last, "%"));
                    build.setProgress(100, last, false);
                    mNotifyManager.notify(id, build.build());
                }
                Log.i("context", "" + context.getTaskId());
                Intent i = new Intent("UpdateMessageActivity");
                i.putExtra("ViewType", DOWNLOAD_UPDATE_PROGRESS);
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
            // On success the message text, which held the remote address, becomes the local file
            // path and the row is rewritten; on failure the table is untouched and only the
            // in-memory message is reset.
            if (result.equals("success")) {
                message.message = filePathUrl.trim();
                message.setStatus(ChatUtility.MESSAGE_STATUS_LOADED);
                ResumeDB mdb = new ResumeDB(context);
                message.isProcess = 0;
                mdb.update(message.id, "chat_messages", message.toContentValues());
            }
            message.setProgress(-1);
            message.isProcess = 0;
            Intent i = new Intent("UpdateMessageActivity");
            i.putExtra("ViewType", DOWNLOAD_COMPLETED);
            i.putExtra("id", message.id);
            i.putExtra("message", message);
            i.putExtra("result", result);
            context.sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the notification at 0%; on Android O and later the silent channel it names is
     * registered before the first notify.
     */
    void createNotification() {
        try {
            mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            build = new NotificationCompat.Builder(context, id + "");
            build.setContentTitle(context.getString(R.string.download))
                    .setContentText(context.getString(R.string.downloading, 0, "%"))
                    .setChannelId(id + "")
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.ic_stat_new_message2)
                    .setDefaults(0);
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

    void createFile() {
        try {
            boolean success = false;
            filePathUrl = Environment.getExternalStorageDirectory() + File.separator + "CVS" + File.separator + folder;
            String extStorageState = Environment.getExternalStorageState();
            if (extStorageState.equals(Environment.MEDIA_MOUNTED)) {
                path = new File(Environment.getExternalStorageDirectory() + File.separator + "CVS");
                success = path.exists() || path.mkdirs();
                if (success) {
                    path = new File(filePathUrl);
                    success = path.exists() || path.mkdirs();
                }
            }

            // If the directories could not be made, path is left null or pointing at a directory,
            // so opening the output stream in doInBackground throws and its text becomes the
            // result.
            if (success) {
                // The name is the text after the last slash, e.g. a/b/cv.pdf gives cv.pdf; without
                // a slash it is the current milliseconds plus the extension, e.g. photo.jpg gives
                // <millis>.jpg; with neither it is <millis>.png.
                String fileName = message.message.contains("/") ? message.message.substring(message.message.lastIndexOf("/") + 1) :
                        message.message.contains(".") ? System.currentTimeMillis() + message.message.substring(message.message.lastIndexOf(".")) : System.currentTimeMillis() + ".png";
                filePathUrl += File.separator + fileName;
                filePathUrl = filePathUrl.trim();
                path = new File(filePathUrl);
            } else onCancelled();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
