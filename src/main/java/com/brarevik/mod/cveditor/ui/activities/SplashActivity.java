/*
 * Shows a four-page onboarding pager and, on request, opens MainActivity. The page order and
 * navigation direction depend on the stored app language. For "ar" the pages are added in reverse,
 * and the pager starts on the last index, so the logical first page is at the end. The page-change
 * listener and GoNext both read the shared splashList and pager fields, so viewSplashScreens must
 * run before either is used. getStart records that onboarding was shown before leaving.
 */
package com.brarevik.mod.cveditor.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.core.views.CircleIndicator;
import com.brarevik.mod.cveditor.data.models.Splash;

import java.util.ArrayList;

public class SplashActivity extends BaseActivity {
    private ViewPager pager;
    /**
     * Shared by the adapter, the page listener and GoNext; the adapter keeps this same list
     * instance.
     */
    private ArrayList<Splash> splashList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception, including one from super.onCreate, is only printed, and the activity
        // continues with whatever views were set up.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_splash);
            viewSplashScreens();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void viewSplashScreens() {
        try {
            pager = (ViewPager) findViewById(R.id.pager);
            splashList = new ArrayList<>();
            // In Arabic the list holds pages 4, 3, 2, 1, so index 0 is the final logical page and
            // index 3 is the greeting.
            if (sp.getAppLanguage().equals("ar")) {
                splashList.add(new Splash(getString(R.string.onBoarding41), getString(R.string.onBoarding42), R.drawable.ic_on_boarding_post_24dp));
                splashList.add(new Splash(getString(R.string.onBoarding31), getString(R.string.onBoarding32), R.drawable.ic_on_boarding_resume_24dp));
                splashList.add(new Splash(getString(R.string.onBoarding21), getString(R.string.onBoarding22), R.drawable.ic_on_boarding_cv2_24dp));
                splashList.add(new Splash(getString(R.string.onBoarding11), getString(R.string.onBoarding12), R.drawable.ic_on_boarding_greeting_24dp));
            } else {
                splashList.add(new Splash(getString(R.string.onBoarding11), getString(R.string.onBoarding12), R.drawable.ic_on_boarding_greeting_24dp));
                splashList.add(new Splash(getString(R.string.onBoarding21), getString(R.string.onBoarding22), R.drawable.ic_on_boarding_cv2_24dp));
                splashList.add(new Splash(getString(R.string.onBoarding31), getString(R.string.onBoarding32), R.drawable.ic_on_boarding_resume_24dp));
                splashList.add(new Splash(getString(R.string.onBoarding41), getString(R.string.onBoarding42), R.drawable.ic_on_boarding_post_24dp));
            }

            SplashPagerAdapter adapter = new SplashPagerAdapter(splashList);
            pager.setAdapter(adapter);
            // Passing true draws pages in reverse order, so the page at the right is drawn on top
            // during the zoom-out transition.
            pager.setPageTransformer(true, new ZoomOutPageTransformer());
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                // Hides the view with id fab on the final logical page. With four pages that is
                // index 0 in Arabic and index 3 otherwise.
                @Override
                public void onPageSelected(int position) {
                    //Inverse Arabic
                    if (sp.getAppLanguage().equals("ar"))
                        findViewById(R.id.fab).setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
                    else
                        findViewById(R.id.fab).setVisibility(position == splashList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Bound after setAdapter so the indicator can read the page count from the pager.
            CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator_custom);
            indicator.setViewPager(pager);
            // In Arabic the pager starts at index 3, the greeting page; setting the item is posted
            // to run 10 ms later instead of directly.
            if (sp.getAppLanguage().equals("ar"))
                pager.postDelayed(() -> pager.setCurrentItem(splashList.size() - 1), 10);
            else
                pager.setCurrentItem(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves one logical step forward and does nothing on the final page. For example, in English
     * at index 3 nothing happens, and in Arabic index 2 becomes 1.
     */
    public void GoNext(View view) {
        if (sp.getAppLanguage().equals("ar")) {
            if (pager.getCurrentItem() != 0)
                pager.setCurrentItem(pager.getCurrentItem() - 1);
        } else {
            if (pager.getCurrentItem() != splashList.size() - 1)
                pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    /**
     * Saves the flag first, then starts MainActivity with a fade and finishes, so Back does not
     * return to onboarding.
     */
    public void getStart(View view) {
        try {
            sp.saveIsShowOnBoarding(true);
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates one row_list_splash_screen view per list entry and adds it to the pager container.
     */
    class SplashPagerAdapter extends PagerAdapter {
        ArrayList<Splash> splashList;

        SplashPagerAdapter(ArrayList<Splash> splashList) {
            this.splashList = splashList;
        }

        @Override
        public int getCount() {
            return splashList.size();
        }

        /**
         * The returned object is the page view itself, which is why isViewFromObject can compare
         * by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            View view = null;
            try {
                view = getLayoutInflater().inflate(R.layout.row_list_splash_screen, collection, false);
                Splash splash = splashList.get(position);

                ImageView image = (ImageView) view.findViewById(R.id.image);
                image.setImageResource(splash.img);

                TextView txt1 = (TextView) view.findViewById(R.id.txt1);
                txt1.setText(splash.title);

                TextView txt2 = (TextView) view.findViewById(R.id.txt2);
                txt2.setText(splash.txt);
            } catch (Exception e) {
                e.printStackTrace();
                return collection;
            }

            collection.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Removes the view that instantiateItem added; the object is cast to LinearLayout
            // before removal.
            container.removeView((LinearLayout) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Shrinks and fades pages as they move away from the center, using the ViewPager position
     * convention: 0 is centered, -1 is one page left and 1 is one page right.
     */
    public static class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            // Pages more than one width away are made fully transparent and are not scaled.
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0f);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // The margins are half the size lost by scaling. At position 0.1 the scale is
                // max(0.85, 0.9) = 0.9, so each margin is 5% of the page height or width.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                // Shifts the shrunken page back toward the center so neighbours stay close: left
                // pages move right and right pages move left.
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                // The alpha maps scale 0.85..1 linearly onto 0.5..1. At scale 0.9, alpha = 0.5 +
                // (0.05 / 0.15) * 0.5 ≈ 0.667.
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) /
                        (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0f);
            }
        }
    }
}
