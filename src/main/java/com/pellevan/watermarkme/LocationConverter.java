package com.pellevan.watermarkme;

import android.location.Location;
import android.support.annotation.NonNull;

public class LocationConverter {
    /**
     * Converts the size of the angle to "D:M:S.sss" and turns it into degree-minute-second text
     * trimmed to decimalPlace digits; its sign gives the hemisphere.
     */
    public static String getLatitudeAsDMS(Location location, int decimalPlace) {
        String latitude = Location.convert(Math.abs(location.getLatitude()), Location.FORMAT_SECONDS);

        latitude = replaceDelimiters(latitude, decimalPlace);

        return latitude + (location.getLatitude() < 0 ? " S" : " N");
    }

    public static String getLongitudeAsDMS(Location location, int decimalPlace) {
        String longitude = Location.convert(Math.abs(location.getLongitude()), Location.FORMAT_SECONDS);

        longitude = replaceDelimiters(longitude, decimalPlace);

        return longitude + (location.getLongitude() < 0 ? " W" : " E");
    }

    @NonNull
    private static String replaceDelimiters(String latitude, int decimalPlace) {
        latitude = latitude.replaceFirst(":", "°");
        latitude = latitude.replaceFirst(":", "'");
        int pointIndex = latitude.indexOf(".");
        int decimalIndex = pointIndex + 1 + decimalPlace;
        // Shorter fractions, or whole seconds with no point, are left as they are, never padded.
        if (pointIndex >= 0 && decimalIndex < latitude.length())
            latitude = latitude.substring(0, decimalIndex);
        latitude += "\"";
        return latitude;
    }
}
