// Stand-in for Firebase Auth's FirebaseAuth: a credential whose token the provider stand-in issued signs
// that account in (replacing the current user); any other credential fails.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user = FacebookAuthProvider.PROVIDER_ID.equals(credential.providerId)
                ? FacebookAuthProvider.userFor(credential.token) : GoogleAuthProvider.userFor(credential.token);
        if (user == null) return new Task<>(null, new Exception("The credential is not valid"));
        currentUser = user;
        return new Task<>(new AuthResult(), null);
    }
}
