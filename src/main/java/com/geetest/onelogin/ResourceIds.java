/*
 * Looks up resource ids by name in the host application's package, with one helper for each type:
 * color, drawable, id, layout, anim, style and string. Each helper passes the type name to
 * Resources.getIdentifier. getIdentifier returns 0 when no resource of that type and name exists,
 * so callers must check for 0 before using the id.
 */
package com.geetest.onelogin;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public abstract class ResourceIds {

    public static int getColorId(String varName, Context context) {
        BlockTracer2.enter(73983);
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // The package name comes from the application info, so lookups target the app's own
        // resources rather than a library package.
        int id = context.getResources().getIdentifier(varName, "color", applicationInfo.packageName);
        BlockTracer2.exit(73983);
        return id;
    }

    public static int getDrawableId(String varName, Context context) {
        BlockTracer2.enter(73984);
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int id = context.getResources().getIdentifier(varName, "drawable", applicationInfo.packageName);
        BlockTracer2.exit(73984);
        return id;
    }

    public static int getViewId(String varName, Context context) {
		BlockTracer2.enter(73982);
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		// The "id" type resolves view ids declared in layouts.
		int id = context.getResources().getIdentifier(varName, "id", applicationInfo.packageName);
		BlockTracer2.exit(73982);
		return id;
	}

	public static int getLayoutId(String varName, Context context) {
		BlockTracer2.enter(73980);
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		int id = context.getResources().getIdentifier(varName, "layout", applicationInfo.packageName);
		BlockTracer2.exit(73980);
		return id;
	}
	
	public static int getAnimId(String varName, Context context) {
		BlockTracer2.enter(73985);
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		int id = context.getResources().getIdentifier(varName, "anim", applicationInfo.packageName);
		
		BlockTracer2.exit(73985);
		return id;
	}

	public static int getStyleId(String varName, Context context) {
		BlockTracer2.enter(73981);
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		int id = context.getResources().getIdentifier(varName, "style", applicationInfo.packageName);

		BlockTracer2.exit(73981);
		return id;
	}

	public static int getStringId(String varName, Context context) {
		BlockTracer2.enter(73986);
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		int id = context.getResources().getIdentifier(varName, "string", applicationInfo.packageName);

		BlockTracer2.exit(73986);
		return id;
	}
}
