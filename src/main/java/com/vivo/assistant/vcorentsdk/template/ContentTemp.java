package com.vivo.assistant.vcorentsdk.template;

import android.os.Parcelable;

/**
 * Content of a VCoreNtVTO message. The concrete templates (ContentTemp01, ContentTemp02) are
 * written into the Parcel with their class name, so each carries its own CREATOR.
 */
public interface ContentTemp extends Parcelable {
}
