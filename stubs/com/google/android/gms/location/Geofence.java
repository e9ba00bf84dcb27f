/* Stand-in for Google Play services location (not served here): a geofence holds what its builder is given. */
package com.google.android.gms.location;

public class Geofence {
    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;
    public static final long NEVER_EXPIRE = -1L;

    String requestId;
    double latitude;
    double longitude;
    float radius;
    long expirationDuration;
    int transitionTypes;

    public String getRequestId() {
        return requestId;
    }

    public static class Builder {
        private final Geofence geofence = new Geofence();

        public Builder setRequestId(String requestId) {
            geofence.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            geofence.latitude = latitude;
            geofence.longitude = longitude;
            geofence.radius = radius;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            geofence.expirationDuration = durationMillis;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            geofence.transitionTypes = transitionTypes;
            return this;
        }

        /**
         * Here build() checks nothing and hands back the builder's one instance, while Play
         * services throws IllegalArgumentException when the request id, region, transitions or
         * expiration is unset.
         */
        public Geofence build() {
            return geofence;
        }
    }
}
