// Stand-in for Play services' SignInButton: a plain button reading "Sign in with Google".
package com.google.android.gms.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {
    public static final int COLOR_LIGHT = 1;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Sign in with Google");
    }

    public void setColorScheme(int colorScheme) {
        if (colorScheme == COLOR_LIGHT) {
            setBackgroundColor(Color.WHITE);
            setTextColor(Color.DKGRAY);
        }
    }
}
