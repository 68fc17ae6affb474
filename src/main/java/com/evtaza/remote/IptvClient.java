/*
 * Builds Xtream-style stream URLs on a base given to setUrl, and downloads text over HTTP with one
 * OkHttp client. The three public builders differ only in the path segment they hand to
 * buildStreamURL. setUrl must come first: with the empty default base a URL starts with "/live/"
 * and has no host. The download method ignores that base and fetches the absolute URL it is given.
 */
package com.evtaza.remote;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stream URLs of the Xtream server (base is protocol://authority) and plain HTTP downloads.
 */
public class IptvClient {

    private final OkHttpClient client = new OkHttpClient();
    private String url = "";

    public void setUrl(String url) {
        this.url = url;
    }


    public String buildLiveStreamURL(String username, String password, String streamId, String extension) {
        return buildStreamURL("live", username, password, streamId, extension);
    }

    public String buildMovieStreamURL(String username, String password, String streamId, String extension) {
        return buildStreamURL("movie", username, password, streamId, extension);
    }

    public String buildSeriesStreamURL(String username, String password, String streamId, String extension) {
        return buildStreamURL("series", username, password, streamId, extension);
    }

    private String buildStreamURL(String kind, String username, String password, String streamId, String extension) {
        return url + "/" + kind + "/" + username + "/" + password + "/" + streamId + "." + extension;
    }

    /**
     * Downloads the text at url (an M3U playlist or an XMLTV guide). Blocks: call it off the main thread.
     */
    public String m3UPlaylist(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body becomes one IOException naming the code and the
            // URL.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return body.string();
        }
    }
}
