package util;

import android.app.Application;
import android.content.Context;

/**
 * The Application named in the manifest. Its context is kept in a static field for the classes
 * that have no context of their own.
 */
public class ApplicationLoader extends Application {
    public static volatile Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
    }
}
