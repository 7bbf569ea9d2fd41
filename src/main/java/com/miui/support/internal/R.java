package com.miui.support.internal;

/**
 * Styleable attribute index constants and their attribute arrays, plus the xml resource ids.
 */
public final class R {

    public static final class styleable {
        public static final int[] ActionBar = { 16842754, 16842964, 16843049, 16843093, 16843233, 16843454,
            16843471, 16843472, 16843473, 16843474, 16843512, 16843513, 16843545, 16843549, 16843565,
            16843658, 16843659, 2130771978, 2130772000, 2130772156, 2130772157, 2130772158, 2130772159 };

        public static final int[] ActionBarMovableLayout = { 2130772160, 2130772161, 2130772162 };

        public static final int[] ActionMenu = { 2130772078 };

        public static final int[] ActionMode = { 16842964, 16843093, 16843512, 16843513, 16843659 };

        public static final int[] AlertDialog = { 2130772163, 2130772164, 2130772165, 2130772166, 2130772167,
            2130772168, 2130772169 };

        public static final int[] AlphabetFastIndexer = { 2130772170, 2130772171, 2130772172, 2130772173,
            2130772174, 2130772175, 2130772176, 2130772177, 2130772178, 2130772179, 2130772180, 2130772181 };

        public static final int[] ArrowPopupView = { 2130772182, 2130772183, 2130772184, 2130772185, 2130772186,
            2130772187, 2130772188, 2130772189, 2130772190 };

        public static final int[] AutoScaleTextView = { 2130772191 };

        public static final int[] DataUpdate = { 2130772192 };

        public static final int[] DatePicker = { 2130772193, 2130772194, 2130772195, 2130772196, 2130772197,
                2130772198, 2130772199, 2130772200, 2130772201, 2130772202 };

        public static final int[] DateTimePicker = { 2130772202 };

        public static final int[] DrawableStates = { 2130772203, 2130772204, 2130772205, 2130772206, 2130772207,
            2130772208, 2130772209, 2130772210 };

        public static final int[] DynamicExtension = { 2130772211, 2130772212, 2130772213 };

        public static final int[] FilterSortView = { 16843087, 2130772214 };

        public static final int[] FloatingActionButton = { 2130772215, 2130772216 };

        public static final int[] GuidePopupView = { 16842801, 16842901, 16842904, 2130772217, 2130772218,
            2130772219, 2130772220 };

        public static final int[] HybridViewStyle = { 2130772221, 2130772222, 2130772223 };

        public static final int[] Level = { 2130772224, 2130772225, 2130772226 };

        public static final int[] MenuView = { 16842926, 16843052, 16843053, 16843054, 16843055,
            16843056, 16843057, 2130772227 };

        public static final int[] MessageView = { 16842904, 16843087, 2130772228 };

        public static final int[] MiuiManifest = { 2130772099, 2130772229, 2130772230 };

        public static final int[] MiuiManifestModule = { 2130772099, 2130772224, 2130772225, 2130772226, 2130772231 };

        public static final int[] MiuiManifestUsesSdk = { 2130772224, 2130772225, 2130772226 };

        public static final int[] NavigationLayout = { 2130772232, 2130772233, 2130772234, 2130772235,
            2130772236, 2130772237, 2130772238, 2130772239 };

        public static final int[] NestedHeaderLayout = { 2130772240, 2130772241 };

        public static final int[] NestedScrollingLayout = { 2130772254 };

        public static final int[] NumberPicker = { 16842905, 16842906, 16843087, 16843317, 2130772242,
            2130772243, 2130772244, 2130772245 };

        public static final int[] PlaceholderDrawablePadding = { 16843181, 16843182, 16843183, 16843184 };

        public static final int[] PlaceholderDrawableSize = { 16843093, 16843097 };

        public static final int[] ProgressBar = { 2130772246, 2130772247, 2130772248 };

        public static final int[] RadioButtonPreference = { 16842994, 16843243 };

        public static final int[] Rotation3DLayout = { 2130772249, 2130772250 };

        public static final int[] Rotation3DLayout_Layout = { 16842931, 2130772251 };

        public static final int[] ScrollableViewDrawer = { 2130772252, 2130772253, 2130772254, 2130772255, 2130772256 };

        public static final int[] SlidingButton = { 16842964, 2130772257, 2130772258, 2130772259, 2130772260,
            2130772261, 2130772262, 2130772263 };

