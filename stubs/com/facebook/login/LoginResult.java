// Stand-in for the Facebook SDK's log-in result (the sign-in servers cannot be reached here);
// carries the token the stand-in LoginManager granted.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String toString() {
        return "LoginResult{" + accessToken + "}";
    }
}
