/*
 * Stand-in for versionchecklib 1.x's VersionParams (com.allenliu.versionchecklib, which no
 * registry here serves): what the version service is to ask, handed to it as the Intent extra
 * "VERSION_PARAMS_KEY".
 */
package com.allenliu.versionchecklib;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionParams implements Parcelable {

    private final String requestUrl;

    /** requestUrl: the address the service GETs the version reply from. */
    public VersionParams(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestUrl);
    }

    public static final Creator<VersionParams> CREATOR = new Creator<VersionParams>() {
        @Override
        public VersionParams createFromParcel(Parcel source) {
            return new VersionParams(source.readString());
        }

        @Override
        public VersionParams[] newArray(int size) {
            return new VersionParams[size];
        }
    };
}
