/*
 * Builds a two-tab chats screen. onCreate creates a TabLayout and a ViewPager filled by
 * ChatsPagerAdapter. The pager and the tabs are connected in both directions: the pager through
 * TabLayoutOnPageChangeListener and the tabs through a TabSelectListener that is given the pager.
 * The options menu opens NotificationActivity, and the home item behaves like Back.
 */
package com.brarevik.mod.cveditor.chats;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.utils.DialogUtils;
import com.brarevik.mod.cveditor.setting.NotificationActivity;
import com.google.android.material.tabs.TabLayout;

public class ChatsActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every setup step shares this one try. If any step throws, the exception is printed and
        // the remaining steps are skipped, leaving the activity open with whatever was already set
        // up.
        try {
            setContentView(R.layout.activity_chats);
            setTitle(R.string.chats);

            // The result of s() is only used when it is not null; it is fetched again for the
            // call.
            if (s() != null)
                s().d(true);

            TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

            // Tabs take positions in the order they are built here, and
            // TabLayoutOnPageChangeListener maps pager page positions to those same tab positions.
            TabLayout.Tab tab = tabLayout.newTab();
            tab.c(R.string.my_chats);
            tabLayout.a(tab);

            tab = tabLayout.newTab();
            tab.c(R.string.chat_room);
            tabLayout.a(tab);

            // GRAVITY_FILL stretches the tabs across the full width of the TabLayout.
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            final ChatsPagerAdapter adapter = new ChatsPagerAdapter(this, m());
            ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
            viewPager.setAdapter(adapter);
            // The limit is adapter.a() minus one when adapter.a() is above 1, otherwise 1. For
            // example, 2 gives 1, 5 gives 4, and 0 or 1 give 1, since ViewPager does not go below
            // a limit of 1.
            viewPager.setOffscreenPageLimit(adapter.a() > 1 ? adapter.a() - 1 : 1);
            viewPager.a(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

            tabLayout.a(new TabSelectListener(this, viewPager));

            DialogUtils.setupLayout(this, (LinearLayout) findViewById(R.id.main), true, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        // Returning true lets the inflated menu_setting items show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only action_settings and the home item are handled here; any other id goes to the
        // superclass.
        switch (id) {
            case R.id.action_settings:
                startActivity(new Intent(this, NotificationActivity.class));
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
