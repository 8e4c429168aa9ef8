// Stand-in for Google Play services' play-services-location: LocationRequest, how often and how precisely the fused location API should report.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /**
     * Left at 0 unless set, with no check on the value in setPriority; the real class starts at
     * PRIORITY_BALANCED_POWER_ACCURACY (102).
     */
    private int priority;
    private long interval = 3600000L;
    private long fastestInterval = 600000L;
    private float smallestDisplacement = 0f;

    public LocationRequest() {
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
        this.interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
        this.fastestInterval = millis;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        if (meters < 0) {
            throw new IllegalArgumentException("invalid displacement: " + meters);
        }
        this.smallestDisplacement = meters;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }

    @Override
    public String toString() {
        return "LocationRequest[priority=" + priority + " interval=" + interval + "ms fastest="
                + fastestInterval + "ms smallestDisplacement=" + smallestDisplacement + "m]";
    }
}
