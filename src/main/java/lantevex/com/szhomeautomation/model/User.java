/*
 * Holds the signed-in user's name, password and access token in one lazily created instance
 * returned by getInstance, and reports changes to the login flag through notifyObs. clearUserData
 * wipes the credentials and then drops the flag, which notifies only if the user was logged in.
 */
package lantevex.com.szhomeautomation.model;

import lantevex.com.szhomeautomation.observer.SzObservable;

/**
 * Description：登录用户信息
 */
public class User extends SzObservable {
    private String username;
    private String password;
    private String accessToken;
    /**
     * Shared instance; the private constructor leaves getInstance as the only way to obtain one.
     */
    private static User userBean;
    private boolean isLogin;

    public static User getInstance() {
        if (userBean == null) {
            userBean = new User();
        }
        return userBean;
    }

    private User() {
    }

    public void clearUserData() {
        username = null;
        password = null;
        accessToken = null;
        setIsLogin(false);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setIsLogin(boolean isLogin) {
        // Unchanged values return early, so observers hear only real transitions such as false to
        // true.
        if (this.isLogin && isLogin) {
            return;
        }
        if (!this.isLogin && !isLogin) {
            return;
        }
        this.isLogin = isLogin;
        notifyObs(this.isLogin);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
