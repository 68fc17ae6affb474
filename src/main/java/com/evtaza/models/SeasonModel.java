package com.evtaza.models;

import java.util.List;

/**
 * One season as the season grid shows it: a display name, an icon and its episodes.
 */
public class SeasonModel {
    private String name;
    private String icon;
    private List<EpisodeModel> episodeModels;

    public SeasonModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<EpisodeModel> getEpisodeModels() {
        return episodeModels;
    }

    public void setEpisodeModels(List<EpisodeModel> episodeModels) {
        this.episodeModels = episodeModels;
    }
}
