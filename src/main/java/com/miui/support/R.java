package com.miui.support;

public final class R {
    private R() {}

    public static final class xml {
        public static final int miui_manifest = 0x7f060003;
        public static final int telocation_update = 0x7f060004;
    }

    public static final class styleable {
        public static final int ActionBarMovableLayout_overScrollRange = 0x00000000;
        public static final int ActionBarMovableLayout_scrollRange = 0x00000001;
        public static final int ActionBarMovableLayout_scrollStart = 0x00000002;
        public static final int ActionBar_actionBarEmbededTabsBackground = 0x00000011;
        public static final int ActionBar_actionBarStackedBackground = 0x00000012;
        public static final int ActionBar_android_background = 0x00000001;
        public static final int ActionBar_android_backgroundSplit = 0x00000010;
        public static final int ActionBar_android_backgroundStacked = 0x0000000f;
        public static final int ActionBar_android_customNavigationLayout = 0x00000009;
        public static final int ActionBar_android_displayOptions = 0x00000007;
        public static final int ActionBar_android_divider = 0x00000002;
        public static final int ActionBar_android_height = 0x00000003;
        public static final int ActionBar_android_homeLayout = 0x0000000d;
        public static final int ActionBar_android_icon = 0x00000000;
        public static final int ActionBar_android_itemPadding = 0x0000000e;
        public static final int ActionBar_android_logo = 0x00000005;
        public static final int ActionBar_android_navigationMode = 0x00000006;
        public static final int ActionBar_android_progressBarPadding = 0x0000000c;
        public static final int ActionBar_android_subtitle = 0x00000008;
        public static final int ActionBar_android_subtitleTextStyle = 0x0000000b;
        public static final int ActionBar_android_title = 0x00000004;
        public static final int ActionBar_android_titleTextStyle = 0x0000000a;
        public static final int ActionBar_customViewAutoFitSystemWindow = 0x00000015;
        public static final int ActionBar_tabIndicator = 0x00000014;
        public static final int ActionBar_titleCenter = 0x00000016;
        public static final int ActionBar_translucentTabIndicator = 0x00000013;
        public static final int ActionMenu_expandBackground = 0x00000000;
        public static final int ActionMode_android_background = 0x00000000;
        public static final int ActionMode_android_backgroundSplit = 0x00000004;
        public static final int ActionMode_android_height = 0x00000001;
        public static final int ActionMode_android_subtitleTextStyle = 0x00000003;
        public static final int ActionMode_android_titleTextStyle = 0x00000002;
        public static final int AlertDialog_horizontalProgressLayout = 0x00000006;
        public static final int AlertDialog_layout = 0x00000000;
        public static final int AlertDialog_listItemLayout = 0x00000004;
        public static final int AlertDialog_listLayout = 0x00000001;
        public static final int AlertDialog_multiChoiceItemLayout = 0x00000002;
        public static final int AlertDialog_progressLayout = 0x00000005;
        public static final int AlertDialog_singleChoiceItemLayout = 0x00000003;
        public static final int AlphabetFastIndexer_drawOverlay = 0x00000006;
        public static final int AlphabetFastIndexer_indexerTable = 0x00000000;
        public static final int AlphabetFastIndexer_indexerTextActivatedColor = 0x00000003;
        public static final int AlphabetFastIndexer_indexerTextColor = 0x00000002;
        public static final int AlphabetFastIndexer_indexerTextHighlightColor = 0x00000004;
        public static final int AlphabetFastIndexer_indexerTextHighligtBackground = 0x00000005;
        public static final int AlphabetFastIndexer_indexerTextSize = 0x00000001;
        public static final int AlphabetFastIndexer_overlayBackground = 0x00000007;
        public static final int AlphabetFastIndexer_overlayMarginLeft = 0x00000008;
        public static final int AlphabetFastIndexer_overlayMarginTop = 0x00000009;
        public static final int AlphabetFastIndexer_overlayTextColor = 0x0000000b;
        public static final int AlphabetFastIndexer_overlayTextSize = 0x0000000a;
        public static final int ArrowPopupView_backgroundLeft = 0x00000007;
        public static final int ArrowPopupView_backgroundRight = 0x00000008;
        public static final int ArrowPopupView_bottomArrow = 0x00000004;
        public static final int ArrowPopupView_contentBackground = 0x00000000;
        public static final int ArrowPopupView_leftArrow = 0x00000005;
        public static final int ArrowPopupView_rightArrow = 0x00000006;
        public static final int ArrowPopupView_titleBackground = 0x00000001;
        public static final int ArrowPopupView_topArrow = 0x00000002;
        public static final int ArrowPopupView_topArrowWithTitle = 0x00000003;
        public static final int AutoScaleTextView_minTextSize = 0;
        public static final int DataUpdate_serviceName = 0x00000000;
        public static final int DatePicker_calendarViewShown = 0x00000003;
        public static final int DatePicker_endYear = 0x00000001;
        public static final int DatePicker_lunarCalendar = 0x00000009;
        public static final int DatePicker_maxDate = 0x00000005;
        public static final int DatePicker_minDate = 0x00000004;
        public static final int DatePicker_showDay = 0x00000008;
        public static final int DatePicker_showMonth = 0x00000007;
        public static final int DatePicker_showYear = 0x00000006;
        public static final int DatePicker_spinnersShown = 0x00000002;
        public static final int DatePicker_startYear = 0x00000000;
        public static final int DateTimePicker_lunarCalendar = 0x00000000;
        public static final int DrawableStates_state_first_h = 0;
        public static final int DrawableStates_state_first_v = 4;
        public static final int DrawableStates_state_last_h = 2;
        public static final int DrawableStates_state_last_v = 6;
        public static final int DrawableStates_state_middle_h = 1;
        public static final int DrawableStates_state_middle_v = 5;
        public static final int DrawableStates_state_single_h = 3;
        public static final int DrawableStates_state_single_v = 7;
        public static final int DynamicExtension_extensionAction = 0x00000001;
        public static final int DynamicExtension_extensionInvoker = 0x00000002;
        public static final int DynamicExtension_extensionTarget = 0x00000000;
        public static final int FilterSortView_android_text = 0x00000000;
        public static final int FilterSortView_descending = 0x00000001;
        public static final int FloatingActionButton_fabColor = 0x00000000;
        public static final int FloatingActionButton_fabShadowEnabled = 0x00000001;
        public static final int GuidePopupView_android_colorBackground = 0;
        public static final int GuidePopupView_android_textColor = 2;
        public static final int GuidePopupView_android_textSize = 1;
        public static final int GuidePopupView_lineLength = 5;
        public static final int GuidePopupView_paintColor = 3;
        public static final int GuidePopupView_startPointRadius = 4;
        public static final int GuidePopupView_textCircleRadius = 6;
        public static final int HybridViewStyle_hybridErrorPage = 0x00000001;
        public static final int HybridViewStyle_hybridProgressBar = 0x00000000;
        public static final int HybridViewStyle_hybridPullable = 0x00000002;
        public static final int Level_maxLevel = 0x00000002;
        public static final int Level_minLevel = 0x00000000;
        public static final int Level_targetLevel = 0x00000001;
        public static final int MenuView_android_headerBackground = 0x00000004;
        public static final int MenuView_android_horizontalDivider = 0x00000002;
        public static final int MenuView_android_itemBackground = 0x00000005;
        public static final int MenuView_android_itemIconDisabledAlpha = 0x00000006;
        public static final int MenuView_android_itemTextAppearance = 0x00000001;
        public static final int MenuView_android_verticalDivider = 0x00000003;
        public static final int MenuView_android_windowAnimationStyle = 0x00000000;
        public static final int MenuView_preserveIconSpacing = 0x00000007;
        public static final int MessageView_android_text = 0x00000001;
        public static final int MessageView_android_textColor = 0x00000000;
        public static final int MessageView_closeBackground = 0x00000002;
        public static final int MiuiManifestModule_dependencyType = 0x00000004;
        public static final int MiuiManifestModule_maxLevel = 0x00000003;
        public static final int MiuiManifestModule_minLevel = 0x00000001;
        public static final int MiuiManifestModule_name = 0x00000000;
        public static final int MiuiManifestModule_targetLevel = 0x00000002;
        public static final int MiuiManifestUsesSdk_maxLevel = 0x00000002;
        public static final int MiuiManifestUsesSdk_minLevel = 0x00000000;
        public static final int MiuiManifestUsesSdk_targetLevel = 0x00000001;
        public static final int MiuiManifest_level = 0x00000001;
        public static final int MiuiManifest_moduleContent = 0x00000002;
        public static final int MiuiManifest_name = 0x00000000;
        public static final int NavigationLayout_drawerEnabledOrientation = 0x00000006;
        public static final int NavigationLayout_drawerMode = 0x00000007;
        public static final int NavigationLayout_landscapeNavigationWidth = 0x00000005;
        public static final int NavigationLayout_navigationDivider = 0x00000000;
        public static final int NavigationLayout_navigationDividerWidth = 0x00000001;
        public static final int NavigationLayout_navigationScrimColor = 0x00000003;
        public static final int NavigationLayout_navigationShadow = 0x00000002;
        public static final int NavigationLayout_portraitNavigationWidth = 0x00000004;
        public static final int NestedHeaderLayout_headerView = 0x00000000;
        public static final int NestedHeaderLayout_rangeOffset = 0x00000001;
        public static final int NestedScrollingLayout_scrollableView = 0x00000000;
        public static final int NumberPicker_android_labelTextSize = 0x00000003;
        public static final int NumberPicker_android_text = 0x00000002;
        public static final int NumberPicker_android_textColorHighlight = 0x00000000;
        public static final int NumberPicker_android_textColorHint = 0x00000001;
        public static final int NumberPicker_labelPadding = 0x00000007;
        public static final int NumberPicker_labelTextColor = 0x00000004;
        public static final int NumberPicker_textSizeHighlight = 0x00000005;
        public static final int NumberPicker_textSizeHint = 0x00000006;
        public static final int PlaceholderDrawablePadding_android_bottom = 0x00000003;
        public static final int PlaceholderDrawablePadding_android_left = 0x00000000;
        public static final int PlaceholderDrawablePadding_android_right = 0x00000002;
        public static final int PlaceholderDrawablePadding_android_top = 0x00000001;
        public static final int PlaceholderDrawableSize_android_height = 0x00000000;
        public static final int PlaceholderDrawableSize_android_width = 0x00000001;
        public static final int ProgressBar_indeterminateFramesCount = 0x00000000;
        public static final int ProgressBar_indeterminateFramesDuration = 0x00000001;
        public static final int ProgressBar_progressMask = 0x00000002;
        public static final int RadioButtonPreference_android_layout = 0x00000000;
        public static final int RadioButtonPreference_android_widgetLayout = 0x00000001;
        public static final int Rotation3DLayout_Layout_android_layout_gravity = 0x00000000;
        public static final int Rotation3DLayout_Layout_layout_zdistance = 0x00000001;
        public static final int Rotation3DLayout_autoGravityRotation = 0x00000001;
        public static final int Rotation3DLayout_maxRotationDegree = 0x00000000;
        public static final int ScrollableViewDrawer_contentView = 0x00000000;
        public static final int ScrollableViewDrawer_dragEnabled = 0x00000004;
        public static final int ScrollableViewDrawer_scrollDivider = 0x00000003;
        public static final int ScrollableViewDrawer_scrollableView = 0x00000002;
        public static final int ScrollableViewDrawer_targetView = 0x00000001;
        public static final int SlidingButton_android_background = 0x00000000;
        public static final int SlidingButton_bar = 0x00000005;
        public static final int SlidingButton_barOff = 0x00000006;
        public static final int SlidingButton_barOn = 0x00000007;
        public static final int SlidingButton_frame = 0x00000001;
        public static final int SlidingButton_mask = 0x00000004;
        public static final int SlidingButton_sliderOff = 0x00000003;
        public static final int SlidingButton_sliderOn = 0x00000002;
        public static final int TriggerViewDrawer_contentView = 0x00000000;
        public static final int TriggerViewDrawer_dragEnabled = 0x00000004;
        public static final int TriggerViewDrawer_scrollDivider = 0x00000003;
        public static final int TriggerViewDrawer_scrollableView = 0x00000002;
        public static final int TriggerViewDrawer_targetView = 0x00000001;
        public static final int TriggerViewDrawer_triggerDistance = 0x00000006;
        public static final int TriggerViewDrawer_triggerView = 0x00000005;
        public static final int VolumePreference_android_streamType = 0x00000000;
        public static final int Window_contentAutoFitSystemWindow = 0x00000010;
        public static final int Window_contentHeaderBackground = 0x00000011;
        public static final int Window_immersionBlurMask = 0x0000001a;
        public static final int Window_immersionButtonCloseBackground = 0x00000015;
        public static final int Window_immersionButtonMoreBackground = 0x00000014;
        public static final int Window_immersionMenuEnabled = 0x00000012;
        public static final int Window_immersionMenuLayout = 0x00000013;
        public static final int Window_immersionStatusBarStyle = 0x0000001b;
        public static final int Window_immersionTextColor = 0x00000019;
        public static final int Window_immersionViewItemBackground = 0x00000018;
        public static final int Window_immersionWindowBackground = 0x00000016;
        public static final int Window_immersionWindowFooterBackground = 0x00000017;
        public static final int Window_startingWindowOverlay = 0x00000005;
        public static final int Window_windowActionBar = 0x00000000;
        public static final int Window_windowActionBarMovable = 0x00000003;
        public static final int Window_windowActionBarOverlay = 0x00000001;
        public static final int Window_windowDisablePreview = 0x00000004;
        public static final int Window_windowFixedHeightMajor = 0x00000009;
        public static final int Window_windowFixedHeightMinor = 0x00000007;
        public static final int Window_windowFixedWidthMajor = 0x00000006;
        public static final int Window_windowFixedWidthMinor = 0x00000008;
        public static final int Window_windowLayoutMode = 0x0000000f;
        public static final int Window_windowMaxHeightMajor = 0x0000000d;
        public static final int Window_windowMaxHeightMinor = 0x0000000c;
        public static final int Window_windowMaxWidthMajor = 0x0000000b;
        public static final int Window_windowMaxWidthMinor = 0x0000000a;
        public static final int Window_windowSplitActionBar = 0x00000002;
        public static final int Window_windowTranslucentStatus = 0x0000000e;
        public static final int[] ActionBar = {
            0x01010002,
            0x010100d4,
            0x01010129,
            0x01010155,
            0x010101e1,
            0x010102be,
            0x010102cf,
            0x010102d0,
            0x010102d1,
            0x010102d2,
            0x010102f8,
            0x010102f9,
            0x01010319,
            0x0101031d,
            0x0101032d,
            0x0101038a,
            0x0101038b,
            0x7f01000a,
            0x7f010020,
            0x7f0100bc,
            0x7f0100bd,
            0x7f0100be,
            0x7f0100bf,
            };
        public static final int[] ActionBarMovableLayout = {
            0x7f0100c0,
            0x7f0100c1,
            0x7f0100c2,
            };
        public static final int[] ActionMenu = {
            0x7f01006e,
            };
        public static final int[] ActionMode = {
            0x010100d4,
            0x01010155,
            0x010102f8,
            0x010102f9,
            0x0101038b,
            };
        public static final int[] AlertDialog = {
            0x7f0100c3,
            0x7f0100c4,
            0x7f0100c5,
            0x7f0100c6,
            0x7f0100c7,
            0x7f0100c8,
            0x7f0100c9,
            };
        public static final int[] AlphabetFastIndexer = {
            0x7f0100ca,
            0x7f0100cb,
            0x7f0100cc,
            0x7f0100cd,
            0x7f0100ce,
            0x7f0100cf,
            0x7f0100d0,
            0x7f0100d1,
            0x7f0100d2,
            0x7f0100d3,
            0x7f0100d4,
            0x7f0100d5,
            };
        public static final int[] ArrowPopupView = {
            0x7f0100d6,
            0x7f0100d7,
            0x7f0100d8,
            0x7f0100d9,
            0x7f0100da,
            0x7f0100db,
            0x7f0100dc,
            0x7f0100dd,
            0x7f0100de,
            };
        public static final int[] AutoScaleTextView = {
            0x7f0100df,
            };
        public static final int[] DataUpdate = {
            0x7f0100e0,
            };
        public static final int[] DatePicker = {
            0x7f0100e1,
            0x7f0100e2,
            0x7f0100e3,
            0x7f0100e4,
            0x7f0100e5,
            0x7f0100e6,
            0x7f0100e7,
            0x7f0100e8,
            0x7f0100e9,
            0x7f0100ea,
            };
        public static final int[] DateTimePicker = {
            0x7f0100ea,
            };
        public static final int[] DrawableStates = {
            0x7f0100eb,
            0x7f0100ec,
            0x7f0100ed,
            0x7f0100ee,
            0x7f0100ef,
            0x7f0100f0,
            0x7f0100f1,
            0x7f0100f2,
            };
        public static final int[] DynamicExtension = {
            0x7f0100f3,
            0x7f0100f4,
            0x7f0100f5,
            };
        public static final int[] FilterSortView = {
            0x0101014f,
            0x7f0100f6,
            };
        public static final int[] FloatingActionButton = {
            0x7f0100f7,
            0x7f0100f8,
            };
        public static final int[] GuidePopupView = {
            0x01010031,
            0x01010095,
            0x01010098,
            0x7f0100f9,
            0x7f0100fa,
            0x7f0100fb,
            0x7f0100fc,
            };
        public static final int[] HybridViewStyle = {
            0x7f0100fd,
            0x7f0100fe,
            0x7f0100ff,
            };
        public static final int[] Level = {
            0x7f010100,
            0x7f010101,
            0x7f010102,
            };
        public static final int[] MenuView = {
            0x010100ae,
            0x0101012c,
            0x0101012d,
            0x0101012e,
            0x0101012f,
            0x01010130,
            0x01010131,
            0x7f010103,
            };
        public static final int[] MessageView = {
            0x01010098,
            0x0101014f,
            0x7f010104,
            };
        public static final int[] MiuiManifest = {
            0x7f010083,
            0x7f010105,
            0x7f010106,
            };
        public static final int[] MiuiManifestModule = {
            0x7f010083,
            0x7f010100,
            0x7f010101,
            0x7f010102,
            0x7f010107,
            };
        public static final int[] MiuiManifestUsesSdk = {
            0x7f010100,
            0x7f010101,
            0x7f010102,
            };
        public static final int[] NavigationLayout = {
            0x7f010108,
            0x7f010109,
            0x7f01010a,
            0x7f01010b,
            0x7f01010c,
            0x7f01010d,
            0x7f01010e,
            0x7f01010f,
            };
        public static final int[] NestedHeaderLayout = {
            0x7f010110,
            0x7f010111,
            };
        public static final int[] NestedScrollingLayout = {
            0x7f01011e,
            };
        public static final int[] NumberPicker = {
            0x01010099,
            0x0101009a,
            0x0101014f,
            0x01010235,
            0x7f010112,
            0x7f010113,
            0x7f010114,
            0x7f010115,
            };
        public static final int[] PlaceholderDrawablePadding = {
            0x010101ad,
            0x010101ae,
            0x010101af,
            0x010101b0,
            };
        public static final int[] PlaceholderDrawableSize = {
            0x01010155,
            0x01010159,
            };
        public static final int[] ProgressBar = {
            0x7f010116,
            0x7f010117,
            0x7f010118,
            };
        public static final int[] RadioButtonPreference = {
            0x010100f2,
            0x010101eb,
            };
        public static final int[] Rotation3DLayout = {
            0x7f010119,
            0x7f01011a,
            };
        public static final int[] Rotation3DLayout_Layout = {
            0x010100b3,
            0x7f01011b,
            };
        public static final int[] ScrollableViewDrawer = {
            0x7f01011c,
            0x7f01011d,
            0x7f01011e,
            0x7f01011f,
            0x7f010120,
            };
        public static final int[] SlidingButton = {
            0x010100d4,
            0x7f010121,
            0x7f010122,
            0x7f010123,
            0x7f010124,
            0x7f010125,
            0x7f010126,
            0x7f010127,
            };
        public static final int[] TriggerViewDrawer = {
            0x7f01011c,
            0x7f01011d,
            0x7f01011e,
            0x7f01011f,
            0x7f010120,
            0x7f010128,
            0x7f010129,
            };
        public static final int[] VolumePreference = {
            0x01010209,
            };
        public static final int[] Window = {
            0x7f01012a,
            0x7f01012b,
            0x7f01012c,
            0x7f01012d,
            0x7f01012e,
            0x7f01012f,
            0x7f010130,
            0x7f010131,
            0x7f010132,
            0x7f010133,
            0x7f010134,
            0x7f010135,
            0x7f010136,
            0x7f010137,
            0x7f010138,
            0x7f010139,
            0x7f01013a,
            0x7f01013b,
            0x7f01013c,
            0x7f01013d,
            0x7f01013e,
            0x7f01013f,
            0x7f010140,
            0x7f010141,
            0x7f010142,
            0x7f010143,
            0x7f010144,
            0x7f010145,
            };
    }

