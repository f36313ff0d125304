/*
 * Main screen that lists stories by category, with pull-to-refresh, a drawer and ads. onCreate
 * sets up the toolbar actions, the list and the refresh layout, then posts a step that shows the
 * data DataHandler already holds or else starts a load. It registers with DataHandler, so
 * didCategoryLoaded fills the drawer and the "all" list when loading ends. Every load goes through
 * isPermissionGranted; on API 23 and up this may ask for permissions and leave the load to
 * onRequestPermissionsResult. The interstitial is rebuilt in each onResume and shown after a
 * refresh, a category choice, opening a story or a header click, but only once it has loaded.
 */
package com.lorrarix.storydaily;

import adapter.StoryListAdapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import drawer.BaseActivity;
import drawer.DataHandler;
import drawer.GlobalMenuView;
import drawer.NotificationCenter;

import util.ApplicationLoader;
import util.Utils;

public class MainActivity extends BaseActivity implements GlobalMenuView.OnHeaderClickListener, NotificationCenter {
    Toolbar mToolBar;
    RecyclerView recyclerView;
    StoryListAdapter listAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView tvHeader;

    /**
     * iad is null until this first runs, and the listeners that call iad.isLoaded rely on that.
     * Each resume replaces it with a freshly loading ad.
     */
    @Override
    protected void onResume() {        // AD mob
// Create an ad.
        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.full));
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        iad.loadAd(adRequest);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

// admob
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        mToolBar.inflateMenu(R.menu.main_menu);
        mToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.action_rateus) {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // Request code 125 has no handling, because onActivityResult only forwards to
                    // super.
                    startActivityForResult(goToMarket, 125);
                }
                else if (id == R.id.action_tellafriend) {
                    // Any exception while building or launching the share chooser is swallowed, so
                    // the menu tap then does nothing.
                    try {
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.putExtra(Intent.EXTRA_SUBJECT, "Daily Story App");
                        String sAux = "Read and Share Daily Story by Apps - https://play.google.com/store/apps/details?id=" + getPackageName();
                        i.putExtra(Intent.EXTRA_TEXT, sAux);
                        startActivity(Intent.createChooser(i, "Share Application"));
                    } catch (Exception e) {
                    }
                } else if (id == R.id.action_morebydeveloper) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=developerid"));
                    startActivity(browserIntent);
                }
                // Returning false reports the item as not consumed.
                return false;
            }
        });
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        setupRecyclerFeed();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A reload happens only when isPermissionGranted returns true. With no connection,
                // that method has already stopped the spinner. When it asks for permissions,
                // onRequestPermissionsResult stops the spinner or starts the load.
                if (isPermissionGranted()) {
                    DataHandler.clearData();
                    DataHandler.loadCategoryStory();
                }
                // The ad is shown on every refresh gesture, whether or not a reload started.
                if (iad.isLoaded()) {
                    iad.show();
                }
            }
        });

        // The same color is passed four times, so the spinner cycles through a single color.
        final int colorCode = getResources().getColor(R.color.primary_color);
