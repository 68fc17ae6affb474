/*
 * Robolectric tests that pin down three behaviours through their assertions: how listed seasons
 * and season keys of the episodes map merge into one ordered list, how a catch-up programme builds
 * its timeshift URL and computes its progress, and how words are chosen by language index and
 * Base64 text is decoded.
 */
package com.evtaza.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.utils.Utils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    @Test
    public void listedSeasonsAndSeasonsWithEpisodesComeInSeasonOrder() {
        // Season 1 is listed without episodes, season 3 has episodes but is not listed.
        InfoSerie serie = new Gson().fromJson("{\"seasons\":[{\"season_number\":2,\"name\":\"Two\"},"
                + "{\"season_number\":1,\"name\":\"One\"}],\"episodes\":{\"3\":[{\"id\":\"9\",\"title\":\"c\"}],"
                + "\"2\":[{\"id\":\"7\",\"title\":\"a\",\"info\":{\"movie_image\":\"m\"}},{\"id\":\"8\"}]}}", InfoSerie.class);
        // Seasons 1 and 2 come from the list, in the order 2, 1, and season 3 comes only from the
        // episodes map, so the expected three entries must be sorted by season number rather than
        // by list or map order.
        List<Season> seasons = serie.getEpisodes().getListSerieDisp(serie.getSeasons());
        assertEquals(3, seasons.size());
        assertEquals("One", seasons.get(0).getName());
        assertEquals("Two", seasons.get(1).getName());
        // The test gives season 3 no name, since it exists only as an episode key, so only its
        // number is checked.
        assertEquals(3, seasons.get(2).getSeason_number());
        assertEquals("m", serie.getEpisodes().getEpisodesBySaison(2).get(0).getInfo().getMovie_image());
        // Season 1 is listed but has no key in the episodes map, and that must give an empty list
        // rather than null.
        assertTrue(serie.getEpisodes().getEpisodesBySaison(1).isEmpty());
    }

    @Test
    public void catchUpUrlAndProgress() {
        // Epoch seconds, the same unit as the start and stop timestamps set below.
        long now = System.currentTimeMillis() / 1000L;
        CatchUpEpg epg = new CatchUpEpg();
        epg.setStart("2026-03-01 20:05:00");
        epg.setStart_timestamp(now - 1800);
        epg.setStop_timestamp(now + 1800);
        // The start text 2026-03-01 20:05:00 must appear as 2026-03-01:20-05 in the path, and the
        // 3600 seconds between the timestamps must appear as 60 minutes.
        assertEquals("http://h:8080/timeshift/u/p/60/2026-03-01:20-05/42.ts", epg.getUrl("http://h:8080", "u", "p", "42"));
        // Half of the hour has passed, so progress is 50, with a delta of 1 to absorb seconds that
        // tick between the two clock reads.
        assertEquals(50, epg.getProgress(), 1);
        epg.setStop_timestamp(now - 60);
        // A programme that has already ended is capped at 100.
        assertEquals(100, epg.getProgress());
        // With no timestamps set, progress is 0.
        assertEquals(0, new CatchUpEpg().getProgress());
    }

    @Test
    public void wordsAndBase64() {
        // The test expects English words at index 0 and Spanish words at index 1 in the stored app
        // info.
        AppInfoModel info = new SharedPreferenceHelper(RuntimeEnvironment.getApplication()).getSharedPreferenceAppInfo();
        assertEquals("Cancel", Utils.getWordModelFromAppInfo(info, 0).getCancel());
        assertEquals("Cancelar", Utils.getWordModelFromAppInfo(info, 1).getCancel());
        // An index past the known languages gives the same English word as index 0.
        assertEquals("Cancel", Utils.getWordModelFromAppInfo(info, 9).getCancel());
        // Null app info still gives a model, whose words are empty.
        assertEquals("", Utils.getWordModelFromAppInfo(null, 0).getCancel());
        assertEquals("Noticias ñ", Utils.decode64String("Tm90aWNpYXMgw7E="));
        assertEquals("", Utils.decode64String(null));
        // Input that is not valid Base64 comes back unchanged.
        assertEquals("not base64!", Utils.decode64String("not base64!"));
    }
}
