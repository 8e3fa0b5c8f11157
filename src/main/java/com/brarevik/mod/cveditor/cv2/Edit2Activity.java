/*
 * Hosts the tabbed editor for one CV chosen by the caller. onCreate reads the CV id and name from
 * the launching intent's extras and uses the name as the title. It then attaches a CvPagerAdapter
 * and a CvPageChangeListener to the ViewPager and relabels the resulting tabs. The stored id and
 * name are later handed to the card and resume viewers from the options menu, so those actions
 * depend on onCreate having found extras. The static hideKeyboard helper works on any activity and
 * does not touch this class's state.
 */
package com.brarevik.mod.cveditor.cv2;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.utils.DialogUtils;
import com.brarevik.mod.cveditor.reports.ViewCVActivity;
import com.brarevik.mod.cveditor.reports.ViewCardActivity;
import com.google.android.material.tabs.TabLayout;

public class Edit2Activity extends BaseActivity {

    int cvId;
    Activity activity;
    String cvName;

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit2);

        setTitle(R.string.edit);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Any exception raised while building the pager or tabs is only printed, so the activity
        // stays open with whatever was set up before the failure.
        try {
            Bundle bundle = getIntent().getExtras();
            // Without extras there is no CV to edit, so the activity finishes at once and cvId and
            // cvName keep their defaults.
            if (bundle != null) {
                cvId = bundle.getInt("CV_id");
                cvName = bundle.getString("name");
                setTitle(cvName);
                ViewPager viewPager = findViewById(R.id.pager);
                CvPagerAdapter fragmentPagerAdapter = new CvPagerAdapter(this, getSupportFragmentManager());
                activity = this;
                // Existing children are cleared before the adapter is attached, so the pager is
                // filled only from the new adapter.
                viewPager.removeAllViews();
                viewPager.setAdapter(fragmentPagerAdapter);
                viewPager.addOnPageChangeListener(new CvPageChangeListener(this));
                TabLayout tabLayout = findViewById(R.id.tabs);
                // setupWithViewPager creates one tab per adapter page using the adapter's titles.
                // The calls below then replace those labels by position 0 through 7, so the labels
                // match the pages only while the adapter keeps this page order.
                tabLayout.setupWithViewPager(viewPager);
                TabLayout.Tab tab;

                tab = tabLayout.getTabAt(0);
                tab.setText(getString(R.string.personal_information));

                tab = tabLayout.getTabAt(1);
                tab.setText(getString(R.string.qualifications));

                tab = tabLayout.getTabAt(2);
                tab.setText(getString(R.string.training_courses));

                tab = tabLayout.getTabAt(3);
                tab.setText(getString(R.string.Experience));

                tab = tabLayout.getTabAt(4);
                tab.setText(getString(R.string.languages));

                tab = tabLayout.getTabAt(5);
                tab.setText(getString(R.string.personal_skills));

                tab = tabLayout.getTabAt(6);
                tab.setText(getString(R.string.hobbies));

                tab = tabLayout.getTabAt(7);
                tab.setText(getString(R.string.Picture));

                DialogUtils.setupLayout(this, (LinearLayout) findViewById(R.id.main), true, true);

            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_profile, menu);
        // The shared profile menu is reused here, with its edit entry removed.
        menu.removeItem(R.id.action_edit);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow simply closes this screen and returns to whatever started it.
            case android.R.id.home: {
                finish();
            }
            return true;

            case R.id.action_card: {
                // The card and resume viewers are opened for the same CV, using the id and name
                // read in onCreate and the constant 2.
                ViewCardActivity.start(this, cvId, cvName, 2);
            }
            return true;

            case R.id.action_resume: {
                ViewCVActivity.start(this, cvId, cvName, 2);
                return true;
            }

            default:
                break;
        }
        // Items not handled above go to the base class.
        return super.onOptionsItemSelected(item);
    }
}
