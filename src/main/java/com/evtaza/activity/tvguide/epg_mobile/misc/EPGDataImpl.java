/*
 * Adapts a caller-owned list of channel-with-EPG models to the EPGData interface used by the
 * guide, where each position indexes into that list. getEvents lazily fills a channel whose
 * programme list is null or empty with one-hour placeholder events covering 48 hours either side
 * of now, and stores them back on the model. getEvent reads the stored list directly, so for a
 * channel without EPG it depends on getEvents having filled it first.
 */
package com.evtaza.activity.tvguide.epg_mobile.misc;

import com.evtaza.activity.tvguide.epg_mobile.EPGData;
import com.evtaza.activity.tvguide.epg_mobile.domain.EPGEvent;
import com.evtaza.models.EPGChannel;
import com.evtaza.models.LiveChannelWithEpgModel;
import com.google.common.collect.Lists;

import java.util.List;

public class EPGDataImpl implements EPGData {

    /**
     * Held by reference, not copied. Lists stored through setEpg_list are visible to whoever owns
     * these models.
     */
    private List<LiveChannelWithEpgModel> channel_list;

    public EPGDataImpl(List<LiveChannelWithEpgModel> channel_list) {
        this.channel_list = channel_list;
    }

    @Override
    public void cleanSelection() {

        // Walks every event of every channel and changes only those currently selected.
        for (int i = 0; i < channel_list.size(); i++) {

            final List<EPGEvent> epg_list = channel_list.get(i).getEpg_list();

            for (int j = 0; j < epg_list.size(); j++) {
                final EPGEvent event = epg_list.get(j);
                if (event.isSelected()) {
                    event.setSelected(false);
                }
            }
        }
    }

    // Fills a channel without EPG with one-hour placeholder events around the current time.
    private static List<EPGEvent> createEvents(EPGChannel epgChannel) {

        final List<EPGEvent> result = Lists.newArrayList();

        final long currentTimeMillis = System.currentTimeMillis();
        final long before = 48 * 60 * 60 * 1000L; // 48 hours
        final long after = 48 * 60 * 60 * 1000L; // 48 hours

        // The bound is inclusive, so starts run from now-48h to now+48h in one-hour steps. That
        // gives 97 events (k = 0..96), the last ending at now+49h.
        for (long currentMillis = currentTimeMillis - before; currentMillis <= currentTimeMillis + after; ) {
            final EPGEvent event = new EPGEvent();

            event.setProgramme_title("No Programme Found.");
            event.setStart_time(currentMillis);
            event.setEnd_time(getEventEnd(currentMillis));
            event.setEpg_channel_id(epgChannel.getId());
            result.add(event);

            // Steps with the same helper used for the end time, so consecutive placeholders abut
            // with no gap or overlap.
            currentMillis = getEventEnd(currentMillis);
        }

        return result;
    }

    private static long getEventEnd(long eventStartMillis) {
        // 60 * 60 * 1000 = 3,600,000 ms, one hour.
        return eventStartMillis + 60 * 60 * 1000L;
    }

    @Override
    public EPGChannel getChannel(int position) {
        return channel_list.get(position).getLiveTVModel();
    }

    @Override
    public int getChannelCount() {
        return channel_list.size();
    }

    @Override
    public EPGEvent getEvent(int channelPosition, int programPosition) {
        return channel_list.get(channelPosition).getEpg_list().get(programPosition);
    }

    @Override
    public List<EPGEvent> getEvents(int position) {
        List<EPGEvent> epg_list = channel_list.get(position).getEpg_list();
        // Both a null and an empty list trigger the fill. Storing the result back means later
        // calls at this position reuse the same placeholder objects instead of regenerating them.
        if (epg_list == null || epg_list.size() == 0) {
            epg_list = createEvents(channel_list.get(position).getLiveTVModel());
            channel_list.get(position).setEpg_list(epg_list);
        }

        return epg_list;
    }

    @Override
    public boolean hasData() {
        // True as soon as there is at least one channel, whether or not any channel has events.
        return !channel_list.isEmpty();
    }

    @Override
    public void onVerticallyScroll(int lastVisibleChannel) {

    }
}
