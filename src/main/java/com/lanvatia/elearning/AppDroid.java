package com.lanvatia.elearning;

import android.app.Application;
import android.provider.Settings;

import com.lanvatia.elearning.logic.myprofile.model.UserInfo;
import com.lanvatia.elearning.util.SPDBHelper;

public class AppDroid extends Application {

    private static AppDroid instance;
    private UserInfo userInfo;
    /** Whether the device check has passed; MainTabActivity stores it as "DeviceChecked". */
    public boolean deviceChecked;

    public static AppDroid getInstance() {
        return instance;
    }

    /** The web service's address: the "elearning.server" setting, or the default server. */
    public static String getServerUrl() {
        return System.getProperty("elearning.server", "http://203.0.113.10");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        com.lanvatia.elearning.logic.media.service.MediaServer.start();
        deviceChecked = SPDBHelper.getInstance().getBoolean("DeviceChecked", false);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
