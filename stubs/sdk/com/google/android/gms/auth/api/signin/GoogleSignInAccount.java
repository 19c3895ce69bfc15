// Stand-in for Google Sign-In's GoogleSignInAccount: the account the host returned, with an id token
// minted here and kept in a registry so GoogleAuthProvider (Firebase stand-in) can recover the account.
package com.google.android.gms.auth.api.signin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GoogleSignInAccount {
    private static final Map<String, GoogleSignInAccount> ISSUED = new ConcurrentHashMap<>();
    private final String idToken = UUID.randomUUID().toString();
    private final String id, email, displayName;

    GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        ISSUED.put(idToken, this);
    }

    /** The account this process issued that id token for, or null. */
    public static GoogleSignInAccount forIdToken(String idToken) {
        return idToken == null ? null : ISSUED.get(idToken);
    }

    public String getIdToken() { return idToken; }

    public String getId() { return id; }

    public String getEmail() { return email; }

    public String getDisplayName() { return displayName; }
}
