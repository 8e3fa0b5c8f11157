/*
 * Lets the user edit six social-account handles, send them to the server, and open each one in an
 * app or browser. onCreate must run first: it finds the six input fields and fills them from
 * UserSession, and every other method reads those fields. The send menu item calls sendUpdate,
 * which queues a POST whose reply goes to handleResponse. That method maps the JSON "msg" value to
 * a result code, and only on "success" saves the fields back to UserSession and closes the screen.
 * The Go* button handlers each build a profile link from one field and start it through a chooser.
 */
package com.brarevik.mod.cveditor.user.settings;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.utils.DialogUtils;
import com.brarevik.mod.cveditor.utils.NetworkUtils;

import d.a.a.a.o;
import d.a.a.f_2;
import d.a.a.q;
import d.a.a.r;
import d.a.a.s;

import org.json.JSONObject;

/**
 * ربط مواقع التواصل الإجتماعي للحساب
 */
public class NetworkActivity extends BaseActivity {
    /**
     * onCreate assigns these fields. handleResponse reads their text when the reply arrives, so
     * what gets saved is what is on screen at that moment, not at the moment send was pressed.
     */
    EditText facebookInput,twitterInput,instagramInput,snapchatInput,whatsappInput,telegramInput;
    //طابور طلبات الشبكة
    private r requestQueue;

