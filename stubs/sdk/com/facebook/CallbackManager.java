// Stand-in for the Facebook SDK's CallbackManager: turns the host's answer to the login request into
// onSuccess / onCancel / onError of the registered login callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/**
 * Unlike the SDK, where CallbackManager is an interface made by Factory.create, this is a concrete
 * class holding a single login callback.
 */
public class CallbackManager {
    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Called by LoginManager.registerCallback. */
    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE_LOGIN || loginCallback == null) return false;
        String id = data == null ? null : data.getStringExtra(LoginManager.EXTRA_ID);
        if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else if (resultCode != Activity.RESULT_OK || id == null) {
            loginCallback.onError(new FacebookException("Login result carries no account"));
        } else {
            loginCallback.onSuccess(new LoginResult(new AccessToken(id,
                    data.getStringExtra(LoginManager.EXTRA_EMAIL), data.getStringExtra(LoginManager.EXTRA_NAME))));
        }
        return true;
    }
}