    public static final class string {
        public static final int abc_action_bar_home_description              = 0x7f100000;
        public static final int abc_action_bar_up_description                = 0x7f100001;
        public static final int action_mode_deselect_all = 0x7f100007;
        public static final int action_mode_select_all = 0x7f100008;
        public static final int action_mode_title_empty = 0x7f100009;
        public static final int actionbar_button_up_description = 0x7f10000a;
        public static final int actionbar_immersion_button_more_description = 0x7f10000b;
        public static final int activate = 0x7f10000c;
        public static final int activate_fail_notification_title = 0x7f10000d;
        public static final int activating = 0x7f10000e;
        public static final int address = 0x7f10000f;
        public static final int afternoon = 0x7f100010;
        public static final int am = 0x7f10001c;
        public static final int birthday = 0x7f100043;
        public static final int cancel_description = 0x7f100056;
        public static final int check_phone_error_title = 0x7f10005a;
        public static final int check_phone_io_error = 0x7f10005b;
        public static final int chinese_day_1 = 0x7f100475;
        public static final int chinese_day_10 = 0x7f100476;
        public static final int chinese_day_11 = 0x7f100477;
        public static final int chinese_day_12 = 0x7f100478;
        public static final int chinese_day_13 = 0x7f100479;
        public static final int chinese_day_14 = 0x7f10047a;
        public static final int chinese_day_15 = 0x7f10047b;
        public static final int chinese_day_16 = 0x7f10047c;
        public static final int chinese_day_17 = 0x7f10047d;
        public static final int chinese_day_18 = 0x7f10047e;
        public static final int chinese_day_19 = 0x7f10047f;
        public static final int chinese_day_2 = 0x7f100480;
        public static final int chinese_day_20 = 0x7f100481;
        public static final int chinese_day_21 = 0x7f100482;
        public static final int chinese_day_22 = 0x7f100483;
        public static final int chinese_day_23 = 0x7f100484;
        public static final int chinese_day_24 = 0x7f100485;
        public static final int chinese_day_25 = 0x7f100486;
        public static final int chinese_day_26 = 0x7f100487;
        public static final int chinese_day_27 = 0x7f100488;
        public static final int chinese_day_28 = 0x7f100489;
    }

    public static final class style {
        public static final int AlertDialog = 0x7f0d001d;
        public static final int Animation = 0x7f0d001e;
        public static final int Animation_Dialog = 0x7f0d0015;
        public static final int Animation_PopupWindow = 0x7f0d001f;
        public static final int Animation_PopupWindow_ImmersionMenu = 0x7f0d0020;
        public static final int EditDialog = 0x7f0d002b;
        public static final int Preference = 0x7f0d0033;
        public static final int Preference_ButtonPreference = 0x7f0d0034;
        public static final int Preference_Category = 0x7f0d0035;
        public static final int Preference_CheckBoxPreference = 0x7f0d0036;
        public static final int Preference_DialogPreference = 0x7f0d0037;
        public static final int Preference_DialogPreference_EditTextPreference = 0x7f0d0038;
        public static final int Preference_DialogPreference_YesNoPreference = 0x7f0d0039;
        public static final int Preference_Information = 0x7f0d003a;
        public static final int Preference_PreferenceScreen = 0x7f0d003b;
        public static final int Preference_RadioButtonPreference = 0x7f0d003c;
        public static final int Preference_RingtonePreference = 0x7f0d003d;
        public static final int Preference_ValuePreference = 0x7f0d003e;
        public static final int Preference_ValuePreference_Simple = 0x7f0d003f;
        public static final int TextAppearance = 0x7f0d0041;
        public static final int TextAppearance_ActionBar_TabShowTitle = 0x7f0d0042;
        public static final int TextAppearance_AlertDialogListItem = 0x7f0d0043;
        public static final int TextAppearance_AlertDialogListItem_MultiChoice = 0x7f0d0044;
        public static final int TextAppearance_AlertDialogListItem_SingleChoice = 0x7f0d0045;
        public static final int TextAppearance_BlankPage = 0x7f0d0046;
        public static final int TextAppearance_Dark_ActionBar_TabShowTitle = 0x7f0d0047;
        public static final int TextAppearance_DialogTitle = 0x7f0d0048;
        public static final int TextAppearance_DialogTitle_SimpleList = 0x7f0d0049;
        public static final int TextAppearance_DropDownButton = 0x7f0d004a;
        public static final int TextAppearance_DropDownPopupListItem = 0x7f0d004b;
        public static final int TextAppearance_DropDownPopupListItem_SingleChoice = 0x7f0d004c;
        public static final int TextAppearance_EditItemLabel = 0x7f0d004d;
        public static final int TextAppearance_ExpandableListView_GroupItem = 0x7f0d004e;
        public static final int TextAppearance_GuidePopupItem = 0x7f0d004f;
        public static final int TextAppearance_Inverse = 0x7f0d0050;
        public static final int TextAppearance_Large = 0x7f0d0051;
        public static final int TextAppearance_Large_Inverse = 0x7f0d0052;
        public static final int TextAppearance_List = 0x7f0d0053;
        public static final int TextAppearance_List_GroupHeader = 0x7f0d0054;
        public static final int TextAppearance_List_Primary = 0x7f0d0055;
        public static final int TextAppearance_List_Secondary = 0x7f0d0056;
        public static final int TextAppearance_List_Secondary_Preference = 0x7f0d0057;
        public static final int TextAppearance_Medium = 0x7f0d0058;
        public static final int TextAppearance_Medium_Dialog = 0x7f0d0059;
        public static final int TextAppearance_Medium_Dialog_Dark = 0x7f0d005a;
        public static final int TextAppearance_Medium_Dialog_Light = 0x7f0d005b;
        public static final int TextAppearance_Medium_Inverse = 0x7f0d005c;
        public static final int TextAppearance_Medium_MenuList = 0x7f0d005d;
        public static final int TextAppearance_Medium_SpinnerList = 0x7f0d005e;
        public static final int TextAppearance_PreferenceCategory = 0x7f0d005f;
        public static final int TextAppearance_PreferenceList = 0x7f0d0060;
        public static final int TextAppearance_Small = 0x7f0d0061;
        public static final int TextAppearance_Small_Inverse = 0x7f0d0062;
        public static final int TextAppearance_Small_MenuList = 0x7f0d0063;
        public static final int TextAppearance_Widget = 0x7f0d0066;
        public static final int TextAppearance_Widget_ActionButton = 0x7f0d0067;
        public static final int TextAppearance_Widget_ActionMode = 0x7f0d0068;
        public static final int TextAppearance_Widget_ActionMode_Button = 0x7f0d0069;
        public static final int TextAppearance_Widget_ActionMode_Title = 0x7f0d006a;
        public static final int TextAppearance_Widget_ActionMode_Title_Button = 0x7f0d006b;
        public static final int TextAppearance_Widget_Button = 0x7f0d006c;
        public static final int TextAppearance_Widget_EditText = 0x7f0d006d;
        public static final int TextAppearance_Widget_EditText_Search = 0x7f0d006e;
        public static final int TextAppearance_Widget_FilterSortTabView = 0x7f0d006f;
        public static final int TextAppearance_Widget_List = 0x7f0d0070;
        public static final int TextAppearance_Widget_List_Primary = 0x7f0d0071;
        public static final int TextAppearance_Widget_List_Secondary = 0x7f0d0072;
        public static final int TextAppearance_Widget_PopupMenu = 0x7f0d0073;
        public static final int TextAppearance_Widget_PopupMenu_Large = 0x7f0d0074;
        public static final int TextAppearance_Widget_PopupMenu_Small = 0x7f0d0075;
        public static final int TextAppearance_WindowTitle = 0x7f0d0076;
        public static final int TextAppearance_WindowTitle_Large = 0x7f0d0077;
        public static final int TextAppearance_WindowTitle_Large_Subtitle = 0x7f0d0078;
        public static final int TextAppearance_WindowTitle_Subtitle = 0x7f0d0079;
        public static final int Theme = 0x7f0d007b;
        public static final int Theme_Dark = 0x7f0d007c;
        public static final int Theme_Dark_ActionBar_EmbedTabs = 0x7f0d007d;
        public static final int Theme_Dark_ActionBar_NoTitle = 0x7f0d007e;
        public static final int Theme_Dark_ActionBar_TabShowTitle = 0x7f0d007f;
        public static final int Theme_Dark_ActionBarMovable = 0x7f0d0080;
        public static final int Theme_Dark_Dialog = 0x7f0d0081;
        public static final int Theme_Dark_Dialog_Alert = 0x7f0d0082;
        public static final int Theme_Dark_Dialog_Edit = 0x7f0d0083;
        public static final int Theme_Dark_Dialog_Edit_Default = 0x7f0d0084;
        public static final int Theme_Dark_Dialog_FixedSize = 0x7f0d0085;
        public static final int Theme_Dark_Dialog_FixedSize_Small = 0x7f0d0086;
        public static final int Theme_Dark_Dialog_NoTitle = 0x7f0d0087;
        public static final int Theme_Dark_HidePopupArrow = 0x7f0d0088;
        public static final int Theme_Dark_Navigation = 0x7f0d0089;
        public static final int Theme_Dark_NoTitle = 0x7f0d008a;
        public static final int Theme_Dark_RemoteViews = 0x7f0d008b;
        public static final int Theme_Dark_Settings = 0x7f0d008c;
        public static final int Theme_Dark_Settings_Navigation = 0x7f0d008d;
        public static final int Theme_Dark_Settings_NoTitle = 0x7f0d008e;
        public static final int Theme_Dark_Settings_TabShowTitle = 0x7f0d008f;
        public static final int Theme_DayNight = 0x7f0d0001;
        public static final int Theme_DayNight_ActionBar_EmbedTabs = 0x7f0d0002;
        public static final int Theme_DayNight_ActionBar_NoTitle = 0x7f0d0003;
        public static final int Theme_DayNight_ActionBar_TabShowTitle = 0x7f0d0004;
        public static final int Theme_DayNight_ActionBarMovable = 0x7f0d0005;
        public static final int Theme_DayNight_Dialog = 0x7f0d0006;
        public static final int Theme_DayNight_Dialog_Alert = 0x7f0d0007;
        public static final int Theme_DayNight_Dialog_Edit = 0x7f0d0008;
        public static final int Theme_DayNight_Dialog_Edit_Default = 0x7f0d0009;
        public static final int Theme_DayNight_Dialog_FixedSize = 0x7f0d000a;
        public static final int Theme_DayNight_Dialog_FixedSize_Small = 0x7f0d000b;
        public static final int Theme_DayNight_HidePopupArrow = 0x7f0d000c;
        public static final int Theme_DayNight_Navigation = 0x7f0d000d;
        public static final int Theme_DayNight_NoTitle = 0x7f0d000e;
        public static final int Theme_DayNight_RemoteViews = 0x7f0d000f;
        public static final int Theme_DayNight_Settings = 0x7f0d0010;
        public static final int Theme_DayNight_Settings_Navigation = 0x7f0d0011;
        public static final int Theme_DayNight_Settings_NoTitle = 0x7f0d0012;
        public static final int Theme_DayNight_Settings_TabShowTitle = 0x7f0d0013;
        public static final int Theme_Light = 0x7f0d0091;
        public static final int Theme_Light_ActionBar_EmbedTabs = 0x7f0d0092;
        public static final int Theme_Light_ActionBar_NoTitle = 0x7f0d0093;
        public static final int Theme_Light_ActionBar_TabShowTitle = 0x7f0d0094;
        public static final int Theme_Light_ActionBarMovable = 0x7f0d0095;
        public static final int Theme_Light_DarkActionBar = 0x7f0d0096;
        public static final int Theme_Light_Dialog = 0x7f0d0097;
        public static final int Theme_Light_Dialog_Alert = 0x7f0d0098;
        public static final int Theme_Light_Dialog_Edit = 0x7f0d0099;
        public static final int Theme_Light_Dialog_Edit_Default = 0x7f0d009a;
        public static final int Theme_Light_Dialog_FixedSize = 0x7f0d009b;
        public static final int Theme_Light_Dialog_FixedSize_Small = 0x7f0d009c;
        public static final int Theme_Light_Dialog_NoTitle = 0x7f0d009d;
        public static final int Theme_Light_HidePopupArrow = 0x7f0d009e;
        public static final int Theme_Light_Navigation = 0x7f0d009f;
        public static final int Theme_Light_NoTitle = 0x7f0d00a0;
        public static final int Theme_Light_RemoteViews = 0x7f0d00a1;
        public static final int Theme_Light_Settings = 0x7f0d00a2;
        public static final int Theme_Light_Settings_Navigation = 0x7f0d00a3;
        public static final int Theme_Light_Settings_NoTitle = 0x7f0d00a4;
        public static final int Theme_Light_Settings_TabShowTitle = 0x7f0d00a5;
        public static final int Theme_MenuDialog_Dark = 0x7f0d00a6;
        public static final int Theme_MenuDialog_DayNight = 0x7f0d0014;
        public static final int Theme_MenuDialog_Light = 0x7f0d00a7;
        public static final int Theme_NoDisplay = 0x7f0d00a8;
        public static final int Theme_Translucent = 0x7f0d00a9;
        public static final int Theme_Translucent_NoTitleBar = 0x7f0d00aa;
        public static final int Widget = 0x7f0d00ad;
        public static final int Widget_ActionBar = 0x7f0d00ae;
        public static final int Widget_ActionBar_CustomBackground = 0x7f0d00af;
        public static final int Widget_ActionBar_EditModeTitle = 0x7f0d00b0;
        public static final int Widget_ActionBar_Large = 0x7f0d00b1;
        public static final int Widget_ActionBar_NoTitle = 0x7f0d00b2;
        public static final int Widget_ActionBar_Split = 0x7f0d00b3;
        public static final int Widget_ActionBar_TabBar = 0x7f0d00b4;
        public static final int Widget_ActionBar_TabShowTitle = 0x7f0d00b5;
        public static final int Widget_ActionBar_TabText = 0x7f0d00b6;
        public static final int Widget_ActionBar_TabText_Settings = 0x7f0d00b7;
        public static final int Widget_ActionBar_TabView = 0x7f0d00b8;
        public static final int Widget_ActionBarMovableLayout = 0x7f0d00b9;
        public static final int Widget_ActionButton = 0x7f0d00ba;
        public static final int Widget_ActionButton_Overflow = 0x7f0d00bb;
        public static final int Widget_ActionMenu = 0x7f0d00bc;
        public static final int Widget_ActionMode = 0x7f0d00bd;
        public static final int Widget_ActionMode_ActionButton = 0x7f0d00be;
        public static final int Widget_ActionMode_ActionButton_Overflow = 0x7f0d00bf;
        public static final int Widget_ActionMode_ActionMenu = 0x7f0d00c0;
        public static final int Widget_ActionMode_Button = 0x7f0d00c1;
        public static final int Widget_ActionMode_Button_Default = 0x7f0d00c2;
        public static final int Widget_AlphabetFastIndexer = 0x7f0d00c3;
        public static final int Widget_AlphabetFastIndexer_Dark = 0x7f0d00c4;
        public static final int Widget_AlphabetFastIndexer_Dark_Starred = 0x7f0d00c5;
        public static final int Widget_AlphabetFastIndexer_Starred = 0x7f0d00c6;
        public static final int Widget_ArrowPopupView = 0x7f0d00c7;
        public static final int Widget_ArrowPopupView_Dark = 0x7f0d00c8;
        public static final int Widget_AutoCompleteTextView = 0x7f0d00c9;
        public static final int Widget_AutoCompleteTextView_Search = 0x7f0d00ca;
        public static final int Widget_Button = 0x7f0d00cb;
        public static final int Widget_Button_Dialog = 0x7f0d00cc;
        public static final int Widget_Button_Dialog_Default = 0x7f0d00cd;
        public static final int Widget_Button_Dialog_Warning = 0x7f0d00ce;
        public static final int Widget_Button_EditDialog = 0x7f0d00cf;
        public static final int Widget_Button_EditDialog_Default = 0x7f0d00d0;
        public static final int Widget_Button_Inline = 0x7f0d00d1;
        public static final int Widget_Button_Inline_Delete = 0x7f0d00d2;
        public static final int Widget_Button_Inline_Detail = 0x7f0d00d3;
        public static final int Widget_Button_Inline_Expand = 0x7f0d00d4;
        public static final int Widget_Button_Inline_Shrink = 0x7f0d00d5;
        public static final int Widget_Button_Negative = 0x7f0d00d6;
        public static final int Widget_Button_Positive = 0x7f0d00d7;
        public static final int Widget_Button_Rect = 0x7f0d00d8;
        public static final int Widget_Button_Rect_BlankPage = 0x7f0d00d9;
        public static final int Widget_Button_Warning = 0x7f0d00da;
        public static final int Widget_ButtonBar = 0x7f0d00db;
        public static final int Widget_CompoundButton = 0x7f0d00dc;
        public static final int Widget_CompoundButton_CheckBox = 0x7f0d00dd;
        public static final int Widget_CompoundButton_CheckBox_Dialog = 0x7f0d00de;
        public static final int Widget_CompoundButton_CheckBox_Dialog_Dark = 0x7f0d00df;
        public static final int Widget_CompoundButton_CheckBox_Expand = 0x7f0d00e0;
        public static final int Widget_CompoundButton_RadioButton = 0x7f0d00e1;
        public static final int Widget_CompoundButton_RadioButton_Circle = 0x7f0d00e2;
        public static final int Widget_Dark = 0x7f0d00e3;
        public static final int Widget_Dark_ActionBar = 0x7f0d00e4;
        public static final int Widget_Dark_ActionBar_CustomBackground = 0x7f0d00e5;
        public static final int Widget_Dark_ActionBar_Large = 0x7f0d00e6;
        public static final int Widget_Dark_ActionBar_NoTitle = 0x7f0d00e7;
        public static final int Widget_Dark_ActionBar_Split = 0x7f0d00e8;
        public static final int Widget_Dark_ActionBar_TabBar = 0x7f0d00e9;
        public static final int Widget_Dark_ActionBar_TabText = 0x7f0d00ea;
        public static final int Widget_Dark_ActionBar_TabView = 0x7f0d00eb;
        public static final int Widget_Dark_ActionButton = 0x7f0d00ec;
        public static final int Widget_Dark_ActionButton_Overflow = 0x7f0d00ed;
        public static final int Widget_Dark_ActionMode_ActionButton = 0x7f0d00ee;
        public static final int Widget_Dark_ActionMode_ActionButton_Overflow = 0x7f0d00ef;
        public static final int Widget_Dark_ActionMode_Button = 0x7f0d00f0;
        public static final int Widget_Dark_ActionMode_Button_Default = 0x7f0d00f1;
        public static final int Widget_Dark_AutoCompleteTextView_Search = 0x7f0d00f2;
        public static final int Widget_Dark_Button_Rect_BlankPage = 0x7f0d00f3;
        public static final int Widget_Dark_EditText_Search = 0x7f0d00f4;
        public static final int Widget_Dark_EditText_Search_ActionBar = 0x7f0d00f5;
        public static final int Widget_Dark_ExpandableListView = 0x7f0d00f6;
        public static final int Widget_Dark_FloatingActionButton = 0x7f0d00f7;
        public static final int Widget_Dark_ListMenuItem = 0x7f0d00f8;
        public static final int Widget_Dark_ProgressBar = 0x7f0d00f9;
        public static final int Widget_Dark_ProgressBar_Horizontal_Small = 0x7f0d00fa;
        public static final int Widget_Dark_ProgressBar_Horizontal_Small_Scale = 0x7f0d00fb;
        public static final int Widget_Dark_ProgressBar_Small = 0x7f0d00fc;
        public static final int Widget_Dark_RatingBar = 0x7f0d00fd;
        public static final int Widget_Dark_RatingBar_Indicator = 0x7f0d00fe;
        public static final int Widget_Dark_RatingBar_Large = 0x7f0d00ff;
        public static final int Widget_Dark_RatingBar_Small = 0x7f0d0100;
        public static final int Widget_Dark_SeekBar = 0x7f0d0101;
        public static final int Widget_Dark_SeekBar_Vertical = 0x7f0d0102;
        public static final int Widget_Dark_SlidingButton = 0x7f0d0103;
        public static final int Widget_Dark_TabBar = 0x7f0d0104;
        public static final int Widget_Dark_TabView = 0x7f0d0105;
        public static final int Widget_DatePicker = 0x7f0d0106;
        public static final int Widget_DateTimePicker = 0x7f0d0107;
        public static final int Widget_DialogTitle = 0x7f0d0108;
        public static final int Widget_DropDownItem = 0x7f0d0109;
        public static final int Widget_DropDownItem_Spinner = 0x7f0d010a;
        public static final int Widget_DropdownImage = 0x7f0d010b;
        public static final int Widget_DropdownSelector = 0x7f0d010c;
        public static final int Widget_DropdownSelector_Spinner = 0x7f0d010d;
        public static final int Widget_EditText = 0x7f0d010e;
        public static final int Widget_EditText_Dialog = 0x7f0d010f;
        public static final int Widget_EditText_Search = 0x7f0d0110;
        public static final int Widget_EditText_Search_ActionBar = 0x7f0d0111;
        public static final int Widget_ExpandableListView = 0x7f0d0112;
        public static final int Widget_ExpandableListView_GroupItem = 0x7f0d0113;
        public static final int Widget_ExpandableListView_White = 0x7f0d0114;
        public static final int Widget_FloatingActionButton = 0x7f0d0115;
        public static final int Widget_GuidePopupView = 0x7f0d0116;
        public static final int Widget_GuidePopupView_Dark = 0x7f0d0117;
        public static final int Widget_ListMenuItem = 0x7f0d0118;
        public static final int Widget_ListPopupWindow = 0x7f0d0119;
        public static final int Widget_ListView = 0x7f0d011a;
        public static final int Widget_ListView_DropDown = 0x7f0d011b;
        public static final int Widget_ListView_Item = 0x7f0d011c;
        public static final int Widget_ListView_Item_DoubleLine = 0x7f0d011d;
        public static final int Widget_ListView_Item_DoubleLine_SmallPadding = 0x7f0d011e;
        public static final int Widget_ListView_Item_GroupHeader = 0x7f0d011f;
        public static final int Widget_ListView_Item_GroupHeader_SmallPadding = 0x7f0d0120;
        public static final int Widget_ListView_Item_Immersion = 0x7f0d0121;
        public static final int Widget_ListView_Item_SingleLine = 0x7f0d0122;
        public static final int Widget_ListView_Item_SingleLine_SmallPadding = 0x7f0d0123;
        public static final int Widget_ListView_Item_TripleLine = 0x7f0d0124;
        public static final int Widget_ListView_Item_TripleLine_SmallPadding = 0x7f0d0125;
        public static final int Widget_MessageView = 0x7f0d0126;
        public static final int Widget_MessageView_Error = 0x7f0d0127;
        public static final int Widget_MessageView_Guide = 0x7f0d0128;
        public static final int Widget_MessageView_Warning = 0x7f0d0129;
        public static final int Widget_NavigationLayout = 0x7f0d012a;
        public static final int Widget_NestedHeaderLayout = 0x7f0d012b;
        public static final int Widget_NumberPicker = 0x7f0d012c;
        public static final int Widget_NumberPicker_Dark = 0x7f0d012d;
        public static final int Widget_PopupMenu = 0x7f0d012e;
        public static final int Widget_PopupWindow = 0x7f0d012f;
        public static final int Widget_PreferenceIcon = 0x7f0d0130;
        public static final int Widget_PreferenceItem = 0x7f0d0131;
        public static final int Widget_ProgressBar = 0x7f0d0132;
        public static final int Widget_ProgressBar_Horizontal = 0x7f0d0133;
        public static final int Widget_ProgressBar_Horizontal_Small = 0x7f0d0134;
        public static final int Widget_ProgressBar_Horizontal_Small_Scale = 0x7f0d0135;
        public static final int Widget_ProgressBar_Small = 0x7f0d0136;
        public static final int Widget_RatingBar = 0x7f0d0137;
        public static final int Widget_RatingBar_Indicator = 0x7f0d0138;
        public static final int Widget_RatingBar_Large = 0x7f0d0139;
        public static final int Widget_RatingBar_Small = 0x7f0d013a;
        public static final int Widget_SearchActionMode = 0x7f0d013c;
        public static final int Widget_SearchActionMode_Input = 0x7f0d013d;
        public static final int Widget_SeekBar = 0x7f0d013e;
        public static final int Widget_SeekBar_Vertical = 0x7f0d013f;
        public static final int Widget_SlidingButton = 0x7f0d0140;
        public static final int Widget_Spinner = 0x7f0d0141;
        public static final int Widget_Spinner_DropDown = 0x7f0d0142;
        public static final int Widget_TabBar = 0x7f0d0143;
        public static final int Widget_TabView = 0x7f0d0144;
        public static final int Widget_TextView_SpinnerItem = 0x7f0d0145;
        public static final int Widget_TriggerViewDrawer = 0x7f0d0146;
    }

