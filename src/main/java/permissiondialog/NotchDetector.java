/*
 * Static probes that report whether the screen has a cutout, each using a different vendor hook.
 * Some hooks are reached by reflection on classes loaded by name, and one is a system feature
 * flag. Each reflective probe catches its exceptions and falls back to false. isTabletDevice reads
 * the build characteristics property in the same reflective way.
 */
package permissiondialog;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotchDetector {
    /**
     * 华为检测刘海屏
     * @param context
     * @return result为true时为刘海屏,反之为非刘海屏
     */
    public static boolean hasNotchInHuawei(Context context) {
        boolean result = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The hook is invoked as a static method, with the class passed as the receiver. A
            // missing class or method lands in the catch and leaves the result false.
            result = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * OPPO检测刘海屏
     */
    public static boolean hasNotchInOppo(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 小米检测刘海屏
     */
    public static boolean hasNotchInXiaomi() {
        boolean result = false;
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("getInt", String.class, int.class);
            // It reads the integer system property with default 0, so the method reports true only
            // when the property is exactly 1.
            result = (int) get.invoke(systemProperties, "ro.miui.notch", 0) == 1;
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (IllegalAccessException e) {
            Log.e("test", "hasNotchInScreen IllegalAccessException");
        } catch (InvocationTargetException e) {
            Log.e("test", "hasNotchInScreen InvocationTargetException");
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * 通过FtFeature检测刘海屏
     * @param context
     * @return result为true时为刘海屏,反之为非刘海屏
     */
    public static boolean hasNotchInFtFeature(Context context) {
        boolean result = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> FtFeature = cl.loadClass("android.util.FtFeature");
            Method[] methods = FtFeature.getDeclaredMethods();
            if (methods != null) {
                // It scans the declared methods for the first one whose name matches
                // "isFeatureSupport" ignoring case, calls it once with the constant, and stops.
                for (int i = 0; i < methods.length; i++) {
                    Method method = methods[i];
                    if (method.getName().equalsIgnoreCase("isFeatureSupport")) {
                        result = (boolean) method.invoke(FtFeature, 0x00000020);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This prints on every call, whatever the result.
        System.out.println("hasNotch");
        return result;
    }

    /**
     * 判断是否为平板设备
     */
    public static boolean isTabletDevice() {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            String result = String.valueOf(get.invoke(systemProperties, "ro.build.characteristics"));
            // It matches any characteristics string containing "tablet", for example
            // "tablet,nosdcard".
            return result.contains("tablet");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
