package com.ralrotec.ivoice.common.view.dialog;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import kotlin.text.StringsKt__StringsKt;

public abstract class UrlMasker {
    public static final String maskSource(String source) {
        BlockTracer2.enter(17219);
        String description = describeSource(source);
        BlockTracer2.exit(17219);
        return description;
    }

    public static final String describeSource(String source) {
        BlockTracer2.enter(17218);
        String description;
        if (StringsKt__StringsKt.W(source)) {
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
