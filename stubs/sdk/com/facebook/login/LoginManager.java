// Stand-in for the Facebook SDK's LoginManager. The login request goes to the host as
// startActivityForResult(Intent(ACTION_LOGIN), REQUEST_CODE_LOGIN); the host answers RESULT_OK with the
// account in EXTRA_ID / EXTRA_EMAIL / EXTRA_NAME, or RESULT_CANCELED.
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int REQUEST_CODE_LOGIN = 0xFB01;
    public static final String EXTRA_PERMISSIONS = "com.facebook.PERMISSIONS";
    public static final String EXTRA_ID = "com.facebook.ID";
    public static final String EXTRA_EMAIL = "com.facebook.EMAIL";
    public static final String EXTRA_NAME = "com.facebook.NAME";
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.setLoginCallback(callback);
    }

    public void logOut() {
        AccessToken.revokeAll();
    }
}
