/*
 * Gets the panel's XMLTV guide and returns the given channels with their programmes. Like
 * LoadM3UItemsCommand it keeps the download on disk and fetches it again only when the file is
 * missing or the stored EPG date is not today; the file is then always parsed from disk.
 */
package com.evtaza.activity.net;

import android.util.Xml;

import com.evtaza.activity.tvguide.epg_mobile.domain.EPGEvent;
import com.evtaza.apps.Constants;
import com.evtaza.apps.FlixApp;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.EPGChannel;
import com.evtaza.models.LiveChannelWithEpgModel;
import com.evtaza.utils.Utils;

import org.apache.http.NameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadEpgCommand extends BaseCommand {

    private final List<EPGChannel> channels;

    /**
     * @param urlServer  Server address
     * @param listParams username and password, sent as the query of the XMLTV address
     * @param channels   the channels to match programmes to, by EPG channel id
     */
    public LoadEpgCommand(String urlServer, ArrayList<NameValuePair> listParams, List<EPGChannel> channels) {
        super(urlServer, listParams);
        this.channels = channels;
    }

    /**
     * Runs on a worker thread: it may download, and it parses the whole file.
     */
    @Override
    public List<LiveChannelWithEpgModel> execute() throws IOException {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(FlixApp.getInstance());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        File epgFile = new File(FlixApp.getInstance().getExternalFilesDir(null), Utils.getM3uDomain(urlServer) + FlixApp.firstServer.getValue() + ".xml");
        if (!epgFile.exists() || !today.equals(sharedPreferenceHelper.getSharedPreferenceLastEpgDate())) {
            StringBuilder url = new StringBuilder(urlServer + Constants.XTREAM_EPG_CONST_PART);
            for (NameValuePair param : listParams) {
                if (url.charAt(url.length() - 1) != '?') url.append('&');
                url.append(param.getName()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            // A failed download keeps the old file and date, so the next opening tries again.
            String xmltv = FlixApp.instance.getIptvclient().m3UPlaylist(url.toString());
            try (Writer writer = new FileWriter(epgFile)) {
                writer.write(xmltv);
            }
            sharedPreferenceHelper.setSharedPreferenceLastEpgDate(today);
        }
        Map<String, List<EPGEvent>> events;
        try (Reader reader = new FileReader(epgFile)) {
            events = parse(reader);
        }
        List<LiveChannelWithEpgModel> result = new ArrayList<>();
        for (EPGChannel channel : channels) {
            List<EPGEvent> list = channel.getId() == null ? null : events.get(channel.getId());
            if (list != null) Collections.sort(list, (a, b) -> Long.compare(a.getStart_time(), b.getStart_time()));
            // An empty list lets EPGDataImpl and EpgTVAdapter put their placeholders in.
            result.add(new LiveChannelWithEpgModel(channel, list == null ? new ArrayList<>() : list));
        }
        return result;
    }

    /**
     * Reads the programmes of an XMLTV document, grouped by channel id in document order. Only the
     * programmes that Constants.getAvaiableEvents accepts (yesterday to tomorrow) are kept.
     */
    public static Map<String, List<EPGEvent>> parse(Reader reader) throws IOException {
        Map<String, List<EPGEvent>> events = new HashMap<>();
        XmlPullParser parser = Xml.newPullParser();
        long uid = 0;
        // Own copies: the shared formats are for one thread at a time, and this runs on a worker.
        SimpleDateFormat epgFormat = (SimpleDateFormat) Constants.epgFormat.clone();
        SimpleDateFormat stampFormat = (SimpleDateFormat) Constants.stampFormat.clone();
        try {
            parser.setInput(reader);
            EPGEvent event = null;
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && parser.getName().equals("programme")) {
                    event = new EPGEvent();
                    event.setEpg_channel_id(parser.getAttributeValue(null, "channel"));
                    try {
                        event.setStart_time(epgFormat.parse(parser.getAttributeValue(null, "start")).getTime());
                        event.setEnd_time(epgFormat.parse(parser.getAttributeValue(null, "stop")).getTime());
                    } catch (ParseException | NullPointerException e) {
                        event = null;
                    }
                } else if (type == XmlPullParser.START_TAG && event != null && parser.getName().equals("title")) {
                    event.setProgramme_title(parser.nextText());
                } else if (type == XmlPullParser.START_TAG && event != null && parser.getName().equals("desc")) {
                    event.setProgramme_desc(parser.nextText());
                } else if (type == XmlPullParser.END_TAG && event != null && parser.getName().equals("programme")) {
                    if (Constants.getAvaiableEvents(stampFormat.format(new Date(event.getStart_time())),
                            stampFormat.format(new Date(event.getEnd_time())))) {
                        // The TV guide tells a second click from a first one by uid.
                        event.setUid(++uid);
                        List<EPGEvent> list = events.get(event.getEpg_channel_id());
                        if (list == null) {
                            list = new ArrayList<>();
                            events.put(event.getEpg_channel_id(), list);
                        }
                        list.add(event);
                    }
                    event = null;
                }
            }
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
        return events;
    }
}
