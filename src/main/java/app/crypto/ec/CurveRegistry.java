/*
 * Static registry that maps curve names to object identifiers, and each identifier back to its
 * name and to a CurveProvider. The static block fills it with two anonymous providers. Each
 * provider decodes four strings with BytesCodec into unsigned BigIntegers and builds a PrimeCurve
 * from them. Its getParams combines a curve with domain parameters, which are validated while they
 * are built, plus the curve's order and cofactor. Lookups chain name to OID to provider. The
 * tables are Hashtables, which reject null keys and values, so getProviderByOid and getCurveParams
 * throw NullPointerException on a null OID.
 */
package app.crypto.ec;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import oid.ObjectIdentifier;

import curves.CurveParams;
import curves.CurveProvider;
import curves.DomainParams;

import java.math.BigInteger;
import java.util.Hashtable;

import org.bouncycastle.util.Strings;

import codec.BytesCodec;
import ecmath.CurveValidator;
import ecmath.EllipticCurve;

public abstract class CurveRegistry {
    /**
     * Keys are stored after passing through Strings.f, and getOidByName applies the same call, so
     * lookups must go through that method.
     */
    public static final Hashtable oidByName = new Hashtable();
    public static final Hashtable providerByOid = new Hashtable();
    /**
     * Keeps the key as it was given to register, without the Strings.f step used for oidByName.
     */
    public static final Hashtable nameByOid = new Hashtable();
    public static CurveProvider primaryProvider = new CurveProvider() {
        @Override
        public EllipticCurve getCurve() {
            BlockTracer2.enter(53618);
            BigInteger parseInteger = CurveRegistry.parseInteger("");
            BigInteger parseInteger2 = CurveRegistry.parseInteger("");
            BigInteger parseInteger3 = CurveRegistry.parseInteger("");
            BigInteger parseInteger4 = CurveRegistry.parseInteger("");
            // normalizeCurve returns the curve unchanged, so the provider yields exactly the
            // PrimeCurve built here.
            EllipticCurve normalizeCurve = CurveRegistry.normalizeCurve(new EllipticCurve.PrimeCurve(parseInteger, parseInteger2, parseInteger3, parseInteger4, BigInteger.valueOf(1L), true));
            BlockTracer2.exit(53618);
            return normalizeCurve;
        }

        @Override
        public CurveParams getParams() {
            BlockTracer2.enter(53619);
            // The curve comes from fetchCurve, and the same instance supplies the domain
            // parameters, order and cofactor.
            EllipticCurve curve = fetchCurve();
            CurveParams curveParams = new CurveParams(curve, CurveRegistry.createDomainParams(curve, ""), curve.getOrder(), curve.getCofactor(), null);
            BlockTracer2.exit(53619);
            return curveParams;
        }
    };
    public static CurveProvider secondaryProvider = new CurveProvider() {
        @Override
        public EllipticCurve getCurve() {
            BlockTracer2.enter(53627);
            BigInteger parseInteger = CurveRegistry.parseInteger("");
            BigInteger parseInteger2 = CurveRegistry.parseInteger("");
            BigInteger parseInteger3 = CurveRegistry.parseInteger("");
            BigInteger parseInteger4 = CurveRegistry.parseInteger("");
            EllipticCurve normalizeCurve = CurveRegistry.normalizeCurve(new EllipticCurve.PrimeCurve(parseInteger, parseInteger2, parseInteger3, parseInteger4, BigInteger.valueOf(1L), true));
            BlockTracer2.exit(53627);
            return normalizeCurve;
        }

        @Override
        public CurveParams getParams() {
            BlockTracer2.enter(53628);
            EllipticCurve curve = fetchCurve();
            CurveParams curveParams = new CurveParams(curve, CurveRegistry.createDomainParams(curve, ""), curve.getOrder(), curve.getCofactor(), null);
            BlockTracer2.exit(53628);
            return curveParams;
        }
    };

