/*
 * A read-only tree of strings that mirrors the JSON: top-level switches and one nested bean per
 * part. Nothing is parsed or checked here: numbers, flags and alignments stay text, and any key
 * the file leaves out reads back as null, so readers must convert each value and handle null
 * themselves. There are no setters; only reflective filling such as Gson's sets the fields. The
 * nested types are static, so they can be created without a ConfigBean.
 */
package com.vivo.nightpearl.Bean;

import java.util.List;

/**
 * The config.json of an online (pattern 4) style: which parts the style shows and where. Gson
 * fills it; every value is kept as the string the file gives ("true", "120", "left" ...), and
 * positions are pixels of the width folder the file comes from.
 */
public class ConfigBean {
    private String clockStyle;
    private String timeStyle;
    /**
     * Text of a number such as "120", not parsed here.
     */
    private String maxHeight;
    /**
     * The has… flags are text such as "true"; a missing flag is null, not false.
     */
    private String hasBackgroundWall;
    private String hasTime;
    private String hasDivider;
    private String hasBattery;
    private String hasChartlet;
    /**
     * Each part bean may be null when the file has no such object, whatever its has… flag says;
     * nothing here ties the two together.
     */
    private BackgroundWallBean backgroundWall;
    private DigitClockBean digitClock;
    private AnalogClockBean analogClock;
    private ElementBean divider;
    private TimeBean time;
    private ElementBean battery;
    private ChartletBean chartlet;

    public String getClockStyle() {
        return clockStyle;
    }

    public String getTimeStyle() {
        return timeStyle;
    }

    public String getMaxHeight() {
        return maxHeight;
    }

    public String getHasBackgroundWall() {
        return hasBackgroundWall;
    }

    public String getHasTime() {
        return hasTime;
    }

    public String getHasDivider() {
        return hasDivider;
    }

    public String getHasBattery() {
        return hasBattery;
    }

    public String getHasChartlet() {
        return hasChartlet;
    }

    public BackgroundWallBean getBackgroundWall() {
        return backgroundWall;
    }

    public DigitClockBean getDigitClock() {
        return digitClock;
    }

    public AnalogClockBean getAnalogClock() {
        return analogClock;
    }

    public ElementBean getDivider() {
        return divider;
    }

    public TimeBean getTime() {
        return time;
    }

    public ElementBean getBattery() {
        return battery;
    }

    public ChartletBean getChartlet() {
        return chartlet;
    }

    /** One placed part: position, visibility and, for texts, size and alignment. */
    public static class ElementBean {
        /**
         * Pixel offsets kept as text and unscaled; null when the file leaves them out.
         */
        private String left;
        private String top;
        private String visible;
        private String textSize;
        private String gravity;

        public String getLeft() {
            return left;
        }

        public String getTop() {
            return top;
        }

        public String getVisible() {
            return visible;
        }

        public String getTextSize() {
            return textSize;
        }

        public String getGravity() {
            return gravity;
        }
    }

    /** The wall behind the clock: one image, a gif, or frames played with their durations. */
    public static class BackgroundWallBean {
        /**
         * Text flag telling a still wall from an animated one; its values are not checked here.
         */
        private String dynamic;
        /**
         * Image file names in the order the file gives them; null, not empty, when there are none.
         */
        private List<String> image;
        /**
         * A single file name, kept apart from the image list.
         */
        private String lastImage;
        private String duration;
        private String left;
        private String top;

        public String getDynamic() {
            return dynamic;
        }

        public List<String> getImage() {
            return image;
        }

        public String getLastImage() {
            return lastImage;
        }

        /** Frame durations in milliseconds, separated by commas; see DurationParser. */
        public String getDuration() {
            return duration;
        }

        public String getLeft() {
            return left;
        }

        public String getTop() {
            return top;
        }
    }

    /**
     * Four digit places and a separator, each with its own position; any of them may be null.
     */
    public static class DigitClockBean {
        private ElementBean hour0;
        private ElementBean hour1;
        private ElementBean minute0;
        private ElementBean minute1;
        private ElementBean split;

        public ElementBean getHour0() {
            return hour0;
        }

        public ElementBean getHour1() {
            return hour1;
        }

        public ElementBean getMinute0() {
            return minute0;
        }

        public ElementBean getMinute1() {
            return minute1;
        }

        public ElementBean getSplit() {
            return split;
        }
    }

    /**
     * The clock's own left and top are text, while background, hour, minute and foreground each
     * carry their own ElementBean.
     */
    public static class AnalogClockBean {
        private String left;
        private String top;
        private ElementBean background;
        private ElementBean hour;
        private ElementBean minute;
        private ElementBean foreground;

        public String getLeft() {
            return left;
        }

        public String getTop() {
            return top;
        }

        public ElementBean getBackground() {
            return background;
        }

        public ElementBean getHour() {
            return hour;
        }

        public ElementBean getMinute() {
            return minute;
        }

        public ElementBean getForeground() {
            return foreground;
        }
    }

    /** Date and time texts: single (date, week, amPm), multiple (dateWeek, amPm) or all. */
    public static class TimeBean {
        /**
         * Any of the five may be null; nothing here ties them to timeStyle.
         */
        private ElementBean date;
        private ElementBean week;
        private ElementBean amPm;
        private ElementBean dateWeek;
        private ElementBean all;

        public ElementBean getDate() {
            return date;
        }

        public ElementBean getWeek() {
            return week;
        }

        public ElementBean getAmPm() {
            return amPm;
        }

        public ElementBean getDateWeek() {
            return dateWeek;
        }

        public ElementBean getAll() {
            return all;
        }
    }

    public static class ChartletBean {
        /**
         * Null, not empty, when the file has no item array; the entries keep file order.
         */
        private List<ItemBean> item;

        public List<ItemBean> getItem() {
            return item;
        }

        /** One sticker: an image file of the style and its position. */
        public static class ItemBean {
            /**
             * src is a file name of the style, and left and top are text like those in
             * ElementBean.
             */
            private String src;
            private String left;
            private String top;

            public String getSrc() {
                return src;
            }

            public String getLeft() {
                return left;
            }

            public String getTop() {
                return top;
            }
        }
    }
}
