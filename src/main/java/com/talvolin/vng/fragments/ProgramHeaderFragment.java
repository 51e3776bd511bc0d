/*
 * Fills the header of an event screen with an image from the event's URL, the title, and a detail
 * line of start and end times plus an optional location. In onCreate the event is read from the
 * host activity's intent, and the shared image loader is prepared with memory-caching options.
 * onCreateView binds the three views, and onViewCreated populates them. Times are shown as hours
 * and minutes, and a date error hides the detail line.
 */
package com.talvolin.vng.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvolin.android.util.AFLImageUtils;
import com.talvolin.vng.Constants;
import com.talvolin.vng.R;
import com.talvolin.vng.model.Event;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ProgramHeaderFragment extends Fragment {

    private final static String LOG_TAG = "ProgramHeaderFragment";

    private Event event;

    @BindView(R.id.fragment_program_header_text)
    TextView mHeaderTextView;

    @BindView(R.id.fragment_program_header_detail_text)
    TextView mDetailTextView;

    @BindView(R.id.fragment_program_header_image)
    ImageView mHeaderImageView;

    /**
     * Formats times as two-digit 24-hour hours and minutes joined by a dot, e.g. 14:05 becomes
     * "14.05".
     */
    private DateTimeFormatter fmtTime = DateTimeFormat.forPattern("HH.mm");

    private ImageLoader imageLoader;

    private DisplayImageOptions imageOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        event = getActivity().getIntent().getParcelableExtra(Constants.EXTRA_EVENT);

        // Loaded images are kept in the loader's memory cache, so a repeated request for the same
        // URL can be served from memory.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .build();

        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.fragment_program_header, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 360 by 200 dp are converted to pixels for this screen. At a density of 2.0 that gives
        // 720 by 400, and the casts drop any fraction.
        int imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360, getResources().getDisplayMetrics());
        int imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());

        // No image request is made for a null or empty URL, so the image view keeps what the
        // layout gave it.
        if (event.getImageUrl() != null && !event.getImageUrl().isEmpty()) {
            // The loader receives the URL returned by AFLImageUtils.fillAndCropImageUrl for the
            // pixel size above, not the raw event URL.
            String imageUrl = AFLImageUtils.fillAndCropImageUrl(event.getImageUrl(), imageWidth, imageHeight);
            imageLoader.displayImage(imageUrl, mHeaderImageView, imageOptions);
        }

        DateTime startDate;
        DateTime endDate;

        // getStartTime and getEndTime can throw IOException. On failure both times fall back to
        // now, so the formatting below still has values, and the detail view is hidden so those
        // fallback times are not shown.
        try {
            startDate = event.getStartTime();
            endDate = event.getEndTime();
        } catch (IOException ioe) {
            Log.e(LOG_TAG, "Error while parsing date: ", ioe);
            startDate = new DateTime();
            endDate = new DateTime();
            mDetailTextView.setVisibility(View.GONE);
        }

        String startTime = startDate.toString(fmtTime);
        String endTime = endDate.toString(fmtTime);

        final String detail;
        // Without a location, the short string resource receives only the two times. Otherwise the
        // full resource also receives the location as a third argument.
        if (event.getLocation() == null || event.getLocation().isEmpty()) {
            detail = getString(R.string.program_detail_short, startTime, endTime);
        } else {
            detail = getString(R.string.program_detail, startTime, endTime, event.getLocation());
        }

        mHeaderTextView.setText(event.getTitle());
        mDetailTextView.setText(detail);
    }
}
