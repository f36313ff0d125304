/*
 * Launch screen that starts loading the categories early and opens MainActivity after a fixed
 * delay. onCreate starts an interstitial load and runs the same permission and connection check as
 * MainActivity. If the check passes, it clears and reloads DataHandler's data. A Handler then
 * posts the switch to MainActivity, which shows the ad if it is ready and finishes this screen.
 * When permissions have to be asked for, a grant starts the load from onRequestPermissionsResult.
 */
package com.lorrarix.storydaily;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import drawer.DataHandler;

import util.ApplicationLoader;
import util.Utils;

public class SplashActivity extends ActionBarActivity {
    /**
     * Built once in onCreate rather than in onResume, so it serves this single splash visit.
     */
    private InterstitialAd iad;
    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Create an ad.
        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.full));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        iad.loadAd(adRequest);
        // The load starts before the delay. If it finishes in time, MainActivity finds mapCategory
        // filled and skips a second network call.
        if (isPermissionGranted()) {
            DataHandler.clearData();
            DataHandler.loadCategoryStory();
        }
        handler = new Handler();  // after 5 seconds
        // onDestroy cancels this callback, so leaving the splash screen early opens nothing.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // MainActivity opens whether or not the load ran, because it makes its own check.
                Intent intent = new Intent(SplashActivity.this,MainActivity.class);
                startActivity(intent);
                if(iad.isLoaded()){
                    iad.show();
                }
                // finishing takes the splash screen off the back stack, so pressing Back in
                // MainActivity does not come back here.
                finish();
            }
        }, 5000); 
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public static final int MY_PERMISSIONS_REQUEST = 99;
    /**
     * Returns true only when both network permissions are held (always so below API 23) and a
     * connection is reported. Missing permissions are requested and the result is false. There is
     * no spinner here, so a failed check only shows a toast.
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
                }else{
                    Toast.makeText(ApplicationLoader.applicationContext, "Please Connect to Internet...", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if(Utils.isInternetConnected()){
                isPremissionGranted = true;
            }else{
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
            // Only the first result, INTERNET, decides. A grant loads only when a connection is
            // reported.
            case MY_PERMISSIONS_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// permission was granted
                    if (Utils.isInternetConnected()) {
                        DataHandler.clearData();
                        DataHandler.loadCategoryStory();
                    } else {
                        Toast.makeText(ApplicationLoader.applicationContext, "Please Connect to Internet...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Permission not Granted...", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
