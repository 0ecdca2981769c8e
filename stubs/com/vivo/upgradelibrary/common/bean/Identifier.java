/*
 * Stand-in for the vendor's self-upgrade SDK: the device identifiers the app hands to the SDK for
 * its update queries.
 */
package com.vivo.upgradelibrary.common.bean;

public interface Identifier {
    String getOaid();

    String getAaid();

    String getVaid();

    String getGuid();
}
