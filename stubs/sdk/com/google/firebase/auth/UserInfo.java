// Stand-in for Firebase Auth's UserInfo: one identity of a user.
package com.google.firebase.auth;

public interface UserInfo {
    String getUid();

    String getProviderId();
}
