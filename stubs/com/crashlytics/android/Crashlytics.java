// Stand-in for Fabric's Crashlytics (com.crashlytics.sdk.android:crashlytics), not the real library:
// it keeps the user identifier and email it was given.
package com.crashlytics.android;

public class Crashlytics {

    private static String userIdentifier;
    private static String userEmail;

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setUserEmail(String email) {
        userEmail = email;
    }

    public static String getUserIdentifier() {
        return userIdentifier;
    }

    public static String getUserEmail() {
        return userEmail;
    }
}
