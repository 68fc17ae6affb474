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
     * The seasons the server lists, even those without episodes, plus the seasons that have
     * episodes but are not listed (a Season with only its number), by season number.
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
            for (Season season : seasons) available.put(season.getSeason_number(), season);
        }
        return new ArrayList<>(available.values());
    }
}
