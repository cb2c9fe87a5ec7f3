package ir.selvilin.irana;

public final class R {
	private R() {}

	public static final class anim {
		private anim() {}

		public static int down_to_up = 2130771997 /* @anim/down_to_up */;
		public static int enter_from_right = 2130771999 /* @anim/enter_from_right */;
		public static int exit_from_left = 2130772000 /* @anim/exit_from_left */;
		public static int fade_in = 2130772001 /* @anim/fade_in */;
		public static int fade_in_center = 2130772003 /* @anim/fade_in_center */;
		public static int fade_out = 2130772004 /* @anim/fade_out */;
		public static int fade_out_center = 2130772006 /* @anim/fade_out_center */;
		public static int gridlayout_animation_from_bottom = 2130772008 /* @anim/gridlayout_animation_from_bottom */;
		public static int modal_in = 2130772014 /* @anim/modal_in */;
		public static int modal_out = 2130772015 /* @anim/modal_out */;
		public static int pop_enter = 2130772020 /* @anim/pop_enter */;
		public static int pop_exit = 2130772021 /* @anim/pop_exit */;
		public static int pulse_dot = 2130772022 /* @anim/pulse_dot */;
		public static int quit_fullscreen = 2130772023 /* @anim/quit_fullscreen */;
		public static int scale_down = 2130772025 /* @anim/scale_down */;
		public static int scale_in = 2130772026 /* @anim/scale_in */;
		public static int scale_out = 2130772027 /* @anim/scale_out */;
		public static int scale_up = 2130772028 /* @anim/scale_up */;
		public static int sheet_hide = 2130772029 /* @anim/sheet_hide */;
		public static int sheet_show = 2130772030 /* @anim/sheet_show */;
		public static int slide_in_bottom = 2130772033 /* @anim/slide_in_bottom */;
		public static int slide_in_from_down = 2130772034 /* @anim/slide_in_from_down */;
		public static int slide_in_from_left = 2130772035 /* @anim/slide_in_from_left */;
		public static int slide_in_from_right = 2130772036 /* @anim/slide_in_from_right */;
		public static int slide_in_from_top = 2130772037 /* @anim/slide_in_from_top */;
		public static int slide_in_top = 2130772038 /* @anim/slide_in_top */;
		public static int slide_out_bottom = 2130772039 /* @anim/slide_out_bottom */;
		public static int slide_out_from_top = 2130772040 /* @anim/slide_out_from_top */;
		public static int slide_out_to_down = 2130772041 /* @anim/slide_out_to_down */;
		public static int slide_out_to_left = 2130772042 /* @anim/slide_out_to_left */;
		public static int slide_out_to_right = 2130772043 /* @anim/slide_out_to_right */;
		public static int slide_out_top = 2130772044 /* @anim/slide_out_top */;
		public static int start_fullscreen = 2130772045 /* @anim/start_fullscreen */;
	}

	public static final class animator {
		private animator() {}

		public static int flip_in = 2130837509 /* @animator/flip_in */;
		public static int flip_out = 2130837510 /* @animator/flip_out */;
		public static int slide_in_up = 2130837540 /* @animator/slide_in_up */;
	}

	public static final class array {
		private array() {}

		public static int default_min_size = 2130903043 /* @array/default_min_size */;
		public static int permissionNames = 2130903047 /* @array/permissionNames */;
		public static int range_slider_price_filter = 2130903048 /* @array/range_slider_price_filter */;
	}

	public static final class attr {
		private attr() {}

