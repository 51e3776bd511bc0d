/*
 * Builds the list rows for tweets: getView reuses a recycled row through the holder stored in its
 * tag, or inflates a new one, then fills in the user, text and age and starts an asynchronous load
 * of the tweet's image into the icon. formatAge turns the time since the tweet into a short label
 * using only the largest nonzero unit.
 */
package com.talvolin.vng.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolin.vng.R;
import com.talvolin.vng.model.Tweet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.format.PeriodFormatterBuilder;

public class TwitterArrayAdapter extends ArrayAdapter<Tweet> {
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public TwitterArrayAdapter(Context context, List<Tweet> objects) {
		super(context, 0, objects);

		// Rows are memory-cached, and the logo shows while loading and on failure; resetting
		// before loading keeps a recycled row from showing the previous tweet's image.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.ic_logo).showImageOnFail(R.drawable.ic_logo).resetViewBeforeLoading(true).build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderTweet holder;
		// Any row lacking a ViewHolderTweet tag is treated as unusable and inflated fresh, so the
		// cast below only runs on rows this method tagged.
		if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolderTweet)) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_twitter_item, null);
			holder = new ViewHolderTweet();
			holder.message = (TextView) convertView.findViewById(R.id.list_twitter_message);
			holder.user = (TextView) convertView.findViewById(R.id.list_twitter_user);
			holder.time = (TextView) convertView.findViewById(R.id.list_twitter_time);
			holder.icon = (ImageView) convertView.findViewById(R.id.list_twitter_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolderTweet) convertView.getTag();
		}

		Tweet tweet = getItem(position);
		holder.user.setText(tweet.getUsername());
		holder.message.setText(tweet.getText());
		holder.time.setText(formatAge(tweet));

		// Download image in background
		imageLoader.displayImage(tweet.getImageUrl(), holder.icon, options);

		return convertView;
	}

	/**
	 * Returns "" when no field is positive, which covers a tweet whose time is now or later than
	 * now.
	 */
	private String formatAge(Tweet tweet) {
		DateTime now = new DateTime();
		DateTime tweetTime = tweet.getTime();

		// The standard period splits the gap into years, months, weeks, days and so on, so 3 weeks
		// 2 days gives weeks 3 and prints "3w", not "23d".
		Period period = new Period(tweetTime, now);
		PeriodFormatterBuilder pfb = new PeriodFormatterBuilder().printZeroAlways();
		if (period.getYears() > 0) {
			pfb.appendYears().appendSuffix("y");
		} else if (period.getMonths() > 0) {
			pfb.appendMonths().appendSuffix("M");
		} else if (period.getWeeks() > 0) {
			pfb.appendWeeks().appendSuffix("w");
		} else if (period.getDays() > 0) {
			pfb.appendDays().appendSuffix("d");
		} else if (period.getHours() > 0) {
			pfb.appendHours().appendSuffix("h");
		} else if (period.getMinutes() > 0) {
			pfb.appendMinutes().appendSuffix("m");
		} else if (period.getSeconds() > 0) {
			pfb.appendSeconds().appendSuffix("s");
		} else {
			return "";
		}

		// Only the one chosen field was appended, so for 1 day 5 hours the output is just "1d".
		return pfb.toFormatter().print(period);
	}

	private class ViewHolderTweet {
		private TextView message;
		private TextView user;
		private TextView time;
		private ImageView icon;
	}
}
