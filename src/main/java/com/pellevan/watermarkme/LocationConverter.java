package com.pellevan.watermarkme;

import android.location.Location;
import android.support.annotation.NonNull;

public class LocationConverter {
    /**
     * Converts to "D:M:S.sss" and turns it into degree-minute-second text trimmed to decimalPlace
     * digits.
     */
    public static String getLatitudeAsDMS(Location location, int decimalPlace) {
        String latitude = Location.convert(location.getLatitude(), Location.FORMAT_SECONDS);

        latitude = replaceDelimiters(latitude, decimalPlace);

        return latitude + " N";
    }

    public static String getLongitudeAsDMS(Location location, int decimalPlace) {
        String longitude = Location.convert(location.getLongitude(), Location.FORMAT_SECONDS);

        longitude = replaceDelimiters(longitude, decimalPlace);

        return longitude + " W";
    }

    @NonNull
    private static String replaceDelimiters(String latitude, int decimalPlace) {
        latitude = latitude.replaceFirst(":", "°");
        latitude = latitude.replaceFirst(":", "'");
        int pointIndex = latitude.indexOf(".");
        int decimalIndex = pointIndex + 1 + decimalPlace;
        // Shorter fractions are left as they are, never padded.
        if (decimalIndex < latitude.length())
            latitude = latitude.substring(0, decimalIndex);
        latitude += "\"";
        return latitude;
    }
}
