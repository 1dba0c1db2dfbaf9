package com.google.vr.widgets.video;

public final class R {
    /**
     * The <code>attr</code> resource type. The {@link Context} and
     * <code>Resources</code> style methods are used to fetch resource values
     * by this name.
     */
    public static final class attr {
        public static final int controller_layout_id = 2130903192;
        public static final int resize_mode = 2130903426;
        public static final int fastforward_increment = 2130903233;
        public static final int rewind_increment = 2130903428;
        public static final int show_timeout = 2130903469;
        public static final int surface_type = 2130903493;
        public static final int use_artwork = 2130903564;
        public static final int use_controller = 2130903565;
        public static final int player_layout_id = 2130903407;
    }

    ;

    /**
     * The <code>color</code> resource type. The {@link Context} and
     * <code>Resources</code> style methods are used to fetch resource values
     * by this name.
     */
    public static final class color {
        public static final int alignment_marker_color = 2131034139;
        public static final int white_transparent = 2131034293;
    }

    ;

    /**
     * The <code>dimen</code> resource type. The {@link Context} and
     * <code>Resources</code> style methods are used to fetch resource values
     * by this name.
     */
    public static final class dimen {
        public static final int alignment_marker_height = 2131099728;
        public static final int alignment_marker_thickness = 2131099729;
        public static final int button_padding = 2131099733;
        public static final int exo_media_button_height = 2131099814;
        public static final int exo_media_button_width = 2131099815;
        public static final int transition_bottom_bar_height = 2131099978;
    }

    ;

    /**
     * The <code>drawable</code> resource type. The {@link Context} and
     * <code>Resources</code> style methods are used to fetch resource values
     * by this name.
     */
    public static final class drawable {
        public static final int exo_controls_fastforward = 2131165458;
        public static final int exo_controls_next = 2131165459;
        public static final int exo_controls_pause = 2131165460;
        public static final int exo_controls_play = 2131165461;
        public static final int exo_controls_previous = 2131165462;
        public static final int exo_controls_rewind = 2131165463;
        public static final int quantum_ic_cardboard_white_24 = 2131166116;
        public static final int quantum_ic_close_white_24 = 2131166117;
        public static final int quantum_ic_fullscreen_white_24 = 2131166118;
        public static final int quantum_ic_info_white_24 = 2131166119;
        public static final int quantum_ic_settings_white_24 = 2131166120;
        public static final int rippleable = 2131166134;
        public static final int transition = 2131166221;
    }

    ;

    /**
     * The <code>id</code> resource type. The {@link Context} and
     * <code>Resources</code> style methods are used to fetch resource values
     * by this name.
     */
    public static final class id {
        public static final int ui_back_button = 2131232292;
        public static final int fill = 2131231143;
        public static final int control_layout = 2131230993;
        public static final int surface_view = 2131231917;
        public static final int none = 2131231596;
        public static final int ui_settings_button = 2131232293;
        public static final int divider = 2131231072;
        public static final int transition_icon = 2131232152;
        public static final int exo_controller_placeholder = 2131231121;
        public static final int transition_frame = 2131232151;
        public static final int fullscreen_back_button = 2131231180;
        public static final int exo_pause = 2131231126;
        public static final int exo_shutter = 2131231132;
        public static final int fixed_height = 2131231150;
        public static final int transition_top_frame = 2131232157;
        public static final int exo_subtitles = 2131231133;
        public static final int exo_position = 2131231128;
        public static final int exo_ffwd = 2131231123;
        public static final int fullscreen_button = 2131231181;
        public static final int ui_alignment_marker = 2131232291;
        public static final int exo_content_frame = 2131231120;
        public static final int transition_switch_action = 2131232155;
        public static final int transition_text = 2131232156;
        public static final int exo_prev = 2131231129;
        public static final int exo_progress = 2131231130;
        public static final int exo_rew = 2131231131;
        public static final int info_button = 2131231285;
        public static final int fixed_width = 2131231151;
        public static final int transition_bottom_frame = 2131232149;
        public static final int vr_mode_button = 2131232347;
        public static final int exo_overlay = 2131231125;
        public static final int fit = 2131231148;
        public static final int transition_question_text = 2131232153;
        public static final int exo_artwork = 2131231119;
        public static final int exo_next = 2131231124;
        public static final int vrwidget_inner_view = 2131232348;
        public static final int exo_play = 2131231127;
        public static final int texture_view = 2131232079;
        public static final int exo_duration = 2131231122;
        public static final int back_button = 2131230812;
    }

    ;

    /**
     * The <code>layout</code> resource type. The {@link Context} and
     * <code>Resources</code> style methods are used to fetch resource values
     * by this name.
     */
    public static final class layout {
        public static final int ui_view_embed = 2131362181;
        public static final int ui_layer_with_portrait_support = 2131362180;
        public static final int exo_simple_player_view = 2131361976;
        public static final int back_button = 2131361908;
        public static final int settings_button = 2131362150;
        public static final int exo_playback_control_view = 2131361975;
        public static final int transition_view = 2131362175;
        public static final int ui_layer = 2131362179;
    }

