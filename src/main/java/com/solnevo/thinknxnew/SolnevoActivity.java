/*
 * Hosts the Qt-based main screen and connects it to SIP calling and push registration. The static
 * m_instance is set in the constructor and cleared in onDestroy, so the messaging service can
 * reach the live activity through isReady and getInstance. onStart asks for microphone permission,
 * creates the shared TkxSipManager once, forwards any ACTION_VIEW URL to native code and, when the
 * SipSettings "enabled" flag is set, registers again with the stored account.
 * setSipRegistrationNeed writes that flag, and registerForPushNotifications sends the Firebase
 * token with a client id to the push server.
 */
package com.solnevo.thinknxnew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.solnevo.thinknxnew.sip.TkxSipManager;
import com.solnevo.thinknxnew.sip.compatibility.Compatibility;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.qtproject.qt5.android.bindings.QtActivity;

public class SolnevoActivity extends QtActivity
{


    /**
     * Read by static callers; it is non-null from construction until this activity's onDestroy.
     */
    private static SolnevoActivity m_instance;
    public boolean m_readyToBroadcast = false;
    /**
     * Bound to the main looper when the class loads, so runnables posted through getHandlerForSip
     * run on the UI thread whichever thread posts them.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Matched in onRequestPermissionsResult so that results of other permission requests are
     * ignored.
     */
    private static final int REQUEST_RECORD_AUDIO = 0;
    private BroadcastReceiver m_receiver = null;
    private TkxSipManager m_sipManager = null;

    /**
     * Set by registerForPushNotifications and read by both push-registration methods; until then
     * requests carry an empty id.
     */
    private String appClientId = "";
    /**
     * The posted runnable reads this when it runs, not when posted, so a second async call made in
     * between changes the token that gets sent.
     */
    private String notifToken = "";

    public SolnevoActivity() {
        // Each construction overwrites the shared instance; onDestroy sets it back to null.
        m_instance = this;
    }

