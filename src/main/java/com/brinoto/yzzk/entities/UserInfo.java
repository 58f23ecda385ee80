package com.brinoto.yzzk.entities;

/**
 * The logged-in user as the login reply gives it; the user name is set by the app.
 */
public class UserInfo {
    private String userId;
    private String accessToken;
    private String userName;

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
