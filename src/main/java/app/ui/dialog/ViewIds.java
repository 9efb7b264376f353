/*
 * Holds the int view ids used by the dialog code. Most are literal values fixed in this file.
 * Thirteen are blank finals that the static initializer fills from R.id, so at run time they equal
 * the ids generated for those names in this app.
 */
package app.ui.dialog;

import com.garmetro.ybjk.tv.R;

/**
 * Declared final, so it cannot be subclassed; callers read the static fields directly.
 */
public final class ViewIds {
    /**
     * A static final int with a literal initializer is a compile-time constant. javac copies its
     * value into every class that reads it, so a changed value takes effect there only after those
     * classes are recompiled. Such fields can also serve as switch case labels.
     */
    public static final int action_bar = 2131296306;
    public static final int action_bar_activity_content = 2131296307;
    public static final int action_bar_container = 2131296308;
    public static final int action_bar_root = 2131296309;
    public static final int action_bar_spinner = 2131296310;
    public static final int action_bar_subtitle = 2131296311;
    public static final int action_bar_title = 2131296312;
    public static final int action_container = 2131296313;
    public static final int action_context_bar = 2131296314;
    public static final int action_divider = 2131296315;
    public static final int action_image = 2131296319;
    public static final int action_menu_divider = 2131296320;
    public static final int action_menu_presenter = 2131296321;
    public static final int action_mode_bar = 2131296322;
    public static final int action_mode_bar_stub = 2131296323;
    public static final int action_mode_close_button = 2131296324;
    public static final int action_text = 2131296325;
    public static final int actions = 2131296326;
    public static final int activity_chooser_view_content = 2131296328;
    public static final int add = 2131296329;
    /**
     * Blank final with no initializer here, so Java requires the static block to assign it exactly
     * once. It is not a compile-time constant, so it is read at run time and cannot appear as a
     * switch case label.
     */
    public static final int alertContainer;
    public static final int alertTitle = 2131296331;
    public static final int async = 2131296336;
    public static final int blocking = 2131296350;
    public static final int bottom = 2131296351;
    public static final int buttonPanel = 2131296364;
    public static final int checkbox = 2131296372;
    public static final int chronometer = 2131296374;
    public static final int content = 2131296382;
    public static final int contentPanel = 2131296383;
    public static final int custom = 2131296394;
    public static final int customPanel = 2131296395;
    public static final int decor_content_parent = 2131296396;
    public static final int default_activity_button = 2131296397;
    public static final int edit_query = 2131296416;
    public static final int end = 2131296417;
    public static final int expand_activities_button = 2131296449;
    public static final int expanded_menu = 2131296450;
    /**
     * Filled from R.id in the static block, like alertContainer.
     */
    public static final int fl_customview_container;
    public static final int forever = 2131296464;
    public static final int group_divider = 2131296471;
    public static final int home = 2131296499;
    public static final int icon = 2131296503;
    public static final int icon_group = 2131296504;
    public static final int image = 2131296506;
    public static final int img;
    public static final int info = 2131296508;
    public static final int italic = 2131296515;
    public static final int left = 2131296567;
    /**
     * line is filled from R.id at class initialization, while line1 and line3 below are literals.
     */
    public static final int line;
    public static final int line1 = 2131296569;
    public static final int line3 = 2131296570;
    public static final int listMode = 2131296571;
    public static final int list_item = 2131296572;
    public static final int ll_btn_container;
    public static final int ll_content_container;
    public static final int mc = 2131296591;
    public static final int message = 2131296602;
    public static final int multiply = 2131296607;
    public static final int none = 2131296611;
    public static final int normal = 2131296612;
    public static final int notification_background = 2131296613;
    public static final int notification_main_column = 2131296614;
    public static final int notification_main_column_container = 2131296615;
    public static final int parentPanel = 2131296627;
    public static final int progress_circular = 2131296638;
    public static final int progress_horizontal = 2131296639;
    public static final int radio = 2131296644;
    public static final int right = 2131296660;
    public static final int right_icon = 2131296661;
    public static final int right_side = 2131296662;
    /**
     * Both button-container ids are filled from R.id in the static block.
     */
    public static final int rl_left_btn_container;
    public static final int rl_right_btn_container;
    public static final int root;
    public static final int screen = 2131296671;
    public static final int scrollIndicatorDown = 2131296672;
    public static final int scrollIndicatorUp = 2131296673;
    public static final int scrollView = 2131296674;
    public static final int search_badge = 2131296676;
    public static final int search_bar = 2131296677;
    public static final int search_button = 2131296678;
    public static final int search_close_btn = 2131296679;
    public static final int search_edit_frame = 2131296680;
    public static final int search_go_btn = 2131296681;
    public static final int search_mag_icon = 2131296682;
    public static final int search_plate = 2131296684;
    public static final int search_src_text = 2131296685;
    public static final int search_voice_btn = 2131296686;
    public static final int select_dialog_listview = 2131296688;
    public static final int shortcut = 2131296696;
    public static final int spacer = 2131296701;
    public static final int split_action_bar = 2131296703;
    public static final int src_atop = 2131296706;
    public static final int src_in = 2131296707;
    public static final int src_over = 2131296708;
    public static final int start = 2131296710;
    public static final int submenuarrow = 2131296712;
    public static final int submit_area = 2131296713;
    public static final int tabMode = 2131296718;
    public static final int tag_transition_group = 2131296726;
    public static final int tag_unhandled_key_event_manager = 2131296727;
    public static final int tag_unhandled_key_listeners = 2131296728;
    public static final int text = 2131296730;
    public static final int text2 = 2131296731;
    public static final int textSpacerNoButtons = 2131296732;
    public static final int textSpacerNoTitle = 2131296733;
    public static final int time = 2131296736;
    public static final int title = 2131296738;
    public static final int titleDividerNoCustom = 2131296739;
    public static final int title_template = 2131296742;
    public static final int top = 2131296746;
    public static final int topPanel = 2131296747;
    /**
     * The four text ids from here through tv_title are blank finals filled from R.id below.
     */
    public static final int tv_left;
    public static final int tv_message;
    public static final int tv_right;
    public static final int tv_title;
    public static final int uniform = 2131296795;
    public static final int up = 2131296797;
    public static final int wrap_content = 2131296820;

    static {
        // Runs once when ViewIds is first initialized, before any field can be read. Each
        // assignment copies the id generated under the same name in this app's R.id.
        alertContainer = R.id.alertContainer;
        fl_customview_container = R.id.fl_customview_container;
        img = R.id.img;
        line = R.id.line;
        ll_btn_container = R.id.ll_btn_container;
        ll_content_container = R.id.ll_content_container;
        rl_left_btn_container = R.id.rl_left_btn_container;
        rl_right_btn_container = R.id.rl_right_btn_container;
        root = R.id.root;
        tv_left = R.id.tv_left;
        tv_message = R.id.tv_message;
        tv_right = R.id.tv_right;
        // Every blank final must be definitely assigned by the end of this block, so dropping any
        // assignment here is a compile error.
        tv_title = R.id.tv_title;
    }
}
