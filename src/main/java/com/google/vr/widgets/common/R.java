package com.google.vr.widgets.common;

public final class R {
    /**
     * The <code>dimen</code> resource type. The {@link Context} and
     * <code>Resources</code> style methods are used to fetch resource values
     * by this name.
     */
    public static final class dimen {
        public static final int button_padding = 2131099733;
    }

    ;

    /**
     * The <code>drawable</code> resource type. The {@link Context} and
     * <code>Resources</code> style methods are used to fetch resource values
     * by this name.
     */
    public static final class drawable {
        public static final int quantum_ic_cardboard_white_24 = 2131166116;
        public static final int quantum_ic_close_white_24 = 2131166117;
        public static final int quantum_ic_fullscreen_white_24 = 2131166118;
        public static final int quantum_ic_info_white_24 = 2131166119;
    }

    ;

    /**
     * The <code>id</code> resource type. The {@link Context} and
     * <code>Resources</code> style methods are used to fetch resource values
     * by this name.
     */
    public static final class id {
        public static final int control_layout;
        public static final int fullscreen_back_button;
        public static final int fullscreen_button;
        public static final int info_button;
        public static final int vr_mode_button;
        public static final int vrwidget_inner_view;

        static {
            control_layout = 2131230993;
            fullscreen_back_button = 2131231180;
            fullscreen_button = 2131231181;
            info_button = 2131231285;
            vr_mode_button = 2131232347;
            vrwidget_inner_view = 2131232348;
        }
    }

    ;

    /**
     * The <code>layout</code> resource type. The {@link Context} and
     * <code>Resources</code> style methods are used to fetch resource values
     * by this name.
     */
    public static final class layout {
        public static final int ui_view_embed;

        static {
            ui_view_embed = 2131362181;
        }
    }

    ;

    /**
     * The <code>style</code> resource type. The {@link Context} and
     * <code>Resources</code> style methods are used to fetch resource values
     * by this name.
     */
    public static final class style {
        public static final int ControlButton = 2131689645;
    }

}
