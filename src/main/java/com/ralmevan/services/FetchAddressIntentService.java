/*
 * Works on the IntentService worker thread, one intent at a time. Checks run in a fixed order:
 * location present, Geocoder present, lookup succeeded. The first check that fails ends the call
 * with code 1 and a string resource as the message. Every path answers through deliverResult.
 */
package com.ralmevan.services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.ralmevan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reverse-geocodes the Location it is started with and answers MainActivity's
 * AddressResultReceiver: the address lines with code 0, or a message saying why there are none
 * with code 1.
 */
public class FetchAddressIntentService extends IntentService {

    /**
     * Prefix of the extra and result keys; a sender must build the same strings for its extras to
     * be found.
     */
    private static final String PACKAGE_NAME = "com.google.android.gms.location.sample.locationaddress";
    private static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";
    private static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";
    private static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";
    private static final int SUCCESS_RESULT = 0;
    private static final int FAILURE_RESULT = 1;

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);
        Location location = intent.getParcelableExtra(LOCATION_DATA_EXTRA);

        if (location == null) {
            deliverResult(receiver, FAILURE_RESULT, getString(R.string.no_location_data_provided));
            return;
        }
        // Checked before a Geocoder is built, since without a backend every lookup would fail.
        if (!Geocoder.isPresent()) {
            deliverResult(receiver, FAILURE_RESULT, getString(R.string.no_geocoder_available));
            return;
        }

        List<Address> addresses = null;
        try {
            // Asks for at most one result, which is why only index 0 is read below.
            addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (Exception e) {
            // An unreachable geocoder or an out-of-range coordinate is answered as no address.
        }
        if (addresses == null || addresses.isEmpty()) {
            deliverResult(receiver, FAILURE_RESULT, getString(R.string.no_address_found));
            return;
        }

        Address address = addresses.get(0);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            lines.add(address.getAddressLine(i));
        }
        deliverResult(receiver, SUCCESS_RESULT, TextUtils.join("\n", lines));
    }

    private void deliverResult(ResultReceiver receiver, int resultCode, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(RESULT_DATA_KEY, message);
        // The message travels under RESULT_DATA_KEY whatever the code.
        receiver.send(resultCode, bundle);
    }
}
