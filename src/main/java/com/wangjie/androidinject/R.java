package com.wangjie.androidinject;

public final class R {

    public static final class anim {
        public static final int fade_in = 2131034128;
        public static final int push_down_in = 2131034134;
        public static final int push_down_out = 2131034135;
        public static final int push_up_in = 2131034136;
        public static final int push_up_out = 2131034137;
        public static final int slide_bottom_in = 2131034138;
        public static final int slide_left_in = 2131034139;
        public static final int slide_left_out = 2131034140;
        public static final int slide_right_in = 2131034141;
        public static final int slide_right_out = 2131034142;
        public static final int slide_top_out = 2131034143;
    }

    public static final class attr {
        public static final int cardBackgroundColor = 2130772122;
        public static final int cardCornerRadius = 2130772123;
        public static final int cardElevation = 2130772124;
        public static final int cardMaxElevation = 2130772125;
        public static final int cardPreventCornerOverlap = 2130772127;
        public static final int cardUseCompatPadding = 2130772126;
        public static final int contentPadding = 2130772128;
        public static final int contentPaddingBottom = 2130772132;
        public static final int contentPaddingLeft = 2130772129;
        public static final int contentPaddingRight = 2130772130;
        public static final int contentPaddingTop = 2130772131;
        public static final int filterAlphaVector = 2130772158;
        public static final int filterBlueVector = 2130772157;
        public static final int filterBrightnessVector = 2130772159;
        public static final int filterGreenVector = 2130772156;
        public static final int filterRedVector = 2130772155;
        public static final int shadowEndColor = 2130772134;
        public static final int shadowSize = 2130772135;
        public static final int shadowStartColor = 2130772133;
    }

    public static final class color {
        public static final int ab__gray_light = 2131558400;
        public static final int cardview_dark_background = 2131558421;
        public static final int cardview_light_background = 2131558422;
        public static final int cardview_shadow_end_color = 2131558423;
        public static final int cardview_shadow_start_color = 2131558424;
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131296333;
        public static final int cardview_default_elevation = 2131296334;
        public static final int cardview_default_radius = 2131296335;
        public static final int cardview_shadow_size = 2131296336;
    }

    public static final class drawable {
        public static final int ab__shape_corners_black = 2130837504;
        public static final int selector_bg_sheet_corner_all = 2130837685;
        public static final int selector_bg_sheet_item = 2130837686;
        public static final int shape_corners_gray_corner_all = 2130837688;
        public static final int shape_corners_white_corner_all = 2130837689;
        public static final int shape_corners_white_corner_top_lr = 2130837690;
    }

    public static final class id {
        public static final int ab__id_adapter_child_position = 2131623936;
        public static final int ab__id_adapter_group_position = 2131623937;
        public static final int ab__id_adapter_item_position = 2131623938;
        public static final int ab__id_adapter_item_type_render = 2131623939;
        public static final int ab_drop_menu_item_title = 2131624015;
        public static final int ab_drop_menu_lv = 2131624014;
        public static final int ab_horizontial_edit_menu_items_view = 2131624016;
        public static final int ab_sheet_cancel_tv = 2131624019;
        public static final int ab_sheet_item_title_tv = 2131624020;
        public static final int ab_sheet_lv = 2131624018;
        public static final int ab_sheet_title_tv = 2131624017;
        public static final int ids_adapter_on_adapter_click_listener = 2131623945;
        public static final int view_height = 2131623953;
        public static final int view_width = 2131623955;
    }

    public static final class layout {
        public static final int ab_drop_menu = 2130968576;
        public static final int ab_drop_menu_item = 2130968577;
        public static final int ab_horizontial_edit_menu = 2130968578;
        public static final int ab_sheet = 2130968579;
        public static final int ab_sheet_item = 2130968580;
    }

    public static final class string {
        public static final int app_name = 2131165238;
        public static final int tag_fragment_tab_click_only = 2131165249;
    }

    public static final class style {
        public static final int CardView = 2131361927;
        public static final int CardView_Dark = 2131361983;
        public static final int CardView_Light = 2131361984;
        public static final int LoadingDialogStyle = 2131361986;
        public static final int animDialogPushDown = 2131362148;
        public static final int animDialogPushUp = 2131362149;
        public static final int customDialogStyle = 2131362150;
    }

    public static final class styleable {
        public static final int[] CardView = {android.R.attr.minWidth, android.R.attr.minHeight, R.attr.cardBackgroundColor, R.attr.cardCornerRadius, R.attr.cardElevation, R.attr.cardMaxElevation, R.attr.cardUseCompatPadding, R.attr.cardPreventCornerOverlap, R.attr.contentPadding, R.attr.contentPaddingLeft, R.attr.contentPaddingRight, R.attr.contentPaddingTop, R.attr.contentPaddingBottom, R.attr.shadowStartColor, R.attr.shadowEndColor, R.attr.shadowSize};
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 7;
        public static final int CardView_cardUseCompatPadding = 6;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 12;
        public static final int CardView_contentPaddingLeft = 9;
        public static final int CardView_contentPaddingRight = 10;
        public static final int CardView_contentPaddingTop = 11;
        public static final int CardView_shadowEndColor = 14;
        public static final int CardView_shadowSize = 15;
        public static final int CardView_shadowStartColor = 13;
        public static final int ColorFilterImageButton_filterAlphaVector = 3;
        public static final int ColorFilterImageButton_filterBlueVector = 2;
        public static final int ColorFilterImageButton_filterBrightnessVector = 4;
        public static final int ColorFilterImageButton_filterGreenVector = 1;
        public static final int ColorFilterImageButton_filterRedVector = 0;
        public static final int[] ColorFilterImageButton = {R.attr.filterRedVector, R.attr.filterGreenVector, R.attr.filterBlueVector, R.attr.filterAlphaVector, R.attr.filterBrightnessVector};
    }
}
