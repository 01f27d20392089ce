// Stand-in for the Intercom Android SDK's Intercom (io.intercom.android:intercom-sdk 3.x), not the real library:
// it keeps the last registration and user attributes it was given.
package io.intercom.android.sdk;

import io.intercom.android.sdk.identity.Registration;

public class Intercom {

    private static final Intercom client = new Intercom();

    private Registration registration;
    private UserAttributes userAttributes;

    private Intercom() {
    }

    public static Intercom client() {
        return client;
    }

    public void registerIdentifiedUser(Registration registration) {
        this.registration = registration;
    }

    public void updateUser(UserAttributes userAttributes) {
        this.userAttributes = userAttributes;
    }

    public Registration getRegistration() {
        return registration;
    }

    public UserAttributes getUserAttributes() {
        return userAttributes;
    }
}
