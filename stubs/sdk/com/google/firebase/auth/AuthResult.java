// Stand-in for Firebase Auth's AuthResult (the app only checks that the sign-in task succeeded).
package com.google.firebase.auth;

public class AuthResult {
}
