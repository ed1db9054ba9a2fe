/*
 * Builds a tab pager and listens for request-status broadcasts. The pager's adapter maps each tab
 * position to a new fragment and takes its count and titles from TAB_TITLES. The receiver is built
 * in onCreate, registered in onResume and unregistered in onPause. So a new-request broadcast
 * opens the bottom sheet only while this screen is in the foreground, and other broadcast types
 * are ignored. Menu items start other activities; WebViewActivity gets an Indicator extra of 1 or
 * 2.
 */
package com.brivoto.octopusdriver.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.brivoto.octopusdriver.R;
import com.brivoto.octopusdriver.fragments.DriverCurrentTripsFragment;
import com.brivoto.octopusdriver.fragments.DriversTripHistoryFragment;
import com.brivoto.octopusdriver.fragments.InstantRequestBottomSheetFragment;
import com.brivoto.octopusdriver.fragments.MonthlyEarningsFragment;
import com.brivoto.octopusdriver.fragments.NewJobRequestFragment;
import com.brivoto.octopusdriver.fragments.OnGoingJobsFragment;
import com.brivoto.octopusdriver.fragments.ProfileFragment;
import com.brivoto.octopusdriver.fragments.WalletFragment;
import com.brivoto.octopusdriver.services.MyPubnub;

/**
 * The driver's main screen: one tab per part of the work, and a menu for the screens that open
 * on top. A new order request that arrives in real time is shown in a bottom sheet.
 */
public class HomeScreenActivity extends AppCompatActivity {

    /**
     * Seven titles. getCount returns this length, so the pager has positions 0 to 6, and
     * getPageTitle indexes this array by position. Adding a tab needs both a title here and a case
     * in getItem.
     */
    private static final String[] TAB_TITLES = {"Current Trip", "New Jobs", "History", "Earnings", "Monthly", "Wallet", "Refer"};

    private IntentFilter filter;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        ViewPager viewPager = findViewById(R.id.viewPager);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions 0 to 5 each have their own case; position 6, titled "Refer", falls to
                // the default and gets OnGoingJobsFragment. FragmentPagerAdapter calls this only
                // when the fragment manager does not already hold the fragment for that position.
                switch (position) {
                    case 0:
                        return new DriverCurrentTripsFragment();
                    case 1:
                        return new NewJobRequestFragment();
                    case 2:
                        return new DriversTripHistoryFragment();
                    case 3:
                        return new ProfileFragment();
                    case 4:
                        return new MonthlyEarningsFragment();
                    case 5:
                        return new WalletFragment();
                    default:
                        return new OnGoingJobsFragment();
                }
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLES[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);

        // The returned object is not kept here.
        MyPubnub.getInstance(this);
        filter = new IntentFilter("com.brivoto.octopusdriver.requeststatus");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing "type" extra reads as 0. Only MyPubnub.TYPE_NEW_REQUEST shows the
                // sheet, and its "Data" string is passed on unchanged as the fragment's argument.
                if (intent.getIntExtra("type", 0) == MyPubnub.TYPE_NEW_REQUEST) {
                    showNewRequest(intent.getStringExtra("Data"));
                }
            }
        };
    }

    private void showNewRequest(String data) {
        InstantRequestBottomSheetFragment bottomSheetFragment = new InstantRequestBottomSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Data", data);
        bottomSheetFragment.setArguments(bundle);
        bottomSheetFragment.show(getSupportFragmentManager(), "InstantRequest");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause, so the receiver has only one registration at a time.
        // unregisterReceiver throws if the receiver is not registered, so the two calls must stay
        // matched.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home_screen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_instant_requests:
                startActivity(new Intent(this, NewInstantRequestActivity.class));
                return true;
            case R.id.action_wallet:
                startActivity(new Intent(this, WalletActivity.class));
                return true;
            case R.id.action_privacy:
                // The Indicator extra tells WebViewActivity which page is meant: 1 for the privacy
                // item, 2 for the terms item.
                startActivity(new Intent(this, WebViewActivity.class).putExtra("Indicator", 1));
                return true;
            case R.id.action_terms:
                startActivity(new Intent(this, WebViewActivity.class).putExtra("Indicator", 2));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
