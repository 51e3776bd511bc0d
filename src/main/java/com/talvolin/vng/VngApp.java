/*
 * Sets up fonts, analytics, image loading, the API client, date-time support, crash reporting and
 * push notifications once when the process starts. It also keeps a flag, set by onScreenResume and
 * cleared by onScreenPause. IntentReceiver reads that flag to decide whether an opened alert
 * should launch HomeActivity.
 */
package com.talvolin.vng;

import android.support.multidex.MultiDexApplication;
import android.support.v4.content.ContextCompat;

import com.talvolin.analytics.core.EventManagerFactory;
import com.talvolin.analytics.flurry.FlurryManagerFactory;
import com.talvolin.vng.service.ApiClient;
import com.talvolin.vng.util.Logger;
import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.fabric.sdk.android.Fabric;

import net.danlew.android.joda.JodaTimeAndroid;

import re.notifica.Notificare;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public final class VngApp extends MultiDexApplication {
    private static final String LOG_TAG = "VngAppClass";
    /**
     * False until the first onScreenResume.
     */
    private boolean mActiveScreen; //Indicates if any activity is active

    @Override
    public void onCreate() {
        super.onCreate();
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setFontAttrId(R.attr.fontPath).build());

        initAnalytics();
        initImageLoader();
        ApiClient.createInstance(this);
        JodaTimeAndroid.init(this);

        Fabric.with(this, new Crashlytics());

        // launch comes first, and the setters after it configure the launched shared instance;
        // setIntentReceiver routes its callbacks to IntentReceiver.
        Notificare.shared().launch(this);
        Notificare.shared().setDebugLogging(false); // Enable this to view logs in logcat
        Notificare.shared().setIntentReceiver(IntentReceiver.class);
        Notificare.shared().setSmallIcon(R.drawable.ic_notification_small);
        Notificare.shared().setDefaultLightsColor("blue");
        Notificare.shared().setNotificationAccentColor(ContextCompat.getColor(this, R.color.color_primary));
    }

    private void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
        ImageLoader.getInstance().init(config);
    }

    private void initAnalytics() {
        EventManagerFactory.createManager(new FlurryManagerFactory(Constants.FLURRY_KEY));
    }

    public void onScreenPause(){
        Logger.i(LOG_TAG, "onScreenPause()");
        // One flag covers all screens, so when one screen replaces another the calls must arrive
        // pause-then-resume for the flag to end true.
        mActiveScreen = false;
    }

    public void onScreenResume(){
        Logger.i(LOG_TAG, "onScreenResume()");
        mActiveScreen = true;
    }

    public boolean isScreenActive(){
        return mActiveScreen;
    }
}
