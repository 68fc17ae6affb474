/*
 * Holds app-wide static settings and helpers: date formats for EPG and server timestamps, special
 * category ids, the server clock offset, and display formats chosen from the 12/24-hour
 * preference. Helpers build stream URLs, taking the stored URL directly for M3U playlists and
 * otherwise building it through the app's IPTV client. They also rebuild the global
 * category-filter lists from saved categories minus hidden ids, split a playlist URL into server,
 * username and password, and test whether a programme overlaps the yesterday-to-tomorrow window.
 * getTimeFormat must run before the display format fields are used, since they start null.
 */
package com.evtaza.apps;

import android.content.Context;

import com.evtaza.models.CategoryModel;
import com.evtaza.models.EPGChannel;
import com.evtaza.models.EpisodeModel;
import com.evtaza.models.MovieModel;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Constants {

    public final static String XTREAM_EPG_CONST_PART = "/xmltv.php?";

    /**
     * Parses timestamps made of yyyyMMddHHmmss, a space, then a zone offset such as +0100.
     */
    public static SimpleDateFormat epgFormat = new SimpleDateFormat("yyyyMMddHHmmss Z");
    public static SimpleDateFormat stampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat catchupFormat = new SimpleDateFormat("yyyy-MM-dd:HH-mm");

    public static String fav_id = "3000";
    public static String recent_id = "1000";
    public static String xxx_vod_category_id = "-1000";
    public static String xxx_category_id = "-1000";

    public final static int POST = 1111;
    public final static int LOAD_MORE = 50;

    /**
     * Device time minus server time in milliseconds, written by setServerTimeOffset. It stays 0
     * until then, and a failed parse keeps whatever value it had.
     */
    public static long SEVER_OFFSET = 0;

    public static String PRODUCT_ID = "flixiptv_google_pay";
    public static String PURCHASE_KEY = "PURCHASE_KEY";
    public static String GOOGLE_PAY_URL = "http://payments.example/api/your_api_google_pay";

    public static int unCount_number = 1;
    public static SimpleDateFormat home_time;
    public static SimpleDateFormat live_sdf;
    public static SimpleDateFormat programTimeFormatLong;
    public static SimpleDateFormat programTimeFormat;
    public static SimpleDateFormat clockFormat;
    public static SimpleDateFormat live_dateFormat;
    public static SimpleDateFormat guide_timeFormat;

    /**
     * The output follows the clockFormat chosen by getTimeFormat, so that must have run first. For
     * example, 14:05 prints as 02:05 in 12-hour mode.
     */
    public static String Offset(boolean is_12, Date c) {
        c.setTime(c.getTime());
        return clockFormat.format(c);
    }

    public static void setServerTimeOffset(long my_timestamp, String server_timestamp) {
        try {
            // my_timestamp is in seconds and is scaled to milliseconds. The server string is
            // parsed in the device's default zone. Example: 1000 s against a server time of
            // 990,000 ms gives an offset of 10,000 ms.
            SEVER_OFFSET = my_timestamp * 1000 - stampFormat.parse(server_timestamp).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the programme overlaps the window from yesterday 00:00:00 to tomorrow
     * 00:00:00, using strict comparisons at both ends. MILLISECOND is never cleared, so both
     * bounds keep the current millisecond.
     */
    public static boolean getAvaiableEvents(String server_start, String server_end) {

        Calendar epg_avaiable_start = Calendar.getInstance();
        Calendar epg_avaiable_end = Calendar.getInstance();

        // Yesterday 00:00:00
        epg_avaiable_start.add(Calendar.DAY_OF_YEAR, -1);
        epg_avaiable_start.set(Calendar.HOUR_OF_DAY, 0);
        epg_avaiable_start.set(Calendar.MINUTE, 0);
        epg_avaiable_start.set(Calendar.SECOND, 0);

        // Tomorrow 00:00:00
        epg_avaiable_end.add(Calendar.DAY_OF_YEAR, 1);
        epg_avaiable_end.set(Calendar.HOUR_OF_DAY, 0);
        epg_avaiable_end.set(Calendar.MINUTE, 0);
        epg_avaiable_end.set(Calendar.SECOND, 0);

        Calendar startdate_c = Calendar.getInstance();
        Calendar enddate_c = Calendar.getInstance();

        // On a parse failure the calendar keeps the current time. If the end is unparseable, end
        // becomes now, which is always after the window start, so any programme starting before
        // tomorrow 00:00 counts.
        try {
            startdate_c.setTime(stampFormat.parse(server_start));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            enddate_c.setTime(stampFormat.parse(server_end));
        } catch (Exception pe) {
        }

        if ((epg_avaiable_start.compareTo(enddate_c)) < 0 && (epg_avaiable_end.compareTo(startdate_c)) > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static SimpleDateFormat getEPGTimeFormat() {

        // Returns a new 24-hour formatter with US locale on each call, independent of the user's
        // 12/24-hour choice.
        return new SimpleDateFormat("HH:mm", Locale.US);
    }

    public static String getLiveChannelUrl(EPGChannel liveTVModel, String username, String password, boolean is_m3u) {
        if (is_m3u) return liveTVModel.getUrl();
        // Xtream-style stream with the "ts" container, built from the channel's stream id and the
        // given credentials.
        return FlixApp.instance.getIptvclient().buildLiveStreamURL(username, password, liveTVModel.getStream_id(), "ts");
    }

    public static String getMovieUrl(MovieModel movieModel, String username, String password, boolean is_m3u) {
        if (is_m3u) return movieModel.getUrl();
        return FlixApp.instance.getIptvclient().buildMovieStreamURL(username, password, movieModel.getStream_id(), movieModel.getExtension());
    }

    public static String getSeriesUrl(EpisodeModel episodeModel, String username, String password, boolean is_m3u) {
        if (is_m3u) return episodeModel.getUrl();
        return FlixApp.instance.getIptvclient().buildSeriesStreamURL(username, password, episodeModel.getStream_id(), episodeModel.getContainer_extension());
    }

    /**
     * Replaces FlixApp.live_categories_filter with all saved live categories, then drops each one
     * whose id equals any filter id, ignoring case. Example: saved ids 1, 2, 3 with filters ["2"]
     * leaves 1 and 3. A null or empty filter list keeps every category.
     */
    public static void getLiveFilter(List<String> live_filters, Context context) {
        SharedPreferenceHelper sharedPreferenceHelper;
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        FlixApp.live_categories_filter = new ArrayList<>();
        final List<CategoryModel> categorymodels = sharedPreferenceHelper.getSharedLiveCategoryModels();
        FlixApp.live_categories_filter.addAll(categorymodels);
        if (live_filters != null && live_filters.size() != 0) {
            for (int i = 0; i < categorymodels.size(); i++) {
                CategoryModel item = categorymodels.get(i);
                for (String filter_id : live_filters) {
                    if (filter_id.equalsIgnoreCase(item.getId())) {
                        FlixApp.live_categories_filter.remove(item);
                    }
                }
            }
        }
    }

    /**
     * Same steps as getLiveFilter, applied to saved VOD categories and
     * FlixApp.vod_categories_filter.
     */
    public static void getVodFilter(List<String> vod_filters, Context context) {
        SharedPreferenceHelper sharedPreferenceHelper;
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        FlixApp.vod_categories_filter = new ArrayList<>();
        final List<CategoryModel> categorymodels = sharedPreferenceHelper.getSharedVodCategoryModels();
        FlixApp.vod_categories_filter.addAll(categorymodels);
        if (vod_filters != null && vod_filters.size() != 0) {
            for (int i = 0; i < categorymodels.size(); i++) {
                CategoryModel item = categorymodels.get(i);
                for (String filter_id : vod_filters) {
                    if (filter_id.equalsIgnoreCase(item.getId())) {
                        FlixApp.vod_categories_filter.remove(item);
                    }
                }
            }
        }
    }

    /**
     * Same steps as getLiveFilter, applied to saved series categories and
     * FlixApp.series_categories_filter.
     */
    public static void getSeriesFilter(List<String> series_filters, Context context) {
        SharedPreferenceHelper sharedPreferenceHelper;
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        FlixApp.series_categories_filter = new ArrayList<>();
        final List<CategoryModel> categorymodels = sharedPreferenceHelper.getSharedSeriesCategoryModels();
        FlixApp.series_categories_filter.addAll(categorymodels);
        if (series_filters != null && series_filters.size() != 0) {
            for (int i = 0; i < categorymodels.size(); i++) {
                CategoryModel item = categorymodels.get(i);
                for (String filter_id : series_filters) {
                    if (filter_id.equalsIgnoreCase(item.getId())) {
                        FlixApp.series_categories_filter.remove(item);
                    }
                }
            }
        }
    }

    public static void setPlayListUrl(String url, Context contex) {
        try {
            SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(contex);
            URL iptv_url = new URL(url);
            FlixApp.instance.getIptvclient().setUrl(iptv_url.getProtocol() + "://" + iptv_url.getAuthority());
            sharedPreferenceHelper.setSharedPreferenceServerUrl(iptv_url.getProtocol() + "://" + iptv_url.getAuthority());
            // getFile includes any query string, so query text after the last used segment does
            // not affect the indices below.
            String path = iptv_url.getFile();
            String[] iptv_params = path.split("/");
            // "/live/u/p/..." splits into "", "live", "u", "p", hence indices 2 and 3. "/u/p/..."
            // uses 1 and 2.
            if (path.startsWith("/live/")) {
                sharedPreferenceHelper.setSharedPreferenceUsername(iptv_params[2]);
                sharedPreferenceHelper.setSharedPreferencePassword(iptv_params[3]);
            } else {
                sharedPreferenceHelper.setSharedPreferenceUsername(iptv_params[1]);
                sharedPreferenceHelper.setSharedPreferencePassword(iptv_params[2]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void getTimeFormat(Context context) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
        String format_12 = sharedPreferenceHelper.getSharedPreferenceTimeFormat();
        // Only "12", ignoring case, picks the hh (1-12) patterns. Any other value gives 24-hour HH
        // patterns. None of the patterns adds an AM/PM marker.
        if (format_12.equalsIgnoreCase("12")) {
            home_time = new SimpleDateFormat("hh:mm");
            live_sdf = new SimpleDateFormat("MM-dd hh:mm");
            programTimeFormatLong = new SimpleDateFormat("dd MMM, EEEE  hh:mm");
            programTimeFormat = new SimpleDateFormat("hh:mm");
            clockFormat = new SimpleDateFormat("hh:mm");
            live_dateFormat = new SimpleDateFormat("hh.mm  EEE MM/dd");
            guide_timeFormat = new SimpleDateFormat("d MMM hh:mm");
        } else {
            home_time = new SimpleDateFormat("HH:mm");
            live_sdf = new SimpleDateFormat("MM-dd HH:mm");
            programTimeFormatLong = new SimpleDateFormat("dd MMM, EEEE  HH:mm");
            programTimeFormat = new SimpleDateFormat("HH:mm");
            clockFormat = new SimpleDateFormat("HH:mm");
            live_dateFormat = new SimpleDateFormat("HH.mm  EEE MM/dd");
            guide_timeFormat = new SimpleDateFormat("d MMM HH:mm");
        }
    }
}