//adding color scheme
        swipeRefreshLayout.setColorSchemeColors(colorCode, colorCode, colorCode, colorCode);
        // This is posted, so it runs after onCreate returns and after DataHandler.addListener
        // below. A load started here therefore reports back to this activity.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                // Categories already in DataHandler, for instance from the load SplashActivity
                // starts, are shown without a new network call. didCategoryLoaded also turns the
                // spinner off.
                if (DataHandler.mapCategory.size() > 0) {
                    didCategoryLoaded();
                } else if (isPermissionGranted()) {
                    DataHandler.clearData();
                    DataHandler.loadCategoryStory();
                }
            }
        });
        DataHandler.addListener(this);


    }

    private void setupRecyclerFeed() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // A grid with one column lays the rows out as a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(ApplicationLoader.applicationContext, 1);
        recyclerView.setLayoutManager(manager);
        listAdapter = new StoryListAdapter(this);
        recyclerView.setAdapter(listAdapter);
    }

    /**
     * The category must be a key of DataHandler.mapCategory. An unknown key gives a null list, and
     * addAll throws on it. Each call builds a fresh adapter.
     */
    public void setCategoryData(String category) {
        drawerLayout.closeDrawer(GravityCompat.START);
        listAdapter = new StoryListAdapter(this);
        recyclerView.setAdapter(listAdapter);
        if (listAdapter != null) {
            listAdapter.addAll(DataHandler.mapCategory.get(category));
            // Only the first character is uppercased, so "funny" becomes "Funny". An empty
            // category throws at charAt(0).
            tvHeader.setText("" + ("" + category.charAt(0)).toUpperCase() + category.subSequence(1, category.length()));
            if (iad.isLoaded()) {
                iad.show();
            }
        }
    }

    /**
     * The id and title go in as strings under "storyid" and "storyheading", the keys
     * StoryDetailActivity reads in onCreate. The ad is shown after the start request.
     */
    public void callDetailActivity(String id, String title) {
        Intent intent = new Intent(this, StoryDetailActivity.class);
        intent.putExtra("storyid", "" + id);
        intent.putExtra("storyheading", "" + title);
        startActivity(intent);
        if (iad.isLoaded()) {
            iad.show();
        }
    }

    @Override
    public void onGlobalMenuHeaderClick(View v) {
        drawerLayout.closeDrawer(GravityCompat.START);
        if (iad.isLoaded()) {
            iad.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the DataHandler.addListener call in onCreate.
        DataHandler.removeListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This request code is matched in onRequestPermissionsResult. The other activities use the
     * same value 99 but each one handles its own requests.
     */
    public static final int MY_PERMISSIONS_REQUEST = 99;

    /**
     * Returns true only when both network permissions are held (always so below API 23) and
     * Utils.isInternetConnected reports a connection. If a permission is missing, it asks for both
     * and returns false, leaving the load to onRequestPermissionsResult. With no connection, it
     * stops the spinner and shows a toast.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.M)
    private boolean isPermissionGranted() {
        boolean isPremissionGranted = false;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                    (ApplicationLoader.applicationContext.checkSelfPermission(Manifest.permission.INTERNET)
                            != PackageManager.PERMISSION_GRANTED || ApplicationLoader.applicationContext.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.INTERNET,
                                Manifest.permission.ACCESS_NETWORK_STATE},
                        MY_PERMISSIONS_REQUEST);
            } else {
                if (Utils.isInternetConnected()) {
                    isPremissionGranted = true;
                } else {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    Toast.makeText(ApplicationLoader.applicationContext, "Please Connect to Internet...", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (Utils.isInternetConnected()) {
                isPremissionGranted = true;
            } else {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                Toast.makeText(ApplicationLoader.applicationContext, "Please Connect to Internet...", Toast.LENGTH_SHORT).show();

            }
        }

        return isPremissionGranted;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only the first result is checked, which is INTERNET, the first permission requested.
            // A grant loads only if connected, without going back through isPermissionGranted.
            case MY_PERMISSIONS_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// permission was granted
                    if (Utils.isInternetConnected()) {
                        DataHandler.clearData();
                        DataHandler.loadCategoryStory();
                    } else {
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        Toast.makeText(ApplicationLoader.applicationContext, "Please Connect to Internet...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    Toast.makeText(this, "Permission not Granted...", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * DataHandler calls this when the categories are ready. It stops the spinner, refreshes the
     * drawer, then shows the "all" list. Any exception, such as a missing "all" list, is swallowed
     * and leaves the current list as it is.
     */
    @Override
    public void didCategoryLoaded() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        setDrawerAdapterData();
        try {
            if (listAdapter != null) {
                listAdapter.addAll(DataHandler.mapCategory.get("all"));
                tvHeader.setText("All");
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Assigned in onResume and read by every ad-showing handler in this class.
     */
    private InterstitialAd iad;
}
