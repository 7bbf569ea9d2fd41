package com.miui.support;

public final class R {
    private R() {}

    /**
     * Container for xml resources.
     */
    public static final class xml {
        public static final int miui_manifest = 0x7f060003;
        public static final int telocation_update = 0x7f060004;

        private xml() {}
    }

    /**
     * Container for styleable attr resource.
     */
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

        private styleable() {}
    }
}
