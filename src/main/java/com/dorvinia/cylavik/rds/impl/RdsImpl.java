/*
 * Every getAgent call returns the same static AgentStatisticAdapter, so all callers share one
 * agent.
 */
package com.dorvinia.cylavik.rds.impl;

import com.dorvinia.cylavik.rds.RdsAgent;
import com.dorvinia.cylavik.rds.RdsAgentFactory;

public class RdsImpl implements RdsAgentFactory {
    public static final AgentStatisticAdapter INSTANCE = new AgentStatisticAdapter();
    
    @Override
    public RdsAgent getAgent() {
        return INSTANCE;
    }

}
