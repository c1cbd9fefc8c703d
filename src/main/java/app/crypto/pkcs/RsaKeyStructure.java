package app.crypto.pkcs;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import em.b0_2;
import em.h_2;
import em.p_2;
import em.s_2;
import em.v1_2;
import em.y_2;

import java.math.BigInteger;
import java.util.Enumeration;

public class RsaKeyStructure extends s_2 {

    /** The modulus */
    public p_2 modulus;

    /** The public exponent */
    public p_2 publicExponent;

    /** The optional value */
    public p_2 optionalValue;


    /**
     *
     * @param seq The sequence
     */
    public RsaKeyStructure(b0_2 seq) {
        // Elements are read by position: modulus, exponent, then an optional third. Fewer than two
        // throws NoSuchElementException, and anything after the third is ignored.
        Enumeration e = seq.B();

        modulus = p_2.y(e.nextElement());
        publicExponent = p_2.y(e.nextElement());

        optionalValue = null;

        if (e.hasMoreElements()) {
            // The third element is cast directly instead of going through p_2.y, so it must
            // already be a p_2.
            optionalValue = (p_2) e.nextElement();
        }
    }


    /**
     *
     * @param o The object
     * @return The instance
     */
    public static RsaKeyStructure getInstance(Object o) {
        BlockTracer2.enter(57818);
        // An existing instance is returned as is, null gives null, and anything else is parsed.
        if (o instanceof RsaKeyStructure) {
            RsaKeyStructure rv = (RsaKeyStructure) o;
            BlockTracer2.exit(57818);
            return rv;
        } else if (o != null) {
            RsaKeyStructure rv = new RsaKeyStructure(b0_2.z(o));
            BlockTracer2.exit(57818);
            return rv;
        } else {
            BlockTracer2.exit(57818);
            return null;
        }
    }

    /**
     * Return a token that represents this object
     *
     * @return The token
     */
    @Override
    public y_2 g() {
        BlockTracer2.enter(57822);
        final h_2 v = new h_2(3);
        v.a(modulus);
        v.a(publicExponent);

        if (getOptionalValue() != null) {
            v.a(optionalValue);
        }

        // Writes fields in the order the constructor reads them, so parsing this output gives back
        // the same fields.
        v1_2 s = new v1_2(v);
        BlockTracer2.exit(57822);
        return s;
    }

    /**
     * Returns the public exponent
     *
     * @return The public exponent
     */
    public BigInteger getPublicExponent() {
        BlockTracer2.enter(57820);
        BigInteger rv = publicExponent.z();
        BlockTracer2.exit(57820);
        return rv;
    }

    /**
     * Returns the optional value
     *
     * @return The optional value
     */
    public BigInteger getOptionalValue() {
        BlockTracer2.enter(57821);
        if (optionalValue == null) {
            BlockTracer2.exit(57821);
            return null;
        }

        BigInteger rv = optionalValue.z();
        BlockTracer2.exit(57821);
        return rv;
    }


    /**
     * Returns the modulus
     *
     * @return The modulus
     */
    public BigInteger getModulus() {
        BlockTracer2.enter(57819);
        BigInteger rv = modulus.z();
        BlockTracer2.exit(57819);
        return rv;
    }

    /**
     * Constructor.
     *
     * @param modulus The modulus
     * @param publicExponent The public exponent
     * @param optionalValue The optional value
     */
    public RsaKeyStructure(BigInteger modulus, BigInteger publicExponent,
        int optionalValue) {
        this.modulus = new p_2(modulus);
        this.publicExponent = new p_2(publicExponent);
        // Zero means absent. (n, e, 0) encodes two elements and (n, e, 5) encodes three, so a real
        // zero can't be stored this way.
        this.optionalValue = optionalValue != 0 ?
            new p_2(optionalValue) : null;
    }
}
