/*
 * Models a parsed sequence holding an object identifier plus an optional second element, built
 * either directly from its parts or by parsing an encoded sequence. Callers usually reach the
 * parsing constructor through getInstance, which returns existing instances unchanged, maps null
 * to null and unwraps tagged objects first. toAsn1Primitive writes the same fields back as a
 * sequence, so a one-element input re-encodes as a one-element output.
 */
package asn1ext;

import asn1.Asn1Object;
import asn1.Asn1Primitive;
import asn1.ByteSource;
import asn1.ContentElement;
import asn1.DerSequence;
import asn1.ElementVector;
import asn1.ObjectIdentifier;
import asn1.TaggedObject;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

/**
 * An object identifier followed by optional parameters.
 */
public class IdentifierSequence extends Asn1Object {

    public ObjectIdentifier identifier;
    public ContentElement parameters;

    public IdentifierSequence(ObjectIdentifier objectIdentifier) {
        this.identifier = objectIdentifier;
    }

    public IdentifierSequence(ObjectIdentifier objectIdentifier, ContentElement parameters) {
        this.identifier = objectIdentifier;
        this.parameters = parameters;
    }

    /**
     * Accepts only one or two elements; an empty or three-element sequence throws before any field
     * is set.
     */
    public IdentifierSequence(ByteSource primitive) {
        if (primitive.size() < 1 || primitive.size() > 2) {
            throw new IllegalArgumentException("Bad sequence size: " + primitive.size());
        }

        // Element 0 must convert to an identifier, while element 1, when present, is stored as-is
        // with no further parsing.
        this.identifier = ObjectIdentifier.getInstance(primitive.getObjectAt(0));

        // Optional parameters
        this.parameters = primitive.size() == 2 ? primitive.getObjectAt(1) : null;
    }

    /**
     * Unwraps the tagged object into a sequence according to explicit or implicit tagging, then
     * reuses the Object overload.
     */
    public static IdentifierSequence getInstance(
            TaggedObject obj,
            boolean explicit) {
        BlockTracer2.enter(63017);
        IdentifierSequence sequence = getInstance(ByteSource.getInstance(obj, explicit));
        BlockTracer2.exit(63017);
        return sequence;
    }

    public static IdentifierSequence getInstance(
            Object obj) {
        BlockTracer2.enter(63018);
        // An existing instance is handed back as the same object, not rebuilt.
        if (obj instanceof IdentifierSequence) {
            BlockTracer2.exit(63018);
            return (IdentifierSequence) obj;
        }

        if (obj != null) {
            IdentifierSequence sequence = new IdentifierSequence(ByteSource.getInstance(obj));
            BlockTracer2.exit(63018);
            return sequence;
        }
        BlockTracer2.exit(63018);
        return null;

    }

    @Override
    public Asn1Primitive toAsn1Primitive() {
        BlockTracer2.enter(63019);
        ElementVector v = new ElementVector(2);
        v.add(identifier);
        // Null parameters are left out, giving a one-element sequence; capacity 2 covers both
        // elements.
        if (this.parameters != null) {
            v.add(this.parameters);
        }
        DerSequence sequence = new DerSequence(v);
        BlockTracer2.exit(63019);
        return sequence;
    }

    public ObjectIdentifier getIdentifier() {
        return identifier;
    }

    public ContentElement getParameters() {
        return parameters;
    }
}
