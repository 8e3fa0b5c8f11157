/*
 * Shows the search filters screen: a swipeable pager of filter pages from FilterPagerAdapter,
 * linked to a tab strip, with an up arrow in the action bar. Both the up arrow and the send menu
 * action close the screen.
 */
package com.brarevik.mod.cveditor.user.filter;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.google.android.material.tabs.TabLayout;

public class SearchFilterActivity extends BaseActivity {
    ViewPager pager;
    TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_filter);

        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            setTitle(getString(R.string.search_filters));

            // Any failure while wiring the pager and tabs is caught and printed, so the screen can
            // open without its pages.
            pager = (ViewPager) findViewById(R.id.pager);
            tabs = (TabLayout) findViewById(R.id.tabs);
            FilterPagerAdapter adapter = new FilterPagerAdapter(this, getSupportFragmentManager());
            pager.setAdapter(adapter);
            tabs.setupWithViewPager(pager);
            // setupWithViewPager creates the tabs from the adapter's pages, so the first tab's
            // title is replaced only after that call. If the adapter has no pages, getTabAt(0) is
            // null, and the catch absorbs the resulting exception.
            tabs.getTabAt(0).setText(getString(R.string.location));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_send, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // The send action finishes the screen in the same way as the up arrow.
            case R.id.action_send:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
