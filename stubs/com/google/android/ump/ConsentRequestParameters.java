// Stand-in for Google User Messaging Platform: the hosted consent service can't be had here. Only the members the app calls.
package com.google.android.ump;

public class ConsentRequestParameters {
    private final String adMobAppId;
    private final boolean tagForUnderAgeOfConsent;

    private ConsentRequestParameters(String adMobAppId, boolean tagForUnderAgeOfConsent) {
        this.adMobAppId = adMobAppId;
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    public static class Builder {
        private String adMobAppId;
        private boolean tagForUnderAgeOfConsent;

        public Builder setAdMobAppId(String adMobAppId) {
            this.adMobAppId = adMobAppId;
            return this;
        }

        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(adMobAppId, tagForUnderAgeOfConsent);
        }
    }
}
