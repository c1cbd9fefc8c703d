/*
 * Converts between encoded key specs and BouncyCastle Picnic key objects for the Java key factory
 * framework. engineGeneratePrivate and engineGeneratePublic accept only PKCS#8 and X.509 encoded
 * specs and parse the bytes into key info structures. They hand these to createPrivateKey or
 * createPublicKey, while engineGetKeySpec goes the other way by wrapping a key's getEncoded bytes.
 * Each method calls BlockTracer2.enter on entry and the matching exit before every return or
 * throw, so a new exit path needs its own exit call.
 */
package crypto.picnic;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import asn1ext.PublicKeyInfo;

import asn1.Asn1Value;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.pqc.jcajce.provider.picnic.BCPicnicPrivateKey;
import org.bouncycastle.pqc.jcajce.provider.picnic.BCPicnicPublicKey;

import keyconvert.KeyInfoConverter;
import pkcs.PrivateKeyData;

public class PicnicKeyFactory
    extends KeyFactorySpi
    implements KeyInfoConverter
{
    /**
     * An IOException from here propagates; engineGeneratePublic turns it into
     * InvalidKeySpecException.
     */
    @Override
    public PublicKey createPublicKey(final PublicKeyInfo publicKeyInfo) throws IOException {
        BlockTracer2.enter(95023);
        BCPicnicPublicKey key = new BCPicnicPublicKey(publicKeyInfo);
        BlockTracer2.exit(95023);
        return key;
    }
    
    /**
     * Mirror of createPublicKey for private keys; engineGeneratePrivate wraps any failure here in
     * InvalidKeySpecException.
     */
    @Override
    public PrivateKey createPrivateKey(final PrivateKeyData privateKeyData) throws IOException {
        BlockTracer2.enter(95022);
        BCPicnicPrivateKey key = new BCPicnicPrivateKey(privateKeyData);
        BlockTracer2.exit(95022);
        return key;
    }
    
    @Override
    public PrivateKey engineGeneratePrivate(final KeySpec keySpec) throws InvalidKeySpecException {
        BlockTracer2.enter(95018);
        // Only PKCS8EncodedKeySpec is accepted; other spec types are rejected before any parsing.
        if (!(keySpec instanceof PKCS8EncodedKeySpec)) {
            InvalidKeySpecException ex = new InvalidKeySpecException("Unsupported key specification: " + keySpec.getClass() + ".");
            BlockTracer2.exit(95018);
            throw ex;
        }
        final byte[] encoded = ((PKCS8EncodedKeySpec)keySpec).getEncoded();
        try {
            // The bytes are read as a generic ASN.1 value and then shaped into PrivateKeyData; any
            // exception in either step or in the key constructor becomes InvalidKeySpecException
            // with the original's toString text, not the original as cause.
            final PrivateKey privateKey = this.createPrivateKey(PrivateKeyData.getInstance(Asn1Value.fromByteArray(encoded)));
            BlockTracer2.exit(95018);
            return privateKey;
        }
        catch (Exception ex2) {
            InvalidKeySpecException ex3 = new InvalidKeySpecException(ex2.toString());
            BlockTracer2.exit(95018);
            throw ex3;
        }
    }
    
    @Override
    public PublicKey engineGeneratePublic(final KeySpec keySpec) throws InvalidKeySpecException {
        BlockTracer2.enter(95019);
        if (!(keySpec instanceof X509EncodedKeySpec)) {
            // A null spec also fails the instanceof test and lands here, with null in the message.
            InvalidKeySpecException ex = new InvalidKeySpecException("Unknown key specification: " + keySpec + ".");
            BlockTracer2.exit(95019);
            throw ex;
        }
        final byte[] encoded = ((X509EncodedKeySpec)keySpec).getEncoded();
        try {
            final PublicKey publicKey = this.createPublicKey(PublicKeyInfo.getInstance(encoded));
            BlockTracer2.exit(95019);
            return publicKey;
        }
        catch (Exception ex2) {
            InvalidKeySpecException ex3 = new InvalidKeySpecException(ex2.toString());
            BlockTracer2.exit(95019);
            throw ex3;
        }
    }
    
    @Override
    public final KeySpec engineGetKeySpec(final Key key, final Class clazz) throws InvalidKeySpecException {
        BlockTracer2.enter(95020);
        // A private key yields only a PKCS8EncodedKeySpec or a subclass of it; for example, asking
        // for X509EncodedKeySpec.class falls through to the error at the end.
        if (key instanceof BCPicnicPrivateKey) {
            if (PKCS8EncodedKeySpec.class.isAssignableFrom(clazz)) {
                final PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(key.getEncoded());
                BlockTracer2.exit(95020);
                return pkcs8EncodedKeySpec;
            }
        }
        else {
            // Keys of any other class are rejected here with their class name in the message.
            if (!(key instanceof BCPicnicPublicKey)) {
                InvalidKeySpecException ex = new InvalidKeySpecException("Unsupported key type: " + key.getClass() + ".");
                BlockTracer2.exit(95020);
                throw ex;
            }
            if (X509EncodedKeySpec.class.isAssignableFrom(clazz)) {
                final X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(key.getEncoded());
                BlockTracer2.exit(95020);
                return x509EncodedKeySpec;
            }
        }
        // Reached when a supported key is asked for a spec class its format does not match.
        InvalidKeySpecException ex2 = new InvalidKeySpecException("Unknown key specification: " + clazz + ".");
        BlockTracer2.exit(95020);
        throw ex2;
    }
    
    @Override
    public final Key engineTranslateKey(final Key key) throws InvalidKeyException {
        BlockTracer2.enter(95021);
        Key key2;
        // No conversion happens: Picnic keys of these two classes come back as the same object,
        // and every other key is refused.
        if (key instanceof BCPicnicPrivateKey || key instanceof BCPicnicPublicKey) {
            key2 = key;
            BlockTracer2.exit(95021);
            return key2;
        }
        InvalidKeyException ex = new InvalidKeyException("Unsupported key type");
        BlockTracer2.exit(95021);
        throw ex;
    }
}