    //معالجة استجابة الخادم
    private void handleResponse(String str) {
        String msg = "";
        try {
            if (!str.equals("")) {
                //إزالة نوع البيانات
                int length = str.indexOf("{");
                // Everything before the first "{" is dropped so the JSON can be parsed. If there
                // is no "{", indexOf gives -1, substring throws, and the catch below logs it and
                // shows the generic connection message.
                str = str.substring(length);
                //تحويل الاستجابة لكائن جايسون وتحويله لنص سترينغ
                JSONObject jsnobject = new JSONObject(str);
                // A missing "msg" key makes getString throw, and that ends up in the same
                // catch.
                msg = jsnobject.getString("msg");
            } else {
                // An empty body sets msg to "-1", which matches no case below, so it ends in the
                // generic connection-failed message.
                msg = "-1";
            }

            // Server text maps to a code, e.g. {"msg":"email used"} gives 1, which shows the
            // email-in-use message and leaves the screen open for correction.
            int result = -1;
            // تحديد نوع الاستجابة
            switch (msg) {
                case "success":
                    result = 0;
                    break;
                case "email used":
                    result = 1;
                    break;
                case "error key":
                    //كود خاطيء
                    result = 2;
                    break;
                case "error":
                    result = 3;
                    break;
                default:
                    result = -1;
                    break;
            }

            // Only this branch writes to the session. The third argument is passed as an empty
            // string and the other six come from the fields in order. finish() then closes the
            // screen so its prefilled values stay in step with what was saved.
            if (result == 0) {
                //تخزين بيانات التواصل
                UserSession.saveNetwork(facebookInput.getText().toString(),twitterInput.getText().toString(),"",instagramInput.getText().toString(),snapchatInput.getText().toString(),whatsappInput.getText().toString(),telegramInput.getText().toString());
                showMessage(getString(R.string.save_successful));
                finish();
            } else if (result == 1) {
                showMessage(getString(R.string.The_email_you_entered_is_in_another_account));
            } else if (result == 2) {
                // Code 2 shows the same failure text as other errors, then also calls
                // DialogUtils.handleInvalidKey.
                showMessage(getString(R.string.connection_filed));
                DialogUtils.handleInvalidKey(NetworkActivity.this);
            } else {
                showMessage(getString(R.string.connection_filed));
            }
        } catch (Exception e) {
            // A parse failure, a missing key or any exception in the branches above lands here and
            // shows the connection-failed message.
            e.printStackTrace();
            showMessage(getString(R.string.connection_filed));
        }
    }
    //إرسال الربط
    private void sendUpdate() {
        try {
            //عرض رسالة الانتظار
            ProgressDialog loading = ProgressDialog.show(NetworkActivity.this, "", getString(R.string.loading), false, false);

            // 1 = POST
            q<String> request = new NetworkUpdateRequest(NetworkActivity.this, 1
                    , UserSession.getBaseUrl() + "Users/UpdateNetwork?", (s.b_2<String>) response -> {
                handleResponse(response);
                loading.dismiss();
            }, error -> {
                // On error the dialog is closed and a retry dialog is offered. Its positive button
                // calls sendUpdate again, which builds a new request and a new progress dialog.
                try {
                    loading.dismiss();
                    DialogUtils.buildRetryDialog(NetworkActivity.this)
                            .setPositiveButton(R.string.connect, (dialog, which) -> sendUpdate())
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // The queue is created on the first send and reused for later sends and retries.
            if (requestQueue == null)
                requestQueue = o.a(NetworkActivity.this);

            //تحديد زمن الاتصال الأقصى بعشرين ثانية وإعادة اتصال واحد
            request.a(new f_2(20000, 1, 1f));
            //الارسال للخادم
            requestQueue.a(request);

        } catch (Exception error) {
            error.printStackTrace();
        }

    }

    //فتح فيسبوك
    public void GoFacebook(View view) {
        try {

            // An empty field shows the no-data message and moves focus back to the field. Each Go*
            // handler starts with this same check.
            if(facebookInput.getText().toString().equals("")) {
                showMessage(getString(R.string.there_is_no_data));
                facebookInput.requestFocus();
                return;
            }

            try {
                getPackageManager().getPackageInfo("com.facebook.katana", 0);
                Intent myFbIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + facebookInput.getText().toString()));
                startActivity(Intent.createChooser(myFbIntent, ""));

            } catch (Exception e) {
                Intent myFbIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/profile.php?id=" + facebookInput.getText().toString()));
                startActivity(Intent.createChooser(myFbIntent, ""));
            }
        } catch (Exception error) {
            // This is reached only if starting an activity fails, including in the web fallback.
            showMessage(getString(R.string.hint_facebook));
            facebookInput.requestFocus();
        }
    }

    //فتح إنستغرام
    public void GoInstagram(View view) {
        try {
            if(instagramInput.getText().toString().equals("")) {
                showMessage(getString(R.string.there_is_no_data));
                instagramInput.requestFocus();
                return;
            }
            Uri uri = Uri.parse("http://instagram.com/_u/" + instagramInput.getText().toString());
            Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
            // Pinning the package limits the "_u" link to that app. When no activity matches,
            // ActivityNotFoundException switches to the plain web profile link without "_u".
            likeIng.setPackage("com.instagram.android");
            try {
                startActivity(Intent.createChooser(Intent.createChooser(likeIng, ""), ""));
            } catch (ActivityNotFoundException e) {
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse( "http://instagram.com/" + instagramInput.getText().toString())), ""));
            }
        } catch (Exception error) {
            showMessage(getString(R.string.Account_data_must_be_entered_correctly));
            instagramInput.requestFocus();
        }

    }

    //فتح سناب شات
    public void GoSnapchat(View view) {
        try {
            if(snapchatInput.getText().toString().equals("")) {
                snapchatInput.requestFocus();
                showMessage(getString(R.string.there_is_no_data));
                return;
            }
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("https://snapchat.com/add/" + snapchatInput.getText().toString())), ""));
        } catch (Exception error) {
            showMessage(getString(R.string.Account_data_must_be_entered_correctly));
            snapchatInput.requestFocus();
        }

    }

    //فتح تليجرام
    public void GoTelegram(View view) {
        try {
            if(telegramInput.getText().toString().equals("")) {
                showMessage(getString(R.string.there_is_no_data));
                telegramInput.requestFocus();
                return;
            }
            // As with Snapchat, the handle goes straight into a t.me link.
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("http://t.me/" + telegramInput.getText().toString())), ""));
        } catch (Exception error) {
            showMessage(getString(R.string.Account_data_must_be_entered_correctly));
            telegramInput.requestFocus();
        }
    }

    //فتح تويتر
    public void GoTwitter (View view) {
        try {
            if(twitterInput.getText().toString().equals("")) {
                showMessage(getString(R.string.there_is_no_data));
                twitterInput.requestFocus();
                return;
            }
            //تحديد حالة تفعيل تويتر عبر النظام
            ApplicationInfo twitterAppInfo = getPackageManager().getPackageInfo("com.twitter.android", 0).applicationInfo;
            //عند كون التطبيق مفعل
            if(twitterAppInfo.enabled)
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse( "twitter://user?user_id=" + twitterInput.getText().toString())),""));

            else //عند كون التطبيق مغلق
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + twitterInput.getText().toString())),""));

        } catch (Exception error) {
            showMessage(getString(R.string.Hint_twitter));
            twitterInput.requestFocus();
        }

    }

    //فتح الواتساب
    public void GoWhatsApp (View view) {
        try {
            if(whatsappInput.getText().toString().equals("")) {
                showMessage(getString(R.string.there_is_no_data));
                whatsappInput.requestFocus();
                return;
            }
            Uri uri = Uri.parse("smsto:" + whatsappInput.getText().toString());
            Intent i = new Intent(Intent.ACTION_SENDTO, uri);
            i.setPackage("com.whatsapp");
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + whatsappInput.getText().toString())),""));
        } catch (Exception error) {
            showMessage(getString(R.string.Hint_whatsapp));
            whatsappInput.requestFocus();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // super.onCreate runs outside the try, so base setup happens even if a layout step below
        // throws and is only logged.
        super.onCreate(savedInstanceState);
        try {

            setContentView(R.layout.activity_network);
            setTitle(R.string.social_communication);
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            //تعيين واجهة الإدخال
            facebookInput = findViewById(R.id.txt_facebook);
            twitterInput = findViewById(R.id.txt_twitter);
            instagramInput = findViewById(R.id.txt_instagram);
            snapchatInput = findViewById(R.id.txt_snapchat);
            whatsappInput = findViewById(R.id.txt_whatsapp);
            telegramInput = findViewById(R.id.txt_telegram);

            //وضع بيانات الوصول
            facebookInput.setText(UserSession.getFacebook());
            twitterInput.setText(UserSession.getTwitter());
            instagramInput.setText(UserSession.getInstagram());
            snapchatInput.setText(UserSession.getSnapchat());
            whatsappInput.setText(UserSession.getWhatsapp());
            telegramInput.setText(UserSession.getTelegram());

            //تهيئة الواجهة الرئيسية
            DialogUtils.setupMainLayout(NetworkActivity.this,(LinearLayout) findViewById(R.id.main),true,true);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //رفع قائمة الإرسال
        getMenuInflater().inflate(R.menu.main_send, menu);
        // Returning true makes the inflated send item appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // تحديد الأيقونة التي تم الضغط عليها
        int id = item.getItemId();

        switch (id)
        {
            case R.id.action_send:
                //إرسال النموذج للخادم
                if(NetworkUtils.isConnected(NetworkActivity.this))
                    sendUpdate();

                return true;

            case android.R.id.home: //عند الضغط على أيقونة الرجوع
                // Going back closes the screen without sending, so unsaved edits are dropped.
                finish();
                return true;

        }
        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
