/*
 * Singleton factory: createRds builds a new RdsImpl on every call, and getImplName reports that
 * class's fully qualified name.
 */
package com.dorvinia.cylavik.rds.impl;

import com.dorvinia.cylavik.rds.RdsAgentFactory;

public class RdsFactory {
    

    
    public static final RdsFactory INSTANCE = new RdsFactory();
    
    public static final RdsFactory getInstance() {
        return INSTANCE;
    }
    
    /**
     * Not final, so any code may reassign it.
     */
    public static String VERSION = "1.0.0";
    
    
    
    public RdsAgentFactory createRds() {
        return new RdsImpl();
    }
    
    
    
    public String getImplName() {
        return RdsImpl.class.getName();
    }
}
