// Stand-in for Firebase Auth's FacebookAuthProvider: verifies a token against the Facebook stand-in.
package com.google.firebase.auth;

import com.facebook.AccessToken;

public class FacebookAuthProvider {
    static final String PROVIDER_ID = "facebook.com";

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(PROVIDER_ID, accessToken);
    }

    static FirebaseUser userFor(String token) {
        AccessToken t = AccessToken.forToken(token);
        return t == null ? null : new FirebaseUser(PROVIDER_ID, t.getUserId(), t.getEmail(), t.getName());
    }
}