    public static final class drawable {
        public static final int action_button_blacklist_normal_dark=0x7f02005a;
        public static final int action_button_blacklist_normal_light=0x7f02005b;
        public static final int action_button_blacklist_pressed_dark=0x7f02005c;
        public static final int action_button_blacklist_pressed_light=0x7f02005d;
        public static final int action_button_copy_dark=0x7f02005e;
        public static final int action_button_copy_disable_dark=0x7f02005f;
        public static final int action_button_copy_disable_light=0x7f020060;
        public static final int action_button_copy_light=0x7f020061;
        public static final int action_button_copy_normal_dark=0x7f020062;
        public static final int action_button_copy_normal_light=0x7f020063;
        public static final int action_button_copy_pressed_dark=0x7f020064;
        public static final int action_button_copy_pressed_light=0x7f020065;
        public static final int action_button_cut_dark=0x7f020066;
        public static final int action_button_cut_disable_dark=0x7f020067;
        public static final int action_button_cut_disable_light=0x7f020068;
        public static final int action_button_cut_light=0x7f020069;
        public static final int action_button_cut_normal_dark=0x7f02006a;
        public static final int action_button_cut_normal_light=0x7f02006b;
        public static final int action_button_cut_pressed_dark=0x7f02006c;
        public static final int action_button_cut_pressed_light=0x7f02006d;
        public static final int action_button_delete_dark=0x7f02006e;
        public static final int action_button_delete_disable_dark=0x7f02006f;
        public static final int action_button_delete_disable_light=0x7f020070;
        public static final int action_button_delete_light=0x7f020071;
        public static final int action_button_delete_normal_dark=0x7f020072;
        public static final int action_button_delete_normal_light=0x7f020073;
        public static final int action_button_delete_pressed_dark=0x7f020074;
        public static final int action_button_delete_pressed_light=0x7f020075;
        public static final int action_button_discard_dark=0x7f020076;
        public static final int action_button_discard_disable_dark=0x7f020077;
        public static final int action_button_discard_disable_light=0x7f020078;
        public static final int action_button_discard_light=0x7f020079;
        public static final int action_button_discard_normal_dark=0x7f02007a;
        public static final int action_button_discard_normal_light=0x7f02007b;
        public static final int action_button_discard_pressed_dark=0x7f02007c;
        public static final int action_button_discard_pressed_light=0x7f02007d;
        public static final int action_button_edit_dark=0x7f02007e;
        public static final int action_button_edit_disable_dark=0x7f02007f;
        public static final int action_button_edit_disable_light=0x7f020080;
        public static final int action_button_edit_light=0x7f020081;
        public static final int action_button_edit_message_dark=0x7f020082;
        public static final int action_button_edit_message_disable_dark=0x7f020083;
        public static final int action_button_edit_message_disable_light=0x7f020084;
        public static final int action_button_edit_message_light=0x7f020085;
        public static final int action_button_edit_message_normal_dark=0x7f020086;
        public static final int action_button_edit_message_normal_light=0x7f020087;
        public static final int action_button_edit_message_pressed_dark=0x7f020088;
        public static final int action_button_edit_message_pressed_light=0x7f020089;
        public static final int action_button_edit_normal_dark=0x7f02008a;
        public static final int action_button_edit_normal_light=0x7f02008b;
        public static final int action_button_edit_pressed_dark=0x7f02008c;
        public static final int action_button_edit_pressed_light=0x7f02008d;
        public static final int action_button_favorite_dark=0x7f02008e;
        public static final int action_button_favorite_disable_dark=0x7f02008f;
        public static final int action_button_favorite_disable_light=0x7f020090;
        public static final int action_button_favorite_light=0x7f020091;
        public static final int action_button_favorite_normal_dark=0x7f020092;
        public static final int action_button_favorite_normal_light=0x7f020093;
        public static final int action_button_favorite_pressed_dark=0x7f020094;
        public static final int action_button_favorite_pressed_light=0x7f020095;
        public static final int action_button_main_bg_dark=0x7f020096;
        public static final int action_button_main_bg_light=0x7f020097;
        public static final int action_button_main_delete_light=0x7f020098;
        public static final int action_button_main_delete_normal_light=0x7f020099;
        public static final int action_button_main_delete_pressed_light=0x7f02009a;
        public static final int action_button_main_edit_light=0x7f02009b;
        public static final int action_button_main_edit_normal_light=0x7f02009c;
        public static final int action_button_main_edit_pressed_light=0x7f02009d;
        public static final int action_button_main_new_light=0x7f02009e;
        public static final int action_button_main_new_normal_light=0x7f02009f;
        public static final int action_button_main_new_pressed_light=0x7f0200a0;
        public static final int action_button_more_dark=0x7f0200a1;
        public static final int action_button_more_disable_dark=0x7f0200a2;
        public static final int action_button_more_disable_light=0x7f0200a3;
        public static final int action_button_more_light=0x7f0200a4;
        public static final int action_button_more_normal_dark=0x7f0200a5;
        public static final int action_button_more_normal_light=0x7f0200a6;
        public static final int action_button_more_pressed_dark=0x7f0200a7;
        public static final int action_button_more_pressed_light=0x7f0200a8;
        public static final int action_button_more_selected_dark=0x7f0200a9;
        public static final int action_button_more_selected_light=0x7f0200aa;
        public static final int action_button_move_dark=0x7f0200ab;
        public static final int action_button_move_disable_dark=0x7f0200ac;
        public static final int action_button_move_disable_light=0x7f0200ad;
        public static final int action_button_move_light=0x7f0200ae;
        public static final int action_button_move_normal_dark=0x7f0200af;
        public static final int action_button_move_normal_light=0x7f0200b0;
        public static final int action_button_move_pressed_dark=0x7f0200b1;
        public static final int action_button_move_pressed_light=0x7f0200b2;
        public static final int action_button_new_dark=0x7f0200b3;
        public static final int action_button_new_disable_dark=0x7f0200b4;
        public static final int action_button_new_disable_light=0x7f0200b5;
        public static final int action_button_new_light=0x7f0200b6;
        public static final int action_button_new_normal_dark=0x7f0200b7;
        public static final int action_button_new_normal_light=0x7f0200b8;
        public static final int action_button_new_pressed_dark=0x7f0200b9;
        public static final int action_button_new_pressed_light=0x7f0200ba;
        public static final int action_button_paste_dark=0x7f0200bb;
        public static final int action_button_paste_disable_dark=0x7f0200bc;
        public static final int action_button_paste_disable_light=0x7f0200bd;
        public static final int action_button_paste_light=0x7f0200be;
        public static final int action_button_paste_normal_dark=0x7f0200bf;
        public static final int action_button_paste_normal_light=0x7f0200c0;
        public static final int action_button_paste_pressed_dark=0x7f0200c1;
        public static final int action_button_paste_pressed_light=0x7f0200c2;
        public static final int action_button_pause_dark=0x7f0200c3;
        public static final int action_button_pause_disable_dark=0x7f0200c4;
        public static final int action_button_pause_disable_light=0x7f0200c5;
        public static final int action_button_pause_light=0x7f0200c6;
        public static final int action_button_pause_normal_dark=0x7f0200c7;
        public static final int action_button_pause_normal_light=0x7f0200c8;
        public static final int action_button_pause_pressed_dark=0x7f0200c9;
        public static final int action_button_pause_pressed_light=0x7f0200ca;
        public static final int action_button_refresh_dark=0x7f0200cb;
        public static final int action_button_refresh_disable_dark=0x7f0200cc;
        public static final int action_button_refresh_disable_light=0x7f0200cd;
        public static final int action_button_refresh_light=0x7f0200ce;
        public static final int action_button_refresh_normal_dark=0x7f0200cf;
        public static final int action_button_refresh_normal_light=0x7f0200d0;
        public static final int action_button_refresh_pressed_dark=0x7f0200d1;
        public static final int action_button_refresh_pressed_light=0x7f0200d2;
        public static final int action_button_remove_blacklist_dark=0x7f0200d3;
        public static final int action_button_remove_blacklist_disable_dark=0x7f0200d4;
        public static final int action_button_remove_blacklist_disable_light=0x7f0200d5;
        public static final int action_button_remove_blacklist_light=0x7f0200d6;
        public static final int action_button_remove_blacklist_normal_dark=0x7f0200d7;
        public static final int action_button_remove_blacklist_normal_light=0x7f0200d8;
        public static final int action_button_remove_blacklist_pressed_dark=0x7f0200d9;
        public static final int action_button_remove_blacklist_pressed_light=0x7f0200da;
        public static final int action_button_remove_secret_dark=0x7f0200db;
        public static final int action_button_remove_secret_disable_dark=0x7f0200dc;
        public static final int action_button_remove_secret_disable_light=0x7f0200dd;
        public static final int action_button_remove_secret_light=0x7f0200de;
        public static final int action_button_remove_secret_normal_dark=0x7f0200df;
        public static final int action_button_remove_secret_normal_light=0x7f0200e0;
        public static final int action_button_remove_secret_pressed_dark=0x7f0200e1;
        public static final int action_button_remove_secret_pressed_light=0x7f0200e2;
        public static final int action_button_rename_dark=0x7f0200e3;
        public static final int action_button_rename_disable_dark=0x7f0200e4;
        public static final int action_button_rename_disable_dark_rtl=0x7f0200e5;
        public static final int action_button_rename_disable_light=0x7f0200e6;
        public static final int action_button_rename_disabled_light_rtl=0x7f0200e7;
        public static final int action_button_rename_light=0x7f0200e8;
        public static final int action_button_rename_normal_dark=0x7f0200e9;
        public static final int action_button_rename_normal_dark_rtl=0x7f0200ea;
        public static final int action_button_rename_normal_light=0x7f0200eb;
        public static final int action_button_rename_normal_light_rtl=0x7f0200ec;
        public static final int action_button_rename_pressed_dark=0x7f0200ed;
        public static final int action_button_rename_pressed_dark_rtl=0x7f0200ee;
        public static final int action_button_rename_pressed_light=0x7f0200ef;
        public static final int action_button_rename_pressed_light_rtl=0x7f0200f0;
        public static final int action_button_save_dark=0x7f0200f1;
        public static final int action_button_save_disable_dark=0x7f0200f2;
        public static final int action_button_save_disable_light=0x7f0200f3;
        public static final int action_button_save_light=0x7f0200f4;
        public static final int action_button_save_normal_dark=0x7f0200f5;
        public static final int action_button_save_normal_light=0x7f0200f6;
        public static final int action_button_save_pressed_dark=0x7f0200f7;
        public static final int action_button_save_pressed_light=0x7f0200f8;
        public static final int action_button_search_dark=0x7f0200f9;
        public static final int action_button_search_disable_dark=0x7f0200fa;
        public static final int action_button_search_disable_light=0x7f0200fb;
        public static final int action_button_search_light=0x7f0200fc;
        public static final int action_button_search_normal_dark=0x7f0200fd;
        public static final int action_button_search_normal_light=0x7f0200fe;
        public static final int action_button_search_pressed_dark=0x7f0200ff;
        public static final int action_button_search_pressed_light=0x7f020100;
        public static final int action_button_send_dark=0x7f020101;
        public static final int action_button_send_disable_dark=0x7f020102;
        public static final int action_button_send_disable_light=0x7f020103;
        public static final int action_button_send_light=0x7f020104;
        public static final int action_button_send_normal_dark=0x7f020105;
        public static final int action_button_send_normal_light=0x7f020106;
        public static final int action_button_send_pressed_dark=0x7f020107;
        public static final int action_button_send_pressed_light=0x7f020108;
        public static final int action_button_setting_dark=0x7f020109;
        public static final int action_button_setting_disable_dark=0x7f02010a;
        public static final int action_button_setting_disable_light=0x7f02010b;
        public static final int action_button_setting_light=0x7f02010c;
        public static final int action_button_setting_normal_dark=0x7f02010d;
        public static final int action_button_setting_normal_light=0x7f02010e;
        public static final int action_button_setting_pressed_dark=0x7f02010f;
        public static final int action_button_setting_pressed_light=0x7f020110;
        public static final int action_button_share_dark=0x7f020111;
        public static final int action_button_share_disable_dark=0x7f020112;
        public static final int action_button_share_disable_light=0x7f020113;
        public static final int action_button_share_light=0x7f020114;
        public static final int action_button_share_normal_dark=0x7f020115;
        public static final int action_button_share_normal_light=0x7f020116;
        public static final int action_button_share_pressed_dark=0x7f020117;
        public static final int action_button_share_pressed_light=0x7f020118;
        public static final int action_button_start_dark=0x7f020119;
        public static final int action_button_start_disable_dark=0x7f02011a;
        public static final int action_button_start_disable_light=0x7f02011b;
        public static final int action_button_start_light=0x7f02011c;
        public static final int action_button_start_normal_dark=0x7f02011d;
        public static final int action_button_start_normal_light=0x7f02011e;
        public static final int action_button_start_pressed_dark=0x7f02011f;
        public static final int action_button_start_pressed_light=0x7f020120;
        public static final int action_button_stick_dark=0x7f020121;
        public static final int action_button_stick_disable_dark=0x7f020122;
        public static final int action_button_stick_disable_light=0x7f020123;
        public static final int action_button_stick_light=0x7f020124;
        public static final int action_button_stick_normal_dark=0x7f020125;
        public static final int action_button_stick_normal_light=0x7f020126;
        public static final int action_button_stick_pressed_dark=0x7f020127;
        public static final int action_button_stick_pressed_light=0x7f020128;
        public static final int action_button_unfavorite_dark=0x7f020129;
        public static final int action_button_unfavorite_disable_dark=0x7f02012a;
        public static final int action_button_unfavorite_disable_light=0x7f02012b;
        public static final int action_button_unfavorite_light=0x7f02012c;
        public static final int action_button_unfavorite_normal_dark=0x7f02012d;
        public static final int action_button_unfavorite_normal_light=0x7f02012e;
        public static final int action_button_unfavorite_pressed_dark=0x7f02012f;
        public static final int action_button_unfavorite_pressed_light=0x7f020130;
        public static final int action_button_unstick_dark=0x7f020131;
        public static final int action_button_unstick_disable_dark=0x7f020132;
        public static final int action_button_unstick_disable_light=0x7f020133;
        public static final int action_button_unstick_light=0x7f020134;
        public static final int action_button_unstick_normal_dark=0x7f020135;
        public static final int action_button_unstick_normal_light=0x7f020136;
        public static final int action_button_unstick_pressed_dark=0x7f020137;
        public static final int action_button_unstick_pressed_light=0x7f020138;
        public static final int action_button_update_dark=0x7f020139;
        public static final int action_button_update_disable_dark=0x7f02013a;
        public static final int action_button_update_disable_light=0x7f02013b;
        public static final int action_button_update_light=0x7f02013c;
        public static final int action_button_update_normal_dark=0x7f02013d;
        public static final int action_button_update_normal_light=0x7f02013e;
        public static final int action_button_update_pressed_dark=0x7f02013f;
        public static final int action_button_update_pressed_light=0x7f020140;
        public static final int action_mode_bg_dark=0x7f020141;
        public static final int action_mode_bg_dialog_light=0x7f020142;
        public static final int action_mode_bg_light=0x7f020143;
        public static final int action_mode_bg_navigation_dark=0x7f020144;
        public static final int action_mode_bg_navigation_light=0x7f020145;
        public static final int action_mode_button_bg_dark=0x7f020146;
        public static final int action_mode_button_bg_light=0x7f020147;
        public static final int action_mode_button_bg_single_disable_dark=0x7f020148;
        public static final int action_mode_button_bg_single_disable_light=0x7f020149;
        public static final int action_mode_button_bg_single_normal_dark=0x7f02014a;
        public static final int action_mode_button_bg_single_normal_light=0x7f02014b;
        public static final int action_mode_button_bg_single_pressed_dark=0x7f02014c;
        public static final int action_mode_button_bg_single_pressed_light=0x7f02014d;
        public static final int action_mode_button_bg_single_selected_dark=0x7f02014e;
        public static final int action_mode_button_bg_single_selected_light=0x7f02014f;
        public static final int action_mode_button_bg_single_selected_pressed_dark=0x7f020150;
        public static final int action_mode_button_bg_single_selected_pressed_light=0x7f020151;
        public static final int action_mode_button_more_dark=0x7f020152;
        public static final int action_mode_button_more_disable_dark=0x7f020153;
        public static final int action_mode_button_more_disable_light=0x7f020154;
        public static final int action_mode_button_more_light=0x7f020155;
        public static final int action_mode_button_more_normal_dark=0x7f020156;
        public static final int action_mode_button_more_normal_light=0x7f020157;
        public static final int action_mode_button_more_pressed_dark=0x7f020158;
        public static final int action_mode_button_more_pressed_light=0x7f020159;
        public static final int action_mode_button_more_selected_dark=0x7f02015a;
        public static final int action_mode_button_more_selected_light=0x7f02015b;
        public static final int action_mode_immersion_close_dark=0x7f02015c;
        public static final int action_mode_immersion_close_dark_n=0x7f02015d;
        public static final int action_mode_immersion_close_dark_p=0x7f02015e;
        public static final int action_mode_immersion_close_light=0x7f02015f;
        public static final int action_mode_immersion_close_light_n=0x7f020160;
        public static final int action_mode_immersion_close_light_p=0x7f020161;
        public static final int action_mode_immersion_done_dark=0x7f020162;
        public static final int action_mode_immersion_done_dark_n=0x7f020163;
        public static final int action_mode_immersion_done_dark_p=0x7f020164;
        public static final int action_mode_immersion_done_light=0x7f020165;
        public static final int action_mode_immersion_done_light_n=0x7f020166;
        public static final int action_mode_immersion_done_light_p=0x7f020167;
        public static final int action_mode_immersion_more_dark=0x7f020168;
        public static final int action_mode_immersion_more_dark_n=0x7f020169;
        public static final int action_mode_immersion_more_dark_p=0x7f02016a;
        public static final int action_mode_immersion_more_light=0x7f02016b;
        public static final int action_mode_immersion_more_light_n=0x7f02016c;
        public static final int action_mode_immersion_more_light_p=0x7f02016d;
        public static final int action_mode_split_bg_dialog_light=0x7f02016e;
        public static final int action_mode_split_bg_expanded_light=0x7f02016f;
        public static final int action_mode_split_bg_light=0x7f020170;
        public static final int action_mode_split_bg_navigation_dark=0x7f020171;
        public static final int action_mode_split_bg_navigation_light=0x7f020172;
        public static final int action_mode_title_button_bg_dark=0x7f020173;
        public static final int action_mode_title_button_bg_disable_dark=0x7f020174;
        public static final int action_mode_title_button_bg_disable_light=0x7f020175;
        public static final int action_mode_title_button_bg_light=0x7f020176;
        public static final int action_mode_title_button_bg_normal_dark=0x7f020177;
        public static final int action_mode_title_button_bg_normal_light=0x7f020178;
        public static final int action_mode_title_button_bg_pressed_dark=0x7f020179;
        public static final int action_mode_title_button_bg_pressed_light=0x7f02017a;
        public static final int action_mode_title_button_cancel_d_dark=0x7f02017b;
        public static final int action_mode_title_button_cancel_d_light=0x7f02017c;
        public static final int action_mode_title_button_cancel_dark=0x7f02017d;
        public static final int action_mode_title_button_cancel_light=0x7f02017e;
        public static final int action_mode_title_button_cancel_n_dark=0x7f02017f;
        public static final int action_mode_title_button_cancel_n_light=0x7f020180;
        public static final int action_mode_title_button_cancel_p_dark=0x7f020181;
        public static final int action_mode_title_button_cancel_p_light=0x7f020182;
        public static final int action_mode_title_button_confirm_d_dark=0x7f020183;
        public static final int action_mode_title_button_confirm_d_light=0x7f020184;
        public static final int action_mode_title_button_confirm_dark=0x7f020185;
        public static final int action_mode_title_button_confirm_light=0x7f020186;
        public static final int action_mode_title_button_confirm_n_dark=0x7f020187;
        public static final int action_mode_title_button_confirm_n_light=0x7f020188;
        public static final int action_mode_title_button_confirm_p_dark=0x7f020189;
        public static final int action_mode_title_button_confirm_p_light=0x7f02018a;
        public static final int action_mode_title_button_delete_d_dark=0x7f02018b;
        public static final int action_mode_title_button_delete_d_light=0x7f02018c;
        public static final int action_mode_title_button_delete_dark=0x7f02018d;
        public static final int action_mode_title_button_delete_light=0x7f02018e;
        public static final int action_mode_title_button_delete_n_dark=0x7f02018f;
        public static final int action_mode_title_button_delete_n_light=0x7f020190;
        public static final int action_mode_title_button_delete_p_dark=0x7f020191;
        public static final int action_mode_title_button_delete_p_light=0x7f020192;
        public static final int action_mode_title_button_deselect_all_d_dark=0x7f020193;
        public static final int action_mode_title_button_deselect_all_d_light=0x7f020194;
        public static final int action_mode_title_button_deselect_all_dark=0x7f020195;
        public static final int action_mode_title_button_deselect_all_light=0x7f020196;
        public static final int action_mode_title_button_deselect_all_n_dark=0x7f020197;
        public static final int action_mode_title_button_deselect_all_n_light=0x7f020198;
        public static final int action_mode_title_button_deselect_all_p_dark=0x7f020199;
        public static final int action_mode_title_button_deselect_all_p_light=0x7f02019a;
        public static final int action_mode_title_button_select_all_d=0x7f02019b;
        public static final int action_mode_title_button_select_all_d_dark=0x7f02019c;
        public static final int action_mode_title_button_select_all_d_light=0x7f02019d;
        public static final int action_mode_title_button_select_all_dark=0x7f02019e;
        public static final int action_mode_title_button_select_all_light=0x7f02019f;
        public static final int action_mode_title_button_select_all_n=0x7f0201a0;
        public static final int action_mode_title_button_select_all_n_dark=0x7f0201a1;
        public static final int action_mode_title_button_select_all_n_light=0x7f0201a2;
        public static final int action_mode_title_button_select_all_p=0x7f0201a3;
        public static final int action_mode_title_button_select_all_p_dark=0x7f0201a4;
        public static final int action_mode_title_button_select_all_p_light=0x7f0201a5;
        public static final int action_mode_title_default_button_bg_dark=0x7f0201a6;
        public static final int action_mode_title_default_button_bg_disable_dark=0x7f0201a7;
        public static final int action_mode_title_default_button_bg_disable_light=0x7f0201a8;
        public static final int action_mode_title_default_button_bg_light=0x7f0201a9;
        public static final int action_mode_title_default_button_bg_normal_dark=0x7f0201aa;
        public static final int action_mode_title_default_button_bg_normal_light=0x7f0201ab;
        public static final int action_mode_title_default_button_bg_pressed_dark=0x7f0201ac;
        public static final int action_mode_title_default_button_bg_pressed_light=0x7f0201ad;
        public static final int action_tab_badge_light=0x7f0201ae;
        public static final int alphabet_indexer_bg=0x7f0201b0;
        public static final int alphabet_indexer_bg_dark=0x7f0201b1;
        public static final int alphabet_indexer_overlay=0x7f0201b2;
        public static final int alphabet_indexer_text_highlight_bg_dark=0x7f0201b3;
        public static final int alphabet_indexer_text_highlight_bg_light=0x7f0201b4;
        public static final int arrow_filter_sort_tab_view_dark=0x7f0201b5;
        public static final int arrow_filter_sort_tab_view_light=0x7f0201b6;
        public static final int arrow_filter_sort_tab_view_normal_dark=0x7f0201b7;
        public static final int arrow_filter_sort_tab_view_normal_light=0x7f0201b8;
        public static final int arrow_filter_sort_tab_view_selected_dark=0x7f0201b9;
        public static final int arrow_filter_sort_tab_view_selected_light=0x7f0201ba;
        public static final int arrow_popup_bg_dark=0x7f0201bb;
        public static final int arrow_popup_bg_light=0x7f0201bc;
        public static final int arrow_popup_bottom_dark=0x7f0201bd;
        public static final int arrow_popup_bottom_light=0x7f0201be;
        public static final int arrow_popup_left_dark=0x7f0201bf;
        public static final int arrow_popup_left_light=0x7f0201c0;
        public static final int arrow_popup_right_dark=0x7f0201c1;
        public static final int arrow_popup_right_light=0x7f0201c2;
        public static final int arrow_popup_top_dark=0x7f0201c3;
        public static final int arrow_popup_top_light=0x7f0201c4;
        public static final int arrow_popup_top_with_title_dark=0x7f0201c5;
        public static final int arrow_popup_top_with_title_light=0x7f0201c6;
        public static final int arrow_right=0x7f0201c7;
        public static final int arrow_right_dark=0x7f0201c8;
        public static final int arrow_right_disable=0x7f0201c9;
        public static final int arrow_right_disable_dark=0x7f0201ca;
        public static final int arrow_right_light=0x7f0201cb;
        public static final int arrow_right_normal=0x7f0201cc;
        public static final int arrow_right_normal_dark=0x7f0201cd;
        public static final int arrow_right_pressed=0x7f0201ce;
        public static final int arrow_right_pressed_dark=0x7f0201cf;
        public static final int auto_complete_text_input_background=0x7f0201d3;
        public static final int auto_complete_text_popup_background=0x7f0201d4;
        public static final int btn_bg_dark=0x7f0201e8;
        public static final int btn_bg_dialog_dark=0x7f0201e9;
        public static final int btn_bg_dialog_first_normal_dark=0x7f0201ea;
        public static final int btn_bg_dialog_first_normal_light=0x7f0201eb;
        public static final int btn_bg_dialog_first_pressed_dark=0x7f0201ec;
        public static final int btn_bg_dialog_first_pressed_light=0x7f0201ed;
        public static final int btn_bg_dialog_last_normal_dark=0x7f0201ee;
        public static final int btn_bg_dialog_last_normal_light=0x7f0201ef;
        public static final int btn_bg_dialog_last_pressed_dark=0x7f0201f0;
        public static final int btn_bg_dialog_last_pressed_light=0x7f0201f1;
        public static final int btn_bg_dialog_light=0x7f0201f2;
        public static final int btn_bg_dialog_middle_normal_dark=0x7f0201f3;
        public static final int btn_bg_dialog_middle_normal_light=0x7f0201f4;
        public static final int btn_bg_dialog_middle_pressed_dark=0x7f0201f5;
        public static final int btn_bg_dialog_middle_pressed_light=0x7f0201f6;
        public static final int btn_bg_dialog_single_normal_dark=0x7f0201f7;
        public static final int btn_bg_dialog_single_normal_light=0x7f0201f8;
        public static final int btn_bg_dialog_single_pressed_dark=0x7f0201f9;
        public static final int btn_bg_dialog_single_pressed_light=0x7f0201fa;
        public static final int btn_bg_dialog_vertical_first_normal_dark=0x7f0201fb;
        public static final int btn_bg_dialog_vertical_first_normal_light=0x7f0201fc;
        public static final int btn_bg_dialog_vertical_first_pressed_dark=0x7f0201fd;
        public static final int btn_bg_dialog_vertical_first_pressed_light=0x7f0201fe;
        public static final int btn_bg_dialog_vertical_last_normal_dark=0x7f0201ff;
        public static final int btn_bg_dialog_vertical_last_normal_light=0x7f020200;
        public static final int btn_bg_dialog_vertical_last_pressed_dark=0x7f020201;
        public static final int btn_bg_dialog_vertical_last_pressed_light=0x7f020202;
        public static final int btn_bg_dialog_vertical_middle_normal_dark=0x7f020203;
        public static final int btn_bg_dialog_vertical_middle_normal_light=0x7f020204;
        public static final int btn_bg_dialog_vertical_middle_pressed_dark=0x7f020205;
        public static final int btn_bg_dialog_vertical_middle_pressed_light=0x7f020206;
        public static final int btn_bg_edit_dialog_default_disable_light=0x7f020207;
        public static final int btn_bg_edit_dialog_default_light=0x7f020208;
        public static final int btn_bg_edit_dialog_default_normal_light=0x7f020209;
        public static final int btn_bg_edit_dialog_default_pressed_light=0x7f02020a;
        public static final int btn_bg_edit_dialog_disable_light=0x7f02020b;
        public static final int btn_bg_edit_dialog_light=0x7f02020c;
        public static final int btn_bg_edit_dialog_normal_light=0x7f02020d;
        public static final int btn_bg_edit_dialog_pressed_light=0x7f02020e;
        public static final int btn_bg_first_normal_dark=0x7f02020f;
        public static final int btn_bg_first_normal_light=0x7f020210;
        public static final int btn_bg_first_pressed_dark=0x7f020211;
        public static final int btn_bg_first_pressed_light=0x7f020212;
        public static final int btn_bg_last_normal_dark=0x7f020213;
        public static final int btn_bg_last_normal_light=0x7f020214;
        public static final int btn_bg_last_pressed_dark=0x7f020215;
        public static final int btn_bg_last_pressed_light=0x7f020216;
        public static final int btn_bg_light=0x7f020217;
        public static final int btn_bg_main_action_disabled_light=0x7f020218;
        public static final int btn_bg_main_action_light=0x7f020219;
        public static final int btn_bg_main_action_normal_light=0x7f02021a;
        public static final int btn_bg_main_action_pressed_light=0x7f02021b;
        public static final int btn_bg_middle_normal_dark=0x7f02021c;
        public static final int btn_bg_middle_normal_light=0x7f02021d;
        public static final int btn_bg_middle_pressed_dark=0x7f02021e;
        public static final int btn_bg_middle_pressed_light=0x7f02021f;
        public static final int btn_bg_rect_dark=0x7f020224;
        public static final int btn_bg_rect_light=0x7f020225;
        public static final int btn_bg_rect_normal_dark=0x7f020226;
        public static final int btn_bg_rect_normal_light=0x7f020227;
        public static final int btn_bg_rect_pressed_dark=0x7f020228;
        public static final int btn_bg_rect_pressed_light=0x7f020229;
        public static final int btn_bg_single_normal_dark=0x7f02022a;
        public static final int btn_bg_single_normal_light=0x7f02022b;
        public static final int btn_bg_single_pressed_dark=0x7f02022c;
        public static final int btn_bg_single_pressed_light=0x7f02022d;
        public static final int btn_bg_warn_light=0x7f020232;
        public static final int btn_bg_warn_single_disable_light=0x7f020233;
        public static final int btn_bg_warn_single_normal_light=0x7f020234;
        public static final int btn_bg_warn_single_pressed_light=0x7f020235;
        public static final int btn_checkbox_dark=0x7f020236;
        public static final int btn_checkbox_dialog_dark=0x7f020237;
        public static final int btn_checkbox_dialog_light=0x7f020238;
        public static final int btn_checkbox_dialog_off_disabled_dark=0x7f020239;
        public static final int btn_checkbox_dialog_off_disabled_light=0x7f02023a;
        public static final int btn_checkbox_dialog_off_normal_dark=0x7f02023b;
        public static final int btn_checkbox_dialog_off_normal_light=0x7f02023c;
        public static final int btn_checkbox_dialog_on_disabled_dark=0x7f02023d;
        public static final int btn_checkbox_dialog_on_disabled_light=0x7f02023e;
        public static final int btn_checkbox_dialog_on_normal_dark=0x7f02023f;
        public static final int btn_checkbox_dialog_on_normal_light=0x7f020240;
        public static final int btn_checkbox_expand_dark=0x7f020241;
        public static final int btn_checkbox_expand_light=0x7f020242;
        public static final int btn_checkbox_light=0x7f020243;
        public static final int btn_checkbox_off_disabled_dark=0x7f020244;
        public static final int btn_checkbox_off_disabled_light=0x7f020245;
        public static final int btn_checkbox_off_normal_dark=0x7f020246;
        public static final int btn_checkbox_off_normal_light=0x7f020247;
        public static final int btn_checkbox_on_disabled_dark=0x7f020248;
        public static final int btn_checkbox_on_disabled_light=0x7f020249;
        public static final int btn_checkbox_on_normal_dark=0x7f02024a;
        public static final int btn_checkbox_on_normal_light=0x7f02024b;
        public static final int btn_comment_bg_light=0x7f02024c;
        public static final int btn_comment_normal_light=0x7f02024d;
        public static final int btn_comment_pressed_light=0x7f02024e;
        public static final int btn_comment_selected_light=0x7f02024f;
        public static final int btn_favorite_bg_light=0x7f020250;
        public static final int btn_favorite_disable_light=0x7f020251;
        public static final int btn_favorite_normal_light=0x7f020252;
        public static final int btn_favorite_pressed_light=0x7f020253;
        public static final int btn_favorite_selected_light=0x7f020254;
        public static final int btn_inline_delete_dark=0x7f020255;
        public static final int btn_inline_delete_light=0x7f020256;
        public static final int btn_inline_delete_normal_dark=0x7f020257;
        public static final int btn_inline_delete_normal_light=0x7f020258;
        public static final int btn_inline_delete_pressed_dark=0x7f020259;
        public static final int btn_inline_delete_pressed_light=0x7f02025a;
        public static final int btn_inline_detail_dark=0x7f02025b;
        public static final int btn_inline_detail_light=0x7f02025c;
        public static final int btn_inline_detail_normal_dark=0x7f02025d;
        public static final int btn_inline_detail_normal_light=0x7f02025e;
        public static final int btn_inline_detail_pressed_dark=0x7f02025f;
        public static final int btn_inline_detail_pressed_light=0x7f020260;
        public static final int btn_inline_expand_dark=0x7f020261;
        public static final int btn_inline_expand_light=0x7f020262;
        public static final int btn_inline_expand_normal_dark=0x7f020263;
        public static final int btn_inline_expand_normal_light=0x7f020264;
        public static final int btn_inline_expand_pressed_dark=0x7f020265;
        public static final int btn_inline_expand_pressed_light=0x7f020266;
        public static final int btn_inline_shrink_dark=0x7f020267;
        public static final int btn_inline_shrink_light=0x7f020268;
        public static final int btn_inline_shrink_normal_dark=0x7f020269;
        public static final int btn_inline_shrink_normal_light=0x7f02026a;
        public static final int btn_inline_shrink_pressed_dark=0x7f02026b;
        public static final int btn_inline_shrink_pressed_light=0x7f02026c;
        public static final int btn_radio_arrow_dark=0x7f02026d;
        public static final int btn_radio_arrow_light=0x7f02026e;
        public static final int btn_radio_dark=0x7f02026f;
        public static final int btn_radio_light=0x7f020270;
        public static final int btn_radio_off_dark=0x7f020271;
        public static final int btn_radio_off_disabled_dark=0x7f020272;
        public static final int btn_radio_off_disabled_light=0x7f020273;
        public static final int btn_radio_off_light=0x7f020274;
        public static final int btn_radio_off_normal_dark=0x7f020275;
        public static final int btn_radio_off_normal_light=0x7f020276;
        public static final int btn_radio_on_dark=0x7f020277;
        public static final int btn_radio_on_disabled_dark=0x7f020278;
        public static final int btn_radio_on_disabled_light=0x7f020279;
        public static final int btn_radio_on_light=0x7f02027a;
        public static final int btn_radio_on_normal_dark=0x7f02027b;
        public static final int btn_radio_on_normal_light=0x7f02027c;
        public static final int btn_share_bg_light=0x7f02027f;
        public static final int btn_share_disable_light=0x7f020280;
        public static final int btn_share_normal_light=0x7f020281;
        public static final int btn_share_pressed_light=0x7f020282;
        public static final int btn_share_selected_light=0x7f020283;
        public static final int btn_title=0x7f020284;
        public static final int btn_title_normal=0x7f020285;
        public static final int btn_title_pressed=0x7f020286;
        public static final int dialog_bg_dark=0x7f02028c;
        public static final int dialog_bg_light=0x7f02028d;
        public static final int dialog_button_bar_bg=0x7f02028e;
        public static final int dialog_button_divider_line_dark=0x7f02028f;
        public static final int dialog_button_divider_line_light=0x7f020290;
        public static final int dialog_title_bg_dark=0x7f020291;
        public static final int dialog_title_bg_light=0x7f020292;
        public static final int divider_line_dark=0x7f020294;
        public static final int divider_line_light=0x7f020295;
        public static final int dropdown_arrow_dark=0x7f020297;
        public static final int dropdown_arrow_light=0x7f020298;
        public static final int dropdown_collapsed_dark=0x7f020299;
        public static final int dropdown_collapsed_light=0x7f02029a;
        public static final int dropdown_expanded_dark=0x7f02029b;
        public static final int dropdown_expanded_light=0x7f02029c;
        public static final int dropdown_listview_bg_dark=0x7f02029d;
        public static final int dropdown_listview_bg_light=0x7f02029e;
        public static final int dynamic_listview_dragging_item_shadow_dark=0x7f02029f;
        public static final int dynamic_listview_dragging_item_shadow_light=0x7f0202a0;
        public static final int edit_text_bg_dark=0x7f0202a1;
        public static final int edit_text_bg_dialog_dark=0x7f0202a2;
        public static final int edit_text_bg_dialog_first_dark=0x7f0202a3;
        public static final int edit_text_bg_dialog_first_light=0x7f0202a4;
        public static final int edit_text_bg_dialog_last_dark=0x7f0202a5;
        public static final int edit_text_bg_dialog_last_light=0x7f0202a6;
        public static final int edit_text_bg_dialog_light=0x7f0202a7;
        public static final int edit_text_bg_dialog_middle_dark=0x7f0202a8;
        public static final int edit_text_bg_dialog_middle_light=0x7f0202a9;
        public static final int edit_text_bg_dialog_single_dark=0x7f0202aa;
        public static final int edit_text_bg_dialog_single_light=0x7f0202ab;
        public static final int edit_text_bg_light=0x7f0202ac;
        public static final int edit_text_bg_single_dark=0x7f0202ad;
        public static final int edit_text_bg_single_light=0x7f0202ae;
        public static final int edit_text_bg_spinner_dark=0x7f0202af;
        public static final int edit_text_bg_spinner_first_dark=0x7f0202b0;
        public static final int edit_text_bg_spinner_first_light=0x7f0202b1;
        public static final int edit_text_bg_spinner_last_dark=0x7f0202b2;
        public static final int edit_text_bg_spinner_last_light=0x7f0202b3;
        public static final int edit_text_bg_spinner_light=0x7f0202b4;
        public static final int edit_text_bg_spinner_middle_dark=0x7f0202b5;
        public static final int edit_text_bg_spinner_middle_light=0x7f0202b6;
        public static final int edit_text_bg_spinner_single_dark=0x7f0202b7;
        public static final int edit_text_bg_spinner_single_light=0x7f0202b8;
        public static final int edit_text_search=0x7f0202bc;
        public static final int edit_text_search_bg_dark=0x7f0202bd;
        public static final int edit_text_search_bg_light=0x7f0202be;
        public static final int edit_text_search_cancel_btn_dark=0x7f0202bf;
        public static final int edit_text_search_cancel_btn_light=0x7f0202c0;
        public static final int edit_text_search_clear_btn_dark=0x7f0202c1;
        public static final int edit_text_search_clear_btn_light=0x7f0202c2;
        public static final int edit_text_search_clear_btn_on_dark=0x7f0202c3;
        public static final int edit_text_search_clear_btn_on_light=0x7f0202c4;
        public static final int edit_text_search_dark=0x7f0202c5;
        public static final int edit_text_search_input_bg_dark=0x7f0202c6;
        public static final int edit_text_search_input_bg_light=0x7f0202c7;
        public static final int edit_text_search_normal_dark=0x7f0202c8;
        public static final int edit_text_search_normal_light=0x7f0202c9;
        public static final int expander_close_dark=0x7f0202cc;
        public static final int expander_close_light=0x7f0202cd;
        public static final int expander_close_normal_dark=0x7f0202ce;
        public static final int expander_close_normal_light=0x7f0202cf;
        public static final int expander_close_pressed_dark=0x7f0202d0;
        public static final int expander_close_pressed_light=0x7f0202d1;
        public static final int expander_group_bg_light=0x7f0202d2;
        public static final int expander_group_bg_normal_dark=0x7f0202d3;
        public static final int expander_group_bg_normal_light=0x7f0202d4;
        public static final int expander_group_bg_pressed_dark=0x7f0202d5;
        public static final int expander_group_bg_pressed_light=0x7f0202d6;
        public static final int expander_group_indicator_dark=0x7f0202d8;
        public static final int expander_group_indicator_light=0x7f0202d9;
        public static final int expander_open_dark=0x7f0202da;
        public static final int expander_open_light=0x7f0202db;
        public static final int expander_open_normal_dark=0x7f0202dc;
        public static final int expander_open_normal_light=0x7f0202dd;
        public static final int expander_open_pressed_dark=0x7f0202de;
        public static final int expander_open_pressed_light=0x7f0202df;
        public static final int fastscroll_thumb_dark=0x7f0202e0;
        public static final int fastscroll_thumb_light=0x7f0202e1;
        public static final int file_icon_3gpp = 0x7f0202e2;
        public static final int file_icon_aac = 0x7f0202e3;
        public static final int file_icon_amr = 0x7f0202e4;
        public static final int file_icon_ape = 0x7f0202e5;
        public static final int file_icon_apk = 0x7f0202e6;
        public static final int file_icon_audio = 0x7f0202e7;
        public static final int file_icon_default = 0x7f0202e8;
        public static final int file_icon_doc = 0x7f0202e9;
        public static final int file_icon_dps = 0x7f0202ea;
        public static final int file_icon_dpt = 0x7f0202eb;
        public static final int file_icon_et = 0x7f0202ec;
        public static final int file_icon_ett = 0x7f0202ed;
        public static final int file_icon_flac = 0x7f0202ef;
        public static final int file_icon_html = 0x7f0202f1;
        public static final int file_icon_m4a = 0x7f0202f2;
        public static final int file_icon_mid = 0x7f0202f3;
        public static final int file_icon_mp3 = 0x7f0202f4;
        public static final int file_icon_ogg = 0x7f0202f5;
        public static final int file_icon_pdf = 0x7f0202f6;
        public static final int file_icon_picture = 0x7f0202f7;
        public static final int file_icon_pps = 0x7f0202f8;
        public static final int file_icon_ppt = 0x7f0202f9;
        public static final int file_icon_rar = 0x7f0202fa;
        public static final int file_icon_theme = 0x7f0202fb;
        public static final int file_icon_txt = 0x7f0202fc;
        public static final int file_icon_vcf = 0x7f0202fd;
        public static final int file_icon_video = 0x7f0202fe;
        public static final int file_icon_wav = 0x7f0202ff;
        public static final int file_icon_wma = 0x7f020300;
        public static final int file_icon_wps = 0x7f020301;
        public static final int file_icon_wpt = 0x7f020302;
        public static final int file_icon_xls = 0x7f020303;
        public static final int file_icon_xml = 0x7f020304;
        public static final int file_icon_zip = 0x7f020305;
        public static final int filter_sort_tab_view_bg_dark=0x7f020306;
        public static final int filter_sort_tab_view_bg_first_normal_dark=0x7f020307;
        public static final int filter_sort_tab_view_bg_first_normal_light=0x7f020308;
        public static final int filter_sort_tab_view_bg_first_pressed_dark=0x7f020309;
        public static final int filter_sort_tab_view_bg_first_pressed_light=0x7f02030a;
        public static final int filter_sort_tab_view_bg_last_normal_dark=0x7f02030b;
        public static final int filter_sort_tab_view_bg_last_normal_light=0x7f02030c;
        public static final int filter_sort_tab_view_bg_last_pressed_dark=0x7f02030d;
        public static final int filter_sort_tab_view_bg_last_pressed_light=0x7f02030e;
        public static final int filter_sort_tab_view_bg_light=0x7f02030f;
        public static final int filter_sort_tab_view_bg_middle_normal_dark=0x7f020310;
        public static final int filter_sort_tab_view_bg_middle_normal_light=0x7f020311;
        public static final int filter_sort_tab_view_bg_middle_pressed_dark=0x7f020312;
        public static final int filter_sort_tab_view_bg_middle_pressed_light=0x7f020313;
        public static final int floating_window_mask_1=0x7f020315;
        public static final int floating_window_mask_2=0x7f020316;
        public static final int floating_window_mask_3=0x7f020317;
        public static final int floating_window_mask_4=0x7f020318;
        public static final int hybrid_horizontal_progress=0x7f02031a;
        public static final int hybrid_progress_reverse=0x7f02031b;
        public static final int ic_contact_photo_bg=0x7f02031c;
        public static final int ic_contact_photo_fg=0x7f02031d;
        public static final int ic_contact_photo_mask=0x7f02031e;
        public static final int ic_dialog_info=0x7f02031f;
        public static final int ic_main=0x7f020320;
        public static final int icon_favorite_light=0x7f020326;
        public static final int icon_favorite_normal_dark=0x7f020327;
        public static final int icon_favorite_normal_light=0x7f020328;
        public static final int icon_favorite_pressed_dark=0x7f020329;
        public static final int icon_favorite_pressed_light=0x7f02032a;
        public static final int icon_info_dark=0x7f02032b;
        public static final int icon_info_light=0x7f02032c;
        public static final int icon_info_normal_dark=0x7f02032d;
        public static final int icon_info_normal_light=0x7f02032e;
        public static final int icon_info_pressed_dark=0x7f02032f;
        public static final int icon_info_pressed_light=0x7f020330;
        public static final int icon_personal_light=0x7f020338;
        public static final int icon_personal_normal_dark=0x7f020339;
        public static final int icon_personal_normal_light=0x7f02033a;
        public static final int icon_personal_pressed_dark=0x7f02033b;
        public static final int icon_personal_pressed_light=0x7f02033c;
        public static final int icon_scan_dark=0x7f02033e;
        public static final int icon_scan_light=0x7f02033f;
        public static final int icon_scan_normal_dark=0x7f020340;
        public static final int icon_scan_normal_light=0x7f020341;
        public static final int icon_scan_pressed_dark=0x7f020342;
        public static final int icon_scan_pressed_light=0x7f020343;
        public static final int icon_search_light=0x7f020344;
        public static final int icon_search_normal_dark=0x7f020345;
        public static final int icon_search_normal_light=0x7f020346;
        public static final int icon_search_pressed_dark=0x7f020347;
        public static final int icon_search_pressed_light=0x7f020348;
        public static final int icon_settings_dark=0x7f020349;
        public static final int icon_settings_light=0x7f02034a;
        public static final int icon_settings_normal_dark=0x7f02034b;
        public static final int icon_settings_normal_light=0x7f02034c;
        public static final int icon_settings_pressed_dark=0x7f02034d;
        public static final int icon_settings_pressed_light=0x7f02034e;
        public static final int immersion_blur_mask_dark=0x7f020355;
        public static final int immersion_blur_mask_light=0x7f020356;
        public static final int immersion_item_bg_dark=0x7f020357;
        public static final int immersion_item_bg_first_normal_dark=0x7f020358;
        public static final int immersion_item_bg_first_normal_light=0x7f020359;
        public static final int immersion_item_bg_first_pressed_dark=0x7f02035a;
        public static final int immersion_item_bg_first_pressed_light=0x7f02035b;
        public static final int immersion_item_bg_last_normal_dark=0x7f02035c;
        public static final int immersion_item_bg_last_normal_light=0x7f02035d;
        public static final int immersion_item_bg_last_pressed_dark=0x7f02035e;
        public static final int immersion_item_bg_last_pressed_light=0x7f02035f;
        public static final int immersion_item_bg_light=0x7f020360;
        public static final int immersion_item_bg_middle_normal_dark=0x7f020361;
        public static final int immersion_item_bg_middle_normal_light=0x7f020362;
        public static final int immersion_item_bg_middle_pressed_dark = 0x7f020363;
        public static final int immersion_item_bg_middle_pressed_light = 0x7f020364;
        public static final int immersion_item_bg_single_normal_dark = 0x7f020365;
        public static final int immersion_item_bg_single_normal_light = 0x7f020366;
        public static final int immersion_item_bg_single_pressed_dark = 0x7f020367;
        public static final int immersion_item_bg_single_pressed_light = 0x7f020368;
        public static final int immersion_window_bg_dark = 0x7f020369;
        public static final int immersion_window_bg_light = 0x7f02036a;
        public static final int immersion_window_footer_background_dark = 0x7f02036b;
        public static final int immersion_window_footer_background_light = 0x7f02036c;
        public static final int immersion_window_footer_background_oled_light = 0x7f02036d;
        public static final int list_item_bg_activated_dark = 0x7f020370;
        public static final int list_item_bg_activated_light = 0x7f020371;
        public static final int list_item_bg_dark = 0x7f020372;
        public static final int list_item_bg_dialog_dark = 0x7f020373;
        public static final int list_item_bg_dialog_first_dark = 0x7f020374;
        public static final int list_item_bg_dialog_first_light = 0x7f020375;
        public static final int list_item_bg_dialog_first_normal_dark = 0x7f020376;
        public static final int list_item_bg_dialog_first_normal_light = 0x7f020377;
        public static final int list_item_bg_dialog_first_pressed_dark = 0x7f020378;
        public static final int list_item_bg_dialog_first_pressed_light = 0x7f020379;
        public static final int list_item_bg_dialog_last_dark = 0x7f02037a;
        public static final int list_item_bg_dialog_last_light = 0x7f02037b;
        public static final int list_item_bg_dialog_last_normal_dark = 0x7f02037c;
        public static final int list_item_bg_dialog_last_normal_light = 0x7f02037d;
        public static final int list_item_bg_dialog_last_pressed_dark = 0x7f02037e;
        public static final int list_item_bg_dialog_last_pressed_light = 0x7f02037f;
        public static final int list_item_bg_dialog_light = 0x7f020380;
        public static final int list_item_bg_dialog_middle_dark = 0x7f020381;
        public static final int list_item_bg_dialog_middle_last_pressed_dark = 0x7f020382;
        public static final int list_item_bg_dialog_middle_last_pressed_light = 0x7f020383;
        public static final int list_item_bg_dialog_middle_light = 0x7f020384;
        public static final int list_item_bg_dialog_middle_normal_dark = 0x7f020385;
        public static final int list_item_bg_dialog_middle_normal_light = 0x7f020386;
        public static final int list_item_bg_dialog_middle_pressed_dark = 0x7f020387;
        public static final int list_item_bg_dialog_middle_pressed_light = 0x7f020388;
        public static final int list_item_bg_dialog_single_dark = 0x7f020389;
        public static final int list_item_bg_dialog_single_light = 0x7f02038a;
        public static final int list_item_bg_dialog_single_normal_dark = 0x7f02038b;
        public static final int list_item_bg_dialog_single_normal_light = 0x7f02038c;
        public static final int list_item_bg_dialog_single_pressed_dark = 0x7f02038d;
        public static final int list_item_bg_dialog_single_pressed_light = 0x7f02038e;
        public static final int list_item_bg_dropdown_popup_dark = 0x7f02038f;
        public static final int list_item_bg_dropdown_popup_first_normal_dark = 0x7f020390;
        public static final int list_item_bg_dropdown_popup_first_normal_light = 0x7f020391;
        public static final int list_item_bg_dropdown_popup_first_pressed_dark = 0x7f020392;
        public static final int list_item_bg_dropdown_popup_first_pressed_light = 0x7f020393;
        public static final int list_item_bg_dropdown_popup_last_normal_dark = 0x7f020394;
        public static final int list_item_bg_dropdown_popup_last_normal_light = 0x7f020395;
        public static final int list_item_bg_dropdown_popup_last_pressed_dark = 0x7f020396;
        public static final int list_item_bg_dropdown_popup_last_pressed_light = 0x7f020397;
        public static final int list_item_bg_dropdown_popup_light = 0x7f020398;
        public static final int list_item_bg_dropdown_popup_middle_normal_dark = 0x7f020399;
        public static final int list_item_bg_dropdown_popup_middle_normal_light = 0x7f02039a;
        public static final int list_item_bg_dropdown_popup_middle_pressed_dark = 0x7f02039b;
        public static final int list_item_bg_dropdown_popup_middle_pressed_light = 0x7f02039c;
        public static final int list_item_bg_dropdown_popup_single_normal_dark = 0x7f02039d;
        public static final int list_item_bg_dropdown_popup_single_normal_light = 0x7f02039e;
        public static final int list_item_bg_dropdown_popup_single_pressed_dark = 0x7f02039f;
        public static final int list_item_bg_dropdown_popup_single_pressed_light = 0x7f0203a0;
        public static final int list_item_bg_light = 0x7f0203a1;
        public static final int list_item_bg_normal_dark = 0x7f0203a2;
        public static final int list_item_bg_normal_light = 0x7f0203a3;
        public static final int list_item_bg_pressed_dark = 0x7f0203a4;
        public static final int list_item_bg_pressed_light = 0x7f0203a5;
        public static final int list_item_bg_selected_dark = 0x7f0203a6;
        public static final int list_item_bg_selected_light = 0x7f0203a7;
        public static final int list_item_overstepped_dark = 0x7f0203a8;
        public static final int list_item_overstepped_light = 0x7f0203a9;
        public static final int list_item_overstepped_pressed_dark = 0x7f0203aa;
        public static final int list_item_overstepped_pressed_light = 0x7f0203ab;
        public static final int list_menu_bg_dark = 0x7f0203ac;
        public static final int list_menu_bg_light = 0x7f0203ad;
        public static final int list_menu_item_bg_dark = 0x7f0203ae;
        public static final int list_menu_item_bg_light = 0x7f0203af;
        public static final int list_menu_item_bg_normal_dark = 0x7f0203b0;
        public static final int list_menu_item_bg_normal_light = 0x7f0203b1;
        public static final int list_menu_item_bg_pressed_dark = 0x7f0203b2;
        public static final int list_menu_item_bg_pressed_light = 0x7f0203b3;
        public static final int list_menu_item_divider_line_dark = 0x7f0203b4;
        public static final int list_popup_first_item_bg_normal_dark = 0x7f0203b5;
        public static final int list_popup_first_item_bg_normal_light = 0x7f0203b6;
        public static final int list_popup_first_item_bg_pressed_dark = 0x7f0203b7;
        public static final int list_popup_first_item_bg_pressed_light = 0x7f0203b8;
        public static final int list_popup_item_bg_dark = 0x7f0203b9;
        public static final int list_popup_item_bg_light = 0x7f0203ba;
        public static final int list_popup_last_item_bg_normal_dark = 0x7f0203bb;
        public static final int list_popup_last_item_bg_normal_light = 0x7f0203bc;
        public static final int list_popup_last_item_bg_pressed_dark = 0x7f0203bd;
        public static final int list_popup_last_item_bg_pressed_light = 0x7f0203be;
        public static final int list_popup_middle_item_bg_normal_dark = 0x7f0203bf;
        public static final int list_popup_middle_item_bg_normal_light = 0x7f0203c0;
        public static final int list_popup_middle_item_bg_pressed_dark = 0x7f0203c1;
        public static final int list_popup_middle_item_bg_pressed_light = 0x7f0203c2;
        public static final int list_popup_single_item_bg_normal_dark = 0x7f0203c3;
        public static final int list_popup_single_item_bg_normal_light = 0x7f0203c4;
        public static final int list_popup_single_item_bg_pressed_dark = 0x7f0203c5;
        public static final int list_popup_single_item_bg_pressed_light = 0x7f0203c6;
        public static final int list_small_item_bg_light = 0x7f0203c7;
        public static final int list_small_item_first_bg_normal_light = 0x7f0203c8;
        public static final int list_small_item_first_bg_pressed_light = 0x7f0203c9;
        public static final int list_small_item_last_bg_normal_light = 0x7f0203ca;
        public static final int list_small_item_last_bg_pressed_light = 0x7f0203cb;
        public static final int list_small_item_middle_bg_normal_light = 0x7f0203cc;
        public static final int list_small_item_middle_bg_pressed_light = 0x7f0203cd;
        public static final int list_small_item_overstepped = 0x7f0203ce;
        public static final int list_small_item_overstepped_pressed_light = 0x7f0203cf;
        public static final int list_small_item_single_bg_normal_light = 0x7f0203d0;
        public static final int list_small_item_single_bg_pressed_light = 0x7f0203d1;
        public static final int list_small_view_item_group_header_bg_light = 0x7f0203d2;
        public static final int list_view_item_group_header_bg_dark = 0x7f0203d3;
        public static final int list_view_item_group_header_bg_light = 0x7f0203d4;
        public static final int loading_view_bg = 0x7f0203d5;
        public static final int message_view_bg_error_dark = 0x7f0203d6;
        public static final int message_view_bg_error_light = 0x7f0203d7;
        public static final int message_view_bg_guide_dark = 0x7f0203d8;
        public static final int message_view_bg_guide_light = 0x7f0203d9;
        public static final int message_view_bg_warning_dark = 0x7f0203da;
        public static final int message_view_bg_warning_light = 0x7f0203db;
        public static final int message_view_close_light = 0x7f0203dc;
        public static final int navigation_divider = 0x7f0203de;
        public static final int navigation_shadow = 0x7f0203df;
        public static final int no_network_light = 0x7f0203e0;
        public static final int number_picker_bg_first = 0x7f0203e4;
        public static final int number_picker_bg_first_dark = 0x7f0203e5;
        public static final int number_picker_bg_last = 0x7f0203e6;
        public static final int number_picker_bg_last_dark = 0x7f0203e7;
        public static final int number_picker_bg_middle = 0x7f0203e8;
        public static final int number_picker_bg_middle_dark = 0x7f0203e9;
        public static final int number_picker_bg_single = 0x7f0203ea;
        public static final int number_picker_bg_single_dark = 0x7f0203eb;
        public static final int numberpicker_bg = 0x7f0203ec;
        public static final int numberpicker_bg_dark = 0x7f0203ed;
        public static final int popup_btn_first_normal_light = 0x7f0203f0;
        public static final int popup_btn_first_pressed_light = 0x7f0203f1;
        public static final int popup_btn_last_normal_light = 0x7f0203f2;
        public static final int popup_btn_last_pressed_light = 0x7f0203f3;
        public static final int popup_btn_middle_normal_light = 0x7f0203f4;
        public static final int popup_btn_middle_pressed_light = 0x7f0203f5;
        public static final int popup_btn_single_normal_light = 0x7f0203f6;
        public static final int popup_btn_single_pressed_light = 0x7f0203f7;
        public static final int popup_mask_1 = 0x7f0203f8;
        public static final int popup_mask_2 = 0x7f0203f9;
        public static final int popup_mask_3 = 0x7f0203fa;
        public static final int popup_mask_4 = 0x7f0203fb;
        public static final int preference_animate = 0x7f0203fc;
        public static final int preference_animate_finish = 0x7f0203fd;
        public static final int preference_category_background = 0x7f0203fe;
        public static final int preference_category_background_dark = 0x7f0203ff;
        public static final int preference_category_background_first = 0x7f020400;
        public static final int preference_category_background_first_dark = 0x7f020401;
        public static final int preference_category_background_first_light = 0x7f020402;
        public static final int preference_category_background_first_no_title = 0x7f020403;
        public static final int preference_category_background_first_no_title_dark = 0x7f020404;
        public static final int preference_category_background_first_no_title_light = 0x7f020405;
        public static final int preference_category_background_light = 0x7f020406;
        public static final int preference_category_background_no_title = 0x7f020407;
        public static final int preference_category_background_no_title_dark = 0x7f020408;
        public static final int preference_category_background_no_title_light = 0x7f020409;
        public static final int preference_first_item_bg_activated = 0x7f02040a;
        public static final int preference_first_item_bg_normal = 0x7f02040b;
        public static final int preference_first_item_bg_normal_dark = 0x7f02040c;
        public static final int preference_first_item_bg_pressed = 0x7f02040d;
        public static final int preference_first_item_bg_pressed_dark = 0x7f02040e;
        public static final int preference_first_item_bg_selected = 0x7f02040f;
        public static final int preference_first_item_with_icon_bg_activated = 0x7f020410;
        public static final int preference_first_item_with_icon_bg_dark = 0x7f020411;
        public static final int preference_first_item_with_icon_bg_normal = 0x7f020412;
        public static final int preference_first_item_with_icon_bg_normal_dark = 0x7f020413;
        public static final int preference_first_item_with_icon_bg_pressed = 0x7f020414;
        public static final int preference_first_item_with_icon_bg_pressed_dark = 0x7f020415;
        public static final int preference_first_item_with_icon_bg_selected = 0x7f020416;
        public static final int preference_first_last_divider_line_dark = 0x7f020417;
        public static final int preference_first_last_divider_line_light = 0x7f020418;
        public static final int preference_item_bg = 0x7f020419;
        public static final int preference_item_bg_dark = 0x7f02041a;
        public static final int preference_item_bg_light = 0x7f02041b;
        public static final int preference_item_with_icon_bg = 0x7f02041c;
        public static final int preference_item_with_icon_bg_bottom_rounded = 0x7f02041d;
        public static final int preference_item_with_icon_bg_bottom_rounded_dark = 0x7f02041e;
        public static final int preference_item_with_icon_bg_dark = 0x7f02041f;
        public static final int preference_last_item_bg_activated = 0x7f020420;
        public static final int preference_last_item_bg_normal = 0x7f020421;
        public static final int preference_last_item_bg_normal_dark = 0x7f020422;
        public static final int preference_last_item_bg_pressed = 0x7f020423;
        public static final int preference_last_item_bg_pressed_dark = 0x7f020424;
        public static final int preference_last_item_bg_selected = 0x7f020425;
        public static final int preference_last_item_with_icon_bg_activated = 0x7f020426;
        public static final int preference_last_item_with_icon_bg_dark = 0x7f020427;
        public static final int preference_last_item_with_icon_bg_normal = 0x7f020428;
        public static final int preference_last_item_with_icon_bg_normal_dark = 0x7f020429;
        public static final int preference_last_item_with_icon_bg_pressed = 0x7f02042a;
        public static final int preference_last_item_with_icon_bg_pressed_dark = 0x7f02042b;
        public static final int preference_last_item_with_icon_bg_selected = 0x7f02042c;
        public static final int preference_middle_item_bg_activated = 0x7f02042d;
        public static final int preference_middle_item_bg_normal = 0x7f02042e;
        public static final int preference_middle_item_bg_normal_dark = 0x7f02042f;
        public static final int preference_middle_item_bg_pressed = 0x7f020430;
        public static final int preference_middle_item_bg_pressed_dark = 0x7f020431;
        public static final int preference_middle_item_bg_selected = 0x7f020432;
        public static final int preference_middle_item_with_icon_bg_activated = 0x7f020433;
        public static final int preference_middle_item_with_icon_bg_dark = 0x7f020434;
        public static final int preference_middle_item_with_icon_bg_normal = 0x7f020435;
        public static final int preference_middle_item_with_icon_bg_normal_dark = 0x7f020436;
        public static final int preference_middle_item_with_icon_bg_pressed = 0x7f020437;
        public static final int preference_middle_item_with_icon_bg_pressed_dark = 0x7f020438;
        public static final int preference_middle_item_with_icon_bg_selected = 0x7f020439;
        public static final int preference_rotate_animate = 0x7f02043a;
        public static final int preference_single_item_bg_activated = 0x7f02043b;
        public static final int preference_single_item_bg_normal = 0x7f02043c;
        public static final int preference_single_item_bg_normal_dark = 0x7f02043d;
        public static final int preference_single_item_bg_pressed = 0x7f02043e;
        public static final int preference_single_item_bg_pressed_dark = 0x7f02043f;
        public static final int preference_single_item_bg_selected = 0x7f020440;
        public static final int preference_single_item_with_icon_bg_activated = 0x7f020441;
        public static final int preference_single_item_with_icon_bg_dark = 0x7f020442;
        public static final int preference_single_item_with_icon_bg_normal = 0x7f020443;
        public static final int preference_single_item_with_icon_bg_normal_dark = 0x7f020444;
        public static final int preference_single_item_with_icon_bg_pressed = 0x7f020445;
        public static final int preference_single_item_with_icon_bg_pressed_dark = 0x7f020446;
        public static final int preference_single_item_with_icon_bg_selected = 0x7f020447;
        public static final int progressbar_horizontal = 0x7f02044a;
        public static final int progressbar_horizontal_bg = 0x7f02044b;
        public static final int progressbar_horizontal_indeterminate = 0x7f02044c;
        public static final int progressbar_horizontal_indeterminate1 = 0x7f02044d;
        public static final int progressbar_horizontal_indeterminate2 = 0x7f02044e;
        public static final int progressbar_horizontal_indeterminate3 = 0x7f02044f;
        public static final int progressbar_horizontal_indeterminate4 = 0x7f020450;
        public static final int progressbar_horizontal_indeterminate5 = 0x7f020451;
        public static final int progressbar_horizontal_primary = 0x7f020452;
        public static final int progressbar_horizontal_small_bg_dark = 0x7f020453;
        public static final int progressbar_horizontal_small_bg_light = 0x7f020454;
        public static final int progressbar_horizontal_small_dark = 0x7f020455;
        public static final int progressbar_horizontal_small_light = 0x7f020456;
        public static final int progressbar_horizontal_small_primary_dark = 0x7f020457;
        public static final int progressbar_horizontal_small_primary_light = 0x7f020458;
        public static final int progressbar_horizontal_small_scale_dark = 0x7f020459;
        public static final int progressbar_horizontal_small_scale_light = 0x7f02045a;
        public static final int progressbar_horizontal_small_secondary_dark = 0x7f02045b;
        public static final int progressbar_horizontal_small_secondary_light = 0x7f02045c;
        public static final int progressbar_indeterminate_bg_dark = 0x7f02045d;
        public static final int progressbar_indeterminate_bg_light = 0x7f02045e;
        public static final int progressbar_indeterminate_bg_small_dark = 0x7f02045f;
        public static final int progressbar_indeterminate_bg_small_light = 0x7f020460;
        public static final int progressbar_indeterminate_circle_dark = 0x7f020461;
        public static final int progressbar_indeterminate_circle_light = 0x7f020462;
        public static final int progressbar_indeterminate_circle_small_dark = 0x7f020463;
        public static final int progressbar_indeterminate_circle_small_light = 0x7f020464;
        public static final int progressbar_indeterminate_dark = 0x7f020465;
        public static final int progressbar_indeterminate_light = 0x7f020466;
        public static final int progressbar_indeterminate_small_dark = 0x7f020467;
        public static final int progressbar_indeterminate_small_light = 0x7f020468;
        public static final int progressbar_progress_indeterminate_mask = 0x7f020469;
        public static final int progressbar_progress_indeterminate_mask_small_dark = 0x7f02046a;
        public static final int progressbar_progress_indeterminate_mask_small_light = 0x7f02046b;
        public static final int progressbar_progress_mask = 0x7f02046c;
        public static final int ratingbar_dark = 0x7f02046e;
        public static final int ratingbar_indicator_dark = 0x7f02046f;
        public static final int ratingbar_indicator_large_dark = 0x7f020470;
        public static final int ratingbar_indicator_large_light = 0x7f020471;
        public static final int ratingbar_indicator_light = 0x7f020472;
        public static final int ratingbar_indicator_small_dark = 0x7f020473;
        public static final int ratingbar_indicator_small_light = 0x7f020474;
        public static final int ratingbar_light = 0x7f020475;
        public static final int ratingbar_star_large_off_dark = 0x7f020476;
        public static final int ratingbar_star_large_off_light = 0x7f020477;
        public static final int ratingbar_star_large_on_dark = 0x7f020478;
        public static final int ratingbar_star_large_on_light = 0x7f020479;
        public static final int ratingbar_star_off_dark = 0x7f02047a;
        public static final int ratingbar_star_off_light = 0x7f02047b;
        public static final int ratingbar_star_on_dark = 0x7f02047c;
        public static final int ratingbar_star_on_light = 0x7f02047d;
        public static final int ratingbar_star_small_off_dark = 0x7f02047e;
        public static final int ratingbar_star_small_off_light = 0x7f02047f;
        public static final int ratingbar_star_small_on_dark = 0x7f020480;
        public static final int ratingbar_star_small_on_light = 0x7f020481;
        public static final int screen_view_arrow_left = 0x7f02048f;
        public static final int screen_view_arrow_left_gray = 0x7f020490;
        public static final int screen_view_arrow_right = 0x7f020491;
        public static final int screen_view_arrow_right_gray = 0x7f020492;
        public static final int screen_view_seek_point_highlight = 0x7f020493;
        public static final int screen_view_seek_point_highlight_dark = 0x7f020494;
        public static final int screen_view_seek_point_highlight_light = 0x7f020495;
        public static final int screen_view_seek_point_normal = 0x7f020496;
        public static final int screen_view_seek_point_normal_dark = 0x7f020497;
        public static final int screen_view_seek_point_normal_light = 0x7f020498;
        public static final int screen_view_seek_point_selector = 0x7f020499;
        public static final int screen_view_slide_bar = 0x7f02049a;
        public static final int screen_view_slide_bar_bg = 0x7f02049b;
        public static final int scroll_divider_dark = 0x7f02049c;
        public static final int scroll_divider_light = 0x7f02049d;
        public static final int scrollbar_thumb_horizontal_dark = 0x7f02049e;
        public static final int scrollbar_thumb_horizontal_light = 0x7f02049f;
        public static final int scrollbar_thumb_vertical_dark = 0x7f0204a0;
        public static final int scrollbar_thumb_vertical_light = 0x7f0204a1;
        public static final int search_mode_bg_dark = 0x7f0204a4;
        public static final int search_mode_bg_light = 0x7f0204a5;
        public static final int search_mode_edit_text_bg_dark = 0x7f0204a6;
        public static final int search_mode_edit_text_bg_light = 0x7f0204a7;
        public static final int search_mode_input_bg_dark = 0x7f0204a8;
        public static final int search_mode_input_bg_light = 0x7f0204a9;
        public static final int seekbar_bg_dark = 0x7f0204aa;
        public static final int seekbar_bg_light = 0x7f0204ab;
        public static final int seekbar_progress_dark = 0x7f0204ac;
        public static final int seekbar_progress_light = 0x7f0204ad;
        public static final int seekbar_progress_mask_dark = 0x7f0204ae;
        public static final int seekbar_progress_mask_light = 0x7f0204af;
        public static final int seekbar_progress_primary_dark = 0x7f0204b0;
        public static final int seekbar_progress_primary_light = 0x7f0204b1;
        public static final int seekbar_thumb_dark = 0x7f0204b2;
        public static final int seekbar_thumb_disabled_dark = 0x7f0204b3;
        public static final int seekbar_thumb_disabled_light = 0x7f0204b4;
        public static final int seekbar_thumb_focused_dark = 0x7f0204b5;
        public static final int seekbar_thumb_light = 0x7f0204b6;
        public static final int seekbar_thumb_normal_dark = 0x7f0204b7;
        public static final int seekbar_thumb_normal_light = 0x7f0204b8;
        public static final int seekbar_thumb_pressed_dark = 0x7f0204b9;
        public static final int seekbar_thumb_vertical_disabled_light = 0x7f0204ba;
        public static final int seekbar_thumb_vertical_light = 0x7f0204bb;
        public static final int seekbar_thumb_vertical_normal_light = 0x7f0204bc;
        public static final int settings_window_bg_dark = 0x7f0204c2;
        public static final int settings_window_bg_light = 0x7f0204c3;
        public static final int settings_window_bg_navigation_dark = 0x7f0204c4;
        public static final int settings_window_bg_navigation_light = 0x7f0204c5;
        public static final int sliding_btn_bar_off_dark = 0x7f0204c6;
        public static final int sliding_btn_bar_off_light = 0x7f0204c7;
        public static final int sliding_btn_bar_on_dark = 0x7f0204c8;
        public static final int sliding_btn_bar_on_light = 0x7f0204c9;
        public static final int sliding_btn_bg_dark = 0x7f0204ca;
        public static final int sliding_btn_bg_light = 0x7f0204cb;
        public static final int sliding_btn_frame_dark = 0x7f0204cc;
        public static final int sliding_btn_frame_light = 0x7f0204cd;
        public static final int sliding_btn_mask_dark = 0x7f0204ce;
        public static final int sliding_btn_mask_light = 0x7f0204cf;
        public static final int sliding_btn_slider_off_dark = 0x7f0204d0;
        public static final int sliding_btn_slider_off_light = 0x7f0204d1;
        public static final int sliding_btn_slider_off_normal_dark = 0x7f0204d2;
        public static final int sliding_btn_slider_off_normal_light = 0x7f0204d3;
        public static final int sliding_btn_slider_off_pressed_dark = 0x7f0204d4;
        public static final int sliding_btn_slider_off_pressed_light = 0x7f0204d5;
        public static final int sliding_btn_slider_on_dark = 0x7f0204d6;
        public static final int sliding_btn_slider_on_light = 0x7f0204d7;
        public static final int sliding_btn_slider_on_normal_dark = 0x7f0204d8;
        public static final int sliding_btn_slider_on_normal_light = 0x7f0204d9;
        public static final int sliding_btn_slider_on_pressed_dark = 0x7f0204da;
        public static final int sliding_btn_slider_on_pressed_light = 0x7f0204db;
        public static final int spinner_bg_dark = 0x7f0204dc;
        public static final int spinner_bg_drop_down_dark = 0x7f0204dd;
        public static final int spinner_bg_drop_down_light = 0x7f0204de;
        public static final int spinner_bg_drop_down_normal_dark = 0x7f0204df;
        public static final int spinner_bg_drop_down_normal_light = 0x7f0204e0;
        public static final int spinner_bg_drop_down_pressed_dark = 0x7f0204e1;
        public static final int spinner_bg_drop_down_pressed_light = 0x7f0204e2;
        public static final int spinner_bg_edit_dark = 0x7f0204e3;
        public static final int spinner_bg_edit_first_normal_dark = 0x7f0204e4;
        public static final int spinner_bg_edit_first_normal_light = 0x7f0204e5;
        public static final int spinner_bg_edit_first_pressed_dark = 0x7f0204e6;
        public static final int spinner_bg_edit_first_pressed_light = 0x7f0204e7;
        public static final int spinner_bg_edit_last_normal_dark = 0x7f0204e8;
        public static final int spinner_bg_edit_last_normal_light = 0x7f0204e9;
        public static final int spinner_bg_edit_last_pressed_dark = 0x7f0204ea;
        public static final int spinner_bg_edit_last_pressed_light = 0x7f0204eb;
        public static final int spinner_bg_edit_light = 0x7f0204ec;
        public static final int spinner_bg_edit_middle_normal_dark = 0x7f0204ed;
        public static final int spinner_bg_edit_middle_normal_light = 0x7f0204ee;
        public static final int spinner_bg_edit_middle_pressed_dark = 0x7f0204ef;
        public static final int spinner_bg_edit_middle_pressed_light = 0x7f0204f0;
        public static final int spinner_bg_edit_single_normal_dark = 0x7f0204f1;
        public static final int spinner_bg_edit_single_normal_light = 0x7f0204f2;
        public static final int spinner_bg_edit_single_pressed_dark = 0x7f0204f3;
        public static final int spinner_bg_edit_single_pressed_light = 0x7f0204f4;
        public static final int spinner_bg_light = 0x7f0204f5;
        public static final int spinner_bg_normal_dark = 0x7f0204f6;
        public static final int spinner_bg_normal_light = 0x7f0204f7;
        public static final int spinner_bg_pressed_dark = 0x7f0204f8;
        public static final int spinner_bg_pressed_light = 0x7f0204f9;
        public static final int spinner_dropdown_selector_bg = 0x7f0204fa;
        public static final int spinner_dropdown_selector_bg_dark = 0x7f0204fb;
        public static final int tab_bar_bg = 0x7f0204fd;
        public static final int tab_bar_bg_dark = 0x7f0204fe;
        public static final int tab_bar_bg_light = 0x7f0204ff;
        public static final int tab_bg_dark = 0x7f020500;
        public static final int tab_bg_first_normal_dark = 0x7f020501;
        public static final int tab_bg_first_normal_light = 0x7f020502;
        public static final int tab_bg_first_pressed_dark = 0x7f020503;
        public static final int tab_bg_first_pressed_light = 0x7f020504;
        public static final int tab_bg_first_selected_dark = 0x7f020505;
        public static final int tab_bg_first_selected_light = 0x7f020506;
        public static final int tab_bg_last_normal_dark = 0x7f020507;
        public static final int tab_bg_last_normal_light = 0x7f020508;
        public static final int tab_bg_last_pressed_dark = 0x7f020509;
        public static final int tab_bg_last_pressed_light = 0x7f02050a;
        public static final int tab_bg_last_selected_dark = 0x7f02050b;
        public static final int tab_bg_last_selected_light = 0x7f02050c;
        public static final int tab_bg_light = 0x7f02050d;
        public static final int tab_bg_middle_normal_dark = 0x7f02050e;
        public static final int tab_bg_middle_normal_light = 0x7f02050f;
        public static final int tab_bg_middle_pressed_dark = 0x7f020510;
        public static final int tab_bg_middle_pressed_light = 0x7f020511;
        public static final int tab_bg_middle_selected_dark = 0x7f020512;
        public static final int tab_bg_middle_selected_light = 0x7f020513;
        public static final int tab_bg_single_normal_dark = 0x7f020514;
        public static final int tab_bg_single_normal_light = 0x7f020515;
        public static final int tab_bg_single_pressed_dark = 0x7f020516;
        public static final int tab_bg_single_pressed_light = 0x7f020517;
        public static final int tab_bg_single_selected_dark = 0x7f020518;
        public static final int tab_bg_single_selected_light = 0x7f020519;
        public static final int tab_indicator_light = 0x7f02051a;
        public static final int text_cursor_dark = 0x7f02051b;
        public static final int text_cursor_light = 0x7f02051c;
        public static final int window_bg_dark = 0x7f02052e;
        public static final int window_bg_light = 0x7f02052f;
        public static final int window_bg_navigation_dark = 0x7f020530;
        public static final int window_bg_navigation_light = 0x7f020531;
        public static final int window_bg_secondary_dark = 0x7f020532;
        public static final int window_bg_secondary_light = 0x7f020533;
        public static final int window_content_mask = 0x7f020534;
        public static final int window_content_mask_navigation = 0x7f020535;
        public static final int window_content_mask_oled = 0x7f020536;
        public static final int word_photo_bg_dark = 0x7f020537;
        public static final int word_photo_bg_light = 0x7f020538;
    }

