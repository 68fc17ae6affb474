/*
 * Gives the guide its channels and their programme lists by position, with two callbacks: one that
 * clears the selection and one that reports the last visible channel row.
 */
package com.evtaza.activity.tvguide.epg_mobile;

import com.evtaza.activity.tvguide.epg_mobile.domain.EPGEvent;
import com.evtaza.models.EPGChannel;

import java.util.List;

/**
 * Channels and their programmes as the mobile guide reads them.
 */
public interface EPGData {

    void cleanSelection();

    EPGChannel getChannel(int position);

    int getChannelCount();

    EPGEvent getEvent(int channelPosition, int programPosition);

    List<EPGEvent> getEvents(int channelPosition);

    boolean hasData();

    void onVerticallyScroll(int lastVisibleChannel);
}
