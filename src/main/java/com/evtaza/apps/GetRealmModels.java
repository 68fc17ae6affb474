/*
 * Keeps the loaded catalogue in memory as three Shelf instances (live channels, movies and series)
 * plus a map of M3U seasons. setXtreamData fills them from lists a panel already parsed, and
 * setM3uItems builds them by sorting playlist entries on their URL path. Each fill replaces a
 * shelf's list and key index as a whole, sets every item's favourite flag from the stored keys,
 * and writes the three category lists through SharedPreferenceHelper. The public getters read only
 * from the shelves, either by category, by search text, or through the favourite and recent key
 * lists read from preferences on each call.
 */
package com.evtaza.apps;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtaza.models.CategoryModel;
import com.evtaza.models.EPGChannel;
import com.evtaza.models.EpisodeModel;
import com.evtaza.models.MovieModel;
import com.evtaza.models.SeasonModel;
import com.evtaza.models.SeriesModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import m3u.iptv.parser.M3UItem;

/**
 * The catalogue. Realm's native library cannot load on this host, so the loaded channels, movies
 * and series are kept in memory and every call returns the same model instances (screens read the
 * favourite flag of the object they hold right after a toggle). Lists handed out are fresh and
 * mutable. Favourite and recent keys are kept in the app's preferences, suffixed per server like
 * SharedPreferenceHelper's keys, so they survive a restart.
 */
public class GetRealmModels {

    /**
     * FAVOURITES and RECENT name the two special categories withSpecial wraps around each list;
     * NO_GROUP is the category of M3U entries whose group title is empty.
     */
    static final String FAVOURITES = "Favourites", RECENT = "Recently watched", NO_GROUP = "Other";
    /**
     * addRecent keeps at most this many keys, dropping the oldest.
     */
    private static final int MAX_RECENT = 50;
    // "Name S01 E02": series name, season, episode
    private static final Pattern EPISODE = Pattern.compile("^(.*?)[\\s._-]+S(\\d+)\\s*E(\\d+)", Pattern.CASE_INSENSITIVE);
    private static final Gson gson = new Gson();

    /** One kind of item: how it is keyed (favourites, recents), named and grouped. */
    private static class Shelf<T> {
        /**
         * Middle part of every preference name: a list is stored under kind + pref + playlist
         * index, e.g. "fav_channels0" for the channel favourites of playlist 0.
         */
        final String pref;
        /**
         * key gives the id stored in the favourite and recent lists and looked up in byKey; name
         * is what search and sorting compare; category is matched against a CategoryModel id.
         */
        final Function<T, String> key, name, category;
        final BiConsumer<T, Boolean> setFav;
        /**
         * Only set assigns a new list, and the shelf never adds to or removes from it, so a reader
         * that copies it gets one whole catalogue; volatile makes the new list visible to other
         * threads.
         */
        volatile List<T> items = new ArrayList<>();
        /**
         * Holds the first item for each key; items with a repeated key are reachable only through
         * items.
         */
        volatile Map<String, T> byKey = new HashMap<>();

        Shelf(String pref, Function<T, String> key, Function<T, String> name, Function<T, String> category, BiConsumer<T, Boolean> setFav) {
            this.pref = pref;
            this.key = key;
            this.name = name;
            this.category = category;
            this.setFav = setFav;
        }

        /**
         * Copies the incoming list (null becomes empty), indexes it, sets each item's favourite
         * flag from the stored keys, then publishes list and index. Every item with a repeated key
         * still gets its own flag.
         */
        void set(Context context, List<T> list) {
            List<T> all = list == null ? new ArrayList<>() : new ArrayList<>(list);
            Map<String, T> map = new HashMap<>();
            // Read once into a set so each item's check is a hash lookup instead of a list scan.
            Set<String> favs = new HashSet<>(keys(context, "fav_"));
            for (T t : all) {
                map.putIfAbsent(key.apply(t), t);
                setFav.accept(t, favs.contains(key.apply(t)));
            }
            items = all;
            byKey = map;
        }

