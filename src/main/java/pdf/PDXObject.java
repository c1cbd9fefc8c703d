/*
 * Wraps a COS dictionary as an XObject and writes its Type and Subtype entries at construction.
 * create picks a concrete wrapper from the Subtype value: IMAGE goes to DctFilterDecoder, FORM
 * goes to PDXObjectForm or PDXObjectImage depending on its group, and PS goes to
 * PDXObjectPostScript. Any other subtype is rejected with an IOException. getCosObject and
 * getItemInfo both return the wrapped dictionary.
 */
package pdf;

import analytics.LoginAnalytics;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import cos.ComponentHost;
import cos.CosBase;
import cos.CosString;
import cos.ItemInfo;

import app.pdf.image.DctFilterDecoder;

import java.io.IOException;

import app.media.source.CosConvertible;
import app.media.source.MediaSource;

import xobject.PDXObjectForm;
import xobject.PDXObjectImage;

public abstract class PDXObject implements CosConvertible {
    /**
     * The stream wrapper whose info dictionary backs this object. getItemInfo and getCosObject
     * read through it.
     */
    public final MediaSource delegate;

    public PDXObject(MediaSource delegate, CosString subType) {
        this.delegate = delegate;
        // Overwrites any existing Type and Subtype entries, so the wrapped dictionary always ends
        // up marked as an XObject of the given subtype.
        delegate.getInfo().setString(CosString.TYPE, CosString.XOBJECT.getValue());
        delegate.getInfo().setString(CosString.SUBTYPE, subType.getValue());
    }

    /**
     * Has the same effect as the other constructor, but first wraps the bare dictionary in a new
     * MediaSource.
     */
    public PDXObject(ItemInfo cosDict, CosString subType) {
        this.delegate = new MediaSource(cosDict);
        cosDict.setString(CosString.TYPE, CosString.XOBJECT.getValue());
        cosDict.setString(CosString.SUBTYPE, subType.getValue());
    }

    /**
     * A null base returns null rather than an error. Input that is not an ItemInfo, or has an
     * unknown subtype, produces an IOException that rethrow lets escape without a throws clause.
     * The reporter is passed only to the image decoder.
     */
    public static PDXObject create(CosBase base, LoginAnalytics reporter) {
        try {
            BlockTracer2.enter(82267);
            if (base == null) {
                BlockTracer2.exit(82267);
                return null;
            }
            if (!(base instanceof ItemInfo)) {
                IOException e = new IOException("Unexpected object type: " + base.getClass().getName());
                BlockTracer2.exit(82267);
                throw e;
            }
            ItemInfo dict = (ItemInfo) base;
            String subtype = dict.getString(CosString.SUBTYPE);
            // Calling equals on the constant means a missing Subtype (null) does not throw here.
            // It falls through to the PS check and is reported as an invalid subtype.
            if (CosString.IMAGE.getValue().equals(subtype)) {
                DctFilterDecoder image = new DctFilterDecoder(new MediaSource(dict), reporter);
                BlockTracer2.exit(82267);
                return image;
            }
            if (CosString.FORM.getValue().equals(subtype)) {
                ComponentHost group = dict.getComponentHost(CosString.GROUP);
                // A form becomes PDXObjectForm only when it has a Group dictionary whose S entry
                // equals TRANSPARENCY. A form with no group, or with any other group type, becomes
                // PDXObjectImage.
                if (group != null && CosString.TRANSPARENCY.equals(group.getCosString(CosString.S))) {
                    PDXObjectForm form = new PDXObjectForm(dict, null);
                    BlockTracer2.exit(82267);
                    return form;
                }
                PDXObjectImage formImage = new PDXObjectImage(dict, null);
                BlockTracer2.exit(82267);
                return formImage;
            }
            if (!CosString.PS.getValue().equals(subtype)) {
                IOException e2 = new IOException("Invalid XObject Subtype: " + subtype);
                BlockTracer2.exit(82267);
                throw e2;
            }
            PDXObjectPostScript postScript = new PDXObjectPostScript(dict);
            BlockTracer2.exit(82267);
            return postScript;
        } catch (Throwable thrown) {
            // Every throwable, including the IOExceptions built above, passes out unchanged and
            // unwrapped.
            throw rethrow(thrown);
        }
    }

    @Override
    public CosBase getCosObject() {
        BlockTracer2.enter(82270);
        ItemInfo info = getItemInfo();
        BlockTracer2.exit(82270);
        return info;
    }

    public final ItemInfo getItemInfo() {
        BlockTracer2.enter(82268);
        ItemInfo info = this.delegate.getInfo();
        BlockTracer2.exit(82268);
        return info;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because the cast to T is erased, any throwable gets through. The declared
        // RuntimeException return type lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }
}
