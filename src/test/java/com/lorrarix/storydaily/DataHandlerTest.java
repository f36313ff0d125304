/*
 * Checks how DataHandler turns the stories file served through the Phone rule into its shared
 * category list and per-category story lists. Each test starts from a fresh copy of the file.
 * Phone empties the static state afterwards, so no test sees another's data.
 */
package com.lorrarix.storydaily;

import static com.lorrarix.storydaily.Phone.loadStories;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import drawer.DataHandler;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataHandlerTest {
    @Rule
    public Phone phone = new Phone();

    /**
     * Story ids of one category in stored order; if mapCategory gives null for an unseen category,
     * the loop throws.
     */
    private static List<String> ids(String category) {
        List<String> ids = new ArrayList<>();
        for (DataHandler.StoryEntry entry : DataHandler.mapCategory.get(category)) {
            ids.add(entry.storyId);
        }
        return ids;
    }

    @Test
    public void entriesGoToAllAndTheirCategoryInOrderFirstSeenOnTheMainThread() throws Exception {
        new DataHandler.loadNetworkStory().execute().get();
        // The menu and list adapters read the shared lists on the main thread.
        assertTrue(DataHandler.categoryList.isEmpty() && DataHandler.mapCategory.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // The "all" entry comes first, then each category in the order its first story appears in
        // the file.
        assertEquals(Arrays.asList("all", "funny", "moral", "horror"), DataHandler.categoryList);
        assertEquals(Arrays.asList("1", "2", "3", "4", "5"), ids("all"));
        assertEquals(Arrays.asList("2", "5"), ids("moral"));
        // Index 1 of "moral" is its second entry, story 5, since ids("moral") is 2 then 5.
        DataHandler.StoryEntry entry = DataHandler.mapCategory.get("moral").get(1);
        assertEquals(Arrays.asList("The Golden Egg", "2026-12-05", "moral"),
                Arrays.asList(entry.storyTitle, entry.storyTakenDate, entry.storyCategory));
    }

    @Test
    public void titleMayHoldTheLetterX() throws Exception {
        // Lines read id|category|title|date|text, as the asserted fields show.
        Files.write(phone.stories, Arrays.asList("6|funny|The Fox and the Box|2026-12-06|Text."));
        loadStories();
        DataHandler.StoryEntry entry = DataHandler.mapCategory.get("funny").get(0);
        assertEquals(Arrays.asList("6", "The Fox and the Box", "2026-12-06"),
                Arrays.asList(entry.storyId, entry.storyTitle, entry.storyTakenDate));
    }

    @Test
    public void malformedEntryStopsTheLoadKeepingEarlierEntries() throws Exception {
        Files.write(phone.stories, Arrays.asList("1|funny|The Lost Hat|2026-12-01|Text.",
                "9|funny|||Broken.", "4|horror|The Empty Room|2026-12-04|Text."));
        loadStories();
        // The third line is well formed yet absent, and "horror" never enters the category list.
        assertEquals(Arrays.asList("1"), ids("all"));
        assertEquals(Arrays.asList("all", "funny"), DataHandler.categoryList);
    }
}
