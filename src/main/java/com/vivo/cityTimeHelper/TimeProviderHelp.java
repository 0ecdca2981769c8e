/*
 * Keeps a SQLite table of localized city names paired with time zone IDs, filled from XML
 * resources with one resource per language tag. When the table is created or the schema version
 * changes, the rows for the device language are inserted at once, and a background thread then
 * inserts every other resource in the active list that loadedResIds does not already hold. The
 * constructor chooses the active list (default or "_tw" variants) from a system property, and the
 * same check adds "_tw" to the tag that queries match in the language column. The public queries
 * return cursors over rows whose language equals the current locale's tag. Each insertCities call
 * clears and refills the two parsing buffers.
 */
package com.vivo.cityTimeHelper;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParserException;

public class TimeProviderHelp extends SQLiteOpenHelper {
    /**
     * Created lazily by getInstance with the application context rather than the caller's context.
     */
    private static TimeProviderHelp instance = null;
    private Context context;
    /**
     * The text of each entry name after "timezones_" becomes the stored language tag, so every
     * value resourceSuffixForLocale returns must equal one of these suffixes or queries find no
     * rows.
     */
    private int[] defaultResIds = {R.xml.timezones_en, R.xml.timezones_en_rau, R.xml.timezones_ar_reg, R.xml.timezones_as_rin, R.xml.timezones_bh_rma, R.xml.timezones_bn_rbd, R.xml.timezones_bo_rcn, R.xml.timezones_de, R.xml.timezones_es_res, R.xml.timezones_es_rus, R.xml.timezones_fr, R.xml.timezones_gu_rin, R.xml.timezones_hi, R.xml.timezones_in, R.xml.timezones_it, R.xml.timezones_ja_rjp, R.xml.timezones_kk_rkz, R.xml.timezones_km_rkh, R.xml.timezones_kn_rin, R.xml.timezones_ko_rkr, R.xml.timezones_lo_rla, R.xml.timezones_ml_rin, R.xml.timezones_mr_rin, R.xml.timezones_ms, R.xml.timezones_my, R.xml.timezones_my_rmm, R.xml.timezones_ne_rnp, R.xml.timezones_nl, R.xml.timezones_or_rin, R.xml.timezones_pa_rin, R.xml.timezones_pl_rpl, R.xml.timezones_pt_rbr, R.xml.timezones_pt_rpt, R.xml.timezones_ru, R.xml.timezones_sa_rin, R.xml.timezones_si_rlk, R.xml.timezones_sw_rke, R.xml.timezones_ta_rin, R.xml.timezones_te_rin, R.xml.timezones_th, R.xml.timezones_tl, R.xml.timezones_ug_rcn, R.xml.timezones_uk_rua, R.xml.timezones_ur_rpk, R.xml.timezones_vi, R.xml.timezones_zgh_rma, R.xml.timezones_zh_cn, R.xml.timezones_zh_hk, R.xml.timezones_zh_tw_do, R.xml.timezones_cs_rcz, R.xml.timezones_mn_rmn, R.xml.timezones_sk_rsk, R.xml.timezones_tr_rtr, R.xml.timezones_uz_ruz, R.xml.timezones_bg_rbg, R.xml.timezones_ca_res, R.xml.timezones_cnr_rme, R.xml.timezones_da_rdk, R.xml.timezones_el_rgr, R.xml.timezones_en_rgb, R.xml.timezones_eu_res, R.xml.timezones_fi_rfi, R.xml.timezones_gl_res, R.xml.timezones_hr_rhr, R.xml.timezones_hu_rhu, R.xml.timezones_mk_rmk, R.xml.timezones_ro_rro, R.xml.timezones_sq_ral, R.xml.timezones_sv_rse};
    /**
     * Parallel to defaultResIds with "_tw" added to each name, so the stored tags end in "_tw"
     * just as localeTag appends it, e.g. "timezones_zh_tw_tw" stores "zh_tw_tw".
     */
    private int[] taiwanResIds = {R.xml.timezones_en_tw, R.xml.timezones_en_rau_tw, R.xml.timezones_ar_reg_tw, R.xml.timezones_as_rin_tw, R.xml.timezones_bh_rma_tw, R.xml.timezones_bn_rbd_tw, R.xml.timezones_bo_rcn_tw, R.xml.timezones_de_tw, R.xml.timezones_es_res_tw, R.xml.timezones_es_rus_tw, R.xml.timezones_fr_tw, R.xml.timezones_gu_rin_tw, R.xml.timezones_hi_tw, R.xml.timezones_in_tw, R.xml.timezones_it_tw, R.xml.timezones_ja_rjp_tw, R.xml.timezones_kk_rkz_tw, R.xml.timezones_km_rkh_tw, R.xml.timezones_kn_rin_tw, R.xml.timezones_ko_rkr_tw, R.xml.timezones_lo_rla_tw, R.xml.timezones_ml_rin_tw, R.xml.timezones_mr_rin_tw, R.xml.timezones_ms_tw, R.xml.timezones_my_tw, R.xml.timezones_my_rmm_tw, R.xml.timezones_ne_rnp_tw, R.xml.timezones_nl_tw, R.xml.timezones_or_rin_tw, R.xml.timezones_pa_rin_tw, R.xml.timezones_pl_rpl_tw, R.xml.timezones_pt_rbr_tw, R.xml.timezones_pt_rpt_tw, R.xml.timezones_ru_tw, R.xml.timezones_sa_rin_tw, R.xml.timezones_si_rlk_tw, R.xml.timezones_sw_rke_tw, R.xml.timezones_ta_rin_tw, R.xml.timezones_te_rin_tw, R.xml.timezones_th_tw, R.xml.timezones_tl_tw, R.xml.timezones_ug_rcn_tw, R.xml.timezones_uk_rua_tw, R.xml.timezones_ur_rpk_tw, R.xml.timezones_vi_tw, R.xml.timezones_zgh_rma_tw, R.xml.timezones_zh_cn_tw, R.xml.timezones_zh_hk_tw, R.xml.timezones_zh_tw_tw, R.xml.timezones_cs_rcz_tw, R.xml.timezones_mn_rmn_tw, R.xml.timezones_sk_rsk_tw, R.xml.timezones_tr_rtr_tw, R.xml.timezones_uz_ruz_tw, R.xml.timezones_bg_rbg_tw, R.xml.timezones_ca_res_tw, R.xml.timezones_cnr_rme_tw, R.xml.timezones_da_rdk_tw, R.xml.timezones_el_rgr_tw, R.xml.timezones_en_rgb_tw, R.xml.timezones_eu_res_tw, R.xml.timezones_fi_rfi_tw, R.xml.timezones_gl_res_tw, R.xml.timezones_hr_rhr_tw, R.xml.timezones_hu_rhu_tw, R.xml.timezones_mk_rmk_tw, R.xml.timezones_ro_rro_tw, R.xml.timezones_sq_ral_tw, R.xml.timezones_sv_rse_tw};
    /**
     * Assigned only in the constructor, and read by both insertMatchingLanguage and the background
     * thread.
     */
    private int[] activeResIds = null;
    /**
     * Resources already inserted synchronously by insertMatchingLanguage, which PopulateThread
     * skips so those languages are not inserted a second time.
     */
    private ArrayList<Integer> loadedResIds = new ArrayList<>();
    /**
     * Parallel to cityNames: index n of each list comes from the same <timezone> element.
     */
    private Vector<String> timezones = new Vector<>();
    private Vector<String> cityNames = new Vector<>();

