/*
 * Stand-in for the vendor's self-upgrade SDK: callback the SDK uses when a forced upgrade is
 * refused and the app has to close. The stand-in never forces an upgrade, so it has no call to
 * make on it.
 */
package com.vivo.upgradelibrary.common.interfaces;

public interface OnExitApplicationCallback {
}
