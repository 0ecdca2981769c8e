/*
 * Static tables for the desk calendar styles, filled once when the class loads. Two checks on a
 * style's package name go with them: whether its id is an online one, and whether its package
 * folder exists.
 */
package utils;

import com.vivo.nightpearl.utils.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The desk calendar styles: their ids in list order, which of them come as an online resource
 * package (moon, weather, starry sky and lively clock play frame animations from a downloaded
 * package "desk_calendar_<id>"), and the setting rows each style's preview offers.
 *
 * Setting row types (DeskCalendarStyleSettingsAdapter): 1 colour list, 7 font list, 13 the
 * style's hint text, 14 delete the downloaded package.
 */
public class StyleConstants {
    /** 2 flip, 1 digital, 3 album, 4 moon, 6 dial, 7 weather, 8 slide digital, 9 digital dial,
     * 10 starry sky, 11 lively clock (the ids ScreenOffDeskCalendarView shows). */
    public static final List<Integer> deskCalendarStyleIds =
            Collections.unmodifiableList(Arrays.asList(2, 1, 3, 4, 6, 7, 8, 9, 10, 11));

    /**
     * Private, and consulted only through isOnlineStyle, which first strips the "desk_calendar_"
     * prefix to get the id.
     */
    private static final List<Integer> ONLINE_DESK_CALENDAR_STYLE_IDS = Arrays.asList(4, 7, 10, 11);
    private static final String DESK_CALENDAR_PREFIX = "desk_calendar_";

    /** The large clock styles (714 to 719) whose download preview is lifted above the buttons. */
    public static final List<Integer> PREVIEW_OFFSET_STYLE_IDS =
            Collections.unmodifiableList(Arrays.asList(714, 715, 716, 717, 718, 719));

    /** Setting rows of a style's preview; styles missing here have none. */
    public static final Map<Integer, List<Integer>> styleSettings = new HashMap<>();

    static {
        // Every online style (4, 7, 10, 11) has row 14 to delete its package; styles 8 and 9 do
        // not. Style 11 gets rows 7, 13 and 14. The lists can't be changed, but the map itself is
        // a plain HashMap.
        styleSettings.put(4, Collections.unmodifiableList(Arrays.asList(13, 14)));
        styleSettings.put(7, Collections.unmodifiableList(Arrays.asList(13, 14)));
        styleSettings.put(8, Collections.unmodifiableList(Arrays.asList(13)));
        styleSettings.put(9, Collections.unmodifiableList(Arrays.asList(1, 13)));
        styleSettings.put(10, Collections.unmodifiableList(Arrays.asList(13, 14)));
        styleSettings.put(11, Collections.unmodifiableList(Arrays.asList(7, 13, 14)));
    }

    /** Whether the style named "desk_calendar_<id>" comes as an online resource package. */
    public static boolean isOnlineStyle(String styleName) {
        if (styleName == null || !styleName.startsWith(DESK_CALENDAR_PREFIX)) {
            return false;
        }
        try {
            // Everything after the prefix must parse as an int. "desk_calendar_7" gives 7 and
            // true, and "desk_calendar_8" gives false. "desk_calendar_" and "desk_calendar_x"
            // throw and give false.
            int styleId = Integer.parseInt(styleName.substring(DESK_CALENDAR_PREFIX.length()));
            return ONLINE_DESK_CALENDAR_STYLE_IDS.contains(styleId);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Whether the resource package of a style (e.g. "desk_calendar_7") is on the device. */
    public static boolean hasStyleResource(String styleName) {
        // Checks only that an entry with that name exists in the AOD folder, whether file or
        // directory. Its contents are not checked.
        return new File(FileUtils.getAodPath(), styleName).exists();
    }
}
