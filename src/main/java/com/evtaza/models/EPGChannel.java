/*
 * Plain getters and setters over fields whose snake_case names match the keys of the live-streams
 * JSON, so Gson fills them under default naming. epg_channel_id serves twice, through its own
 * getter and as the guide key through getId. Primitive fields come out as 0 or false when the JSON
 * leaves them out.
 */
package com.evtaza.models;

/**
 * A live channel as get_live_streams sends it (M3U channels fill url instead of the credentials).
 */
public class EPGChannel {
    /**
     * Channel number is kept as the server's string and is not parsed here.
     */
    private String num;
    private String name;
    private String stream_type;
    private String stream_id;
    private String stream_icon;
    private String epg_channel_id;
    private String added;
    private String category_id;
    private String url;
    /**
     * Archive flag as an int; it reads 0 when the key is missing, because Gson leaves primitives
     * at their default.
     */
    private int tv_archive;
    /**
     * Favourite mark; false unless it is set, since a primitive boolean cannot be null.
     */
    private boolean is_favorite;

    /**
     * The guide matches programmes to channels by the EPG channel id.
     */
    public String getId() {
        // Returns the same field as getEpg_channel_id, so both change together and both are null
        // when the server sends no guide id.
        return epg_channel_id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStream_type() {
        return stream_type;
    }

    public void setStream_type(String stream_type) {
        this.stream_type = stream_type;
    }

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public String getEpg_channel_id() {
        return epg_channel_id;
    }

    public void setEpg_channel_id(String epg_channel_id) {
        this.epg_channel_id = epg_channel_id;
    }

    public String getAdded() {
        return added;
    }

    public void setAdded(String added) {
        this.added = added;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTv_archive() {
        return tv_archive;
    }

    public void setTv_archive(int tv_archive) {
        this.tv_archive = tv_archive;
    }

    /**
     * Named is_favorite, not isIs_favorite as in MovieModel and SeriesModel, so callers must use
     * this exact name.
     */
    public boolean is_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }
}
