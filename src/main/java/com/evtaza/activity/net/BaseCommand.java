package com.evtaza.activity.net;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A request to a server address with parameters; execute runs it and returns its result.
 * It blocks, so it is run off the main thread.
 */
public abstract class BaseCommand {

    protected String urlServer;
    protected ArrayList<NameValuePair> listParams;

    public BaseCommand(String urlServer, ArrayList<NameValuePair> listParams) {
        this.urlServer = urlServer;
        this.listParams = listParams;
    }

    public abstract Object execute() throws IOException;
}
