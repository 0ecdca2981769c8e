package com.evmerel.calendar.sdk;

public final class R {

    public static final class array {
        public static final int calendarsdk_animal_years = 2130837509;
        public static final int calendarsdk_celestial_stem = 2130837510;
        public static final int calendarsdk_heavenly_branchs = 2130837511;
        public static final int calendarsdk_heavenly_stems = 2130837512;
        public static final int calendarsdk_holiday_date_apr = 2130837513;
        public static final int calendarsdk_holiday_date_aug = 2130837514;
        public static final int calendarsdk_holiday_date_dec = 2130837515;
        public static final int calendarsdk_holiday_date_feb = 2130837516;
        public static final int calendarsdk_holiday_date_jan = 2130837517;
        public static final int calendarsdk_holiday_date_july = 2130837518;
        public static final int calendarsdk_holiday_date_june = 2130837519;
        public static final int calendarsdk_holiday_date_mar = 2130837520;
        public static final int calendarsdk_holiday_date_may = 2130837521;
        public static final int calendarsdk_holiday_date_nov = 2130837522;
        public static final int calendarsdk_holiday_date_oct = 2130837523;
        public static final int calendarsdk_holiday_date_sept = 2130837524;
        public static final int calendarsdk_lunar_days_prefix = 2130837525;
        public static final int calendarsdk_lunar_days_suffix = 2130837526;
        public static final int calendarsdk_lunar_holiday = 2130837527;
        public static final int calendarsdk_lunar_holiday_date = 2130837528;
        public static final int calendarsdk_lunar_months = 2130837529;
        public static final int calendarsdk_simple_gregorian_holiday_apr = 2130837530;
        public static final int calendarsdk_simple_gregorian_holiday_aug = 2130837531;
        public static final int calendarsdk_simple_gregorian_holiday_dec = 2130837532;
        public static final int calendarsdk_simple_gregorian_holiday_feb = 2130837533;
        public static final int calendarsdk_simple_gregorian_holiday_jan = 2130837534;
        public static final int calendarsdk_simple_gregorian_holiday_july = 2130837535;
        public static final int calendarsdk_simple_gregorian_holiday_june = 2130837536;
        public static final int calendarsdk_simple_gregorian_holiday_mar = 2130837537;
        public static final int calendarsdk_simple_gregorian_holiday_may = 2130837538;
        public static final int calendarsdk_simple_gregorian_holiday_nov = 2130837539;
        public static final int calendarsdk_simple_gregorian_holiday_oct = 2130837540;
        public static final int calendarsdk_simple_gregorian_holiday_sept = 2130837541;
        public static final int calendarsdk_solar_term = 2130837542;
        public static final int calendarsdk_terrestrial_branch = 2130837543;
        public static final int calendarsdk_thai_lunar_day = 2130837544;
        public static final int calendarsdk_thai_lunar_day_debug = 2130837545;
        public static final int calendarsdk_thai_lunar_month = 2130837546;
        public static final int calendarsdk_thai_lunar_month_debug = 2130837547;
        public static final int calendarsdk_thai_lunar_phase = 2130837548;
        public static final int calendarsdk_thai_lunar_phase_debug = 2130837549;
        public static final int calendarsdk_vivo_day_name = 2130837550;
        public static final int calendarsdk_vivo_month_name = 2130837551;
        public static final int calendarsdk_year_name = 2130837552;

        private array() {
        }
    }

    public static final class string {
        public static final int calendarsdk_autumnal_equinox = 2131427358;
        public static final int calendarsdk_farther_day = 2131427359;
        public static final int calendarsdk_harvest_festival_long = 2131427360;
        public static final int calendarsdk_harvest_festival_short = 2131427361;
        public static final int calendarsdk_month = 2131427362;
        public static final int calendarsdk_mother_day = 2131427363;
        public static final int calendarsdk_national_memorial_day_long = 2131427364;
        public static final int calendarsdk_national_memorial_day_short = 2131427365;
        public static final int calendarsdk_per_leapmonth = 2131427366;
        public static final int calendarsdk_spring_eve = 2131427367;
        public static final int calendarsdk_thanks_giving_day = 2131427368;
        public static final int calendarsdk_year = 2131427369;

        private string() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2131623938;

        private xml() {
        }
    }
}