    public static final class dimen {
        public static final int action_bar_default_height = 0x7f090011;
        public static final int action_bar_horizontal_padding = 0x7f090012;
        public static final int action_bar_large_height = 0x7f090013;
        public static final int action_bar_stacked_tab_max_width = 0x7f090014;
        public static final int action_bar_subtitle_bottom_margin = 0x7f090015;
        public static final int action_bar_subtitle_top_margin = 0x7f090016;
        public static final int action_bar_tab_layout_width = 0x7f090017;
        public static final int action_bar_tab_text_size = 0x7f090018;
        public static final int action_button_bg_bottom_padding = 0x7f090019;
        public static final int action_button_bg_top_padding = 0x7f09001a;
        public static final int action_button_drawable_padding = 0x7f09001b;
        public static final int action_button_max_width = 0x7f09001c;
        public static final int action_button_min_width = 0x7f09001d;
        public static final int action_menu_item_view_padding_left = 0x7f09001e;
        public static final int action_menu_item_view_padding_right = 0x7f09001f;
        public static final int action_mode_immersion_more_margin_right = 0x7f090020;
        public static final int actionbar_progressbar_horizontal_padding = 0x7f090021;
        public static final int alert_dialog_title_min_height = 0x7f090022;
        public static final int alphabet_indexer_overlay_offset = 0x7f090023;
        public static final int alphabet_indexer_overlay_padding_top = 0x7f090024;
        public static final int alphabet_indexer_overlay_size = 0x7f0900d0;
        public static final int alphabet_indexer_overlay_text_size = 0x7f090025;
        public static final int alphabet_indexer_text_highlight_size = 0x7f0900d1;
        public static final int alphabet_indexer_text_size = 0x7f090026;
        public static final int arrow_popup_window_list_max_height = 0x7f090027;
        public static final int arrow_popup_window_min_border = 0x7f090028;
        public static final int button_background_corner_radius = 0x7f090029;
        public static final int button_height = 0x7f09002a;
        public static final int button_text_size = 0x7f09000f;
        public static final int button_vertical_padding = 0x7f09002b;
        public static final int config_prefDialogWidth = 0x7f09002c;
        public static final int contact_photo_width = 0x7f09002d;
        public static final int date_picker_dialog_marginBottom = 0x7f09002e;
        public static final int dialog_bg_corner_radius = 0x7f09002f;
        public static final int dialog_border_padding = 0x7f090030;
        public static final int dialog_button_height = 0x7f090031;
        public static final int dialog_button_text_size = 0x7f090032;
        public static final int dialog_checkbox_horizontal_padding = 0x7f090033;
        public static final int dialog_checkbox_text_size = 0x7f090034;
        public static final int dialog_checkbox_vertical_padding = 0x7f090035;
        public static final int dialog_custom_horizontal_padding = 0x7f090036;
        public static final int dialog_custom_vertical_padding = 0x7f090037;
        public static final int dialog_edit_text_height = 0x7f090038;
        public static final int dialog_edit_text_horizontal_padding = 0x7f090039;
        public static final int dialog_edit_text_radius = 0x7f09003a;
        public static final int dialog_edit_text_size = 0x7f09003b;
        public static final int dialog_fixed_height_major = 0x7f09003c;
        public static final int dialog_fixed_height_major_small = 0x7f09003d;
        public static final int dialog_fixed_height_minor = 0x7f09003e;
        public static final int dialog_fixed_height_minor_small = 0x7f09003f;
        public static final int dialog_fixed_width_major = 0x7f090040;
        public static final int dialog_fixed_width_major_small = 0x7f090041;
        public static final int dialog_fixed_width_minor = 0x7f090042;
        public static final int dialog_fixed_width_minor_small = 0x7f090043;
        public static final int dialog_icon_drawable_padding = 0x7f090044;
        public static final int dialog_list_preferred_item_height = 0x7f090045;
        public static final int dialog_list_preferred_item_height_large = 0x7f090046;
        public static final int dialog_list_preferred_item_height_small = 0x7f090047;
        public static final int dialog_max_height_major = 0x7f090048;
        public static final int dialog_max_height_minor = 0x7f090049;
        public static final int dialog_max_width_major = 0x7f09004a;
        public static final int dialog_max_width_minor = 0x7f09004b;
        public static final int dialog_message_horizontal_padding = 0x7f09004c;
        public static final int dialog_message_text_size = 0x7f09004d;
        public static final int dialog_message_vertical_padding = 0x7f09004e;
        public static final int dialog_message_without_title_vertical_padding = 0x7f09004f;
        public static final int dialog_min_width_major = 0x7f090050;
        public static final int dialog_min_width_minor = 0x7f090051;
        public static final int dialog_progress_horizontal_margin = 0x7f090052;
        public static final int dialog_progress_vertical_margin = 0x7f090053;
        public static final int dialog_title_average_vertical_padding = 0x7f090054;
        public static final int dialog_title_horizontal_padding = 0x7f090055;
        public static final int dialog_title_text_size = 0x7f090056;
        public static final int dialog_title_vertical_padding = 0x7f090057;
        public static final int filter_sort_tab_view_height = 0x7f0900e0;
        public static final int filter_sort_tab_view_image_margin = 0x7f090058;
        public static final int filter_sort_tab_view_text_size = 0x7f090059;
        public static final int guide_popup_horizontal_padding = 0x7f09005a;
        public static final int guide_popup_line_length = 0x7f09005b;
        public static final int guide_popup_start_point_radius = 0x7f09005c;
        public static final int guide_popup_text_radius = 0x7f09005d;
        public static final int guide_popup_text_size = 0x7f09005e;
        public static final int guide_popup_vertical_padding = 0x7f09005f;
        public static final int guide_popup_window_min_height = 0x7f0900cd;
        public static final int guide_popup_window_min_width = 0x7f0900ce;
        public static final int guide_popup_window_padding = 0x7f0900cf;
        public static final int hybrid_provider_padding_top = 0x7f090060;
        public static final int immersion_item_padding_end = 0x7f0900e4;
        public static final int immersion_item_padding_start = 0x7f0900e5;
        public static final int immersion_list_padding_bottom = 0x7f090061;
        public static final int immersion_menu_background_radius = 0x7f090062;
        public static final int immersion_menu_icon_margin_end = 0x7f090063;
        public static final int immersion_menu_window_width = 0x7f090064;
        public static final int landscape_navigation_width = 0x7f090065;
        public static final int large_text_size = 0x7f090066;
        public static final int license_activity_padding = 0x7f090067;
        public static final int list_item_group_header_height = 0x7f090068;
        public static final int list_menu_bg_header_height = 0x7f090069;
        public static final int list_menu_bg_header_radius = 0x7f09006a;
        public static final int list_menu_dialog_maximum_width = 0x7f09006b;
        public static final int list_menu_dialog_minimum_width = 0x7f09006c;
        public static final int list_preferred_item_height = 0x7f090000;
        public static final int list_preferred_item_height_large = 0x7f090001;
        public static final int list_preferred_item_height_small = 0x7f090002;
        public static final int list_preferred_item_padding_left = 0x7f09006d;
        public static final int list_preferred_item_padding_right = 0x7f09006e;
        public static final int listview_horizontal_padding = 0x7f09006f;
        public static final int message_view_bg_height = 0x7f0900e7;
        public static final int message_view_close_margin_right = 0x7f090070;
        public static final int message_view_text_margin_left = 0x7f090071;
        public static final int message_view_text_margin_right = 0x7f090072;
        public static final int message_view_text_size = 0x7f090073;
        public static final int navigation_divider_width = 0x7f090074;
        public static final int no_network_line_spacing_extra = 0x7f090075;
        public static final int no_network_padding_bottom = 0x7f090076;
        public static final int no_network_tip_drawable_padding = 0x7f090077;
        public static final int normal_text_size = 0x7f090003;
        public static final int numberpicker_highlight_region_height = 0x7f090078;
        public static final int numberpicker_label_padding = 0x7f090079;
        public static final int numberpicker_label_text_size = 0x7f09007a;
        public static final int numberpicker_text_size_highlight = 0x7f09007b;
        public static final int numberpicker_text_size_hint = 0x7f09007c;
        public static final int portrait_navigation_width = 0x7f09007d;
        public static final int preference_button_margin_top = 0x7f09007e;
        public static final int preference_category_gap_height = 0x7f09007f;
        public static final int preference_category_height = 0x7f090080;
        public static final int preference_category_item_padding_side = 0x7f090081;
        public static final int preference_category_text_size = 0x7f090082;
        public static final int preference_category_title_height = 0x7f090083;
        public static final int preference_child_padding_side = 0x7f090084;
        public static final int preference_custom_widget_margin_right = 0x7f090085;
        public static final int preference_dialog_edittext_margin = 0x7f090086;
        public static final int preference_dialog_edittext_padding_side = 0x7f090087;
        public static final int preference_dialog_edittext_padding_top = 0x7f090088;
        public static final int preference_divider_with_icon_padding_left = 0x7f090089;
        public static final int preference_fragment_padding_bottom = 0x7f09008a;
        public static final int preference_fragment_padding_side = 0x7f09008b;
        public static final int preference_horizontal_extra_padding = 0x7f09008c;
        public static final int preference_icon_max_height = 0x7f09008d;
        public static final int preference_icon_minWidth = 0x7f09008e;
        public static final int preference_icon_min_width = 0x7f09008f;
        public static final int preference_icon_padding_end = 0x7f090090;
        public static final int preference_icon_padding_side = 0x7f090091;
        public static final int preference_item_corner = 0x7f0900eb;
        public static final int preference_item_inner_margin_end = 0x7f0900ec;
        public static final int preference_item_inner_margin_start = 0x7f0900ed;
        public static final int preference_item_margin_end = 0x7f0900ee;
        public static final int preference_item_margin_start = 0x7f0900ef;
        public static final int preference_item_min_height = 0x7f090092;
        public static final int preference_item_padding_bottom = 0x7f090004;
        public static final int preference_item_padding_end = 0x7f0900f0;
        public static final int preference_item_padding_inner = 0x7f090093;
        public static final int preference_item_padding_left = 0x7f090094;
        public static final int preference_item_padding_right = 0x7f090095;
        public static final int preference_item_padding_side = 0x7f090096;
        public static final int preference_item_padding_side_zero = 0x7f090097;
        public static final int preference_item_padding_start = 0x7f0900f1;
        public static final int preference_item_padding_top = 0x7f090005;
        public static final int preference_screen_padding_bottom = 0x7f090098;
        public static final int preference_value_max_width = 0x7f090099;
        public static final int preference_value_padding_bottom = 0x7f09009a;
        public static final int preference_value_padding_top = 0x7f09009b;
        public static final int preference_widget_width = 0x7f09009c;
        public static final int progress_bar_line_radius = 0x7f09009d;
        public static final int progress_bar_line_width = 0x7f09009e;
        public static final int progressbar_horizontal_height = 0x7f09009f;
        public static final int progressbar_horizontal_indeterminate_height = 0x7f0900a0;
        public static final int progressbar_horizontal_indeterminate_max_height = 0x7f0900a1;
        public static final int progressbar_horizontal_small_height = 0x7f0900a2;
        public static final int progressbar_size = 0x7f0900a3;
        public static final int progressbar_size_small = 0x7f0900a4;
        public static final int ratingbar_size = 0x7f0900a5;
        public static final int ratingbar_size_indicator = 0x7f0900a6;
        public static final int ratingbar_size_large = 0x7f0900a7;
        public static final int ratingbar_size_small = 0x7f0900a8;
        public static final int screenshot_blur_radius = 0x7f0900a9;
        public static final int search_mode_bg_padding = 0x7f0900aa;
        public static final int search_mode_bg_padding_top = 0x7f0900ab;
        public static final int search_mode_bg_radius = 0x7f0900ac;
        public static final int search_mode_bg_size = 0x7f0900ad;
        public static final int secondary_text_size = 0x7f090006;
        public static final int seekbar_height = 0x7f0900ae;
        public static final int seekbar_progress_line_radius = 0x7f0900af;
        public static final int seekbar_progress_line_width = 0x7f0900b0;
        public static final int sliding_button_frame_corner_radius = 0x7f0900b1;
        public static final int sliding_button_frame_vertical_padding = 0x7f0900b2;
        public static final int sliding_button_height = 0x7f0900b3;
        public static final int sliding_button_mask_vertical_padding = 0x7f0900b4;
        public static final int sliding_button_slider_horizontal_padding = 0x7f0900b5;
        public static final int sliding_button_slider_size = 0x7f0900b6;
        public static final int sliding_button_slider_vertical_padding = 0x7f0900b7;
        public static final int sliding_button_width = 0x7f0900b8;
        public static final int small_progress_bar_line_radius = 0x7f0900b9;
        public static final int small_progress_bar_line_width = 0x7f0900ba;
        public static final int small_text_size = 0x7f090010;
        public static final int spinner_dropdown_selector_padding = 0x7f0900bb;
        public static final int split_action_bar_default_height = 0x7f0900bc;
        public static final int split_action_bar_overlay_height = 0x7f0900bd;
        public static final int status_bar_height = 0x7f0900be;
        public static final int subtitle_text_size = 0x7f0900bf;
        public static final int tab_bar_height = 0x7f0900c0;
        public static final int tab_bar_text_size = 0x7f0900c1;
        public static final int title_text_size = 0x7f0900c2;
        public static final int word_photo_border_size = 0x7f0900d6;
        public static final int word_photo_border_size_dark = 0x7f09010f;
        public static final int word_photo_size = 0x7f0900d7;
    }