    /**
     * Each BlockTracer2.enter is paired with an exit using the same id before the method returns.
     */
    public static BigInteger parseInteger(String value) {
        BlockTracer2.enter(53653);
        BigInteger unsignedInteger = toUnsignedInteger(value);
        BlockTracer2.exit(53653);
        return unsignedInteger;
    }

    public static EllipticCurve normalizeCurve(EllipticCurve curve) {
        BlockTracer2.enter(53655);
        EllipticCurve passThroughCurve = passThroughCurve(curve);
        BlockTracer2.exit(53655);
        return passThroughCurve;
    }

    public static DomainParams createDomainParams(EllipticCurve curve, String seedHex) {
        BlockTracer2.enter(53656);
        DomainParams buildDomainParams = buildDomainParams(curve, seedHex);
        BlockTracer2.exit(53656);
        return buildDomainParams;
    }

    public static DomainParams buildDomainParams(EllipticCurve curve, String seedHex) {
        BlockTracer2.enter(53639);
        // The point is validated before the parameters are returned, so invalid curve data is
        // caught when the parameters are built.
        DomainParams domainParams = new DomainParams(curve, BytesCodec.decode(seedHex));
        CurveValidator.validate(domainParams.getPoint());
        BlockTracer2.exit(53639);
        return domainParams;
    }

    public static EllipticCurve passThroughCurve(EllipticCurve curve) {
        return curve;
    }

    /**
     * Three separate puts; registering an existing name or OID again overwrites the earlier
     * entries in each table.
     */
    public static void register(String key, ObjectIdentifier oid, CurveProvider provider) {
        BlockTracer2.enter(53641);
        oidByName.put(Strings.f(key), oid);
        nameByOid.put(oid, key);
        providerByOid.put(oid, provider);
        BlockTracer2.exit(53641);
    }

    public static BigInteger toUnsignedInteger(String value) {
        BlockTracer2.enter(53640);
        // Signum 1 reads the decoded bytes as a non-negative magnitude, so the single byte 0xFF
        // gives 255 rather than -1.
        BigInteger bigInteger = new BigInteger(1, BytesCodec.decode(value));
        BlockTracer2.exit(53640);
        return bigInteger;
    }

    public static CurveProvider getProviderByName(String key) {
        BlockTracer2.enter(53643);
        ObjectIdentifier oid = getOidByName(key);
        // An unknown name returns null and skips the OID lookup, which would throw on a null key.
        CurveProvider curveProvider = oid == null ? null : getProviderByOid(oid);
        BlockTracer2.exit(53643);
        return curveProvider;
    }

    public static CurveParams getCurveParams(ObjectIdentifier oid) {
        BlockTracer2.enter(53644);
        CurveProvider provider = getProviderByOid(oid);
        // An OID with no provider yields null instead of parameters.
        CurveParams params = provider == null ? null : provider.fetchParams();
        BlockTracer2.exit(53644);
        return params;
    }

    public static CurveProvider getProviderByOid(ObjectIdentifier oid) {
        BlockTracer2.enter(53646);
        CurveProvider curveProvider = (CurveProvider) providerByOid.get(oid);
        BlockTracer2.exit(53646);
        return curveProvider;
    }

    public static String getNameByOid(ObjectIdentifier oid) {
        BlockTracer2.enter(53649);
        String name = (String) nameByOid.get(oid);
        BlockTracer2.exit(53649);
        return name;
    }

    public static ObjectIdentifier getOidByName(String key) {
        BlockTracer2.enter(53647);
        ObjectIdentifier objectIdentifier = (ObjectIdentifier) oidByName.get(Strings.f(key));
        BlockTracer2.exit(53647);
        return objectIdentifier;
    }

    static {
        // The secondary provider is registered before the primary one.
        register("", OidConstants.secondaryCurveOid, secondaryProvider);
        register("", OidConstants.oid301, primaryProvider);
    }
}