    private TimeProviderHelp(Context context) {
        // The helper compares version 19 against the stored database version, and any difference
        // in either direction leads to a dropped and rebuilt table.
        super(context, "citylist_store.db", null, 19);
        this.context = context;
        int[] iArr = this.defaultResIds;
        this.activeResIds = iArr;
        // Decided once, so changing the system property later does not switch the resource list,
        // although localeTag reads the property again on every call.
        if (isTaiwanRegion()) {
            this.activeResIds = this.taiwanResIds;
        } else {
            this.activeResIds = iArr;
        }
    }

    /**
     * Only the first call's context is used, and later calls ignore their argument.
     */
    public static synchronized TimeProviderHelp getInstance(Context context) {
        TimeProviderHelp timeProviderHelp;
        synchronized (TimeProviderHelp.class) {
            if (instance == null) {
                instance = new TimeProviderHelp(context.getApplicationContext());
            }
            timeProviderHelp = instance;
        }
        return timeProviderHelp;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creating the table also inserts the current language's rows synchronously, so
        // queryCurrentLanguage has data once the open returns, before the thread has finished the
        // other languages.
        createTable(db);
        populateInBackground(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table also discards the isSelected, isShow and state values that users have
        // set, and the table is then refilled with every flag at 0.
        if (oldVersion != newVersion) {
            db.execSQL("drop table if exists citylist_table");
            createTable(db);
            populateInBackground(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The default SQLiteOpenHelper downgrade throws, so this rebuilds instead, treating a
        // lower version the same as a higher one.
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Performs the same drop, create and repopulate sequence as onUpgrade, but on demand through
     * getWritableDatabase.
     */
    private void rebuildDatabase() {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.execSQL("drop table if exists citylist_table");
        createTable(writableDatabase);
        populateInBackground(writableDatabase);
    }

    private void createTable(SQLiteDatabase db) {
        // ordername holds "City_n", the element's position within its resource, and language holds
        // the tag derived from the resource name.
        db.execSQL("create table if not exists citylist_table (_id integer primary key autoincrement,ordername text,language text,timezone text,cityname text,isSelected integer,isShow integer,state integer)");
        insertMatchingLanguage(db);
    }

    /**
     * Inserts every active resource that is not yet in loadedResIds, in array order, using the
     * database handle passed from the open callback.
     */
    private class PopulateThread extends Thread {
        private SQLiteDatabase database;

        private PopulateThread(SQLiteDatabase db) {
            this.database = db;
        }

        @Override
        public void run() {
            super.run();
            for (int i = 0; i < TimeProviderHelp.this.activeResIds.length; i++) {
                if (!TimeProviderHelp.this.loadedResIds.contains(Integer.valueOf(TimeProviderHelp.this.activeResIds[i]))) {
                    // Entry name to language tag, e.g. "timezones_es_rus" becomes "es_rus". A
                    // result starting with "tl" is stored with "fil" in its place, which is what
                    // resourceSuffixForLocale returns for Filipino.
                    String replace = TimeProviderHelp.this.context.getResources().getResourceEntryName(TimeProviderHelp.this.activeResIds[i]).replace("timezones_", "");
                    if (replace.startsWith("tl")) {
                        replace = "fil" + replace.substring(2);
                    }
                    TimeProviderHelp timeProviderHelp = TimeProviderHelp.this;
                    timeProviderHelp.insertCities(timeProviderHelp.activeResIds[i], replace, this.database);
                }
            }
            // Runs after all inserts and selects rows whose cityname equals the result of
            // currentTimezoneCityName, which the code places between double quotes in the
            // selection.
            Cursor queryCities = TimeProviderHelp.this.queryCities("cityname = \"" + TimeProviderHelp.this.currentTimezoneCityName() + "\"", null);
            if (queryCities != null && queryCities.getCount() > 0) {
                queryCities.moveToFirst();
                queryCities.getString(1);
            }
            if (queryCities != null) {
                queryCities.close();
            }
        }
    }

    private void populateInBackground(SQLiteDatabase db) {
        // An exception from start() is swallowed, so the open still completes, and only the
        // synchronously inserted language is present.
        Thread thread = new PopulateThread(db);
        try {
            thread.start();
        } catch (Exception unused) {
        }
    }

    private void insertCities(int i, String str, SQLiteDatabase db) {
        // The buffers are cleared first, so they hold only the rows of resource i when the loop
        // below runs.
        if (timezones != null) {
            timezones.clear();
        }
        if (cityNames != null) {
            cityNames.clear();
        }
        parseCityXml(i);
        // All of one resource's rows go in a single transaction, and exceptions are printed rather
        // than passed to the caller.
        try {
            db.beginTransaction();
            for (int i2 = 0; i2 < this.timezones.size(); i2++) {
                ContentValues contentValues = new ContentValues();
                // The same position gives the same ordername in every language, e.g. the third
                // <timezone> is "City_2" in each resource, which lets queryByOrderName pick one
                // city by its tag.
                contentValues.put("ordername", "City_" + i2);
                contentValues.put("language", str);
                contentValues.put("timezone", this.timezones.get(i2));
                contentValues.put("cityname", this.cityNames.get(i2));
                contentValues.put("isSelected", 0);
                contentValues.put("isShow", 0);
                contentValues.put("state", 0);
                db.insert("citylist_table", null, contentValues);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Event types: 1 = END_DOCUMENT, 2 = START_TAG, 3 = END_TAG
    private void parseCityXml(int i) {
        // For each <timezone> element in document order, appends its first attribute to timezones
        // and its text to cityNames, e.g. <timezone a="X">Y</timezone> adds X and Y.
        XmlResourceParser xml = null;
        try {
            xml = this.context.getResources().getXml(i);
            if (xml == null) {
                return;
            }
            // Skips to the root's start tag, then steps once so the loop begins inside the root.
            while (xml.next() != 2) {
            }
            xml.next();
            parse:
            while (xml.getEventType() != 3) {
                while (true) {
                    if (xml.getEventType() == 2) {
                        if (xml.getName().equals("timezone")) {
                            // Reads attribute index 0, so the zone ID must be the element's first
                            // attribute.
                            String attributeValue = xml.getAttributeValue(0);
                            // nextText returns the element text and leaves the parser on its
                            // END_TAG.
                            String nextText = xml.nextText();
                            if (timezones != null) {
                                timezones.add(attributeValue);
                            }
                            if (cityNames != null) {
                                cityNames.add(nextText);
                            }
                        }
                        // Advances to the next END_TAG and one step past it; for a <timezone> that
                        // is its own end tag, and for any other element it is the first end tag
                        // found inside it.
                        while (xml.getEventType() != 3) {
                            xml.next();
                        }
                        xml.next();
                        break;
                    }
                    // END_DOCUMENT ends parsing even if the root's end tag was never reached.
                    if (xml.getEventType() == 1) {
                        break parse;
                    }
                    xml.next();
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            // Each XmlResourceParser is closed whether parsing finished, threw, or returned early.
            if (xml != null) {
                xml.close();
            }
        }
    }

    /**
     * Splits on an ASCII comma, and if that yields at most one piece, on a full-width comma. It
     * then returns the second piece for a Korean default locale and the first piece otherwise,
     * e.g. "Paris,France" gives "Paris", or "France" for ko. "Paris," splits to one piece on the
     * ASCII comma, so the full-width split returns "Paris," unchanged.
     */
    public static String extractCityName(String str) {
        if (str == null) {
            return null;
        }
        String[] split = str.split(",");
        if (split.length <= 1) {
            split = str.split("，");
        }
        if (split != null) {
            str = ("ko".equals(Locale.getDefault().getLanguage()) && split.length > 1) ? split[1] : split[0];
        }
        return str;
    }

    public Cursor queryCurrentLanguage() {
        // The tag is rebuilt from Locale.getDefault on every call, so a locale change selects
        // other rows without rebuilding the table.
        return queryCities("language = \"" + currentLanguageTag() + "\"", null);
    }

    public Cursor searchCities(String str) {
        // The text is bound as an argument wrapped in "%", so an empty string matches every city
        // of the language, and "%" or "_" typed by the user act as LIKE wildcards.
        return queryCities("language = ? and cityname like ?", new String[]{currentLanguageTag(), "%" + str + "%"});
    }

    public Cursor queryByOrderName(String str) {
        // String.valueOf turns a null argument into the text "null".
        return queryCities("ordername = ? and language = ?", new String[]{String.valueOf(str), currentLanguageTag()});
    }

    private String currentLanguageTag() {
        return localeTag(Locale.getDefault());
    }

    /**
     * Adds "_tw" when the region check passes, e.g. en_AU becomes "en_rau" or, in that region,
     * "en_rau_tw".
     */
    private String localeTag(Locale locale) {
        String resourceSuffixForLocale = resourceSuffixForLocale(locale);
        if (isTaiwanRegion()) {
            resourceSuffixForLocale = resourceSuffixForLocale + "_tw";
        }
        return resourceSuffixForLocale;
    }

    /**
     * Only zh, my, es, pt and en look at the country. Any language not listed, including "tl",
     * falls back to "en", e.g. es_MX gives "es_rus" and pt_AO gives "pt_rpt".
     */
    private String resourceSuffixForLocale(Locale locale) {
        String country = locale.getCountry();
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            if ("TW".equals(country)) {
                // zh_TW maps to the "zh_tw" list when the region check passes and to "zh_tw_do"
                // otherwise, matching the entry names in the two resource arrays.
                return isTaiwanRegion() ? "zh_tw" : "zh_tw_do";
            }
            if ("HK".equals(country)) {
                return "zh_hk";
            }
            return "zh_cn";
        }
        if ("th".equals(language)) {
            return "th";
        }
        if ("my".equals(language)) {
            if ("MM".equals(country)) {
                return "my_rmm";
            }
            return "my";
        }
        if ("ms".equals(language)) {
            return "ms";
        }
        if ("in".equals(language)) {
            return "in";
        }
        if ("hi".equals(language)) {
            return "hi";
        }
        if ("bn".equals(language)) {
            return "bn_rbd";
        }
        if ("te".equals(language)) {
            return "te_rin";
        }
        if ("mr".equals(language)) {
            return "mr_rin";
        }
        if ("ta".equals(language)) {
            return "ta_rin";
        }
        if ("gu".equals(language)) {
            return "gu_rin";
        }
        if ("ur".equals(language)) {
            return "ur_rpk";
        }
        if ("fil".equals(language)) {
            return "fil";
        }
        if ("vi".equals(language)) {
            return "vi";
        }
        if ("ar".equals(language)) {
            return "ar_reg";
        }
        if ("as".equals(language)) {
            return "as_rin";
        }
        if ("bh".equals(language)) {
            return "bh_rma";
        }
        if ("km".equals(language)) {
            return "km_rkh";
        }
        if ("kn".equals(language)) {
            return "kn_rin";
        }
        if ("lo".equals(language)) {
            return "lo_rla";
        }
        if ("ml".equals(language)) {
            return "ml_rin";
        }
        if ("or".equals(language)) {
            return "or_rin";
        }
        if ("pa".equals(language)) {
            return "pa_rin";
        }
        if ("ru".equals(language)) {
            return "ru";
        }
        if ("de".equals(language)) {
            return "de";
        }
        if ("es".equals(language)) {
            if ("ES".equals(country)) {
                return "es_res";
            }
            return "es_rus";
        }
        if ("fr".equals(language)) {
            return "fr";
        }
        if ("it".equals(language)) {
            return "it";
        }
        if ("ne".equals(language)) {
            return "ne_rnp";
        }
        if ("nl".equals(language)) {
            return "nl";
        }
        if ("pt".equals(language)) {
            if ("BR".equals(country)) {
                return "pt_rbr";
            }
            return "pt_rpt";
        }
        if ("sa".equals(language)) {
            return "sa_rin";
        }
        if ("si".equals(language)) {
            return "si_rlk";
        }
        if ("bo".equals(language)) {
            return "bo_rcn";
        }
        if ("ug".equals(language)) {
            return "ug_rcn";
        }
        if ("ko".equals(language)) {
            return "ko_rkr";
        }
        if ("ja".equals(language)) {
            return "ja_rjp";
        }
        if ("zgh".equals(language)) {
            return "zgh_rma";
        }
        if ("sw".equals(language)) {
            return "sw_rke";
        }
        if ("kk".equals(language)) {
            return "kk_rkz";
        }
        if ("en".equals(language)) {
            if ("AU".equals(country)) {
                return "en_rau";
            }
            if ("GB".equals(country)) {
                return "en_rgb";
            }
            return "en";
        }
        if ("pl".equals(language)) {
            return "pl_rpl";
        }
        if ("uk".equals(language)) {
            return "uk_rua";
        }
        if ("cs".equals(language)) {
            return "cs_rcz";
        }
        if ("mn".equals(language)) {
            return "mn_rmn";
        }
        if ("sk".equals(language)) {
            return "sk_rsk";
        }
        if ("tr".equals(language)) {
            return "tr_rtr";
        }
        if ("uz".equals(language)) {
            return "uz_ruz";
        }
        if ("bg".equals(language)) {
            return "bg_rbg";
        }
        if ("ca".equals(language)) {
            return "ca_res";
        }
        if ("cnr".equals(language)) {
            return "cnr_rme";
        }
        if ("da".equals(language)) {
            return "da_rdk";
        }
        if ("el".equals(language)) {
            return "el_rgr";
        }
        if ("eu".equals(language)) {
            return "eu_res";
        }
        if ("fi".equals(language)) {
            return "fi_rfi";
        }
        if ("gl".equals(language)) {
            return "gl_res";
        }
        if ("hr".equals(language)) {
            return "hr_rhr";
        }
        if ("hu".equals(language)) {
            return "hu_rhu";
        }
        if ("mk".equals(language)) {
            return "mk_rmk";
        }
        if ("ro".equals(language)) {
            return "ro_rro";
        }
        if ("sq".equals(language)) {
            return "sq_ral";
        }
        if ("sv".equals(language)) {
            return "sv_rse";
        }
        return "en";
    }

    /**
     * Returns null when the query throws, so callers must check for null, and the caller closes
     * any cursor returned.
     */
    private Cursor queryCities(String str, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            return getWritableDatabase().query("citylist_table", null, str, selectionArgs, null, null, null);
        } catch (Exception unused) {
            return cursor;
        }
    }

    private String currentTimezoneCityName() {
        // The part after the first "/" is used, e.g. "Europe/Paris" gives "Paris",
        // "America/Argentina/Buenos_Aires" gives "Argentina", and an ID without "/" such as "UTC"
        // is used whole.
        String id = TimeZone.getDefault().getID();
        String[] split = id.split("/");
        String str = split.length > 1 ? split[1] : id;
        // These IDs map to fixed English names instead of a table search, and contains() also
        // matches longer IDs that include these strings.
        if (id.contains("Asia/Hong_Kong") || id.contains("Asia/Taipei") || id.contains("Asia/Shanghai") || id.contains("Asia/Macau")) {
            return "Beijing,China";
        }
        if (id.contains("America/Detroit") || id.contains("EST5EDT")) {
            return "Washington DC,USA";
        }
        if (id.contains("CST6CDT")) {
            return "Chicago,USA";
        }
        if (id.contains("PST8PDT")) {
            return "Los Angeles,USA";
        }
        if (id.contains("Pacific/Tongatapu")) {
            return "Nukualofa,Tonga";
        }
        if (id.contains("Asia/Kolkata") || id.contains("Asia/Calcutta")) {
            return "New Delhi,India";
        }
        if (id.contains("Asia/Karachi")) {
            return "Islamabad,Pakistan";
        }
        if (id.contains("Europe/Kiev")) {
            return "Kyiv,Ukraine";
        }
        if (id.contains("Africa/Lagos")) {
            return "Abuja,Nigeria";
        }
        return lookupCityName(str);
    }

    /**
     * Tries in turn the first English row whose cityname contains str, then the first row in any
     * language whose timezone contains str, and finally the zone's display name. Because str is
     * placed inside LIKE, an underscore matches any single character, so "New_York" matches a
     * cityname "New York". If an exception occurs before a match, the result stays "".
     */
    private String lookupCityName(String str) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        String selection = "language = \"en\" and cityname  like \"%" + str + "%\"";
        Cursor query = null;
        Cursor cursor = null;
        String cityName = "";
        try {
            query = writableDatabase.query("citylist_table", new String[]{"cityname"}, selection, null, null, null, null);
            if (query != null && query.getCount() > 0) {
                query.moveToFirst();
                cityName = query.getString(query.getColumnIndex("cityname"));
            } else {
                cityName = "";
            }
            // The timezone search runs only when no English name matched, and that query does not
            // filter by language.
            if ("".equals(cityName)) {
                cursor = writableDatabase.query("citylist_table", new String[]{"cityname"}, "timezone like \"%" + str + "%\"", null, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    cityName = cursor.getString(cursor.getColumnIndex("cityname"));
                }
                if ("".equals(cityName)) {
                    cityName = TimeZone.getDefault().getDisplayName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null) {
                query.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return cityName;
    }

    private void insertMatchingLanguage(SQLiteDatabase db) {
        // Android may report Filipino as "fil", while the entry names use "tl", so the code is
        // converted before matching.
        String language = Locale.getDefault().getLanguage();
        if (language.equals("fil")) {
            language = "tl";
        }
        for (int i = 0; i < this.activeResIds.length; i++) {
            String resourceEntryName = this.context.getResources().getResourceEntryName(this.activeResIds[i]);
            // The match is a substring test on the whole entry name, prefix included. "en" picks
            // timezones_en, timezones_en_rau, timezones_en_rgb and others, and a code that occurs
            // inside "timezones_" itself, such as "es" or "ne", matches every entry.
            if (resourceEntryName.contains(language)) {
                String replace = resourceEntryName.replace("timezones_", "");
                if (replace.startsWith("tl")) {
                    replace = "fil" + replace.substring(2);
                }
                insertCities(this.activeResIds[i], replace, db);
                // Recording the ID keeps PopulateThread from inserting the same resource again.
                this.loadedResIds.add(Integer.valueOf(this.activeResIds[i]));
            }
        }
    }

    private boolean isTaiwanRegion() {
        // Reads a customization property, and when it is "EEA" reads a second, sales-country
        // property instead. Only a final value of "TW", compared ignoring case, returns true.
        String systemProperty = getSystemProperty("ro.product.customize.bbk");
        if ("EEA".equalsIgnoreCase(systemProperty)) {
            systemProperty = getSystemProperty("persist.sys.vivo.country.sale");
        }
        return "TW".equalsIgnoreCase(systemProperty);
    }

    public static String getSystemProperty(String str) {
        String str2 = "unknown";
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            // Calls the hidden android.os.SystemProperties.get(key, default) by reflection,
            // passing "unknown" as the default. That value is also returned when the class or
            // method is missing, the call throws, or the result is not a String.
            Object invoke = cls.getMethod("get", new Class[]{String.class, String.class}).invoke(cls, new Object[]{str, str2});
            return invoke instanceof String ? (String) invoke : str2;
        } catch (Exception unused) {
            return str2;
        }
    }
}
