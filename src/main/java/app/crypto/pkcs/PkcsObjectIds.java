/*
 * Declares object identifier constants grouped under a few root u_2 values built from dotted
 * strings. Most other constants come from calling w with a dotted suffix on an earlier constant,
 * and some results are then passed through E. As interface fields they are implicitly public
 * static final and are set once, in declaration order, when the interface is first initialized, so
 * a constant can only be derived from one declared above it. PkcsAlgorithmIdentifier implements
 * this interface and can name these constants without qualification.
 */
package app.crypto.pkcs;

import em.u_2;

/**
 * Contains object ids for the pkcs standard
 */
public interface PkcsObjectIds {

    /** Top level root OID */
    u_2 pkcs1 =
        new u_2("1.2.840.113549.1.1");
    /**
     * Every pkcs1 child is derived from the root above with a one-number suffix, so pkcs1 must
     * stay declared before these lines; an interface field initializer may not refer to a field
     * declared later.
     */
    u_2 rsaEncryption = pkcs1.w("1");
    u_2 md2WithRsa = pkcs1.w("2");
    u_2 md4WithRsa = pkcs1.w("3");
    u_2 md5WithRsa = pkcs1.w("4");
    u_2 sha1WithRsa = pkcs1.w("5");
    u_2 rsaesOaep = pkcs1.w("6");
    u_2 mgf1 = pkcs1.w("7");
    u_2 pSpecified = pkcs1.w("8");
    u_2 rsassaPss = pkcs1.w("9");
    u_2 sha256WithRsa = pkcs1.w("10");
    u_2 sha384WithRsa = pkcs1.w("11");
    u_2 sha512WithRsa = pkcs1.w("12");
    u_2 sha224WithRsa = pkcs1.w("13");
    u_2 sha512_224WithRsa = pkcs1.w("14");
    u_2 sha512_256WithRsa = pkcs1.w("15");
    u_2 rsaPkcs1Variant16 = pkcs1.w("16");

    /** OIDs for PKCS#3 */
    u_2 pkcs3 =
        new u_2("1.2.840.113549.1.3");
    u_2 dhPkcs3 = pkcs3.w("1");

    /** OIDs for PKCS#5 */
    u_2 pkcs5 =
        new u_2("1.2.840.113549.1.5");
    u_2 pbeWithMd2AndDes = pkcs5.w("1");
    u_2 pbeWithMd5AndRc2 = pkcs5.w("4");
    /**
     * The suffixes here are not in numeric order; each value depends only on its parent and
     * argument, not on its position among siblings.
     */
    u_2 pbeWithMd5AndDes = pkcs5.w("3");
    u_2 pbeWithSha1AndRc2 = pkcs5.w("6");
    u_2 pkcs5Variant10 = pkcs5.w("10");
    u_2 pkcs5Variant11 = pkcs5.w("11");
    u_2 pkcs5Variant12 = pkcs5.w("12");
    u_2 pkcs5Variant13 = pkcs5.w("13");
    u_2 pkcs5Variant14 = pkcs5.w("14");

    /** OIDs for basic encryption algorithms */
    u_2 encryptionAlgorithms =
        new u_2("1.2.840.113549.3");
    u_2 desCbc = encryptionAlgorithms.w("7");
    u_2 rc2Cbc = encryptionAlgorithms.w("2");
    u_2 rc4 = encryptionAlgorithms.w("4");

    /** OIDs for digest algorithms */
    u_2 digestAlgorithms =
        new u_2("1.2.840.113549.2");
    u_2 md2 = digestAlgorithms.w("2");
    u_2 md4 = digestAlgorithms.w("4");
    u_2 md5 = digestAlgorithms.w("5");
    /**
     * Unlike md2, md4 and md5 above, each HMAC constant is the result of E applied to the w
     * result.
     */
    u_2 hmacSha1 = digestAlgorithms.w("7").E();
    u_2 hmacSha224 = digestAlgorithms.w("8").E();
    u_2 hmacSha256 = digestAlgorithms.w("9").E();
    u_2 hmacSha384 = digestAlgorithms.w("10").E();
    u_2 hmacSha512 = digestAlgorithms.w("11").E();
    u_2 hmacSha512_224 = digestAlgorithms.w("12").E();
    u_2 hmacSha512_256 = digestAlgorithms.w("13").E();

    /** PKCS#7 ids */
    u_2 pkcs7 =
        new u_2("1.2.840.113549.1.7").E();
    /**
     * The six content types are each built from a full dotted string and E, not from pkcs7, so
     * they do not depend on the pkcs7 constant above.
     */
    u_2 pkcs7Data = new u_2("1.2.840.113549.1.7.1").E();
    u_2 pkcs7SignedData = new u_2("1.2.840.113549.1.7.2").E();
    u_2 pkcs7EnvelopedData = new u_2("1.2.840.113549.1.7.3").E();
    u_2 pkcs7SignedAndEnvelopedData = new u_2("1.2.840.113549.1.7.4").E();
    u_2 pkcs7DigestedData = new u_2("1.2.840.113549.1.7.5").E();
    u_2 pkcs7EncryptedData = new u_2("1.2.840.113549.1.7.6").E();

