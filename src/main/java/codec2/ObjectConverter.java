/*
 * Converts a map to bytes and decodes bytes into a given type.
 */
package codec2;

import java.lang.reflect.Type;
import java.util.Map;

public interface ObjectConverter {
   byte[] encode(Map values);

   Object decode(byte[] data, Type type);
}