    public static final class color {
        public static final int accent_color_dark = 0x7f080026;
        public static final int accent_color_light = 0x7f080027;
        public static final int action_bar_overlay_mask_color_dark = 0x7f080028;
        public static final int action_bar_overlay_mask_color_light = 0x7f080029;
        public static final int action_bar_overlay_mask_color_oled_dark = 0x7f08002a;
        public static final int action_bar_overlay_mask_color_oled_light = 0x7f08002b;
        public static final int action_bar_subtitle_settings_text_light = 0x7f08002c;
        public static final int action_bar_subtitle_text_dark = 0x7f08002d;
        public static final int action_bar_subtitle_text_light = 0x7f08002e;
        public static final int action_bar_tab_settings_text_color_disable_light = 0x7f08002f;
        public static final int action_bar_tab_settings_text_color_normal_light = 0x7f080030;
        public static final int action_bar_tab_settings_text_color_pressed_light = 0x7f080031;
        public static final int action_bar_tab_settings_text_color_selected_light = 0x7f080032;
        public static final int action_bar_tab_settings_text_light = 0x7f080170;
        public static final int action_bar_tab_text_color_disable_dark = 0x7f080033;
        public static final int action_bar_tab_text_color_disable_light = 0x7f080034;
        public static final int action_bar_tab_text_color_normal_dark = 0x7f080035;
        public static final int action_bar_tab_text_color_normal_light = 0x7f080000;
        public static final int action_bar_tab_text_color_pressed_dark = 0x7f080036;
        public static final int action_bar_tab_text_color_pressed_light = 0x7f080037;
        public static final int spinner_list_text_color_disabled_dark = 2131231067;
        public static final int spinner_list_text_color_disabled_light = 2131231068;
        public static final int spinner_list_text_color_normal_dark = 2131231069;
        public static final int spinner_list_text_color_normal_light = 2131231070;
        public static final int spinner_list_text_color_pressed_dark = 2131231071;
        public static final int spinner_list_text_color_pressed_light = 2131231072;
        public static final int spinner_list_text_dark = 2131231156;
        public static final int spinner_list_text_light = 2131231157;
        public static final int suggestion_highlight_text_dark = 2131231074;
        public static final int suggestion_highlight_text_light = 2131231075;
        public static final int tertiary_text_dark = 2131231158;
        public static final int tertiary_text_light = 2131231159;
        public static final int transparent = 2131231084;
        public static final int white = 2131231085;
        public static final int word_photo_color = 2131231086;
        public static final int word_photo_color_dark = 2131231087;
    }

