/*
 * Marks a dictionary as an XObject with the PS subtype, and adds no behaviour of its own.
 */
package pdf;

import cos.CosString;
import cos.ItemInfo;

public class PDXObjectPostScript extends PDXObject {
    public PDXObjectPostScript(ItemInfo info) {
        super(info, CosString.PS);
    }
}
