package com.evtaza.apps;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import com.evtaza.models.AppInfoModel;
import com.evtaza.models.CategoryModel;
import com.evtaza.remote.IptvClient;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FlixApp extends Application {

    /**
     * The index of the current playlist. The preference keys of each playlist end with it.
     */
    public static class FirstServer {
        public int getValue() {
            return new SharedPreferenceHelper(instance).getSharedPreferenceCurrentPlaylist();
        }
    }

    public static FlixApp instance;
    public static int SCREEN_WIDTH;
    public static final FirstServer firstServer = new FirstServer();

    /**
     * The categories each screen shows, after the user's hidden ones are taken out
     * (Constants.get*Filter fill them).
     */
    public static List<CategoryModel> live_categories_filter = new ArrayList<>();
    public static List<CategoryModel> vod_categories_filter = new ArrayList<>();
    public static List<CategoryModel> series_categories_filter = new ArrayList<>();

    private final IptvClient iptvClient = new IptvClient();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(this);
        if (sharedPreferenceHelper.getSharedPreferenceAppInfo() == null) {
            sharedPreferenceHelper.setSharedPreferenceAppInfo(readAppInfo());
        }
        try {
            // PicassoProvider is not started where library manifests are not merged.
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            // An earlier start in this process set it already.
        }
    }

    /**
     * The app info that ships in assets/app_info.json.
     */
    private AppInfoModel readAppInfo() {
        try (Reader reader = new InputStreamReader(getAssets().open("app_info.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, AppInfoModel.class);
        } catch (IOException e) {
            throw new IllegalStateException("assets/app_info.json is missing", e);
        }
    }

    public static FlixApp getInstance() {
        return instance;
    }

    public IptvClient getIptvclient() {
        return iptvClient;
    }

    /**
     * The day ("yyyy-MM-dd") the current playlist's M3U file was last downloaded, "" if never.
     */
    public String getM3uDate() {
        return new SharedPreferenceHelper(this).getSharedPreferenceLastM3uDate();
    }

    public void setM3uDate(String date) {
        new SharedPreferenceHelper(this).setSharedPreferenceLastM3uDate(date);
    }

    /**
     * Where the M3U file is kept before Android 10.
     */
    public static File getDefaultAssetsPath(Context context) {
        return new File(context.getFilesDir(), "assets");
    }

    public static boolean checkIsTelevision(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
                || uiMode == Configuration.UI_MODE_TYPE_TELEVISION
                || context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    public static boolean isAmazon() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
