/*
 * Top-level object of the series-info reply; each field stays null when the JSON lacks it.
 * EpisodesMap adds season lookups over the episode lists.
 */
package com.evtaza.models;

import java.util.List;

/**
 * The answer of get_series_info: seasons, the series info and the episodes keyed by season number.
 */
public class InfoSerie {
    private List<Season> seasons;
    private SeriesModel info;
    /**
     * Keys are season numbers held as strings, so a lookup must convert an int season first.
     */
    private EpisodesMap episodes;

    public List<Season> getSeasons() {
        return seasons;
    }

    public void setSeasons(List<Season> seasons) {
        this.seasons = seasons;
    }

    public SeriesModel getInfo() {
        return info;
    }

    public void setInfo(SeriesModel info) {
        this.info = info;
    }

    public EpisodesMap getEpisodes() {
        return episodes;
    }

    public void setEpisodes(EpisodesMap episodes) {
        this.episodes = episodes;
    }

    @Override
    public String toString() {
        // Prints only the sizes, never the contents, and counts a null list or map as size 0.
        return "InfoSerie{seasons=" + (seasons == null ? 0 : seasons.size())
                + ", episodes=" + (episodes == null ? 0 : episodes.size()) + "}";
    }
}
