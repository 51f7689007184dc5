package com.bridatia;

public final class R {
    public static final class attr {
        public static final int behindOffset=0x7f010003;
        public static final int behindScrollScale=0x7f010005;
        public static final int behindWidth=0x7f010004;
        public static final int fadeDegree=0x7f01000b;
        public static final int fadeEnabled=0x7f01000a;
        public static final int mode=0x7f010000;
        public static final int selectorDrawable=0x7f01000d;
        public static final int selectorEnabled=0x7f01000c;
        public static final int shadowDrawable=0x7f010008;
        public static final int shadowWidth=0x7f010009;
        public static final int touchModeAbove=0x7f010006;
        public static final int touchModeBehind=0x7f010007;
        public static final int viewAbove=0x7f010001;
        public static final int viewBehind=0x7f010002;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
        public static final int left_menu_width=0x7f060002;
    }
    public static final class drawable {
        public static final int app_bg=0x7f020000;
        public static final int bg_01=0x7f020001;
        public static final int bg_02=0x7f020002;
        public static final int btn_bg_01=0x7f020003;
        public static final int btn_bg_02=0x7f020004;
        public static final int btn_bg_03=0x7f020005;
        public static final int btn_bg_04=0x7f020006;
        public static final int btn_bg_05=0x7f020007;
        public static final int btn_bg_06=0x7f020008;
        public static final int ic_back=0x7f020009;
        public static final int ic_launcher=0x7f02000a;
        public static final int ic_main_left=0x7f02000b;
    }
    public static final class id {
        public static final int button_cancel=0x7f050014;
        public static final int button_scan=0x7f050013;
        public static final int fullscreen=0x7f050003;
        public static final int id_about_back=0x7f050007;
        public static final int id_about_top=0x7f050006;
        public static final int id_bt_connect=0x7f05001b;
        public static final int id_collate=0x7f050019;
        public static final int id_collate_back=0x7f05000c;
        public static final int id_collate_btn=0x7f05000d;
        public static final int id_collate_notice=0x7f05000e;
        public static final int id_collate_step=0x7f05000f;
        public static final int id_cur_version=0x7f050009;
        public static final int id_exit=0x7f05001a;
        public static final int id_feedback=0x7f05000b;
        public static final int id_feedback2=0x7f05001e;
        public static final int id_his_total=0x7f05001d;
        public static final int id_main_top=0x7f05000a;
        public static final int id_menu_left=0x7f050017;
        public static final int id_soft_instruction=0x7f050015;
        public static final int id_today_walk=0x7f050018;
        public static final int id_total_back=0x7f05001f;
        public static final int id_total_edit=0x7f050016;
        public static final int id_total_submit=0x7f050023;
        public static final int id_total_total=0x7f050021;
        public static final int left=0x7f050000;
        public static final int margin=0x7f050002;
        public static final int new_devices=0x7f050012;
        public static final int none=0x7f050004;
        public static final int paired_devices=0x7f050010;
        public static final int right=0x7f050001;
        public static final int scrollView1=0x7f050008;
        public static final int selected_view=0x7f050005;
        public static final int slidingmenumain=0x7f050024;
        public static final int textView1=0x7f050020;
        public static final int textView2=0x7f050022;
        public static final int textView6=0x7f05001c;
        public static final int title_new_devices=0x7f050011;
    }
    public static final class layout {
        public static final int device_name=0x7f030000;
        public static final int hba_about=0x7f030001;
        public static final int hba_collate=0x7f030002;
        public static final int hba_collate_dialog=0x7f030003;
        public static final int hba_device_list=0x7f030004;
        public static final int hba_left_menu=0x7f030005;
        public static final int hba_main=0x7f030006;
        public static final int hba_total=0x7f030007;
        public static final int slidingmenumain=0x7f030008;
    }
    public static final class menu {
        public static final int main=0x7f090000;
    }
    public static final class raw {
        /** 声音资源
         */
        public static final int one=0x7f040000;
        public static final int two=0x7f040001;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int lab_bt_connect=0x7f070001;
        public static final int lab_sync_date=0x7f070002;
        public static final int lab_today_walk=0x7f070003;
        public static final int lab_none=0x7f070004;
        public static final int lab_all_step=0x7f070005;
        public static final int lab_collate=0x7f070006;
        public static final int lab_exit=0x7f070007;
        public static final int lab_collate_notice=0x7f070008;
        public static final int lab_collate_start=0x7f070009;
        public static final int lab_back=0x7f07000a;
        public static final int lab_soft_instruction=0x7f07000b;
        public static final int lab_his_step=0x7f07000c;
        public static final int lab_total_notice=0x7f07000d;
        public static final int lab_step=0x7f07000e;
        public static final int lab_total_submit=0x7f07000f;
        public static final int hba_about=0x7f070010;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
    public static final class styleable {
        /** Attributes that can be used with a SlidingMenu. */
        public static final int[] SlidingMenu = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d
        };
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_fadeEnabled = 10;
        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_selectorDrawable = 13;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_touchModeBehind = 7;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;
    };
}
