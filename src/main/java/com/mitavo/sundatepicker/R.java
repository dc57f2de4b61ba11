package com.mitavo.sundatepicker;

/**
 * Android string resource identifiers. Each value must equal the ID in the packaged resource
 * table, or getString and layout lookups show the wrong text or throw Resources.NotFoundException.
 */
public final class R {
    public static final class string {
        /**
         * These are compile-time constants, so Java copies them into every class that reads them.
         * Changing a value here does not update classes already compiled against the old one.
         */
        public static final int abc_action_bar_home_description = 2131886088;
        public static final int abc_action_bar_up_description = 2131886089;
        public static final int abc_action_menu_overflow_description = 2131886090;
        public static final int abc_action_mode_done = 2131886091;
        public static final int abc_activity_chooser_view_see_all = 2131886092;
        public static final int abc_activitychooserview_choose_application = 2131886093;
        public static final int abc_capital_off = 2131886094;
        public static final int abc_capital_on = 2131886095;
        public static final int abc_font_family_body_1_material = 2131886096;
        public static final int abc_font_family_body_2_material = 2131886097;
        public static final int abc_font_family_button_material = 2131886098;
        public static final int abc_font_family_caption_material = 2131886099;
        public static final int abc_font_family_display_1_material = 2131886100;
        public static final int abc_font_family_display_2_material = 2131886101;
        public static final int abc_font_family_display_3_material = 2131886102;
        public static final int abc_font_family_display_4_material = 2131886103;
        public static final int abc_font_family_headline_material = 2131886104;
        public static final int abc_font_family_menu_material = 2131886105;
        public static final int abc_font_family_subhead_material = 2131886106;
        public static final int abc_font_family_title_material = 2131886107;
        /**
         * IDs rise but are not contiguous (2131886107 jumps to 2131886118), so never derive one
         * entry's ID from a neighbour's.
         */
        public static final int abc_search_hint = 2131886118;
        public static final int abc_searchview_description_clear = 2131886119;
        public static final int abc_searchview_description_query = 2131886120;
        public static final int abc_searchview_description_search = 2131886121;
        public static final int abc_searchview_description_submit = 2131886122;
        public static final int abc_searchview_description_voice = 2131886123;
        public static final int abc_shareactionprovider_share_with = 2131886124;
        public static final int abc_shareactionprovider_share_with_application = 2131886125;
        public static final int abc_toolbar_collapse_description = 2131886126;
        public static final int app_name = 2131886215;
        public static final int cancel_btn = 2131886302;
        public static final int date_placeholder = 2131886454;
        public static final int ok_btn = 2131887037;
        public static final int search_menu_title = 2131887217;
        public static final int status_bar_notification_info_overflow = 2131887368;
        public static final int today = 2131887429;
    }
}
