/*
 * Holds one movie entry, with a getter and a setter for each field. Field names are the JSON keys
 * under Gson's default naming. container_extension is the one field read back through a getter
 * named differently, getExtension.
 */
package com.evtaza.models;

/**
 * A movie as get_vod_streams sends it (M3U movies fill url instead).
 */
public class MovieModel {
    private String num;
    private String name;
    private String stream_id;
    private String stream_icon;
    /**
     * Rating is kept as the server's string here, while MovieInfo and SeriesModel hold it as a
     * float.
     */
    private String rating;
    private String added;
    private String category_id;
    private String category_name;
    /**
     * Read back through getExtension, not a getContainer_extension getter, so search for that name
     * when changing this field.
     */
    private String container_extension;
    private String url;
    private boolean is_favorite;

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

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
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

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    /**
     * The container extension, used as the file extension of the stream URL.
     */
    public String getExtension() {
        // Returns container_extension as stored; null when the server sends none.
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

    /**
     * Favourite flag; false unless set, since it is a primitive boolean.
     */
    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }
}
