/*
 * Wraps Java reflection to reach hidden or optional platform APIs: loading classes, reading and
 * writing fields, calling methods and constructors by name, and specific framework calls for
 * keyguard dismissal, active notifications, user handles, app switches, system properties and
 * lock-screen state. Most helpers catch exceptions, log them and return null or false, so callers
 * must check the result. getFieldValue, setFieldValue, invokeStaticMethod and newInstance2 let
 * exceptions reach the caller, and invokeDeclaredMethod throws when the method is missing. Where
 * parameter types are not given, they are derived from the arguments' runtime classes, so a method
 * declared with a supertype or interface parameter is not found that way.
 */
package com.vivo.nightpearl.utils;

import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ParceledListSlice;
import android.os.IBinder;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;
import android.util.AndroidRuntimeException;
import android.widget.SeekBar;

import com.android.internal.policy.KeyguardDismissCallback;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    /**
     * 加载类
     */
    public static Class loadClass(String className) {
        // A missing class is logged and gives null; errors thrown while initializing the class are
        // not caught here.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e1) {
            LogUtil.error(TAG, className + " is not found!");
        }
        return null;
    }

    /** A class nested in outerClassName (e.g. "Sensors" of SensorPrivacyManager), or null. */
    public static Class getNestedClass(String outerClassName, String nestedName) {
        // Class.forName expects the binary name Outer$Nested for a nested class; a missing class
        // gives null through loadClass.
        return loadClass(outerClassName + "$" + nestedName);
    }

    /** The value of a static field (of any visibility) of a class, or null if there is none. */
    public static Object getStaticFieldValue(String className, String fieldName) {
        // getDeclaredField searches only the named class itself, not its superclasses;
        // setAccessible lets private fields be read, and get(null) works only for static fields,
        // so an instance field throws, is logged and gives null.
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(null);
        } catch (Exception e) {
            LogUtil.error(TAG, "getStaticFieldValue " + className + "." + fieldName + ": " + e);
            return null;
        }
    }

    /**
     * 获取某字段值
     * @param object 目标对象
     * @param fieldName 字段名
     * @return 获取某字段值
     */
    public static Object getFieldValue(Object object, String fieldName) throws Exception {
        // getField finds only public fields, including inherited ones, and throws
        // NoSuchFieldException when the field is absent, which reaches the caller.
        Field field = object.getClass().getField(fieldName);
        if (field != null) {
            return field.get(object);
        }
        return null;
    }

    /**
     * 设置字段
     * @param object 目标对象
     * @param fieldName 字段名
     * @param value 要设置的值
     */
    public static void setFieldValue(Object object, String fieldName, Object value)
            throws Exception {
        // Same public-only lookup as getFieldValue; a missing field throws to the caller.
        Field field = object.getClass().getField(fieldName);
        if (field != null) {
            field.setAccessible(true);
            field.set(object, value);
        }
    }

    /**
     * 获取类的公有字段
     * @param theClass 类
     * @param fieldName 字段名
     * @return 不存在的话返回null
     */
    public static Field getField2(Class<?> theClass, String fieldName) {
        try {
            // Public fields only, inherited ones included; a missing field is logged and gives
            // null.
            return theClass.getField(fieldName);
        } catch (NoSuchFieldException e) {
            LogUtil.logThrowable(TAG, e);
            return null;
        }
    }

    /**
     * 反射调用对应类的对应方法
     */
    public static Object invokeMethod(Object object, String methodName, Object... args) {
        // Boxed Integer, Float, Double and Boolean arguments are matched as int, float, double and
        // boolean, so Integer.valueOf(3) finds m(int); other types use the exact runtime class.
        // getDeclaredMethod searches only the object's own class. A null argument, a missing
        // method or an exception thrown by the target is logged and gives null, the same result as
        // a method that returns null.
        try {
            Class theClass = object.getClass();
            Class[] types = new Class[args.length];
            int i = 0;
            for (Object arg : args) {
                if (arg.getClass() == Integer.class) {
                    types[i] = int.class;
                } else if (arg.getClass() == Float.class) {
                    types[i] = float.class;
                } else if (arg.getClass() == Double.class) {
                    types[i] = double.class;
                } else if (arg.getClass() == Boolean.class) {
                    types[i] = boolean.class;
                } else {
                    types[i] = arg.getClass();
                }
                i++;
            }
            Method method = theClass.getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            return method.invoke(object, args);
        } catch (Exception e) {
            LogUtil.error(TAG, "invokeMethod: e=" + e);
        }
        return null;
    }

    /**
     * Unlike invokeMethod, argument types stay boxed, so a static method taking int is not found
     * for an Integer argument; getMethod searches public methods, inherited ones included, and
     * exceptions reach the caller.
     */
    public static Object invokeStaticMethod(String clazz, String methodName, Object... args)
            throws Exception {
        Class<?> theClass = Class.forName(clazz);
        Class[] types = new Class[args.length];
        int i = 0;
        for (Object arg : args) {
            types[i] = arg.getClass();
            i++;
        }
        Method method = theClass.getMethod(methodName, types);
        method.setAccessible(true);
        return method.invoke(null, args);
    }

    /**
     *  反射添加某新对象
     */
    public static Object newInstance2(String clazz, Object[] initargs, Class<?>[] parameterTypes)
            throws NoSuchMethodException, SecurityException, ClassNotFoundException,
            InstantiationException, IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {

        // Null initargs uses the no-argument constructor; otherwise explicit parameterTypes choose
        // the public constructor, and without them the types come from the arguments' runtime
        // classes, which is why isLockScreenDisabled passes Context.class rather than relying on
        // the context's subclass.
        Class<?> cls = Class.forName(clazz);
        if (initargs == null) {
            return cls.newInstance();
        }
        Constructor cons = null;
        Class[] types = null;
        if (parameterTypes == null) {
            types = new Class[initargs.length];
            int i = 0;
            for (Object arg : initargs) {
                types[i] = arg.getClass();
                i++;
            }
            cons = cls.getConstructor(types);
        } else {
            cons = cls.getConstructor(parameterTypes);
        }
        return cons.newInstance(initargs);
    }

    /**
     * Walks from the runtime class up through its superclasses, returning the first declared
     * method of any visibility with the given signature; each miss is logged, Object and
     * interfaces are not searched, and no match gives null.
     */
    public static Method findDeclaredMethod(Object object, String methodName,
            Class<?>... parameterTypes) {
        Class theClass = object.getClass();
        while (theClass != Object.class) {
            try {
                return theClass.getDeclaredMethod(methodName, parameterTypes);
            } catch (Exception e) {
                LogUtil.error(TAG, "e=" + e.toString());
                theClass = theClass.getSuperclass();
            }
        }
        return null;
    }

    /**
     * A missing method throws AndroidRuntimeException, but failures inside invoke are logged and
     * give null, so callers cannot tell them apart from a method that returned null.
     */
    public static Object invokeDeclaredMethod(Object object, String methodName,
            Class<?>[] parameterTypes, Object[] actualArgs) throws Exception {
        final Method method = findDeclaredMethod(object, methodName, parameterTypes);
        if (method == null) {
            throw new AndroidRuntimeException("method: " + methodName + " is not exist!");
        }
        method.setAccessible(true);
        try {
            return method.invoke(object, actualArgs);
        } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            LogUtil.info(TAG, e.toString());
        }
        return null;
    }

    /**
     * Calls SystemProperties.get(key, "unknown"), so an unset property yields "unknown";
     * defautValue is returned only when the reflective call itself fails.
     */
    public static String getSystemProperty(String key, String defautValue) {
        String value = defautValue;
        try {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class, String.class);
                Object o =
                        get.invoke(c, key,
                                "unknown"); //反射调用android.os.SystemProperties的get函数
                value = (String) o;
            } catch (Exception e) {
                LogUtil.error(TAG, "Ref exception: " + e.toString());
            }
        } finally {
            LogUtil.debug(TAG, "value= " + value);
            return value;
        }
    }

    /**
     *  反射弹出锁屏
     */
    public static void dismissKeyguard(KeyguardDismissCallback callback, CharSequence message) {
        // Gets the window manager service from WindowManagerGlobal and calls its dismissKeyguard
        // with the callback and message; a null service skips the call, and any failure is logged.
        try {
            Class clazz1 = Class.forName("android.view.WindowManagerGlobal");
            Method method1 = clazz1.getMethod("getWindowManagerService");
            Object windowManager = method1.invoke(clazz1);

            if (windowManager != null) {
                Class clazz2 = Class.forName("android.view.IWindowManager");
                Class clazz3 =
                        Class.forName("com.android.internal.policy.IKeyguardDismissCallback");
                Method method2 = clazz2.getMethod("dismissKeyguard", clazz3, CharSequence.class);
                method2.invoke(windowManager, callback, message);
            }
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
    }

    /**
     *  反射获取活跃通知列表
     */
    public static List<StatusBarNotification> getAppActiveNotifications(String pkg, int uId) {
        // Gets the notification service from NotificationManager.getService, calls
        // getAppActiveNotifications(pkg, uId), and unwraps the ParceledListSlice; a null service
        // or any failure gives null.
        try {
            Class clazz1 = Class.forName("android.app.NotificationManager");
            Method method1 = clazz1.getMethod("getService");
            Object noMagr = method1.invoke(clazz1);
            if (noMagr != null) {
                Class clazz2 = Class.forName("android.app.INotificationManager");
                Method method2 =
                        clazz2.getMethod("getAppActiveNotifications", String.class, int.class);
                ParceledListSlice slice = (ParceledListSlice) method2.invoke(noMagr, pkg, uId);
                return slice.getList();
            }
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
        return null;
    }


    /**
     * Calls UserHandle's public int constructor by reflection; failure is logged and gives null.
     */
    public static UserHandle createUserHandle(int userId) {
        try {
            Class clazz = UserHandle.class;
            Constructor constructor = clazz.getConstructor(new Class[]{int.class});
            return (UserHandle) constructor.newInstance(userId);
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
        return null;
    }

    /**
     * Calls setVigourStyle(true) only when the SeekBar's runtime class has such a public method;
     * otherwise the failure is logged and the bar is left unchanged.
     */
    public static void enableVigourStyle(SeekBar seekBar) {
        if (seekBar == null) {
            return;
        }
        try {
            Class clazz = seekBar.getClass();
            Method method = clazz.getMethod("setVigourStyle", boolean.class);
            method.invoke(seekBar, true);
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
    }

    /**
     *  反射恢复app切换
     *
     */
    public static void resumeAppSwitches() {
        // Gets the "activity" service binder from ServiceManager, wraps it with
        // IActivityManager.Stub.asInterface, then calls resumeAppSwitches on the result; any
        // failure is logged.
        try {
            Class serviceManagerClazz = Class.forName("android.os.ServiceManager");
            Method getServiceMethod =
                    serviceManagerClazz.getMethod("getService", String.class);
            Object activityServiceBinder =
                    getServiceMethod.invoke(serviceManagerClazz, new String(Context.ACTIVITY_SERVICE));

            Class iActivityManagerStub = Class.forName("android.app.IActivityManager$Stub");
            //一参
            Method asInterfaceMethod =
                    iActivityManagerStub.getMethod("asInterface", IBinder.class);
            Object iActivityManagerCls =
                    asInterfaceMethod.invoke(iActivityManagerStub, activityServiceBinder);

            Class iActivityManager = Class.forName("android.app.IActivityManager");
            Method switchMethod = iActivityManager.getMethod("resumeAppSwitches");
            switchMethod.invoke(iActivityManagerCls);
        } catch (Exception e) {
            LogUtil.error(TAG, "invoke resumeAppSwitches failed, " + e.toString());
        }
    }

    /**
     * 反射判断锁屏是否被禁用
     */
    public static boolean isLockScreenDisabled(Context context, int userId) {
        // Builds LockPatternUtils(Context) and calls isLockScreenDisabled(int) through
        // invokeMethod, which maps the Integer argument to int; if that returns null, unboxing
        // throws, the error is logged and the result stays false.
        boolean isLockDisabled = false;
        try {
            Object lockPatternUtils = newInstance2("com.android.internal.widget.LockPatternUtils",
                    new Object[] { context }, new Class[] { Context.class });
            isLockDisabled = (Boolean) invokeMethod(lockPatternUtils, "isLockScreenDisabled",
                    new Object[] { Integer.valueOf(userId) });
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        } finally {
            LogUtil.info(TAG, "isLockScreenDisabled  " + isLockDisabled);
            return isLockDisabled;
        }
    }

    /**
     * 反射获取 PendingIntent 的 Intent; null when it can't be read.
     */
    public static Intent getIntent(PendingIntent pendingIntent) {
        // The Intent comes from PendingIntent's getIntent through invokeMethod, which gives null
        // when the call fails.
        if (pendingIntent == null) {
            return null;
        }
        return (Intent) invokeMethod(pendingIntent, "getIntent");
    }

    /**
     * Whether the user's keyguard is out of the way: the device is not locked for userId (read
     * through the hidden KeyguardManager.isDeviceLocked(int)), or, when that can't be read, the
     * keyguard is not showing.
     */
    public static boolean isKeyguardUnlocked(Context context, int userId) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // With no KeyguardManager available, the keyguard is treated as not unlocked.
        if (keyguardManager == null) {
            return false;
        }
        Object locked = invokeMethod(keyguardManager, "isDeviceLocked", Integer.valueOf(userId));
        if (locked instanceof Boolean) {
            return !((Boolean) locked);
        }
        return !keyguardManager.isKeyguardLocked();
    }

}
