/*
 * Decorates another ParserFactory so that every playlist parser it creates is wrapped in a
 * FilteringParser built with the same tag list.
 */
package app.playlist;

import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.util.List;

import manifest.FilteringParser;

public final class DelegatingParserFactory implements ParserFactory {

    /**
     * Both overloads pass their arguments straight to this factory, so which parser is used
     * depends only on it.
     */
    public final ParserFactory factory;
    /**
     * The same list reference goes to every parser created, so changes to the list reach parsers
     * already made.
     */
    public final List tags;

    public DelegatingParserFactory(ParserFactory factory, List tags) {
        this.factory = factory;
        this.tags = tags;
    }

    @Override
    public ParsingLoadable.Parser createParser() {
        return new FilteringParser(factory.createParser(), tags);
    }

    @Override
    public ParsingLoadable.Parser createParser(com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist multiVariantPlaylist, HlsMediaPlaylist mediaPlaylist) {
        return new FilteringParser(factory.createParser(multiVariantPlaylist, mediaPlaylist), tags);
    }
}
