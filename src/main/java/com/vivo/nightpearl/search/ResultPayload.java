/*
 * Carries an intent plus string, intent and integer maps keyed by name across a Parcel.
 * writeToParcel writes the intent first and then the three maps in a fixed order. CREATOR rebuilds
 * an instance through the private constructor, which must read them back in that same order.
 */
package com.vivo.nightpearl.search;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class ResultPayload implements Parcelable {
    /**
     * The maps start empty, so an instance read from a parcel that has no map data still has
     * non-null maps.
     */
    protected HashMap<String, String> stringValues = new HashMap<String, String>();
    protected HashMap<String, Intent> intentValues = new HashMap<String, Intent>();
    protected HashMap<String, Integer> intValues = new HashMap<String, Integer>();

    protected final Intent intent;

    private ResultPayload(Parcel in) {
        // Reading starts at the parcel's current position, in writeToParcel order: the
        // intent, then the string, intent and int maps.
        this.intent = in.readParcelable(ResultPayload.class.getClassLoader());
        // The maps are read only when bytes remain after the intent; a parcel holding just the
        // intent keeps the three empty maps from the field initialisers.
        if (in.dataPosition() < in.dataSize()) {
            this.stringValues = in.readHashMap(HashMap.class.getClassLoader());
            this.intentValues = in.readHashMap(HashMap.class.getClassLoader());
            this.intValues = in.readHashMap(HashMap.class.getClassLoader());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(intent, flags);
        dest.writeMap(stringValues);
        dest.writeMap(intentValues);
        dest.writeMap(intValues);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ResultPayload> CREATOR  = new Parcelable.Creator<ResultPayload>() {

        @Override
        public ResultPayload createFromParcel(Parcel source) {
            return parse(source);
        }

        @Override
        public ResultPayload[] newArray(int size) {
            return createArray(size);
        }

        // The private constructor is reached only through this parse path, which createFromParcel
        // uses.
        public ResultPayload parse(Parcel in) {
            return new ResultPayload(in);
        }

        public ResultPayload[] createArray(int size) {
            return new ResultPayload[size];
        }
    };
}