        /**
         * Reads the JSON list under kind + pref + the current playlist index; a missing preference
         * or a JSON null gives a new empty list, so callers may remove from and add to the result.
         */
        List<String> keys(Context context, String kind) {
            String json = prefs(context).getString(kind + pref + FlixApp.firstServer.getValue(), null);
            List<String> keys = json == null ? null : gson.fromJson(json, new TypeToken<List<String>>() {}.getType());
            return keys == null ? new ArrayList<>() : keys;
        }

        /**
         * apply writes to disk in the background, but the in-memory preferences hold the new value
         * at once, so the next keys call already sees it.
         */
        void save(Context context, String kind, List<String> keys) {
            prefs(context).edit().putString(kind + pref + FlixApp.firstServer.getValue(), gson.toJson(keys)).apply();
        }

        /** The loaded items with these keys, in the keys' order; keys no longer loaded are skipped. */
        List<T> pick(List<String> keys) {
            List<T> out = new ArrayList<>();
            for (String k : keys) {
                T t = byKey.get(k);
                if (t != null) out.add(t);
            }
            return out;
        }

        /**
         * remove returns true when k was a favourite, so fav becomes false; otherwise k is
         * appended, which is why favourites read back in the order added. E.g. stored ["12","7"]:
         * k "7" saves ["12"]; k "9" saves ["12","7","9"].
         */
        void toggleFav(Context context, String k) {
            List<String> favs = keys(context, "fav_");
            boolean fav = !favs.remove(k);
            if (fav) favs.add(k);
            save(context, "fav_", favs);
            // Walks items rather than byKey so every loaded item sharing the key, not only the
            // first, gets the new flag.
            for (T t : items) if (k != null && k.equals(key.apply(t))) setFav.accept(t, fav);
        }

        /** Newest first, each key once. */
        void addRecent(Context context, String k) {
            // E.g. stored ["5","3"], k "3": remove gives ["5"], insert at 0 gives ["3","5"]. With
            // 51 keys after the insert, only the first 50 are saved.
            List<String> recents = keys(context, "recent_");
            recents.remove(k);
            recents.add(0, k);
            save(context, "recent_", new ArrayList<>(recents.subList(0, Math.min(MAX_RECENT, recents.size()))));
        }

        /** fav_id: favourites in the order added; recent_id: newest first; else the category's items. */
        List<T> byCategory(Context context, CategoryModel category, int order) {
            // The id must be non-null for the category scan below, which calls id.equals.
            String id = category.getId();
            // Returns before the sort, so recents stay newest first whatever order is asked for.
            if (Constants.recent_id.equals(id)) return pick(keys(context, "recent_"));
            List<T> out;
            if (Constants.fav_id.equals(id)) out = pick(keys(context, "fav_"));
            else {
                out = new ArrayList<>();
                for (T t : items) if (id.equals(this.category.apply(t))) out.add(t);
            }
            // order 1 sorts by name ignoring case, 2 reverses that, any other value keeps the
            // added order of favourites or the catalogue order; null names come first ascending
            // and last when reversed.
            Comparator<T> byName = Comparator.comparing(name, Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));
            if (order == 1) out.sort(byName);
            else if (order == 2) out.sort(byName.reversed());
            return out;
        }

