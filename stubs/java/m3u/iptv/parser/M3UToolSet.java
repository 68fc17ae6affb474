// Stand-in for the m3u.iptv.parser library: reads an extended M3U file (#EXTM3U / #EXTINF) into M3UItems.
package m3u.iptv.parser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class M3UToolSet {

    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    /**
     * Each #EXTINF line opens an item: its tvg-id, tvg-name, tvg-logo and group-title attributes,
     * and the title after the first comma outside quotes. The next line that is neither empty nor
     * a # line is its URL. Example: #EXTINF:-1 tvg-id="a.b" group-title="News",News 24 then
     * http://host/live/u/p/1.ts.
     */
    public static M3UPlaylist load(String filePath) throws IOException {
        List<M3UItem> items = new ArrayList<>();
        M3UItem current = null;
        // Bytes that are not UTF-8 become replacement characters instead of failing the whole file.
        String text = new String(Files.readAllBytes(Paths.get(filePath)), StandardCharsets.UTF_8);
        for (String raw : text.split("\\R")) {
            String line = raw.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.startsWith("#EXTINF:")) {
                current = parseInfo(line);
            } else if (!line.startsWith("#") && current != null) {
                current.setUrl(line);
                items.add(current);
                current = null;
            }
        }
        return new M3UPlaylist(items);
    }

    private static M3UItem parseInfo(String line) {
        M3UItem item = new M3UItem();
        int comma = titleComma(line);
        String head = comma < 0 ? line : line.substring(0, comma);
        item.setChannelName(comma < 0 ? "" : line.substring(comma + 1).trim());
        Matcher m = ATTRIBUTE.matcher(head);
        while (m.find()) {
            String value = m.group(2).trim();
            switch (m.group(1).toLowerCase()) {
                case "tvg-id":
                    item.setTvgId(value);
                    break;
                case "tvg-name":
                    item.setTvgName(value);
                    break;
                case "tvg-logo":
                    item.setTvgLogo(value);
                    break;
                case "group-title":
                    item.setGroupTitle(value);
                    break;
                default:
                    break;
            }
        }
        return item;
    }

    /** Position of the first comma outside quoted attribute values, or -1. */
    private static int titleComma(String line) {
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                return i;
            }
        }
        return -1;
    }
}
