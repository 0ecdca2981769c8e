/*
 * Stand-in for the vendor ROM's com.vivo.content.VivoContext (names of the ROM's own system
 * services), which is not in the public Android SDK.
 */
package com.vivo.content;

public class VivoContext {
    /** Service name of the ROM's night pearl (AOD) manager. */
    public static final String NIGHT_PEARL_MANAGER = "nightpearl";
}
