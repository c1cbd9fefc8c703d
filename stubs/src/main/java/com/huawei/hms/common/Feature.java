// Stand-in for Huawei HMS (com.huawei.hms.common.Feature): a feature's name and versions, as
// FeatureCreator reads them from a parcel.
package com.huawei.hms.common;

public final class Feature {
    public final String name;
    public final int version;
    public final long longVersion;

    public Feature(String name, int version, long longVersion) {
        this.name = name;
        this.version = version;
        this.longVersion = longVersion;
    }
}
