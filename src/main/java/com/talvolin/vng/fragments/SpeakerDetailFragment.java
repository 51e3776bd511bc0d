/*
 * Shows one speaker's name, description and photo. onCreate reads the speaker id from the host
 * activity's intent and prepares the shared image loader with memory caching. onCreateView binds
 * the three views, and onViewCreated queries the speaker table for that id and fills the views
 * from the first matching row. With no matching row the views keep their layout defaults; without
 * an image URL the photo is hidden and the name is moved down.
 */
package com.talvolin.vng.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvolin.vng.R;
import com.talvolin.vng.db.VngContentProvider;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SpeakerDetailFragment extends Fragment {

    private static final String LOG_TAG = "SpeakerDetailFragment";

    private int speakerId;

    private ImageLoader imageLoader;

    private DisplayImageOptions imageOptions;

    @BindView(R.id.fragment_speaker_detail_image)
    ImageView speakerImage;

    @BindView(R.id.fragment_speaker_detail_name)
    TextView speakerName;

    @BindView(R.id.fragment_speaker_detail_body)
    TextView speakerDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 is used when the intent has no speaker_id extra, and the query below then looks up
        // speaker_id = -1.
        speakerId = getActivity().getIntent().getIntExtra("speaker_id", -1);

        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .build();

        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.fragment_speaker_detail, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Null projection and order fetch every column of the matching speaker rows in the
        // provider's default order.
        String WHERE_SPEAKER = "speaker_id = ?";
        String[] PROJECTION_SPEAKER = null;
        String[] SELECTION_SPEAKER = {String.valueOf(speakerId)};
        String ORDER_SPEAKER = null;
        Cursor cSpeaker = getActivity().getContentResolver().query(
                VngContentProvider.SpeakerContract.CONTENT_URI,
                PROJECTION_SPEAKER, WHERE_SPEAKER,
                SELECTION_SPEAKER, ORDER_SPEAKER);
        // Only the first row is used. On an empty cursor, moveToFirst leaves the position after
        // the last row, which the check below catches.
        cSpeaker.moveToFirst();

        if (!cSpeaker.isAfterLast()) {
            speakerName.setText(
                    cSpeaker.getString(cSpeaker.getColumnIndex("name")));

            speakerDetails.setText(cSpeaker.getString(cSpeaker.getColumnIndex("description")));

            // The columns name, description and imageUrl are looked up by name in the speaker
            // result.
            String imgUrl = cSpeaker.getString(cSpeaker.getColumnIndex("imageUrl"));
            if (imgUrl == null || imgUrl.isEmpty()) {
                // The photo is removed with GONE, so it takes no space in the layout.
                speakerImage.setVisibility(View.GONE);
                // Without an image, push the name down to keep the layout balanced
                LinearLayout.LayoutParams nameTextViewLayoutParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so the 115 top margin is not scaled by screen density.
                // The new LinearLayout params also replace whatever layout params the name view
                // had, and they assume its parent is a LinearLayout.
                nameTextViewLayoutParams.setMargins(0,115,0,0);
                speakerName.setLayoutParams(nameTextViewLayoutParams);
            } else {
                // A non-empty URL is loaded directly, with no resizing, into the image view.
                imageLoader.displayImage(imgUrl, speakerImage, imageOptions);
            }
        }
        // Closed on both paths, whether or not a row was found.
        cSpeaker.close();
    }
}
