// Stand-in for Firebase Auth's GoogleAuthProvider: verifies an id token against the Google Sign-In stand-in.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class GoogleAuthProvider {
    static final String PROVIDER_ID = "google.com";

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(PROVIDER_ID, idToken);
    }

    static FirebaseUser userFor(String idToken) {
        GoogleSignInAccount a = GoogleSignInAccount.forIdToken(idToken);
        return a == null ? null : new FirebaseUser(PROVIDER_ID, a.getId(), a.getEmail(), a.getDisplayName());
    }
}