		public static int IndicatorColor = 2130968577 /* @attr/IndicatorColor */;
		public static int IndicatorDiaDimension = 2130968578 /* @attr/IndicatorDiaDimension */;
		public static int IndicatorIsAnimation = 2130968579 /* @attr/IndicatorIsAnimation */;
		public static int IndicatorIsShadow = 2130968580 /* @attr/IndicatorIsShadow */;
		public static int IndicatorSelectedWidthDimension = 2130968581 /* @attr/IndicatorSelectedWidthDimension */;
		public static int IndicatorShadowColor = 2130968582 /* @attr/IndicatorShadowColor */;
		public static int IndicatorShadowRadiusDimension = 2130968583 /* @attr/IndicatorShadowRadiusDimension */;
		public static int IndicatorSpaceDimension = 2130968584 /* @attr/IndicatorSpaceDimension */;
		public static int PermissionBackround = 2130968585 /* @attr/PermissionBackround */;
		public static int PermissionBgFilterColor = 2130968586 /* @attr/PermissionBgFilterColor */;
		public static int PermissionButtonBackground = 2130968587 /* @attr/PermissionButtonBackground */;
		public static int PermissionButtonTextColor = 2130968588 /* @attr/PermissionButtonTextColor */;
		public static int PermissionIconFilterColor = 2130968589 /* @attr/PermissionIconFilterColor */;
		public static int PermissionItemTextColor = 2130968590 /* @attr/PermissionItemTextColor */;
		public static int PermissionMsgColor = 2130968591 /* @attr/PermissionMsgColor */;
		public static int PermissionTitleColor = 2130968592 /* @attr/PermissionTitleColor */;
		public static int aiv_BoarderColor = 2130968634 /* @attr/aiv_BoarderColor */;
		public static int aiv_BoarderWidth = 2130968635 /* @attr/aiv_BoarderWidth */;
		public static int aiv_CornerRadius = 2130968636 /* @attr/aiv_CornerRadius */;
		public static int aiv_ShowBoarder = 2130968637 /* @attr/aiv_ShowBoarder */;
		public static int aiv_TextColor = 2130968638 /* @attr/aiv_TextColor */;
		public static int aiv_TextMaskRatio = 2130968639 /* @attr/aiv_TextMaskRatio */;
		public static int aiv_TextSizeRatio = 2130968640 /* @attr/aiv_TextSizeRatio */;
		public static int animationDarkColor = 2130968657 /* @attr/animationDarkColor */;
		public static int animationLightColor = 2130968658 /* @attr/animationLightColor */;
		public static int characterWriteInterval = 2130968771 /* @attr/characterWriteInterval */;
		public static int civ_border_color = 2130968813 /* @attr/civ_border_color */;
		public static int civ_border_overlay = 2130968814 /* @attr/civ_border_overlay */;
		public static int civ_border_width = 2130968815 /* @attr/civ_border_width */;
		public static int civ_circle_background_color = 2130968816 /* @attr/civ_circle_background_color */;
		public static int civ_fill_color = 2130968817 /* @attr/civ_fill_color */;
		public static int cmv_arrowGravity = 2130968832 /* @attr/cmv_arrowGravity */;
		public static int cmv_arrowMargin = 2130968833 /* @attr/cmv_arrowMargin */;
		public static int cmv_arrowPosition = 2130968834 /* @attr/cmv_arrowPosition */;
		public static int cmv_backgroundColor = 2130968835 /* @attr/cmv_backgroundColor */;
		public static int cmv_backgroundColorPressed = 2130968836 /* @attr/cmv_backgroundColorPressed */;
		public static int cmv_contentPadding = 2130968837 /* @attr/cmv_contentPadding */;
		public static int cmv_cornerRadius = 2130968838 /* @attr/cmv_cornerRadius */;
		public static int cmv_showArrow = 2130968839 /* @attr/cmv_showArrow */;
		public static int correctInputTip = 2130968930 /* @attr/correctInputTip */;
		public static int correctStateColor = 2130968931 /* @attr/correctStateColor */;
		public static int custom_icon = 2130968968 /* @attr/custom_icon */;
		public static int custom_text = 2130968969 /* @attr/custom_text */;
		public static int donut_animateChanges = 2130968996 /* @attr/donut_animateChanges */;
		public static int donut_animationDuration = 2130968997 /* @attr/donut_animationDuration */;
		public static int donut_animationInterpolator = 2130968998 /* @attr/donut_animationInterpolator */;
		public static int donut_bgLineColor = 2130968999 /* @attr/donut_bgLineColor */;
		public static int donut_cap = 2130969000 /* @attr/donut_cap */;
		public static int donut_direction = 2130969001 /* @attr/donut_direction */;
		public static int donut_gapAngle = 2130969002 /* @attr/donut_gapAngle */;
		public static int donut_gapWidth = 2130969003 /* @attr/donut_gapWidth */;
		public static int donut_strokeCap = 2130969004 /* @attr/donut_strokeCap */;
		public static int donut_strokeWidth = 2130969005 /* @attr/donut_strokeWidth */;
		public static int evp_autoFullscreen = 2130969071 /* @attr/evp_autoFullscreen */;
		public static int evp_autoPlay = 2130969072 /* @attr/evp_autoPlay */;
		public static int evp_bottomText = 2130969073 /* @attr/evp_bottomText */;
		public static int evp_customLabelText = 2130969074 /* @attr/evp_customLabelText */;
		public static int evp_disableControls = 2130969075 /* @attr/evp_disableControls */;
		public static int evp_hideControlsOnPlay = 2130969076 /* @attr/evp_hideControlsOnPlay */;
		public static int evp_leftAction = 2130969077 /* @attr/evp_leftAction */;
		public static int evp_loop = 2130969078 /* @attr/evp_loop */;
		public static int evp_pauseDrawable = 2130969079 /* @attr/evp_pauseDrawable */;
		public static int evp_playDrawable = 2130969080 /* @attr/evp_playDrawable */;
		public static int evp_restartDrawable = 2130969081 /* @attr/evp_restartDrawable */;
		public static int evp_retryText = 2130969082 /* @attr/evp_retryText */;
		public static int evp_rightAction = 2130969083 /* @attr/evp_rightAction */;
		public static int evp_source = 2130969084 /* @attr/evp_source */;
		public static int evp_submitText = 2130969085 /* @attr/evp_submitText */;
		public static int evp_themeColor = 2130969086 /* @attr/evp_themeColor */;
		public static int firstInputTip = 2130969118 /* @attr/firstInputTip */;
		public static int fit_mode = 2130969119 /* @attr/fit_mode */;
		public static int foreground = 2130969163 /* @attr/foreground */;
		public static int like_canCancel = 2130969378 /* @attr/like_canCancel */;
		public static int like_hasFly = 2130969379 /* @attr/like_hasFly */;
		public static int like_iconSize = 2130969380 /* @attr/like_iconSize */;
		public static int like_textSize = 2130969381 /* @attr/like_textSize */;
		public static int lkwBackgroundColor = 2130969401 /* @attr/lkwBackgroundColor */;
		public static int lkwCenterImage = 2130969402 /* @attr/lkwCenterImage */;
		public static int lkwCursor = 2130969403 /* @attr/lkwCursor */;
		public static int lkwEdgeColor = 2130969404 /* @attr/lkwEdgeColor */;
		public static int lkwEdgeWidth = 2130969405 /* @attr/lkwEdgeWidth */;
		public static int lkwSecondaryTextSize = 2130969406 /* @attr/lkwSecondaryTextSize */;
		public static int lkwTopTextColor = 2130969407 /* @attr/lkwTopTextColor */;
		public static int lkwTopTextPadding = 2130969408 /* @attr/lkwTopTextPadding */;
		public static int lkwTopTextSize = 2130969409 /* @attr/lkwTopTextSize */;
		public static int matchHeightToWidth = 2130969528 /* @attr/matchHeightToWidth */;
		public static int matchWidthToHeight = 2130969529 /* @attr/matchWidthToHeight */;
		public static int maxHeight = 2130969571 /* @attr/maxHeight */;
		public static int maxWidth = 2130969575 /* @attr/maxWidth */;
		public static int minHeight = 2130969584 /* @attr/minHeight */;
		public static int minWidth = 2130969588 /* @attr/minWidth */;
		public static int normalStateColor = 2130969636 /* @attr/normalStateColor */;
		public static int numberTextColor = 2130969639 /* @attr/numberTextColor */;
		public static int passcodeLength = 2130969662 /* @attr/passcodeLength */;
		public static int passcodeViewType = 2130969663 /* @attr/passcodeViewType */;
		public static int points_container_background = 2130969684 /* @attr/points_container_background */;
		public static int points_position = 2130969685 /* @attr/points_position */;
		public static int points_visibility = 2130969686 /* @attr/points_visibility */;
		public static int punctuationWriteInterval = 2130969702 /* @attr/punctuationWriteInterval */;
		public static int rvp_flingFactor = 2130969745 /* @attr/rvp_flingFactor */;
		public static int rvp_inertia = 2130969746 /* @attr/rvp_inertia */;
		public static int rvp_millisecondsPerInch = 2130969747 /* @attr/rvp_millisecondsPerInch */;
		public static int rvp_singlePageFling = 2130969748 /* @attr/rvp_singlePageFling */;
		public static int rvp_triggerOffset = 2130969749 /* @attr/rvp_triggerOffset */;
		public static int secondInputTip = 2130969765 /* @attr/secondInputTip */;
		public static int touchable = 2130970055 /* @attr/touchable */;
		public static int umanoAnchorPoint = 2130970091 /* @attr/umanoAnchorPoint */;
		public static int umanoClipPanel = 2130970092 /* @attr/umanoClipPanel */;
		public static int umanoDragView = 2130970093 /* @attr/umanoDragView */;
		public static int umanoFadeColor = 2130970094 /* @attr/umanoFadeColor */;
		public static int umanoFlingVelocity = 2130970095 /* @attr/umanoFlingVelocity */;
		public static int umanoInitialState = 2130970096 /* @attr/umanoInitialState */;
		public static int umanoOverlay = 2130970097 /* @attr/umanoOverlay */;
		public static int umanoPanelHeight = 2130970098 /* @attr/umanoPanelHeight */;
		public static int umanoParallaxOffset = 2130970099 /* @attr/umanoParallaxOffset */;
		public static int umanoScrollableView = 2130970100 /* @attr/umanoScrollableView */;
		public static int umanoShadowHeight = 2130970101 /* @attr/umanoShadowHeight */;
		public static int wave_background_color = 2130970125 /* @attr/wave_background_color */;
		public static int wave_corner_radius = 2130970126 /* @attr/wave_corner_radius */;
		public static int wave_gap = 2130970127 /* @attr/wave_gap */;
		public static int wave_gravity = 2130970128 /* @attr/wave_gravity */;
		public static int wave_max_progress = 2130970129 /* @attr/wave_max_progress */;
		public static int wave_min_height = 2130970130 /* @attr/wave_min_height */;
		public static int wave_progress = 2130970131 /* @attr/wave_progress */;
		public static int wave_progress_color = 2130970132 /* @attr/wave_progress_color */;
		public static int wave_width = 2130970133 /* @attr/wave_width */;
		public static int wlv_borderColor = 2130970144 /* @attr/wlv_borderColor */;
		public static int wlv_borderWidth = 2130970145 /* @attr/wlv_borderWidth */;
		public static int wlv_progressValue = 2130970146 /* @attr/wlv_progressValue */;
		public static int wlv_round_rectangle = 2130970147 /* @attr/wlv_round_rectangle */;
		public static int wlv_round_rectangle_x_and_y = 2130970148 /* @attr/wlv_round_rectangle_x_and_y */;
		public static int wlv_shapeType = 2130970149 /* @attr/wlv_shapeType */;
		public static int wlv_titleBottom = 2130970150 /* @attr/wlv_titleBottom */;
		public static int wlv_titleBottomColor = 2130970151 /* @attr/wlv_titleBottomColor */;
		public static int wlv_titleBottomSize = 2130970152 /* @attr/wlv_titleBottomSize */;
		public static int wlv_titleBottomStrokeColor = 2130970153 /* @attr/wlv_titleBottomStrokeColor */;
		public static int wlv_titleBottomStrokeWidth = 2130970154 /* @attr/wlv_titleBottomStrokeWidth */;
		public static int wlv_titleCenter = 2130970155 /* @attr/wlv_titleCenter */;
		public static int wlv_titleCenterColor = 2130970156 /* @attr/wlv_titleCenterColor */;
		public static int wlv_titleCenterSize = 2130970157 /* @attr/wlv_titleCenterSize */;
		public static int wlv_titleCenterStrokeColor = 2130970158 /* @attr/wlv_titleCenterStrokeColor */;
		public static int wlv_titleCenterStrokeWidth = 2130970159 /* @attr/wlv_titleCenterStrokeWidth */;
		public static int wlv_titleTop = 2130970160 /* @attr/wlv_titleTop */;
		public static int wlv_titleTopColor = 2130970161 /* @attr/wlv_titleTopColor */;
		public static int wlv_titleTopSize = 2130970162 /* @attr/wlv_titleTopSize */;
		public static int wlv_titleTopStrokeColor = 2130970163 /* @attr/wlv_titleTopStrokeColor */;
		public static int wlv_titleTopStrokeWidth = 2130970164 /* @attr/wlv_titleTopStrokeWidth */;
		public static int wlv_triangle_direction = 2130970165 /* @attr/wlv_triangle_direction */;
		public static int wlv_waveAmplitude = 2130970166 /* @attr/wlv_waveAmplitude */;
		public static int wlv_waveColor = 2130970167 /* @attr/wlv_waveColor */;
		public static int wlv_wave_background_Color = 2130970168 /* @attr/wlv_wave_background_Color */;
		public static int wrongInputTip = 2130970169 /* @attr/wrongInputTip */;
		public static int wrongLengthTip = 2130970170 /* @attr/wrongLengthTip */;
		public static int wrongStateColor = 2130970171 /* @attr/wrongStateColor */;
	}
}