        public static final int[] TriggerViewDrawer = { 2130772252, 2130772253, 2130772254, 2130772255, 2130772256,
            2130772264, 2130772265 };

        public static final int[] VolumePreference = { 16843273 };

        public static final int[] Window = { 2130772266, 2130772267, 2130772268, 2130772269, 2130772270,
            2130772271, 2130772272, 2130772273, 2130772274, 2130772275,
            2130772276, 2130772277, 2130772278, 2130772279, 2130772280,
            2130772281, 2130772282, 2130772283, 2130772284, 2130772285,
            2130772286, 2130772287, 2130772288, 2130772289, 2130772290,
            2130772291, 2130772292, 2130772293 };

        public static final int ActionBar_actionBarEmbededTabsBackground = 17;
        public static final int ActionBar_actionBarStackedBackground = 18;
        public static final int ActionBar_android_background = 1;
        public static final int ActionBar_android_backgroundSplit = 16;
        public static final int ActionBar_android_backgroundStacked = 15;
        public static final int ActionBar_android_divider = 2;
        public static final int ActionBar_android_customNavigationLayout = 9;
        public static final int ActionBar_android_displayOptions = 7;
        public static final int ActionBar_android_height = 3;
        public static final int ActionBar_android_homeLayout = 13;
        public static final int ActionBar_android_icon = 0;
        public static final int ActionBar_android_itemPadding = 14;
        public static final int ActionBar_android_logo = 5;
        public static final int ActionBar_android_navigationMode = 6;
        public static final int ActionBar_android_progressBarPadding = 12;
        public static final int ActionBar_android_subtitle = 8;
        public static final int ActionBar_android_subtitleTextStyle = 11;
        public static final int ActionBar_android_title = 4;
        public static final int ActionBar_android_titleTextStyle = 10;
        public static final int ActionBar_customViewAutoFitSystemWindow = 21;
        public static final int ActionBar_tabIndicator = 20;
        public static final int ActionBar_titleCenter = 22;
        public static final int ActionBar_translucentTabIndicator = 19;
        public static final int ActionBarMovableLayout_overScrollRange = 0;
        public static final int ActionBarMovableLayout_scrollRange = 1;
        public static final int ActionBarMovableLayout_scrollStart = 2;
        public static final int ActionMenu_expandBackground = 0;
        public static final int ActionMode_android_background = 0;
        public static final int ActionMode_android_backgroundSplit = 4;
        public static final int ActionMode_android_height = 1;
        public static final int ActionMode_android_subtitleTextStyle = 3;
        public static final int ActionMode_android_titleTextStyle = 2;
        public static final int AlertDialog_horizontalProgressLayout = 6;
        public static final int AlertDialog_layout = 0;
        public static final int AlertDialog_listItemLayout = 4;
        public static final int AlertDialog_listLayout = 1;
        public static final int AlertDialog_multiChoiceItemLayout = 2;
        public static final int AlertDialog_progressLayout = 5;
        public static final int AlertDialog_singleChoiceItemLayout = 3;
        public static final int AlphabetFastIndexer_drawOverlay = 6;
        public static final int AlphabetFastIndexer_indexerTable = 0;
        public static final int AlphabetFastIndexer_indexerTextActivatedColor = 3;
        public static final int AlphabetFastIndexer_indexerTextColor = 2;
        public static final int AlphabetFastIndexer_indexerTextHighlightColor = 4;
        public static final int AlphabetFastIndexer_indexerTextHighligtBackground = 5;
        public static final int AlphabetFastIndexer_indexerTextSize = 1;
        public static final int AlphabetFastIndexer_overlayBackground = 7;
        public static final int AlphabetFastIndexer_overlayMarginLeft = 8;
        public static final int AlphabetFastIndexer_overlayMarginTop = 9;
        public static final int AlphabetFastIndexer_overlayTextColor = 11;
        public static final int AlphabetFastIndexer_overlayTextSize = 10;
        public static final int ArrowPopupView_backgroundLeft = 7;
        public static final int ArrowPopupView_backgroundRight = 8;
        public static final int ArrowPopupView_bottomArrow = 4;
        public static final int ArrowPopupView_contentBackground = 0;
        public static final int ArrowPopupView_leftArrow = 5;
        public static final int ArrowPopupView_rightArrow = 6;
        public static final int ArrowPopupView_titleBackground = 1;
        public static final int ArrowPopupView_topArrow = 2;
        public static final int ArrowPopupView_topArrowWithTitle = 3;
        public static final int AutoScaleTextView_minTextSize = 0;
        public static final int DataUpdate_serviceName = 0;
        public static final int DatePicker_calendarViewShown = 3;
        public static final int DatePicker_endYear = 1;
        public static final int DatePicker_lunarCalendar = 9;
        public static final int DatePicker_maxDate = 5;
        public static final int DatePicker_minDate = 4;
        public static final int DatePicker_showDay = 8;
        public static final int DatePicker_showMonth = 7;
        public static final int DatePicker_showYear = 6;
        public static final int DatePicker_spinnersShown = 2;
        public static final int DatePicker_startYear = 0;
        public static final int DateTimePicker_lunarCalendar = 0;
        public static final int DrawableStates_state_first_h = 0;
        public static final int DrawableStates_state_first_v = 4;
        public static final int DrawableStates_state_last_h = 2;
        public static final int DrawableStates_state_last_v = 6;
        public static final int DrawableStates_state_middle_h = 1;
        public static final int DrawableStates_state_middle_v = 5;
        public static final int DrawableStates_state_single_h = 3;
        public static final int DrawableStates_state_single_v = 7;
        public static final int DynamicExtension_extensionAction = 1;
        public static final int DynamicExtension_extensionInvoker = 2;
        public static final int DynamicExtension_extensionTarget = 0;
        public static final int FilterSortView_android_text = 0;
        public static final int FilterSortView_descending = 1;
        public static final int FloatingActionButton_fabColor = 0;
        public static final int FloatingActionButton_fabShadowEnabled = 1;
        public static final int GuidePopupView_android_colorBackground = 0;
        public static final int GuidePopupView_android_textColor = 2;
        public static final int GuidePopupView_android_textSize = 1;
        public static final int GuidePopupView_lineLength = 5;
        public static final int GuidePopupView_paintColor = 3;
        public static final int GuidePopupView_startPointRadius = 4;
        public static final int GuidePopupView_textCircleRadius = 6;
        public static final int HybridViewStyle_hybridErrorPage = 1;
        public static final int HybridViewStyle_hybridProgressBar = 0;
        public static final int HybridViewStyle_hybridPullable = 2;
        public static final int Level_maxLevel = 2;
        public static final int Level_minLevel = 0;
        public static final int Level_targetLevel = 1;
        public static final int MenuView_android_headerBackground = 4;
        public static final int MenuView_android_horizontalDivider = 2;
        public static final int MenuView_android_itemBackground = 5;
        public static final int MenuView_android_itemIconDisabledAlpha = 6;
        public static final int MenuView_android_itemTextAppearance = 1;
        public static final int MenuView_android_verticalDivider = 3;
        public static final int MenuView_android_windowAnimationStyle = 0;
        public static final int MenuView_preserveIconSpacing = 7;
        public static final int MessageView_android_text = 1;
        public static final int MessageView_android_textColor = 0;
        public static final int MessageView_closeBackground = 2;
        public static final int MiuiManifestModule_dependencyType = 4;
        public static final int MiuiManifestModule_maxLevel = 3;
        public static final int MiuiManifestModule_minLevel = 1;
        public static final int MiuiManifestModule_name = 0;
        public static final int MiuiManifestModule_targetLevel = 2;
        public static final int MiuiManifestUsesSdk_maxLevel = 2;
        public static final int MiuiManifestUsesSdk_minLevel = 0;
        public static final int MiuiManifestUsesSdk_targetLevel = 1;
        public static final int MiuiManifest_level = 1;
        public static final int MiuiManifest_moduleContent = 2;
        public static final int MiuiManifest_name = 0;
        public static final int NavigationLayout_drawerEnabledOrientation = 6;
        public static final int NavigationLayout_drawerMode = 7;
        public static final int NavigationLayout_landscapeNavigationWidth = 5;
        public static final int NavigationLayout_navigationDivider = 0;
        public static final int NavigationLayout_navigationDividerWidth = 1;
        public static final int NavigationLayout_navigationScrimColor = 3;
        public static final int NavigationLayout_navigationShadow = 2;
        public static final int NavigationLayout_portraitNavigationWidth = 4;
        public static final int NestedHeaderLayout_headerView = 0;
        public static final int NestedHeaderLayout_rangeOffset = 1;
        public static final int NestedScrollingLayout_scrollableView = 0;
        public static final int NumberPicker_android_labelTextSize = 3;
        public static final int NumberPicker_android_text = 2;
        public static final int NumberPicker_android_textColorHighlight = 0;
        public static final int NumberPicker_android_textColorHint = 1;
        public static final int NumberPicker_labelPadding = 7;
        public static final int NumberPicker_labelTextColor = 4;
        public static final int NumberPicker_textSizeHighlight = 5;
        public static final int NumberPicker_textSizeHint = 6;
        public static final int PlaceholderDrawablePadding_android_bottom = 3;
        public static final int PlaceholderDrawablePadding_android_left = 0;
        public static final int PlaceholderDrawablePadding_android_right = 2;
        public static final int PlaceholderDrawablePadding_android_top = 1;
        public static final int PlaceholderDrawableSize_android_height = 0;
        public static final int PlaceholderDrawableSize_android_width = 1;
        public static final int ProgressBar_indeterminateFramesCount = 0;
        public static final int ProgressBar_indeterminateFramesDuration = 1;
        public static final int ProgressBar_progressMask = 2;
        public static final int RadioButtonPreference_android_layout = 0;
        public static final int RadioButtonPreference_android_widgetLayout = 1;
        public static final int Rotation3DLayout_Layout_android_layout_gravity = 0;
        public static final int Rotation3DLayout_Layout_layout_zdistance = 1;
        public static final int Rotation3DLayout_autoGravityRotation = 1;
        public static final int Rotation3DLayout_maxRotationDegree = 0;
        public static final int ScrollableViewDrawer_contentView = 0;
        public static final int ScrollableViewDrawer_dragEnabled = 4;
        public static final int ScrollableViewDrawer_scrollDivider = 3;
        public static final int ScrollableViewDrawer_scrollableView = 2;
        public static final int ScrollableViewDrawer_targetView = 1;
        public static final int SlidingButton_android_background = 0;
        public static final int SlidingButton_bar = 5;
        public static final int SlidingButton_barOff = 6;
        public static final int SlidingButton_barOn = 7;
        public static final int SlidingButton_frame = 1;
        public static final int SlidingButton_mask = 4;
        public static final int SlidingButton_sliderOff = 3;
        public static final int SlidingButton_sliderOn = 2;
        public static final int TriggerViewDrawer_contentView = 0;
        public static final int TriggerViewDrawer_dragEnabled = 4;
        public static final int TriggerViewDrawer_scrollDivider = 3;
        public static final int TriggerViewDrawer_scrollableView = 2;
        public static final int TriggerViewDrawer_targetView = 1;
        public static final int TriggerViewDrawer_triggerDistance = 6;
        public static final int TriggerViewDrawer_triggerView = 5;
        public static final int VolumePreference_android_streamType = 0;
        public static final int Window_contentAutoFitSystemWindow = 16;
        public static final int Window_contentHeaderBackground = 17;
        public static final int Window_immersionBlurMask = 26;
        public static final int Window_immersionButtonCloseBackground = 21;
        public static final int Window_immersionButtonMoreBackground = 20;
        public static final int Window_immersionMenuEnabled = 18;
        public static final int Window_immersionMenuLayout = 19;
        public static final int Window_immersionStatusBarStyle = 27;
        public static final int Window_immersionTextColor = 25;
        public static final int Window_immersionViewItemBackground = 24;
        public static final int Window_immersionWindowBackground = 22;
        public static final int Window_immersionWindowFooterBackground = 23;
        public static final int Window_startingWindowOverlay = 5;
        public static final int Window_windowActionBar = 0;
        public static final int Window_windowActionBarMovable = 3;
        public static final int Window_windowActionBarOverlay = 1;
        public static final int Window_windowDisablePreview = 4;
        public static final int Window_windowFixedHeightMajor = 9;
        public static final int Window_windowFixedHeightMinor = 7;
        public static final int Window_windowFixedWidthMajor = 6;
        public static final int Window_windowFixedWidthMinor = 8;
        public static final int Window_windowLayoutMode = 15;
        public static final int Window_windowMaxHeightMajor = 13;
        public static final int Window_windowMaxHeightMinor = 12;
        public static final int Window_windowMaxWidthMajor = 11;
        public static final int Window_windowMaxWidthMinor = 10;
        public static final int Window_windowSplitActionBar = 2;
        public static final int Window_windowTranslucentStatus = 14;
    }

    public static final class xml {
        public static final int flash_drive_backup_list = 2131099648;
        public static final int local_auto_backup = 2131099649;
        public static final int local_auto_backup_choose = 2131099650;
        public static final int miui_manifest = 2131099651;
        public static final int telocation_update = 2131099652;
    }

}
