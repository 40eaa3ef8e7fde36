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
public final class ClientAdRequest {
    public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

    final Set<String> testDevices;
    final Map<Class<?>, Bundle> networkExtras;

    public ClientAdRequest(Builder builder) {
        testDevices = new HashSet<>(builder.testDevices);
        networkExtras = new HashMap<>(builder.networkExtras);
    }

    public static final class Builder {
        final Set<String> testDevices = new HashSet<>();
        final Map<Class<?>, Bundle> networkExtras = new HashMap<>();
        String contentUrl;
        int gender;
        Date birthday;
        Location location;
        boolean forceTesting;
        boolean childDirected;

        public void addTestDevice(String deviceId) {
            testDevices.add(deviceId);
        }

        public void removeTestDevice(String deviceId) {
            testDevices.remove(deviceId);
        }

        public void setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setBirthday(Date birthday) {
            this.birthday = birthday;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        public void addNetworkExtras(Class<?> adapter, Bundle extras) {
            networkExtras.put(adapter, extras);
        }

        public void setForceTesting(boolean forceTesting) {
            this.forceTesting = forceTesting;
        }

        public void setTagForChildDirectedTreatment(boolean childDirected) {
            this.childDirected = childDirected;
        }
    }
}
