/*
 * One season's number, name and cover as parsed. EpisodesMap also builds Season objects that hold
 * only the number.
 */
package com.evtaza.models;

/**
 * One season of get_series_info.
 */
public class Season {
    /**
     * The int key EpisodesMap uses to merge and order seasons; it reads 0 when missing.
     */
    private int season_number;
    private String name;
    private String cover;

    public int getSeason_number() {
        return season_number;
    }

    public void setSeason_number(int season_number) {
        this.season_number = season_number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
