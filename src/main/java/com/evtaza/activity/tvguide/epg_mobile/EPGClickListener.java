package com.evtaza.activity.tvguide.epg_mobile;

import com.evtaza.activity.tvguide.epg_mobile.domain.EPGEvent;
import com.evtaza.models.EPGChannel;

/**
 * Touch actions of the mobile guide.
 */
public interface EPGClickListener {

    void onChannelClicked(int channelPosition, EPGChannel epgChannel);

    /** A tap on the programme that is already selected. */
    void onEventClicked(int channelPosition, int programPosition, EPGEvent epgEvent);

    /** A tap on a programme that was not selected; it becomes the selection. */
    void onEventSelected(int channelPosition, int programPosition, EPGEvent epgEvent);

    void onResetButtonClicked();

    void onLongClicked(int channelPosition);
}
