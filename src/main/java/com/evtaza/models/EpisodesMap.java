package com.evtaza.models;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The "episodes" object of get_series_info: episode lists keyed by season number ("1", "2", ...).
 */
public class EpisodesMap extends java.util.LinkedHashMap<String, List<Episode>> {

    /**
     * The episodes of one season, or an empty list when the server sent none for it.
     */
    public List<Episode> getEpisodesBySaison(int saison) {
        List<Episode> episodes = get(String.valueOf(saison));
        return episodes == null ? new ArrayList<>() : episodes;
    }

    /**
     * The seasons that have episodes, by season number. A season the server lists without
     * episodes is left out; a season that has episodes but is not listed gets a Season with only
     * its number.
     */
    public List<Season> getListSerieDisp(List<Season> seasons) {
        Map<Integer, Season> available = new TreeMap<>();
        for (Map.Entry<String, List<Episode>> entry : entrySet()) {
            if (entry.getValue() == null || entry.getValue().isEmpty()) continue;
            int number = Integer.parseInt(entry.getKey().trim());
            Season season = new Season();
            season.setSeason_number(number);
            available.put(number, season);
        }
        if (seasons != null) {
            for (Season season : seasons) {
                if (available.containsKey(season.getSeason_number())) {
                    available.put(season.getSeason_number(), season);
                }
            }
        }
        return new ArrayList<>(available.values());
    }
}
