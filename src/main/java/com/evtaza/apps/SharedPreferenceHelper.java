/*
 * Stores and reads the app's settings in one private SharedPreferences file, turning lists and
 * model objects to and from JSON with a single shared Gson instance. Most getters catch read and
 * parse errors and fall back to a fixed default, so callers get an empty list, an empty string,
 * null or a default number instead of an exception. Some keys are used as written and are shared
 * by all servers. Others are built at call time by appending the current value of
 * FlixApp.firstServer, so the same setting is stored separately for each server and is read back
 * from whichever server is current when the getter runs. Every setter that writes JSON calls
 * commit after apply, so it blocks until the data is stored; the other setters only call apply.
 */
package com.evtaza.apps;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.evtaza.models.AppInfoModel;
import com.evtaza.models.CategoryModel;
import com.evtaza.models.EpisodeModel;
import com.evtaza.models.LoginModel;
import com.evtaza.models.PositionModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SharedPreferenceHelper {
    /**
     * Every helper opens this same named file, so values written through one instance are read
     * back through any other.
     */
    private final String PREF_FILE = "PREF";

    /**
     * These strings are the names values are stored under on disk; changing one leaves values
     * saved earlier unreachable under the new name.
     */
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String SERVER_URL = "server_url";
    private static final String TIME_FORMAT = "time_format";
    private static final String MAC_ADDRESS = "mac_address";
    private static final String SAMSUNG_ADDRESS = "samsung_address";
    /**
     * The stored key text differs from the constant's name, and reads and writes both use the
     * text, so it must stay exactly as it is for saved episodes to be found.
     */
    private static final String CURRENT_EPISODES = "current_movies";
    private static final String LAST_PLAYLIST_DATE = "last_playlist_date";
    /**
     * Keys are case-sensitive, so the mixed casing here and in the other mixed-case keys must be
     * kept exactly.
     */
    private static final String LAST_M3U_DATE = "LastM3uDate";
    private static final String PAID_LIST = "paid_list";
    private static final String THEME_URL = "theme_url";
    private static final String THEME_POS = "theme_position";
    private static final String LANGUAGE = "language";
    private static final String LANGUAGE_POS = "language_pos";
    private static final String EXTERNAL_PLAYER = "external_player";
    private static final String POSITION_MODEL = "position_model";
    private static final String CURRENT_PLAYLIST = "CURRENT_PLAYLIST";
    private static final String M3U_URL = "m3u_url";
    private static final String AUTO_POSITION = "auto_position";
    private static final String IS_M3U = "is_m3u";
    /**
     * No getter or setter in this class reads or writes this key.
     */
    private static final String EPG_EVENT = "epg_event";
    private static final String IS_SAMSUNG = "is_samsung";
    private static final String ENABLE_SUBTITLE = "enable_subtitle";
    private static final String OSD_TIME = "osd_time";
    private static final String SUBTITLE_BG_COLOR = "subtitle_bg_color";
    private static final String SUBTITLE_COLOR = "subtitle_color";
    private static final String SUBTITLE_FONT = "subtitle_font";
    private static final String LOGIN_INFO = "login_info";
    private static final String APP_INFO_MODEL = "APP_INFO_MODEL";
    private static final String LIVE_CATEGORY = "live_category";
    private static final String VOD_CATEGORY = "vod_category";
    private static final String SERIES_CATEGORY = "series_category";
    private static final String INVISIBLE_LIVE_CATEGORIES = "invisible_live_categories";
    private static final String INVISIBLE_VOD_CATEGORIES = "invisible_vod_categories";
    private static final String INVISIBLE_SERIES_CATEGORIES = "invisible_series_categories";
    private static final String PIN_CODE = "pin_code";
    private static final String SORT = "sort";
    private static final String LAST_EPG_DATE = "last_epg_date";
    private static final String VOD_ORDER = "VOD_ORDER";
    private static final String SERIES_ORDER = "SERIES_ORDER";
    /**
     * One Gson instance handles every JSON conversion in this class; TypeToken subclasses supply
     * the generic list types it needs at runtime.
     */
    Gson gson = new Gson();
    /**
     * Set once in the constructor; every getter and setter goes through it.
     */
    private SharedPreferences settings;

    public SharedPreferenceHelper(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        this.settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }


    /**
     * Unscoped key: the constant is returned as it is, so one app-info entry is shared by every
     * server value.
     */
    private static String getAppInfoModel() {
        return APP_INFO_MODEL;
    }

    /**
     * Also unscoped, unlike most builders below, so the selected playlist index is the same for
     * every server value.
     */
    private static String getCurrentPlayList() {
        return CURRENT_PLAYLIST;
    }

    /**
     * Scoped key: string concatenation appends the current FlixApp.firstServer value, e.g. a value
     * of 3 gives "external_player3", and a null value gives "external_playernull". Changing that
     * value between a write and a read makes the read look under a different key.
     */
    private static String getExternalPlayer() {
        return EXTERNAL_PLAYER + FlixApp.firstServer.getValue();
    }

    private static String getInvisibleLiveCategories() {
        return INVISIBLE_LIVE_CATEGORIES + FlixApp.firstServer.getValue();
    }

    private static String getInvisibleSeriesCategories() {
        return INVISIBLE_SERIES_CATEGORIES + FlixApp.firstServer.getValue();
    }

    private static String getInvisibleVodCategories() {
        return INVISIBLE_VOD_CATEGORIES + FlixApp.firstServer.getValue();
    }

    /**
     * Public so that callers can build the same suffixed key, for example to pass it to
     * deleteSharedPreference.
     */
    public static String getLastM3uDate() {
        return LAST_M3U_DATE + FlixApp.firstServer.getValue();
    }
    public static String getLastPlaylistDate() {
        return LAST_PLAYLIST_DATE + FlixApp.firstServer.getValue();
    }



    private static String getLiveCategory() {
        return LIVE_CATEGORY + FlixApp.firstServer.getValue();
    }

    private static String getLoginInfo() {
        return LOGIN_INFO + FlixApp.firstServer.getValue();
    }

    private static String getPIN_CODE() {
        return PIN_CODE + FlixApp.firstServer.getValue();
    }


    /**
     * Public like the date key builders; callers outside this class can use it to remove the
     * stored positions for the current server.
     */
    public static String getPositionModel() {
        return POSITION_MODEL + FlixApp.firstServer.getValue();
    }

    private static String getSORT() {
        return SORT + FlixApp.firstServer.getValue();
    }

    private static String getSeriesCategory() {
        return SERIES_CATEGORY + FlixApp.firstServer.getValue();
    }

    private static String getSeriesOrder() {
        return SERIES_ORDER + FlixApp.firstServer.getValue();
    }

    private static String getVodCategory() {
        return VOD_CATEGORY + FlixApp.firstServer.getValue();
    }

    private static String getVodOrder() {
        return VOD_ORDER + FlixApp.firstServer.getValue();
    }

    /**
     * Removes exactly the key given. A scoped setting is cleared only if the caller passes the
     * suffixed name from a key builder, not the bare constant. apply() updates memory at once and
     * writes to disk later.
     */
    public void deleteSharedPreference(String key_name){
        settings.edit().remove(key_name).apply();
    }

    public int getPurchaseCountValue(){
        int count =0;
        try {
            // getInt throws ClassCastException if the key holds a value of another type; the catch
            // keeps the result at 0. The key comes from Constants and is not scoped by server.
            count = settings.getInt(Constants.PURCHASE_KEY, 0);
        }catch (Exception ignored){

        }
        return count;
    }

    public List<CategoryModel> getSharedLiveCategoryModels() {
        String json;
        try {
            // Key is scoped by server, so switching servers reads a different category list.
            json = settings.getString(getLiveCategory(), "");
            if (json == null || json.isEmpty()) return new ArrayList<>();
            else {
                Type type = new TypeToken<List<CategoryModel>>() {
                }.getType();
                // Gson returns null rather than an empty list when the stored text is the JSON
                // literal null, which is what gson.toJson writes when setSharedLiveCategory is
                // given a null list.
                return gson.fromJson(json, type);
            }
        } catch (Exception ignored) {
        }
        // Reached when the stored text is not valid JSON for a list of CategoryModel or the key
        // holds a non-string value.
        return new ArrayList<>();
    }

    public AppInfoModel getSharedPreferenceAppInfo() {
        String json;
        try {
            json = settings.getString(getAppInfoModel(), "");
            // Null tells the caller that no app info has been saved yet; malformed JSON also gives
            // null through the catch.
            if (json == null || json.isEmpty()) return null;
            else {
                return gson.fromJson(json, AppInfoModel.class);
            }
        } catch (Exception e) {
            return null;
        }

    }

    public int getSharedPreferenceAutoPosition() {
        int autoPosition = 0;
        try {
            // Unscoped integer with default 0; a value of another type also yields 0.
            autoPosition = settings.getInt(AUTO_POSITION, 0);
        } catch (Exception ignored) {
        }
        return autoPosition;
    }

    public List<EpisodeModel> getSharedPreferenceCurrentEpisodes() {
        String json;
        try {
            // Read from the "current_movies" key, which is not scoped by server.
            json = settings.getString(CURRENT_EPISODES, "");
            if (json == null || json.isEmpty()) return new ArrayList<>();
            else {
                Type type = new TypeToken<List<EpisodeModel>>() {
                }.getType();
                // As with the category lists, a stored JSON null is returned as null rather than
                // as an empty list.
                return gson.fromJson(json, type);
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public int getSharedPreferenceCurrentPlaylist() {
        int playList = 0;
        try {
            // The key is unscoped, so one playlist index serves every server value.
            playList = settings.getInt(getCurrentPlayList(), 0);
        } catch (Exception ignored) {
        }
        return playList;
    }

    public int getSharedPreferenceExternalPlayer() {
        int externalPlayer = 0;
        try {
            // Scoped per server; 0 when absent or stored as another type.
            externalPlayer = settings.getInt(getExternalPlayer(), 0);
        } catch (Exception ignored) {
        }
        return externalPlayer;
    }

    public boolean getSharedPreferenceISM3U() {
        boolean is_m3u = false;
        try {
            // Unscoped flag, false when absent or stored as another type.
            is_m3u = settings.getBoolean(IS_M3U, false);
        } catch (Exception ignored) {
        }
        return is_m3u;
    }

    public List<String> getSharedPreferenceInvisibleLiveCategory() {
        String json;
        try {
            // Hidden live category entries are kept per server as a JSON array of strings.
            json = settings.getString(getInvisibleLiveCategories(), "");
            if (json == null || json.isEmpty()) return new ArrayList<>();
            else {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                return gson.fromJson(json, type);
            }
        } catch (Exception ignored) {
        }
        // Reached only after an exception; the same empty list as the empty-text case.
        return new ArrayList<>();
    }

    public List<String> getSharedPreferenceInvisibleSeriesCategory() {
        String json;
        try {
            json = settings.getString(getInvisibleSeriesCategories(), "");
            if (json == null || json.isEmpty()) return new ArrayList<>();
            else {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                return gson.fromJson(json, type);
            }
        } catch (Exception ignored) {
        }
        return new ArrayList<>();
    }

    public List<String> getSharedPreferenceInvisibleVodCategory() {
        String json;
        try {
            // Same pattern as the live and series lists, but the fallback is returned from inside
            // the catch; the result is the same.
            json = settings.getString(getInvisibleVodCategories(), "");
            if (json == null || json.isEmpty()) return new ArrayList<>();
            else {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                return gson.fromJson(json, type);
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Unscoped flag, false when absent or stored as another type.
     */
    public boolean getSharedPreferenceIsSamsung() {
        boolean is_samsung = false;
        try {
            is_samsung = settings.getBoolean(IS_SAMSUNG, false);
        } catch (Exception ignored) {
        }
        return is_samsung;
    }

    public String getSharedPreferenceLanguage() {
        String lang;
        try {
            lang = settings.getString(LANGUAGE, "");
            // Unlike most string getters here, a missing or empty language gives null, so callers
            // must check for null before using it.
            if (lang == null || lang.isEmpty()) return null;
            else {
                return lang;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public int getSharedPreferenceLanguagePos() {
        int pos = 0;
        try {
            // Unscoped index with default 0.
            pos = settings.getInt(LANGUAGE_POS, 0);
        } catch (Exception ignored) {
        }
        return pos;
    }

    public String getSharedPreferenceLastEpgDate() {
        String lastEpgDate = "";
        try {
            // Unscoped; gives "" when never set, and the catch keeps "" if the key holds a
            // non-string.
            lastEpgDate = settings.getString(LAST_EPG_DATE, "");

        } catch (Exception ignored) {
        }
        return lastEpgDate;
    }

    public String getSharedPreferenceLastM3uDate() {
        String lastM3uDate;
        try {
            lastM3uDate = settings.getString(getLastM3uDate(), "");
            // Missing and empty both map to "", so callers cannot tell a cleared date from one
            // that was never stored.
            if (lastM3uDate == null || lastM3uDate.isEmpty()) return "";
            else {
                return lastM3uDate;
            }
        } catch (Exception e) {
            return "";
        }
    }

    public String getSharedPreferenceLastPlaylistDate() {
        String lastPlaylistDate;
        try {
            lastPlaylistDate = settings.getString(getLastPlaylistDate(), "");
            // Read under the scoped key from getLastPlaylistDate, so each server value has its own
            // last date.
            if (lastPlaylistDate == null || lastPlaylistDate.isEmpty()) return "";
            else {
                return lastPlaylistDate;
            }
        } catch (Exception e) {
            return "";
        }
    }

    public LoginModel getSharedPreferenceLoginModel() {
        String loginInfo;
        try {
            loginInfo = settings.getString(getLoginInfo(), "");
            // equalsIgnoreCase("") is true only for the empty string, so this is an emptiness
            // check.
            if (loginInfo == null || loginInfo.equalsIgnoreCase(""))
                return null;
            // Login info is scoped per server; a stored JSON null gives null here as well.
            return gson.fromJson(loginInfo, LoginModel.class);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getSharedPreferenceM3U() {
        String m3uUrl;
        try {
            m3uUrl = settings.getString(M3U_URL, "");
            // An empty stored URL is returned as ""; only null is replaced.
            if (m3uUrl == null) return "";
            return m3uUrl;
        } catch (Exception e) {
            return "";
        }
    }

    public String getSharedPreferenceMacAddress() {
        String macAddress;
        try {
            macAddress = settings.getString(MAC_ADDRESS, "");
            // Empty or missing gives null, not "", so callers must check for null.
            if (macAddress == null || macAddress.isEmpty()) return null;
            else {
                return macAddress;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public int getSharedPreferenceOSDTime() {
        // The default of 10 is used both when the key is absent and, through the catch, when it
        // holds a non-integer.
        int osdTime = 10;
        try {
            osdTime = settings.getInt(OSD_TIME, 10);

        } catch (Exception ignored) {
        }
        return osdTime;
    }

    public List<String> getSharedPreferencePaidList() {
        String json;
        try {
            json = settings.getString(PAID_LIST, "");
            if (json == null || json.isEmpty()) return new ArrayList<>();
            else {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                // Unscoped list of strings; a stored JSON null gives null.
                return gson.fromJson(json, type);
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public String getSharedPreferencePassword() {
        String password;
        try {
            password = settings.getString(PASSWORD, "");
            // Empty stays ""; the value is not scoped by server.
            if (password == null) return "";
            return password;
        } catch (Exception e) {
            return "";
        }
    }

    public String getSharedPreferencePinCode() {
        String pinCode;
        try {
            pinCode = settings.getString(getPIN_CODE(), "");
            // Missing or empty gives "0000"; the PIN is scoped per server, so a new server value
            // starts at "0000".
            if (pinCode == null || pinCode.equalsIgnoreCase(""))
                return "0000";
            return pinCode;

        } catch (Exception e) {
            // Any read failure is printed and then falls through to the same "0000" default.
            e.printStackTrace();
        }
        return "0000";
    }

    public List<PositionModel> getSharedPreferencePositionModel() {
        String json;
        try {
            json = settings.getString(getPositionModel(), "");
            if (json == null || json.isEmpty()) return new ArrayList<>();
            else {
                Type type = new TypeToken<List<PositionModel>>() {
                }.getType();
                // Positions are scoped per server; malformed JSON gives an empty list through the
                // catch.
                return gson.fromJson(json, type);
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public String getSharedPreferenceSamSungAddress() {
        String samsungAddress = "";
        try {
            // Unscoped; "" when absent or when the key holds a non-string.
            samsungAddress = settings.getString(SAMSUNG_ADDRESS, "");

        } catch (Exception ignored) {
        }
        return samsungAddress;
    }

    public int getSharedPreferenceSeriesOrder() {
        int seriesOrder = 0;
        try {
            // Scoped per server with default 0.
            seriesOrder = settings.getInt(getSeriesOrder(), 0);
        } catch (Exception ignored) {
        }
        return seriesOrder;
    }

    public String getSharedPreferenceServerUrl() {
        String serverUrl;
        try {
            serverUrl = settings.getString(SERVER_URL, "");
            // Empty is returned as it is; the catch gives "" for a non-string value.
            if (serverUrl == null) return "";
            return serverUrl;
        } catch (Exception e) {
            return "";
        }

    }

    public int getSharedPreferenceSort() {
        int sort = 0;
        try {
            // Scoped per server, so each server value keeps its own sort choice, 0 by default.
            sort = settings.getInt(getSORT(), 0);
        } catch (Exception ignored) {
        }
        return sort;
    }

    /**
     * The default is Color.TRANSPARENT.
     */
    public int getSharedPreferenceSubtitleBgColor() {
        int bgColor = Color.TRANSPARENT;
        try {
            // A value of another type also falls back to transparent through the catch.
            bgColor = settings.getInt(SUBTITLE_BG_COLOR, Color.TRANSPARENT);
        } catch (Exception ignored) {
        }
        return bgColor;
    }

    public int getSharedPreferenceSubtitleColor() {
        // White is the default both when the key is absent and when reading fails.
        int color = Color.WHITE;
        try {
            color = settings.getInt(SUBTITLE_COLOR, Color.WHITE);
        } catch (Exception ignored) {
        }
        return color;
    }

    public boolean getSharedPreferenceSubtitleEnable() {
        boolean is_subtitle = false;
        try {
            // Subtitles are off unless explicitly enabled.
            is_subtitle = settings.getBoolean(ENABLE_SUBTITLE, false);
        } catch (Exception ignored) {
        }
        return is_subtitle;
    }

    public int getSharedPreferenceSubtitleSize() {
        int size = 0;
        try {
            // Default 0 when no size has been stored.
            size = settings.getInt(SUBTITLE_FONT, 0);
        } catch (Exception ignored) {
        }
        return size;
    }

    public int getSharedPreferenceThemePosition() {
        int pos = 0;
        try {
            // Unscoped index with default 0.
            pos = settings.getInt(THEME_POS, 0);
        } catch (Exception ignored) {
        }
        return pos;
    }

    public String getSharedPreferenceThemeUrl() {
        String url;
        try {
            url = settings.getString(THEME_URL, "");
            // Missing or empty stored URL is replaced with a fixed fallback image address; the
            // catch uses the same address.
            if (url == null || url.isEmpty())
                url = "https://media.example/public/upload/1613300446.png";
        } catch (Exception e) {
            url = "https://media.example/public/upload/1613300446.png";
        }
        return url;
    }

    public String getSharedPreferenceTimeFormat() {
        String time;
        try {
            time = settings.getString(TIME_FORMAT, "");
            // Missing or empty gives "12".
            if (time == null || time.isEmpty())
                time = "12";
        } catch (Exception e) {
            time = "12";
        }
        return time;
    }

    public String getSharedPreferenceUsername() {
        String username;
        try {
            username = settings.getString(USERNAME, "");
            // Empty stays ""; only null becomes "".
            if (username == null) return "";
            return username;
        } catch (Exception e) {
            return "";
        }
    }

    public int getSharedPreferenceVodOrder() {
        int vodOrder = 0;
        try {
            // Scoped per server with default 0.
            vodOrder = settings.getInt(getVodOrder(), 0);
        } catch (Exception ignored) {
        }
        return vodOrder;
    }

    public List<CategoryModel> getSharedSeriesCategoryModels() {
        String json;
        try {
            // Series categories are stored per server under the key from getSeriesCategory.
            json = settings.getString(getSeriesCategory(), "");
            if (json == null || json.isEmpty()) return new ArrayList<>();
            else {
                Type type = new TypeToken<List<CategoryModel>>() {
                }.getType();
                // A stored JSON null gives null, not an empty list.
                return gson.fromJson(json, type);
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public List<CategoryModel> getSharedVodCategoryModels() {
        String json;
        try {
            json = settings.getString(getVodCategory(), "");
            if (json == null || json.isEmpty()) return new ArrayList<>();
            else {
                Type type = new TypeToken<List<CategoryModel>>() {
                }.getType();
                // Same as the series list but under the VOD category key.
                return gson.fromJson(json, type);
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public void setPurchaseCountValue(int value){
        // The count key is not scoped, so one purchase count spans every server value.
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(Constants.PURCHASE_KEY,value);
        editor.apply();
    }

    public void setSharePreferenceSubtitleColor(int color) {
        SharedPreferences.Editor editor = settings.edit();
        // Read back by getSharedPreferenceSubtitleColor, which falls back to white when absent.
        editor.putInt(SUBTITLE_COLOR, color);
        editor.apply();
    }

    public void setSharedLiveCategory(List<CategoryModel> liveCategory) {
        SharedPreferences.Editor editor = settings.edit();
        // The list is written as JSON under the scoped key; a null list is written as the text
        // null.
        editor.putString(getLiveCategory(), gson.toJson(liveCategory));
        editor.apply();
        // apply() updates memory and schedules the write; commit() then writes synchronously, so
        // this call blocks until stored and its boolean result is ignored.
        editor.commit();
    }

    public void setSharedPreferenceAppInfo(AppInfoModel appInfo) {
        SharedPreferences.Editor editor = settings.edit();
        // Unscoped key; a null model is stored as the text null, which the getter turns into null.
        editor.putString(getAppInfoModel(), gson.toJson(appInfo));
        editor.apply();
        editor.commit();
    }

    public void setSharedPreferenceAutoPosition(int autoPosition) {
        SharedPreferences.Editor editor = settings.edit();
        // Unscoped integer, read back with default 0.
        editor.putInt(AUTO_POSITION, autoPosition);
        editor.apply();
    }

    public void setSharedPreferenceCurrentEpisodes(List<EpisodeModel> episodes) {
        SharedPreferences.Editor editor = settings.edit();
        // Written under the "current_movies" key; commit makes this call block until stored.
        editor.putString(CURRENT_EPISODES, gson.toJson(episodes));
        editor.apply();
        editor.commit();
    }

    public void setSharedPreferenceCurrentPlaylist(int cuttentPlaylist) {
        SharedPreferences.Editor editor = settings.edit();
        // Stored under the unscoped key, so every server value sees the same playlist index.
        editor.putInt(getCurrentPlayList(), cuttentPlaylist);
        editor.apply();
    }

    public void setSharedPreferenceExternalPlayer(int externalPlayer) {
        SharedPreferences.Editor editor = settings.edit();
        // Stored under the key for the current server value at the time of the call.
        editor.putInt(getExternalPlayer(), externalPlayer);
        editor.apply();
    }

    public void setSharedPreferenceISM3U(boolean is_m3u) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(IS_M3U, is_m3u);
        editor.apply();
    }

    public void setSharedPreferenceInvisibleLiveCategory(List<String> invisibleLiveCategory) {
        SharedPreferences.Editor editor = settings.edit();
        // Each invisible category list is JSON under a scoped key and committed synchronously
        // after apply.
        editor.putString(getInvisibleLiveCategories(), gson.toJson(invisibleLiveCategory));
        editor.apply();
        editor.commit();
    }

    public void setSharedPreferenceInvisibleSeriesCategory(List<String> invisibleSeriesCategory) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(getInvisibleSeriesCategories(), gson.toJson(invisibleSeriesCategory));
        editor.apply();
        editor.commit();
    }

    public void setSharedPreferenceInvisibleVodCategory(List<String> invisibleVodCategory) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(getInvisibleVodCategories(), gson.toJson(invisibleVodCategory));
        editor.apply();
        editor.commit();
    }

    public void setSharedPreferenceIsSamSung(boolean isSamSung) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(IS_SAMSUNG, isSamSung);
        editor.apply();
    }

    public void setSharedPreferenceLanguage(String language) {
        SharedPreferences.Editor editor = settings.edit();
        // Passing null to putString removes the key, so the getter then returns null.
        editor.putString(LANGUAGE, language);
        editor.apply();
    }

    public void setSharedPreferenceLanguagePos(int lang_pos) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(LANGUAGE_POS, lang_pos);
        editor.apply();
    }

    public void setSharedPreferenceLastEpgDate(String date) {
        SharedPreferences.Editor editor = settings.edit();
        // Unscoped, unlike the playlist and M3U dates, which are kept per server.
        editor.putString(LAST_EPG_DATE, date);
        editor.apply();
    }
    public void setSharedPreferenceLastM3uDate(String lastM3uDate) {
        SharedPreferences.Editor editor = settings.edit();
        // Uses the public scoped key builder, so the same key can be removed with
        // deleteSharedPreference.
        editor.putString(getLastM3uDate(), lastM3uDate);
        editor.apply();
    }
    public void setSharedPreferenceLastPlaylistDate(String date) {
        SharedPreferences.Editor editor = settings.edit();
        // Stored per server; a null date removes the key and the getter then returns "".
        editor.putString(getLastPlaylistDate(), date);
        editor.apply();
    }

    public void setSharedPreferenceLoginInfo(LoginModel loginInfo) {
        SharedPreferences.Editor editor = settings.edit();
        // A null model is stored as the text null; the getter then parses it back to null.
        editor.putString(getLoginInfo(), gson.toJson(loginInfo));
        editor.apply();
        editor.commit();
    }


    public void setSharedPreferenceM3U(String m3u) {
        SharedPreferences.Editor editor = settings.edit();
        // Unscoped; a null URL removes the key and the getter then returns "".
        editor.putString(M3U_URL, m3u);
        editor.apply();
    }

    public void setSharedPreferenceMacAddress(String macAddress) {
        SharedPreferences.Editor editor = settings.edit();
        // A null or empty value makes the getter return null.
        editor.putString(MAC_ADDRESS, macAddress);
        editor.apply();
    }

    public void setSharedPreferenceOSDTime(int time) {
        SharedPreferences.Editor editor = settings.edit();
        // Read back with a default of 10 when absent.
        editor.putInt(OSD_TIME, time);
        editor.apply();
    }

    public void setSharedPreferencePaidList(List<String> paidList) {
        SharedPreferences.Editor editor = settings.edit();
        // Committed synchronously after apply, like the other JSON setters.
        editor.putString(PAID_LIST, gson.toJson(paidList));
        editor.apply();
        editor.commit();
    }

    public void setSharedPreferencePassword(String password) {
        SharedPreferences.Editor editor = settings.edit();
        // Unscoped; a null password removes the key and the getter then returns "".
        editor.putString(PASSWORD, password);
        editor.apply();
    }

    public void setSharedPreferencePinCode(String pinCode) {
        SharedPreferences.Editor editor = settings.edit();
        // Scoped per server; storing "" makes the getter report "0000".
        editor.putString(getPIN_CODE(), pinCode);
        editor.apply();
    }

    public void setSharedPreferencePositionModel(List<PositionModel> positionModel) {
        SharedPreferences.Editor editor = settings.edit();
        // The whole list replaces any earlier list under the current server's key.
        editor.putString(getPositionModel(), gson.toJson(positionModel));
        editor.apply();
        editor.commit();
    }

    public void setSharedPreferenceSamSungAddress(String macAddress) {
        SharedPreferences.Editor editor = settings.edit();
        // Unscoped string; the getter returns "" when it is absent.
        editor.putString(SAMSUNG_ADDRESS, macAddress);
        editor.apply();
    }

    public void setSharedPreferenceSeriesOrder(int seriesOrder) {
        SharedPreferences.Editor editor = settings.edit();
        // Scoped per server, matching getSharedPreferenceSeriesOrder.
        editor.putInt(getSeriesOrder(), seriesOrder);
        editor.apply();
    }

    public void setSharedPreferenceServerUrl(String server_url) {
        SharedPreferences.Editor editor = settings.edit();
        // Unscoped; a null value removes the key and the getter then returns "".
        editor.putString(SERVER_URL, server_url);
        editor.apply();
    }

    public void setSharedPreferenceSort(int sort) {
        SharedPreferences.Editor editor = settings.edit();
        // Stored under the current server's sort key.
        editor.putInt(getSORT(), sort);
        editor.apply();
    }

    public void setSharedPreferenceSubtitleBgColor(int bgColor) {
        SharedPreferences.Editor editor = settings.edit();
        // Read back with a transparent default.
        editor.putInt(SUBTITLE_BG_COLOR, bgColor);
        editor.apply();
    }

    public void setSharedPreferenceSubtitleEnable(boolean is_subtitle) {
        SharedPreferences.Editor editor = settings.edit();
        // Unscoped flag read back with default false.
        editor.putBoolean(ENABLE_SUBTITLE, is_subtitle);
        editor.apply();
    }

    public void setSharedPreferenceSubtitleSize(int size) {
        SharedPreferences.Editor editor = settings.edit();
        // Read back by getSharedPreferenceSubtitleSize with default 0.
        editor.putInt(SUBTITLE_FONT, size);
        editor.apply();
    }

    public void setSharedPreferenceThemePos(int pos) {
        SharedPreferences.Editor editor = settings.edit();
        // Unscoped index read back with default 0.
        editor.putInt(THEME_POS, pos);
        editor.apply();
    }

    public void setSharedPreferenceThemeUrl(String theme_url) {
        SharedPreferences.Editor editor = settings.edit();
        // Storing null or "" makes the getter return its fallback address.
        editor.putString(THEME_URL, theme_url);
        editor.apply();
    }

    public void setSharedPreferenceTimeFormat(String timeFormat) {
        SharedPreferences.Editor editor = settings.edit();
        // Storing null or "" makes the getter return "12".
        editor.putString(TIME_FORMAT, timeFormat);
        editor.apply();
    }

    public void setSharedPreferenceUsername(String username) {
        SharedPreferences.Editor editor = settings.edit();
        // Unscoped; a null username removes the key and the getter then returns "".
        editor.putString(USERNAME, username);
        editor.apply();
    }

    public void setSharedPreferenceVodOrder(int vodOrder) {
        SharedPreferences.Editor editor = settings.edit();
        // Scoped per server, matching getSharedPreferenceVodOrder.
        editor.putInt(getVodOrder(), vodOrder);
        editor.apply();
    }

    public void setSharedSeriesCategory(List<CategoryModel> seriesCategory) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(getSeriesCategory(), gson.toJson(seriesCategory));
        editor.apply();
        // Committed synchronously after apply.
        editor.commit();
    }

    public void setSharedVodCategory(List<CategoryModel> vodCategory) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(getVodCategory(), gson.toJson(vodCategory));
        editor.apply();
        // Written under the VOD category key for the current server value and committed
        // synchronously.
        editor.commit();
    }
}
