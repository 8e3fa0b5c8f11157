package com.brarevik.mod.cveditor.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.brarevik.mod.cveditor.App;
import com.brarevik.mod.cveditor.data.SharedPreference;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image helpers: full server addresses, loading into views, and the compressed bytes and base64
 * text that are stored and sent to the server.
 */
public class ImageUtils {

    /** Longest side of a compressed image, in pixels. */
    private static final int MAX_SIDE = 1024;

    private static RequestQueue requestQueue;

    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    /**
     * Full addresses (http, file, content, ...) are kept; a path the server gave relative to its
     * site is put under the site of the configured API.
     */
    public static String getFullImageUrl(String url) {
        if (url == null || url.isEmpty() || url.equals("null")) return "";
        if (url.contains("://") || url.startsWith("/")) return url;
        String base = new SharedPreference(App.context).getBaseApi();
        int api = base.indexOf("/api/");
        String site = api > 0 ? base.substring(0, api + 1) : base;
        return site + url;
    }

    public static void getImageByVolley(Context context, String url, ImageView imageView) {
        if (url == null || url.isEmpty()) return;
        ImageRequest request = new ImageRequest(url, imageView::setImageBitmap, 0, 0,
                ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888, Throwable::printStackTrace);
        getRequestQueue(context).add(request);
    }

    /** The image at uri, scaled down to at most MAX_SIDE pixels, as JPEG bytes. */
    public static byte[] compressImage(Context context, Uri uri) throws FileNotFoundException {
        InputStream stream = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(stream);
        } finally {
            try {
                if (stream != null) stream.close();
            } catch (IOException ignored) {
            }
        }
        if (bitmap == null) throw new FileNotFoundException("Not an image: " + uri);
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > MAX_SIDE) {
            float scale = (float) MAX_SIDE / side;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    public static Bitmap getBitmapFromByte(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The bitmap as base64 JPEG text, the form the server takes images in. */
    public static String getStringFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /** Downloads an image; call it off the main thread. Null when it can't be read. */
    public static Bitmap getBitmapFromUrlByHttpURLConnection(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Server images go to the drawee view, local files to the plain image view. */
    public static void setLocalOrServerImage(String url, ImageView localImage, SimpleDraweeView serverImage) {
        boolean server = url != null && url.toLowerCase().startsWith("http");
        serverImage.setVisibility(server ? View.VISIBLE : View.GONE);
        localImage.setVisibility(server ? View.GONE : View.VISIBLE);
        if (server) {
            serverImage.setImageURI(Uri.parse(url));
        } else if (url != null && !url.isEmpty()) {
            localImage.setImageURI(Uri.parse(url));
        }
    }
}
