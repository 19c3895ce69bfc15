// Stand-in for the Facebook SDK's AccessToken: a token minted for the account the host returned, kept in
// a registry so FacebookAuthProvider (Firebase stand-in) can recover the account from the token.
package com.facebook;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccessToken {
    private static final Map<String, AccessToken> ISSUED = new ConcurrentHashMap<>();
    private final String token = UUID.randomUUID().toString();
    private final String userId, email, name;

    public AccessToken(String userId, String email, String name) {
        this.userId = userId;
        this.email = email;
        this.name = name;
        ISSUED.put(token, this);
    }

    /** The token this process issued under that string, or null. */
    public static AccessToken forToken(String token) {
        return token == null ? null : ISSUED.get(token);
    }

    /** Logging out invalidates the tokens issued so far. */
    public static void revokeAll() {
        ISSUED.clear();
    }

    public String getToken() { return token; }

    public String getUserId() { return userId; }

    public String getEmail() { return email; }

    public String getName() { return name; }
}
