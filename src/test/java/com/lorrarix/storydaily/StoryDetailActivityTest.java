/*
 * Checks StoryDetailActivity: reaching it from a tapped row, loading a story's full text by id
 * from the service, sharing it, going back, and an id the file lacks. The screen gets the id and
 * heading from intent extras and fills its text view once the load returns. Tests therefore wait
 * for that text, or for a later load, before asserting.
 */
package com.lorrarix.storydaily;

import static com.lorrarix.storydaily.Phone.loadStories;
import static com.lorrarix.storydaily.Phone.text;
import static com.lorrarix.storydaily.Phone.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoryDetailActivityTest {
    /**
     * Full text of story 2 as the stories file gives it.
     */
    private static final String DOVE = "A dove dropped a leaf to save a drowning ant. Later the ant bit a hunter's heel"
            + " and saved the dove. One good turn deserves another.";

    @Rule
    public Phone phone = new Phone();

    /** Opens the story screen as MainActivity.callDetailActivity does, and waits for its text. */
    private StoryDetailActivity openLoaded() throws InterruptedException {
        Intent intent = new Intent().putExtra("storyid", "2").putExtra("storyheading", "The Ant and the Dove");
        StoryDetailActivity activity = Robolectric.buildActivity(StoryDetailActivity.class, intent).setup().get();
        // Non-empty text means the story load has come back.
        waitUntil(() -> !text(activity.getWindow().getDecorView(), R.id.tv_detail).isEmpty());
        return activity;
    }

    @Test
    public void tappingARowOpensThatStoryWithItsFullText() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        // More than one row is needed so that position 1 has a holder to click.
        waitUntil(() -> list.getChildCount() > 1);
        // Row 1 carries story 2, so the started intent should name the detail screen with that
        // story.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(StoryDetailActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the captured intent, the screen sees the same extras the row click set.
        StoryDetailActivity detail = Robolectric.buildActivity(StoryDetailActivity.class, intent).setup().get();
        View screen = detail.getWindow().getDecorView();
        waitUntil(() -> !text(screen, R.id.tv_detail).isEmpty());
        // The header shows the storyheading extra, The Ant and the Dove.
        assertEquals("The Ant and the Dove", text(screen, R.id.tvHeader));
        assertEquals(DOVE, text(screen, R.id.tv_detail));
    }

    @Test
    public void shareOffersTitleAndText() throws InterruptedException {
        StoryDetailActivity activity = openLoaded();
        activity.findViewById(R.id.ivbtn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share Story", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("StoryDaily", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is a newline, " ** ", the title, a blank line, then the story.
        assertEquals("\n ** The Ant and the Dove\n\n" + DOVE, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backButtonReturnsToTheList() throws InterruptedException {
        StoryDetailActivity activity = openLoaded();
        activity.findViewById(R.id.ivbtn_back).performClick();
        // Back finishes this activity, returning to whatever started it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownIdLeavesTheStoryBlankAndShareDoesNothing() throws InterruptedException {
        // Id 99 is not in the stories file.
        Intent intent = new Intent().putExtra("storyid", "99").putExtra("storyheading", "Missing");
        StoryDetailActivity activity = Robolectric.buildActivity(StoryDetailActivity.class, intent).setup().get();
        // AsyncTask runs its tasks one at a time: once this later list load has reported, the
        // story load before it has finished too.
        loadStories();

        // The text stays empty and the scroll view never gets a background.
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.tv_detail));
        assertNull(activity.findViewById(R.id.scrollview).getBackground());
        activity.findViewById(R.id.ivbtn_share).performClick();
        // With no story loaded, share starts no chooser.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
