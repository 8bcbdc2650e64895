package com.oppo.LockScreenGlassBoard;

public final class R {
    public static final class attr {
        public static final int lockAuthor = 2130771969;
        public static final int lockDate = 2130771975;
        public static final int lockDescription = 2130771970;
        public static final int lockName = 2130771973;
        public static final int lockResolution = 2130771976;
        public static final int lockThumbleft = 2130771971;
        public static final int lockThumbmp4 = 2130771977;
        public static final int lockThumbnail = 2130771968;
        public static final int lockThumbright = 2130771972;
        public static final int lockVersion = 2130771974;
    }
    public static final class color {
        public static final int clock_color = 2131099649;
        public static final int quick_charge_pecent_color = 2131099650;
        public static final int transparent = 2131099648;
    }
    public static final class dimen {
        public static final int charge_bg_size = 2131165185;
        public static final int charge_text_size = 2131165186;
        public static final int clock_text_size = 2131165184;
    }
    public static final class drawable {
        public static final int back_glasses = 2130837504;
        public static final int battery_wave1 = 2130837505;
        public static final int battery_wave2 = 2130837506;
        public static final int battery_wave3 = 2130837507;
        public static final int blue_charge_10 = 2130837508;
        public static final int blue_charge_3 = 2130837509;
        public static final int blue_charge_4 = 2130837510;
        public static final int blue_charge_5 = 2130837511;
        public static final int blue_charge_6 = 2130837512;
        public static final int blue_charge_7 = 2130837513;
        public static final int blue_charge_8 = 2130837514;
        public static final int blue_charge_9 = 2130837515;
        public static final int bottom = 2130837516;
        public static final int bottom_blue = 2130837517;
        public static final int charge_bg = 2130837518;
        public static final int charge_bg2 = 2130837519;
        public static final int circle = 2130837520;
        public static final int circle_shadow = 2130837521;
        public static final int circuit_light = 2130837522;
        public static final int circuit_map = 2130837523;
        public static final int demo = 2130837524;
        public static final int flash = 2130837525;
        public static final int ic_launcher = 2130837526;
        public static final int ic_launcher_locknow = 2130837527;
        public static final int left = 2130837528;
        public static final int left_blue = 2130837529;
        public static final int lockscreen_click_next = 2130837530;
        public static final int lockscreen_click_play = 2130837531;
        public static final int lockscreen_click_pre = 2130837532;
        public static final int lockscreen_music_bg = 2130837533;
        public static final int lockscreen_music_next = 2130837534;
        public static final int lockscreen_music_pause = 2130837535;
        public static final int lockscreen_music_play = 2130837536;
        public static final int lockscreen_music_pre = 2130837537;
        public static final int lockscreen_sound_off = 2130837538;
        public static final int lockscreen_sound_on = 2130837539;
        public static final int locksreen_click_pause = 2130837540;
        public static final int locksreen_miss_phone = 2130837541;
        public static final int locksreen_miss_sms = 2130837542;
        public static final int red_charge = 2130837543;
        public static final int red_charge2 = 2130837544;
        public static final int right = 2130837545;
        public static final int right_blue = 2130837546;
        public static final int sperator = 2130837547;
        public static final int top = 2130837548;
        public static final int top_blue = 2130837549;
    }
    public static final class id {
        public static final int chargeHost = 2131361807;
        public static final int date = 2131361819;
        public static final int error_info = 2131361811;
        public static final int event = 2131361817;
        public static final int eventone = 2131361815;
        public static final int eventtail = 2131361813;
        public static final int eventtwo = 2131361818;
        public static final int hint1 = 2131361804;
        public static final int hint2 = 2131361805;
        public static final int hint3 = 2131361806;
        public static final int level = 2131361809;
        public static final int lockscreen2d = 2131361810;
        public static final int lockscreen3d = 2131361794;
        public static final int lockscreen_msphone = 2131361816;
        public static final int lockscreen_mssms = 2131361814;
        public static final int lockscreen_music = 2131361797;
        public static final int lockscreen_next = 2131361802;
        public static final int lockscreen_play = 2131361801;
        public static final int lockscreen_pre = 2131361800;
        public static final int lockscreen_singer = 2131361799;
        public static final int lockscreen_song_name = 2131361798;
        public static final int locksreen_am_pm = 2131361826;
        public static final int locksreen_clocksperator = 2131361823;
        public static final int locksreen_hour1 = 2131361821;
        public static final int locksreen_hour2 = 2131361822;
        public static final int locksreen_locktime = 2131361820;
        public static final int locksreen_minute1 = 2131361824;
        public static final int locksreen_minute2 = 2131361825;
        public static final int locksreenchargeanim = 2131361795;
        public static final int locksreenchargeview = 2131361808;
        public static final int musicHost = 2131361796;
        public static final int necessary = 2131361793;
        public static final int root = 2131361792;
        public static final int siminfo = 2131361812;
        public static final int soundmode = 2131361803;
    }
    public static final class layout {
        public static final int lockscreen_glassboard = 2130903040;
        public static final int oppo_digital_locksreen_clock = 2130903041;
    }
    public static final class raw {
        public static final int glassboard = 2131034112;
        public static final int unread_support_shortcuts = 2131034113;
    }
    public static final class string {
        public static final int am = 2131230731;
        public static final int app_name = 2131230720;
        public static final int charge_extra = 2131230739;
        public static final int charge_hint_high = 2131230736;
        public static final int charge_hint_high1 = 2131230738;
        public static final int charge_hint_low = 2131230735;
        public static final int charge_hint_low1 = 2131230737;
        public static final int discription = 2131230726;
        public static final int full_wday_month_day_no_year = 2131230733;
        public static final int hunderd_percent = 2131230740;
        public static final int lockscreen_charged = 2131230728;
        public static final int lockscreen_charging_hint = 2131230727;
        public static final int lockscreen_sound_off_label = 2131230730;
        public static final int lockscreen_sound_on_label = 2131230729;
        public static final int noservice = 2131230734;
        public static final int pm = 2131230732;
        public static final int unlockAuthor = 2131230722;
        public static final int unlockDate = 2131230724;
        public static final int unlockResolution = 2131230725;
        public static final int unlockVersion = 2131230723;
        public static final int unlockname = 2131230721;
    }
    public static final class style {
        public static final int LockScreenNoFramedialog = 2131296256;
    }
    public static final class styleable {
        public static final int[] ApkLock = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977 };
        public static final int ApkLock_lockAuthor = 1;
        public static final int ApkLock_lockDate = 7;
        public static final int ApkLock_lockDescription = 2;
        public static final int ApkLock_lockName = 5;
        public static final int ApkLock_lockResolution = 8;
        public static final int ApkLock_lockThumbleft = 3;
        public static final int ApkLock_lockThumbmp4 = 9;
        public static final int ApkLock_lockThumbnail = 0;
        public static final int ApkLock_lockThumbright = 4;
        public static final int ApkLock_lockVersion = 6;
    }
    public static final class xml {
        public static final int lock = 2130968576;
    }
}
