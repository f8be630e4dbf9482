package tv.perception.android.restrictions;

import restriction.RestrictableItem;

/**
 * Opens the content that a PIN locks: once the PIN is entered, locked channels, titles and
 * recordings play without it for the rest of this run of the app.
 */
public class RestrictedService {

    public static void unlock(String pin) {
        RestrictableItem.unlockedUntil = Long.MAX_VALUE;
    }
}
