/*
 * Shows the full text of one story, fetched by its id from a SOAP web service, with back and share
 * buttons and ads. onCreate reads the id and title from the intent, wires up the buttons and, if
 * the permission and connection check passes, starts loadStoryDetailFromNetWork. If permissions
 * must be asked for, onRequestPermissionsResult starts the task instead. The task stores the reply
 * text in content on a background thread, and onPostExecute puts it on screen. Share does nothing
 * until content is filled.
 */
package com.lorrarix.storydaily;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import util.ApplicationLoader;
import util.Utils;

public class StoryDetailActivity extends ActionBarActivity {
    /**
     * Assigned in onResume and read by onclickBack.
     */
    private InterstitialAd iad;
    @Override
    protected void onResume() {
        // Create an ad.
        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.full));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        iad.loadAd(adRequest);

        super.onResume();
    }
    /**
     * Filled from the "storyid" extra and sent as the "id" SOAP parameter.
     */
    String id = "";
    String title = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_detail);
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        if (getIntent() != null) {
            id = getIntent().getStringExtra("storyid");
            title = getIntent().getStringExtra("storyheading");
            TextView tvHeader = (TextView)findViewById(R.id.tvHeader);
            // A missing extra leaves title null, which the "" + prefix shows as "null".
            tvHeader.setText("" + title);
        }
         tvStoryDetail = (TextView)findViewById(R.id.tv_detail);
        findViewById(R.id.ivbtn_back).setOnClickListener(onclickBack);
        findViewById(R.id.ivbtn_share).setOnClickListener(onclickShare);
        // The fetch starts here only when permissions are held and a connection is reported.
        if (isPermissionGranted()) {
            new loadStoryDetailFromNetWork().execute();
        }
    }
    View.OnClickListener onclickBack = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The ad is shown after the back action, only if it has already loaded.
            onBackPressed();
            if(iad.isLoaded()){
                iad.show();
            }
        }
    };
    View.OnClickListener onclickShare = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // content stays "" until a fetch succeeds, so tapping share before then does nothing.
            if (!content.equals("")) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                // For a title of "Fox", the text starts with "\n ** Fox\n\n" and the story follows
                // it.
                String sAux = "\n ** " + title + "\n\n";
                sAux = sAux + content;
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(i, "Share Story"));
            }
        }
    };
 /**
  * Written in doInBackground and read on the UI thread in onPostExecute and in share. AsyncTask
  * makes the background write visible to onPostExecute.
  */
 String content = "";
    public static final int MY_PERMISSIONS_REQUEST = 99;

    /**
     * Returns true only when both network permissions are held (always so below API 23) and a
     * connection is reported. Otherwise it asks for the permissions or shows a toast, and returns
     * false.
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
            }else {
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
            // Only the first result, INTERNET, decides. A grant starts the fetch directly when a
            // connection is reported.
            case MY_PERMISSIONS_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// permission was granted
                    if (Utils.isInternetConnected()) {
                        new loadStoryDetailFromNetWork().execute();
                    } else {
                        Toast.makeText(ApplicationLoader.applicationContext, "Please Connect to Internet...", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    Toast.makeText(this, "Permission not Granted...", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    TextView tvStoryDetail;
    /**
     * Returns true only when the call completes and a non-null SoapObject reply is read. Every
     * exception becomes false, and false leaves the screen unchanged.
     */
    public class loadStoryDetailFromNetWork extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean loaded = false;
            String SOAP_ACTION = "ns_dailystory/get_storybyid";
            String METHOD_NAME = "get_storybyid";

            String NAMESPACE = "ns_dailystory";
            String URL = "http://storyservice.example/dailystory/ws_dailystory.asmx";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            // SOAP 1.1 envelope carrying two string properties, packagename and then id.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            PropertyInfo packagename = new PropertyInfo();
            packagename.setName("packagename");
            packagename.setValue("" + ApplicationLoader.applicationContext.getPackageName());
            packagename.setType(String.class);
            request.addProperty(packagename);
            PropertyInfo id = new PropertyInfo();
            id.setName("id");
            // The qualified form is needed because the local PropertyInfo named id hides the
            // field.
            id.setValue("" + StoryDetailActivity.this.id);
            id.setType(String.class);
            request.addProperty(id);



            envelope.setOutputSoapObject(request);
            // dotNet makes ksoap2 encode the request in the form .NET ASMX services expect.
            envelope.dotNet = true;
            // This 5000 ms timeout is passed to the transport. A timeout ends up in the catch that
            // returns false.
            int timeout = 5000;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, timeout);
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
            } catch (SocketTimeoutException e) {
                return false;
            } catch (IOException|XmlPullParserException e) {
                return false;
            }catch (Exception e){
                return false;
            }
            try {
                // A reply that is not a SoapObject throws ClassCastException, which is caught
                // below and gives false.
                SoapObject response = (SoapObject) envelope.getResponse();
                if (response != null) {
                    // Only the reply's first property is used as the story text.
                    content = response.getProperty(0).toString();
                    loaded = true;
                }
            } catch (SoapFault e) {
                loaded = false;
            } catch (Exception e) {
                loaded = false;
            }
            return loaded;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // On failure nothing changes: no message is shown and the default background stays.
            if(aBoolean){
                findViewById(R.id.scrollview).setBackgroundColor(getResources().getColor(R.color.list_item_bg));
                tvStoryDetail.setText(""+content);
            }
        }
    }
}