    /** OIDs for PKCS#9 */
    u_2 pkcs9 =
        new u_2("1.2.840.113549.1.9");
    u_2 emailAddress = pkcs9.w("1").E();
    u_2 unstructuredName = pkcs9.w("2").E();
    u_2 contentType = pkcs9.w("3").E();
    u_2 messageDigest = pkcs9.w("4").E();
    u_2 signingTime = pkcs9.w("5").E();
    u_2 counterSignature = pkcs9.w("6").E();
    u_2 challengePassword = pkcs9.w("7").E();
    u_2 unstructuredAddress = pkcs9.w("8").E();
    u_2 extendedCertificateAttributes = pkcs9.w("9").E();
    u_2 signingDescription = pkcs9.w("13").E();
    u_2 extensionRequest = pkcs9.w("14").E();
    u_2 smimeCapabilities = pkcs9.w("15").E();
    u_2 smime =  pkcs9.w("16").E();
    /**
     * Built from pkcs9 with a multi-part suffix because smimeOther is declared further down and
     * could not be referenced here.
     */
    u_2 smimeOther46 = pkcs9.w("16.2.46").E();
    u_2 friendlyName = pkcs9.w("20").E();
    u_2 localKeyId = pkcs9.w("21").E();
    /**
     * Declared before certTypes, so it is built from pkcs9 with a two-part suffix instead, and,
     * unlike its neighbours, without E.
     */
    u_2 x509CertificateTrustKey = pkcs9.w("22.1");

    /** Cert type OIDs */
    u_2 certTypes = pkcs9.w("22");
    /**
     * Both cert types depend on certTypes, which must stay above them.
     */
    u_2 x509Certificate = certTypes.w("1").E();
    u_2 sdsiCertificate = certTypes.w("2").E();

    /** CRL type OIDs */
    u_2 x509Crl = pkcs9.w("23.1").E();
    /**
     * x509Crl is built from pkcs9, not from crlTypes, so naming no field declared below it.
     */
    u_2 crlTypes = pkcs9.w("23");
    /**
     * Follows crlTypes but, like x509Crl, derives from pkcs9 directly.
     */
    u_2 pkcs9Ignored52 = pkcs9.w("52").E();
    /**
     * This constant and the two below are not passed through E, unlike most pkcs9 children.
     */
    u_2 pkcs9Certs   = pkcs9.w("15.1");

    u_2 pkcs9Ignored2 = pkcs9.w("15.2");
    u_2 pkcs9Ignored3 = pkcs9.w("15.3");


    /** SMIME */
    u_2 smimeAttributesRoot =
        new u_2("1.2.840.113549.1.9.16.1");
    /**
     * These five constants derive from smimeAttributesRoot, which is itself built from a full
     * string rather than from smime or pkcs9.
     */
    u_2 signingCertificate =
        smimeAttributesRoot.w("2");
    u_2 smimeCapabilityVariant1 =
        smimeAttributesRoot.w("4");
    u_2 smimeCapabilityVariant2 =
        smimeAttributesRoot.w("9");
    u_2 smimeCapabilityVariant3 =
        smimeAttributesRoot.w("23");
    u_2 smimeContentTypes =
        smimeAttributesRoot.w("31");

    /** SMime algorhithms arcs */
    u_2 smimeAlgorithms = smime.w("3");
    /**
     * Each of these depends on smimeAlgorithms, which in turn depends on smime in the pkcs9 group,
     * so that group must stay above.
     */
    u_2 smimeAlgorithm9 = smimeAlgorithms.w("9");
    u_2 smimeAlgorithm14 = smimeAlgorithms.w("14");
    u_2 smimeAlgorithm17 = smimeAlgorithms.w("17");
    u_2 smimeAlgorithm18 = smimeAlgorithms.w("18");
    u_2 smimeAlgorithm28 = smimeAlgorithms.w("28");
    u_2 smimeAlgorithm29 = smimeAlgorithms.w("29");
    u_2 smimeAlgorithm30 = smimeAlgorithms.w("30");



    /** SMime attributes arcs */
    u_2 smimeAttributes =
        new u_2("1.2.840.113549.1.9.16.6");
    u_2 smimeAttribute1 = smimeAttributes.w("1");
    u_2 smimeAttribute2 = smimeAttributes.w("2");
    u_2 smimeAttribute3 = smimeAttributes.w("3");
    u_2 smimeAttribute4 = smimeAttributes.w("4");
    u_2 smimeAttribute5 = smimeAttributes.w("5");
    u_2 smimeAttribute6 = smimeAttributes.w("6");

