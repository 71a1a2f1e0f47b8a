package com.ralmevan.services;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.ralmevan.AppTestCase;
import com.ralmevan.MainActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Config(shadows = LocationTest.MadridGeocoder.class)
public class LocationTest extends AppTestCase {

    private static final String KEYS = "com.google.android.gms.location.sample.locationaddress.";

    private int resultCode;
    private String resultText;

    /** The device's geocoder, answering every coordinate with one address in Madrid. */
    @Implements(Geocoder.class)
    public static class MadridGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address madrid = new Address(Locale.US);
            madrid.setAddressLine(0, "Calle Mayor 1");
            madrid.setAddressLine(1, "28013 Madrid");
            madrid.setCountryCode("ES");
            madrid.setSubAdminArea("Madrid");
            madrid.setLocality("Madrid");
            return Collections.singletonList(madrid);
        }
    }

    private static Location madrid() {
        Location location = new Location("gps");
        location.setLatitude(40.4155);
        location.setLongitude(-3.7074);
        return location;
    }

    private void fetchAddress(Location location) {
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int code, Bundle data) {
                resultCode = code;
                resultText = data.getString(KEYS + "RESULT_DATA_KEY");
            }
        };
        Intent intent = new Intent(context(), FetchAddressIntentService.class)
                .putExtra(KEYS + "RECEIVER", receiver).putExtra(KEYS + "LOCATION_DATA_EXTRA", location);
        Robolectric.buildIntentService(FetchAddressIntentService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void serviceAnswersTheAddressOrWhyThereIsNone() {
        fetchAddress(madrid());
        assertEquals(0, resultCode);
        assertEquals("Calle Mayor 1\n28013 Madrid", resultText);

        fetchAddress(null);
        assertEquals(1, resultCode);
        assertEquals("No location data provided", resultText);
    }

    @Test
    public void grantedLocationStoresTheCountryOfTheRestoredLocation() throws Exception {
        Bundle saved = new Bundle();
        saved.putParcelable("location-key", madrid());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create(saved).get();

        main.onRequestPermissionsResult(147, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> prefs().contains("country_code"));

        assertEquals("ES", prefs().getString("country_code", ""));
        assertEquals("Madrid", prefs().getString("city", ""));
    }
}
