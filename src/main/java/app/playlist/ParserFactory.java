/*
 * Supplies the parser used to load a playlist, either with no context or with a multivariant and a
 * media playlist.
 */
package app.playlist;

import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

public interface ParserFactory {
    ParsingLoadable.Parser createParser();
    ParsingLoadable.Parser createParser(HlsMultivariantPlaylist multiVariantPlaylist, HlsMediaPlaylist mediaPlaylist);
}
