/*
 * Gson fills it by field name from the bundled JSON, so fields must keep the JSON keys; FlixApp
 * reads it on first start and stores it via SharedPreferenceHelper.
 */
package com.evtaza.models;

import java.util.List;

/**
 * The app info shipped in assets/app_info.json: trial flag, languages, themes, sports guide.
 */
public class AppInfoModel {
    /**
     * Has no setter; Gson writes the field directly.
     */
    private int is_trial;
    private List<LanguageModel> languages;
    private List<String> themes;
    private String sports_guide_url;

    public int getIs_trial() {
        return is_trial;
    }

    public List<LanguageModel> getLanguages() {
        return languages;
    }

    public void setLanguages(List<LanguageModel> languages) {
        this.languages = languages;
    }

    public List<String> getThemes() {
        return themes;
    }

    public void setThemes(List<String> themes) {
        this.themes = themes;
    }

    public String getSports_guide_url() {
        return sports_guide_url;
    }

    public void setSports_guide_url(String sports_guide_url) {
        this.sports_guide_url = sports_guide_url;
    }
}
