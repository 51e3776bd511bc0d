/*
 * Shows sponsor logos from a cursor, one image per row, grouped under sticky headers by the
 * integer type column. getView inflates or reuses a row and builds a resize URL for the stored
 * image address through AFLImageUtils. It hands that URL to the shared ImageLoader, which fetches
 * and displays the logo asynchronously. Header ids and header text both come from the same type
 * value.
 */
package com.talvolin.vng.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolin.vng.R;
import com.talvolin.vng.util.AFLImageUtils;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SponsorAdapter extends CursorAdapter implements StickyListHeadersAdapter {

    private final LayoutInflater mInflater;

    private Context mContext;

    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;

    public SponsorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        mInflater = LayoutInflater.from(context);
        mContext = context;

        // Logos are cached in memory and a failed load shows ic_logo. The view is cleared before
        // each load so a recycled row does not briefly show the previous sponsor's logo.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.ic_logo)
                .resetViewBeforeLoading(true)
                .build();
        // The loader is a process-wide singleton and must be initialised before displayImage is
        // first called.
        imageLoader = ImageLoader.getInstance();
    }

    @Override
	public void bindView(View view, Context context, Cursor c) {

    }

    /**
     * Rows are built and filled here; the holder kept in the tag lets a reused row skip
     * findViewById.
     */
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_sponsor, parent, false);
            holder.logoImage = (ImageView) convertView.findViewById(R.id.list_sponsor_logo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Cursor c = (Cursor) getItem(position);
        // 150 density-independent pixels converted to physical pixels and truncated: at density
        // 2.0 this is 300, so the service is asked for a 300x300 resize. Resources.getSystem
        // supplies the system display metrics rather than the adapter's context.
        int size = (int) (150 * Resources.getSystem().getDisplayMetrics().density);

        String sponsorDbUrl = c.getString(c.getColumnIndex("imageUrl"));
        // Passing false puts FALLBACK_NON into the URL rather than the default image choice.
        String imageUrl = AFLImageUtils.resizedImageUrl(sponsorDbUrl, size, size, false);
        imageLoader.displayImage(imageUrl, holder.logoImage, imageOptions);

        return convertView;
    }

    @Override
	public View newView(Context context, Cursor c, ViewGroup parent) {
        return null;
    }

    @Override
	public long getHeaderId(int position) {
        Cursor c = (Cursor) getItem(position);

        // The type number itself is the header id, so rows with the same type share a header when
        // they are adjacent.
        return c.getInt(c.getColumnIndex("type"));
    }

    @Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.list_header, parent, false);
            holder.header = (TextView) convertView.findViewById(R.id.list_header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        Cursor c = (Cursor) getItem(position);
        int type = c.getInt(c.getColumnIndex("type"));

        final String headerText;
        // Type 1 is premium and type 2 excellent; every other value, including 0, falls to the
        // normal heading.
        switch (type) {
            case 1:
                headerText = mContext.getString(R.string.sponsors_premium);
                break;
            case 2:
                headerText = mContext.getString(R.string.sponsors_excellent);
                break;
            default:
                headerText = mContext.getString(R.string.sponsors_normal);
                break;
        }
        holder.header.setText(headerText);

        return convertView;
    }

    private final class HeaderViewHolder {
        TextView header;
    }

    private class ViewHolder {
        ImageView logoImage;
    }
}
