/*
 * Holds the share target as a free-form scene string and turns it into a platform code in
 * getPlatformType. Unknown or unset scenes fall back to the same code as "session".
 */
package com.zentezo.component.share.sharesdk.weixin.builder;

import com.zentezo.component.share.lzsharebase.base.BaseBuilder;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class WXBaseBuilder extends BaseBuilder {

    private String scene;

    @Override
    public int getPlatformType() {
        BlockTracer2.enter(18721);
        String scene = this.scene;
        if (scene != null) {
            // The hash is compared first and then confirmed with equals, because different strings
            // can share a hash. For example, "moments" gives 8 and "favorite" gives 9, while
            // "Moments" or null falls through to 1.
            int hashCode = scene.hashCode();
            if (hashCode != 1235271283) {
                if (hashCode != 1050790300) {
                    if (hashCode == 1984987798 && scene.equals("session")) {
                        BlockTracer2.exit(18721);
                        return 1;
                    }
                } else if (scene.equals("favorite")) {
                    BlockTracer2.exit(18721);
                    return 9;
                }
            } else if (scene.equals("moments")) {
                BlockTracer2.exit(18721);
                return 8;
            }
        }
        BlockTracer2.exit(18721);
        return 1;
    }

    public final String getScene() {
        return this.scene;
    }

    public final void setScene(String scene) {
        this.scene = scene;
    }

}
