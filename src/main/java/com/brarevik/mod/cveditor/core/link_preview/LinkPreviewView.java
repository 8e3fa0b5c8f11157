package com.brarevik.mod.cveditor.core.link_preview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brarevik.mod.cveditor.databinding.RowListUrlPreviewBinding;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A card previewing a web page: it fetches the page and shows its title, description and image
 * (Open Graph tags, else the page title and meta description). A tap opens the page.
 */
public class LinkPreviewView extends LinearLayout {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Map<String, String[]> CACHE = new HashMap<>();
    private static final int MAX_BYTES = 256 * 1024;

    private final RowListUrlPreviewBinding binding;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String link;

    public LinkPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        binding = RowListUrlPreviewBinding.inflate(LayoutInflater.from(context), this, true);
        setOnClickListener(v -> {
            if (link != null)
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        });
    }

    public void setLink(String url, ViewListener listener) {
        link = url;
        binding.back.setVisibility(GONE);
        String[] cached;
        synchronized (CACHE) {
            cached = CACHE.get(url);
        }
        if (cached != null) {
            show(cached, listener);
            return;
        }
        EXECUTOR.execute(() -> {
            try {
                String[] meta = parse(fetch(url), url);
                synchronized (CACHE) {
                    CACHE.put(url, meta);
                }
                handler.post(() -> {
                    if (url.equals(link)) show(meta, listener);
                });
            } catch (Exception e) {
                handler.post(() -> {
                    if (url.equals(link)) listener.onError(e);
                });
            }
        });
    }

    private void show(String[] meta, ViewListener listener) {
        boolean found = !meta[0].isEmpty() || !meta[1].isEmpty() || !meta[2].isEmpty();
        binding.txtTitle.setText(meta[0].isEmpty() ? link : meta[0]);
        binding.txtDetails.setText(meta[1]);
        binding.txtDetails.setVisibility(meta[1].isEmpty() ? GONE : VISIBLE);
        binding.image.setVisibility(meta[2].isEmpty() ? GONE : VISIBLE);
        if (!meta[2].isEmpty()) binding.image.setImageURI(Uri.parse(meta[2]));
        binding.back.setVisibility(found ? VISIBLE : GONE);
        listener.onSuccess(found);
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setInstanceFollowRedirects(true);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while (out.size() < MAX_BYTES && (read = in.read(buffer)) != -1) out.write(buffer, 0, read);
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** Title, description and absolute image address; empty strings where the page has none. */
    static String[] parse(String html, String pageUrl) throws Exception {
        String title = meta(html, "og:title");
        if (title.isEmpty()) {
            Matcher m = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
            if (m.find()) title = m.group(1);
        }
        String details = meta(html, "og:description");
        if (details.isEmpty()) details = meta(html, "description");
        String image = meta(html, "og:image");
        if (!image.isEmpty()) image = new URL(new URL(pageUrl), image).toString();
        return new String[]{text(title), text(details), image};
    }

    private static String meta(String html, String name) {
        Matcher tag = Pattern.compile("<meta\\b[^>]*>", Pattern.CASE_INSENSITIVE).matcher(html);
        Pattern key = Pattern.compile("(?:property|name)\\s*=\\s*[\"']" + Pattern.quote(name) + "[\"']", Pattern.CASE_INSENSITIVE);
        Pattern content = Pattern.compile("content\\s*=\\s*(\"([^\"]*)\"|'([^']*)')", Pattern.CASE_INSENSITIVE);
        while (tag.find()) {
            if (!key.matcher(tag.group()).find()) continue;
            Matcher c = content.matcher(tag.group());
            if (c.find()) return c.group(2) != null ? c.group(2) : c.group(3);
        }
        return "";
    }

    private static String text(String html) {
        return Html.fromHtml(html.trim()).toString().trim();
    }
}
