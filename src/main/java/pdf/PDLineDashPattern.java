/*
 * Holds a line dash pattern as a float array plus an integer phase, and writes it back out as a
 * nested COS array: the dash values in an inner array, followed by the phase.
 */
package pdf;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import cos.CosArray;
import cos.CosBase;
import cos.CosInteger;

import java.util.Arrays;

import app.media.source.CosConvertible;

public final class PDLineDashPattern implements CosConvertible {
    public final float[] dashArray;
    public final int phase;

    public PDLineDashPattern(CosArray dash, int phase) {
        this.dashArray = dash.toFloatArray();
        this.phase = phase;
    }

    @Override
    public CosBase getCosObject() {
        BlockTracer2.enter(82258);
        // Builds a new outer array on every call. For example, dashes {3, 2} with phase 1 give an
        // outer array holding the inner array [3, 2] and then the integer 1.
        CosArray outer = new CosArray();
        CosArray array = new CosArray();
        array.setFloats(this.dashArray);
        outer.add(array);
        outer.add(CosInteger.valueOf(this.phase));
        BlockTracer2.exit(82258);
        return outer;
    }

    @Override
    public String toString() {
        BlockTracer2.enter(82260);
        String str = "PDLineDashPattern{array=" + Arrays.toString(this.dashArray) + ", phase=" + this.phase + "}";
        BlockTracer2.exit(82260);
        return str;
    }
}
