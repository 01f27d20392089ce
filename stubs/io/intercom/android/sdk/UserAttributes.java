// Stand-in for the Intercom Android SDK's UserAttributes (io.intercom.android:intercom-sdk 3.x), not the real library.
package io.intercom.android.sdk;

/** Attributes of the user; only the name here. */
public class UserAttributes {

    private final String name;

    UserAttributes(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static class Builder {

        private String name;

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public UserAttributes build() {
            return new UserAttributes(name);
        }
    }
}
