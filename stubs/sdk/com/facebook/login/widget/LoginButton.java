// Stand-in for the Facebook SDK's LoginButton: a tap runs the layout's onClick, then asks the host for a
// Facebook account (see LoginManager for the request and the answer).
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
    private ArrayList<String> permissions = new ArrayList<>();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) setText("Log in with Facebook");
    }

    public void setReadPermissions(List<String> permissions) {
        this.permissions = new ArrayList<>(permissions);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        Context context = getContext();
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        ((Activity) context).startActivityForResult(new Intent(LoginManager.ACTION_LOGIN)
                .putStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS, permissions), LoginManager.REQUEST_CODE_LOGIN);
        return handled;
    }
}
