package com.ralrotec.ivoice.common.view.dialog;

import com.zentezo.component.tekiapm.tracer.block.MethodTracer;

import kotlin.text.StringsKt__StringsKt;
import kotlin.text.s_2;

public abstract class UrlMasker {
    public static final String maskSource(String source) {
        MethodTracer.enter(17219);
        String description = describeSource(source);
        MethodTracer.exit(17219);
        return description;
    }

    public static final String describeSource(String source) {
        MethodTracer.enter(17218);
        String description;
        if (StringsKt__StringsKt.W(source)) {
            description = "blank";
        } else if (s_2.E(source, "asset://", false, 2, null)) {
            description = source;
        } else {
            description = "remote(length=" + source.length() + ")";
        }

        MethodTracer.exit(17218);
        return description;
    }
}
