/*
 * Binds an RdsAgentFactory once per process and hands out agents from it. getFactory runs a
 * double-checked, volatile state machine, and its first caller runs initOnce under the class lock.
 * initOnce calls bind. Off Android, bind scans the classpath for the binder class file and warns
 * about duplicates, then touches RdsFactory and records SUCCESSFUL, NOP or FAILED in initState.
 * After a successful bind, checkVersion compares RdsFactory.VERSION against SUPPORT_VERSIONS.
 * Every method pairs BlockTracer2.enter with an exit carrying the same id on each return and throw
 * path.
 */
package com.dorvinia.cylavik.rds;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.dorvinia.cylavik.rds.impl.RdsFactory;
import util.NopRdsAgentFactory;
import util.RdsUtil;

/**
 * <p>
 * {@link RdsAgentLoader} 负责绑定 rds 实现。
 * <p>
 * 非 Android 环境下会在类路径中查找 StaticRdsAgentBinder，
 * 存在多个绑定时给出警告；找不到绑定时退回到空实现（NOP）。
 * <p>
 */
public abstract class RdsAgentLoader {

    // Android平台
    private static final String PLATFORM_ANDROID_VENDOR_URL_REGEX = "android";

    /**
     * Slash-separated form of the binder name, as JVM NoClassDefFoundError messages usually spell
     * classes, so isBinderClassError can match either form.
     */
    private static final String BINDER_NOT_FOUND = "com/dorvinia/cylavik/rds/impl/StaticRdsAgentBinder";

    // binder class name
    private static final String BINDER_CLASS_NAME = "com.dorvinia.cylavik.rds.impl.StaticRdsAgentBinder";

    /**
     * 声明支持此RdsAgent的版本
     */
    public static final String[] SUPPORT_VERSIONS = {"1.0"};

    /**
     * 尚未初始化
     */
    private static final int UNINITIALIZED_STATE = 0;

    /**
     * 用于标识该组件正在初始化时
     */
    private static final int ONGOING_INITIALIZATION_STATE = 1;

    /**
     * 用于标识RdsAgent初始化失败时
     */
    private static final int FAILED_INITIALIZATION_STATE = 2;

    /**
     * 用于标识该组件已经完成初始化时
     */
    private static final int SUCCESSFUL_INITIALIZATION_STATE = 3;

    /**
     * 用于标识 {@link #bind} 找不到 StaticRdsAgentBinder 时，此时使用空实现
     */
    private static final int BINDER_NOT_FOUND_INITIALIZATION_STATE = 4;


    /**
     * initState 状态机
     */
    public static volatile int initState = UNINITIALIZED_STATE;

    /**
     * One shared no-op factory, returned while initialization is in progress and after the binder
     * class was not found.
     */
    public static final NopRdsAgentFactory nopFactory = new NopRdsAgentFactory();

    /**
     * Resource name that findBindingUrls looks up on the classpath. It is public and non-final, so
     * a value set before the first getFactory call changes what gets scanned.
     */
    public static String binderResourcePath = "com/dorvinia/cylavik/rds/impl/StaticRdsAgentBinder.class";

    /**
     * 返回当前绑定的 {@link RdsAgentFactory}，
     * 正在初始化或找不到绑定时返回空实现 {@link NopRdsAgentFactory}。
     *
     * @return 当前的 {@link RdsAgentFactory}
     */
    public static RdsAgentFactory getFactory() {
        // The exit on the catch path below keeps the tracer balanced when initOnce throws, because
        // the switch is then never reached.
        BlockTracer2.enter(43052);
        // This first check reads the volatile state without the lock, so calls after
        // initialization skip synchronization. The second check inside the lock makes sure exactly
        // one thread runs initOnce.
        if (initState == UNINITIALIZED_STATE) {
            try {
                synchronized (RdsAgentLoader.class) {
                    if (initState == UNINITIALIZED_STATE) {
                        // The state is set to ONGOING before initOnce runs. Other threads, and
                        // re-entrant calls from the same thread during binding, fail the outer
                        // check, fall through to the switch and get nopFactory instead of
                        // blocking.
                        initState = ONGOING_INITIALIZATION_STATE;
                        initOnce();
                    }
                }
            } catch (Throwable e) {
                BlockTracer2.exit(43052);
                throw e;
            }
        }
        switch (initState) {
            case SUCCESSFUL_INITIALIZATION_STATE:
                // Each call after success asks the RdsFactory singleton for a factory through
                // createRds again.
                RdsAgentFactory factory = RdsFactory.getInstance().createRds();
                BlockTracer2.exit(43052);
                return factory;
            case ONGOING_INITIALIZATION_STATE:
                BlockTracer2.exit(43052);
                return nopFactory;
            case BINDER_NOT_FOUND_INITIALIZATION_STATE:
                BlockTracer2.exit(43052);
                return nopFactory;
            case FAILED_INITIALIZATION_STATE:
                BlockTracer2.exit(43052);
                // A failed initialization is permanent: every later call throws here rather than
                // retrying.
                throw new IllegalStateException("Failed to init!");
            default:
                BlockTracer2.exit(43052);
                throw new IllegalStateException("Unreachable code");
        }
    }


