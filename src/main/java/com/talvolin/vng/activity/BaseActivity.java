/*
 * Common base for the app's activities. Every context is wrapped with CalligraphyContextWrapper,
 * and each pause and resume is reported to the VngApp application object. Subclasses call
 * setDefaultActionbarConfig after setting their content view, which turns the layout's toolbar
 * into the action bar with an up button and puts the title in a separate text view.
 */
package com.talvolin.vng.activity;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvolin.vng.R;
import com.talvolin.vng.VngApp;
import com.talvolin.vng.util.Logger;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {
    private static final String LOG_TAG = "BaseActivity";

    /**
     * Nullable because a layout may lack a toolbar; setDefaultActionbarConfig checks it and only
     * logs a warning when it is absent.
     */
    @Nullable
    @BindView(R.id.toolbar_layout)
    Toolbar mToolbar;

    @Nullable
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Binds the views itself, so it must run after setContentView. The built-in action bar title
     * is blanked so that only mToolbarTitle shows the text.
     */
    protected void setDefaultActionbarConfig(String title){
        ButterKnife.bind(this);
        if (mToolbar != null){
            mToolbarTitle.setText(title);

            //Afficher bouton de retour a l'ecran precedent
            setSupportActionBar(mToolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("");
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        } else{
            Logger.w(LOG_TAG,"mToolbar = null");
        }
    }

    @Override
    protected void onPause() {
        // Every subclass screen notifies the application here, after the superclass step; the cast
        // requires the application class to be VngApp.
        super.onPause();
        ((VngApp) getApplicationContext()).onScreenPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((VngApp) getApplicationContext()).onScreenResume();
    }
}