    public static final class bool {
        public static final int abc_action_bar_expanded_action_views_exclusive = 2131361795;
        public static final int abc_config_actionMenuItemAllCaps = 2131361796;
        public static final int abc_config_allowActionMenuItemTextWithIcon = 2131361797;
        public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 2131361798;
        public static final int abc_split_action_bar_is_narrow = 2131361799;
        public static final int action_bar_embed_tabs = 2131361793;
        public static final int action_bar_tight_title = 2131361794;
        public static final int action_menu_blur_enabled = 2131361800;
        public static final int preference_item_bg_enable_variablePadding = 2131361801;
    }

    public static final class array {
        public static final int alphabet_table = 2131623939;
        public static final int alphabet_table_with_starred = 2131623940;
        public static final int am_pms = 2131623941;
        public static final int chinese_days = 2131623942;
        public static final int chinese_digits = 2131623943;
        public static final int chinese_leap_months = 2131623944;
        public static final int chinese_months = 2131623945;
        public static final int chinese_symbol_animals = 2131623946;
        public static final int contact_infotype_entries = 2131623947;
        public static final int detailed_am_pms = 2131623948;
        public static final int earthly_branches = 2131623949;
        public static final int eras = 2131623950;
        public static final int heavenly_stems = 2131623952;
        public static final int months = 2131623955;
        public static final int months_short = 2131623956;
        public static final int months_shortest = 2131623957;
        public static final int preloaded_drawables = 2131623958;
        public static final int solar_terms = 2131623959;
        public static final int week_days = 2131623960;
        public static final int week_days_short = 2131623961;
        public static final int week_days_shortest = 2131623962;
    }

