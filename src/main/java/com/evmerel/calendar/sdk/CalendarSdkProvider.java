/*
 * Lazily creates one shared CalendarSdk, built from the first Context passed in, using
 * double-checked locking on a volatile field; later calls return that instance and ignore their
 * context.
 */
package com.evmerel.calendar.sdk;

import android.content.Context;

import com.evmerel.calendar.sdk.impl.CalendarSdkImpl;

public class CalendarSdkProvider {

    private static volatile CalendarSdk instance;

    public static CalendarSdk getInstance(Context context) {
        if (instance == null) {
            synchronized (CalendarSdkProvider.class) {
                if (instance == null) {
                    instance = new CalendarSdkImpl(context);
                }
            }
        }
        return instance;
    }

}
