package com.dorvinia.cylavik.rds;

/**
 * <p>
 * 定义 {@link RdsAgentFactory} 接口，它抽象了 {@link RdsAgent} 实例的创建，
 * 并用于 {@link RdsAgentLoader} 类中。
 * <p>
 */
public interface RdsAgentFactory {

    /**
     * RdsAgentLoader.getAgent calls this on whatever factory getFactory returns, including the NOP
     * one.
     */
    RdsAgent getAgent();
}
