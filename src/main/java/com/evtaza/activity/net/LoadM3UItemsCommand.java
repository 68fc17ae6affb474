/*
 * Gets an IPTV playlist for the server and returns its parsed M3U entries, keeping a copy on disk
 * for the rest of the day. execute picks a file named from the server's domain and the first
 * server value, downloads it again when the file is missing or the stored fetch date is not today,
 * records today's date, saves the text, and then always parses the file from disk.
 */
package com.evtaza.activity.net;

import android.os.Build;
import android.util.Log;

import com.evtaza.apps.FlixApp;
import com.evtaza.utils.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import m3u.iptv.parser.M3UItem;
import m3u.iptv.parser.M3UToolSet;

import org.apache.http.NameValuePair;

public class LoadM3UItemsCommand extends BaseCommand {

    /**
     * Initial parameters
     *
     * @param urlServer  Server address
     * @param listParams Parameter list
     */
    public LoadM3UItemsCommand(String urlServer, ArrayList<NameValuePair> listParams) {
        super(urlServer, listParams);
    }

    /**
     * Makes the file if it does not exist and writes the whole playlist, replacing any old
     * content; write and close errors are logged and then thrown to the caller.
     */
    private void saveToM3UFile(String m3uPlaylist, File file) throws IOException {
        FileWriter writer;
        BufferedWriter buffer = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            writer = new FileWriter(file);
            buffer = new BufferedWriter(writer);
            buffer.write(m3uPlaylist);
            System.out.println("File written Successfully");
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {

                if (buffer != null) {
                    buffer.close();
                }

            } catch (Exception ex) {
                System.out.println("Error in closing the BufferedWriter" + ex);
                throw ex;
            }
        }

    }

    /**
     * Execute new command
     */
    @Override
    public List<M3UItem> execute() throws IOException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        File assetsDir = FlixApp.getDefaultAssetsPath(FlixApp.getInstance());
        if (!assetsDir.exists()) {
            assetsDir.mkdir();
        }
        File m3uFile;
        // From Android 10 on, the file goes under the app's external files directory instead of
        // the assets path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            m3uFile = new File(FlixApp.getInstance().getExternalFilesDir(null), Utils.getM3uDomain(urlServer) + FlixApp.firstServer.getValue() + ".m3u");
        } else {
            m3uFile = new File(assetsDir.getPath() + "/" + Utils.getM3uDomain(urlServer) + FlixApp.firstServer.getValue() + ".m3u");
        }
        Log.e("m3u" , m3uFile.getPath());
        // Download the playlist again if it is missing or was not fetched today
        if (!m3uFile.exists() || !dateFormat.format(new Date()).equals(FlixApp.instance.getM3uDate())) {
            if (m3uFile.exists()) {
                m3uFile.delete();
            }
            // A failed download is thrown to the caller before today's date is recorded, so the
            // next call downloads again.
            String m3uPlaylist = "";
            try {
                m3uPlaylist = FlixApp.instance.getIptvclient().m3UPlaylist(urlServer);
            }catch (Exception e ){
                throw new IOException(e);
            }
            FlixApp.instance.setM3uDate(dateFormat.format(new Date()));
            saveToM3UFile(m3uPlaylist, m3uFile);
        }

        return M3UToolSet.load(m3uFile.getPath()).getItems();
    }
}
