/*
 * Creates plain HlsPlaylistParser instances, either with no context or with the multivariant and
 * previous media playlists given to the two-argument constructor.
 */
package app.playlist;

import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

public final class HlsParserFactory implements ParserFactory {

    @Override
    public ParsingLoadable.Parser createParser() {
        return new HlsPlaylistParser();
    }

    @Override
    public ParsingLoadable.Parser createParser(HlsMultivariantPlaylist multiVariantPlaylist, HlsMediaPlaylist mediaPlaylist) {
        // This overload passes both playlists on unchanged to the parser.
        return new HlsPlaylistParser(multiVariantPlaylist, mediaPlaylist);
    }
}
