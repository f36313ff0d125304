/*
 * Holds the app-wide category names and per-category story lists in static fields shared by the
 * drawer code. loadCategoryStory starts a background task that calls a SOAP service with the app's
 * package name. The task parses each returned entry into a StoryEntry, filed under its category
 * and under an "all" bucket. On the main thread, onPostExecute merges those lists into
 * categoryList and mapCategory, then calls the single registered listener, even when the load
 * failed.
 */
package drawer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import util.ApplicationLoader;

public class DataHandler {
    /**
     * Category names in the order first merged; nothing here removes them, so clearData leaves
     * this list intact and the adapter keeps its rows.
     */
    public static ArrayList<String> categoryList = new ArrayList<String>();
    /**
     * After each load "all" is replaced outright, while any other category already present gets
     * the new stories appended, so a second load without clearData repeats them in that category's
     * list.
     */
    public static Map<String, ArrayList<StoryEntry>> mapCategory = new HashMap<String, ArrayList<StoryEntry>>();
    /**
     * Only one listener is kept; addListener overwrites any earlier one.
     */
    static NotificationCenter listener = null;

    /**
     * Empties only the story map, not categoryList.
     */
    public static void clearData() {
        mapCategory.clear();
    }

    public static void addListener(NotificationCenter newListener) {
        listener = newListener;
    }

    public static void removeListener() {
        listener = null;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void loadCategoryStory() {
        // An AsyncTask runs only once, so each call builds a fresh task.
        new loadNetworkStory().execute();
    }

    public static class loadNetworkStory extends AsyncTask<Void, Void, Boolean> {
        /**
         * "id x category x title x date": only the title may hold the letter x, and the date may not
         * be empty.
         */
        private static final Pattern ENTRY = Pattern.compile("([^x]*)x([^x]*)x(.*)x([^x]+)");
        /**
         * Filled on the background thread, its categories in the order first seen; onPostExecute
         * hands it on to the shared lists, which the adapters read on the main thread.
         */
        private final Map<String, ArrayList<StoryEntry>> loadedStories = new LinkedHashMap<String, ArrayList<StoryEntry>>();

        /**
         * Any transport, parse or cast error ends in false instead of an exception.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            String SOAP_ACTION = "ns_dailystory/get_storylist";
            String METHOD_NAME = "get_storylist";
            String NAMESPACE = "ns_dailystory";
            String URL = "http://storyservice.example/dailystory/ws_dailystory.asmx";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("packagename");
            // The app's package name is the only request parameter sent to get_storylist.
            pInfo.setValue("" + ApplicationLoader.applicationContext.getPackageName());
            pInfo.setType(String.class);
            request.addProperty(pInfo);

            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            // Five-second socket timeout, in milliseconds, for HttpTransportSE.
            int timeoutSocket = 5000;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, timeoutSocket);
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
            } catch (SocketTimeoutException e) {
                return false;
            } catch (IOException | XmlPullParserException e) {
                return false;
            } catch (Exception e) {
                return false;
            }

            try {
                SoapObject response = (SoapObject) envelope.getResponse();
                if (response != null) {
                    // Put first so that, in this insertion-ordered map, "all" heads the categories
                    // merged on a first load.
                    loadedStories.put("all",new ArrayList<StoryEntry>());
                    // Each entry is "id x category x title x date"
                    for (int i = 0; i < response.getPropertyCount(); i++) {
                        // "7xsportsxFox HuntxToday" gives [7, sports, Fox Hunt, Today]. An entry
                        // that does not match fails the load, and entries added so far stay.
                        Matcher entry = ENTRY.matcher(response.getProperty(i).toString());
                        if (!entry.matches())
                            return false;
                        // Reordered on use, because StoryEntry takes id, title, date, category.
                        String[] keywords = {entry.group(1), entry.group(2), entry.group(3), entry.group(4)};
                        // The first entry of a category creates its list; both branches then add
                        // separate but equal StoryEntry objects to that category and to "all".
                        if (!loadedStories.containsKey(keywords[1])) {
                            loadedStories.put("" + keywords[1], new ArrayList<StoryEntry>());
                            loadedStories.get(keywords[1]).add(new StoryEntry(keywords[0], keywords[2], keywords[3], keywords[1]));
                            loadedStories.get("all").add(new StoryEntry(keywords[0], keywords[2], keywords[3], keywords[1]));
                        } else {
                            loadedStories.get(keywords[1]).add(new StoryEntry(keywords[0], keywords[2], keywords[3], keywords[1]));
                            loadedStories.get("all").add(new StoryEntry(keywords[0], keywords[2], keywords[3], keywords[1]));
                        }
                    }
                    // A response with no properties still succeeds, leaving only an empty "all".
                    return true;
                } else
                    return false;
            } catch (SoapFault e) {
                return false;
            } catch (Exception ex) {
                return false;
            }
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Boolean value) {
            super.onPostExecute(value);
            // Runs whatever value is, so entries parsed before a bad one are still merged.
            for (String category : loadedStories.keySet()) {
                if (!categoryList.contains(category))
                    categoryList.add(category);
                // "all" holds every story of this load, so it replaces the old list; other
                // categories accumulate.
                if (category.equals("all") || !mapCategory.containsKey(category))
                    mapCategory.put(category, loadedStories.get(category));
                else
                    mapCategory.get(category).addAll(loadedStories.get(category));
            }
            if (listener != null)
                listener.didCategoryLoaded();
        }
    }

    /**
     * Plain holder of one story's four text fields, all taken straight from the service entry.
     */
    public static class StoryEntry {
        public String storyId;
        public String storyTitle;
        public String storyTakenDate;
        public String storyCategory;

        public StoryEntry(String storyId, String storyTitle, String storyTakenDate, String storyCategory) {
            this.storyId = storyId;
            this.storyTitle = storyTitle;
            this.storyTakenDate = storyTakenDate;
            this.storyCategory = storyCategory;
        }
    }
}
