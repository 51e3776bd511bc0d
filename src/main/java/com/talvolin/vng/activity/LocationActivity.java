/*
 * Shows a conference floor-plan image that the user can zoom and pan, and tells them which
 * exhibitor stand they tapped. onCreate loads the map bitmap from the conference's map URL. It
 * also starts a network refresh of the exhibitors and reads the exhibitors already in the database
 * through a loader. Each loaded row becomes an ExhibitorArea whose corners are converted to 0–1
 * fractions and kept in mExhibitors. The tap listener tests the tap point against those areas and
 * drives the sliding info panel through hideAndShowStandInfo, showStandInfo and hideStandInfo.
 */
package com.talvolin.vng.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvolin.analytics.core.EventManagerFactory;
import com.talvolin.vng.Constants;
import com.talvolin.vng.R;
import com.talvolin.vng.db.VngContentProvider;
import com.talvolin.vng.model.Conference;
import com.talvolin.vng.model.Exhibitor;
import com.talvolin.vng.service.AFLCachedSpiceService;
import com.talvolin.vng.service.request.ExhibitorsSpiceRequest;
import com.talvolin.vng.util.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class LocationActivity extends BaseActivity {

    private static final String LOG_TAG = "LocationActivity";

    /**
     * Handles pinch-zoom, pan and tap detection for mImageView. It must be told through update()
     * whenever the bitmap shown in the view changes.
     */
    PhotoViewAttacher mAttacher;

    @BindView(R.id.activity_location_iv_photo)
    ImageView mImageView;

    private static final int ANIMATION_DURATION = 200;

    /**
     * Stays null until the first database load finishes. Each load then replaces it with a whole
     * new list, which the tap listener reads.
     */
    private ArrayList<ExhibitorArea> mExhibitors;
    /**
     * Created in the constructor, so it already exists when onCreate queues the exhibitor request.
     * It is started in onStart and told to stop in onStop.
     */
    private SpiceManager mSpiceContentManager;

    /**
     * Pixel size of the map that the stored stand corner coordinates refer to. It is used to turn
     * those corners into 0–1 fractions.
     */
    private static final int ORIGINAL_IMAGE_WIDTH = 3565;
    private static final int ORIGINAL_IMAGE_HEIGHT = 2478;
    /**
     * A loaded bitmap whose width or height is above this value is scaled down in
     * onLoadingComplete until both sides fit.
     */
    private static final int OPENGL_TEXTURE_SIZE = 2048;

    /**
     * Pairs an exhibitor with its tap rectangle, measured in fractions of the map size. touchArea
     * stays null when the stored coordinates are negative.
     */
    public class ExhibitorArea {
        public Exhibitor exhibitor;
        public RectF touchArea;

        public ExhibitorArea(Exhibitor exhibitor, RectF touchArea) {
            this.exhibitor = exhibitor;
            this.touchArea = touchArea;
        }

        /**
         * Used by the loader callback, which assigns both fields after the object is created.
         */
        public ExhibitorArea() {
            // do nothing
        }
    }

    public LocationActivity() {
        this.mSpiceContentManager = new SpiceManager(AFLCachedSpiceService.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        // Must run after setContentView, because it looks up views in the inflated layout.
        // mImageView is null until it runs.
        ButterKnife.bind(this);

        EventManagerFactory.getManager().onPageView(this, Constants.PAGE_LOCATION_INDOOR);

        setDefaultActionbarConfig(getString(R.string.actionbar_exposant));

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.header_fallback)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .build();

        ImageLoader imageLoader = ImageLoader.getInstance();

        mAttacher = new PhotoViewAttacher(mImageView);

        mAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            // PhotoView reports x and y as fractions of the drawable's width and height. They can
            // therefore be compared with touchArea directly, and they stay valid after the bitmap
            // is scaled down.
            @Override
            public void onPhotoTap(View view, float x, float y) {
                boolean detectedName = false;
                String num = null;
                StringBuilder nameBuilder = new StringBuilder();

                // A tap before the first database load has finished only logs a warning and leaves
                // the panel as it is.
                if (mExhibitors == null) {
                    Log.w(LOG_TAG, "mExhibitors == null");
                } else {

                    // Every exhibitor whose rectangle contains the tap is collected. For example,
                    // two overlapping stands titled "A" and "B" give the name "A, B" and the
                    // number of B, the last match in the title-sorted list.
                    for (int i = 0; i < mExhibitors.size(); i++) {
                        if (mExhibitors.get(i).touchArea != null && mExhibitors.get(i).touchArea.contains(x, y)) {
                            if (detectedName == false) {
                                nameBuilder.append(mExhibitors.get(i).exhibitor.getTitle());
                                detectedName = true;
                            } else {
                                nameBuilder.append(", ");
                                nameBuilder.append(mExhibitors.get(i).exhibitor.getTitle());
                            }
                            num = String.valueOf(mExhibitors.get(i).exhibitor.getNumber());
                        }
                    }
                    // num is set on every match, so the two conditions are always true together. A
                    // tap that hits no stand hides the panel.
                    if (detectedName && num != null) {
                        hideAndShowStandInfo("#" + num, nameBuilder.toString());
                    } else {
                        hideStandInfo();
                    }
                }
            }
        });

        String image = getConference().getMapUrl();

        // The header_fallback placeholder shows while the map loads, and the result is cached in
        // memory and on disk.
        imageLoader.displayImage(image, mImageView, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String pName, View pView) {

            }

            @Override
            public void onLoadingCancelled(String pName, View pView) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                int width = loadedImage.getWidth();
                int height = loadedImage.getHeight();

                // Scale down images that exceed the maximum OpenGL texture size
                if (width > OPENGL_TEXTURE_SIZE || height > OPENGL_TEXTURE_SIZE) {

                    // The smaller ratio is chosen so both sides fit. For a 3565×2478 map, widthRatio
                    // is about 0.574 and heightRatio about 0.826, so 0.574 gives roughly 2048×1424.
                    float widthRatio = OPENGL_TEXTURE_SIZE / (float) width;
                    float heightRatio = OPENGL_TEXTURE_SIZE / (float) height;
                    float ratio = widthRatio <= heightRatio ? widthRatio : heightRatio;

                    Matrix matrix = new Matrix();
                    matrix.postScale(ratio, ratio);

                    Bitmap scaledBitmap = Bitmap.createBitmap(loadedImage, 0, 0, width, height, matrix, true);
                    ((ImageView) view).setImageBitmap(scaledBitmap);

                    // The original is recycled only when createBitmap returned a new bitmap, so
                    // the bitmap now in the view is never recycled.
                    if (!scaledBitmap.equals(loadedImage)) {
                        loadedImage.recycle();
                    }
                }

                // Makes the attacher recompute its zoom and bounds for the new drawable. Without
                // this it keeps the placeholder's sizes.
                mAttacher.update();
            }

            @Override
            public void onLoadingFailed(String pName, View pView, FailReason pReason) {
                Logger.w(LOG_TAG, pReason.getType().toString(), pReason.getCause());
            }
        });

        // The cache key is per conference, and results expire after 300000 ms (five minutes). A
        // true result makes the listener reload from the database.
        mSpiceContentManager.execute(new ExhibitorsSpiceRequest(this.getBaseContext(), getConference().getId()), Constants.CACHE_EXHIBITORS + getConference().getId(), Constants.FIVE_MINUTES, new ExhibitorSpiceRequestListener());

        // Loader 0 reads the exhibitors already stored, so taps can work before the network
        // request returns.
        getSupportLoaderManager().initLoader(0, null, new ExhibitorDatabaseRequest());

    }

    @Override
    protected void onStart() {
        super.onStart();
        EventManagerFactory.getManager().onStartSession(this);

        // Requests queued in onCreate are processed once the manager has been started here.
        this.mSpiceContentManager.start(this.getBaseContext());
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventManagerFactory.getManager().onStopSession(this);
        this.mSpiceContentManager.shouldStop();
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

    /**
     * Reads the parcelable again on every call. The intent must carry a "conference" extra, or the
     * later getId calls fail.
     */
    public Conference getConference() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        return extras.getParcelable(Constants.EXTRA_CONFERENCE);
    }

    /**
     * Fills both texts and makes a tap on the panel hide it. The slide-up animation plays only
     * when the panel is invisible; if it is already showing, only the text changes.
     */
    public void showStandInfo(String num, String name) {
        final RelativeLayout exhibitorInfo = findViewById(R.id.activity_location_exhibitor_info);
        TextView exhibitorNames = findViewById(R.id.activity_location_exhibitor_names);
        TextView exhibitorNumbers = findViewById(R.id.activity_location_exhibitor_numbers);
        exhibitorNames.setText(name);
        exhibitorNumbers.setText(num);
        exhibitorInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideStandInfo();
            }
        });
        if (exhibitorInfo.getVisibility() == View.INVISIBLE) {
            Animation bottomUp = AnimationUtils.loadAnimation(this,
                    R.anim.slide_up);
            bottomUp.setDuration(ANIMATION_DURATION);
            exhibitorInfo.startAnimation(bottomUp);
            exhibitorInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The panel is set INVISIBLE only when the slide-down animation ends, so it stays visible
     * while sliding. Calling this when it is already invisible does nothing.
     */
    public void hideStandInfo() {
        final RelativeLayout exhibitorInfo = findViewById(R.id.activity_location_exhibitor_info);
        if (exhibitorInfo.getVisibility() != View.INVISIBLE) {
            Animation topDown = AnimationUtils.loadAnimation(this,
                    R.anim.slide_down);
            topDown.setDuration(ANIMATION_DURATION);
            topDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    exhibitorInfo.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            exhibitorInfo.startAnimation(topDown);
        }
    }

    /**
     * When the panel is visible, it first slides out and is shown again with the new text in
     * onAnimationEnd, so a new selection visibly re-enters. num and name are final because the
     * listener uses them later.
     */
    public void hideAndShowStandInfo(final String num, final String name) {
        final RelativeLayout exhibitorInfo = findViewById(R.id.activity_location_exhibitor_info);
        if (exhibitorInfo.getVisibility() == View.INVISIBLE) {
            showStandInfo(num, name);
        } else {
            Animation topDown = AnimationUtils.loadAnimation(this,
                    R.anim.slide_down);
            topDown.setDuration(ANIMATION_DURATION);
            topDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    exhibitorInfo.setVisibility(View.INVISIBLE);
                    showStandInfo(num, name);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            exhibitorInfo.startAnimation(topDown);
        }
    }

    /**
     * Opens the exhibitor list for the same conference by passing on the "conference" extra.
     */
    @OnClick(R.id.activity_location_iv_list)
    public void listLink(View v) {
        Intent intent = new Intent(v.getContext(), ExhibitorsFragmentActivity.class);
        intent.putExtra(Constants.EXTRA_CONFERENCE, getConference());
        startActivity(intent);
    }

    /**
     * Reacts to the network refresh of exhibitors, which reports through a Boolean whether it
     * succeeded.
     */
    private class ExhibitorSpiceRequestListener implements RequestListener<Boolean> {

        @Override
        public void onRequestFailure(SpiceException e) {
            Log.e(LOG_TAG, "Failed to retrieve exhibitors: ", e);
        }

        @Override
        public void onRequestSuccess(Boolean success) {
            if (success) {
                Log.i(LOG_TAG, "Succesfully retrieved exhibitors, reloading.");
                // Uses id 1 because initLoader with the existing id 0 would return loader 0
                // without running a new query. A new id forces a fresh read of the refreshed rows.
                getSupportLoaderManager().initLoader(1, null, new ExhibitorDatabaseRequest());
            } else {
                Log.e(LOG_TAG, "Failed to retrieve exhibitors");
            }
        }
    }

    private class ExhibitorDatabaseRequest implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

            // Limits the query to this conference's exhibitors. Sorting by title fixes the order
            // of names in the panel and which stand number is shown.
            String selection = "conference_id = ?";
            String[] selectionArgs = new String[]{String.valueOf(getConference().getId())};
            String sortOrder = "title ASC";

            return new CursorLoader(getBaseContext(), VngContentProvider.ExhibitorContract.CONTENT_URI, null, selection, selectionArgs, sortOrder);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
            ArrayList<ExhibitorArea> exhibitors = new ArrayList<LocationActivity.ExhibitorArea>();

            // For an empty cursor, moveToFirst returns false and isAfterLast is true. The loop is
            // skipped and mExhibitors becomes an empty list, so every tap then hides the panel.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                ExhibitorArea exhibitorArea = new ExhibitorArea();
                exhibitorArea.exhibitor = new Exhibitor(cursor);
                int x1 = exhibitorArea.exhibitor.getTopLeftX();
                int y1 = exhibitorArea.exhibitor.getTopLeftY();
                int x2 = exhibitorArea.exhibitor.getBottomRightX();
                int y2 = exhibitorArea.exhibitor.getBottomRightY();

                // Touch areas are stored as fractions of the original map image size
                if (x1 >= 0 && y1 >= 0 && x2 >= 0 && y2 >= 0) {
                    // Example: corners (713, 1239) become (0.2, 0.5). A row with any negative
                    // corner keeps a null touchArea, so no tap ever matches it.
                    exhibitorArea.touchArea = new RectF(x1 / (float) ORIGINAL_IMAGE_WIDTH,
                            y1 / (float) ORIGINAL_IMAGE_HEIGHT,
                            x2 / (float) ORIGINAL_IMAGE_WIDTH,
                            y2 / (float) ORIGINAL_IMAGE_HEIGHT);
                }

                // Added even when touchArea is null, so the list has one entry per row.
                exhibitors.add(exhibitorArea);

                cursor.moveToNext();
            }

            // Assigned only after the loop, so the tap listener never sees a list that is still
            // being filled.
            mExhibitors = exhibitors;
        }

        @Override
        public void onLoaderReset(Loader<Cursor> cursorLoader) {

        }
    }
}
