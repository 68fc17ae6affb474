/*
 * Robolectric tests for the static catalogue methods of GetRealmModels, run on the application
 * context with the "PREF" shared preferences wiped before each test. loadXtream feeds a fixed
 * panel set through setXtreamData and can be called again to act as a restart. Categories are then
 * read back through SharedPreferenceHelper and contents through the GetRealmModels queries. The
 * tests check category order, that favourites and recents outlive a reload, how M3U URLs sort into
 * live, movie and series, and movie sort orders and search.
 */
package com.evtaza.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evtaza.models.CategoryModel;
import com.evtaza.models.EPGChannel;
import com.evtaza.models.EpisodeModel;
import com.evtaza.models.MovieModel;
import com.evtaza.models.SeasonModel;
import com.evtaza.models.SeriesModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import m3u.iptv.parser.M3UItem;

@RunWith(RobolectricTestRunner.class)
public class GetRealmModelsTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so no favourites or recents from an earlier test reach this
        // one.
        context.getSharedPreferences("PREF", Context.MODE_PRIVATE).edit().clear().commit();
    }

    private static EPGChannel channel(String id, String num, String name, String cat) {
        EPGChannel c = new EPGChannel();
        c.setStream_id(id);
        c.setNum(num);
        c.setName(name);
        c.setCategory_id(cat);
        return c;
    }

    private static MovieModel movie(String id, String name, String added) {
        MovieModel m = new MovieModel();
        m.setStream_id(id);
        m.setName(name);
        m.setAdded(added);
        m.setCategory_id("5");
        return m;
    }

    private static SeriesModel series(String name) {
        SeriesModel s = new SeriesModel();
        s.setName(name);
        s.setCategory_id("7");
        return s;
    }

    /** A fresh load of the same panel data: new instances, as after a restart. */
    private void loadXtream() {
        GetRealmModels.setXtreamData(context,
                Arrays.asList(new CategoryModel("1", "News"), new CategoryModel("-1000", "Adult")),
                Arrays.asList(channel("11", "1", "BBC One", "1"), channel("12", "2", "CNN", "1"), channel("13", "3", "Night", "-1000")),
                Arrays.asList(new CategoryModel("5", "Action")),
                Arrays.asList(movie("21", "Heat", "100"), movie("22", "alien", "300"), movie("23", "Blade", "200")),
                Arrays.asList(new CategoryModel("7", "Drama")),
                Arrays.asList(series("Dark"), series("Lost")));
    }

    @Test
    public void categoriesFavouritesFirstRecentLast() {
        loadXtream();
        SharedPreferenceHelper helper = new SharedPreferenceHelper(context);
        for (List<CategoryModel> cats : Arrays.asList(helper.getSharedLiveCategoryModels(),
                helper.getSharedVodCategoryModels(), helper.getSharedSeriesCategoryModels())) {
            // Each of the three category lists starts with the favourites entry and ends with the
            // recent entry.
            assertEquals(Constants.fav_id, cats.get(0).getId());
            assertEquals(Constants.recent_id, cats.get(cats.size() - 1).getId());
        }
        List<CategoryModel> live = helper.getSharedLiveCategoryModels();
        // 4 = favourites + News + Adult (-1000) + recent, with the panel categories between in
        // load order.
        assertEquals(4, live.size());
        assertEquals("1", live.get(1).getId());
        assertEquals(2, GetRealmModels.getChannelByCategory(context, false, live.get(1)).size());
        // Index 2 is the -1000 category, which holds only channel 13.
        assertEquals("13", GetRealmModels.getChannelByCategory(context, false, live.get(2)).get(0).getStream_id());
    }

    @Test
    public void favouritesAndRecentsSurviveRestart() {
        loadXtream();
        EPGChannel cnn = GetRealmModels.getAllChannels(context).get(1);
        GetRealmModels.setFavChannels(context, "12");
        // The favourite flag is set on the instance already held from getAllChannels, not on a
        // copy.
        assertTrue(cnn.is_favorite()); // the instance the screen holds
        GetRealmModels.setFavMovies(context, "22");
        GetRealmModels.setFavSeries(context, "Lost");
        GetRealmModels.setRecentChannels(context, "11");
        GetRealmModels.setRecentChannels(context, "13");
        // The newest recent comes first: after 11, 13, 11 the list read back starts 11 then 13, so
        // repeating 11 moves it ahead.
        GetRealmModels.setRecentChannels(context, "11");

        loadXtream(); // memory cleared, reloaded from the server's lists
        List<EPGChannel> favs = GetRealmModels.getFavChannels(context);
        assertEquals(1, favs.size());
        assertTrue(favs.get(0).is_favorite());
        // Favourites hand back the same instance as the full channel list, so a flag change shows
        // in both.
        assertSame(GetRealmModels.getAllChannels(context).get(1), favs.get(0));
        assertTrue(GetRealmModels.getAllMovies(context).get(1).isIs_favorite());
        assertFalse(GetRealmModels.getAllMovies(context).get(0).isIs_favorite());
        assertEquals("Lost", GetRealmModels.getSeriesByCategory(context, false, 0, new CategoryModel(Constants.fav_id, "")).get(0).getName());
        List<EPGChannel> recents = GetRealmModels.getChannelByCategory(context, false, new CategoryModel(Constants.recent_id, ""));
        assertEquals(Arrays.asList("11", "13"), Arrays.asList(recents.get(0).getStream_id(), recents.get(1).getStream_id()));

        GetRealmModels.setFavChannels(context, "12"); // toggles off
        // A second call with the same id toggles the flag off, and the list obtained earlier sees
        // it too.
        assertFalse(favs.get(0).is_favorite());
        assertTrue(GetRealmModels.getFavChannels(context).isEmpty());
    }

    private static M3UItem item(String group, String title, String url) {
        M3UItem i = new M3UItem();
        i.setGroupTitle(group);
        i.setChannelName(title);
        i.setTvgId(title + ".tv");
        i.setUrl(url);
        return i;
    }

    @Test
    public void m3uClassification() {
        String base = "http://127.0.0.1:8080/";
        // Items are sorted by URL path: live/, movie/ and series/ segments. The last item, with
        // none of these, still counts as a channel. The file name without extension becomes the
        // stream id.
        GetRealmModels.setM3uItems(context, Arrays.asList(
                item("News", "BBC One", base + "live/demo/demo123/11.ts"),
                item("Films", "Heat", base + "movie/demo/demo123/21.mkv"),
                item("Shows", "Dark S02 E01", base + "series/demo/demo123/33.mp4"),
                item("Shows", "Dark S01 E02", base + "series/demo/demo123/32.mp4"),
                item("Shows", "Dark S01 E01", base + "series/demo/demo123/31.mp4"),
                item("Sport", "Match", "http://other.example/hls/index.m3u8")));

        List<EPGChannel> channels = GetRealmModels.getAllChannels(context);
        assertEquals(2, channels.size());
        // Channel numbers follow list position (1, 2), and the id comes from the tvg-id.
        assertEquals("2", channels.get(1).getNum());
        assertEquals("11", channels.get(0).getStream_id());
        assertEquals("BBC One.tv", channels.get(0).getId());
        assertEquals(1, GetRealmModels.getAllMovies(context).size());
        assertEquals("mkv", GetRealmModels.getAllMovies(context).get(0).getExtension());

        SeriesModel dark = GetRealmModels.getAllSeries(context).get(0);
        assertEquals(1, GetRealmModels.getAllSeries(context).size());
        assertEquals("Dark", dark.getName());
        List<SeasonModel> seasons = GetRealmModels.getSeasonBySeries(context, dark);
        // The season and episode numbers come from the "Sxx Eyy" part of the title and are
        // returned in ascending order, although the items were listed E02 before E01.
        assertEquals(Arrays.asList("1", "2"), Arrays.asList(seasons.get(0).getName(), seasons.get(1).getName()));
        List<EpisodeModel> episodes = GetRealmModels.getEpisodesBySeason(context, "Dark", "1");
        assertEquals(Arrays.asList("31", "32"), Arrays.asList(episodes.get(0).getStream_id(), episodes.get(1).getStream_id()));

        // saved categories are the group titles; movies and series are found through them
        SharedPreferenceHelper helper = new SharedPreferenceHelper(context);
        List<CategoryModel> vod = helper.getSharedVodCategoryModels();
        assertEquals("Films", vod.get(1).getName());
        assertEquals("Heat", GetRealmModels.getMovieByCategory(context, true, 0, vod.get(1)).get(0).getName());
        assertEquals("Shows", helper.getSharedSeriesCategoryModels().get(1).getName());
        // 4 = favourites + News + Sport + recent.
        assertEquals(4, helper.getSharedLiveCategoryModels().size());
    }

    @Test
    public void sortOrdersRecentlyAddedAndSearch() {
        loadXtream();
        CategoryModel action = new CategoryModel("5", "Action");
        // Sort 0 keeps load order. Sort 1 is A–Z and ignores case (alien before Blade). Sort 2 is
        // Z–A, also ignoring case.
        assertEquals(Arrays.asList("Heat", "alien", "Blade"), names(GetRealmModels.getMovieByCategory(context, false, 0, action)));
        assertEquals(Arrays.asList("alien", "Blade", "Heat"), names(GetRealmModels.getMovieByCategory(context, false, 1, action)));
        assertEquals(Arrays.asList("Heat", "Blade", "alien"), names(GetRealmModels.getMovieByCategory(context, false, 2, action)));
        // With false, movies come newest first by the added value: 300 alien, 200 Blade, 100 Heat.
        assertEquals(Arrays.asList("alien", "Blade", "Heat"), names(GetRealmModels.getRecentlyAddedMovies(context, false)));
        assertEquals(Arrays.asList("Blade", "alien", "Heat"), names(GetRealmModels.getRecentlyAddedMovies(context, true)));

        // Search matches a substring and ignores case. "N" hits BBC One, CNN and Night, and "bbc
        // o" matches across the space.
        assertEquals(1, GetRealmModels.getSearchMovies(context, "ALI").size());
        assertEquals("BBC One", GetRealmModels.getSearchChannels(context, "bbc o").get(0).getName());
        assertEquals(3, GetRealmModels.getSearchChannels(context, "N").size());
        assertEquals("Dark", GetRealmModels.getSearchSeries(context, "dA").get(0).getName());
    }

    private static List<String> names(List<MovieModel> movies) {
        List<String> out = new ArrayList<>();
        for (MovieModel m : movies) out.add(m.getName());
        return out;
    }
}
