/*
 * Pairs a live channel with its guide events for one guide row. The constructor stores both
 * references as passed, and the setters can replace either one later.
 */
package com.evtaza.models;

import com.evtaza.activity.tvguide.epg_mobile.domain.EPGEvent;

import java.util.List;

/**
 * One row of the TV guide: a channel and its programmes (null until loaded).
 */
public class LiveChannelWithEpgModel {
    private EPGChannel liveTVModel;
    /**
     * Callers must tell a null list apart from an empty one before iterating.
     */
    private List<EPGEvent> epg_list;

    public LiveChannelWithEpgModel(EPGChannel liveTVModel, List<EPGEvent> epg_list) {
        this.liveTVModel = liveTVModel;
        this.epg_list = epg_list;
    }

    public EPGChannel getLiveTVModel() {
        return liveTVModel;
    }

    public void setLiveTVModel(EPGChannel liveTVModel) {
        this.liveTVModel = liveTVModel;
    }

    public List<EPGEvent> getEpg_list() {
        return epg_list;
    }

    public void setEpg_list(List<EPGEvent> epg_list) {
        this.epg_list = epg_list;
    }
}
