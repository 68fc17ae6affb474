/*
 * Pairs a day label with that day's catch-up programmes; both fields start null until the setters
 * fill them, and the list is stored as passed.
 */
package com.evtaza.models;

import java.util.List;

/**
 * The programmes of one day, named by the day.
 */
public class CatchupModel {
    private String name;
    /**
     * Programmes of the day named in name, kept in the order the caller built them.
     */
    private List<CatchUpEpg> epgEvents;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CatchUpEpg> getEpgEvents() {
        return epgEvents;
    }

    public void setEpgEvents(List<CatchUpEpg> epgEvents) {
        this.epgEvents = epgEvents;
    }
}
