package util;

import android.content.Context;

import com.dorvinia.cylavik.rds.RdsAgent;
import com.dorvinia.cylavik.rds.RdsAgentFactory;
import com.dorvinia.cylavik.rds.RdsEvent;

/** The factory RdsAgentLoader hands out while it binds, or when no binding is found: its agent drops every call. */
public class NopRdsAgentFactory implements RdsAgentFactory {

    private static final RdsAgent NOP_AGENT = new RdsAgent() {
        @Override
        public void init(Context context, String appId, String appKey, int channelId) {
        }

        @Override
        public void registerProvider(String key, RdsEventSupplier supplier) {
        }

        @Override
        public void trackEvent(String eventKey, RdsEvent event) {
        }
    };

    @Override
    public RdsAgent getAgent() {
        return NOP_AGENT;
    }
}