    public static final class anim {
        public static final int action_bar_fade_in = 2130968576;
        public static final int action_bar_fade_out = 2130968577;
        public static final int action_bar_slide_in_bottom = 2130968578;
        public static final int action_bar_slide_in_top = 2130968579;
        public static final int action_bar_slide_out_bottom = 2130968580;
        public static final int action_bar_slide_out_top = 2130968581;
        public static final int action_menu_in = 2130968582;
        public static final int action_menu_item_in = 2130968583;
        public static final int dialog_enter = 2130968585;
        public static final int dialog_exit = 2130968586;
        public static final int dialog_scale_down = 2130968587;
        public static final int immersion_fade_in = 2130968589;
        public static final int immersion_fade_out = 2130968590;
        public static final int immersion_layout_fade_in = 2130968591;
        public static final int immersion_layout_fade_out = 2130968592;
        public static final int immersion_menu_enter = 2130968593;
        public static final int immersion_menu_exit = 2130968594;
    }

    public static final class attr {
        public static final int actionBarAddSecretIcon = 2130771968;
        public static final int actionBarBackground = 2130771969;
        public static final int actionBarBlacklistIcon = 2130771970;
        public static final int actionBarCopyIcon = 2130771971;
        public static final int actionBarCutIcon = 2130771972;
        public static final int actionBarDeleteIcon = 2130771973;
        public static final int actionBarDiscardIcon = 2130771974;
        public static final int actionBarEditIcon = 2130771975;
        public static final int actionBarEditMessageIcon = 2130771976;
        public static final int actionBarEmbedTabs = 2130771977;
        public static final int actionBarEmbededTabsBackground = 2130771978;
        public static final int actionBarExpandBackground = 2130771979;
        public static final int actionBarFavoriteIcon = 2130771980;
        public static final int actionBarIndeterminateProgressStyle = 2130771981;
        public static final int actionBarMovableLayoutStyle = 2130771982;
        public static final int actionBarMoveIcon = 2130771983;
        public static final int actionBarNewIcon = 2130771984;
        public static final int actionBarPasteIcon = 2130771985;
        public static final int actionBarPauseIcon = 2130771986;
        public static final int actionBarProgressStyle = 2130771987;
        public static final int actionBarRefreshIcon = 2130771988;
        public static final int actionBarRemoveBlacklistIcon = 2130771989;
        public static final int actionBarRemoveSecretIcon = 2130771990;
        public static final int actionBarRenameIcon = 2130771991;
        public static final int actionBarSaveIcon = 2130771992;
        public static final int actionBarSearchIcon = 2130771993;
        public static final int actionBarSendIcon = 2130771994;
        public static final int actionBarSettingIcon = 2130771995;
        public static final int actionBarShareIcon = 2130771996;
        public static final int actionBarSplitBackground = 2130771997;
        public static final int actionBarSplitTopLine = 2130771998;
        public static final int actionBarStackBackground = 2130771999;
        public static final int actionBarStackedBackground = 2130772000;
        public static final int actionBarStartIcon = 2130772001;
        public static final int actionBarStickIcon = 2130772002;
        public static final int actionBarSubtitleColor = 2130772003;
        public static final int actionBarTabBadgeIcon = 2130772004;
        public static final int actionBarTightTitle = 2130772005;
        public static final int actionBarTitleColor = 2130772006;
        public static final int actionBarUnStickIcon = 2130772007;
        public static final int actionBarUnfavoriteIcon = 2130772008;
        public static final int actionBarUpdateIcon = 2130772009;
        public static final int actionButtonMainBackground = 2130772010;
        public static final int actionModeBackButtonBackground = 2130772011;
        public static final int actionModeButtonStyle = 2130772012;
        public static final int actionModeCancelButtonStyle = 2130772013;
        public static final int actionModeConfirmButtonStyle = 2130772014;
        public static final int actionModeOverflowButtonStyle = 2130772015;
        public static final int actionModeSelectButtonStyle = 2130772016;
        public static final int actionModeTitleColor = 2130772017;
        public static final int actionbarOverlayMaskColor = 2130772018;
        public static final int actionbarOverlayMaskColorOled = 2130772019;
        public static final int alphabetIndexerBackground = 2130772020;
        public static final int alphabetIndexerOverlayColor = 2130772021;
        public static final int alphabetIndexerTextColor = 2130772022;
        public static final int alphabetIndexerTextColorActivated = 2130772023;
        public static final int alphabetIndexerTextColorHighlight = 2130772024;
        public static final int alphabetIndexerTextHighlightBackground = 2130772025;
        public static final int arrowFilterSortTabView = 2130772026;
        public static final int arrowPopupViewStyle = 2130772027;
        public static final int arrowPopupWindowDimColor = 2130772028;
        public static final int arrowRightDrawable = 2130772029;
        public static final int autoGravityRotation = 2130772250;
        public static final int backgroundDim = 2130772030;
        public static final int backgroundLeft = 2130772189;
        public static final int backgroundRight = 2130772190;
        public static final int bar = 2130772261;
        public static final int barOff = 2130772262;
        public static final int barOn = 2130772263;
        public static final int bottomArrow = 2130772186;
        public static final int buttonBackground = 2130772031;
        public static final int buttonBarDefaultButtonStyle = 2130772032;
        public static final int buttonInlineDeleteBackground = 2130772033;
        public static final int buttonInlineDetailBackground = 2130772034;
        public static final int buttonInlineExpandBackground = 2130772035;
        public static final int buttonInlineShrinkBackground = 2130772036;
        public static final int buttonPreferenceStyle = 2130772037;
        public static final int buttonRectStyleBackground = 2130772038;
        public static final int calendarViewShown = 2130772196;
        public static final int checkableButtonTextColor = 2130772039;
        public static final int checkableButtonTextColorMultiple = 2130772040;
        public static final int checkableButtonTextColorSingle = 2130772041;
        public static final int checkableButtonTextColorStable = 2130772042;
        public static final int children_sequence_state = 2130772043;
        public static final int circleProgressBarColor = 2130772044;
        public static final int closeBackground = 2130772228;
        public static final int colorAccent = 2130772045;
        public static final int colorDividerLine = 2130772046;
        public static final int colorPrimary = 2130772047;
        public static final int compoundButtonCheckboxExpandDrawable = 2130772048;
        public static final int contentAutoFitSystemWindow = 2130772282;
        public static final int contentBackground = 2130772182;
        public static final int contentHeaderBackground = 2130772283;
        public static final int contentView = 2130772252;
        public static final int customViewAutoFitSystemWindow = 2130772158;
        public static final int datePickerStyle = 2130772049;
        public static final int dateTimePickerStyle = 2130772050;
        public static final int dependencyType = 2130772231;
        public static final int descending = 2130772214;
        public static final int dialogButtonBackground = 2130772051;
        public static final int dialogButtonTextColor = 2130772052;
        public static final int dialogButtonTextColorDefault = 2130772053;
        public static final int dialogCheckBoxDrawableStart = 2130772054;
        public static final int dialogCheckBoxStyle = 2130772055;
        public static final int dialogCheckBoxTextAppearance = 2130772056;
        public static final int dialogCheckBoxTextColor = 2130772057;
        public static final int dialogListPreferredItemHeight = 2130772058;
        public static final int dialogListPreferredItemHeightLarge = 2130772059;
        public static final int dialogListPreferredItemHeightSmall = 2130772060;
        public static final int dialogSimpleListTitleColor = 2130772061;
        public static final int dialogTitleBackground = 2130772062;
        public static final int dialogTitleTextColor = 2130772063;
        public static final int dragEnabled = 2130772256;
        public static final int drawOverlay = 2130772176;
        public static final int drawerEnabledOrientation = 2130772238;
        public static final int drawerMode = 2130772239;
        public static final int dropdownArrow = 2130772064;
        public static final int dropdownImageViewStyle = 2130772065;
        public static final int dropdownListItemBackground = 2130772066;
        public static final int dropdownListViewBackground = 2130772067;
        public static final int dropdownPopupListTextColor = 2130772068;
        public static final int dynamicListviewDraggingItemShadow = 2130772069;
        public static final int editTextBackground = 2130772070;
        public static final int editTextColorDialog = 2130772071;
        public static final int editTextColorDialogBackground = 2130772072;
        public static final int editTextColorHint = 2130772073;
        public static final int editTextColorHintDialog = 2130772074;
        public static final int editTextSearchIcon = 2130772075;
        public static final int editTextSearchStyle = 2130772076;
        public static final int editTextSpinnerBackground = 2130772077;
        public static final int endYear = 2130772194;
        public static final int expandBackground = 2130772078;
        public static final int expander_group_bg = 2130772079;
        public static final int extensionAction = 2130772212;
        public static final int extensionInvoker = 2130772213;
        public static final int extensionTarget = 2130772211;
        public static final int fabColor = 2130772215;
        public static final int fabShadowEnabled = 2130772216;
        public static final int filterSortTabViewBackground = 2130772080;
        public static final int filterSortTabViewTextColor = 2130772081;
        public static final int floatingActionButtonStyle = 2130772082;
        public static final int frame = 2130772257;
        public static final int guidePopupViewStyle = 2130772083;
        public static final int hasOverlappingRendering = 2130772084;
        public static final int headerView = 2130772240;
        public static final int hidePopupArrow = 2130772085;
        public static final int horizontalProgressLayout = 2130772169;
        public static final int hybridErrorPage = 2130772222;
        public static final int hybridProgressBar = 2130772221;
        public static final int hybridPullable = 2130772223;
        public static final int immersionBlurMask = 2130772292;
        public static final int immersionButtonCloseBackground = 2130772287;
        public static final int immersionButtonMoreBackground = 2130772286;
        public static final int immersionMenuEnabled = 2130772284;
        public static final int immersionMenuLayout = 2130772285;
        public static final int immersionStatusBarStyle = 2130772293;
        public static final int immersionTextColor = 2130772291;
        public static final int immersionViewItemBackground = 2130772290;
        public static final int immersionWindowBackground = 2130772288;
        public static final int immersionWindowFooterBackground = 2130772289;
        public static final int indeterminateFramesCount = 2130772246;
        public static final int indeterminateFramesDuration = 2130772247;
        public static final int indexerTable = 2130772170;
        public static final int indexerTextActivatedColor = 2130772173;
        public static final int indexerTextColor = 2130772172;
        public static final int indexerTextHighlightColor = 2130772174;
        public static final int indexerTextHighligtBackground = 2130772175;
        public static final int indexerTextSize = 2130772171;
        public static final int labelPadding = 2130772245;
        public static final int labelTextColor = 2130772242;
        public static final int landscapeNavigationWidth = 2130772237;
        public static final int layout = 2130772163;
        public static final int layout_zdistance = 2130772251;
        public static final int leftArrow = 2130772187;
        public static final int level = 2130772229;
        public static final int lineLength = 2130772219;
        public static final int listItemLayout = 2130772167;
        public static final int listLayout = 2130772164;
        public static final int listMenuBackground = 2130772086;
        public static final int listMenuItemStyle = 2130772087;
        public static final int listPopupItemBackground = 2130772088;
        public static final int listViewGroupHeaderBackground = 2130772089;
        public static final int listViewGroupHeaderTextColor = 2130772090;
        public static final int listViewItemBackground = 2130772091;
        public static final int listViewItemBackgroundDialog = 2130772092;
        public static final int list_secondary_text_shadow = 2130772093;
        public static final int lunarCalendar = 2130772202;
        public static final int mask = 2130772260;
        public static final int maxDate = 2130772198;
        public static final int maxLevel = 2130772226;
        public static final int maxRotationDegree = 2130772249;
        public static final int menuDialogTheme = 2130772094;
        public static final int messageViewBackgroundError = 2130772095;
        public static final int messageViewBackgroundGuide = 2130772096;
        public static final int messageViewBackgroundWarning = 2130772097;
        public static final int minDate = 2130772197;
        public static final int minLevel = 2130772224;
        public static final int minTextSize = 2130772191;
        public static final int miui_version = 2130772098;
        public static final int moduleContent = 2130772230;
        public static final int multiChoiceItemLayout = 2130772165;
        public static final int name = 2130772099;
        public static final int navigationDivider = 2130772232;
        public static final int navigationDividerWidth = 2130772233;
        public static final int navigationLayoutStyle = 2130772100;
        public static final int navigationScrimColor = 2130772235;
        public static final int navigationShadow = 2130772234;
        public static final int numberPickerStyle = 2130772101;
        public static final int overScrollRange = 2130772160;
        public static final int overlayBackground = 2130772177;
        public static final int overlayMarginLeft = 2130772178;
        public static final int overlayMarginTop = 2130772179;
        public static final int overlayTextColor = 2130772181;
        public static final int overlayTextSize = 2130772180;
        public static final int paintColor = 2130772217;
        public static final int panelMenuListTheme = 2130772102;
        public static final int portraitNavigationWidth = 2130772236;
        public static final int preferenceBackground = 2130772103;
        public static final int preferenceCategoryBackground = 2130772104;
        public static final int preferenceCategoryFirstBackground = 2130772105;
        public static final int preferenceCategoryFirstNoTitleBackground = 2130772106;
        public static final int preferenceCategoryNoTitleBackground = 2130772107;
        public static final int preferenceCategoryTextColor = 2130772108;
        public static final int preferenceItemBackground = 2130772109;
        public static final int preferencePrimaryTextColor = 2130772110;
        public static final int preferenceScreenPaddingBottom = 2130772111;
        public static final int preferenceSecondaryTextColor = 2130772112;
        public static final int preferenceWithIconBackground = 2130772113;
        public static final int preserveIconSpacing = 2130772227;
        public static final int progressBarBackground = 2130772114;
        public static final int progressBarColorHorizontal = 2130772115;
        public static final int progressLayout = 2130772168;
        public static final int progressMask = 2130772248;
        public static final int radioButtonDrawable = 2130772116;
        public static final int radioButtonPreferenceStyle = 2130772117;
        public static final int rangeOffset = 2130772241;
        public static final int rightArrow = 2130772188;
        public static final int screenViewSeekPointHighlight = 2130772118;
        public static final int screenViewSeekPointNormal = 2130772119;
        public static final int scrollDivider = 2130772255;
        public static final int scrollRange = 2130772161;
        public static final int scrollStart = 2130772162;
        public static final int scrollableView = 2130772254;
        public static final int searchActionModeInputBackground = 2130772120;
        public static final int searchEditTextColor = 2130772121;
        public static final int searchEditTextHintColor = 2130772122;
        public static final int searchModeBackground = 2130772123;
        public static final int searchModeEditTextBackground = 2130772124;
        public static final int serviceName = 2130772192;
        public static final int showDay = 2130772201;
        public static final int showMonth = 2130772200;
        public static final int showYear = 2130772199;
        public static final int singleChoiceItemLayout = 2130772166;
        public static final int sliderOff = 2130772259;
        public static final int sliderOn = 2130772258;
        public static final int slidingButtonStyle = 2130772125;
        public static final int spinnerBackground = 2130772126;
        public static final int spinnerDropDownBackground = 2130772127;
        public static final int spinnerDropDownItemBackground = 2130772128;
        public static final int spinnerDropDownItemTextColor = 2130772129;
        public static final int spinnerEditBackground = 2130772130;
        public static final int spinnersShown = 2130772195;
        public static final int splitActionBarOverlayHeight = 2130772131;
        public static final int startPointRadius = 2130772218;
        public static final int startYear = 2130772193;
        public static final int startingWindowOverlay = 2130772271;
        public static final int state_first_h = 2130772203;
        public static final int state_first_v = 2130772207;
        public static final int state_last_h = 2130772205;
        public static final int state_last_v = 2130772209;
        public static final int state_middle_h = 2130772204;
        public static final int state_middle_v = 2130772208;
        public static final int state_single_h = 2130772206;
        public static final int state_single_v = 2130772210;
        public static final int tabIndicator = 2130772157;
        public static final int targetLevel = 2130772225;
        public static final int targetView = 2130772253;
        public static final int textCircleRadius = 2130772220;
        public static final int textColorBlankPage = 2130772132;
        public static final int textColorButton = 2130772133;
        public static final int textColorChecked = 2130772134;
        public static final int textColorDialogSingleChoiceItem = 2130772135;
        public static final int textColorGuidePopupItem = 2130772136;
        public static final int textColorList = 2130772137;
        public static final int textColorListSecondary = 2130772138;
        public static final int textColorMenuListItem = 2130772139;
        public static final int textColorNormal = 2130772140;
        public static final int textColorNormalDisableOnly = 2130772141;
        public static final int textColorNormalInverse = 2130772142;
        public static final int textColorNormalInverseDisableOnly = 2130772143;
        public static final int textColorNormalInverseNoDisable = 2130772144;
        public static final int textColorNormalNoDisable = 2130772145;
        public static final int textColorPopupMenuListItem = 2130772146;
        public static final int textColorSecondaryTab = 2130772147;
        public static final int textColorSpinnerDropdownSelector = 2130772148;
        public static final int textColorSpinnerListItem = 2130772149;
        public static final int textSizeHighlight = 2130772243;
        public static final int textSizeHint = 2130772244;
        public static final int themeType = 2130772150;
        public static final int titleBackground = 2130772183;
        public static final int titleCenter = 2130772159;
        public static final int topArrow = 2130772184;
        public static final int topArrowWithTitle = 2130772185;
        public static final int translucentTabIndicator = 2130772156;
        public static final int triggerDistance = 2130772265;
        public static final int triggerView = 2130772264;
        public static final int triggerViewDrawerStyle = 2130772151;
        public static final int valuePreferenceStyle = 2130772152;
        public static final int windowActionBar = 2130772266;
        public static final int windowActionBarMovable = 2130772269;
        public static final int windowActionBarOverlay = 2130772267;
        public static final int windowContentMask = 2130772153;
        public static final int windowDisablePreview = 2130772270;
        public static final int windowFixedHeightMajor = 2130772275;
        public static final int windowFixedHeightMinor = 2130772273;
        public static final int windowFixedWidthMajor = 2130772272;
        public static final int windowFixedWidthMinor = 2130772274;
        public static final int windowLayoutMode = 2130772281;
        public static final int windowMaxHeightMajor = 2130772279;
        public static final int windowMaxHeightMinor = 2130772278;
        public static final int windowMaxWidthMajor = 2130772277;
        public static final int windowMaxWidthMinor = 2130772276;
        public static final int windowSplitActionBar = 2130772268;
        public static final int windowTranslucentStatus = 2130772280;
        public static final int wordPhotoBackground = 2130772154;
        public static final int wordPhotoTextColor = 2130772155;
    }
}
