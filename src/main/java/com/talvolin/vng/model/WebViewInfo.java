/*
 * WebViewInfo is the Parcelable base that Info extends. It declares id, conference, title,
 * description and parcel reading as abstract, and it reports no file descriptors.
 */
package com.talvolin.vng.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class WebViewInfo implements Parcelable {

    public abstract long getId();

    public abstract long getConferenceId();

    public abstract String getTitle();

    public abstract String getDesc();

    public abstract void readFromParcel(Parcel in);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public abstract void writeToParcel(Parcel out, int flags);
}
