package com.gartanix.mtalk;

public final class R {
    public static final class dimen {
		public static final int x2=0x7f0705a3;
		public static final int x3=0x7f0705b7;
		public static final int x4=0x7f0705c4;
		public static final int x5=0x7f0705d1;
		public static final int x6=0x7f0705db;
		public static final int x7=0x7f0705e2;
		public static final int x8=0x7f0705ea;
		public static final int x9=0x7f0705f0;
		public static final int x10=0x7f070583;
		public static final int x11=0x7f070589;
		public static final int x12=0x7f07058c;
		public static final int x13=0x7f07058f;
		public static final int x14=0x7f070592;
		public static final int x15=0x7f070596;
		public static final int x16=0x7f070599;
		public static final int x16_6=0x7f07059a;
		public static final int x17=0x7f07059d;
		public static final int x18=0x7f0705a1;
		public static final int x20=0x7f0705a4;
		public static final int x21=0x7f0705a8;
		public static final int x23=0x7f0705aa;
		public static final int x24=0x7f0705ac;
		public static final int x25=0x7f0705ae;
		public static final int x26=0x7f0705b0;
		public static final int x28=0x7f0705b3;
		public static final int x29=0x7f0705b6;
		public static final int x30=0x7f0705b8;
		public static final int x31=0x7f0705ba;
		public static final int x33=0x7f0705bc;
		public static final int x35=0x7f0705bf;
		public static final int x36=0x7f0705c1;
		public static final int x37=0x7f0705c3;
		public static final int x40=0x7f0705c5;
		public static final int x42=0x7f0705c7;
		public static final int x46=0x7f0705ce;
		public static final int x47=0x7f0705cf;
		public static final int x50=0x7f0705d2;
		public static final int x52=0x7f0705d5;
		public static final int x53=0x7f0705d6;
		public static final int x54=0x7f0705d7;
		public static final int x57=0x7f0705d9;
		public static final int x59=0x7f0705da;
		public static final int x60=0x7f0705dc;
		public static final int x67=0x7f0705df;
		public static final int x68=0x7f0705e0;
		public static final int x69=0x7f0705e1;
		public static final int x70=0x7f0705e3;
		public static final int x71=0x7f0705e4;
		public static final int x72=0x7f0705e5;
		public static final int x73=0x7f0705e7;
		public static final int x75=0x7f0705e8;
		public static final int x78=0x7f0705e9;
		public static final int x80=0x7f0705eb;
		public static final int x82=0x7f0705ec;
		public static final int x85=0x7f0705ed;
		public static final int x86=0x7f0705ee;
		public static final int x89=0x7f0705ef;
		public static final int x92=0x7f0705f1;
		public static final int x95=0x7f0705f2;
		public static final int x100=0x7f070584;
		public static final int x102=0x7f070585;
		public static final int x105=0x7f070586;
		public static final int x106=0x7f070588;
		public static final int x110=0x7f07058a;
		public static final int x112=0x7f07058b;
		public static final int x120=0x7f07058d;
		public static final int x122=0x7f07058e;
		public static final int x130=0x7f070590;
		public static final int x134=0x7f070591;
		public static final int x140=0x7f070593;
		public static final int x142=0x7f070594;
		public static final int x146=0x7f070595;
		public static final int x150=0x7f070597;
		public static final int x152=0x7f070598;
		public static final int x160=0x7f07059b;
		public static final int x164=0x7f07059c;
		public static final int x171=0x7f07059e;
		public static final int x176=0x7f07059f;
		public static final int x179=0x7f0705a0;
		public static final int x198=0x7f0705a2;
		public static final int x200=0x7f0705a5;
		public static final int x202=0x7f0705a6;
		public static final int x207=0x7f0705a7;
		public static final int x221=0x7f0705a9;
		public static final int x230=0x7f0705ab;
		public static final int x243=0x7f0705ad;
		public static final int x252=0x7f0705af;
		public static final int x263=0x7f0705b1;
		public static final int x266=0x7f0705b2;
		public static final int x280=0x7f0705b4;
		public static final int x285=0x7f0705b5;
		public static final int x305=0x7f0705b9;
		public static final int x322=0x7f0705bb;
		public static final int x342=0x7f0705bd;
		public static final int x349=0x7f0705be;
		public static final int x354=0x7f0705c0;
		public static final int x368=0x7f0705c2;
		public static final int x400=0x7f0705c6;
		public static final int x420=0x7f0705c8;
		public static final int x432=0x7f0705c9;
		public static final int x440=0x7f0705ca;
		public static final int x451=0x7f0705cb;
		public static final int x453=0x7f0705cc;
		public static final int x458=0x7f0705cd;
		public static final int x472=0x7f0705d0;
		public static final int x500=0x7f0705d3;
		public static final int x515=0x7f0705d4;
		public static final int x560=0x7f0705d8;
		public static final int x600=0x7f0705dd;
		public static final int x650=0x7f0705de;
		public static final int x720=0x7f0705e6;
		public static final int x1056=0x7f070587;
		public static final int xm1=0x7f0705f3;
		public static final int xm2=0x7f0709fc;
		public static final int xm4=0x7f070adb;
		public static final int xm5=0x7f070b4a;
		public static final int xm6=0x7f070bb9;
		public static final int xm10=0x7f0705f4;
		public static final int xm11=0x7f070663;
		public static final int xm12=0x7f0706d2;
		public static final int xm13=0x7f070741;
		public static final int xm14=0x7f0707b0;
		public static final int xm15=0x7f07081f;
		public static final int xm16=0x7f07088e;
		public static final int xm17=0x7f0708fd;
		public static final int xm18=0x7f07096c;
		public static final int xm19=0x7f0709db;
		public static final int xm20=0x7f0709fd;
		public static final int xm21=0x7f070a08;
		public static final int xm22=0x7f070a13;
		public static final int xm24=0x7f070a29;
		public static final int xm25=0x7f070a34;
		public static final int xm26=0x7f070a40;
		public static final int xm28=0x7f070a56;
		public static final int xm29=0x7f070a61;
		public static final int xm30=0x7f070a6d;
		public static final int xm31=0x7f070a78;
		public static final int xm32=0x7f070a83;
		public static final int xm33=0x7f070a8e;
		public static final int xm34=0x7f070a99;
		public static final int xm36=0x7f070aaf;
		public static final int xm37=0x7f070aba;
		public static final int xm38=0x7f070ac5;
		public static final int xm39=0x7f070ad0;
		public static final int xm40=0x7f070adc;
		public static final int xm42=0x7f070af2;
		public static final int xm44=0x7f070b08;
		public static final int xm45=0x7f070b13;
		public static final int xm46=0x7f070b1e;
		public static final int xm48=0x7f070b34;
		public static final int xm49=0x7f070b3f;
		public static final int xm50=0x7f070b4b;
		public static final int xm51=0x7f070b56;
		public static final int xm52=0x7f070b61;
		public static final int xm53=0x7f070b6c;
		public static final int xm54=0x7f070b77;
		public static final int xm56=0x7f070b8d;
		public static final int xm58=0x7f070ba3;
		public static final int xm59=0x7f070bae;
		public static final int xm60=0x7f070bba;
		public static final int xm100=0x7f0705f5;
		public static final int xm103=0x7f070616;
		public static final int xm104=0x7f070621;
		public static final int xm108=0x7f07064d;
		public static final int xm109=0x7f070658;
		public static final int xm110=0x7f070664;
		public static final int xm119=0x7f0706c7;
		public static final int xm120=0x7f0706d3;
		public static final int xm124=0x7f0706ff;
		public static final int xm130=0x7f070742;
		public static final int xm132=0x7f070758;
		public static final int xm134=0x7f07076e;
		public static final int xm143=0x7f0707d2;
		public static final int xm144=0x7f0707dd;
		public static final int xm146=0x7f0707f3;
		public static final int xm147=0x7f0707fe;
		public static final int xm155=0x7f070857;
		public static final int xm156=0x7f070862;
		public static final int xm160=0x7f07088f;
		public static final int xm168=0x7f0708e7;
		public static final int xm170=0x7f0708fe;
		public static final int xm174=0x7f07092a;
		public static final int xm176=0x7f070940;
		public static final int xm179=0x7f070961;
		public static final int xm180=0x7f07096d;
		public static final int xm183=0x7f07098e;
		public static final int xm184=0x7f070999;
		public static final int xm187=0x7f0709ba;
		public static final int xm190=0x7f0709dc;
		public static final int xm200=0x7f0709fe;
		public static final int xm208=0x7f070a06;
		public static final int xm210=0x7f070a09;
		public static final int xm218=0x7f070a11;
		public static final int xm220=0x7f070a14;
		public static final int xm230=0x7f070a1f;
		public static final int xm240=0x7f070a2a;
		public static final int xm247=0x7f070a31;
		public static final int xm255=0x7f070a3a;
		public static final int xm266=0x7f070a47;
		public static final int xm270=0x7f070a4c;
		public static final int xm280=0x7f070a57;
		public static final int xm281=0x7f070a58;
		public static final int xm288=0x7f070a5f;
		public static final int xm295=0x7f070a67;
		public static final int xm300=0x7f070a6e;
		public static final int xm307=0x7f070a75;
		public static final int xm310=0x7f070a79;
		public static final int xm313=0x7f070a7c;
		public static final int xm315=0x7f070a7e;
		public static final int xm320=0x7f070a84;
		public static final int xm330=0x7f070a8f;
		public static final int xm342=0x7f070a9c;
		public static final int xm360=0x7f070ab0;
		public static final int xm372=0x7f070abd;
		public static final int xm380=0x7f070ac6;
		public static final int xm385=0x7f070acb;
		public static final int xm397=0x7f070ad8;
		public static final int xm400=0x7f070add;
		public static final int xm402=0x7f070adf;
		public static final int xm424=0x7f070af7;
		public static final int xm435=0x7f070b03;
		public static final int xm439=0x7f070b07;
		public static final int xm460=0x7f070b1f;
		public static final int xm480=0x7f070b35;
		public static final int xm483=0x7f070b38;
		public static final int xm490=0x7f070b40;
		public static final int xm496=0x7f070b46;
		public static final int xm500=0x7f070b4c;
		public static final int xm513=0x7f070b5a;
		public static final int xm520=0x7f070b62;
		public static final int xm540=0x7f070b78;
		public static final int xm550=0x7f070b83;
		public static final int xm554=0x7f070b87;
		public static final int xm570=0x7f070b99;
		public static final int xm588=0x7f070bac;
		public static final int xm593=0x7f070bb2;
		public static final int xm598=0x7f070bb7;
		public static final int xm1008=0x7f0705fe;
		public static final int xm1068=0x7f070640;
		public static final int xm1090=0x7f070659;
		public static final int xm1173=0x7f0706b5;
		public static final int xm1220=0x7f0706ea;
		public static final int xm1240=0x7f070700;
		public static final int smallVideoWidth=0x7f070558;
		public static final int smallVideoHeight=0x7f070557;
		public static final int main_activity_tab_hight=0x7f0703f3;
		public static final int main_activity_tab_top_margin=0x7f0703fc;
		public static final int main_activity_tab_left_margin=0x7f0703f5;
		public static final int main_activity_tab_item_width=0x7f0703f4;
		public static final int main_activity_tab_number_text_size=0x7f0703f9;
		public static final int main_activity_tab_login_info_hight=0x7f0703f8;
		public static final int main_activity_tab_text_normal_size=0x7f0703fb;
		public static final int main_activity_tab_text_enlarge_size=0x7f0703fa;
		public static final int main_activity_tab_login_divider_hight=0x7f0703f6;
		public static final int main_activity_tab_login_divider_left_right_margin=0x7f0703f7;
		public static final int video_setting_btn_text_size=0x7f07056f;
		public static final int main_activity_login_animation_hight=0x7f0703f1;
		public static final int main_activity_login_animation_width=0x7f0703f2;
		public static final int video_setting_btn_left_margin=0x7f07056e;
		public static final int fragment_communication_top_margin=0x7f07016a;
		public static final int network_connect_animation_hight=0x7f0704f6;
		public static final int network_connect_animation_width=0x7f0704f7;
		public static final int network_connect_description_top_margin=0x7f0704f9;
		public static final int network_connect_description_text_size=0x7f0704f8;
		public static final int network_dialog_title_text_size=0x7f0704fa;
		public static final int voice_setup_volume_progress_width=0x7f070580;
		public static final int voice_setup_volume_progress_hight=0x7f07057e;
		public static final int voice_setup_local_volume_progress_ll_bottom_margin=0x7f070577;
		public static final int voice_setup_local_volume_text_top_margin=0x7f070578;
		public static final int voice_setup_title_hight=0x7f070579;
		public static final int voice_setup_title_width=0x7f07057b;
		public static final int voice_setup_title_text_size=0x7f07057a;
		public static final int voice_setup_volume_descriptio_text_size=0x7f07057d;
		public static final int voice_setup_volume_text_size=0x7f070581;
		public static final int voice_setup_tv_volume_text_top=0x7f07057c;
		public static final int voice_setup_volume_progress_left_margin=0x7f07057f;
		public static final int voice_setup_icon_hight=0x7f070574;
		public static final int voice_setup_icon_width=0x7f070576;
		public static final int voice_setup_icon_left_margin=0x7f070575;
		public static final int text_30=0x7f070564;
		public static final int text_25=0x7f070563;
		public static final int text_24=0x7f070562;
		public static final int text_20=0x7f070561;
		public static final int text_16=0x7f070560;
		public static final int edit_contact_title_left_margin=0x7f070163;
		public static final int edit_contact_title_top_margin=0x7f070165;
		public static final int edit_contact_title_text_size=0x7f070164;
		public static final int edit_contact_input_box_left_margin=0x7f070156;
		public static final int edit_contact_input_box_hight=0x7f070155;
		public static final int edit_contact_input_box_bg_top_bottom_padding=0x7f070154;
		public static final int edit_contact_input_box_width=0x7f070158;
		public static final int edit_contact_input_box_text_size=0x7f070157;
		public static final int edit_contact_input_box_bg_right_left_padding=0x7f070151;
		public static final int edit_contact_input_box_bg_stroke_width_normal=0x7f070153;
		public static final int edit_contact_input_box_bg_stroke_width_focused=0x7f070152;
		public static final int edit_contact_info_text_hight=0x7f07014f;
		public static final int edit_contact_info_text_size=0x7f070150;
		public static final int edit_contact_colon_left_margin=0x7f07014c;
		public static final int edit_contact_info_name_text_top_margin=0x7f07014e;
		public static final int edit_contact_name_input_tip_hight=0x7f07015c;
		public static final int edit_contact_name_input_box_top_margin=0x7f07015b;
		public static final int edit_contact_number_input_box_top_margin=0x7f07015d;
		public static final int edit_contact_ll_connect_type_top_margin=0x7f07015a;
		public static final int edit_contact_ll_connect_type_left_margin=0x7f070159;
		public static final int edit_contact_connect_type_text_size=0x7f07014d;
		public static final int edit_contact_qr_image_top_margin=0x7f070162;
		public static final int edit_contact_qr_image_left_margin=0x7f070160;
		public static final int edit_contact_qr_image_size=0x7f070161;
		public static final int edit_contact_qr_image_description_text_size=0x7f07015e;
		public static final int edit_contact_qr_image_description_top_margin=0x7f07015f;
		public static final int x1=0x7f070582;
		public static final int room_invitation_dialog_width=0x7f070529;
		public static final int room_invitation_dialog_hight=0x7f070528;
		public static final int room_invitation_dialog_bg_radius=0x7f070527;
		public static final int room_invitation_room_member_left_margin=0x7f070546;
		public static final int room_invitation_room_member_width=0x7f070548;
		public static final int room_invitation_room_member_top_margin=0x7f070547;
		public static final int room_invitation_room_member_divider_hight=0x7f070543;
		public static final int room_invitation_room_member_divider_width=0x7f070545;
		public static final int room_invitation_room_member_divider_top_margin=0x7f070544;
		public static final int room_invitation_video_invitation_btn_top_margin=0x7f070549;
		public static final int room_invitation_add_contact_ll_width=0x7f07051f;
		public static final int room_invitation_add_contact_ll_hight=0x7f07051c;
		public static final int room_invitation_add_contact_ll_left_margin=0x7f07051d;
		public static final int room_invitation_add_contact_ll_top_margin=0x7f07051e;
		public static final int room_invitation_add_contact_input_rl_width=0x7f07051b;
		public static final int room_invitation_add_contact_input_rl_hight=0x7f070519;
		public static final int room_invitation_add_contact_input_rl_top_margin=0x7f07051a;
		public static final int room_invitation_add_contact_input_ll_hight=0x7f070517;
		public static final int room_invitation_add_contact_input_icon_left_margin=0x7f070515;
		public static final int room_invitation_add_contact_input_icon_width=0x7f070516;
		public static final int room_invitation_add_contact_input_icon_hight=0x7f070514;
		public static final int room_invitation_add_contact_input_et_text_size=0x7f070513;
		public static final int room_invitation_add_contact_input_et_left_padding=0x7f070512;
		public static final int room_invitation_add_contact_input_ll_left_margin=0x7f070518;
		public static final int room_invitation_add_contact_input_btn_rl_left_margin=0x7f07050e;
		public static final int room_invitation_add_contact_input_btn_rl_width=0x7f07050f;
		public static final int room_invitation_add_contact_input_btn_rl_hight=0x7f07050d;
		public static final int room_invitation_add_contact_input_btn_width=0x7f070511;
		public static final int room_invitation_add_contact_input_btn_hight=0x7f07050c;
		public static final int room_invitation_add_contact_input_btn_text_size=0x7f070510;
		public static final int room_invitation_list_width=0x7f070538;
		public static final int room_invitation_list_hight=0x7f07052a;
		public static final int room_invitation_list_item_width=0x7f070537;
		public static final int room_invitation_list_item_hight=0x7f070531;
		public static final int room_invitation_contact_list_text_size=0x7f070525;
		public static final int room_invitation_list_item_name_left_margin=0x7f070533;
		public static final int room_invitation_list_item_info_hight=0x7f070532;
		public static final int room_invitation_list_item_name_width=0x7f070534;
		public static final int room_invitation_list_item_divider_left_margin=0x7f07052e;
		public static final int room_invitation_list_item_divider_width=0x7f07052f;
		public static final int room_invitation_list_item_divider_hight=0x7f07052d;
		public static final int room_invitation_list_item_delete_icon_size=0x7f07052c;
		public static final int room_invitation_list_item_default_text_size=0x7f07052b;
		public static final int room_invitation_list_item_number_left_margin=0x7f070535;
		public static final int room_invitation_list_item_number_width=0x7f070536;
		public static final int room_invitation_list_item_frame_width=0x7f070530;
		public static final int room_invitation_contact_list_text_top_margin=0x7f070526;
		public static final int room_invitation_contact_list_divider_width=0x7f070523;
		public static final int room_invitation_contact_list_divider_hight=0x7f070521;
		public static final int room_invitation_contact_list_divider_top_margin=0x7f070522;
		public static final int room_invitation_contact_list_text_left_margin=0x7f070524;
		public static final int room_invitation_back_btn_top_margin=0x7f070520;
		public static final int room_invitation_right_btn_width=0x7f07053f;
		public static final int room_invitation_right_btn_hight=0x7f07053c;
		public static final int room_invitation_right_btn_padding=0x7f07053d;
		public static final int room_invitation_right_btn_size=0x7f07053e;
		public static final int room_invitation_right_btn_divider_width=0x7f07053b;
		public static final int room_invitation_right_btn_divider_top_margin=0x7f07053a;
		public static final int room_invitation_right_btn_divider_hight=0x7f070539;
		public static final int room_invitation_room_exits_member_divider_width=0x7f070542;
		public static final int room_invitation_room_exits_member_divider_hight=0x7f070540;
		public static final int room_invitation_room_exits_member_divider_top_margin=0x7f070541;
		public static final int incoming_float_window_width=0x7f07017a;
		public static final int incoming_float_window_hight=0x7f070176;
		public static final int incoming_float_window_info_text_size=0x7f070178;
		public static final int incoming_float_window_info_top_margin=0x7f070179;
		public static final int incoming_float_window_info_name_max_width=0x7f070177;
		public static final int incoming_float_window_btn_text_size=0x7f070174;
		public static final int incoming_float_window_btn_top_margin=0x7f070175;
		public static final int incoming_float_window_btn_padding=0x7f070173;
		public static final int screen_bind_dialog_btn_bg_radius=0x7f07054a;
		public static final int screen_joining_btn_hight=0x7f07054b;
		public static final int screen_joining_btn_ll_hight=0x7f07054c;
		public static final int screen_joining_btn_rl_hight=0x7f07054d;
		public static final int screen_joining_btn_rl_width=0x7f07054e;
		public static final int screen_joining_btn_width=0x7f07054f;
		public static final int screen_joining_dialog_width=0x7f070550;
		public static final int screen_joining_recharge_btn_margin=0x7f070551;
		public static final int screen_joining_recharge_btn_text_size=0x7f070552;
		public static final int screen_joining_title_text_size=0x7f070553;
		public static final int incoming_room_info_tip_top_margin=0x7f07017b;
		public static final int incoming_room_member_info_width=0x7f07017d;
		public static final int incoming_room_member_text_top_margin=0x7f07017e;
		public static final int incoming_room_member_info_text_size=0x7f07017c;
		public static final int incoming_room_row_margin=0x7f07017f;
		public static final int more_service_qr_code_image_size=0x7f070428;
		public static final int more_service_qr_code_image_top_margin=0x7f070429;
		public static final int more_service_scan_description_text_size=0x7f07042a;
		public static final int more_service_scan_description_top_margin=0x7f07042b;
		public static final int more_service_scan_download_url_text_size=0x7f07042c;
		public static final int more_service_scan_download_url_top_margin=0x7f07042d;
		public static final int more_service_title_text_size=0x7f07042f;
		public static final int more_service_title_top_margin=0x7f070430;
		public static final int more_service_title_left_margin=0x7f07042e;
		public static final int more_service_divider_hight=0x7f070425;
		public static final int more_service_divider_top_margin=0x7f070427;
		public static final int more_service_divider_left_right_margin=0x7f070426;
		public static final int incoming_calling_btn_margin=0x7f070172;
		public static final int float_window_btn_size=0x7f070169;
		public static final int room_control_list_item_text_size=0x7f07050b;
		public static final int room_control_list_item_hight=0x7f07050a;
		public static final int video_setting_title_hight=0x7f070573;
		public static final int video_setting_btn_hight=0x7f07056d;
		public static final int video_setting_btn_width=0x7f070570;
		public static final int video_setting_parameter_name_left_margin_1=0x7f070571;
		public static final int video_setting_seek_bar_left_margin_2=0x7f070572;
        public static final int xm600 = 2131168187;
        public static final int xm615 = 2131168203;
        public static final int xm62 = 2131168208;
        public static final int xm630 = 2131168220;
        public static final int xm64 = 2131168230;
        public static final int xm640 = 2131168231;
        public static final int xm650 = 2131168242;
        public static final int xm66 = 2131168252;
        public static final int xm660 = 2131168253;
        public static final int xm664 = 2131168257;
        public static final int xm68 = 2131168274;
        public static final int xm680 = 2131168275;
        public static final int xm69 = 2131168285;
        public static final int xm7 = 2131168296;
        public static final int xm70 = 2131168297;
        public static final int xm71 = 2131168308;
        public static final int xm72 = 2131168319;
        public static final int xm720 = 2131168320;
        public static final int xm725 = 2131168325;
        public static final int xm739 = 2131168340;
        public static final int xm75 = 2131168352;
        public static final int xm758 = 2131168361;
        public static final int xm78 = 2131168385;
        public static final int xm789 = 2131168395;
        public static final int xm792 = 2131168399;
        public static final int xm797 = 2131168404;
        public static final int xm8 = 2131168407;
        public static final int xm80 = 2131168408;
        public static final int xm800 = 2131168409;
        public static final int xm82 = 2131168430;
        public static final int xm830 = 2131168442;
        public static final int xm85 = 2131168463;
        public static final int xm87 = 2131168485;
        public static final int xm88 = 2131168496;
        public static final int xm90 = 2131168519;
        public static final int xm924 = 2131168546;
        public static final int xm93 = 2131168552;
        public static final int xm947 = 2131168571;
        public static final int xm98 = 2131168607;
        public static final int xm987 = 2131168615;
        public static final int xn50 = 2131168629;
        public static final int xs1 = 2131168630;
        public static final int xs10 = 2131168631;
        public static final int xs11 = 2131168632;
        public static final int xs12 = 2131168633;
        public static final int xs13 = 2131168634;
        public static final int xs14 = 2131168635;
        public static final int xs15 = 2131168636;
        public static final int xs16 = 2131168637;
        public static final int xs17 = 2131168638;
        public static final int xs18 = 2131168639;
        public static final int xs19 = 2131168640;
        public static final int xs2 = 2131168641;
        public static final int xs20 = 2131168642;
        public static final int xs3 = 2131168643;
        public static final int xs4 = 2131168644;
        public static final int xs5 = 2131168645;
        public static final int xs6 = 2131168646;
        public static final int xs7 = 2131168647;
        public static final int xs8 = 2131168648;
        public static final int xs9 = 2131168649;
        private dimen() {}
    }
    public static final class drawable {
        public static final int about_update_background_focused = 2131230842;
        public static final int about_update_background_orange_focused = 2131230843;
        public static final int app_exit_btn_bg_selector = 2131230900;
        public static final int app_ic_launcher_foreground = 2131230901;
        public static final int apply_speaker_focused = 2131230902;
        public static final int apply_speaker_normal = 2131230903;
        public static final int audio_test_bg = 2131230904;
        public static final int bg_017aff = 2131230908;
        public static final int bg_all_views = 2131230912;
        public static final int bg_black_trans_round = 2131230913;
        public static final int bg_blue_gradient = 2131230914;
        public static final int bg_blue_round = 2131230915;
        public static final int bg_blue_round_psw = 2131230916;
        public static final int bg_blue_shadow_focus = 2131230917;
        public static final int bg_btn_join_company = 2131230918;
        public static final int bg_btn_mic_test = 2131230919;
        public static final int bg_btn_over_sharescreen = 2131230920;
        public static final int bg_btn_quit_join = 2131230921;
        public static final int bg_btn_selector_blue = 2131230922;
        public static final int bg_call_wating = 2131230923;
        public static final int bg_circle_gray = 2131230924;
        public static final int bg_circle_stroke_white = 2131230925;
        public static final int bg_close_summary = 2131230926;
        public static final int bg_dark_gray_round_trans_20p = 2131230927;
        public static final int bg_dial_ptz_stroke_selector = 2131230928;
        public static final int bg_dialog_disconnect = 2131230930;
        public static final int bg_ffffff_7 = 2131230931;
        public static final int bg_item_selector_blue = 2131230932;
        public static final int bg_join_company = 2131230933;
        public static final int bg_meeting_icon = 2131230940;
        public static final int bg_no_shadow_press = 2131230941;
        public static final int bg_personal_selector_blue = 2131230942;
        public static final int bg_personal_selector_blue_trans = 2131230943;
        public static final int bg_personal_selector_trans = 2131230944;
        public static final int bg_popup_dial = 2131230945;
        public static final int bg_popup_dial_center = 2131230946;
        public static final int bg_popup_dial_left = 2131230947;
        public static final int bg_popup_dial_right = 2131230948;
        public static final int bg_popup_input = 2131230949;
        public static final int bg_psw_key = 2131230950;
        public static final int bg_rect_psw_input = 2131230951;
        public static final int bg_rect_selector = 2131230952;
        public static final int bg_rect_selector_round = 2131230953;
        public static final int bg_screencast_card = 2131230954;
        public static final int bg_shadow_soild = 2131230958;
        public static final int bg_share_screen_tip = 2131230959;
        public static final int bg_tab_blue = 2131230961;
        public static final int bg_test3 = 2131230962;
        public static final int bg_tip_blue = 2131230963;
        public static final int bg_trans_focus = 2131230964;
        public static final int bg_trans_item = 2131230965;
        public static final int bg_trans_item_rect = 2131230966;
        public static final int bg_trans_item_rect_trans = 2131230967;
        public static final int bg_trans_shadow_focus = 2131230968;
        public static final int bg_trans_stroker = 2131230969;
        public static final int bg_white_trans = 2131230972;
        public static final int call_chating = 2131230998;
        public static final int call_debug_btn_selector = 2131230999;
        public static final int call_debug_time_btn_selector = 2131231000;
        public static final int call_incoming_hangup_selector = 2131231001;
        public static final int call_password_input_btn_selector = 2131231002;
        public static final int call_password_input_text = 2131231003;
        public static final int call_record_device_avatar = 2131231004;
        public static final int call_record_scrollbar = 2131231005;
        public static final int call_setting = 2131231006;
        public static final int camera_forbid = 2131231007;
        public static final int camera_forbid_disabled = 2131231008;
        public static final int camera_forbid_press = 2131231009;
        public static final int camera_forbid_selected = 2131231010;
        public static final int camera_open = 2131231011;
        public static final int camera_open_press = 2131231012;
        public static final int camera_open_selected = 2131231013;
        public static final int chat_mic_btn_bg_selector = 2131231014;
        public static final int check_hook = 2131231015;
        public static final int choice_selector = 2131231016;
        public static final int clapping_hands_flat_default = 2131231018;
        public static final int comminication_delete_btn_selector = 2131231019;
        public static final int common_bg_black50p_radius_4_bg = 2131231020;
        public static final int common_bg_black80p_circular = 2131231021;
        public static final int common_bg_black_80p_left_r8 = 2131231022;
        public static final int common_bg_black_p40_r8 = 2131231023;
        public static final int common_bg_black_radius_4_bg = 2131231024;
        public static final int common_bg_black_radius_8 = 2131231025;
        public static final int common_bg_blue15_radius_8 = 2131231026;
        public static final int common_bg_blue1_stroke_corners_8 = 2131231027;
        public static final int common_bg_gray13_stroke_corners_8 = 2131231028;
        public static final int common_bg_gray15_stroke_circular = 2131231030;
        public static final int common_bg_gray18_circular = 2131231031;
        public static final int common_bg_gray20_r4 = 2131231032;
        public static final int common_bg_gray4_circular_left_selector = 2131231033;
        public static final int common_bg_gray4_circular_right_selector = 2131231034;
        public static final int common_bg_gray7_80_circular = 2131231035;
        public static final int common_bg_red8_corners_4 = 2131231038;
        public static final int common_bg_white15p_corners_10 = 2131231039;
        public static final int common_bg_white30p_corners_10 = 2131231041;
        public static final int common_bg_white95p_corners_10 = 2131231042;
        public static final int common_bg_white_circular = 2131231043;
        public static final int common_bg_white_corners_16 = 2131231044;
        public static final int common_bg_white_corners_4 = 2131231045;
        public static final int common_bg_white_corners_8 = 2131231046;
        public static final int common_black30p_bg_corners_10 = 2131231047;
        public static final int common_black3_bg_corners_16 = 2131231048;
        public static final int common_black50p_bottom_radius5_bg_selector = 2131231049;
        public static final int common_black_50_left_corners_8_selector = 2131231050;
        public static final int common_blue30p_left_right_circular_btn_selector = 2131231051;
        public static final int common_blue_left_radius_btn_bg_selector = 2131231052;
        public static final int common_blue_right_radius_btn_bg_selector = 2131231053;
        public static final int common_blue_top_radius_btn_bg_selector = 2131231054;
        public static final int common_btn_bg_selector = 2131231055;
        public static final int common_btn_blue11_circular_selector = 2131231056;
        public static final int common_btn_blue_corners_8_selector = 2131231057;
        public static final int common_btn_focus = 2131231058;
        public static final int common_btn_normal = 2131231060;
        public static final int common_btn_red7_r4_selector = 2131231061;
        public static final int common_btn_selector = 2131231063;
        public static final int common_btn_selector_t = 2131231064;
        public static final int common_btn_style_10_selector = 2131231065;
        public static final int common_btn_style_11_selector = 2131231066;
        public static final int common_btn_style_12_selector = 2131231067;
        public static final int common_btn_style_13_selector = 2131231068;
        public static final int common_btn_style_14_selector = 2131231069;
        public static final int common_btn_style_17_selector = 2131231072;
        public static final int common_btn_style_2_selector = 2131231073;
        public static final int common_btn_style_3_selector = 2131231074;
        public static final int common_btn_style_4_selector = 2131231075;
        public static final int common_btn_style_5_selector = 2131231076;
        public static final int common_btn_style_6_selector = 2131231077;
        public static final int common_btn_style_7_selector = 2131231078;
        public static final int common_btn_style_8_selector = 2131231079;
        public static final int common_btn_style_9_selector = 2131231080;
        public static final int common_btn_white_stroke_circular_selector = 2131231081;
        public static final int common_dialog_bg = 2131231082;
        public static final int common_et_bg = 2131231083;
        public static final int common_fillet_pressed_bg_selector = 2131231084;
        public static final int common_frame = 2131231085;
        public static final int common_frame_shadow_app_right = 2131231086;
        public static final int common_frame_shadow_apps = 2131231087;
        public static final int common_frame_white_red = 2131231088;
        public static final int common_frame_white_test = 2131231089;
        public static final int common_gradient_black_40_transparent = 2131231090;
        public static final int common_list_item_bg_selector = 2131231091;
        public static final int common_right_bottom_radius_xm12_bg_selector = 2131231092;
        public static final int common_select_view_bg = 2131231093;
        public static final int common_select_view_bottom_bg = 2131231094;
        public static final int common_select_view_middle_bg = 2131231095;
        public static final int common_select_view_top_bg = 2131231096;
        public static final int common_spinner_bg = 2131231097;
        public static final int common_white_bg_corners_20 = 2131231098;
        public static final int common_white_bg_corners_8 = 2131231099;
        public static final int conference_control = 2131231100;
        public static final int connecting_network = 2131231101;
        public static final int contact_added_selector = 2131231102;
        public static final int contact_edit_check_selector = 2131231103;
        public static final int contatc_select_selector = 2131231104;
        public static final int corners_call_record_type = 2131231105;
        public static final int debug_info_close_selector = 2131231109;
        public static final int default_room_head = 2131231110;
        public static final int delete_contact_selector = 2131231114;
        public static final int delete_focused = 2131231115;
        public static final int delete_normal = 2131231116;
        public static final int device_avatar_selector = 2131231122;
        public static final int devices_setting = 2131231123;
        public static final int dial_btn_selector = 2131231124;
        public static final int dial_btn_selector_green = 2131231125;
        public static final int dial_camera_selector = 2131231126;
        public static final int dial_hang_up_selector = 2131231127;
        public static final int dial_speaker_selector = 2131231128;
        public static final int dial_stop_screen_share_selector = 2131231129;
        public static final int dial_true = 2131231130;
        public static final int divider = 2131231145;
        public static final int divider_gray6 = 2131231146;
        public static final int edittext_background = 2131231147;
        public static final int edittext_background_selected = 2131231148;
        public static final int enter_room_password_input_bg = 2131231149;
        public static final int face_with_hand_over_mouth_flat = 2131231153;
        public static final int first_contact_btn_selector = 2131231158;
        public static final int first_contact_focus = 2131231159;
        public static final int first_contact_normal = 2131231160;
        public static final int float_back_btn_selector = 2131231161;
        public static final int general_setting = 2131231162;
        public static final int green_border = 2131231163;
        public static final int grinning_face_with_smiling_eyes_flat = 2131231164;
        public static final int hang_up_normal = 2131231165;
        public static final int hang_up_press = 2131231166;
        public static final int hang_up_selected = 2131231167;
        public static final int hide_small_window_selector = 2131231168;
        public static final int hide_small_windows_normal = 2131231169;
        public static final int ic_about = 2131231171;
        public static final int ic_account_select = 2131231172;
        public static final int ic_account_settings = 2131231173;
        public static final int ic_account_type1 = 2131231174;
        public static final int ic_account_type2 = 2131231175;
        public static final int ic_account_type3 = 2131231176;
        public static final int ic_add_contact_delete_focused = 2131231177;
        public static final int ic_add_contact_delete_normal = 2131231178;
        public static final int ic_add_contact_focused = 2131231179;
        public static final int ic_add_row = 2131231180;
        public static final int ic_addcontacts = 2131231181;
        public static final int ic_ai_speech = 2131231183;
        public static final int ic_ai_translate = 2131231184;
        public static final int ic_android = 2131231185;
        public static final int ic_answer_focus = 2131231186;
        public static final int ic_answer_normal = 2131231187;
        public static final int ic_apps_market = 2131231188;
        public static final int ic_arrow_left = 2131231190;
        public static final int ic_arrow_right = 2131231191;
        public static final int ic_audio_video_device_select = 2131231192;
        public static final int ic_back = 2131231193;
        public static final int ic_back_focus = 2131231194;
        public static final int ic_back_normal = 2131231195;
        public static final int ic_banner = 2131231196;
        public static final int ic_bind_screen_apply_success = 2131231197;
        public static final int ic_bind_screen_fail = 2131231198;
        public static final int ic_bz_adapt_fail = 2131231200;
        public static final int ic_bz_adapt_succeed = 2131231201;
        public static final int ic_call_record_meeting = 2131231208;
        public static final int ic_camera_settings = 2131231209;
        public static final int ic_cast = 2131231210;
        public static final int ic_checked = 2131231211;
        public static final int ic_choice_focus = 2131231212;
        public static final int ic_choice_unfocus = 2131231213;
        public static final int ic_chrome = 2131231214;
        public static final int ic_close_debug_info_focused = 2131231217;
        public static final int ic_close_debug_info_normal = 2131231218;
        public static final int ic_close_debug_info_pressed = 2131231219;
        public static final int ic_close_ptz_focused = 2131231220;
        public static final int ic_close_ptz_normal = 2131231221;
        public static final int ic_close_ptz_pressed = 2131231222;
        public static final int ic_cohost = 2131231223;
        public static final int ic_company_place_focused = 2131231224;
        public static final int ic_company_place_normal = 2131231225;
        public static final int ic_contact_avatar = 2131231234;
        public static final int ic_contact_select_focused = 2131231235;
        public static final int ic_contact_select_normal = 2131231236;
        public static final int ic_debug_drop_down = 2131231237;
        public static final int ic_defaut_call_head = 2131231238;
        public static final int ic_device_default_avatar = 2131231239;
        public static final int ic_dial_add_enabled = 2131231240;
        public static final int ic_dial_add_normal = 2131231241;
        public static final int ic_dial_add_pressed = 2131231242;
        public static final int ic_dial_more_application_focused = 2131231243;
        public static final int ic_dial_more_application_normal = 2131231244;
        public static final int ic_dial_more_application_pressed = 2131231245;
        public static final int ic_dial_settings_back = 2131231246;
        public static final int ic_drop_down = 2131231248;
        public static final int ic_drop_down_focus = 2131231249;
        public static final int ic_drop_down_normal = 2131231250;
        public static final int ic_edge = 2131231251;
        public static final int ic_end_multi_screen_casting = 2131231252;
        public static final int ic_end_multi_screen_casting_2 = 2131231253;
        public static final int ic_firefox = 2131231278;
        public static final int ic_hangup_focus = 2131231279;
        public static final int ic_hangup_normal = 2131231280;
        public static final int ic_host = 2131231282;
        public static final int ic_invitation_arrow = 2131231284;
        public static final int ic_invitation_arrow_normal = 2131231285;
        public static final int ic_invitation_dial_del_enabled = 2131231286;
        public static final int ic_invitation_dial_del_focus = 2131231287;
        public static final int ic_invitation_dial_del_normal = 2131231288;
        public static final int ic_invitation_dial_del_pressed = 2131231289;
        public static final int ic_invitation_dial_focus = 2131231290;
        public static final int ic_invitation_dial_pressed = 2131231291;
        public static final int ic_ios = 2131231292;
        public static final int ic_join_meeting_camera_off_focused = 2131231293;
        public static final int ic_join_meeting_camera_off_normal = 2131231294;
        public static final int ic_join_meeting_camera_on_focused = 2131231295;
        public static final int ic_join_meeting_camera_on_normal = 2131231296;
        public static final int ic_join_meeting_contacts_focused = 2131231297;
        public static final int ic_join_meeting_contacts_normal = 2131231298;
        public static final int ic_join_meeting_dail_delete_focused = 2131231299;
        public static final int ic_join_meeting_dail_delete_normal = 2131231300;
        public static final int ic_join_meeting_dail_delete_pressed = 2131231301;
        public static final int ic_join_meeting_mic_off_focused = 2131231302;
        public static final int ic_join_meeting_mic_off_normal = 2131231303;
        public static final int ic_join_meeting_mic_on_focused = 2131231304;
        public static final int ic_join_meeting_mic_on_normal = 2131231305;
        public static final int ic_launcher_background = 2131231309;
        public static final int ic_launcher_foreground1 = 2131231311;
        public static final int ic_left_arrow = 2131231312;
        public static final int ic_loading = 2131231313;
        public static final int ic_local_cast = 2131231314;
        public static final int ic_mac = 2131231319;
        public static final int ic_meetboard_join_meeting_mic = 2131231328;
        public static final int ic_meeting_record_device_focused = 2131231329;
        public static final int ic_meeting_record_device_normal = 2131231330;
        public static final int ic_meeting_record_qr = 2131231331;
        public static final int ic_meeting_record_user_focused = 2131231332;
        public static final int ic_meeting_record_user_normal = 2131231333;
        public static final int ic_meeting_white_board = 2131231334;
        public static final int ic_meeting_white_board_annotation = 2131231335;
        public static final int ic_meeting_white_board_attendees = 2131231336;
        public static final int ic_meeting_white_board_sharing = 2131231337;
        public static final int ic_meeting_white_board_speaker = 2131231338;
        public static final int ic_microphone_normal = 2131231339;
        public static final int ic_microphone_recoding = 2131231340;
        public static final int ic_more = 2131231341;
        public static final int ic_network_signal_0 = 2131231347;
        public static final int ic_network_signal_1 = 2131231348;
        public static final int ic_network_signal_2 = 2131231349;
        public static final int ic_network_signal_3 = 2131231350;
        public static final int ic_network_state = 2131231351;
        public static final int ic_no_contact_tip = 2131231352;
        public static final int ic_no_meeting_record = 2131231353;
        public static final int ic_not_video = 2131231354;
        public static final int ic_only_screen = 2131231355;
        public static final int ic_option_blackboard_share = 2131231356;
        public static final int ic_option_camera_share = 2131231357;
        public static final int ic_option_hdmi_share = 2131231360;
        public static final int ic_option_screen_share = 2131231364;
        public static final int ic_option_visualizer_share = 2131231366;
        public static final int ic_option_whiteboard = 2131231368;
        public static final int ic_p2p_call_focused = 2131231369;
        public static final int ic_p2p_call_normal = 2131231370;
        public static final int ic_p2p_call_pressed = 2131231371;
        public static final int ic_p2p_record_delete_focused = 2131231372;
        public static final int ic_p2p_record_delete_normal = 2131231373;
        public static final int ic_p2p_record_delete_pressed = 2131231374;
        public static final int ic_participants = 2131231375;
        public static final int ic_password_show = 2131231376;
        public static final int ic_ptz = 2131231378;
        public static final int ic_ptz_arrow_right = 2131231379;
        public static final int ic_ptz_down = 2131231380;
        public static final int ic_ptz_left = 2131231381;
        public static final int ic_ptz_mode_face = 2131231382;
        public static final int ic_ptz_mode_mic = 2131231383;
        public static final int ic_ptz_reset = 2131231384;
        public static final int ic_ptz_right = 2131231385;
        public static final int ic_ptz_switch_off = 2131231386;
        public static final int ic_ptz_switch_on = 2131231387;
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
        public static final int zero = 2131363641;
        public static final int textview = 2131363265;
        public static final int text_tip = 2131363257;
        public static final int web_view = 2131363615;
        public static final int textView92 = 2131363248;
        public static final int textView91 = 2131363247;
        public static final int textView86 = 2131363241;
        public static final int textView87 = 2131363242;
        public static final int textView85 = 2131363240;
        public static final int textView84 = 2131363239;
        public static final int timerButton = 2131363272;
        public static final int view19 = 2131363590;
        public static final int view18 = 2131363589;
        public static final int view10 = 2131363581;
        public static final int view6 = 2131363595;
        public static final int view5 = 2131363594;
        public static final int view2 = 2131363591;
        public static final int wll_group = 2131363622;
        public static final int updateVer = 2131363562;
        public static final int view17 = 2131363588;
        public static final int view13 = 2131363584;
        public static final int view12 = 2131363583;
        public static final int view7 = 2131363596;
        public static final int view4 = 2131363593;
        public static final int view14 = 2131363585;
        public static final int video_invitation = 2131363578;
        public static final int view_large_bg = 2131363601;
        public static final int view11 = 2131363582;
        public static final int view15 = 2131363586;
        public static final int view8 = 2131363597;
        public static final int view3 = 2131363592;
        public static final int view9 = 2131363598;
        public static final int view16 = 2131363587;
        public static final int view1 = 2131363580;
        public static final int view = 2131363579;
        public static final int vGartanixCam = 2131363568;
        public static final int v_line1 = 2131363572;
        public static final int v_outside = 2131363573;
        public static final int view_focus_capture = 2131363600;
        public static final int view_pager = 2131363603;
        public static final int three_number = 2131363267;
        public static final int timeText = 2131363270;
        public static final int tv_item_selector = 2131363417;
        public static final int timeText2 = 2131363271;
        public static final int tv_audio_upload = 2131363349;
        public static final int title = 2131363290;
        public static final int view_speaker = 2131363604;
        public static final int tv_copyright_info = 2131363384;
        public static final int tvVersion = 2131363334;
        public static final int tv_personal = 2131363465;
        public static final int tv_h264_version = 2131363404;
        public static final int tv_about = 2131363335;
        public static final int tvUpgrade = 2131363333;
        public static final int tv_divide = 2131363392;
        public static final int tv_company_group = 2131363376;
        public static final int tv_device_mode = 2131363390;
        public static final int tv_confirm = 2131363380;
        public static final int v_air_focus = 2131363569;
        public static final int tv_company_number = 2131363378;
        public static final int tv_wrong_psw_tip = 2131363553;
        public static final int tv_speaker_minimize = 2131363499;
        public static final int tv_speaker = 2131363498;
        public static final int tv_call_number = 2131363362;
        public static final int tv_clear = 2131363371;
        public static final int tv_clear_btn = 2131363372;
        public static final int tv_server_address = 2131363489;
        public static final int tv_upgrade_tip = 2131363527;
        public static final int tv_updata_info = 2131363525;
        public static final int tv_mzAudio_version = 2131363452;
        public static final int tv_nickname = 2131363459;
        public static final int tv_number = 2131363461;
        public static final int tv_join_btn = 2131363421;
        public static final int tv_version_number = 2131363543;
        public static final int tv_join = 2131363420;
        public static final int title_layout = 2131363293;
        public static final int tv_user_identity = 2131363529;
        public static final int tv_videophone = 2131363549;
        public static final int tv_remote_audio_to_text_language = 2131363469;
        public static final int tv_small_view = 2131363496;
        public static final int tv_sdk_version = 2131363482;
        public static final int tv_multi_screen = 2131363450;
        public static final int tv_so_version = 2131363497;
        public static final int tv_speech_engine = 2131363500;
        public static final int tv_local_translate_language = 2131363444;
        public static final int tv_remote_speech_engine = 2131363471;
        public static final int tv_local_audio_to_text_language = 2131363443;
        public static final int tv_translate_engine = 2131363524;
        public static final int tv_update_now = 2131363526;
        public static final int tv_audio_text = 2131363347;
        public static final int tv_join_room_password = 2131363424;
        public static final int tv_join_room = 2131363423;
        public static final int tv_ai_speech = 2131363338;
        public static final int tv_fixed_settings = 2131363401;
        public static final int tv_audio_nickname = 2131363346;
        public static final int tv_rooms = 2131363476;
        public static final int tv_setting = 2131363490;
        public static final int tv_toast = 2131363520;
        public static final int tv_time = 2131363509;
        public static final int tv_tip = 2131363514;
        public static final int tv_toast_content = 2131363521;
        public static final int tv_translate = 2131363523;
        public static final int tv_cancel = 2131363370;
        public static final int tv_answer = 2131363339;
        public static final int tv_avatar = 2131363351;
        public static final int tv_audioSetup = 2131363343;
        public static final int tv_audio_text_translate = 2131363348;
        public static final int tv_call_record_duration = 2131363365;
        public static final int tv_call_record_date = 2131363364;
        public static final int tv_meeting_name = 2131363445;
        public static final int tv_auto_answer = 2131363350;
        public static final int tv_call_name = 2131363361;
        public static final int tv_call_record_number = 2131363367;
        public static final int tv_close_summary = 2131363374;
        public static final int tv_company_name = 2131363377;
        public static final int tv_conference_subject = 2131363379;
        public static final int tv_create_room = 2131363386;
        public static final int tv_delete = 2131363389;
        public static final int tv_cpu_info = 2131363385;
        public static final int tv_dial = 2131363391;
        public static final int tv_edit_contact_tip = 2131363394;
        public static final int tv_error_tip = 2131363395;
        public static final int tv_frame = 2131363403;
        public static final int tv_history_record = 2131363406;
        public static final int tv_host_number = 2131363410;
        public static final int tv_home_over_share = 2131363408;
        public static final int tv_call_tip = 2131363368;
        public static final int tv_call_record_name = 2131363366;
        public static final int tv_download_url = 2131363393;
        public static final int tv_room_screen_title = 2131363475;
        public static final int tv_host_name = 2131363409;
        public static final int tv_input_number = 2131363411;
        public static final int tv_item_name = 2131363415;
        public static final int tv_item_contact_name = 2131363412;
        public static final int tv_screen_cast = 2131363478;
        public static final int tv_item_time = 2131363418;
        public static final int tv_item_content = 2131363414;
        public static final int tv_item_contact_number = 2131363413;
        public static final int tv_contact = 2131363381;
        public static final int tv_item_title = 2131363419;
        public static final int tv_list_type = 2131363441;
        public static final int tv_join_company = 2131363422;
        public static final int tv_room_info = 2131363473;
        public static final int tv_meeting_record_tip = 2131363447;
        public static final int tv_meeting_number = 2131363446;
        public static final int tv_room_number = 2131363474;
        public static final int tv_meeting_time = 2131363448;
        public static final int tv_screen_pause = 2131363480;
        public static final int tv_select_camera = 2131363484;
        public static final int tv_screen_pause_tip = 2131363481;
        public static final int tv_server = 2131363488;
        public static final int tv_show_welcome_page = 2131363494;
        public static final int tv_state_content = 2131363501;
        public static final int tv_telephone_number = 2131363506;
        public static final int tv_network_error = 2131363455;
        public static final int tv_first = 2131363400;
        public static final int tv_point = 2131363466;
        public static final int tv_four = 2131363402;
        public static final int tv_network_exception = 2131363456;
        public static final int tv_time_1 = 2131363510;
        public static final int tv_time_10 = 2131363511;
        public static final int tv_network_exception_switch = 2131363457;
        public static final int tv_account_upgrade = 2131363337;
        public static final int tv_beta_version_name = 2131363353;
        public static final int tv_call_item_date = 2131363358;
        public static final int tv_call_log_name = 2131363359;
        public static final int tv_call_log_number = 2131363360;
        public static final int tv_apps = 2131363342;
        public static final int tv_title_download = 2131363517;
        public static final int tv_title_more = 2131363518;
        public static final int tv_user_audio_identity = 2131363528;
        public static final int tv_account_type_subtitle = 2131363336;
        public static final int tv_call_record_count = 2131363363;
        public static final int tv_title_number = 2131363519;
        public static final int tv_transcript = 2131363522;
        public static final int tv_video_download = 2131363547;
        public static final int tv_videoSetup = 2131363544;
        public static final int tv_video_call = 2131363546;
        public static final int tv_video_bg = 2131363545;
        public static final int tv_video_upload = 2131363548;
        public static final int tv_audio_download = 2131363345;
        public static final int tv_audio_bg = 2131363344;
        public static final int tv_myself_nickname = 2131363451;
        public static final int tv_remote_nickname = 2131363470;
        public static final int tv_colon = 2131363375;
        public static final int tv_name = 2131363453;
        public static final int tv_name_colon = 2131363454;
        public static final int tv_whiteboard = 2131363551;
        public static final int v_coming_call = 2131363570;
        public static final int webView = 2131363614;
        public static final int vContactFrag = 2131363567;
        public static final int tvConfirm = 2131363329;
        public static final int wll_group2 = 2131363623;
        public static final int videoSetupBn = 2131363575;
        public static final int tv_select_speaker = 2131363486;
        public static final int tv_select_mic = 2131363485;
        public static final int textView96 = 2131363251;
        public static final int tvDownLoad = 2131363330;
        public static final int textView95 = 2131363250;
        public static final int textView90 = 2131363246;
        public static final int three = 2131363266;
        public static final int two = 2131363554;
        public static final int time = 2131363269;
        public static final int text_view = 2131363258;
        public static final int title_device_volume = 2131363292;
        public static final int title_tv_volume = 2131363296;
        public static final int tvPlay = 2131363332;
        public static final int tv_app_exit = 2131363340;
        public static final int tv_booking_psw = 2131363354;
        public static final int tv_booking_reservation = 2131363355;
        public static final int tv_camera = 2131363369;
        public static final int tv_content = 2131363382;
        public static final int tv_creator = 2131363387;
        public static final int tv_debug_info = 2131363388;
        public static final int tv_head = 2131363405;
        public static final int tv_history_title = 2131363407;
        public static final int tv_item_numb = 2131363416;
        public static final int tv_join_title = 2131363425;
        public static final int tv_key_account_type = 2131363426;
        public static final int tv_key_booking_psw = 2131363427;
        public static final int tv_key_booking_psw_tip = 2131363428;
        public static final int tv_key_booking_time = 2131363429;
        public static final int tv_key_company = 2131363430;
        public static final int tv_key_company_id = 2131363431;
        public static final int tv_key_company_name = 2131363432;
        public static final int tv_key_device_counts = 2131363433;
        public static final int tv_key_device_name = 2131363434;
        public static final int tv_key_device_name_tip = 2131363435;
        public static final int tv_key_language = 2131363436;
        public static final int tv_key_member_counts = 2131363437;
        public static final int tv_key_order = 2131363438;
        public static final int tv_key_user_name = 2131363439;
        public static final int tv_newest_version_number = 2131363458;
        public static final int tv_no_reservation = 2131363460;
        public static final int tv_only_screen = 2131363462;
        public static final int tv_personInfo = 2131363464;
        public static final int tv_qr_tip3 = 2131363468;
        public static final int tv_remote_translate_language = 2131363472;
        public static final int tv_screen_info = 2131363479;
        public static final int tv_second = 2131363483;
        public static final int tv_share_name = 2131363491;
        public static final int tv_share_screen_tip = 2131363492;
        public static final int tv_share_tip = 2131363493;
        public static final int tv_sip = 2131363495;
        public static final int tv_summary_sub_title = 2131363504;
        public static final int tv_summary_title = 2131363505;
        public static final int tv_three = 2131363508;
        public static final int tv_time_30 = 2131363512;
        public static final int tv_time_5 = 2131363513;
        public static final int tv_title = 2131363516;
        public static final int tv_value_account_type = 2131363530;
        public static final int tv_value_account_validity = 2131363531;
        public static final int tv_value_booking_time = 2131363532;
        public static final int tv_value_company = 2131363533;
        public static final int tv_value_company_id = 2131363534;
        public static final int tv_value_company_name = 2131363535;
        public static final int tv_value_device_counts = 2131363536;
        public static final int tv_value_device_name = 2131363537;
        public static final int tv_value_lan = 2131363538;
        public static final int tv_value_member_counts = 2131363539;
        public static final int tv_value_user_name = 2131363540;
        public static final int tv_vendor_name = 2131363541;
        public static final int tv_talvoto = 2131363550;
        public static final int tv_wifi = 2131363552;
        public static final int update_progress = 2131363564;
        public static final int v_focus_bg = 2131363571;
        public static final int videoSetupRelLayout = 2131363576;
        public static final int video_call_buttons_container = 2131363577;
        public static final int vs_main = 2131363612;
        private id() {}
    }
    public static final class layout {
        public static final int about1 = 2131558445;
        public static final int activity_account_info_vp = 2131558446;
        public static final int activity_activation_code = 2131558447;
        public static final int activity_audio_test = 2131558448;
        public static final int activity_bind_main_screen = 2131558449;
        public static final int activity_call_log = 2131558451;
        public static final int activity_debug = 2131558452;
        public static final int activity_edit = 2131558453;
        public static final int activity_external_join_meeting = 2131558454;
        public static final int activity_first_page = 2131558455;
        public static final int activity_general_setting = 2131558456;
        public static final int activity_invitation = 2131558457;
        public static final int activity_join_company = 2131558458;
        public static final int activity_join_meeting = 2131558459;
        public static final int activity_local_cast = 2131558460;
        public static final int activity_main = 2131558461;
        public static final int activity_main_camera = 2131558462;
        public static final int activity_multi_screen = 2131558464;
        public static final int activity_p2p_record = 2131558465;
        public static final int activity_recharge = 2131558466;
        public static final int activity_rooms_settings = 2131558467;
        public static final int activity_summary = 2131558469;
        public static final int activity_switch_version = 2131558470;
        public static final int activity_system_upgrade = 2131558471;
        public static final int activity_test = 2131558472;
        public static final int activity_test2 = 2131558473;
        public static final int activity_upgrade_account_type = 2131558475;
        public static final int activity_video_settings = 2131558476;
        public static final int activity_web_view = 2131558478;
        public static final int activity_welcome_page = 2131558479;
        public static final int activity_whiteboard = 2131558480;
        public static final int app_griditem = 2131558481;
        public static final int app_list_show = 2131558482;
        public static final int app_list_show1 = 2131558483;
        public static final int app_manage = 2131558484;
        public static final int audio_setup = 2131558485;
        public static final int call_exit_dialog = 2131558486;
        public static final int calling = 2131558487;
        public static final int communication = 2131558488;
        public static final int conference_record = 2131558489;
        public static final int conference_setting = 2131558490;
        public static final int conference_setting_1 = 2131558491;
        public static final int connecting_network = 2131558492;
        public static final int dialog_activate = 2131558511;
        public static final int dialog_auto_answer_open_tip = 2131558514;
        public static final int dialog_auto_exit = 2131558515;
        public static final int dialog_beta_version_update = 2131558516;
        public static final int dialog_bind_screen = 2131558518;
        public static final int dialog_bind_screen_apply = 2131558519;
        public static final int dialog_bz_device_adapt_result = 2131558521;
        public static final int dialog_close_summary_tip = 2131558522;
        public static final int dialog_conference_password_input = 2131558523;
        public static final int dialog_delete_call_record = 2131558524;
        public static final int dialog_device_select = 2131558526;
        public static final int dialog_mic_error = 2131558529;
        public static final int dialog_password = 2131558530;
        public static final int dialog_ptz = 2131558533;
        public static final int dialog_qr_code = 2131558534;
        public static final int dialog_room_debug_info = 2131558535;
        public static final int dialog_screen_connecting = 2131558537;
        public static final int dialog_setting_server = 2131558540;
        public static final int dialog_speech_recognition_expire = 2131558541;
        public static final int dialog_speech_recognition_timeout = 2131558542;
        public static final int dialog_speech_recognition_tip = 2131558543;
        public static final int dialog_standard = 2131558544;
        public static final int dialog_standard_style_2 = 2131558545;
        public static final int dialog_standard_style_3 = 2131558546;
        public static final int dialog_standard_style_4 = 2131558547;
        public static final int dialog_standard_style_5 = 2131558548;
        public static final int dialog_test = 2131558549;
        public static final int dialog_tip = 2131558550;
        public static final int dialog_wait = 2131558553;
        public static final int dialog_wait_style_2 = 2131558554;
        public static final int dialog_wait_style_3 = 2131558555;
        public static final int dialog_whiteboard_enter_password = 2131558556;
        public static final int editcontacts = 2131558557;
        public static final int float_window = 2131558559;
        public static final int fragment_account_type = 2131558560;
        public static final int fragment_copy_screen = 2131558561;
        public static final int fragment_download = 2131558562;
        public static final int fragment_joined_company = 2131558563;
        public static final int fragment_main = 2131558564;
        public static final int fragment_meeting_white_board = 2131558565;
        public static final int fragment_vp_contact = 2131558566;
        public static final int fragment_vp_screenshot = 2131558567;
        public static final int fragment_vp_tab_company = 2131558568;
        public static final int fragment_vp_tab_person = 2131558569;
        public static final int host_conference = 2131558572;
        public static final int include_ai_translate = 2131558575;
        public static final int include_invitation_dial = 2131558576;
        public static final int include_join_booking = 2131558577;
        public static final int include_join_company_group = 2131558578;
        public static final int include_keyboard_psw = 2131558579;
        public static final int include_password_input_disk = 2131558582;
        public static final int include_ptz_direction = 2131558584;
        public static final int incomingcall = 2131558588;
        public static final int inflater_add_call_view = 2131558589;
        public static final int item_account_up = 2131558590;
        public static final int item_ai_trans = 2131558592;
        public static final int item_app_info = 2131558593;
        public static final int item_audio_info = 2131558594;
        public static final int item_call_log = 2131558597;
        public static final int item_camera_mic = 2131558598;
        public static final int item_chat_audio_user_info = 2131558599;
        public static final int item_chat_transcript = 2131558600;
        public static final int item_chat_user_info = 2131558601;
        public static final int item_chat_video_user_info = 2131558602;
        public static final int item_common_select = 2131558603;
        public static final int item_communication_call_record = 2131558604;
        public static final int item_contact = 2131558605;
        public static final int item_history_join = 2131558606;
        public static final int item_invitation_company_group = 2131558607;
        public static final int item_meeting_record = 2131558608;
        public static final int item_mz_user = 2131558609;
        public static final int item_option = 2131558610;
        public static final int item_p2p_record = 2131558611;
        public static final int item_reservation_home = 2131558612;
        public static final int item_reservation_info = 2131558613;
        public static final int item_room_audio_info = 2131558614;
        public static final int item_room_chat_text = 2131558615;
        public static final int item_room_control = 2131558616;
        public static final int item_room_video_info = 2131558617;
        public static final int item_server_info = 2131558619;
        public static final int item_share_device = 2131558620;
        public static final int item_string = 2131558621;
        public static final int item_text_switch = 2131558622;
        public static final int item_textview = 2131558623;
        public static final int item_vp_contact_list = 2131558624;
        public static final int list_textview_item = 2131558626;
        public static final int network_dialog = 2131558680;
        public static final int popup_call_setting = 2131558700;
        public static final int popup_exit_room = 2131558705;
        public static final int popup_network_info = 2131558711;
        public static final int popup_share_option = 2131558717;
        public static final int popup_whiteboard_exit_room = 2131558721;
        public static final int popup_window_input_device_name = 2131558722;
        public static final int popupwindow_add_contact = 2131558723;
        public static final int popupwindow_ai_trans = 2131558724;
        public static final int popupwindow_ai_translate = 2131558725;
        public static final int popupwindow_booking_join_histroy = 2131558726;
        public static final int popupwindow_camera_mic = 2131558727;
        public static final int popupwindow_dial = 2131558728;
        public static final int popupwindow_disconnect = 2131558729;
        public static final int popupwindow_join_company = 2131558730;
        public static final int popupwindow_password = 2131558731;
        public static final int popupwindow_password_confirm = 2131558732;
        public static final int popupwindow_quit_company = 2131558733;
        public static final int popupwindow_reservation_room = 2131558734;
        public static final int popupwindow_select_time = 2131558735;
        public static final int popupwindow_talvoto_model = 2131558736;
        public static final int popuwindow_invitation = 2131558737;
        public static final int request_dialog = 2131558739;
        public static final int room_closed_dialog = 2131558740;
        public static final int screen_capturer_flaot_window = 2131558741;
        public static final int screen_capturer_flaot_window1 = 2131558742;
        public static final int set_audio_info = 2131558746;
        public static final int setting = 2131558747;
        public static final int soft_download_apk = 2131558748;
        public static final int spinner_list_textview_item = 2131558749;
        public static final int toast = 2131558751;
        public static final int toast_style_2 = 2131558752;
        public static final int upgrde_force_upgrde = 2131558753;
        public static final int usb_toast = 2131558754;
        public static final int videocall = 2131558755;
        public static final int voice_setup = 2131558772;
        public static final int vp_item_company = 2131558773;
        public static final int vp_reservation = 2131558774;
        public static final int web = 2131558775;
        public static final int windows = 2131558776;
        private layout() {}
    }
    public static final class string {
        public static final int multi_screen_settings=0x7f12031e;
        public static final int multi_screen_to_copy_screen=0x7f12031f;
        public static final int multi_screen_to_copy_screen_content=0x7f120320;
        public static final int my_company=0x7f120321;
        public static final int my_date=0x7f120322;
        public static final int my_language=0x7f120323;
        public static final int my_week_day1=0x7f120324;
        public static final int my_week_day2=0x7f120325;
        public static final int my_week_day3=0x7f120326;
        public static final int my_week_day4=0x7f120327;
        public static final int my_week_day5=0x7f120328;
        public static final int my_week_day6=0x7f120329;
        public static final int my_week_day7=0x7f12032a;
        public static final int myself=0x7f12032b;
        public static final int mz_number_cancel=0x7f12032d;
        public static final int mz_number_not_register=0x7f12032e;
        public static final int mz_number_suspended=0x7f12032f;
        public static final int network_connection_fail=0x7f120335;
        public static final int network_disconnected=0x7f120336;
        public static final int network_exception=0x7f120338;
        public static final int network_exception_tip=0x7f120339;
        public static final int network_poor=0x7f12033a;
        public static final int network_setup=0x7f12033b;
        public static final int no_camera=0x7f12033e;
        public static final int no_contact=0x7f12033f;
        public static final int no_data=0x7f120340;
        public static final int no_device=0x7f120341;
        public static final int no_group_contatc=0x7f120342;
        public static final int no_history_record=0x7f120343;
        public static final int no_local_contact=0x7f120344;
        public static final int no_new_version=0x7f120345;
        public static final int no_translation=0x7f120346;
        public static final int normal=0x7f120347;
        public static final int not_allow_call_myself=0x7f120348;
        public static final int not_connect=0x7f120349;
        public static final int not_logged_in_try_later=0x7f12034a;
        public static final int nothing=0x7f12034c;
        public static final int number_not_allow_null=0x7f12034d;
        public static final int number_not_correct_format=0x7f12034e;
        public static final int one_member_tip=0x7f120351;
        public static final int open=0x7f120352;
        public static final int open_camera_fail=0x7f120353;
        public static final int open_camera_timeout=0x7f120354;
        public static final int open_meeting_record_tip=0x7f120355;
        public static final int orator=0x7f120356;
        public static final int order=0x7f120357;
        public static final int orders_and_services=0x7f120358;
        public static final int other_side_busy=0x7f120359;
        public static final int other_side_not_online=0x7f12035a;
        public static final int other_side_on_phone=0x7f12035b;
        public static final int other_side_protocol_version_too_low=0x7f12035c;
        public static final int p2p_Incoming_1=0x7f12035d;
        public static final int p2p_Incoming_2=0x7f12035e;
        public static final int p2p_Incoming_3=0x7f12035f;
        public static final int p2p_call_1=0x7f120360;
        public static final int p2p_call_2=0x7f120361;
        public static final int p2p_call_3=0x7f120362;
        public static final int p2p_call_records=0x7f120363;
        public static final int p2p_connect_fail=0x7f120364;
        public static final int p2p_local_app_version_low=0x7f120365;
        public static final int p2p_miss_call=0x7f120366;
        public static final int p2p_not_connect=0x7f120367;
        public static final int p2p_remote_app_version_low=0x7f120368;
        public static final int p2p_title=0x7f120369;
        public static final int password=0x7f12036a;
        public static final int pc_phone_share_mode_tip=0x7f120370;
        public static final int people=0x7f120376;
        public static final int person_contacts=0x7f120377;
        public static final int personal_info=0x7f120378;
        public static final int personal_info_add_text=0x7f120379;
        public static final int personal_info_save_button=0x7f12037a;
        public static final int personal_info_scan_text=0x7f12037b;
        public static final int personal_tip=0x7f12037c;
        public static final int personal_version=0x7f12037d;
        public static final int phone_order=0x7f12037e;
        public static final int phone_order_step_1=0x7f12037f;
        public static final int phone_order_step_2=0x7f120380;
        public static final int phone_order_step_3=0x7f120381;
        public static final int phone_qrcode=0x7f120382;
        public static final int phone_qrcode_install=0x7f120383;
        public static final int phone_qrcode_install_order_tip=0x7f120384;
        public static final int phone_qrcode_install_tip=0x7f120385;
        public static final int phone_qrcode_step_1=0x7f120386;
        public static final int phone_qrcode_step_2=0x7f120387;
        public static final int polish=0x7f12038b;
        public static final int poor_network_tip=0x7f12038c;
        public static final int portuguese=0x7f1203a2;
        public static final int professional_edition=0x7f1203a3;
        public static final int protocol_version_too_low=0x7f1203a4;
        public static final int ptz_auto=0x7f1203a5;
        public static final int ptz_model=0x7f1203a6;
        public static final int ptz_model_custom=0x7f1203a7;
        public static final int ptz_model_face=0x7f1203a8;
        public static final int ptz_model_mic=0x7f1203a9;
        public static final int ptz_use_scenes=0x7f1203aa;
        public static final int qpplication_has_been_sent=0x7f1203ab;
        public static final int quit=0x7f1203ac;
        public static final int quit_company=0x7f1203ad;
        public static final int quit_company_tip=0x7f1203ae;
        public static final int real_time_translation_engine=0x7f1203af;
        public static final int received_calls=0x7f1203b0;
        public static final int recent_call=0x7f1203b1;
        public static final int recent_call_null=0x7f1203b2;
        public static final int recognition_language_tip_countdown=0x7f1203b3;
        public static final int reconnect_tip=0x7f1203b4;
        public static final int refuse=0x7f1203b5;
        public static final int refuse_bind_screen=0x7f1203b6;
        public static final int remote_language_assessment=0x7f1203b7;
        public static final int remote_recognition_engine=0x7f1203b8;
        public static final int remote_speech_recognition_language=0x7f1203b9;
        public static final int render_mode_enhance=0x7f1203ba;
        public static final int render_mode_standard=0x7f1203bb;
        public static final int renewal_success_content=0x7f1203bc;
        public static final int request_open_camera=0x7f1203bd;
        public static final int request_open_mic=0x7f1203be;
        public static final int reset=0x7f1203bf;
        public static final int restaring=0x7f1203c0;
        public static final int retry_connection=0x7f1203c1;
        public static final int romania=0x7f1203c2;
        public static final int room_chat_contact_list=0x7f1203c3;
        public static final int room_chat_incoming_member_tip=0x7f1203c4;
        public static final int room_chat_incoming_tip=0x7f1203c5;
        public static final int room_chat_join_member_double_confere=0x7f1203c6;
        public static final int room_chat_join_member_full_room=0x7f1203c7;
        public static final int room_chat_join_not_exist_room=0x7f1203c8;
        public static final int room_chat_join_other_device_join=0x7f1203c9;
        public static final int room_chat_join_server_busy=0x7f1203ca;
        public static final int room_chat_join_server_fail=0x7f1203cb;
        public static final int room_chat_max_window_switch_limit_tip=0x7f1203cc;
        public static final int room_chat_member_expire_tip=0x7f1203cd;
        public static final int room_chat_refuse_join=0x7f1203ce;
        public static final int room_chat_selected_list=0x7f1203cf;
        public static final int room_lock=0x7f1203d0;
        public static final int room_lock_cannot_join=0x7f1203d1;
        public static final int room_member=0x7f1203d2;
        public static final int room_overdue=0x7f1203d3;
        public static final int room_participants=0x7f1203d4;
        public static final int room_screen_count_tip=0x7f1203d5;
        public static final int room_speaker=0x7f1203d6;
        public static final int rooms_basic_account=0x7f1203d7;
        public static final int rooms_free_account=0x7f1203d8;
        public static final int rooms_premium_account=0x7f1203d9;
        public static final int rooms_trial_account=0x7f1203da;
        public static final int saving_contact=0x7f1203de;
        public static final int scan_billing=0x7f1203df;
        public static final int scan_code_check_order=0x7f1203e0;
        public static final int screen_capturing_onclick_tip=0x7f1203e1;
        public static final int screen_cast_qrcode=0x7f1203e2;
        public static final int screen_pause=0x7f1203e3;
        public static final int screen_pause_tip=0x7f1203e4;
        public static final int screen_shot=0x7f1203e5;
        public static final int search_call=0x7f1203e6;
        public static final int send_invitation=0x7f1203eb;
        public static final int server_address=0x7f1203ec;
        public static final int server_address_settings=0x7f1203ed;
        public static final int server_error=0x7f1203ee;
        public static final int server_error_tip=0x7f1203ef;
        public static final int set_a_password=0x7f1203f0;
        public static final int set_later=0x7f1203f1;
        public static final int setting_calling_onclick_set_tip=0x7f1203f2;
        public static final int setting_conference_management=0x7f1203f3;
        public static final int setting_multi_screen_description=0x7f1203f4;
        public static final int setting_multi_screen_title=0x7f1203f5;
        public static final int setting_ptz=0x7f1203f6;
        public static final int setting_server=0x7f1203f7;
        public static final int setting_tag=0x7f1203f8;
        public static final int setting_video_render_mode=0x7f1203f9;
        public static final int share_screen_name=0x7f1203fa;
        public static final int share_tip=0x7f1203fb;
        public static final int shared_screen_tip=0x7f1203fc;
        public static final int sharpness=0x7f1203fd;
        public static final int show_phone_number=0x7f1203fe;
        public static final int show_translate=0x7f1203ff;
        public static final int show_welcome_page=0x7f120400;
        public static final int simple_Chinese=0x7f120403;
        public static final int sip=0x7f120404;
        public static final int so_library_version_number=0x7f120405;
        public static final int speaker=0x7f120406;
        public static final int speech_connect_fail=0x7f120407;
        public static final int speech_recognition=0x7f120408;
        public static final int speech_recognition_engine=0x7f120409;
        public static final int speech_recognition_expire=0x7f12040a;
        public static final int speech_recognition_expire_confirm=0x7f12040b;
        public static final int speech_recognition_timeout_tip=0x7f12040c;
        public static final int speench_recognition_connected=0x7f12040d;
        public static final int start_calling=0x7f12040e;
        public static final int start_room_screen=0x7f12040f;
        public static final int suffix_meeting=0x7f120411;
        public static final int switch_recognition_language_tip=0x7f120412;
        public static final int switch_to_meeting_tip=0x7f120413;
        public static final int system_default=0x7f120414;
        public static final int thai=0x7f120417;
        public static final int tip_install_viimic=0x7f120423;
        public static final int tips_leave_meeting=0x7f120424;
        public static final int title_error=0x7f120425;
        public static final int title_logging_in=0x7f120426;
        public static final int title_login_failed=0x7f120427;
        public static final int to_day_reservation=0x7f120428;
        public static final int too_fast=0x7f120429;
        public static final int top_room_number=0x7f12042a;
        public static final int traditional_Chinese=0x7f12042b;
        public static final int translated_as=0x7f12042c;
        public static final int trial_success_content=0x7f12042d;
        public static final int turkish=0x7f12042e;
        public static final int tv_volume=0x7f12042f;
        public static final int unbind_screen=0x7f120431;
        public static final int unbind_screen_confirm_tip=0x7f120432;
        public static final int unbind_screen_success=0x7f120433;
        public static final int unknown_contacts=0x7f120434;
        public static final int unknown_error=0x7f120435;
        public static final int unlimited_time=0x7f120437;
        public static final int update_now=0x7f12043d;
        public static final int upgrade_account_type=0x7f12043e;
        public static final int upgrade_foce_upgrade_tip=0x7f12043f;
        public static final int upgrade_force_upgrade_tip=0x7f120440;
        public static final int upgrade_rom_back_tip=0x7f120441;
        public static final int upgrade_rom_check_error=0x7f120442;
        public static final int upgrade_rom_check_ok=0x7f120443;
        public static final int upgrade_rom_checking=0x7f120444;
        public static final int upgrade_rom_copy_failed=0x7f120445;
        public static final int upgrade_rom_copy_ok=0x7f120446;
        public static final int upgrade_rom_copying=0x7f120447;
        public static final int upgrade_rom_current_version=0x7f120448;
        public static final int upgrade_rom_dowanload_finish_dialog_title=0x7f120449;
        public static final int upgrade_rom_home_tip=0x7f12044a;
        public static final int upgrade_rom_newest_version=0x7f12044b;
        public static final int upgrade_rom_output_confirm=0x7f12044c;
        public static final int upgrade_rom_output_restart=0x7f12044d;
        public static final int upgrade_rom_prepare=0x7f12044e;
        public static final int upgrade_rom_start=0x7f12044f;
        public static final int upgrade_rom_stop_low_battery=0x7f120450;
        public static final int upgrade_rom_title=0x7f120451;
        public static final int upgrade_rom_updata_tip=0x7f120452;
        public static final int upgrade_to_pro=0x7f120453;
        public static final int upgrade_to_pro_tip=0x7f120454;
        public static final int upgrade_upgrade_text=0x7f120455;
        public static final int version_control=0x7f120457;
        public static final int version_lower=0x7f120459;
        public static final int vid_pid=0x7f12045a;
        public static final int video_call=0x7f12045b;
        public static final int video_download=0x7f12045c;
        public static final int video_setting=0x7f12045d;
        public static final int video_upload=0x7f12045e;
        public static final int videophone=0x7f12045f;
        public static final int vietnamese=0x7f120460;
        public static final int viicam_version=0x7f120461;
        public static final int viiscreen_auto_exit_content=0x7f120464;
        public static final int viiscreen_auto_exit_title=0x7f120465;
        public static final int viiscreen_share_mode_tip=0x7f12049b;
        public static final int talvoto_activation_code=0x7f1204b1;
        public static final int talvoto_download=0x7f1204b2;
        public static final int talvoto_number=0x7f1204b4;
        public static final int talvoto_use_model=0x7f1204b5;
        public static final int visualizer_share_mode_tip=0x7f1204b7;
        public static final int voice_chat_tip=0x7f1204b8;
        public static final int voice_setup_title=0x7f1204b9;
        public static final int voice_test_content=0x7f1204ba;
        public static final int voice_test_title=0x7f1204bb;
        public static final int voice_test_view=0x7f1204bc;
        public static final int watching_screen_sharing=0x7f1204bd;
        public static final int whiteboard=0x7f1204c0;
        public static final int whiteboard_enter_password=0x7f1204c1;
        public static final int whiteboard_join_meeting_tip=0x7f1204c3;
        public static final int whiteboard_leave_meeting=0x7f1204c4;
        public static final int whiteboard_user=0x7f1204cb;
        public static final int wireless_projection_certification_dialog_title=0x7f1204ce;
        public static final int wrong_number=0x7f1204cf;
        public static final int yes=0x7f1204d6;
        private string() {}
    }
    public static final class style {
        public static final int AlertDialog=0x7f130000;
        public static final int BtnBack=0x7f130124;
        public static final int ChatSmallVideo=0x7f130128;
        public static final int DialBtn=0x7f130129;
        public static final int DialogActivity=0x7f13012a;
        public static final int DialogButton=0x7f13012b;
        public static final int DialogFullScreen=0x7f13012c;
        public static final int EnterRoomPasswordInputButton=0x7f13012d;
        public static final int InvitationDialButton=0x7f13012e;
        public static final int IvBack=0x7f13012f;
        public static final int JoinMeetingDialButton=0x7f130130;
        public static final int RoomDebugInfo=0x7f130159;
        public static final int SetFrameBtn=0x7f13016b;
        public static final int Theme_Default=0x7f13027c;
        public static final int Theme_TalvoTo=0x7f1302d0;
        public static final int Theme_TalvoTo_NoActionBar=0x7f1302d1;
        public static final int TransparentDialog=0x7f13034e;
        public static final int WarpLinearLayoutDefault=0x7f130352;
        public static final int WhiteboardJoinMeetingDialButton=0x7f130353;
        public static final int Widget_AppCompat_ImageButton_NoBackground=0x7f13036e;
        public static final int audioDebugItem=0x7f1304f4;
        public static final int callLogBtn=0x7f1304f5;
        public static final int dialControlBtn=0x7f1304f6;
        public static final int dialControlBtnClickRect=0x7f1304f7;
        public static final int dialogstyle=0x7f1304f8;
        public static final int divider_horizontal=0x7f1304f9;
        public static final int divider_vertical=0x7f1304fa;
        public static final int enter_room_input_password=0x7f1304fb;
        public static final int incomingNumber=0x7f1304fc;
        public static final int invitationWindowsList=0x7f1304fd;
        public static final int invitationWindowsList2=0x7f1304fe;
        public static final int ll_about_item=0x7f1304ff;
        public static final int mainTab=0x7f130500;
        public static final int psw_key=0x7f130501;
        public static final int roomNumberTv=0x7f130502;
        public static final int text_big=0x7f130503;
        public static final int text_normal=0x7f130504;
        public static final int text_setting=0x7f130505;
        public static final int text_small=0x7f130506;
        private style() {}
    }
    public static final class styleable {
        public static final int[] CirclePercentView = {0x7f0400e4, 0x7f0400e6, 0x7f0400e7, 0x7f0400e8, 0x7f0400ea, 0x7f0400eb};
        public static final int CirclePercentView_circleBgColor = 0;
        public static final int CirclePercentView_circleEndColor = 1;
        public static final int CirclePercentView_circleIsGradient = 2;
        public static final int CirclePercentView_circleProgressColor = 3;
        public static final int CirclePercentView_circleRadius1 = 4;
        public static final int CirclePercentView_circleStartColor = 5;
        public static final int[] CircleProgressBar = {0x7f040055, 0x7f040378, 0x7f040379, 0x7f04047f, 0x7f040480, 0x7f040481, 0x7f040482, 0x7f040483, 0x7f040484, 0x7f040485, 0x7f040486, 0x7f040529};
        public static final int CircleProgressBar_background_color = 0;
        public static final int CircleProgressBar_line_count = 1;
        public static final int CircleProgressBar_line_width = 2;
        public static final int CircleProgressBar_progress_background_color = 3;
        public static final int CircleProgressBar_progress_end_color = 4;
        public static final int CircleProgressBar_progress_shader = 5;
        public static final int CircleProgressBar_progress_start_color = 6;
        public static final int CircleProgressBar_progress_stroke_cap = 7;
        public static final int CircleProgressBar_progress_stroke_width = 8;
        public static final int CircleProgressBar_progress_text_color = 9;
        public static final int CircleProgressBar_progress_text_size = 10;
        public static final int CircleProgressBar_style = 11;
        public static final int[] DrawableTextView = {0x7f040092, 0x7f040093, 0x7f040094, 0x7f04036f, 0x7f040370, 0x7f040371, 0x7f0404a0, 0x7f0404a1, 0x7f0404a2, 0x7f0405f3, 0x7f0405f4, 0x7f0405f5};
        public static final int DrawableTextView_buttomDrawable = 0;
        public static final int DrawableTextView_buttomDrawableHeight = 1;
        public static final int DrawableTextView_buttomDrawableWidth = 2;
        public static final int DrawableTextView_leftDrawable = 3;
        public static final int DrawableTextView_leftDrawableHeight = 4;
        public static final int DrawableTextView_leftDrawableWidth = 5;
        public static final int DrawableTextView_rightDrawable = 6;
        public static final int DrawableTextView_rightDrawableHeight = 7;
        public static final int DrawableTextView_rightDrawableWidth = 8;
        public static final int DrawableTextView_topDrawable = 9;
        public static final int DrawableTextView_topDrawableHeight = 10;
        public static final int DrawableTextView_topDrawableWidth = 11;
        public static final int[] MImageTextView = {0x7f0402c5};
        public static final int MImageTextView_imageSize = 0;
        public static final int[] MIndicator = {0x7f0403e7, 0x7f0403ee, 0x7f040430, 0x7f040432};
        public static final int MIndicator_mcircleInterval = 0;
        public static final int MIndicator_mfillColor = 1;
        public static final int MIndicator_mradius = 2;
        public static final int MIndicator_mstrokeColor = 3;
        public static final int[] MSelectView = {0x7f040154, 0x7f0405d9, 0x7f0405e5};
        public static final int MSelectView_connectSize = 0;
        public static final int MSelectView_title = 1;
        public static final int MSelectView_titleSize = 2;
        public static final int[] MTriangleView = {0x7f0403f5};
        public static final int MTriangleView_mirror = 0;
        public static final int[] MagicTextView = {0x7f040263, 0x7f0402d4, 0x7f0402d5, 0x7f0402d6, 0x7f0402d7, 0x7f04044a, 0x7f04044b, 0x7f04044c, 0x7f04044d, 0x7f040525, 0x7f040526, 0x7f040527, 0x7f040620};
        public static final int MagicTextView_foreground = 0;
        public static final int MagicTextView_innerShadowColor = 1;
        public static final int MagicTextView_innerShadowDx = 2;
        public static final int MagicTextView_innerShadowDy = 3;
        public static final int MagicTextView_innerShadowRadius = 4;
        public static final int MagicTextView_outerShadowColor = 5;
        public static final int MagicTextView_outerShadowDx = 6;
        public static final int MagicTextView_outerShadowDy = 7;
        public static final int MagicTextView_outerShadowRadius = 8;
        public static final int MagicTextView_strokeColor = 9;
        public static final int MagicTextView_strokeJoinStyle = 10;
        public static final int MagicTextView_strokeMiter = 11;
        public static final int MagicTextView_typeface = 12;
        public static final int[] RoundImageView = {0x7f04007d, 0x7f04007e, 0x7f0402d9};
        public static final int RoundImageView_border_color = 0;
        public static final int RoundImageView_border_width = 1;
        public static final int RoundImageView_isCircle = 2;
        public static final int[] ShadowContainer = {0x7f04015d, 0x7f04015e, 0x7f04016a, 0x7f04016b, 0x7f0401b4, 0x7f0401b5, 0x7f0401e4};
        public static final int ShadowContainer_containerCornerRadius = 0;
        public static final int ShadowContainer_containerDeltaLength = 1;
        public static final int ShadowContainer_containerShadowColor = 2;
        public static final int ShadowContainer_containerShadowRadius = 3;
        public static final int ShadowContainer_deltaX = 4;
        public static final int ShadowContainer_deltaY = 5;
        public static final int ShadowContainer_enable = 6;
        public static final int[] WarpLinearLayout = {0x7f04026b, 0x7f0402b0, 0x7f0402db, 0x7f04062e};
        public static final int WarpLinearLayout_grivate = 0;
        public static final int WarpLinearLayout_horizontal_Space = 1;
        public static final int WarpLinearLayout_isFull = 2;
        public static final int WarpLinearLayout_vertical_Space = 3;
        private styleable() {}
    }
    public static final class xml {
        public static final int file_paths=0x7f150002;
        private xml() {}
    }
}
