/*
 * Rebuilds Feature objects from a safe-parcel encoded Parcel for the Parcelable machinery, with
 * createFromParcel delegating to readFeature and newArray to newFeatureArray. readFeature reads
 * the object header to learn where the object ends. It then reads tagged fields up to that point,
 * keeping the values of fields 1 to 3 and skipping any others.
 */
package com.huawei.hms.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.common.internal.safeparcel.SafeParcelReader;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public final class FeatureCreator implements Parcelable.Creator {
    public FeatureCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        BlockTracer2.enter(25708);
        Feature feature = readFeature(parcel);
        BlockTracer2.exit(25708);
        return feature;
    }
    @Override
    public Object[] newArray(int size) {
        BlockTracer2.enter(25707);
        Feature[] features = newFeatureArray(size);
        BlockTracer2.exit(25707);
        return features;
    }

    public final Feature readFeature(Parcel parcel) {
        BlockTracer2.enter(25706);

        if (parcel == null) {
            BlockTracer2.exit(25706);
            return null;
        }
        int objectEnd = SafeParcelReader.validateObjectHeader(parcel);
        int fieldCount = 0;
        String stringValue = null;
        int intValue = 0;
        // Defaults used when a field is absent: a null string, 0 for field 2 and -1 for field 3.
        long longValue = -1L;

        // the counter bounds the loop in case a malformed header never advances the position
        while(fieldCount <= objectEnd && parcel.dataPosition() < objectEnd) {
            ++fieldCount;
            // Each field begins with a header that gives its id and is passed back to the reader.
            // Unknown ids are skipped using that header, so the fields after them are still read
            // from the right position.
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            switch(fieldId) {
                case 1:
                    stringValue = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    intValue = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    longValue = SafeParcelReader.readLong(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, objectEnd);
        // A parcel that holds only field 1 with value s yields Feature(s, 0, -1).
        Feature feature = new Feature(stringValue, intValue, longValue);
        BlockTracer2.exit(25706);
        return feature;
    }

    public final Feature[] newFeatureArray(int size) {
        return new Feature[size];
    }
}
