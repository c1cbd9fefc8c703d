package com.ralrotec.ivoice.common.utils;

import com.zentezo.component.tekiapm.tracer.block.d_2;

public final class AppExitHelper {

    public static final AppExitHelper INSTANCE = new AppExitHelper();


    public final void exitApp() {
        d_2.h(16926);
        // Kills the current process at once, so the next line normally never runs.
        android.os.Process.killProcess(android.os.Process.myPid());
        d_2.k(16926);
    }

}