    public static SolnevoActivity getInstance() {
        return m_instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.d("SolnevoUp","onCreate() - isReady?"+ SolnevoActivity.isReady());
        super.onCreate(savedInstanceState);


        Compatibility.CreateChannel(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The check stops the destruction of an older instance from clearing a newer one that was
        // already constructed.
        if (m_instance == this) {
            m_instance = null;
        }
    }

    public static boolean isReady()
    {
        return m_instance != null;
    }


    @Override
    protected void onStart()
    {
        super.onStart();
        Log.d("SolnevoUp", "onStart() context: "+getApplicationContext()+ " activity:"+ SolnevoActivity.this +"isReady?"+ SolnevoActivity.isReady());
        // Requested on every start while not granted; the answer is only logged, so SIP setup
        // below continues either way.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {

            Log.d("SolnevoUp","RECORD_AUDIO permission not granted!!!");
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.RECORD_AUDIO},
            REQUEST_RECORD_AUDIO);
        }

        Log.d("SolnevoUp", "Instantiating SIP manager if needed...");
        // Created only when no manager exists yet, so later starts and recreated activities reuse
        // the first one.
        if(TkxSipManager.getInstance() == null)
        {
            // do instantiation
            TkxSipManager.instance = new TkxSipManager(getApplicationContext(),this);
        }

        // check if the app was launched with a URL to open
        onNewIntentInternal(getIntent());

        //check if it's required start the SIP service
        SharedPreferences mPrefs = getApplicationContext().getSharedPreferences("SipSettings", Context.MODE_PRIVATE);
        if(mPrefs != null) {
            Boolean bSipEnabled = mPrefs.getBoolean("enabled", false);
            if (bSipEnabled == true) {

                Log.d("SolnevoUp", "seems that registration is required - lauching register");


                //read and restore data
                String sUsername = mPrefs.getString("username", "");
                String sPassword = mPrefs.getString("password", "");

                String sPbxIp = mPrefs.getString("pbxIp", "");
                String sCallerName = mPrefs.getString("displayName", "");
                // 5060 is the standard SIP port, used when no port was stored; missing strings
                // come back empty.
                int iPbxPort = mPrefs.getInt("pbxPort", 5060);

                Log.d("SolnevoUp", "Going to restart communication core");
                TkxSipManager.getInstance().needToRegister = true;
                TkxSipManager.getInstance().initializeManagerInternal(sUsername, sPassword, sPbxIp, iPbxPort, sCallerName);
            } else {

                Log.d("SolnevoUp", "seems that registration is not required! - skipping!");
            }
        }
    }

    /**
     * Called by the messaging service when an instance already exists; does nothing while no SIP
     * manager has been created.
     */
    public void restartFromNotification()
    {
        Log.d("SolnevoUp", "Received command to restart from notification");
        if(TkxSipManager.getInstance() != null) {
            TkxSipManager.instance.assureServiceReady();
        }
    }

    public void onNewIntent(Intent intent)
    {
        Log.d("SolnevoUp - onNewIntent","overrided method invoked! context: "+getApplicationContext());
        super.onNewIntent(intent);

        // Later getIntent() calls, including the one in onStart, see this intent instead of the
        // original launch intent. onStart may not run again, so a URL is handed on here.
        setIntent(intent);
        onNewIntentInternal(intent);
    }


    /**
     * Only ACTION_VIEW intents that carry a data URI are forwarded to native code, as a string.
     */
    protected void onNewIntentInternal(Intent intent)
    {
        String action = intent.getAction();
        String data = intent.getDataString();

        if (Intent.ACTION_VIEW.equals(action) && data != null) {

            // Clearing the action and data means a later getIntent() check, such as the one in
            // onStart, finds no URL and does not forward it again.
            intent.setAction("");
            intent.setData(null);
            Log.d("SolnevoUp - onNewIntent","Launched with action?"+action+ " "+data);
            SolnevoNatives.fromAndroidLaunchFromUrl(data);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_RECORD_AUDIO) {
            return;
        }

        // Any array without exactly one entry, such as the empty one returned when the request is
        // interrupted, counts as denied.
        if (grantResults.length == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d("SolnevoUp","RECORD_AUDIO Permission has been granted!!!");
        } else {
            Log.d("SolnevoUp","RECORD_AUDIO Permission request was denied!!!");
        }
    }

    protected void onResume()
    {
        super.onResume();
        Log.d("SolnevoUp","onResume()");
    }

    protected void onPause()
    {
        super.onPause();
        Log.d("SolnevoUp","onPause()");
    }

    /**
     * apply writes to disk in the background, but the in-memory preferences change at once, so
     * onStart and the messaging service see the new flag straight away.
     */
    public void setSipRegistrationNeed(Boolean bRegRequired)
    {
        SharedPreferences.Editor edit = getApplicationContext().getSharedPreferences("SipSettings", Context.MODE_PRIVATE).edit();
        edit.putBoolean("enabled", bRegRequired);

        edit.apply();
    }

    public void registerForPushNotifications(String sAppClientID)
    {

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "Notification Token: " + refreshedToken);

        this.appClientId = sAppClientID;
        registerOnRemotePushServerAsync(refreshedToken);

    }


    public void registerOnRemotePushServerAsync(String sNotifToken)
    {
        this.notifToken = sNotifToken;
        // Posting to the main looper lets callers use this from any thread; AsyncHttpClient then
        // performs the request in the background.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {


            // Example: client id abc and token t1 give id=abc&token=t1&app=500; a null token, as
            // getToken returns before one exists, appears as token=null.
            String strGetUrl = "id=" + appClientId + "&token=" + notifToken + "&app=500";
            String prodUrl = pushServer() + "/cloud/pushnew/add_ipad.php?" + strGetUrl;


            AsyncHttpClient client = new AsyncHttpClient();
            // Timeouts in milliseconds: 1.5 s to connect and 2 s to wait for the response.
            client.setConnectTimeout(1500);
            client.setResponseTimeout(2000);
            client.get(prodUrl, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, final String response) {
                    Log.d("SolnevoUp", "Response received for push ID update! : OK - " + response);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    Log.d("SolnevoUp", "Response received for push ID update! : Error");
                }

                @Override
                public void onRetry(int retryNo) {
                }
            });
            }
        };
        mainHandler.post(myRunnable);


    }


    /**
     * Blocking variant of the same request that does network I/O on the caller's thread, so it
     * must not run on the main thread, where Android throws NetworkOnMainThreadException.
     */
    public void registerOnRemotePushServer(String sNotifToken)
    {
        HttpURLConnection httpurl = null;
        BufferedReader in = null;

        try
        {

        String strGetUrl = "id="+appClientId+"&token="+sNotifToken+"&app=500";
        String prodUrl = pushServer() + "/cloud/pushnew/add_ipad.php?"+strGetUrl;

            final URL url = new URL(prodUrl);
            Log.d("SolnevoUp","Sending request to "+url);
            httpurl = (HttpURLConnection) url.openConnection();
            httpurl.setRequestMethod("GET");
            // Only the 3 s connect timeout is set; the read timeout keeps its default.
            httpurl.setConnectTimeout(3000);
            InputStreamReader streamReader = new InputStreamReader(httpurl.getInputStream());
            in = new BufferedReader(streamReader);

            String inputLine = null;
            final StringBuilder str = new StringBuilder();
            // Lines are joined with newlines only for the log below.
            while ((inputLine = in.readLine()) != null)
            {
                str.append(inputLine + "\n");
            }

            Log.d("SolnevoUp", "Response -> "+str.toString());

            streamReader.close();
            in.close();
        }
        catch(IOException e)
        {
            // Any I/O failure, including an error status that makes getInputStream throw, is only
            // logged and never reported to the caller.
            Log.e("HTTP GET:", e.toString());
        }
        finally
        {
            if (httpurl != null) {
                httpurl.disconnect();
            }
        }
    }

    /** The push-registration server's address: the push.server setting, else the production one. */
    private static String pushServer()
    {
        return System.getProperty("push.server", "https://push.example");
    }

    public static Handler getHandlerForSip(){
        return sHandler;
    }

}
