/*
 * Looks up resource ids by name at run time through Resources.getIdentifier in the context's own
 * package, so code can refer to resources without a generated R class. Each typed method passes
 * its resource type name to load.
 */
package com.selvora.common;

import android.content.Context;

/**
 * Finds resources by name in the context's package.
 */
public class ResLoader {
    private final Context context;

    private ResLoader(Context context) {
        this.context = context;
    }

    public static ResLoader get(Context context) {
        // Each call makes a new loader that keeps the given context.
        return new ResLoader(context);
    }

    private int load(String name, String type) {
        // Returns 0 when no resource of that name and type exists; callers such as getString must
        // check for 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int layout(String name) {
        return load(name, "layout");
    }

    public int id(String name) {
        return load(name, "id");
    }

    public int drawable(String name) {
        return load(name, "drawable");
    }

    public int style(String name) {
        return load(name, "style");
    }

    public int string(String name) {
        return load(name, "string");
    }

    public int color(String name) {
        return load(name, "color");
    }

    public int dimen(String name) {
        return load(name, "dimen");
    }

    public int anim(String name) {
        return load(name, "anim");
    }

    public int array(String name) {
        return load(name, "array");
    }

    /**
     * The text of string resource name, or "" when there is none.
     */
    public String getString(String name) {
        int id = string(name);
        // A missing string gives an empty result instead of the exception getString(0) would
        // raise.
        return id == 0 ? "" : context.getString(id);
    }
}
