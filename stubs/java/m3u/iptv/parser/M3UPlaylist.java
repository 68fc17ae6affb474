// Stand-in for the m3u.iptv.parser library: the parsed playlist that M3UToolSet.load returns.
package m3u.iptv.parser;

import java.util.List;

public class M3UPlaylist {

    private final List<M3UItem> items;

    public M3UPlaylist(List<M3UItem> items) {
        this.items = items;
    }

    public List<M3UItem> getItems() {
        return items;
    }
}
