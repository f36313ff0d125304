package com.lorrarix.storydaily;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import drawer.DataHandler;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import storyservice.StoryService;

/**
 * What the phone and the network give the app: the story service stand-in serving a copy of the
 * stories file (-Dstories=PATH, else stubs/service/stories.txt) behind the JVM's proxy setting, and
 * the two install-time permissions. Afterwards DataHandler's static state is emptied.
 */
public class Phone extends ExternalResource {
    Path stories;
    private HttpServer server;

    @Override
    protected void before() throws Throwable {
        stories = Files.createTempFile("stories", ".txt");
        Files.copy(Paths.get(System.getProperty("stories", "stubs/service/stories.txt")), stories,
                StandardCopyOption.REPLACE_EXISTING);
        server = StoryService.start(0, stories);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    @Override
    protected void after() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        DataHandler.clearData();
        DataHandler.categoryList.clear();
        DataHandler.removeListener();
        stories.toFile().delete();
    }

    /** Lets the main looper run, time passing in small steps, until the condition holds (at most 10 s). */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Loads the story list as the app does and waits until DataHandler reports back. */
    static void loadStories() throws InterruptedException {
        boolean[] loaded = {false};
        DataHandler.addListener(() -> loaded[0] = true);
        DataHandler.loadCategoryStory();
        waitUntil(() -> loaded[0]);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
