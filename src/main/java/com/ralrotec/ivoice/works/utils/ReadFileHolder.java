/*
 * Keeps the current read-file index in a static field that starts at -1, and builds read-file
 * models from an empty source path inside a BlockTracer2 enter/exit pair.
 */
package com.ralrotec.ivoice.works.utils;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.business.files.model.ReadFileModel;

/**
 * 读文件 & 当前索引 管理
 */
public final class ReadFileHolder {

    public static final ReadFileHolder instance = new ReadFileHolder();

    public ReadFileModel createEmptyReadFile() {
        BlockTracer2.enter(4646);
        ReadFileModel model = ReadFileModel.Companion.createFromSrcContentPath("");
        BlockTracer2.exit(4646);
        return model;
    }

    // 读文件索引，-1 为初始值
    public static int index = -1;

    public void resetIndex() {
        index = -1;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Writes the static field, so the new index is seen through every holder reference, not only
     * this instance.
     */
    public void setIndex(int index) {
        ReadFileHolder.index = index;
    }
}
