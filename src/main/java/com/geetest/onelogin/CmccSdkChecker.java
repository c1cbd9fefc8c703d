/*
 * Decides whether a phone-authentication SDK is usable by probing its classes, method signatures,
 * fields and version constant through NumberValidator reflection helpers. isValid joins three
 * private probes with short-circuit AND, so the class and method probes run only after the version
 * string matches. The number passed to the constructor is used as one more class name that must be
 * loadable. Every probe calls BlockTracer2.exit with the same id it entered with on each return
 * path.
 */
package com.geetest.onelogin;

import android.os.Handler;
import android.text.TextUtils;

import com.cmic.gen.sdk.auth.GenTokenListener;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import org.json.JSONObject;

public class CmccSdkChecker extends PhoneNumber {

    public CmccSdkChecker(final String number) {
        super(number);
    }

    /**
     * True only if the class named by getNumber() and both listed SDK classes can all be found;
     * the first missing class ends the check with false.
     */
    private boolean hasSdkClasses() {
        BlockTracer2.enter(78407);
        final boolean has = NumberValidator.hasClass(getNumber()) &&
                            NumberValidator.hasClass("com.cmic.gen.sdk.auth.GenTokenListener") &&
                            NumberValidator.hasClass("com.cmic.gen.sdk.a");

        BlockTracer2.exit(78407);
        return has;
    }

    /**
     * Checks exact parameter lists on class c, including two overloads of a, plus the declared
     * types of fields d and a; any changed signature or field type in the SDK makes this false.
     */
    private boolean hasSdkMethods() {
        BlockTracer2.enter(78409);
        final boolean has =
                NumberValidator.hasClass("com.cmic.gen.sdk.auth.c") &&
                NumberValidator.hasMethod("com.cmic.gen.sdk.auth.c", "setOverTime", new Class[]{long.class}) &&
                NumberValidator.hasMethod("com.cmic.gen.sdk.auth.c", "setDebugMode", new Class[]{boolean.class}) &&
                NumberValidator.hasMethod("com.cmic.gen.sdk.auth.c", "a",
                                com.cmic.gen.sdk.a_2.class, String.class,
                                          String.class, String.class,
                                          int.class, GenTokenListener.class) &&
                NumberValidator.hasField("com.cmic.gen.sdk.auth.c", "d", Handler.class) &&
                NumberValidator.hasField("com.cmic.gen.sdk.auth.c", "a", com.cmic.gen.sdk.auth.a_2.class) &&
                NumberValidator.hasMethod("com.cmic.gen.sdk.auth.c", "a", new Class[]{GenTokenListener.class}) &&
                NumberValidator.hasMethod("com.cmic.gen.sdk.auth.c", "callBackResult",
                                            String.class, String.class,
                                            com.cmic.gen.sdk.a_2.class, JSONObject.class);

        BlockTracer2.exit(78409);
        return has;
    }

    private boolean hasExpectedVersion() {
        BlockTracer2.enter(78405);
        // An absent field or a value that is not a String skips the comparison and returns false.
        final Object version = NumberValidator.getFieldValue("com.cmic.gen.sdk.auth.c", "SDK_VERSION", String.class);
        if (version instanceof String) {
            // The comparison is exact, so any other version text, or a null value, yields false.
            boolean v = TextUtils.equals("quick_login_android_5.9.7.5", (String)version);
            BlockTracer2.exit(78405);
            return v;
        }

        BlockTracer2.exit(78405);
        return false;
    }

    @Override
    public boolean isValid() {
        BlockTracer2.enter(78411);
        boolean valid = hasExpectedVersion() && hasSdkClasses() && hasSdkMethods();
        BlockTracer2.exit(78411);
        return valid;
    }
}