        /**
         * Text must be non-null; empty text matches every item with a non-null name. Lower-casing
         * with Locale.ROOT keeps matches the same whatever the device language.
         */
        List<T> search(String text) {
            String k = text.toLowerCase(Locale.ROOT);
            List<T> out = new ArrayList<>();
            for (T t : items) {
                String n = name.apply(t);
                if (n != null && n.toLowerCase(Locale.ROOT).contains(k)) out.add(t);
            }
            return out;
        }
    }

    /**
     * Channels are keyed by stream id, so favourites and recents hold stream ids.
     */
    private static final Shelf<EPGChannel> LIVE = new Shelf<>("channels", EPGChannel::getStream_id,
            EPGChannel::getName, EPGChannel::getCategory_id, EPGChannel::setIs_favorite);
    /**
     * Movies are keyed by stream id as well.
     */
    private static final Shelf<MovieModel> MOVIES = new Shelf<>("movies", MovieModel::getStream_id,
            MovieModel::getName, MovieModel::getCategory_id, MovieModel::setIs_favorite);
    // series are keyed by name (SeriesInfoActivity and EpisodeActivity pass the name)
    private static final Shelf<SeriesModel> SERIES = new Shelf<>("series", SeriesModel::getName,
            SeriesModel::getName, SeriesModel::getCategory_id, SeriesModel::setIs_favorite);
    /** M3U seasons by series name, in season order. */
    private static volatile Map<String, List<SeasonModel>> seasons = new HashMap<>();

    /**
     * Every favourite and recent list lives in the private "PREF" preferences file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
    }

    /** Keeps an Xtream panel's catalogue and saves its three category lists. */
    public static void setXtreamData(Context context, List<CategoryModel> liveCats, List<EPGChannel> channels, List<CategoryModel> vodCats,
                                     List<MovieModel> movies, List<CategoryModel> seriesCats, List<SeriesModel> series) {
        LIVE.set(context, channels);
        MOVIES.set(context, movies);
        SERIES.set(context, series);
        // Seasons come only from M3U entries, so after an Xtream load getSeasonBySeries and
        // getEpisodesBySeason return empty lists.
        seasons = new HashMap<>();
        saveCategories(context, liveCats, vodCats, seriesCats);
    }

    /**
     * Sorts an M3U playlist: /movie/ URLs are movies, /series/ URLs episodes, the rest live
     * channels numbered in playlist order. Group titles become the categories (id = kind + group).
     */
    public static void setM3uItems(Context context, List<M3UItem> items) {
        List<EPGChannel> channels = new ArrayList<>();
        List<MovieModel> movies = new ArrayList<>();
        // Keeps series in first-seen order, which set keeps for getAllSeries.
        Map<String, SeriesModel> series = new LinkedHashMap<>();
        // Each series' seasons keyed by number, so values() comes out in ascending season order.
        Map<String, TreeMap<Integer, SeasonModel>> seasonMaps = new HashMap<>();
        // Keyed by object identity, so two episodes that compare equal still keep separate
        // numbers.
        Map<EpisodeModel, Integer> episodeNums = new IdentityHashMap<>();
        // Categories stay in the order their groups first appear in the playlist.
        Map<String, CategoryModel> liveCats = new LinkedHashMap<>(), vodCats = new LinkedHashMap<>(), seriesCats = new LinkedHashMap<>();
        for (M3UItem item : items) {
            String url = item.getUrl(), logo = item.getTvgLogo();
            // An empty channel name falls back to tvg-name.
            String title = item.getChannelName().isEmpty() ? item.getTvgName() : item.getChannelName();
            String group = item.getGroupTitle().isEmpty() ? NO_GROUP : item.getGroupTitle();
            // "/movie/" is tested first, so a URL containing both paths counts as a movie.
            if (url.contains("/movie/")) {
                MovieModel movie = new MovieModel();
                // Numbers count movies only: the third movie gets "3" even if channels come before
                // it.
                movie.setNum(String.valueOf(movies.size() + 1));
                movie.setName(title);
                movie.setStream_id(streamId(url));
                movie.setStream_icon(logo);
                movie.setContainer_extension(extension(url));
                movie.setUrl(url);
                movie.setCategory_id(category(vodCats, "vod:", group));
                movie.setCategory_name(group);
                movies.add(movie);
            } else if (url.contains("/series/")) {
                Matcher m = EPISODE.matcher(title);
                // E.g. "Show S02 E05" gives name "Show", season 2, episode 5; a match with a blank
                // name part counts as unnumbered, so the whole title is the series name.
                boolean numbered = m.find() && !m.group(1).trim().isEmpty();
                String name = numbered ? m.group(1).trim() : title;
                SeriesModel serie = series.get(name);
                if (serie == null) {
                    serie = new SeriesModel();
                    serie.setNum(String.valueOf(series.size() + 1));
                    serie.setName(name);
                    // series_id is the name, matching how SERIES keys its items.
                    serie.setSeries_id(name);
                    // Icon and category come from the series' first entry in the playlist.
                    serie.setStream_icon(logo);
                    serie.setCategory_id(category(seriesCats, "series:", group));
                    serie.setCategory_name(group);
                    series.put(name, serie);
                    seasonMaps.put(name, new TreeMap<>());
                }
                // Unnumbered titles all go to season 1.
                int seasonNum = numbered ? Integer.parseInt(m.group(2)) : 1;
                SeasonModel season = seasonMaps.get(name).get(seasonNum);
                if (season == null) {
                    season = new SeasonModel(String.valueOf(seasonNum));
                    season.setIcon(logo);
                    season.setEpisodeModels(new ArrayList<>());
                    seasonMaps.get(name).put(seasonNum, season);
                }
                EpisodeModel episode = new EpisodeModel();
                episode.setTitle(title);
                episode.setStream_id(streamId(url));
                episode.setContainer_extension(extension(url));
                episode.setUrl(url);
                episode.setStream_icon(logo);
                season.getEpisodeModels().add(episode);
                // Unnumbered episodes take their position on arrival, e.g. the third such entry in
                // a season gets 3.
                episodeNums.put(episode, numbered ? Integer.parseInt(m.group(3)) : season.getEpisodeModels().size());
            } else {
                EPGChannel channel = new EPGChannel();
                channel.setNum(String.valueOf(channels.size() + 1));
                channel.setName(title);
                channel.setStream_type("live");
                channel.setStream_id(streamId(url));
                channel.setStream_icon(logo);
                channel.setEpg_channel_id(item.getTvgId());
                channel.setCategory_id(category(liveCats, "live:", group));
                channel.setUrl(url);
                channels.add(channel);
            }
        }
        Map<String, List<SeasonModel>> bySeries = new HashMap<>();
        for (Map.Entry<String, TreeMap<Integer, SeasonModel>> e : seasonMaps.entrySet()) {
            // Episodes are sorted only after the whole playlist is read, since entries may arrive
            // out of order; List.sort is stable, so equal numbers keep playlist order.
            for (SeasonModel s : e.getValue().values()) s.getEpisodeModels().sort(Comparator.comparing(episodeNums::get));
            bySeries.put(e.getKey(), new ArrayList<>(e.getValue().values()));
        }
        // The shelves are replaced only after the whole playlist has been parsed, so an exception
        // in the loop leaves the previous catalogue in place.
        LIVE.set(context, channels);
        MOVIES.set(context, movies);
        SERIES.set(context, new ArrayList<>(series.values()));
        seasons = bySeries;
        saveCategories(context, new ArrayList<>(liveCats.values()), new ArrayList<>(vodCats.values()), new ArrayList<>(seriesCats.values()));
    }

    /** The group's category id, adding the category on first sight. */
    private static String category(Map<String, CategoryModel> cats, String kind, String group) {
        CategoryModel cat = cats.get(group);
        // The id joins kind and group, e.g. group "News" gives "live:News" for channels and
        // "vod:News" for movies, two separate categories.
        if (cat == null) cats.put(group, cat = new CategoryModel(kind + group, group));
        return cat.getId();
    }

    /** Xtream-style URLs end in the numeric stream id; any other URL is its own id. */
    private static String streamId(String url) {
        // E.g. a last segment "1234.mp4" gives base "1234", an id; "abc.m3u8" gives "abc", not all
        // digits, so the whole URL is returned.
        String last = url.substring(url.lastIndexOf('/') + 1);
        int dot = last.lastIndexOf('.');
        String base = dot < 0 ? last : last.substring(0, dot);
        return base.matches("\\d+") ? base : url;
    }

    private static String extension(String url) {
        String last = url.substring(url.lastIndexOf('/') + 1);
        int dot = last.lastIndexOf('.');
        // E.g. "1234.mp4" gives "mp4"; a last segment with no dot gives "".
        return dot < 0 ? "" : last.substring(dot + 1);
    }

    /** Favourites first and Recently watched last, around the server's categories. */
    private static void saveCategories(Context context, List<CategoryModel> live, List<CategoryModel> vod, List<CategoryModel> series) {
        SharedPreferenceHelper helper = new SharedPreferenceHelper(context);
        helper.setSharedLiveCategory(withSpecial(live));
        helper.setSharedVodCategory(withSpecial(vod));
        helper.setSharedSeriesCategory(withSpecial(series));
    }

    /**
     * Order: Favourites, the server's categories, Recently watched; a null list yields only the
     * two special ones.
     */
    private static List<CategoryModel> withSpecial(List<CategoryModel> cats) {
        List<CategoryModel> out = new ArrayList<>();
        out.add(new CategoryModel(Constants.fav_id, FAVOURITES));
        if (cats != null) out.addAll(cats);
        out.add(new CategoryModel(Constants.recent_id, RECENT));
        return out;
    }

    /** Playlist order: LiveActivity sorts by its sort setting (all but the recent category). */
    public static List<EPGChannel> getChannelByCategory(Context context, boolean isM3u, CategoryModel category) {
        // Passes order 0, so items keep catalogue order; isM3u is not read.
        return LIVE.byCategory(context, category, 0);
    }

    public static List<EPGChannel> getAllChannels(Context context) {
        // A copy, so callers can change it without touching the shelf.
        return new ArrayList<>(LIVE.items);
    }

    public static void setFavChannels(Context context, String streamId) {
        LIVE.toggleFav(context, streamId);
    }

    public static void setRecentChannels(Context context, String streamId) {
        LIVE.addRecent(context, streamId);
    }

    /** In the order added (the home row reverses it). */
    public static List<EPGChannel> getFavChannels(Context context) {
        // Keys whose items are no longer loaded are skipped.
        return LIVE.pick(LIVE.keys(context, "fav_"));
    }

    public static List<EPGChannel> getSearchChannels(Context context, String key) {
        return LIVE.search(key);
    }

    public static List<MovieModel> getAllMovies(Context context) {
        return new ArrayList<>(MOVIES.items);
    }

    public static List<MovieModel> getMovieByCategory(Context context, boolean isM3u, int vodOrder, CategoryModel category) {
        return MOVIES.byCategory(context, category, vodOrder);
    }

    public static void setFavMovies(Context context, String streamId) {
        MOVIES.toggleFav(context, streamId);
    }

    public static void setRecentMovies(Context context, String streamId) {
        MOVIES.addRecent(context, streamId);
    }

    /** Newest first by the server's added time (M3U: last in the playlist first), ten at most. */
    public static List<MovieModel> getRecentlyAddedMovies(Context context, boolean isM3u) {
        List<MovieModel> out = new ArrayList<>(MOVIES.items);
        // M3U entries carry no added time, so playlist order reversed stands in for newest first.
        if (isM3u) Collections.reverse(out);
        else out.sort(Comparator.comparingLong(GetRealmModels::added).reversed());
        // A copy of the first ten, independent of the sorted list.
        return new ArrayList<>(out.subList(0, Math.min(10, out.size())));
    }

    /**
     * A missing or non-numeric added value makes parseLong throw, giving 0, so such movies sort
     * last among the newest.
     */
    private static long added(MovieModel movie) {
        try {
            return Long.parseLong(movie.getAdded());
        } catch (Exception e) {
            return 0;
        }
    }

    public static List<MovieModel> getSearchMovies(Context context, String key) {
        return MOVIES.search(key);
    }

    public static List<SeriesModel> getAllSeries(Context context) {
        return new ArrayList<>(SERIES.items);
    }

    public static List<SeriesModel> getSeriesByCategory(Context context, boolean isM3u, int seriesOrder, CategoryModel category) {
        return SERIES.byCategory(context, category, seriesOrder);
    }

    public static void setFavSeries(Context context, String seriesName) {
        SERIES.toggleFav(context, seriesName);
    }

    public static void setRecentSeries(Context context, String seriesName) {
        SERIES.addRecent(context, seriesName);
    }

    public static List<SeriesModel> getSearchSeries(Context context, String key) {
        return SERIES.search(key);
    }

    /** M3U: the series' seasons named "1", "2", ... in season order. */
    public static List<SeasonModel> getSeasonBySeries(Context context, SeriesModel series) {
        // A copy; a series name with no M3U seasons gives an empty list.
        return new ArrayList<>(seasons.getOrDefault(series.getName(), Collections.emptyList()));
    }

    /** M3U: seasonName is a name getSeasonBySeries gave. */
    public static List<EpisodeModel> getEpisodesBySeason(Context context, String seriesName, String seasonName) {
        // A series not loaded gives an empty list; the first season whose name matches is used.
        for (SeasonModel season : seasons.getOrDefault(seriesName, Collections.emptyList()))
            if (season.getName().equals(seasonName)) return new ArrayList<>(season.getEpisodeModels());
        return new ArrayList<>();
    }
}
