package com.garrarel.intouchfuel;

public final class R {
    public static final class anim {
        public static final int grow_from_down=0x7f040000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int titlebackgroundcolor=0x7f070000;
        public static final int titletextcolor=0x7f070001;
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int about_icon=0x7f020001;
        public static final int background=0x7f020002;
        public static final int bank_disabled=0x7f020003;
        public static final int bank_icon=0x7f020004;
        public static final int bar_fon=0x7f020005;
        public static final int btn_background=0x7f020006;
        public static final int dysh_disabled=0x7f020007;
        public static final int dysh_icon=0x7f020008;
        public static final int filter=0x7f020009;
        public static final int food_disabled=0x7f02000a;
        public static final int food_icon=0x7f02000b;
        public static final int gas_disabled_ipad=0x7f02000c;
        public static final int gas_icon=0x7f02000d;
        public static final int gas_icon_small=0x7f02000e;
        public static final int ic_launcher=0x7f02000f;
        public static final int icon=0x7f020010;
        public static final int info=0x7f020011;
        public static final int info_window=0x7f020012;
        public static final int kid_disabled=0x7f020013;
        public static final int kid_icon=0x7f020014;
        public static final int list=0x7f020015;
        public static final int main_image=0x7f020016;
        public static final int map=0x7f020017;
        public static final int map_icon=0x7f020018;
        public static final int map_list=0x7f020019;
        public static final int my_location=0x7f02001a;
        public static final int okko=0x7f02001b;
        public static final int okko1=0x7f02001c;
        public static final int okko_icon=0x7f02001d;
        public static final int okko_icon_small=0x7f02001e;
        public static final int pidk_disabled=0x7f02001f;
        public static final int pidk_icon=0x7f020020;
        public static final int replace_oil_disabled=0x7f020021;
        public static final int replace_oil_icon=0x7f020022;
        public static final int restaurant_disabled=0x7f020023;
        public static final int restaurant_icon=0x7f020024;
        public static final int route_btn=0x7f020025;
        public static final int send_feedback=0x7f020026;
        public static final int shell=0x7f020027;
        public static final int shell_icon=0x7f020028;
        public static final int shell_icon_small=0x7f020029;
        public static final int shinomontaj_disabled=0x7f02002a;
        public static final int shinomontaj_icon=0x7f02002b;
        public static final int shop_disabled=0x7f02002c;
        public static final int shop_icon=0x7f02002d;
        public static final int sto_disabled=0x7f02002e;
        public static final int sto_icon=0x7f02002f;
        public static final int tir_disabled=0x7f020030;
        public static final int tir_icon=0x7f020031;
        public static final int tualet_disabled=0x7f020032;
        public static final int vac_clean_disabled=0x7f020033;
        public static final int vac_clean_icon=0x7f020034;
        public static final int wash_mash_disabled=0x7f020035;
        public static final int wash_mash_icon=0x7f020036;
        public static final int washing_disabled=0x7f020037;
        public static final int washing_icon=0x7f020038;
        public static final int wc_icon=0x7f020039;
        public static final int wc_inv_disabled=0x7f02003a;
        public static final int wc_inv_icon=0x7f02003b;
        public static final int wifi_disabled=0x7f02003c;
        public static final int wifi_icon=0x7f02003d;
        public static final int wog=0x7f02003e;
        public static final int wog_icon=0x7f02003f;
        public static final int wog_icon_small=0x7f020040;
    }
    public static final class id {
        public static final int distanceBTN=0x7f090012;
        public static final int feddback_iv=0x7f090004;
        public static final int gridView1=0x7f090005;
        public static final int gsAddress=0x7f090011;
        public static final int gsImage=0x7f09000d;
        public static final int gsLogo=0x7f090019;
        public static final int gsName=0x7f09000f;
        public static final int gsToggle=0x7f09000e;
        public static final int horizontalScrollView1=0x7f090016;
        public static final int infoBubble=0x7f090015;
        public static final int list=0x7f09001e;
        public static final int makeRoute_btn=0x7f09001c;
        public static final int menu_settings=0x7f09001f;
        public static final int myGallery=0x7f09001a;
        public static final int myTitleBar=0x7f090013;
        public static final int mapview=0x7f090010;
        public static final int okkoImgBtn=0x7f09000b;
        public static final int okko_check_box=0x7f090007;
        public static final int popupGallery=0x7f090017;
        public static final int route=0x7f090018;
        public static final int send_mail_btn=0x7f09001d;
        public static final int shellImgBtn=0x7f09000a;
        public static final int shell_check_box=0x7f090008;
        public static final int showOnMap_btn=0x7f09001b;
        public static final int textView1=0x7f090000;
        public static final int textView2=0x7f090001;
        public static final int textView3=0x7f090002;
        public static final int textView4=0x7f090003;
        public static final int thumbnail=0x7f09000c;
        public static final int titlebarButtonAdd=0x7f090014;
        public static final int wogImgBtn=0x7f090009;
        public static final int wog_check_box=0x7f090006;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int filter=0x7f030002;
        public static final int gs_types=0x7f030003;
        public static final int gslv_item=0x7f030004;
        public static final int how_to_find_us=0x7f030005;
        public static final int lv_item=0x7f030006;
        public static final int map=0x7f030007;
        public static final int my_title_bar=0x7f030008;
        public static final int popup_map=0x7f030009;
        public static final int selected_gs=0x7f03000a;
        public static final int shell_list=0x7f03000b;
        public static final int start_screen=0x7f03000c;
    }
    public static final class menu {
        public static final int activity_main=0x7f080000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060001;
        public static final int menu_settings=0x7f060002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050001;
        public static final int AppTheme=0x7f050002;
        public static final int WindowTitleBackground=0x7f050003;
        public static final int customTheme=0x7f050000;
    }
}
