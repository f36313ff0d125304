/*
 * Prints what a user would first see. The splash runs its five seconds, and the screen its intent
 * names is built from that same intent. Each list row and drawer label is then read back as text.
 * Output goes to standard out, not to assertions, so the run only fails when a wait times out or a
 * view is missing.
 */
package com.lorrarix.storydaily;

import static com.lorrarix.storydaily.Phone.text;
import static com.lorrarix.storydaily.Phone.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the phone does, from its launcher activity, against the story service stand-in,
 * and prints what the main screen then shows. Run: mvn -q test -Dtest=StartApp [-Dstories=PATH]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public Phone phone = new Phone();

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class comes from the intent rather than being named here, so the run follows
        // wherever the splash leads.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() > 0);

        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Header: " + text(screen.getWindow().getDecorView(), R.id.tvHeader));
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // RecyclerView only keeps holders for rows on screen, so each row is scrolled into
            // view and waited for before it is read.
            list.scrollToPosition(i);
            int position = i;
            waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            System.out.println("Row " + (i + 1) + ": " + text(row, R.id.tv_title) + " | "
                    + text(row, R.id.tv_category) + " | " + text(row, R.id.tv_date));
        }
        ListView menu = (ListView) ((ViewGroup) screen.findViewById(R.id.drawerLayout)).getChildAt(1);
        ListAdapter entries = menu.getAdapter();
        StringBuilder drawer = new StringBuilder("Drawer:");
        // Adapter positions count the header views first, so labels start after them; getView with
        // a null view builds a row even for entries off screen.
        for (int i = menu.getHeaderViewsCount(); i < entries.getCount(); i++) {
            drawer.append(" [").append(text(entries.getView(i, null, menu), R.id.tvLabel)).append(']');
        }
        System.out.println(drawer);
    }
}
