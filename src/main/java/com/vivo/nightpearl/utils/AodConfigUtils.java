/*
 * Gives access to the online style files of a display. getOnlineAODManifest finds manifest.xml
 * through FileUtils.getResPath and runs a SAX parse into a ManifestHandler. getOnlineAODPattern
 * and getOnlineStyleInfo each call it afresh and read the pattern attribute or the colour values
 * from it. loadCustomConfig reads config.json whole and hands it to GsonTool. The remaining static
 * methods shape pattern-4 views: margins, visibility, and widths derived from the screen width.
 */
package com.vivo.nightpearl.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.Bean.ConfigBean;
import com.vivo.nightpearl.GsonTool;

import org.xml.sax.SAXException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * The downloaded online style of a display: its manifest.xml (pattern and colours), its
 * config.json (pattern 4 layout) and the layout helpers the pattern-4 view uses.
 */
public class AodConfigUtils {
    private static final String TAG = "AodConfigUtils";

    /** Share of the screen width the pattern-4 parts may take. */
    private static final float CUSTOM_AREA_HEIGHT_RATIO = 1.0f;
    /**
     * Widths as a share of the screen width; on a 1080-pixel screen the date-with-week and time
     * parts get 810 and the battery gets 540.
     */
    private static final float DATE_WITH_WEEK_WIDTH_RATIO = 0.75f;
    private static final float TIME_ALL_WIDTH_RATIO = 0.75f;
    private static final float BATTERY_WIDTH_RATIO = 0.5f;

    /**
     * Parses the manifest.xml of the online style on a display (0 main, else the small screen);
     * null when there is none or it can't be read.
     */
    public static ManifestHandler getOnlineAODManifest(int displayId) {
        // The path is built whether or not the file exists; the check below turns a missing
        // manifest into null without throwing.
        String path = FileUtils.getResPath(AODApplication.getAppContext(), 3, 0, displayId);
        if (!new File(path).exists()) {
            LogUtil.info(TAG, "getOnlineAODManifest: no manifest " + path);
            return null;
        }
        InputStream inputStream = null;
        try {
            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            // The manifest comes from a downloaded package; do not resolve external entities.
            try {
                // A parser that lacks one of these features throws SAXException, which is logged,
                // and the parse still goes ahead.
                parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                LogUtil.logThrowable(TAG, e);
            }
            ManifestHandler handler = new ManifestHandler();
            // Opened only once the handler is ready, so a failure before this point leaves
            // inputStream null and the finally block skips close.
            inputStream = new FileInputStream(path);
            parser.parse(inputStream, handler);
            return handler;
        } catch (Exception e) {
            LogUtil.error(TAG, "getOnlineAODManifest: " + e);
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil.logThrowable(TAG, e);
                }
            }
        }
    }

    /** The manifest's "pattern" (1..4), -1 when there is no readable manifest or pattern. */
    public static int getOnlineAODPattern(int displayId) {
        // Parses the manifest again on every call; nothing is cached between calls.
        ManifestHandler handler = getOnlineAODManifest(displayId);
        if (handler == null) {
            return -1;
        }
        Map<String, String> attributes = handler.getAttributeMap();
        if (attributes == null || attributes.get("pattern") == null) {
            return -1;
        }
        try {
            // Trims first, so " 4 " yields 4, while text such as "four" ends in the catch and
            // yields -1.
            return Integer.parseInt(attributes.get("pattern").trim());
        } catch (NumberFormatException e) {
            LogUtil.error(TAG, "getOnlineAODPattern: " + e);
            return -1;
        }
    }

    /** The colours of the online style on a display, null when it has no manifest. */
    public static OnlineStyleInfo getOnlineStyleInfo(int displayId) {
        ManifestHandler handler = getOnlineAODManifest(displayId);
        if (handler == null) {
            return null;
        }
        // Non-null whenever the manifest parsed, whatever colour values it holds.
        return new OnlineStyleInfo(handler.getColorValues());
    }

    /** Reads the config.json of the online style on a display; null when missing or invalid. */
    public static ConfigBean loadCustomConfig(Context context, int displayId) {
        String path = FileUtils.getResPath(context, 4, 0, displayId);
        File file = new File(path);
        if (!file.exists()) {
            LogUtil.info(TAG, "loadCustomConfig: no config " + path);
            return null;
        }
        try {
            // The whole file is read as UTF-8 in one go, and only read errors are caught here.
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return GsonTool.fromJson(json, ConfigBean.class);
        } catch (IOException e) {
            LogUtil.error(TAG, "loadCustomConfig: " + e);
            return null;
        }
    }

    /** Clock widgets (the cities of the multiple clock) come with the multiple clock frame. */
    public static boolean isWidgetEnabled() {
        return DeviceUtils.getInstance().isSupportMultipleClockFrameSolution();
    }

    /** Sets the margins (pixels) of a view inside a margin-aware parent. */
    public static void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Margin-aware params are changed in place and set again so the view is laid out anew.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, bottom);
            view.setLayoutParams(params);
        } else {
            // Other params are copied into MarginLayoutParams, keeping their width and height; a
            // view with no params gets wrap_content in both directions.
            ViewGroup.MarginLayoutParams marginParams = params == null
                    ? new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new ViewGroup.MarginLayoutParams(params);
            marginParams.setMargins(left, top, right, bottom);
            view.setLayoutParams(marginParams);
        }
    }

    /** Shows (true) or hides (false, GONE) a view. */
    public static void setViewVisible(View view, Boolean visible) {
        if (view == null) {
            return;
        }
        // A null Boolean counts as false, so the view is hidden.
        view.setVisibility(Boolean.TRUE.equals(visible) ? View.VISIBLE : View.GONE);
    }

    public static int getCustomAreaMaxHeight(int screenWidth) {
        // With a ratio of 1.0 this equals the screen width.
        return (int) (screenWidth * CUSTOM_AREA_HEIGHT_RATIO);
    }

    public static int getDateWithWeekLayoutWidth(int screenWidth) {
        // The int cast truncates: 1081 pixels at 0.75 gives 810.75, which is returned as 810.
        return (int) (screenWidth * DATE_WITH_WEEK_WIDTH_RATIO);
    }

    public static int getTimeAllLayoutWidth(int screenWidth) {
        return (int) (screenWidth * TIME_ALL_WIDTH_RATIO);
    }

    public static int getBatteryLayoutWidth(int screenWidth) {
        return (int) (screenWidth * BATTERY_WIDTH_RATIO);
    }
}