    /** SMIME other arcs */
    u_2 smimeOther =
        new u_2("1.2.840.113549.1.9.16.2");
    /**
     * The numeric suffixes are not sorted; only each call's argument determines the value, so new
     * entries can go anywhere after smimeOther.
     */
    u_2 smimeOther1 = smimeOther.w("1");
    u_2 smimeOther4 = smimeOther.w("4");
    u_2 smimeOther5 = smimeOther.w("5");
    u_2 smimeOther10 = smimeOther.w("10");
    u_2 smimeOther11 = smimeOther.w("11");
    u_2 smimeOther12 = smimeOther.w("12");
    u_2 smimeOther47 = smimeOther.w("47");
    u_2 smimeOther7 = smimeOther.w("7");
    u_2 smimeOther14 = smimeOther.w("14");
    u_2 smimeOther15 = smimeOther.w("15");
    u_2 smimeOther16 = smimeOther.w("16");
    u_2 smimeOther17 = smimeOther.w("17");
    u_2 smimeOther18 = smimeOther.w("18");
    u_2 smimeOther19 = smimeOther.w("19");
    u_2 smimeOther20 = smimeOther.w("20");
    u_2 smimeOther21 = smimeOther.w("21");
    u_2 smimeOther22 = smimeOther.w("22");
    u_2 smimeOther23 = smimeOther.w("23");
    u_2 smimeOther24 = smimeOther.w("24");
    u_2 smimeOther25 = smimeOther.w("25");
    u_2 smimeOther26 = smimeOther.w("26");
    u_2 smimeOther27 = smimeOther.w("27");
    u_2 smimeOther37 = smimeOther.w("37");
    u_2 smimeOther38 = smimeOther.w("38");
    u_2 smimeOther54 = smimeOther.w("54");
    u_2 smimeOther43 = smimeOther.w("43");
    u_2 smimeOther40 = smimeOther.w("40");


    /** SMIME semantic consts */
    u_2 smimeOther15Alias = smimeOther15;
    u_2 smimeOther16Alias = smimeOther16;
    u_2 smimeOther17Alias = smimeOther17;
    u_2 smimeOther19Alias = smimeOther19;

    /** SMIME arc 5 ids */
    u_2 smimeArc5Id1 =
        new u_2("1.2.840.113549.1.9.16.5.1");
    /**
     * Like smimeArc5Id1, built from a full dotted string with no parent constant.
     */
    u_2 smimeArc5Id2 =
        new u_2("1.2.840.113549.1.9.16.5.2");

    /** Specifies pkcs 12 arc elements */
    u_2 pkcs12 =
        new u_2("1.2.840.113549.1.12");

    /** Specifies pkcs12 pbe ids */
    u_2 pkcs12Bags = pkcs12.w("10.1");
    /**
     * The six bag constants derive from pkcs12Bags, which is made from pkcs12 with a two-part
     * suffix.
     */
    u_2 keyBag =
        pkcs12Bags.w("1");
    u_2 pkcs8ShroudedKeyBag =
        pkcs12Bags.w("2");
    u_2 certBag =
        pkcs12Bags.w("3");
    u_2 crlBag =
        pkcs12Bags.w("4");
    u_2 secretBag =
        pkcs12Bags.w("5");
    u_2 safeContentsBag =
        pkcs12Bags.w("6");

    /** Specifies pkcs12 pbe algorithm identifiers */
    u_2 pkcs12Pbe =
        pkcs12.w("1");
    /**
     * The six PBE constants derive from pkcs12Pbe, which must stay declared above them.
     */
    u_2 pbeWithSha1And128BitRc4 =
        pkcs12Pbe.w("1");
    u_2 pbeWithSha1And40BitRc4 =
        pkcs12Pbe.w("2");
    u_2 pbeWithSha1And3KeyDes =
        pkcs12Pbe.w("3");
    u_2 pbeWithSha1And2KeyDes =
        pkcs12Pbe.w("4");
    u_2 pbeWithSha1AndRc2_128 =
        pkcs12Pbe.w("5");
    u_2 pbeWithSha1AndRc2_40 =
        pkcs12Pbe.w("6");
    /**
     * Made by the same w call with the same argument as the line above; whether the two are one
     * instance depends on w.
     */
    u_2 pbeWithSha1AndRc2_40Alias = pkcs12Pbe.w("6");


    /**
     * Algorithm identifiers
     */
    u_2 cms3DesWrap =
        new u_2(
            "1.2.840.113549.1.9.16.3.6");

    /**
     * These wrap identifiers are built from full dotted strings, independent of smimeAlgorithms
     * and every other constant here.
     */
    u_2 cmsRc2Wrap =
        new u_2(
            "1.2.840.113549.1.9.16.3.7");

    u_2 cmsCekWrap =
        new u_2(
            "1.2.840.113549.1.9.16.3.5");

    u_2 cmsCekWrapAlt =
        new u_2(
            "1.2.840.113549.1.9.16.3.10");
}
