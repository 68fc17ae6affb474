/*
 * Holds one episode in a single shape, whichever source filled it. url holds a direct address,
 * while stream_id and container_extension identify a server stream. The nested info object carries
 * the plot, image and duration.
 */
package com.evtaza.models;

/**
 * One episode as the episode screens show it, built from an Episode or an M3U entry.
 */
public class EpisodeModel {
    private String title;
    private String stream_id;
    private String container_extension;
    /**
     * Direct stream address; it stays null unless a caller sets it.
     */
    private String url;
    private String stream_icon;
    /**
     * Reuses the info type of Episode, so both sources share one type for the plot, image and
     * duration.
     */
    private EpisodeInfoModel episodeInfoModel;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public void setContainer_extension(String container_extension) {
        this.container_extension = container_extension;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public EpisodeInfoModel getEpisodeInfoModel() {
        return episodeInfoModel;
    }

    public void setEpisodeInfoModel(EpisodeInfoModel episodeInfoModel) {
        this.episodeInfoModel = episodeInfoModel;
    }
}
