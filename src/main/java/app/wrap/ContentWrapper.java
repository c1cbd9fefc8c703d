/*
 * Holds the content taken from a ContentInfoCodec and gives the wrapper value behaviour: equals
 * and hashCode both defer to that content, and clone builds a new wrapper by passing the content
 * back through ContentInfoCodec.getInstance. Each method pairs one BlockTracer2 enter with an exit
 * under the same id on every return path.
 */
package app.wrap;

import asn1core.ContentElement;

import asn1ext.ContentInfoCodec;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import org.bouncycastle.util.j_2;

public class ContentWrapper
        implements j_2 {
    public final ContentElement content;

    public ContentWrapper(ContentInfoCodec codec) {
        this.content = codec.getContent();
    }

    @Override
    public Object clone() {
        BlockTracer2.enter(41404);
        // The copy is rebuilt through the codec and the constructor rather than reusing this
        // object.
        ContentWrapper copy = new ContentWrapper(ContentInfoCodec.getInstance(this.content));
        BlockTracer2.exit(41404);
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        BlockTracer2.enter(41405);
        if (other == this) {
            BlockTracer2.exit(41405);
            return true;
        } else if (!(other instanceof ContentWrapper)) {
            BlockTracer2.exit(41405);
            return false;
        } else {
            // Only content is compared, which matches hashCode, so equal wrappers hash alike.
            boolean result = this.content.equals(((ContentWrapper) other).content);
            BlockTracer2.exit(41405);
            return result;
        }
    }

    @Override
    public int hashCode() {
        BlockTracer2.enter(41406);
        int hash = this.content.hashCode();
        BlockTracer2.exit(41406);
        return hash;
    }
}
