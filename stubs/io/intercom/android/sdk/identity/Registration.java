// Stand-in for the Intercom Android SDK's Registration (io.intercom.android:intercom-sdk 3.x), not the real library.
package io.intercom.android.sdk.identity;

/** The identity of a signed-in user. */
public class Registration {

    private String email;
    private String userId;

    public Registration withEmail(String email) {
        this.email = email;
        return this;
    }

    public Registration withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public String getUserId() {
        return userId;
    }
}
