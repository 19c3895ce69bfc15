// Stand-in for Google Sign-In's GoogleSignInClient: its sign-in intent asks the host for a Google account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }
}
