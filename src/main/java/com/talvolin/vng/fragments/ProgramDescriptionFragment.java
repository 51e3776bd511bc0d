/*
 * Shows an event's subtitle and description in two text views. onCreate reads the event from the
 * intent that launched the host activity. onCreateView inflates the layout and binds both views
 * through ButterKnife. onViewCreated then fills them, so the event field must be set before the
 * views are populated.
 */
package com.talvolin.vng.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvolin.vng.Constants;
import com.talvolin.vng.R;
import com.talvolin.vng.model.Event;

public class ProgramDescriptionFragment extends Fragment {

    private static final String LOG_TAG = "ProgramDescriptionFragment";

    @BindView(R.id.fragment_program_description_title)
    TextView descriptionTitleTextView;

    @BindView(R.id.fragment_program_description_body)
    TextView descriptionBodyTextView;

    private Event event;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The event is taken from the activity's intent, not from fragment arguments, so every
        // instance hosted by the same activity shows the same event.
        event = getActivity().getIntent().getParcelableExtra(Constants.EXTRA_EVENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater
                .inflate(R.layout.fragment_program_description, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A null or empty subtitle hides the title view with GONE, so it takes no layout space,
        // rather than leaving a blank line above the body.
        if (event.getSubTitle() != null && !event.getSubTitle().isEmpty()) {
            descriptionTitleTextView.setText(event.getSubTitle());
        } else {
            descriptionTitleTextView.setVisibility(View.GONE);
        }

        // The description is set whether or not a subtitle exists.
        descriptionBodyTextView.setText(event.getDesc());
    }
}