    ;

    /**
     * The <code>string</code> resource type. The {@link Context} and
     * <code>Resources</code> style methods are used to fetch resource values
     * by this name.
     */
    public static final class string {
        public static final int back_button_content_description = 2131623992;
        public static final int cancel_button = 2131624004;
        public static final int dialog_button_got_it = 2131624081;
        public static final int dialog_button_open_help_center = 2131624082;
        public static final int dialog_message_incompatible_phone = 2131624083;
        public static final int dialog_message_no_cardboard = 2131624084;
        public static final int dialog_message_setup = 2131624085;
        public static final int dialog_title = 2131624086;
        public static final int dialog_title_incompatible_phone = 2131624087;
        public static final int dialog_title_vr_core_not_enabled = 2131624088;
        public static final int dialog_title_vr_core_not_installed = 2131624089;
        public static final int dialog_title_warning = 2131624090;
        public static final int dialog_vr_core_not_enabled = 2131624091;
        public static final int dialog_vr_core_not_installed = 2131624092;
        public static final int exo_controls_fastforward_description = 2131624103;
        public static final int exo_controls_next_description = 2131624104;
        public static final int exo_controls_pause_description = 2131624105;
        public static final int exo_controls_play_description = 2131624106;
        public static final int exo_controls_previous_description = 2131624107;
        public static final int exo_controls_rewind_description = 2131624108;
        public static final int exo_controls_stop_description = 2131624109;
        public static final int go_to_playstore_button = 2131624120;
        public static final int go_to_vr_listeners_settings_button = 2131624121;
        public static final int gvr_vr_mode_component = 2131624133;
        public static final int no_browser_text = 2131624184;
        public static final int place_your_phone_into_cardboard = 2131624217;
        public static final int place_your_viewer_into_viewer_format = 2131624218;
        public static final int settings_button_content_description = 2131624253;
        public static final int setup_button = 2131624254;
        public static final int switch_viewer_action = 2131624264;
        public static final int switch_viewer_prompt = 2131624265;
    }

    ;

    /**
     * The <code>style</code> resource type. The {@link Context} and
     * <code>Resources</code> style methods are used to fetch resource values
     * by this name.
     */
    public static final class style {
        public static final int ExoMediaButton_Next = 2131689653;
        public static final int ExoMediaButton_Rewind = 2131689657;
        public static final int ExoMediaButton = 2131689651;
        public static final int ExoMediaButton_Pause = 2131689654;
        public static final int UiButton = 2131689819;
        public static final int NoSystemUI = 2131689676;
        public static final int VrActivityTheme = 2131689820;
        public static final int ExoMediaButton_Play = 2131689655;
        public static final int ExoMediaButton_Previous = 2131689656;
        public static final int GvrDialogTheme = 2131689659;
        public static final int ControlButton = 2131689645;
        public static final int ExoMediaButton_FastForward = 2131689652;
    }

    ;

    /**
     * The <code>styleable</code> resource type. The {@link Context} and
     * <code>Resources</code> style methods are <b>NOT</b> used to fetch resource values
     * by this name, the declared styleables are not objects. Instead the
     * array of resource ids + the value of some of the styleables are used
     * to interpret the set of attributes applied to styled XML elements and
     * other items.
     * <p>
     * You should use {@link Context#obtainStyledAttributes(AttributeSet, int[])}
     * to interpret the values of the <code>styleable</code>
     * object.
     */
    public static final class styleable {
        public static final int SimpleExoPlayerView_show_timeout = 5;
        public static final int PlaybackControlView_controller_layout_id = 0;
        public static final int AspectRatioFrameLayout_resize_mode = 0;
        public static final int SimpleExoPlayerView_use_controller = 8;
        public static final int PlaybackControlView_rewind_increment = 2;
        public static final int PlaybackControlView_fastforward_increment = 1;
        public static final int SimpleExoPlayerView_fastforward_increment = 1;
        public static final int PlaybackControlView_show_timeout = 3;
        public static final int SimpleExoPlayerView_player_layout_id = 2;
        public static final int SimpleExoPlayerView_surface_type = 6;
        public static final int SimpleExoPlayerView_use_artwork = 7;
        public static final int SimpleExoPlayerView_rewind_increment = 4;
        public static final int SimpleExoPlayerView_controller_layout_id = 0;
        public static final int SimpleExoPlayerView_resize_mode = 3;
        public static final int[] PlaybackControlView = {2130903192, 2130903233, 2130903428, 2130903469};
        public static final int[] SimpleExoPlayerView = {2130903192, 2130903233, 2130903407, 2130903426, 2130903428, 2130903469, 2130903493, 2130903564, 2130903565};
        public static final int[] AspectRatioFrameLayout = {2130903426};
    }

    ;
}
