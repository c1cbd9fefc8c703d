/*
 * Ends the app by killing the current process through its own pid, without finishing activities or
 * running any cleanup first.
 */
package com.ralrotec.ivoice.common.utils;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public final class AppExitHelper {

    public static final AppExitHelper INSTANCE = new AppExitHelper();


    public final void exitApp() {
        BlockTracer2.enter(16926);
        android.os.Process.killProcess(android.os.Process.myPid());
        BlockTracer2.exit(16926);
    }

}
