/*
 * Holds the programme list that a Retrofit call parses into; the getter returns null if the reply
 * has no such key.
 */
package com.evtaza.models;

import java.util.List;

/**
 * The answer of get_short_epg and get_simple_data_table.
 */
public class CatchUpEpgResponse {
    private List<CatchUpEpg> epg_listings;

    public List<CatchUpEpg> getEpg_listings() {
        return epg_listings;
    }

    public void setEpg_listings(List<CatchUpEpg> epg_listings) {
        this.epg_listings = epg_listings;
    }
}
