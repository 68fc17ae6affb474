/*
 * One language entry: a code, a display name and its set of words, each null until set or parsed.
 */
package com.evtaza.models;

/**
 * One language of the app info and its words.
 */
public class LanguageModel {
    private String code;
    private String name;
    /**
     * Null when missing. The empty-string defaults inside WordModels apply only once a WordModels
     * object exists.
     */
    private WordModels words;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public WordModels getWords() {
        return words;
    }

    public void setWords(WordModels words) {
        this.words = words;
    }
}
