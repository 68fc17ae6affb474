/*
 * A flat set of thirty-two translated labels, each a private String with a plain getter and
 * setter. Every field starts as an empty string, so a label missing from the language data reads
 * as blank text rather than null. Gson keeps those starting values when a key is absent, because
 * it only writes fields found in the JSON.
 */
package com.evtaza.models;

/**
 * The words the screens show in one language; each is empty until set, never null.
 */
public class WordModels {
    /**
     * Fields are in alphabetical order of their names; keep that order when adding a label so the
     * getter and setter blocks stay easy to find.
     */
    private String add_to_favorite = "";
    private String age = "";
    private String automatic = "";
    private String back = "";
    private String cancel = "";
    private String cast = "";
    /**
     * Snake_case names such as catch_up are the keys Gson matches under default naming. Renaming a
     * field loses its translation unless a SerializedName annotation keeps the old key.
     */
    private String catch_up = "";
    private String default_resolution = "";
    private String director = "";
    private String favorite = "";
    private String install_external_player = "";
    private String length = "";
    private String live_tv = "";
    private String movies = "";
    private String no_channels = "";
    private String no_episode = "";
    private String no_information = "";
    private String no_trailer = "";
    private String ok = "";
    /**
     * Each initializer runs only when the object is built, so a label set to null later stays
     * null.
     */
    private String pin_incorrect = "";
    private String play = "";
    private String release_date = "";
    /**
     * The plural remove_favorites sits beside the singular add_to_favorite; the data must use the
     * same key names, including this difference.
     */
    private String remove_favorites = "";
    private String resolution = "";
    private String screen_ratio = "";
    private String search = "";
    private String select_menu = "";
    private String series = "";
    private String sports_guide = "";
    private String trailer = "";
    private String want_external_player = "";
    /**
     * Last label. A new label needs a field with an empty default plus a getter and a setter in
     * the same pattern.
     */
    private String watch_season = "";

    /**
     * Each getter returns the stored string as is, so the empty default reaches the caller when no
     * translation was loaded.
     */
    public String getAdd_to_favorite() {
        return add_to_favorite;
    }

    /**
     * Each setter stores its argument unchanged, with no trimming or empty check, so whatever is
     * passed replaces the default.
     */
    public void setAdd_to_favorite(String add_to_favorite) {
        this.add_to_favorite = add_to_favorite;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAutomatic() {
        return automatic;
    }

    public void setAutomatic(String automatic) {
        this.automatic = automatic;
    }

    public String getBack() {
        return back;
    }

    public void setBack(String back) {
        this.back = back;
    }

    public String getCancel() {
        return cancel;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public String getCast() {
        return cast;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public String getCatch_up() {
        return catch_up;
    }

    public void setCatch_up(String catch_up) {
        this.catch_up = catch_up;
    }

    public String getDefault_resolution() {
        return default_resolution;
    }

    public void setDefault_resolution(String default_resolution) {
        this.default_resolution = default_resolution;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public String getInstall_external_player() {
        return install_external_player;
    }

    public void setInstall_external_player(String install_external_player) {
        this.install_external_player = install_external_player;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getLive_tv() {
        return live_tv;
    }

    public void setLive_tv(String live_tv) {
        this.live_tv = live_tv;
    }

    public String getMovies() {
        return movies;
    }

    public void setMovies(String movies) {
        this.movies = movies;
    }

    public String getNo_channels() {
        return no_channels;
    }

    public void setNo_channels(String no_channels) {
        this.no_channels = no_channels;
    }

    public String getNo_episode() {
        return no_episode;
    }

    public void setNo_episode(String no_episode) {
        this.no_episode = no_episode;
    }

    public String getNo_information() {
        return no_information;
    }

    public void setNo_information(String no_information) {
        this.no_information = no_information;
    }

    public String getNo_trailer() {
        return no_trailer;
    }

    public void setNo_trailer(String no_trailer) {
        this.no_trailer = no_trailer;
    }

    public String getOk() {
        return ok;
    }

    public void setOk(String ok) {
        this.ok = ok;
    }

    public String getPin_incorrect() {
        return pin_incorrect;
    }

    public void setPin_incorrect(String pin_incorrect) {
        this.pin_incorrect = pin_incorrect;
    }

    public String getPlay() {
        return play;
    }

    public void setPlay(String play) {
        this.play = play;
    }

    public String getRelease_date() {
        return release_date;
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    public String getRemove_favorites() {
        return remove_favorites;
    }

    public void setRemove_favorites(String remove_favorites) {
        this.remove_favorites = remove_favorites;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getScreen_ratio() {
        return screen_ratio;
    }

    public void setScreen_ratio(String screen_ratio) {
        this.screen_ratio = screen_ratio;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getSelect_menu() {
        return select_menu;
    }

    public void setSelect_menu(String select_menu) {
        this.select_menu = select_menu;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getSports_guide() {
        return sports_guide;
    }

    public void setSports_guide(String sports_guide) {
        this.sports_guide = sports_guide;
    }

    public String getTrailer() {
        return trailer;
    }

    public void setTrailer(String trailer) {
        this.trailer = trailer;
    }

    public String getWant_external_player() {
        return want_external_player;
    }

    public void setWant_external_player(String want_external_player) {
        this.want_external_player = want_external_player;
    }

    public String getWatch_season() {
        return watch_season;
    }

    public void setWatch_season(String watch_season) {
        this.watch_season = watch_season;
    }
}
