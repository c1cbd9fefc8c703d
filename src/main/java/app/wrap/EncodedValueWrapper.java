/*
 * Parses a byte source into a SequenceValue and keeps it as content, and equality and hashing
 * defer to that content. clone turns the content back into its primitive form and passes it to the
 * constructor, so the copy is parsed again by SequenceValue.getInstance. Each method wraps its
 * body in BlockTracer2 enter and exit calls that share one id.
 */
package app.wrap;

import asn1core.ByteSource;

import asn1ext.SequenceValue;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import org.bouncycastle.util.j_2;

public class EncodedValueWrapper
        implements j_2 {
    public final SequenceValue content;

    public EncodedValueWrapper(ByteSource source) {
        this.content = SequenceValue.getInstance(source);
    }

    @Override
    public Object clone() {
        BlockTracer2.enter(41201);
        // The primitive is cast to ByteSource because that is the only type the constructor
        // accepts.
        EncodedValueWrapper copy = new EncodedValueWrapper((ByteSource) this.content.toPrimitive());
        BlockTracer2.exit(41201);
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        BlockTracer2.enter(41203);
        if (other == this) {
            BlockTracer2.exit(41203);
            return true;
        } else if (!(other instanceof EncodedValueWrapper)) {
            BlockTracer2.exit(41203);
            return false;
        } else {
            // Two wrappers are equal exactly when their parsed contents are equal, in step with
            // hashCode.
            boolean result = this.content.equals(((EncodedValueWrapper) other).content);
            BlockTracer2.exit(41203);
            return result;
        }
    }

    @Override
    public int hashCode() {
        BlockTracer2.enter(41204);
        int hash = this.content.hashCode();
        BlockTracer2.exit(41204);
        return hash;
    }
}
