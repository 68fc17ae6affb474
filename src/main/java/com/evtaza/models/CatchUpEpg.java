/*
 * Holds one EPG programme as Gson or callers fill it, and derives from its timestamps a playback
 * progress percentage and the timeshift URL that replays it.
 */
package com.evtaza.models;

import com.evtaza.apps.Constants;
import com.evtaza.utils.Utils;

import java.util.Date;

/**
 * One programme of the short or full EPG. Title and description come base64 encoded; start and
 * end are server time, the timestamps epoch seconds.
 */
public class CatchUpEpg {
    private String id;
    private String epg_id;
    private String title;
    private String lang;
    /**
     * getUrl parses start with the pattern "yyyy-MM-dd HH:mm:ss".
     */
    private String start;
    private String end;
    private String description;
    private String channel_id;
    /**
     * These epoch-second timestamps, not the start and end strings, drive progress and duration.
     */
    private long start_timestamp;
    private long stop_timestamp;
    private int has_archive;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEpg_id() {
        return epg_id;
    }

    public void setEpg_id(String epg_id) {
        this.epg_id = epg_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public long getStart_timestamp() {
        return start_timestamp;
    }

    public void setStart_timestamp(long start_timestamp) {
        this.start_timestamp = start_timestamp;
    }

    public long getStop_timestamp() {
        return stop_timestamp;
    }

    public void setStop_timestamp(long stop_timestamp) {
        this.stop_timestamp = stop_timestamp;
    }

    public int getHas_archive() {
        return has_archive;
    }

    public void setHas_archive(int has_archive) {
        this.has_archive = has_archive;
    }

    /**
     * How far now is between start_timestamp and stop_timestamp, 0 to 100.
     */
    public int getProgress() {
        // A zero or negative length gives 0 and also keeps the division below from dividing by
        // zero.
        if (stop_timestamp <= start_timestamp) return 0;
        long now = System.currentTimeMillis() / 1000L;
        // E.g. start 1000, stop 4600, now 2800: 1800 * 100 / 3600 = 50. Before the start the value
        // is negative and is clamped to 0; after the end it passes 100 and is clamped to 100.
        long progress = (now - start_timestamp) * 100L / (stop_timestamp - start_timestamp);
        return (int) Math.max(0, Math.min(100, progress));
    }

    /**
     * The timeshift URL of this programme: its length in minutes and its start in server time.
     */
    public String getUrl(String serverUrl, String username, String password, String streamId) {
        // Whole minutes, truncated: 5430 seconds gives 90.
        long minutes = (stop_timestamp - start_timestamp) / 60L;
        // The start string is parsed here and formatted again with Constants.catchupFormat for the
        // URL's start part, after the length and before the stream id.
        Date startDate = Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", start);
        return serverUrl + "/timeshift/" + username + "/" + password + "/" + minutes + "/"
                + Constants.catchupFormat.format(startDate) + "/" + streamId + ".ts";
    }
}