    /**
     * 通过当前的 {@link RdsAgentFactory} 获取 {@link RdsAgent} 实例。
     *
     * @return 返回 {@link RdsAgent} 实例。
     */
    public static RdsAgent getAgent() {
        BlockTracer2.enter(43049);
        RdsAgentFactory factory = getFactory();
        RdsAgent agent = factory.getAgent();
        BlockTracer2.exit(43049);
        return agent;
    }

    /**
     * 该方法是实际的初始化入口，由 {@link #getFactory()} 在同步块中调用一次。
     */
    public static final void initOnce() {
        BlockTracer2.enter(43039);
        // 绑定 RdsFactory
        bind();
        // checkVersion runs only after a real binding; the NOP and failed paths skip it.
        if (initState == SUCCESSFUL_INITIALIZATION_STATE) {

            // 校验当前版本是否支持
            checkVersion();
        }
        BlockTracer2.exit(43039);
    }


    /**
     * 绑定rds工厂
     */
    public static final void bind() {
        BlockTracer2.enter(43040);
        // Loading RdsFactory inside this try is what can raise NoClassDefFoundError. Only an error
        // naming the binder class falls back to NOP; any other linkage or exception problem marks
        // the state FAILED.
        try {
            // Stays null on Android, which logActualBinding treats as "no scan was done".
            Set<URL> binderPaths = null;

            // android 平台直接跳过
            if (!isAndroid()) {
                // 获取类加载器的实现资源
                binderPaths = findBindingUrls();
                // 如果存在多个实现，给出警告
                warnMultipleBindings(binderPaths);
            }
            // 创建StaticRdsAgentBinder
            RdsFactory.getInstance();
            // 完成初始化
            initState = SUCCESSFUL_INITIALIZATION_STATE;
            // 记录日志
            logActualBinding(binderPaths);
        } catch (NoClassDefFoundError ncde) {
            // 处理类找不到
            if (isBinderClassError(ncde.getMessage())) {
                // 切换到NOP状态下
                initState = BINDER_NOT_FOUND_INITIALIZATION_STATE;
                RdsUtil.report("Failed to load class \"" + BINDER_CLASS_NAME + "\".");
                RdsUtil.report("Defaulting to no-operation (NOP) RdsAgent implementation");
            } else {
                // A NoClassDefFoundError for some other class sets FAILED and is rethrown
                // unchanged.
                onInitFailure(ncde);
                BlockTracer2.exit(43040);
                throw ncde;
            }
        } catch (NoSuchMethodError nsme) {
            // Any NoSuchMethodError sets FAILED, so later getFactory calls throw instead of
            // returning the NOP factory.
            initState = FAILED_INITIALIZATION_STATE;
            BlockTracer2.exit(43040);
            throw nsme;
        } catch (Exception e) {
            // Checked or runtime exceptions set FAILED and are wrapped, so getFactory's caller
            // sees an IllegalStateException.
            onInitFailure(e);
            BlockTracer2.exit(43040);
            throw new IllegalStateException("Unexpected initialization failure", e);
        }
        BlockTracer2.exit(43040);
    }

    /**
     * Sets FAILED so every later getFactory throws, then reports the cause.
     */
    public static void onInitFailure(final Throwable t) {
        BlockTracer2.enter(43041);
        initState = FAILED_INITIALIZATION_STATE;
        RdsUtil.reportError("Failed to instantiate rds RdsAgentFactory", t);
        BlockTracer2.exit(43041);
    }


