package com.ralrotec.ivoice.common.view.dialog;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import kotlin.text.StringsKt;

public abstract class UrlMasker {
    public static final String mask(String source) {
        return maskSource(source);
    }

    public static final String maskSource(String source) {
        BlockTracer2.enter(17219);
        String description = describeSource(source);
        BlockTracer2.exit(17219);
        return description;
    }

    public static final String describeSource(String source) {
        BlockTracer2.enter(17218);
        String description;
        if (StringsKt.isBlank(source)) {
            description = "blank";
        } else if (source.startsWith("asset://")) {
            description = source;
        } else {
            description = "remote(length=" + source.length() + ")";
        }

        BlockTracer2.exit(17218);
        return description;
    }
}
