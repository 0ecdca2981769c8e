/*
 * Interface for binder-backed services; the nested NullBinder implementation returns null from
 * asBinder.
 */
package com.vivo.assistant.vcorentsdk.binder;

import android.os.IBinder;
import android.os.IInterface;

public interface ServiceBinder extends IInterface {

    class NullBinder implements ServiceBinder {
        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
