/*
 * Parses and re-encodes a sequence of up to three elements: an optional leading untagged version,
 * then implicitly tagged [0] and [1] elements. The constructor walks the elements with one shared
 * index, consuming the version first only when element 0 is not tagged, and dispatches the rest by
 * tag number. The getInstance overloads feed that constructor, and toAsn1Primitive emits the
 * present fields in the fixed order version, [0], [1].
 */
package asn1ext;

import asn1.Asn1Object;
import asn1.Asn1Primitive;
import asn1.ByteSource;
import asn1.DerSequence;
import asn1.DerTaggedObject;
import asn1.ElementVector;
import asn1.TaggedObject;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

/**
 * A sequence of an optional untagged version element, followed by
 * optional elements tagged [0] and [1].
 */
public class OptionalTaggedSequence extends Asn1Object {

    public PolicyInformation version;

    public SongPagerAdapter tagged0Value;
    public CloneCreateCharacterState tagged1Value;

    public OptionalTaggedSequence(ByteSource primitive) {
        int index = 0;
        // More than three elements is rejected up front; zero elements is allowed and leaves every
        // field null.
        if (primitive.size() > 3) {
            throw new IllegalArgumentException("Bad sequence size: " + primitive.size());
        }

        // The first element is the version unless it is already tagged
        if (primitive.size() > 0 && !(primitive.getObjectAt(index) instanceof TaggedObject)) {
            this.version = PolicyInformation.getInstance(primitive.getObjectAt(index));
            index++;
        }
        // Example: for {version, [1] x} the version consumes index 0, then the loop sees index 1
        // with tag 1 and fills only tagged1Value. The order of [0] and [1] is not checked, and a
        // repeated tag keeps the last value.
        for (; index != primitive.size(); index++) {
            TaggedObject tagged = TaggedObject.getInstance(primitive.getObjectAt(index));
            if (tagged.getTagNo() == 0) {
                // false selects implicit tagging, matching the DerTaggedObject(false, ...) used
                // when encoding.
                this.tagged0Value = SongPagerAdapter.getInstance(tagged, false);
            } else if (tagged.getTagNo() == 1) {
                this.tagged1Value = CloneCreateCharacterState.getInstance(tagged, false);
            } else {
                throw new IllegalArgumentException("Bad tag number: " + tagged.getTagNo());
            }
        }
    }

    public static OptionalTaggedSequence getInstance(
            TaggedObject obj,
            boolean explicit) {
        BlockTracer2.enter(65126);
        OptionalTaggedSequence sequence = getInstance(ByteSource.getInstance(obj, explicit));
        BlockTracer2.exit(65126);
        return sequence;
    }

    public static OptionalTaggedSequence getInstance(
            Object obj) {
        BlockTracer2.enter(65127);
        if (obj instanceof OptionalTaggedSequence) {
            BlockTracer2.exit(65127);
            return (OptionalTaggedSequence) obj;
        }

        if (obj != null) {
            OptionalTaggedSequence sequence = new OptionalTaggedSequence(ByteSource.getInstance(obj));
            BlockTracer2.exit(65127);
            return sequence;
        }
        BlockTracer2.exit(65127);
        return null;

    }

    @Override
    public Asn1Primitive toAsn1Primitive() {
        BlockTracer2.enter(65128);
        ElementVector v = new ElementVector(3);
        if (this.version != null) {
            v.add(this.version);
        }
        if (this.tagged0Value != null) {
            v.add(new DerTaggedObject(false, 0, this.tagged0Value));
        }
        if (this.tagged1Value != null) {
            v.add(new DerTaggedObject(false, 1, this.tagged1Value));
        }
        DerSequence sequence = new DerSequence(v);
        BlockTracer2.exit(65128);
        return sequence;
    }
}
