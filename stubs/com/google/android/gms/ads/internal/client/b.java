package com.google.android.gms.ads.internal.client;

import android.location.Location;
import android.os.Bundle;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play services' internal ad request (an ad service, not served here): keeps
 * what its builder was given.
 */
public final class b {
    /** The emulator's device id. */
    public static final String a_4 = "B3EEABB8EE11C2BE770B684D95219ECB";

    final Set<String> testDevices;
    final Map<Class<?>, Bundle> networkExtras;

    public b(a builder) {
        testDevices = new HashSet<>(builder.testDevices);
        networkExtras = new HashMap<>(builder.networkExtras);
    }

    /** Builder of the request. */
    public static final class a {
        final Set<String> testDevices = new HashSet<>();
        final Map<Class<?>, Bundle> networkExtras = new HashMap<>();
        String contentUrl;
        int gender;
        Date birthday;
        Location location;
        boolean forceTesting;
        boolean childDirected;

        /** Adds a test device. */
        public void b(String deviceId) {
            testDevices.add(deviceId);
        }

        /** Removes a test device. */
        public void c(String deviceId) {
            testDevices.remove(deviceId);
        }

        /** Content URL. */
        public void a(String contentUrl) {
            this.contentUrl = contentUrl;
        }

        /** Gender. */
        public void a(int gender) {
            this.gender = gender;
        }

        /** Birthday. */
        public void a(Date birthday) {
            this.birthday = birthday;
        }

        /** Location. */
        public void a(Location location) {
            this.location = location;
        }

        /** Extras for a mediation adapter. */
        public void a(Class<?> adapter, Bundle extras) {
            networkExtras.put(adapter, extras);
        }

        /** Forced test ads. */
        public void a(boolean forceTesting) {
            this.forceTesting = forceTesting;
        }

        /** Child-directed treatment. */
        public void b(boolean childDirected) {
            this.childDirected = childDirected;
        }
    }
}
