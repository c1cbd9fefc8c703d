/*
 * Base for playlists described by a URL, a read-only list of variants and a live flag.
 */
package app.playlist;

import java.util.Collections;
import java.util.List;

import manifest.Manifest;

public abstract class MediaPlaylist implements Manifest {

    public final String url;
    public final List variants;
    public final boolean live;

    public MediaPlaylist(String url, List variants, boolean live) {
        this.url = url;
        // The list is an unmodifiable view, so changes to the caller's list still show through,
        // and a null list throws.
        this.variants = Collections.unmodifiableList(variants);
        this.live = live;
    }
}
