// Stand-in for the Twitter SDK's auth token (the sign-in servers cannot be reached here). It is
// Parcelable because the app puts it into the intent that starts TweetUploadService.
package com.twitter.sdk.android.core;

import android.os.Parcel;
import android.os.Parcelable;

public class TwitterAuthToken implements Parcelable {

    private final String token;
    private final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(token);
        out.writeString(secret);
    }

    public static final Creator<TwitterAuthToken> CREATOR = new Creator<TwitterAuthToken>() {
        @Override
        public TwitterAuthToken createFromParcel(Parcel in) {
            return new TwitterAuthToken(in.readString(), in.readString());
        }

        @Override
        public TwitterAuthToken[] newArray(int size) {
            return new TwitterAuthToken[size];
        }
    };

    @Override
    public String toString() {
        return "TwitterAuthToken{token=" + token + "}";
    }
}
