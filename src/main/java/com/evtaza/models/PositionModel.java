package com.evtaza.models;

/**
 * The saved play position of a movie or episode, by name.
 */
public class PositionModel {
    private String name;
    private long position;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
