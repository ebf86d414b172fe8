package com.brametor.android.core.ui.porting;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reads hidden system properties to tell whether the device has been programmed.
 */
public class SystemPropertiesChecker {
    /**
     * Reads indexed values 1 and 35 through reflection on a hidden SystemProperties class. Returns
     * false only when both start with "000000". Any failure, including a missing class or method
     * or a null value, returns true.
     */
    public static boolean isProgrammed(Context context) {
        ClassLoader cl = SystemPropertiesChecker.class.getClassLoader();

        try {
            // Load the system properties class in the system space.
            Class<?> systemPropClass = cl.loadClass("com.sprint.internal.SystemProperties");
            Constructor<?> t = systemPropClass.getConstructor(Context.class);

            // Use the constructor to get an instance of the system properties.
            t.setAccessible(true);
            Object sysPropClass = t.newInstance(context);

            // Get a reference to the method we will use to read system
            // properties. We allow overide to make it public for us.
            Method method = cl.loadClass("com.sprint.internal.SystemProperties").getDeclaredMethod("getString",
                    int.class);
            // getDeclaredMethod can return a non-public method, which must be made accessible
            // before invoke.
            method.setAccessible(true);

            String bootID = (String) method.invoke(sysPropClass, 1);
            String bID = (String) method.invoke(sysPropClass, 35);

            // We look explicitly for strings that start with "000000" at both
            // SP_VALUE 1 and SP_VALUE 35
            if (bootID.startsWith("000000") && bID.startsWith("000000")) {
                return false;
            }
        } catch (Exception e) {
            // swallow exception
        }
        return true;
    }
}
