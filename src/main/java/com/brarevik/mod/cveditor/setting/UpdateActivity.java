/*
 * Shows an update prompt, using the url taken from the launching intent's "url" extra. onCreate
 * wires the OK button to the store listing and the cancel button to MainActivity, then sends two
 * requests to that same url. loadAppDetails fills the details text, and checkAppState shows the
 * cancel button unless the returned state is "old". Both share one lazily created requestQueue and
 * ignore network errors, so after a failure the text and the cancel button stay as the layout left
 * them.
 */
package com.brarevik.mod.cveditor.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarevik.mod.cveditor.MainActivity;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.base.BaseActivity;

import d.a.a.a.o;
import d.a.a.f_2;
import d.a.a.q;
import d.a.a.r;

import org.json.JSONObject;

public class UpdateActivity extends BaseActivity {
    /**
     * onCreate replaces this with the intent extra, which is null when the extra is absent.
     */
    String url = "";
    private r requestQueue = null;
    LinearLayout cancelLayout;

    private void loadAppDetails(Context context) {
        try {
            // Reads App.app_details when msg is "success", after dropping any text before the
            // first brace. Any other msg, or a parse failure that is logged, leaves the text
            // unchanged.
            q<String> dR = new AppDetailsRequest(this, 1, url,
                    response -> {
                        try {
                            String s = response.substring(response.indexOf("{"));
                            JSONObject jsonObject = new JSONObject(s);
                            String result = jsonObject.getString("msg");
                            if (result.equals("success")) {
                                JSONObject appDetails = jsonObject.getJSONObject("App");
                                ((TextView) findViewById(R.id.txt_details)).setText(appDetails.getString("app_details"));

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    },
                    error -> {
                    });
            // loadAppDetails runs first in onCreate, so it creates the queue that checkAppState
            // then reuses.
            if (requestQueue == null)
                requestQueue = o.a(context);
            dR.a(new f_2(
                    20000,
                    1,
                    1.0F));
            requestQueue.a(dR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkAppState() {
        try {
            q<String> dR = new UpdateStateRequest(this, 1, url,
                    response -> {
                        try {
                            String s = response.substring(response.indexOf("{"));
                            JSONObject jsonObject = new JSONObject(s);
                            String result = jsonObject.getString("msg");
                            if (result.equals("success")) {
                                JSONObject appDetails = jsonObject.getJSONObject("App");

                                // Any state other than "old" shows the cancel button, which leads
                                // to MainActivity. "old" hides it and leaves only the update
                                // button. A missing App or state key throws and is logged, leaving
                                // visibility unchanged.
                                if (!appDetails.getString("state").equals("old"))
                                    cancelLayout.setVisibility(View.VISIBLE);
                                else
                                    cancelLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    },
                    error -> {

                    });
            if (requestQueue == null)
                requestQueue = o.a(this);
            dR.a(new f_2(
                    20000,
                    1,
                    1.0F));
            requestQueue.a(dR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_update);
            s().i();

            url = getIntent().getStringExtra("url");
            // Uses the same store-then-web fallback as RateApp in SettingActivity, and sets the
            // rated flag only when the store listing opens.
            findViewById(R.id.liner_ok).setOnClickListener(view -> {
                Uri uri = Uri.parse("market://details?id=com.brarevik.mod.cveditor");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                    AppPrefs.setRated(true);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/cvs")));
                }
            });

            // cancelLayout must be assigned before checkAppState is called, because that request's
            // response handler changes this view's visibility.
            cancelLayout = findViewById(R.id.liner_cancel);
            cancelLayout.setOnClickListener(view -> {
                // Opens MainActivity with 0, fades between the screens, and finishes this one so
                // that back does not return to the prompt.
                MainActivity.launch(this, 0);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            });
            loadAppDetails(this);
            checkAppState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
