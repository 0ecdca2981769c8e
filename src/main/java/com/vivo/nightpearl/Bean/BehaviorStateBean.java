/*
 * Holds the configuration of one behavior-driven display as a tree of nested holders: a common
 * section plus AOD, lock screen, deformer, theme and sky light sections. Every section except
 * skyLight is created eagerly. Callers change values in place through public fields, and nothing
 * validates or recomputes related values. copyConstruct lets a subclass take over another
 * instance's sections by reference instead of building its own.
 */
package com.vivo.nightpearl.Bean;

import java.util.ArrayList;
import java.util.List;

public class BehaviorStateBean {

    public boolean onlyCommon = true;
    public Common common = new Common();
    public LockScreen lockScreen = new LockScreen();
    public Deformer deformer = new Deformer();
    public Aod aod = new Aod();
    public Theme theme = new Theme();
    /**
     * Unlike the other sections, this one starts null, so readers must check it before use;
     * copyConstruct also carries a null across from its source.
     */
    public SkyLight skyLight = null;

    public String resPkgName;

    public static class Aod {
        public boolean support = false; //支持AOD
        public boolean enable = false;
        public int styleId = -1;
        public Images images = new Images();
        public List<Image> dressImages = new ArrayList<>();
        public Images style = new Images();
        public List<Image> dressStyles = new ArrayList<>();
        public String title = "";
        public String description = "";
        public int type = 0;

        @Override
        public String toString() {
            return "Aod{" +
                    "support=" + support +
                    ", enable=" + enable +
                    ", styleId=" + styleId +
                    ", images=" + images +
                    ", dressImages=" + dressImages +
                    ", style=" + style +
                    ", dressStyles=" + dressStyles +
                    ", title='" + title + '\'' +
                    ", description='" + description + '\'' +
                    ", type=" + type +
                    '}';
        }
    }

    public static class Theme {
    }

    public static class Common {
        public int behaviorType; //功能类型
        public int innerId = -1;
        public boolean dailyChanged = false;
        public boolean supportGetProgress = false;
        /**
         * The target and progress numbers and their display names are independent literals, and
         * nothing recomputes targetName or targetProgressName when target or targetProgress
         * change, so they must be set together.
         */
        public int target = 4000;
        public int targetProgress = 3405;
        public String targetName = "4.0";
        public String targetProgressName = "3.4";
        public String modeType = "pstep";
        public String targetUnit = "step";
        public String targetUnitName = "步";
        public String innerName;
        public String wallpaperName;
        public String authorities;
        public String pkgName;
        public int modeId = 2;  //步数类型
    }

    public static class LockScreen {
        public boolean support = false; //支持灵动锁屏
    }

    public static class Deformer {
        public boolean supportTargetOption = true; //支持目标底部操作项
        public String title = "";
        public String description = "";
        public String preview;
        public Images images = new Images();
        /**
         * Starts null, unlike the other lists here, so code that iterates it has to handle null.
         */
        public List<TargetOption> targetOptions;
    }

    public static class TableOption {
        public int id = 0;
        public String name = "装扮";
        public int value = 100;

        /**
         * The only constructor overwrites both field defaults, so the initial name and value are
         * never seen on a built instance; id is not set here and stays 0 unless assigned later.
         */
        public TableOption(String name, int value) {
            this.name = name;
            this.value = value;
        }
    }

    public static class TargetOption {
        public String name = "4000";
        public int value = 4000;

        /**
         * As with TableOption, the arguments always replace the field defaults.
         */
        public TargetOption(String name, int value) {
            this.name = name;
            this.value = value;
        }
    }

    public static class Images {
        public String type = "assets";
        public String filePath = "";
        public int count = 90;  //图片总数
        public String format = "webp"; //图片格式

        @Override
        public String toString() {
            return "Images{" +
                    "type='" + type + '\'' +
                    ", filePath='" + filePath + '\'' +
                    ", count=" + count +
                    ", format='" + format + '\'' +
                    '}';
        }
    }

    public static class Image {
        public String type = "assets";
        public String filePath = "aod/images/10/figure.png";
        public int id;

        @Override
        public String toString() {
            return "Image{" +
                    "id=" + id +
                    ", type='" + type + '\'' +
                    ", filePath='" + filePath + '\'' +
                    '}';
        }
    }

    public static class SkyLight {
        public boolean accompany = false; //支持融入scheme的flag
        public Images images = new Images();
        public List<TableOption> tableOptions = new ArrayList<>();
    }

    /**
     * Assigns references, not copies: afterwards this instance and bsb share the same Common, Aod,
     * Deformer, LockScreen, Theme and SkyLight objects, so a change made through one shows through
     * the other. All eight instance fields are taken from bsb, so bsb must be non-null.
     */
    protected void copyConstruct(BehaviorStateBean bsb) {
        common = bsb.common;
        resPkgName = bsb.resPkgName;
        onlyCommon = bsb.onlyCommon;
        aod = bsb.aod;
        deformer = bsb.deformer;
        lockScreen = bsb.lockScreen;
        theme = bsb.theme;
        skyLight = bsb.skyLight;
    }
}
