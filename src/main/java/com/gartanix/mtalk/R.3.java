package com.gartanix.mtalk;

public final class R {

    public static final class drawable {
        private drawable() {}
        // aapt resource value: 0x7f08029c
        public static final int ic_ptz_up = 0x7f08029c;
        // aapt resource value: 0x7f08029d
        public static final int ic_ptz_zoom_in = 0x7f08029d;
        // aapt resource value: 0x7f08029e
        public static final int ic_ptz_zoom_out = 0x7f08029e;
        // aapt resource value: 0x7f08029f
        public static final int ic_record_start = 0x7f08029f;
        // aapt resource value: 0x7f0802a0
        public static final int ic_record_stop = 0x7f0802a0;
        // aapt resource value: 0x7f0802a1
        public static final int ic_reservation_lock = 0x7f0802a1;
        // aapt resource value: 0x7f0802a2
        public static final int ic_reservation_page = 0x7f0802a2;
        // aapt resource value: 0x7f0802a3
        public static final int ic_room_screen = 0x7f0802a3;
        // aapt resource value: 0x7f0802a5
        public static final int ic_rooms_call = 0x7f0802a5;
        // aapt resource value: 0x7f0802a6
        public static final int ic_rooms_fast = 0x7f0802a6;
        // aapt resource value: 0x7f0802a7
        public static final int ic_rooms_join = 0x7f0802a7;
        // aapt resource value: 0x7f0802a8
        public static final int ic_rooms_more = 0x7f0802a8;
        // aapt resource value: 0x7f0802aa
        public static final int ic_rooms_screencast = 0x7f0802aa;
        // aapt resource value: 0x7f0802ab
        public static final int ic_rooms_setting = 0x7f0802ab;
        // aapt resource value: 0x7f0802ac
        public static final int ic_rooms_setting_normal = 0x7f0802ac;
        // aapt resource value: 0x7f0802ad
        public static final int ic_rooms_setting_pressed = 0x7f0802ad;
        // aapt resource value: 0x7f0802ae
        public static final int ic_rooms_settings_focused = 0x7f0802ae;
        // aapt resource value: 0x7f0802af
        public static final int ic_round_selector = 0x7f0802af;
        // aapt resource value: 0x7f0802b8
        public static final int ic_safari = 0x7f0802b8;
        // aapt resource value: 0x7f0802ba
        public static final int ic_selected_focused = 0x7f0802ba;
        // aapt resource value: 0x7f0802bb
        public static final int ic_selected_normal = 0x7f0802bb;
        // aapt resource value: 0x7f0802bd
        public static final int ic_sip = 0x7f0802bd;
        // aapt resource value: 0x7f0802be
        public static final int ic_speaker = 0x7f0802be;
        // aapt resource value: 0x7f0802bf
        public static final int ic_speaker_minimize_focused = 0x7f0802bf;
        // aapt resource value: 0x7f0802c0
        public static final int ic_speaker_minimize_normal = 0x7f0802c0;
        // aapt resource value: 0x7f0802c1
        public static final int ic_speaker_minimize_pressed = 0x7f0802c1;
        // aapt resource value: 0x7f0802c2
        public static final int ic_speaker_minimize_selector = 0x7f0802c2;
        // aapt resource value: 0x7f0802c3
        public static final int ic_stop_screen_focused = 0x7f0802c3;
        // aapt resource value: 0x7f0802c4
        public static final int ic_stop_screen_normal = 0x7f0802c4;
        // aapt resource value: 0x7f0802c5
        public static final int ic_stop_screen_share_focused = 0x7f0802c5;
        // aapt resource value: 0x7f0802c6
        public static final int ic_stop_screen_share_normal = 0x7f0802c6;
        // aapt resource value: 0x7f0802c7
        public static final int ic_stop_screen_share_pressed = 0x7f0802c7;
        // aapt resource value: 0x7f0802c8
        public static final int ic_switch_checked = 0x7f0802c8;
        // aapt resource value: 0x7f0802c9
        public static final int ic_switch_checked_focused = 0x7f0802c9;
        // aapt resource value: 0x7f0802ca
        public static final int ic_switch_focused = 0x7f0802ca;
        // aapt resource value: 0x7f0802cb
        public static final int ic_switch_left = 0x7f0802cb;
        // aapt resource value: 0x7f0802cc
        public static final int ic_switch_normal = 0x7f0802cc;
        // aapt resource value: 0x7f0802cd
        public static final int ic_switch_right = 0x7f0802cd;
        // aapt resource value: 0x7f0802da
        public static final int ic_triangle_r = 0x7f0802da;
        // aapt resource value: 0x7f0802db
        public static final int ic_upgrade = 0x7f0802db;
        // aapt resource value: 0x7f0802dc
        public static final int ic_video_call = 0x7f0802dc;
        // aapt resource value: 0x7f0802dd
        public static final int ic_video_disconnection = 0x7f0802dd;
        // aapt resource value: 0x7f0802de
        public static final int ic_video_setting = 0x7f0802de;
        // aapt resource value: 0x7f0802e0
        public static final int ic_wait = 0x7f0802e0;
        // aapt resource value: 0x7f0802e1
        public static final int ic_wait_2 = 0x7f0802e1;
        // aapt resource value: 0x7f0802e3
        public static final int ic_white_board_mic_off = 0x7f0802e3;
        // aapt resource value: 0x7f0802e4
        public static final int ic_white_board_mic_on = 0x7f0802e4;
        // aapt resource value: 0x7f0802e5
        public static final int ic_white_board_mic_on_animation = 0x7f0802e5;
        // aapt resource value: 0x7f0802e6
        public static final int ic_white_board_more = 0x7f0802e6;
        // aapt resource value: 0x7f0802e7
        public static final int ic_white_board_speaker_off = 0x7f0802e7;
        // aapt resource value: 0x7f0802e8
        public static final int ic_white_board_speaker_on = 0x7f0802e8;
        // aapt resource value: 0x7f0802e9
        public static final int ic_white_board_video_off = 0x7f0802e9;
        // aapt resource value: 0x7f0802ea
        public static final int ic_white_board_video_on = 0x7f0802ea;
        // aapt resource value: 0x7f0802eb
        public static final int ic_white_line = 0x7f0802eb;
        // aapt resource value: 0x7f0802ec
        public static final int ic_whiteboard = 0x7f0802ec;
        // aapt resource value: 0x7f0802ed
        public static final int ic_whiteboard_join_meeting_camera_off = 0x7f0802ed;
        // aapt resource value: 0x7f0802ee
        public static final int ic_whiteboard_join_meeting_camera_on = 0x7f0802ee;
        // aapt resource value: 0x7f0802ef
        public static final int ic_whiteboard_join_meeting_dail_delete = 0x7f0802ef;
        // aapt resource value: 0x7f0802f0
        public static final int ic_whiteboard_join_meeting_mic_off = 0x7f0802f0;
        // aapt resource value: 0x7f0802f1
        public static final int ic_whiteboard_join_meeting_mic_on = 0x7f0802f1;
        // aapt resource value: 0x7f0802f2
        public static final int ic_wifi = 0x7f0802f2;
        // aapt resource value: 0x7f0802f4
        public static final int ic_windows = 0x7f0802f4;
        // aapt resource value: 0x7f0802f5
        public static final int ic_x = 0x7f0802f5;
        // aapt resource value: 0x7f0802f8
        public static final int incoming_answer_selector = 0x7f0802f8;
        // aapt resource value: 0x7f0802f9
        public static final int info_background = 0x7f0802f9;
        // aapt resource value: 0x7f0802fa
        public static final int invitation_arrow_selector = 0x7f0802fa;
        // aapt resource value: 0x7f0802fb
        public static final int invitation_bg = 0x7f0802fb;
        // aapt resource value: 0x7f0802fc
        public static final int invitation_company_group_place_selector = 0x7f0802fc;
        // aapt resource value: 0x7f0802fd
        public static final int invitation_dial_add_bg_selector = 0x7f0802fd;
        // aapt resource value: 0x7f0802fe
        public static final int invitation_dial_add_selector = 0x7f0802fe;
        // aapt resource value: 0x7f0802ff
        public static final int invitation_dial_del_selector = 0x7f0802ff;
        // aapt resource value: 0x7f080300
        public static final int invitation_dial_input_bg_selector = 0x7f080300;
        // aapt resource value: 0x7f080301
        public static final int invitation_dial_selector = 0x7f080301;
        // aapt resource value: 0x7f080302
        public static final int invitation_group_frame = 0x7f080302;
        // aapt resource value: 0x7f080303
        public static final int invitation_send_btn_selector = 0x7f080303;
        // aapt resource value: 0x7f080304
        public static final int invitation_tab_btn_selector = 0x7f080304;
        // aapt resource value: 0x7f080305
        public static final int invitation_windows_back_focus = 0x7f080305;
        // aapt resource value: 0x7f080306
        public static final int invitation_windows_back_normal = 0x7f080306;
        // aapt resource value: 0x7f080307
        public static final int invitation_windows_back_selector = 0x7f080307;
        // aapt resource value: 0x7f080309
        public static final int join_meeting_camera_selector = 0x7f080309;
        // aapt resource value: 0x7f08030a
        public static final int join_meeting_contacts_bg_selector = 0x7f08030a;
        // aapt resource value: 0x7f08030b
        public static final int join_meeting_contacts_selector = 0x7f08030b;
        // aapt resource value: 0x7f08030c
        public static final int join_meeting_dail_delete_selector = 0x7f08030c;
        // aapt resource value: 0x7f08030d
        public static final int join_meeting_device_selector = 0x7f08030d;
        // aapt resource value: 0x7f08030e
        public static final int join_meeting_dial_selector = 0x7f08030e;
        // aapt resource value: 0x7f080310
        public static final int join_meeting_mic_selector = 0x7f080310;
        // aapt resource value: 0x7f080312
        public static final int language_selected = 0x7f080312;
        // aapt resource value: 0x7f080313
        public static final int layer_recording_animation = 0x7f080313;
        // aapt resource value: 0x7f080314
        public static final int layer_whiteboard_mic_animation = 0x7f080314;
        // aapt resource value: 0x7f08031b
        public static final int login = 0x7f08031b;
        // aapt resource value: 0x7f080332
        public static final int meet_setting = 0x7f080332;
        // aapt resource value: 0x7f080333
        public static final int meeting_close_room_bg_selector = 0x7f080333;
        // aapt resource value: 0x7f080334
        public static final int meeting_leave_room_bg_selector = 0x7f080334;
        // aapt resource value: 0x7f080335
        public static final int meeting_record_device_avatar_selector = 0x7f080335;
        // aapt resource value: 0x7f080336
        public static final int meeting_record_user_avatar_selector = 0x7f080336;
        // aapt resource value: 0x7f080337
        public static final int meeting_white_board_mic_selector = 0x7f080337;
        // aapt resource value: 0x7f080338
        public static final int meeting_white_board_speaker_selector = 0x7f080338;
        // aapt resource value: 0x7f080339
        public static final int meeting_white_board_video_selector = 0x7f080339;
        // aapt resource value: 0x7f08033b
        public static final int mode_focused = 0x7f08033b;
        // aapt resource value: 0x7f08033c
        public static final int mode_normal = 0x7f08033c;
        // aapt resource value: 0x7f08033d
        public static final int mode_press = 0x7f08033d;
        // aapt resource value: 0x7f08033e
        public static final int mode_selected_focused = 0x7f08033e;
        // aapt resource value: 0x7f08033f
        public static final int mode_selected_normal = 0x7f08033f;
        // aapt resource value: 0x7f080340
        public static final int mode_selected_press = 0x7f080340;
        // aapt resource value: 0x7f080341
        public static final int mode_selector = 0x7f080341;
        // aapt resource value: 0x7f080368
        public static final int my_logo = 0x7f080368;
        // aapt resource value: 0x7f08036a
        public static final int new_create_room = 0x7f08036a;
        // aapt resource value: 0x7f08036b
        public static final int new_join_room = 0x7f08036b;
        // aapt resource value: 0x7f08036c
        public static final int new_p2p = 0x7f08036c;
        // aapt resource value: 0x7f08036e
        public static final int no_data = 0x7f08036e;
        // aapt resource value: 0x7f08037c
        public static final int ok_hand_flat_default = 0x7f08037c;
        // aapt resource value: 0x7f08037d
        public static final int open_invitation_window_focus = 0x7f08037d;
        // aapt resource value: 0x7f08037e
        public static final int open_invitation_window_normal = 0x7f08037e;
        // aapt resource value: 0x7f08037f
        public static final int open_invitation_window_press = 0x7f08037f;
        // aapt resource value: 0x7f080380
        public static final int open_invitation_window_selector = 0x7f080380;
        // aapt resource value: 0x7f080381
        public static final int opposite_camera_forbid = 0x7f080381;
        // aapt resource value: 0x7f080382
        public static final int opposite_mic_forbid = 0x7f080382;
        // aapt resource value: 0x7f080383
        public static final int opposite_speaker_forbid = 0x7f080383;
        // aapt resource value: 0x7f080384
        public static final int p2p_call_record_delete_selector = 0x7f080384;
        // aapt resource value: 0x7f080385
        public static final int p2p_call_selector = 0x7f080385;
        // aapt resource value: 0x7f080394
        public static final int pic1_3_01 = 0x7f080394;
        // aapt resource value: 0x7f080395
        public static final int pic1_3_02 = 0x7f080395;
        // aapt resource value: 0x7f080396
        public static final int pic1_3_03 = 0x7f080396;
        // aapt resource value: 0x7f080397
        public static final int pic1_3_04 = 0x7f080397;
        // aapt resource value: 0x7f080398
        public static final int pic1_4_audio = 0x7f080398;
        // aapt resource value: 0x7f080399
        public static final int pic1_4_audio_normal = 0x7f080399;
        // aapt resource value: 0x7f08039a
        public static final int pic1_4_video = 0x7f08039a;
        // aapt resource value: 0x7f08039b
        public static final int pic1_4_video_normal = 0x7f08039b;
        // aapt resource value: 0x7f08039c
        public static final int pic2_2_01 = 0x7f08039c;
        // aapt resource value: 0x7f08039d
        public static final int pic2_2_02 = 0x7f08039d;
        // aapt resource value: 0x7f08039e
        public static final int pic2_2_03 = 0x7f08039e;
        // aapt resource value: 0x7f08039f
        public static final int pic2_2_04 = 0x7f08039f;
        // aapt resource value: 0x7f0803a0
        public static final int pic2_9_01 = 0x7f0803a0;
        // aapt resource value: 0x7f0803a1
        public static final int pic2_9_02 = 0x7f0803a1;
        // aapt resource value: 0x7f0803a2
        public static final int pic2_9_03 = 0x7f0803a2;
        // aapt resource value: 0x7f0803a3
        public static final int pic2_9_04 = 0x7f0803a3;
        // aapt resource value: 0x7f0803a6
        public static final int progress = 0x7f0803a6;
        // aapt resource value: 0x7f0803a7
        public static final int progressbar = 0x7f0803a7;
        // aapt resource value: 0x7f0803a8
        public static final int progressbar_normal = 0x7f0803a8;
        // aapt resource value: 0x7f0803a9
        public static final int progressbar_style_1 = 0x7f0803a9;
        // aapt resource value: 0x7f0803aa
        public static final int ptz_close_btn_selector = 0x7f0803aa;
        // aapt resource value: 0x7f0803ae
        public static final int raised_hand_flat_default = 0x7f0803ae;
        // aapt resource value: 0x7f0803af
        public static final int reconnect_btn_selector = 0x7f0803af;
        // aapt resource value: 0x7f0803b1
        public static final int rolling_on_the_floor_laughing_flat = 0x7f0803b1;
        // aapt resource value: 0x7f0803b2
        public static final int room_audio_info_item_bg_selector = 0x7f0803b2;
        // aapt resource value: 0x7f0803b3
        public static final int room_chat_add_delete_selector = 0x7f0803b3;
        // aapt resource value: 0x7f0803b4
        public static final int room_chat_add_icon = 0x7f0803b4;
        // aapt resource value: 0x7f0803b5
        public static final int room_chat_add_icon_selector = 0x7f0803b5;
        // aapt resource value: 0x7f0803b6
        public static final int room_chat_apply_identity_selector = 0x7f0803b6;
        // aapt resource value: 0x7f0803b7
        public static final int room_chat_control_dialog_bg_selector = 0x7f0803b7;
        // aapt resource value: 0x7f0803b8
        public static final int room_chat_delete = 0x7f0803b8;
        // aapt resource value: 0x7f0803b9
        public static final int room_chat_host_icon = 0x7f0803b9;
        // aapt resource value: 0x7f0803ba
        public static final int room_chat_invitation_btn_selector = 0x7f0803ba;
        // aapt resource value: 0x7f0803bb
        public static final int room_chat_invitation_focus = 0x7f0803bb;
        // aapt resource value: 0x7f0803bc
        public static final int room_chat_invitation_normal = 0x7f0803bc;
        // aapt resource value: 0x7f0803bd
        public static final int room_chat_member_expire_tip = 0x7f0803bd;
        // aapt resource value: 0x7f0803be
        public static final int room_logo = 0x7f0803be;
        // aapt resource value: 0x7f0803bf
        public static final int room_speaker_bg_selector = 0x7f0803bf;
        // aapt resource value: 0x7f0803c0
        public static final int room_video_bg = 0x7f0803c0;
        // aapt resource value: 0x7f0803c1
        public static final int room_video_info_item_bg_selector = 0x7f0803c1;
        // aapt resource value: 0x7f0803c2
        public static final int rooms_setting_selector = 0x7f0803c2;
        // aapt resource value: 0x7f0803c3
        public static final int safe_logo = 0x7f0803c3;
        // aapt resource value: 0x7f0803c6
        public static final int screen_capturer_icon = 0x7f0803c6;
        // aapt resource value: 0x7f0803c7
        public static final int screen_capturer_selector = 0x7f0803c7;
        // aapt resource value: 0x7f0803ca
        public static final int search = 0x7f0803ca;
        // aapt resource value: 0x7f0803cb
        public static final int sel_item_setting_options = 0x7f0803cb;
        // aapt resource value: 0x7f0803cd
        public static final int selector_beta_version_update_view_focus = 0x7f0803cd;
        // aapt resource value: 0x7f0803ce
        public static final int selector_common_frame = 0x7f0803ce;
        // aapt resource value: 0x7f0803cf
        public static final int selector_common_view_bg = 0x7f0803cf;
        // aapt resource value: 0x7f0803d0
        public static final int selector_debugging_interface = 0x7f0803d0;
        // aapt resource value: 0x7f0803d1
        public static final int selector_dial_application = 0x7f0803d1;
        // aapt resource value: 0x7f0803d2
        public static final int selector_edit_contact_frame = 0x7f0803d2;
        // aapt resource value: 0x7f0803d3
        public static final int selector_listview_frame = 0x7f0803d3;
        // aapt resource value: 0x7f0803d4
        public static final int selector_switch_thumb_2 = 0x7f0803d4;
        // aapt resource value: 0x7f0803d5
        public static final int selector_switch_track_2 = 0x7f0803d5;
        // aapt resource value: 0x7f0803d6
        public static final int server_info_bg_selector = 0x7f0803d6;
        // aapt resource value: 0x7f0803d7
        public static final int shape_black_bg = 0x7f0803d7;
        // aapt resource value: 0x7f0803da
        public static final int shape_gradient_beta_version_update_bg = 0x7f0803da;
        // aapt resource value: 0x7f0803db
        public static final int shape_gradient_debugging_interface_bg = 0x7f0803db;
        // aapt resource value: 0x7f0803dc
        public static final int shape_white_bg = 0x7f0803dc;
        // aapt resource value: 0x7f0803dd
        public static final int show_small_windows_focused = 0x7f0803dd;
        // aapt resource value: 0x7f0803de
        public static final int sild_shadow_gray = 0x7f0803de;
        // aapt resource value: 0x7f0803df
        public static final int smiling_face_with_smiling_eyes_flat = 0x7f0803df;
        // aapt resource value: 0x7f0803e2
        public static final int speaker_forbid = 0x7f0803e2;
        // aapt resource value: 0x7f0803e3
        public static final int speaker_forbid_press = 0x7f0803e3;
        // aapt resource value: 0x7f0803e4
        public static final int speaker_forbid_selected = 0x7f0803e4;
        // aapt resource value: 0x7f0803e5
        public static final int speaker_open = 0x7f0803e5;
        // aapt resource value: 0x7f0803e6
        public static final int speaker_open_press = 0x7f0803e6;
        // aapt resource value: 0x7f0803e7
        public static final int speaker_open_selected = 0x7f0803e7;
        // aapt resource value: 0x7f0803e9
        public static final int start_screen_capture_focused = 0x7f0803e9;
        // aapt resource value: 0x7f0803ea
        public static final int start_screen_capture_normal = 0x7f0803ea;
        // aapt resource value: 0x7f0803eb
        public static final int start_screen_capture_prees = 0x7f0803eb;
        // aapt resource value: 0x7f0803ee
        public static final int stop_screen_bg_selector = 0x7f0803ee;
        // aapt resource value: 0x7f0803ef
        public static final int stop_screen_capture_focused = 0x7f0803ef;
        // aapt resource value: 0x7f0803f0
        public static final int stop_screen_capture_normal = 0x7f0803f0;
        // aapt resource value: 0x7f0803f1
        public static final int stop_screen_capture_pressed = 0x7f0803f1;
        // aapt resource value: 0x7f0803f2
        public static final int stop_screen_selector = 0x7f0803f2;
        // aapt resource value: 0x7f0803f3
        public static final int swicth1_selector = 0x7f0803f3;
        // aapt resource value: 0x7f0803f4
        public static final int switch_bg_normal = 0x7f0803f4;
        // aapt resource value: 0x7f0803f5
        public static final int switch_bg_selected = 0x7f0803f5;
        // aapt resource value: 0x7f0803f6
        public static final int switch_conference_room_focused = 0x7f0803f6;
        // aapt resource value: 0x7f0803f7
        public static final int switch_conference_room_normal = 0x7f0803f7;
        // aapt resource value: 0x7f0803f8
        public static final int switch_conference_room_press = 0x7f0803f8;
        // aapt resource value: 0x7f0803f9
        public static final int switch_conference_room_selected = 0x7f0803f9;
        // aapt resource value: 0x7f0803fa
        public static final int switch_selector = 0x7f0803fa;
        // aapt resource value: 0x7f0803fb
        public static final int switch_white_circle_normal = 0x7f0803fb;
        // aapt resource value: 0x7f0803fc
        public static final int switch_white_circle_selected = 0x7f0803fc;
        // aapt resource value: 0x7f0803fd
        public static final int switch_white_circle_selector = 0x7f0803fd;
        // aapt resource value: 0x7f0803ff
        public static final int test3_selector = 0x7f0803ff;
        // aapt resource value: 0x7f080401
        public static final int text_color = 0x7f080401;
        // aapt resource value: 0x7f080402
        public static final int text_color_80p = 0x7f080402;
        // aapt resource value: 0x7f080403
        public static final int text_white_ptz = 0x7f080403;
        // aapt resource value: 0x7f080404
        public static final int thumbs_up_flat_default = 0x7f080404;
        // aapt resource value: 0x7f080406
        public static final int toast_bg = 0x7f080406;
        // aapt resource value: 0x7f080413
        public static final int triangle = 0x7f080413;
        // aapt resource value: 0x7f080415
        public static final int update_dialog_background = 0x7f080415;
        // aapt resource value: 0x7f080416
        public static final int update_dialog_button_background = 0x7f080416;
        // aapt resource value: 0x7f080417
        public static final int upgrade_progressbar = 0x7f080417;
        // aapt resource value: 0x7f080418
        public static final int user_avatar_bg = 0x7f080418;
        // aapt resource value: 0x7f080419
        public static final int user_avatar_frame = 0x7f080419;
        // aapt resource value: 0x7f08041a
        public static final int user_avatar_selector = 0x7f08041a;
        // aapt resource value: 0x7f08041e
        public static final int voice_forbid = 0x7f08041e;
        // aapt resource value: 0x7f08041f
        public static final int voice_forbid_press = 0x7f08041f;
        // aapt resource value: 0x7f080420
        public static final int voice_forbid_selected = 0x7f080420;
        // aapt resource value: 0x7f080421
        public static final int wait_bg = 0x7f080421;
        // aapt resource value: 0x7f080425
        public static final int whiteboard_join_meeting_camera_selector = 0x7f080425;
        // aapt resource value: 0x7f080426
        public static final int whiteboard_join_meeting_dial_selector = 0x7f080426;
        // aapt resource value: 0x7f080427
        public static final int whiteboard_join_meeting_mic_selector = 0x7f080427;
        // aapt resource value: 0x7f080428
        public static final int windows_btn_selector = 0x7f080428;
    }
    public static final class id {
        // aapt resource value: 0x7f0a0001
        public static final int AppName_Manager = 0x7f0a0001;
        // aapt resource value: 0x7f0a0002
        public static final int AppVersion_Manager = 0x7f0a0002;
        // aapt resource value: 0x7f0a0003
        public static final int App_Icon_Manager = 0x7f0a0003;
        // aapt resource value: 0x7f0a0004
        public static final int AudioProgress = 0x7f0a0004;
        // aapt resource value: 0x7f0a000e
        public static final int CallingName = 0x7f0a000e;
        // aapt resource value: 0x7f0a000f
        public static final int CallingNum = 0x7f0a000f;
        // aapt resource value: 0x7f0a0013
        public static final int ForcedStop_Manager = 0x7f0a0013;
        // aapt resource value: 0x7f0a0014
        public static final int HDMI_Audio_Layout = 0x7f0a0014;
        // aapt resource value: 0x7f0a0015
        public static final int HDMI_Audio_Logo = 0x7f0a0015;
        // aapt resource value: 0x7f0a0016
        public static final int HDMI_Audio_Progress = 0x7f0a0016;
        // aapt resource value: 0x7f0a0017
        public static final int HDMI_Audio_Volume = 0x7f0a0017;
        // aapt resource value: 0x7f0a0018
        public static final int HangupCalling = 0x7f0a0018;
        // aapt resource value: 0x7f0a0019
        public static final int Hotline = 0x7f0a0019;
        // aapt resource value: 0x7f0a001a
        public static final int IPAddressView = 0x7f0a001a;
        // aapt resource value: 0x7f0a001b
        public static final int IPAddressViewText = 0x7f0a001b;
        // aapt resource value: 0x7f0a001c
        public static final int IncomingName = 0x7f0a001c;
        // aapt resource value: 0x7f0a001d
        public static final int IncomingNum = 0x7f0a001d;
        // aapt resource value: 0x7f0a0020
        public static final int MACAddr = 0x7f0a0020;
        // aapt resource value: 0x7f0a0021
        public static final int MACAddrText = 0x7f0a0021;
        // aapt resource value: 0x7f0a0023
        public static final int MachineNum = 0x7f0a0023;
        // aapt resource value: 0x7f0a0024
        public static final int MachineNumText = 0x7f0a0024;
        // aapt resource value: 0x7f0a0025
        public static final int MicText = 0x7f0a0025;
        // aapt resource value: 0x7f0a0027
        public static final int QRImageText = 0x7f0a0027;
        // aapt resource value: 0x7f0a002a
        public static final int ReceiveCall = 0x7f0a002a;
        // aapt resource value: 0x7f0a0031
        public static final int SeriesNumText = 0x7f0a0031;
        // aapt resource value: 0x7f0a0032
        public static final int SoftVersion = 0x7f0a0032;
        // aapt resource value: 0x7f0a0033
        public static final int SoftVersionText = 0x7f0a0033;
        // aapt resource value: 0x7f0a0034
        public static final int SoftVersionText1 = 0x7f0a0034;
        // aapt resource value: 0x7f0a0035
        public static final int SwitchToVoice = 0x7f0a0035;
        // aapt resource value: 0x7f0a0036
        public static final int SwitchToVoice_Calling = 0x7f0a0036;
        // aapt resource value: 0x7f0a003a
        public static final int Tab = 0x7f0a003a;
        // aapt resource value: 0x7f0a003b
        public static final int USB_Audio_Layout = 0x7f0a003b;
        // aapt resource value: 0x7f0a003c
        public static final int USB_Audio_Logo = 0x7f0a003c;
        // aapt resource value: 0x7f0a003d
        public static final int USB_Audio_Progress = 0x7f0a003d;
        // aapt resource value: 0x7f0a003e
        public static final int USB_Audio_Volume = 0x7f0a003e;
        // aapt resource value: 0x7f0a003f
        public static final int Uninstall_Manager = 0x7f0a003f;
        // aapt resource value: 0x7f0a0041
        public static final int aboutBack = 0x7f0a0041;
        // aapt resource value: 0x7f0a0042
        public static final int aboutBn = 0x7f0a0042;
        // aapt resource value: 0x7f0a0084
        public static final int add_user = 0x7f0a0084;
        // aapt resource value: 0x7f0a0092
        public static final int appCompatButton = 0x7f0a0092;
        // aapt resource value: 0x7f0a0093
        public static final int appCompatButton2 = 0x7f0a0093;
        // aapt resource value: 0x7f0a0094
        public static final int appCompatButton4 = 0x7f0a0094;
        // aapt resource value: 0x7f0a0095
        public static final int appCompatButton5 = 0x7f0a0095;
        // aapt resource value: 0x7f0a0096
        public static final int appCompatButton7 = 0x7f0a0096;
        // aapt resource value: 0x7f0a0097
        public static final int appGridShow = 0x7f0a0097;
        // aapt resource value: 0x7f0a0098
        public static final int appImage = 0x7f0a0098;
        // aapt resource value: 0x7f0a0099
        public static final int appText = 0x7f0a0099;
        // aapt resource value: 0x7f0a009c
        public static final int asterisk = 0x7f0a009c;
        // aapt resource value: 0x7f0a009f
        public static final int audioBack = 0x7f0a009f;
        // aapt resource value: 0x7f0a00a0
        public static final int audioSetupBn = 0x7f0a00a0;
        // aapt resource value: 0x7f0a00a1
        public static final int audioSetupRelLayout = 0x7f0a00a1;
        // aapt resource value: 0x7f0a00a2
        public static final int audio_cancel_set_dialog = 0x7f0a00a2;
        // aapt resource value: 0x7f0a00a3
        public static final int audio_quit_set_dialog = 0x7f0a00a3;
        // aapt resource value: 0x7f0a00a4
        public static final int audio_saved_set_dialog = 0x7f0a00a4;
        // aapt resource value: 0x7f0a00ad
        public static final int back = 0x7f0a00ad;
        // aapt resource value: 0x7f0a00ae
        public static final int backSpace = 0x7f0a00ae;
        // aapt resource value: 0x7f0a00b5
        public static final int beta_version = 0x7f0a00b5;
        // aapt resource value: 0x7f0a00b6
        public static final int beta_version_text = 0x7f0a00b6;
        // aapt resource value: 0x7f0a00b7
        public static final int bevel = 0x7f0a00b7;
        // aapt resource value: 0x7f0a00cb
        public static final int bt_company_tab = 0x7f0a00cb;
        // aapt resource value: 0x7f0a00cc
        public static final int bt_personal_tab = 0x7f0a00cc;
        // aapt resource value: 0x7f0a00cd
        public static final int bt_selector1 = 0x7f0a00cd;
        // aapt resource value: 0x7f0a00ce
        public static final int bt_selector2 = 0x7f0a00ce;
        // aapt resource value: 0x7f0a00cf
        public static final int btn_0 = 0x7f0a00cf;
        // aapt resource value: 0x7f0a00d0
        public static final int btn_1 = 0x7f0a00d0;
        // aapt resource value: 0x7f0a00d1
        public static final int btn_2 = 0x7f0a00d1;
        // aapt resource value: 0x7f0a00d2
        public static final int btn_3 = 0x7f0a00d2;
        // aapt resource value: 0x7f0a00d3
        public static final int btn_4 = 0x7f0a00d3;
        // aapt resource value: 0x7f0a00d4
        public static final int btn_5 = 0x7f0a00d4;
        // aapt resource value: 0x7f0a00d5
        public static final int btn_6 = 0x7f0a00d5;
        // aapt resource value: 0x7f0a00d6
        public static final int btn_7 = 0x7f0a00d6;
        // aapt resource value: 0x7f0a00d7
        public static final int btn_8 = 0x7f0a00d7;
        // aapt resource value: 0x7f0a00d8
        public static final int btn_9 = 0x7f0a00d8;
        // aapt resource value: 0x7f0a00d9
        public static final int btn_activate = 0x7f0a00d9;
        // aapt resource value: 0x7f0a00da
        public static final int btn_ai_speech = 0x7f0a00da;
        // aapt resource value: 0x7f0a00db
        public static final int btn_apps = 0x7f0a00db;
        // aapt resource value: 0x7f0a00dc
        public static final int btn_back = 0x7f0a00dc;
        // aapt resource value: 0x7f0a00dd
        public static final int btn_call_log_contact = 0x7f0a00dd;
        // aapt resource value: 0x7f0a00de
        public static final int btn_call_log_delete = 0x7f0a00de;
        // aapt resource value: 0x7f0a00df
        public static final int btn_call_log_video = 0x7f0a00df;
        // aapt resource value: 0x7f0a00e0
        public static final int btn_cancel = 0x7f0a00e0;
        // aapt resource value: 0x7f0a00e2
        public static final int btn_click = 0x7f0a00e2;
        // aapt resource value: 0x7f0a00e3
        public static final int btn_close = 0x7f0a00e3;
        // aapt resource value: 0x7f0a00e4
        public static final int btn_close_room = 0x7f0a00e4;
        // aapt resource value: 0x7f0a00e5
        public static final int btn_conference_mode = 0x7f0a00e5;
        // aapt resource value: 0x7f0a00e6
        public static final int btn_conference_mute = 0x7f0a00e6;
        // aapt resource value: 0x7f0a00e7
        public static final int btn_conference_setting = 0x7f0a00e7;
        // aapt resource value: 0x7f0a00e8
        public static final int btn_confirm = 0x7f0a00e8;
        // aapt resource value: 0x7f0a00e9
        public static final int btn_contact = 0x7f0a00e9;
        // aapt resource value: 0x7f0a00ea
        public static final int btn_continue = 0x7f0a00ea;
        // aapt resource value: 0x7f0a00eb
        public static final int btn_create_room = 0x7f0a00eb;
        // aapt resource value: 0x7f0a00ec
        public static final int btn_delete = 0x7f0a00ec;
        // aapt resource value: 0x7f0a00ee
        public static final int btn_end_room_screen = 0x7f0a00ee;
        // aapt resource value: 0x7f0a00f1
        public static final int btn_float_back = 0x7f0a00f1;
        // aapt resource value: 0x7f0a00f2
        public static final int btn_focus = 0x7f0a00f2;
        // aapt resource value: 0x7f0a00f3
        public static final int btn_join = 0x7f0a00f3;
        // aapt resource value: 0x7f0a00f4
        public static final int btn_join_meeting = 0x7f0a00f4;
        // aapt resource value: 0x7f0a00f5
        public static final int btn_leave_room = 0x7f0a00f5;
        // aapt resource value: 0x7f0a00f6
        public static final int btn_meeting_whiteboard = 0x7f0a00f6;
        // aapt resource value: 0x7f0a00f7
        public static final int btn_mic = 0x7f0a00f7;
        // aapt resource value: 0x7f0a00f8
        public static final int btn_more = 0x7f0a00f8;
        // aapt resource value: 0x7f0a00f9
        public static final int btn_ok = 0x7f0a00f9;
        // aapt resource value: 0x7f0a00fb
        public static final int btn_ptz_zoom_in = 0x7f0a00fb;
        // aapt resource value: 0x7f0a00fc
        public static final int btn_ptz_zoom_out = 0x7f0a00fc;
        // aapt resource value: 0x7f0a00fd
        public static final int btn_reconnect = 0x7f0a00fd;
        // aapt resource value: 0x7f0a00ff
        public static final int btn_room_screen = 0x7f0a00ff;
        // aapt resource value: 0x7f0a0100
        public static final int btn_rooms_setting = 0x7f0a0100;
        // aapt resource value: 0x7f0a0104
        public static final int btn_screen_hang_up = 0x7f0a0104;
        // aapt resource value: 0x7f0a0105
        public static final int btn_screencast = 0x7f0a0105;
        // aapt resource value: 0x7f0a0106
        public static final int btn_select_time = 0x7f0a0106;
        // aapt resource value: 0x7f0a0107
        public static final int btn_server_setting = 0x7f0a0107;
        // aapt resource value: 0x7f0a0108
        public static final int btn_setting = 0x7f0a0108;
        // aapt resource value: 0x7f0a0109
        public static final int btn_setting_network = 0x7f0a0109;
        // aapt resource value: 0x7f0a010a
        public static final int btn_setting_server = 0x7f0a010a;
        // aapt resource value: 0x7f0a010b
        public static final int btn_sharing_screen = 0x7f0a010b;
        // aapt resource value: 0x7f0a010c
        public static final int btn_show_engine = 0x7f0a010c;
        // aapt resource value: 0x7f0a010d
        public static final int btn_show_password = 0x7f0a010d;
        // aapt resource value: 0x7f0a010e
        public static final int btn_sip = 0x7f0a010e;
        // aapt resource value: 0x7f0a010f
        public static final int btn_small_windows = 0x7f0a010f;
        // aapt resource value: 0x7f0a0110
        public static final int btn_start = 0x7f0a0110;
        // aapt resource value: 0x7f0a0111
        public static final int btn_stop_screeen = 0x7f0a0111;
        // aapt resource value: 0x7f0a0112
        public static final int btn_stop_screen_share = 0x7f0a0112;
        // aapt resource value: 0x7f0a0113
        public static final int btn_tab_all = 0x7f0a0113;
        // aapt resource value: 0x7f0a0114
        public static final int btn_tab_mic_opened = 0x7f0a0114;
        // aapt resource value: 0x7f0a0115
        public static final int btn_test = 0x7f0a0115;
        // aapt resource value: 0x7f0a0116
        public static final int btn_updata_system = 0x7f0a0116;
        // aapt resource value: 0x7f0a0117
        public static final int btn_video_call = 0x7f0a0117;
        // aapt resource value: 0x7f0a0118
        public static final int btn_whiteboard = 0x7f0a0118;
        // aapt resource value: 0x7f0a0119
        public static final int btn_whiteboard_hide_video = 0x7f0a0119;
        // aapt resource value: 0x7f0a011f
        public static final int butt = 0x7f0a011f;
        // aapt resource value: 0x7f0a0120
        public static final int button = 0x7f0a0120;
        // aapt resource value: 0x7f0a0121
        public static final int button10 = 0x7f0a0121;
        // aapt resource value: 0x7f0a0122
        public static final int button11 = 0x7f0a0122;
        // aapt resource value: 0x7f0a0123
        public static final int button12 = 0x7f0a0123;
        // aapt resource value: 0x7f0a0124
        public static final int button13 = 0x7f0a0124;
        // aapt resource value: 0x7f0a0125
        public static final int button14 = 0x7f0a0125;
        // aapt resource value: 0x7f0a0126
        public static final int button15 = 0x7f0a0126;
        // aapt resource value: 0x7f0a0127
        public static final int button16 = 0x7f0a0127;
        // aapt resource value: 0x7f0a0128
        public static final int button17 = 0x7f0a0128;
        // aapt resource value: 0x7f0a0129
        public static final int button18 = 0x7f0a0129;
        // aapt resource value: 0x7f0a012a
        public static final int button19 = 0x7f0a012a;
        // aapt resource value: 0x7f0a012b
        public static final int button2 = 0x7f0a012b;
        // aapt resource value: 0x7f0a012c
        public static final int button20 = 0x7f0a012c;
        // aapt resource value: 0x7f0a012d
        public static final int button21 = 0x7f0a012d;
        // aapt resource value: 0x7f0a012e
        public static final int button22 = 0x7f0a012e;
        // aapt resource value: 0x7f0a012f
        public static final int button23 = 0x7f0a012f;
        // aapt resource value: 0x7f0a0130
        public static final int button24 = 0x7f0a0130;
        // aapt resource value: 0x7f0a0131
        public static final int button25 = 0x7f0a0131;
        // aapt resource value: 0x7f0a0132
        public static final int button26 = 0x7f0a0132;
        // aapt resource value: 0x7f0a0133
        public static final int button27 = 0x7f0a0133;
        // aapt resource value: 0x7f0a0134
        public static final int button28 = 0x7f0a0134;
        // aapt resource value: 0x7f0a0135
        public static final int button29 = 0x7f0a0135;
        // aapt resource value: 0x7f0a0136
        public static final int button3 = 0x7f0a0136;
        // aapt resource value: 0x7f0a0137
        public static final int button30 = 0x7f0a0137;
        // aapt resource value: 0x7f0a0138
        public static final int button4 = 0x7f0a0138;
        // aapt resource value: 0x7f0a0139
        public static final int button5 = 0x7f0a0139;
        // aapt resource value: 0x7f0a013a
        public static final int button6 = 0x7f0a013a;
        // aapt resource value: 0x7f0a013b
        public static final int button7 = 0x7f0a013b;
        // aapt resource value: 0x7f0a013c
        public static final int button8 = 0x7f0a013c;
        // aapt resource value: 0x7f0a013d
        public static final int button9 = 0x7f0a013d;
        // aapt resource value: 0x7f0a0141
        public static final int call_exit_cancel = 0x7f0a0141;
        // aapt resource value: 0x7f0a0142
        public static final int call_exit_ok = 0x7f0a0142;
        // aapt resource value: 0x7f0a0143
        public static final int callingProgressView = 0x7f0a0143;
        // aapt resource value: 0x7f0a0144
        public static final int calling_fragment_container = 0x7f0a0144;
        // aapt resource value: 0x7f0a0145
        public static final int camera_fragment_container = 0x7f0a0145;
        // aapt resource value: 0x7f0a0149
        public static final int cancel_update = 0x7f0a0149;
        // aapt resource value: 0x7f0a014b
        public static final int cb_hide_window = 0x7f0a014b;
        // aapt resource value: 0x7f0a014c
        public static final int center = 0x7f0a014c;
        // aapt resource value: 0x7f0a0155
        public static final int chat_number_list = 0x7f0a0155;
        // aapt resource value: 0x7f0a0156
        public static final int checkBox_auto_answer = 0x7f0a0156;
        // aapt resource value: 0x7f0a015d
        public static final int circularButtonView = 0x7f0a015d;
        // aapt resource value: 0x7f0a015e
        public static final int cl_auto_answer = 0x7f0a015e;
        // aapt resource value: 0x7f0a015f
        public static final int cl_camera = 0x7f0a015f;
        // aapt resource value: 0x7f0a0160
        public static final int cl_network_exception = 0x7f0a0160;
        // aapt resource value: 0x7f0a0161
        public static final int cl_test = 0x7f0a0161;
        // aapt resource value: 0x7f0a0162
        public static final int cl_video = 0x7f0a0162;
        // aapt resource value: 0x7f0a016e
        public static final int close_camera_button = 0x7f0a016e;
        // aapt resource value: 0x7f0a0171
        public static final int close_mic_button = 0x7f0a0171;
        // aapt resource value: 0x7f0a0172
        public static final int close_speaker = 0x7f0a0172;
        // aapt resource value: 0x7f0a0173
        public static final int close_speaker_button = 0x7f0a0173;
        // aapt resource value: 0x7f0a018a
        public static final int commu_fragment_container = 0x7f0a018a;
        // aapt resource value: 0x7f0a018b
        public static final int communication = 0x7f0a018b;
        // aapt resource value: 0x7f0a018e
        public static final int conType_auto = 0x7f0a018e;
        // aapt resource value: 0x7f0a018f
        public static final int conType_p2p = 0x7f0a018f;
        // aapt resource value: 0x7f0a0192
        public static final int connectSetupBn = 0x7f0a0192;
    }
}
