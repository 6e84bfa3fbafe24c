/*
 * Defines the int ids that tag whiteboard drawer messages, with no methods and no instance state,
 * so every reader shares the same static values. Most ids come in runs that share a name prefix
 * and end in phase suffixes such as _START, _DOING, _END, _UNDO, _REDO and _INVALIDATE. Groups
 * differ in which suffixes they have and in the order the suffixes take values. Refer to an id by
 * field name rather than computing it from a group's first value. A few later groups and the two
 * negative ids are declared final.
 */
package com.gartanix.mswbframework.wbdrawer;

/**
 * Message-type ids for the whiteboard drawer. Each id is a plain int and the only rule is that
 * every id must be unique. The shown values run without gaps or repeats from 1 to 373, plus two
 * negative ids at the end. Most fields are public static but not final, so any code can reassign
 * them at run time. Because they are not constant expressions, Java will not accept them as case
 * labels in a switch statement, and they have to be compared with if/else or equals tests instead.
 */
public class MSWBDrawerMessageType {
    /**
     * These three are declared out of value order: RESIZE_LAYER is 3 but comes before
     * UPDATE_GRAPHIC 2 and FIRST_DRAW 1, so reading top to bottom does not give ascending ids.
     */
    public static int RESIZE_LAYER = 3;
    public static int UPDATE_GRAPHIC = 2;
    public static int FIRST_DRAW = 1;
    /**
     * From here to REDRAW each field is exactly one more than the field above it, 4 through 372,
     * so a new id inserted in the middle would shift every later value.
     */
    public static int ENTER_DRAW = 4;
    public static int PAGEMANGER_CHANGE = 5;
    /**
     * The DRAWTRACE group has seven ids, 6 to 12. It uses DRAWING rather than DOING, and
     * REMOVEFROMACCLERATE takes 12, the slot after REDO.
     */
    public static int DRAWTRACE_START = 6;
    public static int DRAWTRACE_DRAWING = 7;
    public static int DRAWTRACE_END = 8;
    public static int DRAWTRACE_INVALIDATE = 9;
    public static int DRAWTRACE_UNDO = 10;
    public static int DRAWTRACE_REDO = 11;
    public static int DRAWTRACE_REMOVEFROMACCLERATE = 12;
    /**
     * Six ids, 13 to 18. RECEERASURE_DRAWNECREAT at 16 sits inside this run despite its different
     * prefix. The rotated group below has the same layout shifted by 6, so for example
     * RECTERASURE_UNDO 17 pairs with ROTATERECTERASURE_UNDO 23.
     */
    public static int RECTERASURE_START = 13;
    public static int RECTERASURE_DOING = 14;
    public static int RECTERASURE_END = 15;
    public static int RECEERASURE_DRAWNECREAT = 16;
    public static int RECTERASURE_UNDO = 17;
    public static int RECTERASURE_REDO = 18;
    public static int ROTATERECTERASURE_START = 19;
    public static int ROTATERECTERASURE_DOING = 20;
    public static int ROTATERECTERASURE_END = 21;
    public static int ROTATERECEERASURE_DRAWNECREAT = 22;
    public static int ROTATERECTERASURE_UNDO = 23;
    public static int ROTATERECTERASURE_REDO = 24;
    /**
     * Only five ids, 25 to 29, with no slot between END and UNDO. UNDO is START plus 3 here but
     * START plus 4 in the two erasure groups above.
     */
    public static int LINEERASURE_START = 25;
    public static int LINEERASURE_DOING = 26;
    public static int LINEERASURE_END = 27;
    public static int LINEERASURE_UNDO = 28;
    public static int LINEERASURE_REDO = 29;
    /**
     * Three standalone clear ids, 30 to 32, with no start or doing phase.
     */
    public static int CLEAR_ALL = 30;
    public static int CLEAR_UNDO = 31;
    public static int CLEAR_REDO = 32;
    /**
     * Three five-id groups follow in the same suffix order, each starting 5 after the last, at 33,
     * 38 and 43. So SCALLALL_UNDO 41 equals TRANSLATEALL_UNDO 36 plus 5.
     */
    public static int TRANSLATEALL_START = 33;
    public static int TRANSLATEALL_DOING = 34;
    public static int TRANSLATEALL_END = 35;
    public static int TRANSLATEALL_UNDO = 36;
    public static int TRANSLATEALL_REDO = 37;
    public static int SCALLALL_START = 38;
    public static int SCALLALL_DOING = 39;
    public static int SCALLALL_END = 40;
    public static int SCALLALL_UNDO = 41;
    public static int SCALLALL_REDO = 42;
    public static int TRANSFORMALL_START = 43;
    public static int TRANSFORMALL_DOING = 44;
    public static int TRANSFORMALL_END = 45;
    public static int TRANSFORMALL_UNDO = 46;
    public static int TRANSFORMALL_REDO = 47;
    /**
     * SELECT has four ids, 48 to 51, DELETE has five, 52 to 56, and COPY has four, 57 to 60, with
     * no DOING. Code handling these must not assume every group has both DOING and REDO.
     */
    public static int SELECT_START = 48;
    public static int SELECT_DOING = 49;
    public static int SELECT_END = 50;
    public static int SELECT_UNDO = 51;
    public static int DELETE_START = 52;
    public static int DELETE_DOING = 53;
    public static int DELETE_END = 54;
    public static int DELETE_UNDO = 55;
    public static int DELETE_REDO = 56;
    public static int COPY_START = 57;
    public static int COPY_END = 58;
    public static int COPY_UNDO = 59;
    public static int COPY_REDO = 60;
    /**
     * DRAWPIC is a single-step id followed by its UNDO and REDO. DRAWPIC_REC is not part of this
     * run; it takes 357.
     */
    public static int DRAWPIC = 61;
    public static int DRAWPIC_UNDO = 62;
    public static int DRAWPIC_REDO = 63;
    /**
     * SELECTED, 64 to 68, is a separate group from SELECT, 48 to 51, although the prefixes differ
     * by one letter.
     */
    public static int SELECTED_START = 64;
    public static int SELECTED_DOING = 65;
    public static int SELECTED_END = 66;
    public static int SELECTED_SELECTED = 67;
    public static int SELECTED_UNSELECT = 68;
    /**
     * First six-id group in the order START, DOING, END, UNDO, REDO, INVALIDATE, taking 69 to 74.
     */
    public static int TRANSFORMGRAPHIC_START = 69;
    public static int TRANSFORMGRAPHIC_DOING = 70;
    public static int TRANSFORMGRAPHIC_END = 71;
    public static int TRANSFORMGRAPHIC_UNDO = 72;
    public static int TRANSFORMGRAPHIC_REDO = 73;
    public static int TRANSFORMGRAPHIC_INVALIDATE = 74;
    /**
     * From DRAWLINE at 75 through MODIFYGRAPHIC ending at 158 there are 14 groups of six in that
     * same order. START is 75 plus 6 times the group's position counted from zero. For example
     * DRAWOVAL is position 4, so START is 75 + 24 = 99 and INVALIDATE is 99 + 5 = 104. This
     * arithmetic holds only inside this run.
     */
    public static int DRAWLINE_START = 75;
    public static int DRAWLINE_DOING = 76;
    public static int DRAWLINE_END = 77;
    public static int DRAWLINE_UNDO = 78;
    public static int DRAWLINE_REDO = 79;
    public static int DRAWLINE_INVALIDATE = 80;
    public static int DRAWDASHLINE_START = 81;
    public static int DRAWDASHLINE_DOING = 82;
    public static int DRAWDASHLINE_END = 83;
    public static int DRAWDASHLINE_UNDO = 84;
    public static int DRAWDASHLINE_REDO = 85;
    public static int DRAWDASHLINE_INVALIDATE = 86;
    public static int DRAWARROWLINE_START = 87;
    public static int DRAWARROWLINE_DOING = 88;
    public static int DRAWARROWLINE_END = 89;
    public static int DRAWARROWLINE_UNDO = 90;
    public static int DRAWARROWLINE_REDO = 91;
    public static int DRAWARROWLINE_INVALIDATE = 92;
    public static int DRAWCIRCLE_START = 93;
    public static int DRAWCIRCLE_DOING = 94;
    public static int DRAWCIRCLE_END = 95;
    public static int DRAWCIRCLE_UNDO = 96;
    public static int DRAWCIRCLE_REDO = 97;
    public static int DRAWCIRCLE_INVALIDATE = 98;
    public static int DRAWOVAL_START = 99;
    public static int DRAWOVAL_DOING = 100;
    public static int DRAWOVAL_END = 101;
    public static int DRAWOVAL_UNDO = 102;
    public static int DRAWOVAL_REDO = 103;
    public static int DRAWOVAL_INVALIDATE = 104;
    public static int DRAWRECT_START = 105;
    public static int DRAWRECT_DOING = 106;
    public static int DRAWRECT_END = 107;
    public static int DRAWRECT_UNDO = 108;
    public static int DRAWRECT_REDO = 109;
    public static int DRAWRECT_INVALIDATE = 110;
    public static int DRAWOBLONG_START = 111;
    public static int DRAWOBLONG_DOING = 112;
    public static int DRAWOBLONG_END = 113;
    public static int DRAWOBLONG_UNDO = 114;
    public static int DRAWOBLONG_REDO = 115;
    public static int DRAWOBLONG_INVALIDATE = 116;
    public static int DRAWEQUILATERALTRIANGLE_START = 117;
    public static int DRAWEQUILATERALTRIANGLE_DOING = 118;
    public static int DRAWEQUILATERALTRIANGLE_END = 119;
    public static int DRAWEQUILATERALTRIANGLE_UNDO = 120;
    public static int DRAWEQUILATERALTRIANGLE_REDO = 121;
    public static int DRAWEQUILATERALTRIANGLE_INVALIDATE = 122;
    public static int DRAWTRIANGLE_START = 123;
    public static int DRAWTRIANGLE_DOING = 124;
    public static int DRAWTRIANGLE_END = 125;
    public static int DRAWTRIANGLE_UNDO = 126;
    public static int DRAWTRIANGLE_REDO = 127;
    public static int DRAWTRIANGLE_INVALIDATE = 128;
    public static int DRAWEQUILATERALHEXAGON_START = 129;
    public static int DRAWEQUILATERALHEXAGON_DOING = 130;
    public static int DRAWEQUILATERALHEXAGON_END = 131;
    public static int DRAWEQUILATERALHEXAGON_UNDO = 132;
    public static int DRAWEQUILATERALHEXAGON_REDO = 133;
    public static int DRAWEQUILATERALHEXAGON_INVALIDATE = 134;
    public static int DRAWEQUILATERALTRAPEZOID_START = 135;
    public static int DRAWEQUILATERALTRAPEZOID_DOING = 136;
    public static int DRAWEQUILATERALTRAPEZOID_END = 137;
    public static int DRAWEQUILATERALTRAPEZOID_UNDO = 138;
    public static int DRAWEQUILATERALTRAPEZOID_REDO = 139;
    public static int DRAWEQUILATERALTRAPEZOID_INVALIDATE = 140;
    public static int DRAWPARALLELOGRAM_START = 141;
    public static int DRAWPARALLELOGRAM_DOING = 142;
    public static int DRAWPARALLELOGRAM_END = 143;
    public static int DRAWPARALLELOGRAM_UNDO = 144;
    public static int DRAWPARALLELOGRAM_REDO = 145;
    public static int DRAWPARALLELOGRAM_INVALIDATE = 146;
    public static int COPYANDTRANSFORMGRAPHIC_START = 147;
    public static int COPYANDTRANSFORMGRAPHIC_DOING = 148;
    public static int COPYANDTRANSFORMGRAPHIC_END = 149;
    public static int COPYANDTRANSFORMGRAPHIC_UNDO = 150;
    public static int COPYANDTRANSFORMGRAPHIC_REDO = 151;
    public static int COPYANDTRANSFORMGRAPHIC_INVALIDATE = 152;
    public static int MODIFYGRAPHIC_START = 153;
    public static int MODIFYGRAPHIC_DOING = 154;
    public static int MODIFYGRAPHIC_END = 155;
    public static int MODIFYGRAPHIC_UNDO = 156;
    public static int MODIFYGRAPHIC_REDO = 157;
    public static int MODIFYGRAPHIC_INVALIDATE = 158;
    /**
     * DRAWGRID spans 159 to 171. INVALIDATE is at 162, right after END. Then come the add-line and
     * remove-line triples and ENLARGELINE at 169. The group's own UNDO and REDO sit last at 170
     * and 171, not next to START.
     */
    public static int DRAWGRID_START = 159;
    public static int DRAWGRID_DOING = 160;
    public static int DRAWGRID_END = 161;
    public static int DRAWGRID_INVALIDATE = 162;
    public static int DRAWGRID_ADDLINE = 163;
    public static int DRAWGRID_ADDLINEUNDO = 164;
    public static int DRAWGRID_ADDLINEREDO = 165;
    public static int DRAWGRID_REMOVELINE = 166;
    public static int DRAWGRID_REMOVELINEUNDO = 167;
    public static int DRAWGRID_REMOVELINEREDO = 168;
    public static int DRAWGRID_ENLARGELINE = 169;
    public static int DRAWGRID_UNDO = 170;
    public static int DRAWGRID_REDO = 171;
    /**
     * This group puts INVALIDATE at offset 3, UNDO at 4 and REDO at 5, unlike the earlier six-id
     * groups where INVALIDATE is last. DRAWRULER at 196, DRAWCUBE at 202, DRAWCYLINDER at 208 and
     * DRAWCONE at 214 repeat this order.
     */
    public static int DRAWGRIDENLARGE_START = 172;
    public static int DRAWGRIDENLARGE_DOING = 173;
    public static int DRAWGRIDENLARGE_END = 174;
    public static int DRAWGRIDENLARGE_INVALIDATE = 175;
    public static int DRAWGRIDENLARGE_UNDO = 176;
    public static int DRAWGRIDENLARGE_REDO = 177;
    /**
     * Nine ids, 178 to 186. There are two phases, RADIUS and ARC, each with its own START, DOING
     * and END. They share one UNDO, REDO and INVALIDATE. DRAWPROTRACTOR uses the same layout 9
     * higher, so DRAWARC_UNDO 184 pairs with DRAWPROTRACTOR_UNDO 193.
     */
    public static int DRAWARC_RADIUS_START = 178;
    public static int DRAWARC_RADIUS_DOING = 179;
    public static int DRAWARC_RADIUS_END = 180;
    public static int DRAWARC_ARC_START = 181;
    public static int DRAWARC_ARC_DOING = 182;
    public static int DRAWARC_ARC_END = 183;
    public static int DRAWARC_UNDO = 184;
    public static int DRAWARC_REDO = 185;
    public static int DRAWARC_INVALIDATE = 186;
    public static int DRAWPROTRACTOR_RADIUS_START = 187;
    public static int DRAWPROTRACTOR_RADIUS_DOING = 188;
    public static int DRAWPROTRACTOR_RADIUS_END = 189;
    public static int DRAWPROTRACTOR_ARC_START = 190;
    public static int DRAWPROTRACTOR_ARC_DOING = 191;
    public static int DRAWPROTRACTOR_ARC_END = 192;
    public static int DRAWPROTRACTOR_UNDO = 193;
    public static int DRAWPROTRACTOR_REDO = 194;
    public static int DRAWPROTRACTOR_INVALIDATE = 195;
    /**
     * Same offsets as DRAWGRIDENLARGE: INVALIDATE 199 is START 196 plus 3, not plus 5 as in the
     * DRAWLINE run.
     */
    public static int DRAWRULER_START = 196;
    public static int DRAWRULER_DOING = 197;
    public static int DRAWRULER_END = 198;
    public static int DRAWRULER_INVALIDATE = 199;
    public static int DRAWRULER_UNDO = 200;
    public static int DRAWRULER_REDO = 201;
    public static int DRAWCUBE_START = 202;
    public static int DRAWCUBE_DOING = 203;
    public static int DRAWCUBE_END = 204;
    public static int DRAWCUBE_INVALIDATE = 205;
    public static int DRAWCUBE_UNDO = 206;
    public static int DRAWCUBE_REDO = 207;
    public static int DRAWCYLINDER_START = 208;
    public static int DRAWCYLINDER_DOING = 209;
    public static int DRAWCYLINDER_END = 210;
    public static int DRAWCYLINDER_INVALIDATE = 211;
    public static int DRAWCYLINDER_UNDO = 212;
    public static int DRAWCYLINDER_REDO = 213;
    public static int DRAWCONE_START = 214;
    public static int DRAWCONE_DOING = 215;
    public static int DRAWCONE_END = 216;
    public static int DRAWCONE_INVALIDATE = 217;
    public static int DRAWCONE_UNDO = 218;
    public static int DRAWCONE_REDO = 219;
    /**
     * Three triples, 220 to 228: straight tag, triangle tag, then the straight tag transform. None
     * of them has UNDO, REDO or INVALIDATE ids.
     */
    public static int DRAWSTRAIGHT_RULERTAG_START = 220;
    public static int DRAWSTRAIGHT_RULERTAG_DOING = 221;
    public static int DRAWSTRAIGHT_RULERTAG_END = 222;
    public static int DRAWTRIANGLE_RULERTAG_START = 223;
    public static int DRAWTRIANGLE_RULERTAG_DOING = 224;
    public static int DRAWTRIANGLE_RULERTAG_END = 225;
    public static int DRAWSTRAIGHT_RULERTAG_TRANSFORMSTART = 226;
    public static int DRAWSTRAIGHT_RULERTAG_TRANSFORMDOING = 227;
    public static int DRAWSTRAIGHT_RULERTAG_TRANSFORMEND = 228;
    /**
     * Ids 229 to 235 stand alone with no phases. They sit between drawing groups in the numbering,
     * so a value range does not separate page events from drawing events.
     */
    public static int FPAGE_CHANGE = 229;
    public static int BG_CHANGED = 230;
    public static int BG_BITMAP_CHANGED = 231;
    public static int RES_LOAD_ERROR = 232;
    public static int PAGE_UNLOAD = 233;
    public static int PAGE_LOAD = 234;
    public static int PAGE_RESET = 235;
    /**
     * DRAWRULERSTRAIGHT is a single-step id at 236 with UNDO and REDO. It is followed by two
     * five-id groups, STRETCH at 239 to 243 and PROTRACTOR_ROTATE at 244 to 248, neither with
     * INVALIDATE.
     */
    public static int DRAWRULERSTRAIGHT = 236;
    public static int DRAWRULERSTRAIGHT_UNDO = 237;
    public static int DRAWRULERSTRAIGHT_REDO = 238;
    public static int DRAWRULERSTRAIGHT_STRETCH_START = 239;
    public static int DRAWRULERSTRAIGHT_STRETCH_DOING = 240;
    public static int DRAWRULERSTRAIGHT_STRETCH_END = 241;
    public static int DRAWRULERSTRAIGHT_STRETCH_UNDO = 242;
    public static int DRAWRULERSTRAIGHT_STRETCH_REDO = 243;
    public static int DRAWRULERPROTRACTOR_ROTATE_START = 244;
    public static int DRAWRULERPROTRACTOR_ROTATE_DOING = 245;
    public static int DRAWRULERPROTRACTOR_ROTATE_END = 246;
    public static int DRAWRULERPROTRACTOR_ROTATE_UNDO = 247;
    public static int DRAWRULERPROTRACTOR_ROTATE_REDO = 248;
    /**
     * Single-step text id with its UNDO and REDO at 250 and 251, in the same shape as DRAWPIC.
     */
    public static int DRAWTEXT = 249;
    public static int DRAWTEXTUNDO = 250;
    public static int DRAWTEXTREDO = 251;
    /**
     * Five groups return to the DRAWLINE-style order with INVALIDATE last, starting at 252, 258,
     * 264, 270 and 276. Each spans six ids, ending with DRAWMAINMAP_INVALIDATE 281.
     */
    public static int DRAW3DCIRCLE_START = 252;
    public static int DRAW3DCIRCLE_DOING = 253;
    public static int DRAW3DCIRCLE_END = 254;
    public static int DRAW3DCIRCLE_UNDO = 255;
    public static int DRAW3DCIRCLE_REDO = 256;
    public static int DRAW3DCIRCLE_INVALIDATE = 257;
    public static int DRAWHALF3DCIRCLE_START = 258;
    public static int DRAWHALF3DCIRCLE_DOING = 259;
    public static int DRAWHALF3DCIRCLE_END = 260;
    public static int DRAWHALF3DCIRCLE_UNDO = 261;
    public static int DRAWHALF3DCIRCLE_REDO = 262;
    public static int DRAWHALF3DCIRCLE_INVALIDATE = 263;
    public static int DRAWEQUILATERAL3DTRIANGLE_START = 264;
    public static int DRAWEQUILATERAL3DTRIANGLE_DOING = 265;
    public static int DRAWEQUILATERAL3DTRIANGLE_END = 266;
    public static int DRAWEQUILATERAL3DTRIANGLE_UNDO = 267;
    public static int DRAWEQUILATERAL3DTRIANGLE_REDO = 268;
    public static int DRAWEQUILATERAL3DTRIANGLE_INVALIDATE = 269;
    public static int DRAWEQUILATERAL3DPYRAMID_START = 270;
    public static int DRAWEQUILATERAL3DPYRAMID_DOING = 271;
    public static int DRAWEQUILATERAL3DPYRAMID_END = 272;
    public static int DRAWEQUILATERAL3DPYRAMID_UNDO = 273;
    public static int DRAWEQUILATERAL3DPYRAMID_REDO = 274;
    public static int DRAWEQUILATERAL3DPYRAMID_INVALIDATE = 275;
    public static int DRAWMAINMAP_START = 276;
    public static int DRAWMAINMAP_DOING = 277;
    public static int DRAWMAINMAP_END = 278;
    public static int DRAWMAINMAP_UNDO = 279;
    public static int DRAWMAINMAP_REDO = 280;
    public static int DRAWMAINMAP_INVALIDATE = 281;
    /**
     * Ids 282 to 289 cover node changes and a three-phase enlarge. None has an UNDO or REDO
     * partner.
     */
    public static int MINDMAP_DELETE_NODE = 282;
    public static int MINDMAP_ADD_NODE = 283;
    public static int MINDMAP_SHOWORHID_CHILDNODE = 284;
    public static int MINDMAP_SHOWOSTATE = 285;
    public static int ENLARGEMINDNODE_START = 286;
    public static int ENLARGEMINDNODE_DOING = 287;
    public static int ENLARGEMINDNODE_END = 288;
    public static int MODIFYMINDMAP = 289;
    /**
     * DRAWNOTE is a five-id group, 290 to 294, with no INVALIDATE.
     */
    public static int DRAWNOTE_START = 290;
    public static int DRAWNOTE_DOING = 291;
    public static int DRAWNOTE_END = 292;
    public static int DRAWNOTE_UNDO = 293;
    public static int DRAWNOTE_REDO = 294;
    /**
     * DRAWRULERCOMPASS 295 is single-step. The two rotate triples that follow, 296 to 298 and 299
     * to 301, have no UNDO or REDO.
     */
    public static int DRAWRULERCOMPASS = 295;
    public static int ROTATERULERCOMPASSROOT_START = 296;
    public static int ROTATERULERCOMPASSROOT_DOING = 297;
    public static int ROTATERULERCOMPASSROOT_END = 298;
    public static int ROTATERULERCOMPASS_START = 299;
    public static int ROTATERULERCOMPASS_DOING = 300;
    public static int ROTATERULERCOMPASS_END = 301;
    /**
     * Ids 302 to 314 are mostly singletons. The NAMELABEL_ADD ids from here on are scattered far
     * from their shape groups: DRAWLINE_NAMELABEL_ADD is 304 while DRAWLINE_START is 75. They
     * cannot be derived from a group's base.
     */
    public static int RECTERASURE_DOING_OBJECT_IMMEDIATELY = 302;
    public static int DRAWTRACE_NAMELABEL_ADD = 303;
    public static int DRAWLINE_NAMELABEL_ADD = 304;
    public static int DRAWARROWLINE_NAMELABEL_ADD = 305;
    public static int SEND_REMOTE_ACTION = 306;
    public static int CANCEL_SEND_REMOTE_ACTION = 307;
    public static int UPDATE_CLEAR_ITEM_STATUS = 308;
    public static int UPDATE_UNDO_REDO_ITEM_STATUS = 309;
    public static int UPDATE_UNDO_REDO_ITEM_STATUS_BY_FORCE = 310;
    public static int DRAWCIRCLE_NAMELABEL_ADD = 311;
    public static int DRAWEQUILATERALTRIANGLE_NAMELABEL_ADD = 312;
    public static int DRAWRECT_NAMELABEL_ADD = 313;
    public static int DRAWEQUILATERALHEXAGON_NAMELABEL_ADD = 314;
    /**
     * The pentagon ids are not in phase order by value: DOING 315, END 316, then START 320 and
     * UNDO 321. A test such as id >= DRAWPENTAGON_START && id <= DRAWPENTAGON_END matches nothing,
     * because 320 > 316.
     */
    public static int DRAWPENTAGON_DOING = 315;
    public static int DRAWPENTAGON_END = 316;
    public static int DRAWPENTAGON_NAMELABEL_ADD = 317;
    public static int DRAWPENTAGON_INVALIDATE = 318;
    public static int DRAWPENTAGON_REDO = 319;
    public static int DRAWPENTAGON_START = 320;
    public static int DRAWPENTAGON_UNDO = 321;
    public static int DRAWPARALLELOGRAM_NAMELABEL_ADD = 322;
    /**
     * These are compile-time constants, so other classes copy their values in when compiled.
     * Changing one requires recompiling its users, and unlike the non-final ids they work as case
     * labels. Two seven-id groups follow, RHOMBUS at 323 to 329 and CAPSULERECT at 330 to 336,
     * with NAMELABEL_ADD at offset 6.
     */
    public static final int DRAWRHOMBUS_START = 323;
    public static final int DRAWRHOMBUS_DOING = 324;
    public static final int DRAWRHOMBUS_END = 325;
    public static final int DRAWRHOMBUS_UNDO = 326;
    public static final int DRAWRHOMBUS_REDO = 327;
    public static final int DRAWRHOMBUS_INVALIDATE = 328;
    public static final int DRAWRHOMBUS_NAMELABEL_ADD = 329;
    public static final int DRAWCAPSULERECT_START = 330;
    public static final int DRAWCAPSULERECT_DOING = 331;
    public static final int DRAWCAPSULERECT_END = 332;
    public static final int DRAWCAPSULERECT_UNDO = 333;
    public static final int DRAWCAPSULERECT_REDO = 334;
    public static final int DRAWCAPSULERECT_INVALIDATE = 335;
    public static final int DRAWCAPSULERECT_NAMELABEL_ADD = 336;
    /**
     * Singleton ids 337 to 341, back to non-final fields.
     */
    public static int CLEAR_ALL_NAMELABEL_DATA = 337;
    public static int UPDATE_GRAPHICS_FRAME = 338;
    public static int UPDATE_PAGE_SIZE = 339;
    public static int UPDATE_CANVAS_SIZE = 340;
    public static int CANCEL_SELECT_STATUS = 341;
    /**
     * The recognize group, 342 to 348, does not follow the DRAWTRACE order at 6 to 12. The offset
     * between matching phases varies: DRAWTRACE_DRAWING 7 maps to 342, a difference of 335, but
     * DRAWTRACE_START 6 maps to 347, a difference of 341.
     */
    public static int DRAWTRACE_RECOGNIZE_DRAWING = 342;
    public static int DRAWTRACE_RECOGNIZE_END = 343;
    public static int DRAWTRACE_RECOGNIZE_INVALIDATE = 344;
    public static int DRAWTRACE_RECOGNIZE_REDO = 345;
    public static int DRAWTRACE_RECOGNIZE_REMOVEFROMACCLERATE = 346;
    public static int DRAWTRACE_RECOGNIZE_START = 347;
    public static int DRAWTRACE_RECOGNIZE_UNDO = 348;
    /**
     * Text recognize runs UNDO 349, REDO 350, END 351, then NAMELABEL_ADD 352. There are no START
     * or DOING ids; SHAPE_RECOGNIZE below has the same three-phase order.
     */
    public static int TEXT_RECOGNIZE_UNDO = 349;
    public static int TEXT_RECOGNIZE_REDO = 350;
    public static int TEXT_RECOGNIZE_END = 351;
    public static int TEXT_RECOGNIZE_NAMELABEL_ADD = 352;
    /**
     * Ids 353 to 357 are unrelated singletons.
     */
    public static int ENTER_BACKGROUND = 353;
    public static int ENTER_FOREGROUND = 354;
    public static int COMPATIBILITY_START = 355;
    public static int COMPATIBILITY_END = 356;
    public static int DRAWPIC_REC = 357;
    public static int SHAPE_RECOGNIZE_UNDO = 358;
    public static int SHAPE_RECOGNIZE_REDO = 359;
    public static int SHAPE_RECOGNIZE_END = 360;
    /**
     * Undo and redo ids at 361 and 362, separate from the DRAWTRACE_RECOGNIZE undo and redo at 348
     * and 345.
     */
    public static int DRAWTRACE_BEFORERECOGNIZE_UNDO = 361;
    public static int DRAWTRACE_BEFORERECOGNIZE_REDO = 362;
    /**
     * Three-phase group, 363 to 365, with no UNDO, REDO or INVALIDATE.
     */
    public static int LASERTRACE_START = 363;
    public static int LASERTRACE_DRAWING = 364;
    public static int LASERTRACE_END = 365;
    /**
     * Six ids, 366 to 371, in the DRAWLINE-style order with INVALIDATE last.
     */
    public static int CONTAINER_ACTION_START = 366;
    public static int CONTAINER_ACTION_DOING = 367;
    public static int CONTAINER_ACTION_END = 368;
    public static int CONTAINER_ACTION_UNDO = 369;
    public static int CONTAINER_ACTION_REDO = 370;
    public static int CONTAINER_ACTION_INVALIDATE = 371;
    /**
     * Highest id in the one-per-field run, one below CURRENT_MESSAGE_INT.
     */
    public static int REDRAW = 372;
    /**
     * This holds the highest positive value in the sequence, 373. A new id appended after it would
     * take 374, unless this field is also updated.
     */
    public static int CURRENT_MESSAGE_INT = 373;
    /**
     * Both ids are final, negative and far outside 1 to 373, so they cannot collide with any
     * positive id. A check such as id >= 1 && id <= CURRENT_MESSAGE_INT is false for both. The two
     * values are consecutive, and ascending in declaration order.
     */
    public static final int SYRETOR_STARTUP_PAGE_REBUILD = -10002;
    public static final int SYRETOR_SURFACE_BUFFER_RESYNC = -10001;
}
