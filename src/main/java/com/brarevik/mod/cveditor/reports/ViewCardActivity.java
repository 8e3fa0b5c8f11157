/*
 * Shows one person's details on fourteen business card templates in a swipeable pager and saves
 * the visible card area as a PNG image. The details come from saved preferences when the type
 * extra is 1; any other type reads the Users and UserDetails rows for the id extra. The inner
 * adapter reads the activity's typeface, font colour and background colour each time it inflates a
 * page. For that reason, every font or colour change calls setupPager, which builds a new adapter
 * and reopens it at currentPage. onCreate must set the container, font preview and typeface before
 * loadCards runs, because loadCards sets the default colours and then builds the first pager.
 */
package com.brarevik.mod.cveditor.reports;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.browsers.ImageActivity;
import com.brarevik.mod.cveditor.cv2.UserDatabase;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.utils.BitmapUtils;
import com.brarevik.mod.cveditor.utils.DialogUtils;
import com.brarevik.mod.cveditor.reports.model.BusinessCard;
import com.brarevik.mod.cveditor.views.CircleIndicator;

import d.b.a.b_2;
import d.b.b.a.d_2;
import d.b.h.c.r;
import d.b.h.e.l;
import d.b.h.n.c_2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ViewCardActivity extends BaseActivity {
    /**
     * cardType 1 selects the preferences source; any other value selects the database lookup.
     * userId is the row id used by that lookup.
     */
    private int cardType = 1, userId = 0;
    /**
     * Page index that setupPager reopens at whenever the pager is rebuilt. It starts at the first
     * card.
     */
    int currentPage = 0;
    /**
     * The fourteen card models built by loadCards. GoNext uses its size to find the last page.
     */
    ArrayList<BusinessCard> cards;
    private String userName = "";
    /**
     * The adapter applies this typeface to every text field it fills. onCreate and onFontClicked
     * replace it.
     */
    private Typeface typeface;
    private TextView fontPreview;
    private ViewPager viewPager;
    /**
     * Only cards numbered 11 to 14 use these colours. loadCards sets them to colorPrimary and
     * white, and the colour pickers change them later.
     */
    private int fontColor, backgroundColor;
    /**
     * The view that ViewBusinessCard renders to an image. It is assigned in onCreate only when the
     * intent carries extras.
     */
    private LinearLayout container;

    /**
     * Packs id, name and type under the keys onCreate reads back. Any exception from the launch is
     * printed and swallowed, so a failed start shows nothing to the user.
     */
    public static void start(Context context, int id, String userFullName, int type) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("id", id);
            bundle.putString("name", userFullName);
            bundle.putInt("type", type);
            context.startActivity(new Intent(context, ViewCardActivity.class).putExtras(bundle));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // returns the image from the pipeline's disk cache, or null if it isn't cached
    private Bitmap loadCardBitmap(String s) {
        // The request is the stored base URL with s appended. A failed lookup, or any exception
        // along the way, returns null, and loadCards passes that null on.
        try {
            c_2 request = c_2.a(AppPrefs.getImageBaseUrl() + s);
            d_2 cacheKey = r.a().c(request, this);
            if (l.f().h().c(cacheKey)) {
                try {
                    b_2 resource = (b_2) l.f().h().a(cacheKey);
                    // The cached entry is read back as a file and decoded.
                    // BitmapFactory.decodeFile returns null when the file cannot be decoded.
                    return BitmapFactory.decodeFile(resource.b().getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each call sets a new adapter, so pages are inflated again with the current typeface and
     * colours. The page-change listener is added only on the first call; adding it on every call
     * would stack duplicate listeners. The indicator is bound again each time so it follows the
     * new adapter.
     */
    private void setupPager(int position) {
        // This test must run before viewPager is assigned below, or it could never be true.
        boolean firstSetup = viewPager == null;
        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new CardPagerAdapter(cards));
        viewPager.setCurrentItem(position);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        if (firstSetup) {
            viewPager.a(new CardPageChangeListener(this));
        }
        CircleIndicator circleIndicator = findViewById(R.id.indicator_custom);
        circleIndicator.setViewPager(viewPager);
    }

    /**
     * Gathers the user's details from one of two sources, then builds fourteen cards that share
     * the same data and differ only in number and layout. It sets the default colours and then
     * shows the pager. Any exception is printed, and the pager may stay unset.
     */
    private void loadCards() {
        try {
            // Empty strings are the defaults so the adapter's equals("") checks skip fields with
            // no data. The image stays null when none is found.
            String userPhone = "", userEmail = "", userJob = "", userAddress = "";
            byte[] userImage = null;
            if (cardType == 1) {// card data from saved preferences
                userId = AppPrefs.getUserId();
                userName = AppPrefs.getUserName();
                userPhone = AppPrefs.getPhone();
                userEmail = AppPrefs.getEmail();
                userAddress = AppPrefs.getAddress();
                userJob = AppPrefs.getMajorName();
                // The stored image path is fetched and turned into bytes, so both branches yield
                // the same byte-array form.
                userImage = BitmapUtils.bitmapToBytes(loadCardBitmap(AppPrefs.getImagePath()), this);
            } else {
                UserDatabase userDatabase = new UserDatabase(this);
                // userId here is the value from the id extra.
                Cursor cursor = userDatabase.query("select * from Users where id=" + userId);
                cursor.moveToFirst();
                // Only the first matching row is read. With no row, every field keeps its empty
                // default.
                if (cursor.getCount() > 0) {
                    userId = cursor.getInt(cursor.getColumnIndex("id"));
                    userName = cursor.getString(cursor.getColumnIndex("name"));
                    userPhone = cursor.getString(cursor.getColumnIndex("phone"));
                    userEmail = cursor.getString(cursor.getColumnIndex("email"));
                    userImage = cursor.getBlob(cursor.getColumnIndexOrThrow("img"));
                }
                cursor.close();
                // Uses the same userId, so the address and job come from the row that matches the
                // user.
                Cursor cursor2 = userDatabase.query("select * from UserDetails where id=" + userId);
                cursor2.moveToFirst();
                if (cursor2.getCount() > 0) {
                    userAddress = cursor2.getString(cursor2.getColumnIndex("address"));
                    userJob = cursor2.getString(cursor2.getColumnIndex("major_name"));
                }
                cursor2.close();
                // Closed only after both cursors are finished.
                userDatabase.close();
            }
            // A new list on each call, so loading again does not append duplicate cards.
            cards = new ArrayList<>();

            // The card number drives the adapter's rules: card 11 hides job and address, card 13
            // hides address, and cards 11 to 14 take the chosen colours. The layout id picks the
            // template.
            cards.add(new BusinessCard(1, userName, userJob, userPhone, userEmail, userAddress, userImage, R.layout.card01));
            cards.add(new BusinessCard(2, userName, userJob, userPhone, userEmail, userAddress, userImage, R.layout.card02));
            cards.add(new BusinessCard(3, userName, userJob, userPhone, userEmail, userAddress, userImage, R.layout.card03));
            cards.add(new BusinessCard(4, userName, userJob, userPhone, userEmail, userAddress, userImage, R.layout.card04));
            cards.add(new BusinessCard(5, userName, userJob, userPhone, userEmail, userAddress, userImage, R.layout.card05));
            cards.add(new BusinessCard(6, userName, userJob, userPhone, userEmail, userAddress, userImage, R.layout.card06));
            cards.add(new BusinessCard(7, userName, userJob, userPhone, userEmail, userAddress, userImage, R.layout.card07));
            cards.add(new BusinessCard(8, userName, userJob, userPhone, userEmail, userAddress, userImage, R.layout.card08));
            cards.add(new BusinessCard(9, userName, userJob, userPhone, userEmail, userAddress, userImage, R.layout.card09));
            cards.add(new BusinessCard(10, userName, userJob, userPhone, userEmail, userAddress, userImage, R.layout.card10));
            cards.add(new BusinessCard(11, userName, userJob, userPhone, userEmail, userAddress, userImage, R.layout.card11));
            cards.add(new BusinessCard(12, userName, userJob, userPhone, userEmail, userAddress, userImage, R.layout.card12));
            cards.add(new BusinessCard(13, userName, userJob, userPhone, userEmail, userAddress, userImage, R.layout.card13));
            cards.add(new BusinessCard(14, userName, userJob, userPhone, userEmail, userAddress, userImage, R.layout.card14));

            // Set before setupPager so the first pages of cards 11 to 14 get these defaults.
            fontColor = getResources().getColor(R.color.colorPrimary);
            backgroundColor = getResources().getColor(R.color.white);
            setupPager(currentPage);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes a View so it can act as a click handler. The picker's callback paints the swatch,
     * stores the colour and rebuilds the pager, so cards 11 to 14 redraw with the new background.
     */
    public void ChoseBackgroundColor(View v) {
        try {
            com.pes.androidmaterialcolorpickerdialog.d_2 dialog =
                    new com.pes.androidmaterialcolorpickerdialog.d_2(this, 32, 64, 96);
            dialog.a();
            dialog.show();
            dialog.a(color -> {
                findViewById(R.id.txt_background_color).setBackgroundColor(color);
                backgroundColor = color;
                setupPager(currentPage);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Same flow as the background picker, but the chosen colour becomes the text colour of the
     * five fields on cards 11 to 14.
     */
    public void ChoseFontColor(View v) {
        try {
            com.pes.androidmaterialcolorpickerdialog.d_2 dialog =
                    new com.pes.androidmaterialcolorpickerdialog.d_2(this, 32, 64, 96);
            dialog.a();
            dialog.show();
            dialog.a(color -> {
                findViewById(R.id.txt_font_color).setBackgroundColor(color);
                fontColor = color;
                setupPager(currentPage);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps one page back and does nothing on page 0.
     */
    public void GoBack(View v) {
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    /**
     * With fourteen cards the last index is 13, so pressing at page 13 does nothing.
     */
    public void GoNext(View v) {
        if (viewPager.getCurrentItem() != cards.size() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    /**
     * Renders the container through its drawing cache into a bitmap and writes it as a PNG under
     * the external storage folder CVS/Card. It then opens ImageActivity. The name is built as
     * userName, a dash, the current millisecond count and ".png", for example "name-<millis>.png".
     */
    public void ViewBusinessCard(View v) {
        try {
            boolean success = true;
            // render the card container into a bitmap
            container.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            container.setDrawingCacheEnabled(true);
            container.buildDrawingCache();
            Bitmap screenShot = container.getDrawingCache();

            // file name from the user's name and the current time
            String savedFileName = userName + "-" + System.currentTimeMillis() + ".png";
            File file = null;
            // create the CVS/Card folder if it doesn't exist
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File dir = new File(
                        Environment.getExternalStorageDirectory()
                                + "/CVS");
                // mkdir creates one level only, so CVS must exist before CVS/Card can be made.
                if (!dir.exists())
                    dir.mkdir();
                file = new File(
                        Environment.getExternalStorageDirectory()
                                + "/CVS/Card");
                // Fails only when the Card folder is missing and cannot be created.
                if (!file.exists() && !file.mkdir())
                    success = false;
            } else {
                success = false;
            }
            if (success) {
                FileOutputStream out = new FileOutputStream(file + "/"
                        + savedFileName);

                // PNG is lossless, so Bitmap.compress ignores the quality value of 10.
                screenShot.compress(Bitmap.CompressFormat.PNG, 10, out);

                out.close();
                // Only the bare file name is passed under "url", not the folder path.
                startActivity(new Intent(this, ImageActivity.class).putExtra("url", savedFileName));
            } else {
                // Shown when storage is not mounted or the folder cannot be made.
                Toast.makeText(this, R.string.Error_canot_catch_this_file, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_view_card);
            setTitle(R.string.business_card);
            if (s() != null) {
                s().d(true);
            }

            if (getIntent().getExtras() != null) {
                Bundle bundle = getIntent().getExtras();
                // A missing key makes getInt return 0. A missing "type" therefore gives 0, which
                // loadCards treats as the database source.
                userId = bundle != null ? bundle.getInt("id") : 0;
                // A missing "name" leaves this null. The preferences source always overwrites it,
                // but the database source overwrites it only when a row is found.
                userName = bundle != null ? bundle.getString("name") : null;
                cardType = bundle != null ? bundle.getInt("type") : 1;
                container = findViewById(R.id.container);
                // Must be set before loadCards, because the adapter applies it while inflating the
                // first pages.
                typeface = Typeface.createFromAsset(getAssets(), "fonts/nat.ttf");
                fontPreview = findViewById(R.id.font0);
                fontPreview.setTypeface(typeface);

                // The editing panel starts hidden.
                findViewById(R.id.linear_edit).setVisibility(View.GONE);

                loadCards();
                // On M and later, a nonzero result from either check requests both storage
                // permissions with request code 333. Otherwise DialogUtils.setupLayout runs at
                // once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if ((b.g.a.a_2.a(this,
                            "android.permission.WRITE_EXTERNAL_STORAGE") != 0) || (b.g.a.a_2.a(this,
                            "android.permission.READ_EXTERNAL_STORAGE") != 0)) {
                        requestPermissions(
                                new String[]{
                                        "android.permission.WRITE_EXTERNAL_STORAGE",
                                        "android.permission.READ_EXTERNAL_STORAGE"},
                                333);
                    } else {
                        DialogUtils.setupLayout(this, findViewById(R.id.main), true,
                                true);
                    }
                } else {
                    DialogUtils.setupLayout(this, findViewById(R.id.main), true, true);
                }

            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps the clicked view's id to a font asset. font2, font3 and font4 have their own fonts, and
     * any other id, font0 included, gets nat.ttf. The font preview is updated and the pager
     * rebuilt so every card uses the new face.
     */
    public void onFontClicked(View v) {
        try {
            String path = "fonts/nat.ttf";
            switch (v.getId()) {
                case R.id.font2:
                    path = "fonts/arial.ttf";
                    break;
                case R.id.font3:
                    path = "fonts/tahomabd.ttf";
                    break;
                case R.id.font4:
                    path = "fonts/calibrib.ttf";
                    break;
                default:
                    break;
            }

            typeface = Typeface.createFromAsset(getAssets(), path);
            fontPreview.setTypeface(typeface);

            setupPager(currentPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean u() {
        finish();
        return true;
    }

    // adapter for pager
    class CardPagerAdapter extends PagerAdapter {
        /**
         * The adapter keeps its own reference to the list it is given. As an inner class, it reads
         * the activity's typeface and colours each time it inflates a page.
         */
        ArrayList<BusinessCard> cards;

        CardPagerAdapter(ArrayList<BusinessCard> newCards) {
            super();

            cards = newCards;
        }

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the view doubles as its key object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each text field is filled only when its value is non-empty. For example, card 11
            // with job "Editor" still leaves its job view untouched. Image and colour errors are
            // caught in their own blocks, so the page is still added when they fail.
            BusinessCard card = cards.get(position);
            View itemView = getLayoutInflater().inflate(card.layoutId, container,
                    false);
            try {

                if (!card.name.equals("")) {
                    ((TextView) itemView.findViewById(R.id.txt_name))
                            .setTypeface(typeface);
                    ((TextView) itemView.findViewById(R.id.txt_name))
                            .setText(card.name);
                }

                if (!card.job.equals("") && card.number != 11) {
                    ((TextView) itemView.findViewById(R.id.txt_job))
                            .setTypeface(typeface);
                    ((TextView) itemView.findViewById(R.id.txt_job)).setText(card.job);
                }

                if (!card.phone.equals("")) {
                    ((TextView) itemView.findViewById(R.id.txt_phone))
                            .setTypeface(typeface);
                    ((TextView) itemView.findViewById(R.id.txt_phone))
                            .setText(card.phone);
                }

                if (!card.email.equals("")) {
                    ((TextView) itemView.findViewById(R.id.txt_email))
                            .setTypeface(typeface);
                    ((TextView) itemView.findViewById(R.id.txt_email))
                            .setText(card.email);
                }

                if (!card.address.equals("") && card.number != 11 && card.number != 13) {
                    ((TextView) itemView.findViewById(R.id.txt_address))
                            .setTypeface(typeface);
                    ((TextView) itemView.findViewById(R.id.txt_address))
                            .setText(card.address);
                }
                try {
                    if (card.image != null)
                        ((ImageView) itemView.findViewById(R.id.image))
                                .setImageBitmap(BitmapUtils.bytesToBitmap(card.image, ViewCardActivity.this));
                } catch (Exception e) {
                }
                try {
                    // cards 11 to 14 use the chosen background and font colors
                    if (card.number >= 11 && card.number <= 14) {
                        // If one of these views is missing from a layout, the exception stops the
                        // remaining colour calls, but the page is still added.
                        itemView.findViewById(R.id.card).setBackgroundColor(backgroundColor);
                        ((TextView) itemView.findViewById(R.id.txt_name)).setTextColor(fontColor);
                        ((TextView) itemView.findViewById(R.id.txt_phone)).setTextColor(fontColor);
                        ((TextView) itemView.findViewById(R.id.txt_email)).setTextColor(fontColor);
                        ((TextView) itemView.findViewById(R.id.txt_job)).setTextColor(fontColor);
                        ((TextView) itemView.findViewById(R.id.txt_address)).setTextColor(fontColor);
                    }
                } catch (Exception e) {
                }

                // Added only after its fields are filled, so the page first shows with its final
                // content.
                container.addView(itemView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Every card layout's root must be a LinearLayout, or this cast throws.
            container.removeView((LinearLayout) object);
        }

    }

    /**
     * Pages moving left use the normal slide. The page on the right stays in place while it fades
     * and shrinks. For example, at position 0.5 the alpha is 0.5, translationX is minus half the
     * width and the scale is 0.75 + 0.25 × 0.5 = 0.875.
     */
    public class DepthPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);
            } else if (position <= 0) { // [-1,0]
                // Use the default slide transition when moving to the left page
                view.setAlpha(1);
                // Resets the values a page may keep from being on the right side, so it shows at
                // full size.
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);
            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                view.setAlpha(1 - position);
                // Counteract the default slide transition
                view.setTranslationX(pageWidth * -position);
                // Scale the page down (between 0.75 and 1)
                float scaleFactor = 0.75f + (1 - 0.75f) * (1 - Math.abs(position));
                // At position 1 this gives 0.75, and at position 0 it gives 1.
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }


}
