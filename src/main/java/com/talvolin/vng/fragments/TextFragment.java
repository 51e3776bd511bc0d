/*
 * Shows the description of the Info passed in the host activity's intent as formatted HTML with
 * tappable links. onCreateView inflates the layout and binds the description view, which
 * onViewCreated then fills.
 */
package com.talvolin.vng.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvolin.vng.Constants;
import com.talvolin.vng.R;
import com.talvolin.vng.model.Info;

public class TextFragment extends Fragment {

    private static final String LOG_TAG = "TextFragment";

    @BindView(R.id.fragment_text_description) TextView description;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires the intent to carry an Info under EXTRA_INFO; otherwise info is null and
        // getDesc throws.
        Info info = getActivity().getIntent().getParcelableExtra(Constants.EXTRA_INFO);
        description.setText(Html.fromHtml(info.getDesc()));
        // Without LinkMovementMethod, links from the HTML are styled but do not respond to taps.
        description.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
