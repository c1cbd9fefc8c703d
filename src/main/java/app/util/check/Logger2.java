package app.util.check;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.security.AccessControlException;

import logging.DefaultLogger;
import logging.LoggerConfig;

public abstract class Logger2 {

    /** The static instance */
    public static volatile Logger2 instance;


    /**
     * This null check is unsynchronized. initLogger() repeats it under the class lock, so it
     * creates the instance at most once.
     */
    public static final Logger2 getLogger(Class c) {
        BlockTracer2.enter(63072);
        // If the instance has not yet been initialized, do so
        if (instance == null) {
            initLogger();
        }

        Logger2 logger = instance.forClass(c);
        BlockTracer2.exit(63072);
        return logger;
    }

    /**
     * Creates the logger instance
     */
    public synchronized static void initLogger() {
        BlockTracer2.enter(63073);
        // Test again, just in case another thread has initialized the static
        // variable
        // whilst this thread was waiting for the synchronization monitor
        if (instance != null) {
        	BlockTracer2.exit(63073);
            return;
        }

        String loggerClassname = LoggerConfig.defaultLoggerClassName;

        try {
            // See if a system property defines the class name
            String systemClassname = System.getProperty("logger");

            if (systemClassname != null) {
                loggerClassname = systemClassname;
            }

            Class loggerClass = Class.forName(loggerClassname);

            // The class needs an accessible no-argument constructor and must extend Logger2. A
            // class that doesn't extend it throws ClassCastException, which none of the handlers
            // below catch.
            instance = (Logger2) loggerClass.newInstance();
        } catch (IllegalAccessException e) {
            // class cannot be accessed, use the default
            instance = new DefaultLogger();
            // The fallback is installed before warning, so the message is written through
            // DefaultLogger.
            instance.warn("Could not instantiate logger " + loggerClassname
                    + " using default");
        } catch (InstantiationException e) {
            instance = new DefaultLogger();
            instance.warn("Could not instantiate logger " + loggerClassname
                    + " using default");
        } catch (AccessControlException e) {
            instance = new DefaultLogger();
            instance.warn("Could not instantiate logger " + loggerClassname
                    + " using default");
        } catch (ClassNotFoundException e) {
            instance = new DefaultLogger();
            instance.warn("Could not instantiate logger " + loggerClassname
                    + " using default");
        }
        BlockTracer2.exit(63073);
    }


    public abstract Logger2 forClass(final Class c);



    public abstract void error(Object msg,Throwable t);

 
    public abstract void warn(Object msg);

    public abstract void debug(Object msg);


    public abstract void setDebugEnabled(boolean dbg);

}
