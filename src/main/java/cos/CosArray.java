/*
 * Keeps an ordered, growable list of COS values with indexed get, set, insert and remove
 * operations. It also offers typed reads that fall back to defaults and an indexOf and
 * removeObject that also match values behind CosObject references. getDirectObject resolves a
 * CosObject to its target and maps CosNull to null, and toFloatArray reads through it. The int and
 * string getters read the stored item directly instead.
 */
package cos;

import app.media.source.CosConvertible;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CosArray extends CosBase implements Iterable {
    /**
     * Raw list whose elements are cast to CosBase on read, so anything else stored here fails in
     * getItem.
     */
    public final List items = new ArrayList();

    public void addAllAt(int index, Collection collection) {
        BlockTracer2.enter(66789);
        this.items.addAll(index, collection);
        BlockTracer2.exit(66789);
    }

    public void addAll(Collection collection) {
        BlockTracer2.enter(66787);
        this.items.addAll(collection);
        BlockTracer2.exit(66787);
    }

    public CosBase getItem(int index) {
        BlockTracer2.enter(66794);
        CosBase cosBase = (CosBase) this.items.get(index);
        BlockTracer2.exit(66794);
        return cosBase;
    }

    /**
     * Items are resolved first, and any non-number or null becomes 0.0f; for example [CosFloat
     * 1.5, a CosString, CosNull] gives [1.5, 0.0, 0.0].
     */
    public float[] toFloatArray() {
        BlockTracer2.enter(66815);
        int size = size();
        float[] fArr = new float[size];
        for (int i = 0; i < size; i++) {
            CosBase directObject = getDirectObject(i);
            fArr[i] = directObject instanceof CosNumber ? ((CosNumber) directObject).floatValue() : 0.0f;
        }
        BlockTracer2.exit(66815);
        return fArr;
    }

    /**
     * The copy is a new list sharing the same element objects, so later add or remove on this
     * array does not affect it.
     */
    public List copyItems() {
        BlockTracer2.enter(66817);
        ArrayList arrayList = new ArrayList(this.items);
        BlockTracer2.exit(66817);
        return arrayList;
    }

    /**
     * Only the upper bound is checked, so a negative index still throws from List.get; a CosObject
     * reference to a number is not followed and yields the default.
     */
    public int getIntOrDefault(int index, int defaultValue) {
        BlockTracer2.enter(66796);
        if (index < size()) {
            Object item = this.items.get(index);
            if (item instanceof CosNumber) {
                defaultValue = ((CosNumber) item).intValue();
            }
        }
        BlockTracer2.exit(66796);
        return defaultValue;
    }

    /**
     * Null signals a missing or non-string item.
     */
    public String getString(int index) {
        BlockTracer2.enter(66799);
        String stringOrDefault = getStringOrDefault(index, null);
        BlockTracer2.exit(66799);
        return stringOrDefault;
    }

    public String getStringOrDefault(int index, String defaultValue) {
        BlockTracer2.enter(66800);
        if (index < size()) {
            Object item = this.items.get(index);
            if (item instanceof CosString) {
                defaultValue = ((CosString) item).getString();
            }
        }
        BlockTracer2.exit(66800);
        return defaultValue;
    }

    // Resolves an indirect reference; a null object yields null
    public CosBase getDirectObject(int index) {
        CosBase cosBase;
        BlockTracer2.enter(66793);
        CosBase cosBase2 = (CosBase) this.items.get(index);
        if (cosBase2 instanceof CosObject) {
            cosBase = ((CosObject) cosBase2).getObject();
        } else {
            cosBase = cosBase2;
        }
        if (cosBase instanceof CosNull) {
            cosBase = null;
        }
        BlockTracer2.exit(66793);
        return cosBase;
    }

    public void clear() {
        BlockTracer2.enter(66784);
        this.items.clear();
        BlockTracer2.exit(66784);
    }

    /**
     * The -1 fallback cannot be told apart from a stored -1.
     */
    public int getInt(int index) {
        BlockTracer2.enter(66795);
        int intOrDefault = getIntOrDefault(index, -1);
        BlockTracer2.exit(66795);
        return intOrDefault;
    }

    /**
     * Returns the first index whose item equals the argument or is a CosObject whose target equals
     * it; a null item matches only a null argument, and no match gives -1.
     */
    public int indexOf(CosBase cosBase) {
        BlockTracer2.enter(66811);
        int i = 0;
        while (true) {
            if (i >= size()) {
                i = -1;
                break;
            }
            CosBase item = getItem(i);
            if (item != null) {
                if (item.equals(cosBase) || ((item instanceof CosObject) && ((CosObject) item).getObject().equals(cosBase))) {
                    break;
                }
                i++;
            } else {
                if (item == cosBase) {
                    break;
                }
                i++;
            }
        }
        BlockTracer2.exit(66811);
        return i;
    }

    public Iterator iterator() {
        BlockTracer2.enter(66809);
        Iterator it = this.items.iterator();
        BlockTracer2.exit(66809);
        return it;
    }

    public CosBase removeAt(int index) {
        BlockTracer2.enter(66805);
        CosBase cosBase = (CosBase) this.items.remove(index);
        BlockTracer2.exit(66805);
        return cosBase;
    }

    public void insertItem(int index, CosBase cosBase) {
        BlockTracer2.enter(66783);
        this.items.add(index, cosBase);
        BlockTracer2.exit(66783);
    }

    public boolean removeItem(CosBase cosBase) {
        BlockTracer2.enter(66806);
        boolean remove = this.items.remove(cosBase);
        BlockTracer2.exit(66806);
        return remove;
    }

    /**
     * First tries a direct equals removal; only if that fails does it remove the first CosObject
     * whose target equals the argument, returning false when neither matches.
     */
    public boolean removeObject(CosBase cosBase) {
        BlockTracer2.enter(66807);
        boolean removeItem = removeItem(cosBase);
        if (!removeItem) {
            for (int i = 0; i < size(); i++) {
                CosBase item = getItem(i);
                if ((item instanceof CosObject) && ((CosObject) item).getObject().equals(cosBase)) {
                    boolean removeItem2 = removeItem(item);
                    BlockTracer2.exit(66807);
                    return removeItem2;
                }
            }
        }
        BlockTracer2.exit(66807);
        return removeItem;
    }

    public int size() {
        BlockTracer2.enter(66804);
        int size = this.items.size();
        BlockTracer2.exit(66804);
        return size;
    }

    public void setItem(int index, CosBase cosBase) {
        BlockTracer2.enter(66790);
        this.items.set(index, cosBase);
        BlockTracer2.exit(66790);
    }

    public String toString() {
        BlockTracer2.enter(66808);
        String str = "COSArray{" + this.items + "}";
        BlockTracer2.exit(66808);
        return str;
    }

    public void add(CosBase cosBase) {
        BlockTracer2.enter(66781);
        this.items.add(cosBase);
        BlockTracer2.exit(66781);
    }

    /**
     * Replaces all existing contents, so an empty array argument leaves this array empty.
     */
    public void setFloats(float[] fArr) {
        BlockTracer2.enter(66816);
        clear();
        for (float f : fArr) {
            add(new CosFloat(f));
        }
        BlockTracer2.exit(66816);
    }

    /**
     * Stores whatever self() returns; for a CosBase that is the instance itself.
     */
    public void addObject(CosConvertible cosConvertible) {
        BlockTracer2.enter(66782);
        this.items.add(cosConvertible.self());
        BlockTracer2.exit(66782);
    }
}
