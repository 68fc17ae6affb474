package com.evtaza.activity.tvguide.epg_mobile;

import com.evtaza.activity.tvguide.epg_mobile.domain.EPGEvent;

/**
 * D-pad actions of the mobile guide.
 */
public interface EpgKeypadListener {

    /** Center pressed again on the programme it already clicked. */
    void onEpgClicked(EPGEvent eventClicked, int channelPosition, int eventPosition);

    /** Center pressed on a programme for the first time. */
    void onEpgFirstClicked(EPGEvent firstEvent, int channelPosition, int eventPosition);

    /** The selection moved to another programme. */
    void onEpgSelected(EPGEvent selectedEvent, int channelPosition, int eventPosition);
}
