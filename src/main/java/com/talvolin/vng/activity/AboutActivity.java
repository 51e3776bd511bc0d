/*
 * The About screen of the More menu: shows the app's version name, and a tap on the link opens the
 * site it names. Page views and sessions are reported to the analytics manager at the matching
 * lifecycle steps.
 */
package com.talvolin.vng.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talvolin.analytics.core.EventManagerFactory;
import com.talvolin.vng.Constants;
import com.talvolin.vng.R;
import com.talvolin.vng.util.Logger;

public class AboutActivity extends BaseActivity {

    private static final String LOG_TAG = "AboutActivity";

    @BindView(R.id.activity_about_version)
    TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        EventManagerFactory.getManager().onPageView(this, Constants.PAGE_ABOUT);

        // Also binds version and the link's click.
        setDefaultActionbarConfig(getString(R.string.actionbar_about));

        try {
            version.setText(getString(R.string.about_version,
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w(LOG_TAG, e.getMessage());
        }
    }

    @OnClick(R.id.activity_about_link)
    void openLink() {
        EventManagerFactory.getManager().onButtonClicked(this, Constants.PAGE_ABOUT, getString(R.string.about_link));
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_link))));
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventManagerFactory.getManager().onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventManagerFactory.getManager().onStopSession(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                Log.e(LOG_TAG, "Invalid menu item: " + item.getTitle());
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
