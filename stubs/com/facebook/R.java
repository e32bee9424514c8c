// Stand-in for the R class of a library that the code names for its own resources: each name
// that the code uses is set to the app's own resource of the same name, of the type that its use
// needs (a layout under "style", a view id under "layout", and so on).
package com.facebook;

public final class R {
	public static final class bool {
		public static final int abc_action_bar_embed_tabs = com.today.tour.photo.R.array.abc_action_bar_embed_tabs;
	}

	public static final class layout {
		public static final int com_facebook_smart_device_dialog_fragment = com.today.tour.photo.R.id.com_facebook_smart_device_dialog_fragment;
		public static final int abc_action_mode_close_item_material = com.today.tour.photo.R.id.abc_action_mode_close_item_material;
		public static final int com_facebook_activity_layout = com.today.tour.photo.R.id.com_facebook_activity_layout;
		public static final int com_facebook_tooltip_bubble = com.today.tour.photo.R.id.com_facebook_tooltip_bubble;
	}

	public static final class style {
		public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = com.today.tour.photo.R.layout.base_widget_appcompat_light_actionbar_tabtext;
		public static final int Base_V7_Widget_AppCompat_Toolbar = com.today.tour.photo.R.layout.base_v7_widget_appcompat_toolbar;
		public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = com.today.tour.photo.R.layout.base_textappearance_appcompat_searchresult_subtitle;
		public static final int Base_Theme_AppCompat_Dialog_FixedSize = com.today.tour.photo.R.layout.base_theme_appcompat_dialog_fixedsize;
		public static final int Base_TextAppearance_AppCompat_Menu = com.today.tour.photo.R.layout.base_textappearance_appcompat_menu;
		public static final int Base_TextAppearance_AppCompat_SearchResult = com.today.tour.photo.R.layout.base_textappearance_appcompat_searchresult;
		public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = com.today.tour.photo.R.layout.base_textappearance_appcompat_subhead_inverse;
		public static final int Base_TextAppearance_AppCompat_Title = com.today.tour.photo.R.layout.base_textappearance_appcompat_title;
		public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = com.today.tour.photo.R.layout.base_theme_appcompat_light_dialog_minwidth;
		public static final int Base_TextAppearance_AppCompat_Small = com.today.tour.photo.R.layout.base_textappearance_appcompat_small;
		public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = com.today.tour.photo.R.layout.base_textappearance_appcompat_widget_actionbar_title_inverse;
		public static final int Base_V7_Theme_AppCompat_Light = com.today.tour.photo.R.layout.base_v7_theme_appcompat_light;
		public static final int Base_V7_ThemeOverlay_AppCompat_Dialog = com.today.tour.photo.R.layout.base_v7_themeoverlay_appcompat_dialog;
		public static final int Base_ThemeOverlay_AppCompat_Dark = com.today.tour.photo.R.layout.base_themeoverlay_appcompat_dark;
		public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = com.today.tour.photo.R.layout.base_textappearance_appcompat_light_widget_popupmenu_small;
		public static final int Base_TextAppearance_AppCompat_Title_Inverse = com.today.tour.photo.R.layout.base_textappearance_appcompat_title_inverse;
		public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = com.today.tour.photo.R.layout.base_widget_appcompat_light_actionbar_tabbar;
		public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = com.today.tour.photo.R.layout.base_textappearance_appcompat_widget_actionmode_subtitle;
		public static final int Base_TextAppearance_AppCompat_Subhead = com.today.tour.photo.R.layout.base_textappearance_appcompat_subhead;
		public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = com.today.tour.photo.R.layout.base_textappearance_appcompat_widget_actionbar_subtitle;
		public static final int Base_Widget_AppCompat_ListPopupWindow = com.today.tour.photo.R.layout.base_widget_appcompat_listpopupwindow;
		public static final int Base_TextAppearance_AppCompat_Small_Inverse = com.today.tour.photo.R.layout.base_textappearance_appcompat_small_inverse;
		public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = com.today.tour.photo.R.layout.base_v7_widget_appcompat_autocompletetextview;
		public static final int Base_TextAppearance_AppCompat_Medium_Inverse = com.today.tour.photo.R.layout.base_textappearance_appcompat_medium_inverse;
		public static final int Base_TextAppearance_AppCompat_Tooltip = com.today.tour.photo.R.layout.base_textappearance_appcompat_tooltip;
		public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = com.today.tour.photo.R.layout.base_theme_appcompat_light_dialogwhenlarge;
		public static final int Base_ThemeOverlay_AppCompat = com.today.tour.photo.R.layout.base_themeoverlay_appcompat;
		public static final int Base_Widget_AppCompat_ActionBar = com.today.tour.photo.R.layout.base_widget_appcompat_actionbar;
		public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = com.today.tour.photo.R.layout.base_textappearance_appcompat_widget_actionbar_subtitle_inverse;
	}
}
