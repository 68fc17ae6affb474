package com.evtaza.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import com.evtaza.models.AppInfoModel;
import com.evtaza.models.LanguageModel;
import com.evtaza.models.WordModels;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class Utils {

    /**
     * Package and player activity of an installed MX Player.
     */
    public static class MXPackageInfo {
        public String packageName;
        public String activityName;

        public MXPackageInfo(String packageName, String activityName) {
            this.packageName = packageName;
            this.activityName = activityName;
        }
    }

    private static final String[] MX_PACKAGES = {"com.mxtech.videoplayer.pro", "com.mxtech.videoplayer.ad"};
    private static final String MX_ACTIVITY = "com.mxtech.videoplayer.ActivityScreen";
    private static final String VLC_PACKAGE = "org.videolan.vlc";

    /**
     * The words of the language at languagePos. A position out of range gives the first
     * language; no app info (or no languages) gives empty words.
     */
    public static WordModels getWordModelFromAppInfo(AppInfoModel appInfo, int languagePos) {
        if (appInfo == null || appInfo.getLanguages() == null || appInfo.getLanguages().isEmpty()) {
            return new WordModels();
        }
        List<LanguageModel> languages = appInfo.getLanguages();
        LanguageModel language = languagePos >= 0 && languagePos < languages.size()
                ? languages.get(languagePos) : languages.get(0);
        return language.getWords() == null ? new WordModels() : language.getWords();
    }

    /**
     * Category names may carry a prefix before "!@#%"; only the part after it is shown.
     */
    public static String showName(String name) {
        if (name == null) return "";
        int index = name.indexOf("!@#%");
        return index < 0 ? name : name.substring(index + 4);
    }

    /**
     * Parses value with pattern in the default time zone; null when it does not parse.
     */
    public static Date getDateFromString(String pattern, String value) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getDateFromMillisecond(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /**
     * Decodes base64 UTF-8 text. Null gives ""; text that is not base64 of UTF-8 comes back as it is.
     */
    public static String decode64String(String base64) {
        if (base64 == null || base64.isEmpty()) return "";
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (IllegalArgumentException | CharacterCodingException e) {
            return base64;
        }
    }

    /**
     * Brings the app's launcher task to the front (it differs from the current task when the
     * live screen plays picture-in-picture). It does not finish anything, so calling it twice is harmless.
     */
    public static void navToLauncherTask(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) return;
        for (ActivityManager.AppTask task : activityManager.getAppTasks()) {
            Intent baseIntent = task.getTaskInfo().baseIntent;
            Set<String> categories = baseIntent == null ? null : baseIntent.getCategories();
            if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
                task.moveToFront();
                return;
            }
        }
    }

    /**
     * The installed MX Player (pro first), or null.
     */
    public static MXPackageInfo getMXPackageInfo(Context context) {
        for (String packageName : MX_PACKAGES) {
            if (getPackageInfo(context, packageName) != null) {
                return new MXPackageInfo(packageName, MX_ACTIVITY);
            }
        }
        return null;
    }

    public static PackageInfo getVlcPackageInfo(Context context) {
        return getPackageInfo(context, VLC_PACKAGE);
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The host of the playlist URL, with characters unfit for a file name replaced by '_'.
     */
    public static String getM3uDomain(String url) {
        String host;
        try {
            host = new URI(url).getHost();
        } catch (Exception e) {
            host = null;
        }
        if (host == null) host = url == null ? "" : url;
        return host.replaceAll("[^A-Za-z0-9.-]", "_");
    }

    /**
     * Fire TV devices report models starting with "AFT".
     */
    public static boolean isFireTV() {
        return Build.MODEL != null && Build.MODEL.startsWith("AFT");
    }
}
