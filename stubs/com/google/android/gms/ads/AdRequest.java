// Stand-in for Google Mobile Ads' AdRequest: there is no ad network here. Called members only.
package com.google.android.gms.ads;

public class AdRequest {

    /** The error code every load reports here: no network reached. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
