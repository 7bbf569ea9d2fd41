package com.miui.support;

public final class R {

    public static final class string {
        public static final int abc_action_bar_home_description              = 0x7f100000;

        public static final int abc_action_bar_up_description                = 0x7f100001;

        public static final int action_mode_deselect_all = 0x7f100007;

        public static final int action_mode_select_all;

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

        private style() {}
    }
}
