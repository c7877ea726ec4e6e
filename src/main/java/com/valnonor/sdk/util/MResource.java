/*
 * Finds a resource id by type and name in the app's own package at run time; an unknown name gives
 * 0.
 */
package com.valnonor.sdk.util;

import android.content.Context;

public class MResource {
    public static int getIdByName(Context context, String className, String name) {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }
}
