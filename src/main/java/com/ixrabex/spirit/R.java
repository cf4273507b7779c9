package com.ixrabex.spirit;

public final class R {
    public static final class attr {
        public static final int bar_length=0x7f010007;
        public static final int bar_pointer_halo_radius=0x7f010009;
        public static final int bar_pointer_radius=0x7f010008;
        public static final int bar_thickness=0x7f010006;
        public static final int color_center_halo_radius=0x7f010003;
        public static final int color_center_radius=0x7f010002;
        public static final int color_pointer_halo_radius=0x7f010005;
        public static final int color_pointer_radius=0x7f010004;
        public static final int color_wheel_radius=0x7f010000;
        public static final int color_wheel_thickness=0x7f010001;
    }
    public static final class color {
        public static final int dialog_btn_color=0x7f040000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
        public static final int bar_length=0x7f050009;
        public static final int bar_pointer_halo_radius=0x7f05000b;
        public static final int bar_pointer_radius=0x7f05000a;
        public static final int bar_thickness=0x7f050008;
        public static final int color_center_halo_radius=0x7f050004;
        public static final int color_center_radius=0x7f050005;
        public static final int color_pointer_halo_radius=0x7f050006;
        public static final int color_pointer_radius=0x7f050007;
        public static final int color_wheel_radius=0x7f050002;
        public static final int color_wheel_thickness=0x7f050003;
    }
    public static final class drawable {
        public static final int about_logo=0x7f020000;
        public static final int app_install=0x7f020001;
        public static final int apps_item=0x7f020002;
        public static final int back=0x7f020003;
        public static final int back_0=0x7f020004;
        public static final int back_1=0x7f020005;
        public static final int bg_install=0x7f020006;
        public static final int bg_null=0x7f020007;
        public static final int btn_back=0x7f020008;
        public static final int btn_left=0x7f020009;
        public static final int btn_more=0x7f02000a;
        public static final int btn_off=0x7f02000b;
        public static final int btn_on=0x7f02000c;
        public static final int btn_on_off=0x7f02000d;
        public static final int btn_right=0x7f02000e;
        public static final int btn_selector=0x7f02000f;
        public static final int call=0x7f020010;
        public static final int camera=0x7f020011;
        public static final int dialog_top=0x7f020012;
        public static final int disc_clear=0x7f020013;
        public static final int disc_clear_mask=0x7f020014;
        public static final int flymodel=0x7f020015;
        public static final int header=0x7f020016;
        public static final int icon=0x7f020017;
        public static final int icon_about=0x7f020018;
        public static final int icon_company=0x7f020019;
        public static final int icon_default=0x7f02001a;
        public static final int icon_go=0x7f02001b;
        public static final int inode_directory=0x7f02001c;
        public static final int left_0=0x7f02001d;
        public static final int left_1=0x7f02001e;
        public static final int light_move=0x7f02001f;
        public static final int lock=0x7f020020;
        public static final int menu_about=0x7f020021;
        public static final int menu_setting=0x7f020022;
        public static final int message=0x7f020023;
        public static final int more_0=0x7f020024;
        public static final int more_1=0x7f020025;
        public static final int move_off=0x7f020026;
        public static final int move_on=0x7f020027;
        public static final int network=0x7f020028;
        public static final int network0=0x7f020029;
        public static final int plus_add=0x7f02002a;
        public static final int right_0=0x7f02002b;
        public static final int right_1=0x7f02002c;
        public static final int screen=0x7f02002d;
        public static final int setting=0x7f02002e;
        public static final int sound=0x7f02002f;
        public static final int sound_move=0x7f020030;
        public static final int tick=0x7f020031;
        public static final int wifi=0x7f020032;
        public static final int wifi0=0x7f020033;
        public static final int windows_default=0x7f020034;
        public static final int windows_green=0x7f020035;
        public static final int windows_green_1=0x7f020036;
        public static final int windows_red=0x7f020037;
        public static final int windows_red_1=0x7f020038;
        public static final int windows_yellow=0x7f020039;
        public static final int windows_yellow_1=0x7f02003a;
    }
    public static final class id {
        public static final int appGrid=0x7f08000c;
        public static final int appIcon=0x7f080004;
        public static final int appIconLayout=0x7f08000d;
        public static final int appName=0x7f080002;
        public static final int appSize=0x7f080014;
        public static final int appVersion=0x7f080003;
        public static final int autoCategory=0x7f080019;
        public static final int cancelBtn=0x7f080017;
        public static final int centerP_Layout=0x7f08001e;
        public static final int centerProgress=0x7f08001f;
        public static final int centerWave=0x7f080027;
        public static final int centerWaveParent=0x7f080026;
        public static final int company=0x7f080005;
        public static final int container=0x7f08002b;
        public static final int containerLayout=0x7f080025;
        public static final int coverIcon=0x7f080010;
        public static final int coverView=0x7f08000b;
        public static final int dataView=0x7f080006;
        public static final int discClear=0x7f080028;
        public static final int downLayout=0x7f080008;
        public static final int folderdContainer=0x7f080011;
        public static final int headerLayout=0x7f080000;
        public static final int helpBtn=0x7f08001d;
        public static final int image0=0x7f080012;
        public static final int image1=0x7f080013;
        public static final int installBtn=0x7f080016;
        public static final int installIcon=0x7f08000e;
        public static final int installTips=0x7f080015;
        public static final int keyboard=0x7f080021;
        public static final int lineLayout=0x7f080007;
        public static final int move=0x7f080023;
        public static final int percentCenter=0x7f08002a;
        public static final int percentText=0x7f080024;
        public static final int percentView=0x7f080029;
        public static final int recommendGrid=0x7f080018;
        public static final int recommendsView=0x7f08000a;
        public static final int settingBtn=0x7f08001c;
        public static final int switchLayout=0x7f08001a;
        public static final int tickIcon=0x7f08000f;
        public static final int tips=0x7f080020;
        public static final int tipsText=0x7f08001b;
        public static final int title=0x7f080001;
        public static final int upLayout=0x7f080009;
        public static final int webView=0x7f080022;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int apps=0x7f030001;
        public static final int apps_gridview=0x7f030002;
        public static final int apps_item=0x7f030003;
        public static final int folderdrawable=0x7f030004;
        public static final int installdialog=0x7f030005;
        public static final int lock=0x7f030006;
        public static final int recommends_gridview=0x7f030007;
        public static final int recommends_item=0x7f030008;
        public static final int setting=0x7f030009;
        public static final int webview=0x7f03000a;
        public static final int windows=0x7f03000b;
        public static final int wizard_main=0x7f03000c;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int ContentOverlay=0x7f070003;
        public static final int install_dialog=0x7f070002;
    }
    public static final class styleable {
        public static final int[] ColorBars = {
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009
        };
        public static final int ColorBars_bar_length = 1;
        public static final int ColorBars_bar_pointer_halo_radius = 3;
        public static final int ColorBars_bar_pointer_radius = 2;
        public static final int ColorBars_bar_thickness = 0;
        public static final int[] ColorPicker = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005
        };
        public static final int ColorPicker_color_center_halo_radius = 3;
        public static final int ColorPicker_color_center_radius = 2;
        public static final int ColorPicker_color_pointer_halo_radius = 5;
        public static final int ColorPicker_color_pointer_radius = 4;
        public static final int ColorPicker_color_wheel_radius = 0;
        public static final int ColorPicker_color_wheel_thickness = 1;
    }
}
