/*
 * Holds one shared curve identifier, the registry's default key.
 */
package app.crypto;

import oid.ObjectIdentifier;

public interface CurveConstants {

    ObjectIdentifier defaultCurve = new ObjectIdentifier("");
}
