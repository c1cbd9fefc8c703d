/*
 * Wraps an ItemInfo and reads from it on demand. The wrapper's COS item is the ItemInfo itself.
 * getItems turns the info's items value into a List, either by building an ActivityStackManager
 * around a string or by copying an array.
 */
package app.media.source;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import cos.CosArray;
import cos.CosBase;
import cos.CosString;
import cos.ItemInfo;
import cos.Track;

import java.util.List;

public class MediaSource implements CosConvertible {
    public final ItemInfo info;

    public MediaSource(ItemInfo info) {
        this.info = info;
    }

    public Track getTrack() {
        BlockTracer2.enter(76015);
        Track track = this.info.getTrack();
        BlockTracer2.exit(76015);
        return track;
    }

    @Override
    public CosBase getItem() {
        BlockTracer2.enter(76035);
        // Returns the same ItemInfo the wrapper holds, not a copy.
        ItemInfo info = getInfo();
        BlockTracer2.exit(76035);
        return info;
    }

    public ItemInfo getInfo() {
        return this.info;
    }

    /**
     * Callers must handle null when the items value is neither a CosString nor a CosArray.
     */
    public List getItems() {
        BlockTracer2.enter(76019);
        CosBase value = this.info.getItemsValue();
        // A single string is wrapped as a list, an array is copied, anything else yields null
        List items = value instanceof CosString ? new ActivityStackManager((CosString) value, (CosString) value, this.info, CosString.TYPE_TAG) : value instanceof CosArray ? ((CosArray) value).copyItems() : null;
        BlockTracer2.exit(76019);
        return items;
    }
}
