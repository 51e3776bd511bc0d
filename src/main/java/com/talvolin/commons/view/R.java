package com.talvolin.commons.view;

public final class R {
    public static final class attr {
        public static final int actionPosition=0x7f010000;
        public static final int bounded_height=0x7f0100ab;
        public static final int bounded_width=0x7f0100aa;
        public static final int brandingLogo=0x7f010115;
        public static final int defaultBackground=0x7f0100d6;
        public static final int errorBackground=0x7f0100d5;
        public static final int errorColor=0x7f0100d4;
        public static final int foreground=0x7f0100ec;
        public static final int innerShadowColor=0x7f0100e4;
        public static final int innerShadowDx=0x7f0100e6;
        public static final int innerShadowDy=0x7f0100e7;
        public static final int innerShadowRadius=0x7f0100e5;
        public static final int magicStrokeColor=0x7f010005;
        public static final int magicStrokeWidth=0x7f010006;
        public static final int message=0x7f010112;
        public static final int messageColor=0x7f010113;
        public static final int messageTypeface=0x7f010114;
        public static final int nifty_typeface=0x7f010007;
        public static final int outerShadowColor=0x7f0100e8;
        public static final int outerShadowDx=0x7f0100ea;
        public static final int outerShadowDy=0x7f0100eb;
        public static final int outerShadowRadius=0x7f0100e9;
        public static final int spinner=0x7f010116;
        public static final int strokeJoinStyle=0x7f0100ee;
        public static final int strokeMiter=0x7f0100ed;
    }
    public static final class drawable {
        public static final int afl_logo=0x7f020053;
        public static final int btn_alert_holo=0x7f020057;
        public static final int ic_launcher=0x7f02007e;
        public static final int list_pressed_holo_light=0x7f020089;
    }
    public static final class id {
        public static final int Left=0x7f110010;
        public static final int Right=0x7f110011;
        public static final int bevel=0x7f11003f;
        public static final int dialog_body=0x7f1100cb;
        public static final int dialog_btn_container=0x7f1100cd;
        public static final int dialog_btn_neg=0x7f1100ce;
        public static final int dialog_btn_pos=0x7f1100d0;
        public static final int dialog_divider1=0x7f1100ca;
        public static final int dialog_divider2=0x7f1100cc;
        public static final int dialog_title=0x7f1100c9;
        public static final int miter=0x7f110040;
        public static final int round=0x7f110041;
        public static final int vertical_divider=0x7f1100cf;
    }
    public static final class layout {
        public static final int easteregg_toast=0x7f04003a;
        public static final int fg_custom_alert_dialog=0x7f04003b;
        public static final int main=0x7f040056;
    }
    public static final class raw {
        public static final int afl=0x7f080000;
    }
    public static final class string {
        public static final int app_name_view=0x7f0a0058;
        public static final int btn_cancel=0x7f0a005b;
        public static final int btn_no=0x7f0a005d;
        public static final int btn_ok=0x7f0a005e;
        public static final int btn_yes=0x7f0a0061;
        public static final int hello=0x7f0a0070;
    }
    public static final class style {
        public static final int BorderlessDialog=0x7f0c00d5;
        public static final int EasterEgg=0x7f0c00d6;
    }
    public static final class styleable {
        public static final int[] BoundedView = {
            0x7f0100aa, 0x7f0100ab
        };
        public static final int BoundedView_bounded_height = 1;
        public static final int BoundedView_bounded_width = 0;
        public static final int[] ClearableEditText = {
            0x7f010000
        };
        public static final int ClearableEditText_actionPosition = 0;
        public static final int[] ErrorEditText = {
            0x7f0100d4, 0x7f0100d5, 0x7f0100d6
        };
        public static final int ErrorEditText_defaultBackground = 2;
        public static final int ErrorEditText_errorBackground = 1;
        public static final int ErrorEditText_errorColor = 0;
        public static final int[] MagicTextView = {
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f0100e4,
            0x7f0100e5, 0x7f0100e6, 0x7f0100e7, 0x7f0100e8,
            0x7f0100e9, 0x7f0100ea, 0x7f0100eb, 0x7f0100ec,
            0x7f0100ed, 0x7f0100ee
        };
        public static final int MagicTextView_foreground = 11;
        public static final int MagicTextView_innerShadowColor = 3;
        public static final int MagicTextView_innerShadowDx = 5;
        public static final int MagicTextView_innerShadowDy = 6;
        public static final int MagicTextView_innerShadowRadius = 4;
        public static final int MagicTextView_magicStrokeColor = 0;
        public static final int MagicTextView_magicStrokeWidth = 1;
        public static final int MagicTextView_nifty_typeface = 2;
        public static final int MagicTextView_outerShadowColor = 7;
        public static final int MagicTextView_outerShadowDx = 9;
        public static final int MagicTextView_outerShadowDy = 10;
        public static final int MagicTextView_outerShadowRadius = 8;
        public static final int MagicTextView_strokeJoinStyle = 13;
        public static final int MagicTextView_strokeMiter = 12;
        public static final int[] Nifty = {
            0x7f010007, 0x7f010112, 0x7f010113, 0x7f010114,
            0x7f010115, 0x7f010116
        };
        public static final int Nifty_brandingLogo = 4;
        public static final int Nifty_message = 1;
        public static final int Nifty_messageColor = 2;
        public static final int Nifty_messageTypeface = 3;
        public static final int Nifty_nifty_typeface = 0;
        public static final int Nifty_spinner = 5;
        public static final int[] RelativeRadioGroup = {
            0x01010148
        };
        public static final int RelativeRadioGroup_android_checkedButton = 0;
    }
}
