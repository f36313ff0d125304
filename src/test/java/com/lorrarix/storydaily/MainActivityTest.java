/*
 * Drives MainActivity in Robolectric against the story service that the Phone rule starts,
 * checking the splash hand-off, the story list, pull-to-refresh, the category drawer, the toolbar
 * links and the two failure paths. Loading runs off the main thread and reaches the views through
 * the main looper, so most tests poll with Phone.waitUntil, which runs that looper in short steps,
 * instead of asserting at once. Drawer and menu views are found by child position, so those
 * positions follow the layout: the content first, then the menu that BaseActivity adds.
 */
package com.lorrarix.storydaily;

import static com.lorrarix.storydaily.Phone.text;
import static com.lorrarix.storydaily.Phone.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import drawer.DataHandler;

import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public Phone phone = new Phone();

    /**
     * A laid-out row means the first load has reached the adapter; before that the list is empty.
     */
    private MainActivity openLoaded() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() > 0);
        return activity;
    }

    /** The drawer slides shut as frames are drawn; nothing draws here, so each step runs the frame's scroll. */
    private static void waitUntilClosed(DrawerLayout drawer) throws InterruptedException {
        waitUntil(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
    }

    @Test
    public void splashLoadsStoriesThenOpensMainAfterFiveSeconds() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling 4900 ms and then 100 more pins the splash delay to 5 s: nothing has started at
        // the first check, and MainActivity has at the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The splash also starts a load, whose five stories arrive in the shared map after the
        // hand-off.
        waitUntil(() -> DataHandler.mapCategory.containsKey("all"));
        assertEquals(5, DataHandler.mapCategory.get("all").size());
    }

    @Test
    public void listShowsAllStoriesWithTitleCategoryAndDate() throws InterruptedException {
        MainActivity activity = openLoaded();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertEquals("All", text(activity.getWindow().getDecorView(), R.id.tvHeader));
        assertEquals(5, list.getAdapter().getItemCount());
        // Adapter position 1 is the second story of "all", which the file gives as The Ant and the
        // Dove.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(Arrays.asList("The Ant and the Dove", "moral", "2026-12-02"),
                Arrays.asList(text(row, R.id.tv_title), text(row, R.id.tv_category), text(row, R.id.tv_date)));
    }

    @Test
    public void pullToRefreshLoadsAgainFromTheService() throws Exception {
        MainActivity activity = openLoaded();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Appending a sixth line changes what the service serves, so six rows can only come from a
        // new request.
        Files.write(phone.stories, "6|funny|The New One|2026-12-06|Fresh.\n".getBytes(), StandardOpenOption.APPEND);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout);
        // The refresh listener sits in a private field of SwipeRefreshLayout and is read here so
        // it can be called as a swipe would call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        waitUntil(() -> list.getAdapter().getItemCount() == 6);
        // The spinner must be off again once the reload has been delivered.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void drawerListsCategoriesAndPickingOneFiltersTheList() throws InterruptedException {
        MainActivity activity = openLoaded();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
        // Child 1 is the menu BaseActivity appends after the layout's content view.
        ListView menu = (ListView) drawer.getChildAt(1);
        drawer.openDrawer(GravityCompat.START, false);
        // Five children: the header row plus the four categories.
        waitUntil(() -> menu.getChildCount() == 5);
        String[] labels = new String[4];
        for (int i = 0; i < 4; i++) {
            // Adding 1 to i skips the header at child 0.
            labels[i] = text(menu.getChildAt(i + 1), R.id.tvLabel);
        }
        assertEquals(Arrays.asList("All", "Funny", "Moral", "Horror"), Arrays.asList(labels));

        // Child 3 is after the header, All and Funny, so this picks Moral, whose two stories the
        // list must then show.
        menu.getChildAt(3).findViewById(R.id.llGroup).performClick();
        waitUntilClosed(drawer);
        assertEquals("Moral", text(activity.getWindow().getDecorView(), R.id.tvHeader));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void tappingTheDrawerHeaderClosesTheDrawer() throws InterruptedException {
        MainActivity activity = openLoaded();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
        drawer.openDrawer(GravityCompat.START, false);
        ListView menu = (ListView) drawer.getChildAt(1);
        waitUntil(() -> menu.getChildCount() > 0);
        // Child 0 is the header; BaseActivity registers the activity as its click listener.
        menu.getChildAt(0).performClick();
        waitUntilClosed(drawer);
    }

    @Test
    public void toolbarMenuRatesSharesAndOpensDeveloperPage() throws InterruptedException {
        MainActivity activity = openLoaded();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);

        toolbar.getMenu().performIdentifierAction(R.id.action_rateus, 0);
        IntentForResult rate = shadowOf(activity).getNextStartedActivityForResult();
        // The rating link is started for a result, with request code 125.
        assertEquals(125, rate.requestCode);
        assertEquals(Intent.ACTION_VIEW, rate.intent.getAction());
        assertEquals("market://details?id=com.lorrarix.storydaily", rate.intent.getDataString());

        toolbar.getMenu().performIdentifierAction(R.id.action_tellafriend, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share Application", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The shared text ends with the app's store page.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("/store/apps/details?id=com.lorrarix.storydaily"));

        toolbar.getMenu().performIdentifierAction(R.id.action_morebydeveloper, 0);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=developerid", more.getDataString());
    }

    @Test
    public void noConnectionShowsMessageAndStopsSpinner() throws InterruptedException {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Utils.isInternetConnected is false, so the app shows the message
        // instead of loading.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Please Connect to Internet...", ShadowToast.getTextOfLatestToast());
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        // The empty map shows that no load ran.
        assertTrue(DataHandler.mapCategory.isEmpty());
    }

    @Test
    public void refusedPermissionShowsMessageAndStopsSpinner() throws InterruptedException {
        // INTERNET, granted by Phone, is taken back so the activity has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.INTERNET);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> shadowOf(activity).getLastRequestedPermission() != null);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Robolectric does not answer the request itself, so the result is delivered by hand, with
        // both results denied.
        activity.onRequestPermissionsResult(MainActivity.MY_PERMISSIONS_REQUEST, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission not Granted...", ShadowToast.getTextOfLatestToast());
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        assertTrue(DataHandler.mapCategory.isEmpty());
    }
}
