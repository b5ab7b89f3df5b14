/*
 * Declares named integer resource identifiers as static final int constants, one per name, in
 * alphabetical order, with values rising by exactly one from the first field to the last. Most
 * values are given at the declaration; five fields are left blank and assigned in the static
 * initializer at the end, at their place in the same sequence. Code elsewhere passes these ids to
 * Android lookups, as ViewerPagerAdapter does with Context.getString for the search results title.
 */
package app.lexicon.res;

public final class ResourceIds {

    /**
     * First and lowest id of the sequence; every later field, including the five set in the static
     * block, is this value plus its position in declaration order, so search_results_title is 69
     * above it.
     */
    public static final int abc_action_bar_home_description = 2131623936;
    public static final int abc_action_bar_up_description = 2131623937;
    public static final int abc_action_menu_overflow_description = 2131623938;
    public static final int abc_action_mode_done = 2131623939;
    public static final int abc_activity_chooser_view_see_all = 2131623940;
    public static final int abc_activitychooserview_choose_application = 2131623941;
    public static final int abc_capital_off = 2131623942;
    public static final int abc_capital_on = 2131623943;
    public static final int abc_font_family_body_1_material = 2131623944;
    public static final int abc_font_family_body_2_material = 2131623945;
    public static final int abc_font_family_button_material = 2131623946;
    public static final int abc_font_family_caption_material = 2131623947;
    public static final int abc_font_family_display_1_material = 2131623948;
    public static final int abc_font_family_display_2_material = 2131623949;
    public static final int abc_font_family_display_3_material = 2131623950;
    public static final int abc_font_family_display_4_material = 2131623951;
    public static final int abc_font_family_headline_material = 2131623952;
    public static final int abc_font_family_menu_material = 2131623953;
    public static final int abc_font_family_subhead_material = 2131623954;
    public static final int abc_font_family_title_material = 2131623955;
    public static final int abc_menu_alt_shortcut_label = 2131623956;
    public static final int abc_menu_ctrl_shortcut_label = 2131623957;
    public static final int abc_menu_delete_shortcut_label = 2131623958;
    public static final int abc_menu_enter_shortcut_label = 2131623959;
    public static final int abc_menu_function_shortcut_label = 2131623960;
    public static final int abc_menu_meta_shortcut_label = 2131623961;
    public static final int abc_menu_shift_shortcut_label = 2131623962;
    public static final int abc_menu_space_shortcut_label = 2131623963;
    public static final int abc_menu_sym_shortcut_label = 2131623964;
    public static final int abc_prepend_shortcut_label = 2131623965;
    public static final int abc_search_hint = 2131623966;
    public static final int abc_searchview_description_clear = 2131623967;
    public static final int abc_searchview_description_query = 2131623968;
    public static final int abc_searchview_description_search = 2131623969;
    public static final int abc_searchview_description_submit = 2131623970;
    public static final int abc_searchview_description_voice = 2131623971;
    public static final int abc_shareactionprovider_share_with = 2131623972;
    public static final int abc_shareactionprovider_share_with_application = 2131623973;
    public static final int abc_toolbar_collapse_description = 2131623974;
    public static final int action_settings = 2131623975;
    /**
     * Blank final with no value here: the language requires it to be assigned exactly once in the
     * static initializer below, and since it has no constant initializer it is not a compile-time
     * constant, so other classes read it at run time and it cannot serve as a switch case label.
     */
    public static final int app_name;
    public static final int appbar_scrolling_view_behavior = 2131623977;
    public static final int bottom_sheet_behavior = 2131623978;
    public static final int character_counter_content_description = 2131623979;
    public static final int character_counter_pattern = 2131623980;
    /**
     * drawer_close and drawer_open are blank finals like app_name; their ids sit between
     * character_counter_pattern and fab_transformation_scrim_behavior in the sequence.
     */
    public static final int drawer_close;
    public static final int drawer_open;
    public static final int fab_transformation_scrim_behavior = 2131623983;
    public static final int fab_transformation_sheet_behavior = 2131623984;
    public static final int hide_bottom_view_on_scroll_behavior = 2131623985;
    public static final int lexicon = 2131623986;
    public static final int match_whole_words = 2131623987;
    public static final int menu_about = 2131623988;
    public static final int menu_search = 2131623989;
    public static final int menu_settings = 2131623990;
    public static final int menu_share = 2131623991;
    public static final int menu_text_size = 2131623992;
    public static final int mtrl_chip_close_icon_content_description = 2131623993;
    public static final int next = 2131623994;
    public static final int password_toggle_content_description = 2131623995;
    public static final int path_password_eye = 2131623996;
    public static final int path_password_eye_mask_strike_through = 2131623997;
    public static final int path_password_eye_mask_visible = 2131623998;
    public static final int path_password_strike_through = 2131623999;
    public static final int previous = 2131624000;
    public static final int search = 2131624001;
    public static final int search_hint = 2131624002;
    public static final int search_menu_title = 2131624003;
    /**
     * search_none and search_results_title are also assigned in the static initializer;
     * ViewerPagerAdapter builds its search page title from search_results_title.
     */
    public static final int search_none;
    public static final int search_results_title;
    public static final int status_bar_notification_info_overflow = 2131624006;
    public static final int title_activity_main = 2131624007;

    static {
        // Runs once when the class is initialized, before any of these five fields can be read;
        // each value fills the gap its field leaves in the sequence, and dropping one of these
        // assignments fails compilation because a blank static final must be definitely assigned.
        app_name = 2131623976;
        drawer_close = 2131623981;
        drawer_open = 2131623982;
        search_none = 2131624004;
        search_results_title = 2131624005;
    }
}
