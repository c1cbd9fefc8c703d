/*
 * Keeps a static three-way lookup between curve names, object identifiers and providers that build
 * curve parameters, seeded with one entry when the class loads. register writes all three tables;
 * the getters read them, and getProviderByName chains name to identifier to provider, returning
 * null at the first miss. The built-in provider builds its curve from decoded hex strings and
 * decodes a base point against that curve, handing the point to a validator. Most methods wrap
 * their body in paired tracer enter and exit calls keyed by a fixed number.
 */
package app.crypto;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import oid.ObjectIdentifier;

import domain.CurveParams;
import domain.CurveProvider;
import domain.DomainParams;

import java.math.BigInteger;
import java.util.Hashtable;

import org.bouncycastle.util.Strings;

import encoding.BytesCodec;
import auth.logging.CurveValidator;
import auth.logging.EllipticCurve;

public abstract class CurveRegistry {

    /**
     * Keys are names after Strings.f and values are curve identifiers; the getters cast what they
     * read back.
     */
    public static final Hashtable curvesByName = new Hashtable();
    public static final Hashtable providersByCurve = new Hashtable();
    /**
     * Maps identifier to the name exactly as given to register, without Strings.f applied.
     */
    public static final Hashtable namesByCurve = new Hashtable();

    /**
     * Default provider registered by the static block; createParams calls createCurve, so each
     * call builds a new curve instance.
     */
    public static CurveProvider curveProvider = new CurveProvider() {
        @Override
        public CurveParams createParams() {
            BlockTracer2.enter(50986);
            EllipticCurve curve = createCurve();

            // The base point is decoded against the same curve instance, and order and cofactor
            // are read from that curve; the last argument is null.
            CurveParams params = new CurveParams(
                    curve,
                    createPoint(curve, ""),
                    curve.getOrder(),
                    curve.getCofactor(),
                    null
            );
            BlockTracer2.exit(50986);
            return params;
        }

        @Override
        public EllipticCurve createCurve() {
            BlockTracer2.enter(50985);
            // Four decoded big integers, a fixed value of 1 and a true flag form the prime-field
            // curve; wrapCurve hands back the same instance.
            EllipticCurve ellipticCurve = CurveRegistry.wrapCurve(
                    new EllipticCurve.Fp(
                            toBigInteger(""),
                            toBigInteger(""),
                            toBigInteger(""),
                            toBigInteger(""),
                            BigInteger.valueOf(1L),
                            true
                    )
            );
            BlockTracer2.exit(50985);
            return ellipticCurve;
        }
    };

    public CurveRegistry() {
    }

    public static BigInteger toBigInteger(String hexEncoded) {
        BlockTracer2.enter(50997);
        BigInteger fromUnsignedBytes = fromUnsignedBytes(hexEncoded);
        BlockTracer2.exit(50997);
        return fromUnsignedBytes;
    }

    /**
     * Passes the curve through identityCurve, so the result is the instance given.
     */
    public static EllipticCurve wrapCurve(EllipticCurve curve) {
        BlockTracer2.enter(50998);
        EllipticCurve identityCurve = identityCurve(curve);
        BlockTracer2.exit(50998);
        return identityCurve;
    }

    public static DomainParams createPoint(EllipticCurve curve, String hexEncoded) {
        BlockTracer2.enter(50999);
        DomainParams decodePoint = decodePoint(curve, hexEncoded);
        BlockTracer2.exit(50999);
        return decodePoint;
    }

    /**
     * Sign flag 1 reads the decoded bytes as a non-negative magnitude, so a single byte 0xFF gives
     * 255 rather than -1.
     */
    public static BigInteger fromUnsignedBytes(String hexEncoded) {
        BlockTracer2.enter(50988);
        BigInteger bigInteger = new BigInteger(1, BytesCodec.decode(hexEncoded));
        BlockTracer2.exit(50988);
        return bigInteger;
    }

    /**
     * The point is passed to CurveValidator.configureBasePoint before the params are returned, so
     * callers get them only after that call has run.
     */
    public static DomainParams decodePoint(EllipticCurve curve, String hexEncoded) {
        BlockTracer2.enter(50987);
        DomainParams domainParams = new DomainParams(curve, BytesCodec.decode(hexEncoded));
        CurveValidator.configureBasePoint(domainParams.getPoint());
        BlockTracer2.exit(50987);
        return domainParams;
    }

    /**
     * Returns its argument; wrapCurve depends on this, so changing it changes every curve the
     * default provider builds.
     */
    public static EllipticCurve identityCurve(EllipticCurve curve) {
        return curve;
    }

    /**
     * Re-registering a name or identifier overwrites earlier entries. A null identifier throws at
     * the first put, while a null provider throws only at the third put, after the first two
     * tables were already written.
     */
    public static void register(String name, ObjectIdentifier curveId, CurveProvider provider) {
        BlockTracer2.enter(50989);
        curvesByName.put(Strings.f(name), curveId);
        namesByCurve.put(curveId, name);
        providersByCurve.put(curveId, provider);
        BlockTracer2.exit(50989);
    }

    /**
     * Checks for an unknown name before the second lookup, because Hashtable.get rejects a null
     * key.
     */
    public static CurveProvider getProviderByName(String name) {
        CurveProvider providerByCurve;
        BlockTracer2.enter(50991);
        ObjectIdentifier curveByName = getCurveByName(name);
        providerByCurve = curveByName == null ? null : getProviderByCurve(curveByName);
        BlockTracer2.exit(50991);
        return providerByCurve;
    }

    /**
     * Null when no provider is registered; a null identifier throws from Hashtable.get.
     */
    public static CurveParams getParamsByCurve(ObjectIdentifier curveId) {
        CurveParams params;
        BlockTracer2.enter(50992);
        CurveProvider provider = getProviderByCurve(curveId);
        params = provider == null ? null : provider.getParams();
        BlockTracer2.exit(50992);
        return params;
    }

    public static CurveProvider getProviderByCurve(ObjectIdentifier curveId) {
        CurveProvider result;
        BlockTracer2.enter(50993);
        result = (CurveProvider) providersByCurve.get(curveId);
        BlockTracer2.exit(50993);
        return result;
    }

    public static String getNameByCurve(ObjectIdentifier curve) {
        String name;
        BlockTracer2.enter(50995);
        name = (String) namesByCurve.get(curve);
        BlockTracer2.exit(50995);
        return name;
    }

    /**
     * Applies Strings.f as register did, so lookups use the stored key form; unknown names give
     * null.
     */
    public static ObjectIdentifier getCurveByName(String name) {
        ObjectIdentifier result;
        BlockTracer2.enter(50994);
        result = (ObjectIdentifier) curvesByName.get(Strings.f(name));
        BlockTracer2.exit(50994);
        return result;
    }

    static {
        // Static initializers run in source order, so curveProvider is already set here; placed
        // above that field, this call would pass a null provider and throw.
        register("", CurveConstants.defaultCurve, curveProvider);
    }
}