    public static Set<URL> findBindingUrls() {
        BlockTracer2.enter(43044);
        // LinkedHashSet keeps the class loader's enumeration order and drops a URL that is
        // returned twice.
        Set<URL> staticLoggerBinderPathSet = new LinkedHashSet<>();
        try {
            ClassLoader classLoader = RdsAgentLoader.class.getClassLoader();
            Enumeration<URL> paths;
            // A null loader means the bootstrap loader, so the system resource lookup is used
            // instead.
            if (classLoader == null) {
                //noinspection NewApi
                paths = ClassLoader.getSystemResources(binderResourcePath);
            } else {
                //noinspection NewApi
                paths = classLoader.getResources(binderResourcePath);
            }
            while (paths.hasMoreElements()) {
                URL path = paths.nextElement();
                staticLoggerBinderPathSet.add(path);
            }
        } catch (IOException ioe) {
            // 读取资源失败时只记录，不向调用方抛出
            RdsUtil.reportError("Error getting resources from path", ioe);
        }
        BlockTracer2.exit(43044);
        return staticLoggerBinderPathSet;
    }

    public static boolean hasMultipleBindings(Set<URL> binderPaths) {
        BlockTracer2.enter(43045);
        // True only for two or more paths. For example, a size of 1 gives false and a size of 2
        // gives true.
        boolean multiple = binderPaths.size() > 1;
        BlockTracer2.exit(43045);
        return multiple;
    }

    public static boolean isAndroid() {
        BlockTracer2.enter(43047);
        // A missing or unreadable property yields null here and counts as not Android.
        String vendor = RdsUtil.safeGetSystemProperty("java.vendor.url");
        if (vendor == null) {
            BlockTracer2.exit(43047);
            return false;
        }
        // The vendor URL is lowercased first, so a case-insensitive substring match on "android"
        // decides the platform.
        boolean android = vendor.toLowerCase().contains(PLATFORM_ANDROID_VENDOR_URL_REGEX);
        BlockTracer2.exit(43047);
        return android;
    }

    /**
     * 判断 NoClassDefFoundError 的消息是否指向 StaticRdsAgentBinder，
     * 是则 {@link #bind} 退回到空实现，而不是抛出异常。
     */
    public static boolean isBinderClassError(String msg) {
        BlockTracer2.enter(43043);
        // A message-less error cannot be identified, so it is treated as a real failure.
        if (msg == null) {
            BlockTracer2.exit(43043);
            return false;
        }
        if (msg.contains(BINDER_NOT_FOUND)) {
            BlockTracer2.exit(43043);
            return true;
        }
        if (msg.contains(BINDER_CLASS_NAME)) {
            BlockTracer2.exit(43043);
            return true;
        }
        BlockTracer2.exit(43043);
        return false;
    }


    public static void warnMultipleBindings(Set<URL> binderPaths) {
        BlockTracer2.enter(43046);
        // Each duplicate location is reported, followed by the one actually chosen in
        // logActualBinding.
        if (hasMultipleBindings(binderPaths)) {
            RdsUtil.report("Class path contains multiple rds bindings.");
            for (URL path : binderPaths) {
                RdsUtil.report("Found binding in [" + path + "]");
            }
        }
        BlockTracer2.exit(43046);
    }

    /**
     * @param binderPaths 类路径上找到的绑定，Android 平台为 null
     */
    public static void logActualBinding(Set<URL> binderPaths) {
        BlockTracer2.enter(43048);
        // The null check covers Android, where no scan ran. The actual implementation is named
        // only when duplicates were found.
        if (binderPaths != null && hasMultipleBindings(binderPaths)) {
            RdsUtil.report("Actual binding is of type [" + RdsFactory.getInstance().getImplName() + "]");
        }
        BlockTracer2.exit(43048);
    }

    public static final void checkVersion() {
        BlockTracer2.enter(43042);
        try {
            String version = RdsFactory.VERSION;
            boolean isSupport = false;
            for (String supportVersion : SUPPORT_VERSIONS) {
                // This is a prefix match. For example, "1.0.3" starts with "1.0" and passes, while
                // "1.1" fails. A mismatch is only reported and does not change initState.
                if (version.startsWith(supportVersion)) {
                    isSupport = true;
                    break;
                }
            }
            if (!isSupport) {
                RdsUtil.report("The requested version " + version + " by your rds binding is not compatible with "
                        + Arrays.asList(SUPPORT_VERSIONS).toString());
            }
        } catch (NoSuchFieldError nfe) {
            // 绑定未声明版本字段时跳过校验
        } catch (Throwable e) {
            // Nothing thrown during the version check escapes; it is reported and initialization
            // stands.
            RdsUtil.reportError("Unexpected problem occured during version sanity check", e);
        }
        BlockTracer2.exit(43042);
    }
}
