package com.gartanix.mswhiteboardsdk;

public final class R {

    public static final class layout {
        public static final int custom_toast = 2131558494;
        public static final int dialog_about = 2131558510;
        public static final int dialog_ai_quota_limit = 2131558512;
        public static final int dialog_ai_region_unavailable = 2131558513;
        public static final int dialog_bgselected = 2131558517;
        public static final int dialog_delpage = 2131558525;
        public static final int dialog_fileoutput = 2131558527;
        public static final int dialog_local_whiteboard_save = 2131558528;
        public static final int dialog_pen_calibration = 2131558531;
        public static final int dialog_pen_calibration_unsaved = 2131558532;
        public static final int dialog_scan2save = 2131558536;
        public static final int dialog_sendemail = 2131558539;
        public static final int dialog_unsaved_whiteboard_exit = 2131558551;
        public static final int dialog_unsaved_whiteboard_open = 2131558552;
        public static final int fragment_whiteboard = 2131558570;
        public static final int fragment_whiteboardlocal = 2131558571;
        public static final int item_add_image = 2131558591;
        public static final int item_bg_image = 2131558595;
        public static final int item_bg_image_skeleton = 2131558596;
        public static final int list_item_snapshot = 2131558625;
        public static final int popup_backgroundselect = 2131558697;
        public static final int popup_backgroundselect02 = 2131558698;
        public static final int popup_backgroundselect4local = 2131558699;
        public static final int popup_clearall = 2131558701;
        public static final int popup_colorwheel = 2131558702;
        public static final int popup_erase_clear_app = 2131558703;
        public static final int popup_erasepanel = 2131558704;
        public static final int popup_joinmeeting = 2131558706;
        public static final int popup_linepanel = 2131558707;
        public static final int popup_local_whiteboard_menu = 2131558708;
        public static final int popup_markerpenpanel = 2131558709;
        public static final int popup_moreaction = 2131558710;
        public static final int popup_pagedelcheck = 2131558712;
        public static final int popup_penpanel = 2131558713;
        public static final int popup_penpanel02 = 2131558714;
        public static final int popup_settings = 2131558715;
        public static final int popup_shapepanel = 2131558716;
        public static final int popup_snapshot = 2131558718;
        public static final int popup_table_size = 2131558719;
        public static final int popup_tools = 2131558720;
        public static final int view_action = 2131558756;
        public static final int view_action_annotation_item = 2131558757;
        public static final int view_action_close_item = 2131558758;
        public static final int view_action_item = 2131558759;
        public static final int view_action_menu = 2131558760;
        public static final int view_aigc_loading_hud = 2131558761;
        public static final int view_color_select = 2131558762;
        public static final int view_loading_hud = 2131558763;
        public static final int view_pen_tool_item = 2131558764;
        public static final int view_pen_tool_select = 2131558765;
        public static final int view_qr_code = 2131558766;
        public static final int view_selectedgrap_toolbar = 2131558767;
        public static final int view_stroke_select = 2131558768;
        public static final int view_toolbar_color = 2131558769;
        public static final int view_toolbar_colorwheel = 2131558770;
        public static final int view_whiteboard_timer = 2131558771;

        private layout() {}
    }

    public static final class mipmap {
        public static final int actionview_add = 2131689472;
        public static final int actionview_add_disable = 2131689473;
        public static final int actionview_add_enable = 2131689474;
        public static final int actionview_choose = 2131689475;
        public static final int actionview_clear = 2131689476;
        public static final int actionview_delete = 2131689477;
        public static final int actionview_earse = 2131689478;
        public static final int actionview_erase = 2131689479;
        public static final int actionview_erase_selected = 2131689480;
        public static final int actionview_exit = 2131689481;
        public static final int actionview_line = 2131689482;
        public static final int actionview_marker = 2131689483;
        public static final int actionview_menu = 2131689484;
        public static final int actionview_new = 2131689485;
        public static final int actionview_new_disable = 2131689486;
        public static final int actionview_nextpage = 2131689487;
        public static final int actionview_pagelist = 2131689488;
        public static final int actionview_pen = 2131689489;
        public static final int actionview_pen_selected = 2131689490;
        public static final int actionview_prepage = 2131689491;
        public static final int actionview_redo = 2131689492;
        public static final int actionview_redo_disable = 2131689493;
        public static final int actionview_redo_enable = 2131689494;
        public static final int actionview_save = 2131689495;
        public static final int actionview_select = 2131689496;
        public static final int actionview_settings = 2131689497;
        public static final int actionview_shape = 2131689498;
        public static final int actionview_undo = 2131689499;
        public static final int actionview_undo_disable = 2131689500;
        public static final int actionview_undo_enable = 2131689501;
        public static final int dark_bg_thumb01 = 2131689502;
        public static final int dark_bg_thumb02 = 2131689503;
        public static final int dark_bg_thumb04 = 2131689504;
        public static final int dark_bg_thumb05 = 2131689505;
        public static final int dark_bg_thumb06 = 2131689506;
        public static final int erase_panel_01 = 2131689507;
        public static final int erase_panel_02 = 2131689508;
        public static final int erase_panel_thumb = 2131689509;
        public static final int ic_launcher = 2131689510;
        public static final int light_bg_thumb01 = 2131689512;
        public static final int light_bg_thumb02 = 2131689513;
        public static final int light_bg_thumb04 = 2131689514;
        public static final int light_bg_thumb05 = 2131689515;
        public static final int light_bg_thumb06 = 2131689516;
        public static final int pen_panel_ges01 = 2131689518;
        public static final int pen_panel_ges02 = 2131689519;
        public static final int pen_panel_sep = 2131689520;
        public static final int steal_pen_selected = 2131689521;
        public static final int steal_pen_tail_selected = 2131689522;
        public static final int steal_pen_tail_unselected = 2131689523;
        public static final int steal_pen_unselected = 2131689524;
        public static final int trash_del = 2131689525;
        public static final int welcome_icon = 2131689526;

        private mipmap() {}
    }

    public static final class raw {
        public static final int ai_config_public_key = 2131820544;

        private raw() {}
    }
}
