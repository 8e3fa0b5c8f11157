package com.brarevik.mod.cveditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brarevik.mod.cveditor.data.SharedPreference;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the app's tests: the stub backend on a free loopback port with the app pointed at it,
 * process-wide singletons cleared between tests, and small helpers to wait for the app's network
 * answers and to act on the server as another user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        clearSingletons();
        server = StubServer.start(0);
        prefs().edit().putString("MainApi", server.baseUrl()).putString("BaseApi", server.baseUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
        clearSingletons();
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected android.content.SharedPreferences prefs() {
        return context().getSharedPreferences("CVS1Ref", Context.MODE_PRIVATE);
    }

    protected SharedPreference sp() {
        return SharedPreference.Companion.getInstance(context());
    }

    /** Runs the main looper (and lets background requests finish) until the condition holds. */
    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("condition not reached in time");
    }

    /** Lets pending requests answer and the main looper run for a moment. */
    protected void settle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent.setClass(context(), activity)).setup().get();
    }

    protected <T extends Activity> T start(Class<T> activity) {
        return start(activity, new Intent());
    }

    /** The activity the given one started last, built and set up. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("no activity started from " + from);
        if (!expected.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("started " + next.getComponent().getClassName() + ", not " + expected.getName());
        return (T) Robolectric.buildActivity(expected, next).setup().get();
    }

    /** A request to the stub server as the holder of token (or as a guest when it is null). */
    protected JSONObject api(String method, String resource, Map<String, String> form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + resource).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer  " + (token == null ? "" : token));
        if (form != null) {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : form.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return new JSONObject(b.toString("UTF-8"));
        }
    }

    /** Registers an account on the server; the answer's "user" holds its id and token. */
    protected JSONObject newUser(String name, String email) throws Exception {
        JSONObject answer = api("POST", "User", Map.of("type", "user", "name", name, "email", email,
                "phone", "+962790000" + Math.abs(email.hashCode() % 1000), "country_id", "4", "password", "secret123"), null);
        return answer.getJSONObject("user");
    }

    /** Stores the account as the app's logged-in user, as the login screen does with its answer. */
    protected void signIn(JSONObject user) throws Exception {
        sp().saveUser(user.getInt("id"), user.getString("type"), user.getString("name"), user.getString("email"),
                user.getString("phone"), user.getString("phone2"), user.getString("bio"), user.getString("img_url"),
                user.getInt("country_id"), user.getString("ar_country"), user.getString("en_country"), "secret123",
                user.getInt("resumes"), user.getInt("posts"), user.getInt("jobs"), user.getInt("block_ads"),
                user.getInt("is_active"), user.getInt("views"));
        sp().saveServerToken(user.getString("token"));
    }

    /** The app keeps a few process-wide singletons that would outlive each test's application. */
    private static void clearSingletons() {
        clear("com.brarevik.mod.cveditor.core.base.kotlin.AppContainer", "INSTANCE", "RESUME_DB");
        clear("com.brarevik.mod.cveditor.data.SharedPreference", "INSTANCE");
        clear("com.dravolin.admob.data.AdPreference", "INSTANCE");
        clear("com.dravolin.base.data.preference.BasePreferences", "instance");
        FirebaseDatabase.resetForTests();
        com.brarevik.mod.cveditor.ui.activities.chats.MessagesActivity.chat = null;
        // FileProvider keeps the first application's folders; each test's application has its own
        try {
            Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear(String className, String... fields) {
        try {
            Class<?> c = Class.forName(className);
            for (String name : fields) {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(className, e);
        }
    }
}
