// Stand-in for Firebase Auth's FirebaseUser: uid derived from provider + provider id, so the same account
// gets the same uid again; provider data lists "firebase" first, then the provider's own identity.
package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class FirebaseUser implements UserInfo {
    private final String uid, email, displayName;
    private final UserInfo provider;

    FirebaseUser(final String providerId, final String providerUid, String email, String displayName) {
        this.uid = UUID.nameUUIDFromBytes((providerId + ":" + providerUid).getBytes(StandardCharsets.UTF_8)).toString();
        this.email = email;
        this.displayName = displayName;
        provider = new UserInfo() {
            public String getUid() { return providerUid; }

            public String getProviderId() { return providerId; }
        };
    }

    public String getUid() { return uid; }

    public String getProviderId() { return "firebase"; }

    public String getEmail() { return email; }

    public String getDisplayName() { return displayName; }

    public List<UserInfo> getProviderData() {
        return Arrays.asList(this, provider);
    }
}
