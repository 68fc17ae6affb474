/*
 * A mutable holder for one guide channel. It keeps display fields (name, image URL), identifiers,
 * several link strings and the channel's list of EPGEvent entries, filled through the
 * three-argument constructor or the setters.
 */
package com.evtaza.activity.tvguide.epg_mobile.domain;

import java.util.ArrayList;

public class GuideChannel {

    private String stream_id;
    private String imageURL;
    private String name;

    private String channelID;


    /**
     * Stays null until setEventList is called. The getter hands back this same list object, so
     * callers' changes to it show up on the channel.
     */
    private ArrayList<EPGEvent> eventList;

    /**
     * Kept as a raw string; nothing here parses or checks it.
     */
    private String is_premiered;
    private String link_live;

    private String link ;
    private String url;




    public GuideChannel() {
    }

    /**
     * Sets only the image, name and channel id. Stream id, links, url, is_premiered and eventList
     * stay null.
     */
    public GuideChannel(String imageURL, String name, String channelID) {
        this.imageURL = imageURL;
        this.name = name;
        this.channelID = channelID;
    }

    public String getChannelID() {
        return channelID;
    }

    public ArrayList<EPGEvent> getEventList() {
        return eventList;
    }

    public String getImageURL() {
        return imageURL;
    }



    public String getIs_premiered() {
        return is_premiered;
    }


    public String getLink() {
        return link;
    }

    public String getLink_live() {
        return link_live;
    }

    public String getName() {
        return name;
    }


    public String getStream_id() {
        return stream_id;
    }


    public String getUrl() {
        return url;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setEventList(ArrayList<EPGEvent> eventList) {
        this.eventList = eventList;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }


    public void setIs_premiered(String is_premiered) {
        this.is_premiered = is_premiered;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLink_live(String link_live) {
        this.link_live = link_live;
    }

    public void setName(String name) {
        this.name = name;
    }




    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
