/*
 * Defines the integer codes that tag drawer messages: a message class stores one as its
 * messageType, and code such as FWBDrawtraceMsg.isSameMessage compares getType() against these
 * fields with ==. Codes 1 through 311 are each assigned once, in declaration order, so no two
 * assigned fields share a value. Related codes sit in contiguous runs, most of them in a START,
 * DOING, END, UNDO, REDO order and sometimes with an INVALIDATE code as well. The fields are
 * static but not final, so they are not compile-time constants: a Java switch cannot use them as
 * case labels, and comparisons have to be if chains, as in FWBDrawtraceMsg.
 */
package com.gartanix.mswbframework.wbdrawer;

/**
 * Only static fields are declared, so callers read them as FWBDrawerMessageType.NAME and never
 * need an instance.
 */
public class FWBDrawerMessageType {

    /**
     * Codes start at 1, so none of the explicitly assigned codes equals 0, the value an int field
     * takes without an initializer.
     */
    public static int FIRST_DRAW = 1;
    //数据有更新
    public static int UPDATE_GRAPHIC = 2;
    //图层发生改变
    public static int RESIZE_LAYER = 3;
    //this drawer enter draw
    public static int ENTER_DRAW = 4;
    //the pageMananger's current page has changed
    public static int PAGEMANGER_CHANGE = 5;
    //start drawTrace
    public static int DRAWTRACE_START = 6;
    //drawing
    public static int DRAWTRACE_DRAWING = 7;
    //draw trace end
    public static int DRAWTRACE_END = 8;
    //this is some graphic add in ,need invaliate current canvas
    public static int DRAWTRACE_INVALIDATE = 9;
    //undo draw trace
    public static int DRAWTRACE_UNDO = 10;
    //redo draw trace
    public static int DRAWTRACE_REDO = 11;
    //some draw trace need remove from current action link
    public static int DRAWTRACE_REMOVEFROMACCLERATE = 12;
    //start draw rect erasure
    public static int RECTERASURE_START = 13;
    //drawing
    public static int RECTERASURE_DOING = 14;
    //end draw rect erasure
    public static int RECTERASURE_END = 15;
    //draw rect erasure by draw line's end
    public static int RECEERASURE_DRAWNECREAT = 16;
    //undo rect erasure
    public static int RECTERASURE_UNDO = 17;
    //redo rect erasure
    public static int RECTERASURE_REDO = 18;
    //start rotate rect erasure
    public static int ROTATERECTERASURE_START = 19;
    //rotate rect erasure doing
    public static int ROTATERECTERASURE_DOING = 20;
    //end rotate rect erasure
    public static int ROTATERECTERASURE_END = 21;
    //draw rect erasure by draw line's end
    public static int ROTATERECEERASURE_DRAWNECREAT = 22;
    //undo  step of rotate rect erasure
    public static int ROTATERECTERASURE_UNDO = 23;
    //redo step of rotate rect erasure
    public static int ROTATERECTERASURE_REDO = 24;
    //start line erasure
    public static int LINEERASURE_START = 25;
    //loop this msg if you move in one grapic
    public static int LINEERASURE_DOING = 26;
    //end linerasure
    public static int LINEERASURE_END = 27;
    //undo the recently linerasure action
    public static int LINEERASURE_UNDO = 28;
    //redo linerasure
    public static int LINEERASURE_REDO = 29;

    /**
     * The clear group has no DOING or INVALIDATE code: CLEAR_ALL at 30 is followed directly by its
     * UNDO and REDO codes at 31 and 32.
     */
    public static int CLEAR_ALL = 30;

    public static int CLEAR_UNDO = 31;

    public static int CLEAR_REDO = 32;

    /**
     * Codes 33 to 37 form a five-phase run of START, DOING, END, UNDO and REDO, the same order
     * that SCALLALL repeats at 38 to 42 and TRANSFORMALL at 43 to 47, so each phase sits at a
     * fixed offset from its START: for example SCALLALL_START 38 plus 3 gives SCALLALL_UNDO 41.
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
     * TRANSFORMGRAPHIC adds a sixth INVALIDATE phase after REDO, giving the run 48 to 53;
     * FQTRANSFORMGRAPHIC and the shape families from DRAWLINE at 81 to DRAWPARALLELOGRAM at 152
     * keep this same six-code order.
     */
    public static int TRANSFORMGRAPHIC_START = 48;

    public static int TRANSFORMGRAPHIC_DOING = 49;

    public static int TRANSFORMGRAPHIC_END = 50;

    public static int TRANSFORMGRAPHIC_UNDO = 51;

    public static int TRANSFORMGRAPHIC_REDO = 52;

    public static int TRANSFORMGRAPHIC_INVALIDATE = 53;

    /**
     * The select run 54 to 57 stops at SELECT_UNDO; there is no SELECT_REDO, and DELETE_START
     * follows at 58.
     */
    public static int SELECT_START = 54;

    public static int SELECT_DOING = 55;

    public static int SELECT_END = 56;

    public static int SELECT_UNDO = 57;

    /**
     * DELETE_START to DELETE_REDO cover 58 to 62 in the five-phase order used by TRANSLATEALL.
     */
    public static int DELETE_START = 58;

    public static int DELETE_DOING = 59;

    public static int DELETE_END = 60;

    public static int DELETE_UNDO = 61;

    public static int DELETE_REDO = 62;

    /**
     * The copy run 63 to 66 has START and END but no DOING code between them.
     */
    public static int COPY_START = 63;

    public static int COPY_END = 64;

    public static int COPY_UNDO = 65;

    public static int COPY_REDO = 66;

    /**
     * DRAWPIC is a single code with no START or END, paired only with UNDO and REDO at 68 and 69;
     * DRAWRULERSTRAIGHT at 242 and DRAWTEXT at 255 follow the same three-code shape.
     */
    public static int DRAWPIC = 67;

    public static int DRAWPIC_UNDO = 68;

    public static int DRAWPIC_REDO = 69;

    /**
     * FQSELECTED 70 to 74 puts FQSELECTED_SELECTED and FQSELECTED_UNSELECT after END, in place of
     * an UNDO and REDO pair.
     */
    public static int FQSELECTED_START = 70;

    public static int FQSELECTED_DOING = 71;

    public static int FQSELECTED_END = 72;

    public static int FQSELECTED_SELECTED = 73;

    public static int FQSELECTED_UNSELECT = 74;

    /**
     * FQTRANSFORMGRAPHIC 75 to 80 mirrors TRANSFORMGRAPHIC 48 to 53 phase for phase, offset by 27.
     */
    public static int FQTRANSFORMGRAPHIC_START = 75;

    public static int FQTRANSFORMGRAPHIC_DOING = 76;

    public static int FQTRANSFORMGRAPHIC_END = 77;

    public static int FQTRANSFORMGRAPHIC_UNDO = 78;

    public static int FQTRANSFORMGRAPHIC_REDO = 79;

    public static int FQTRANSFORMGRAPHIC_INVALIDATE = 80;

    /**
     * From here through DRAWPARALLELOGRAM_INVALIDATE at 152, each shape family takes exactly six
     * consecutive codes, so a family's START is 81 plus 6 times its position counted from zero:
     * DRAWCIRCLE, the fourth family, starts at 81 + 6 × 3 = 99.
     */
    public static int DRAWLINE_START = 81;

    public static int DRAWLINE_DOING = 82;

    public static int DRAWLINE_END = 83;

    public static int DRAWLINE_UNDO = 84;

    public static int DRAWLINE_REDO = 85;

    public static int DRAWLINE_INVALIDATE = 86;

    public static int DRAWDASHLINE_START = 87;

    public static int DRAWDASHLINE_DOING = 88;

    public static int DRAWDASHLINE_END = 89;

    public static int DRAWDASHLINE_UNDO = 90;

    public static int DRAWDASHLINE_REDO = 91;

    public static int DRAWDASHLINE_INVALIDATE = 92;

    public static int DRAWARROWLINE_START = 93; //开始画箭头线

    public static int DRAWARROWLINE_DOING = 94; //继续画箭头线

    public static int DRAWARROWLINE_END = 95;  // 结束画箭头线

    public static int DRAWARROWLINE_UNDO = 96; //撤销画箭头线

    public static int DRAWARROWLINE_REDO = 97; //重做画箭头线

    public static int DRAWARROWLINE_INVALIDATE = 98;  // 箭头线需要刷新界面

    public static int DRAWCIRCLE_START = 99; //开始绘制圆形事件

    public static int DRAWCIRCLE_DOING = 100;//绘制圆形事件

    public static int DRAWCIRCLE_END = 101; //绘制圆形事件

    public static int DRAWCIRCLE_UNDO = 102; //撤销绘制的圆形图形

    public static int DRAWCIRCLE_REDO = 103; //重做绘制的圆形图形

    public static int DRAWCIRCLE_INVALIDATE = 104; //需要刷新圆形图形

    public static int DRAWOVAL_START = 105; //开始绘制椭圆

    public static int DRAWOVAL_DOING = 106; //绘制椭圆

    public static int DRAWOVAL_END = 107;    //绘制椭圆

    public static int DRAWOVAL_UNDO = 108;   //撤销绘制的椭圆

    public static int DRAWOVAL_REDO = 109;   //重做绘制的椭圆

    public static int DRAWOVAL_INVALIDATE = 110; //需要刷新椭圆

    public static int DRAWRECT_START = 111;  //开始绘制正方形

    public static int DRAWRECT_DOING = 112;  //绘制正方形

    public static int DRAWRECT_END = 113;   // 绘制正方形事件结束

    public static int DRAWRECT_UNDO = 114;  //撤销绘制正方形

    public static int DRAWRECT_REDO = 115; //重做绘制正方形

    public static int DRAWRECT_INVALIDATE = 116; // 绘制正方形区域需要刷新

    public static int DRAWOBLONG_START = 117; //开始绘制长方形

    public static int DRAWOBLONG_DOING = 118; //绘制长方形

    public static int DRAWOBLONG_END = 119;   // 绘制长方形事件结束

    public static int DRAWOBLONG_UNDO = 120;  //撤销绘制长方形

    public static int DRAWOBLONG_REDO = 121; //重做绘制长方形

    public static int DRAWOBLONG_INVALIDATE = 122; // 绘制长方形区域需要刷新

    public static int DRAWEQUILATERALTRIANGLE_START = 123; //开始等边三角形事件

    public static int DRAWEQUILATERALTRIANGLE_DOING = 124; //绘制等边三角形

    public static int DRAWEQUILATERALTRIANGLE_END = 125;   // 绘制等边三角形事件结束

    public static int DRAWEQUILATERALTRIANGLE_UNDO = 126;  //撤销绘制等边三角形

    public static int DRAWEQUILATERALTRIANGLE_REDO = 127; //重做绘制等边三角形

    public static int DRAWEQUILATERALTRIANGLE_INVALIDATE = 128; // 绘制等边三角形区域需要刷新

    public static int DRAWTRIANGLE_START = 129; //开始三角形事件

    public static int DRAWTRIANGLE_DOING = 130; //绘制三角形

    public static int DRAWTRIANGLE_END = 131;   // 绘制三角形事件结束

    public static int DRAWTRIANGLE_UNDO = 132;  //撤销绘制三角形

    public static int DRAWTRIANGLE_REDO = 133; //重做绘制三角形

    public static int DRAWTRIANGLE_INVALIDATE = 134; // 绘制三角形区域需要刷新

    public static int DRAWEQUILATERALHEXAGON_START = 135; //开始绘制等边六边形事件

    public static int DRAWEQUILATERALHEXAGON_DOING = 136; //绘制等边六边形事件

    public static int DRAWEQUILATERALHEXAGON_END = 137; //绘制等边六边形事件结束

    public static int DRAWEQUILATERALHEXAGON_UNDO = 138; //撤消绘制等边六边形事件

    public static int DRAWEQUILATERALHEXAGON_REDO = 139;  //重做绘制等边六边形事件

    public static int DRAWEQUILATERALHEXAGON_INVALIDATE = 140; //等边六边形需要刷新

    public static int DRAWEQUILATERALTRAPEZOID_START = 141; //开始绘制等腰梯形事件

    public static int DRAWEQUILATERALTRAPEZOID_DOING = 142; //绘制等腰梯形事件

    public static int DRAWEQUILATERALTRAPEZOID_END = 143; //绘制等腰梯形事件结束

    public static int DRAWEQUILATERALTRAPEZOID_UNDO = 144; //撤消绘制等腰梯形事件

    public static int DRAWEQUILATERALTRAPEZOID_REDO = 145; //重做绘制等腰梯形事件

    public static int DRAWEQUILATERALTRAPEZOID_INVALIDATE = 146; //等腰梯形需要刷新

    public static int DRAWPARALLELOGRAM_START = 147; //开始绘制平行四边形事件

    public static int DRAWPARALLELOGRAM_DOING = 148; //绘制平行四边形事件

    public static int DRAWPARALLELOGRAM_END = 149; //绘制平行四边形事件结束

    public static int DRAWPARALLELOGRAM_UNDO = 150; //撤消绘制平行四边形事件

    public static int DRAWPARALLELOGRAM_REDO = 151; //重做绘制平行四边形事件

    public static int DRAWPARALLELOGRAM_INVALIDATE = 152; //平行四边形需要刷新

    /**
     * COPYANDTRANSFORMGRAPHIC 153 to 158 and MODIFYGRAPHIC 159 to 164 keep the six-code order,
     * starting right after DRAWPARALLELOGRAM_INVALIDATE at 152.
     */
    public static int COPYANDTRANSFORMGRAPHIC_START = 153;

    public static int COPYANDTRANSFORMGRAPHIC_DOING = 154;

    public static int COPYANDTRANSFORMGRAPHIC_END = 155;

    public static int COPYANDTRANSFORMGRAPHIC_UNDO = 156;

    public static int COPYANDTRANSFORMGRAPHIC_REDO = 157;

    public static int COPYANDTRANSFORMGRAPHIC_INVALIDATE = 158;

    public static int MODIFYGRAPHIC_START = 159;

    public static int MODIFYGRAPHIC_DOING = 160;

    public static int MODIFYGRAPHIC_END = 161;

    public static int MODIFYGRAPHIC_UNDO = 162;

    public static int MODIFYGRAPHIC_REDO = 163;

    public static int MODIFYGRAPHIC_INVALIDATE = 164;

    /**
     * The grid group 165 to 177 breaks the pattern: INVALIDATE at 168 comes before UNDO and REDO,
     * which sit last at 176 and 177, and between them are separate add-line and remove-line codes,
     * each with its own UNDO and REDO.
     */
    public static int DRAWGRID_START = 165;

    public static int DRAWGRID_DOING = 166;

    public static int DRAWGRID_END = 167;

    public static int DRAWGRID_INVALIDATE = 168;

    public static int DRAWGRID_ADDLINE = 169;

    public static int DRAWGRID_ADDLINEUNDO = 170;

    public static int DRAWGRID_ADDLINEREDO = 171;

    public static int DRAWGRID_REMOVELINE = 172;

    public static int DRAWGRID_REMOVELINEUNDO = 173;

    public static int DRAWGRID_REMOVELINEREDO = 174;

    /**
     * DRAWGRID_ENLARGELINE at 175 has no UNDO or REDO of its own; the next two codes are the
     * group-wide DRAWGRID_UNDO and DRAWGRID_REDO.
     */
    public static int DRAWGRID_ENLARGELINE = 175;

    public static int DRAWGRID_UNDO = 176;

    public static int DRAWGRID_REDO = 177;

    /**
     * DRAWGRIDENLARGE 178 to 183 also places INVALIDATE before UNDO and REDO, the order that
     * DRAWRULER, DRAWCUBE, DRAWCYLINDER and DRAWCONE use later.
     */
    public static int DRAWGRIDENLARGE_START = 178;

    public static int DRAWGRIDENLARGE_DOING = 179;

    public static int DRAWGRIDENLARGE_END = 180;

    public static int DRAWGRIDENLARGE_INVALIDATE = 181;

    public static int DRAWGRIDENLARGE_UNDO = 182;

    public static int DRAWGRIDENLARGE_REDO = 183;

    /**
     * The arc codes hold two START, DOING, END passes, first RADIUS at 184 to 186 and then ARC at
     * 187 to 189, followed by one shared UNDO, REDO and INVALIDATE; DRAWPROTRACTOR at 193 to 201
     * uses the same nine-code layout.
     */
    public static int DRAWARC_RADIUS_START = 184;

    public static int DRAWARC_RADIUS_DOING = 185;

    public static int DRAWARC_RADIUS_END = 186;

    public static int DRAWARC_ARC_START = 187;

    public static int DRAWARC_ARC_DOING = 188;

    public static int DRAWARC_ARC_END = 189;

    public static int DRAWARC_UNDO = 190;

    public static int DRAWARC_REDO = 191;

    public static int DRAWARC_INVALIDATE = 192;

    public static int DRAWPROTRACTOR_RADIUS_START = 193;

    public static int DRAWPROTRACTOR_RADIUS_DOING = 194;

    public static int DRAWPROTRACTOR_RADIUS_END = 195;

    public static int DRAWPROTRACTOR_ARC_START = 196;

    public static int DRAWPROTRACTOR_ARC_DOING = 197;

    public static int DRAWPROTRACTOR_ARC_END = 198;

    public static int DRAWPROTRACTOR_UNDO = 199;

    public static int DRAWPROTRACTOR_REDO = 200;

    public static int DRAWPROTRACTOR_INVALIDATE = 201;

    public static int DRAWRULER_START = 202;

    public static int DRAWRULER_DOING = 203;

    public static int DRAWRULER_END = 204;

    public static int DRAWRULER_INVALIDATE =205;

    public static int DRAWRULER_UNDO = 206;

    public static int DRAWRULER_REDO = 207;

    public static int DRAWCUBE_START = 208;

    public static int DRAWCUBE_DOING = 209;

    public static int DRAWCUBE_END = 210;

    public static int DRAWCUBE_INVALIDATE = 211;

    public static int DRAWCUBE_UNDO = 212;

    public static int DRAWCUBE_REDO = 213;

    public static int DRAWCYLINDER_START = 214;

    public static int DRAWCYLINDER_DOING = 215;

    public static int DRAWCYLINDER_END = 216;

    public static int DRAWCYLINDER_INVALIDATE = 217;

    public static int DRAWCYLINDER_UNDO = 218;

    public static int DRAWCYLINDER_REDO = 219;

    public static int DRAWCONE_START = 220;

    public static int DRAWCONE_DOING = 221;

    public static int DRAWCONE_END = 222;

    public static int DRAWCONE_INVALIDATE = 223;

    public static int DRAWCONE_UNDO = 224;

    public static int DRAWCONE_REDO = 225;

    /**
     * The ruler tag codes 226 to 234 come in START, DOING, END triples with no UNDO, REDO or
     * INVALIDATE: a straight triple, a triangle triple, then a straight transform triple.
     */
    public static int DRAWSTRAIGHT_RULERTAG_START = 226;

    public static int DRAWSTRAIGHT_RULERTAG_DOING = 227;

    public static int DRAWSTRAIGHT_RULERTAG_END = 228;

    public static int DRAWTRIANGLE_RULERTAG_START = 229;

    public static int DRAWTRIANGLE_RULERTAG_DOING = 230;

    public static int DRAWTRIANGLE_RULERTAG_END = 231;

    public static int DRAWSTRAIGHT_RULERTAG_TRANSFORMSTART = 232;

    public static int DRAWSTRAIGHT_RULERTAG_TRANSFORMDOING = 233;

    public static int DRAWSTRAIGHT_RULERTAG_TRANSFORMEND = 234;

    /**
     * Codes 235 to 241 are single page and background events, each standing alone rather than in a
     * phase run.
     */
    public static int FPAGE_CHANGE = 235;

    public static int BG_CHANGED = 236;

    public static int BG_BITMAP_CHANGED = 237;

    public static int RES_LOAD_ERROR = 238;

    public static int PAGE_UNLOAD = 239;

    public static int PAGE_LOAD = 240;

    public static int PAGE_RESET = 241;

    public static int DRAWRULERSTRAIGHT = 242;

    public static int DRAWRULERSTRAIGHT_UNDO = 243;

    public static int DRAWRULERSTRAIGHT_REDO = 244;

    /**
     * The stretch run 245 to 249 and the protractor rotate run 250 to 254 use the five-phase order
     * without INVALIDATE.
     */
    public static int DRAWRULERSTRAIGHT_STRETCH_START = 245;

    public static int DRAWRULERSTRAIGHT_STRETCH_DOING = 246;

    public static int DRAWRULERSTRAIGHT_STRETCH_END = 247;

    public static int DRAWRULERSTRAIGHT_STRETCH_UNDO = 248;

    public static int DRAWRULERSTRAIGHT_STRETCH_REDO = 249;

    public static int DRAWRULERPROTRACTOR_ROTATE_START = 250;

    public static int DRAWRULERPROTRACTOR_ROTATE_DOING = 251;

    public static int DRAWRULERPROTRACTOR_ROTATE_END = 252;

    public static int DRAWRULERPROTRACTOR_ROTATE_UNDO = 253;

    public static int DRAWRULERPROTRACTOR_ROTATE_REDO = 254;

    public static int DRAWTEXT = 255;

    public static int DRAWTEXTUNDO = 256;

    public static int DRAWTEXTREDO = 257;

    /**
     * The 3D families from 258 to 281, and DRAWMAINMAP at 282 to 287, return to the six-code order
     * that ends in INVALIDATE.
     */
    public static int DRAW3DCIRCLE_START = 258;

    public static int DRAW3DCIRCLE_DOING = 259;

    public static int DRAW3DCIRCLE_END = 260;

    public static int DRAW3DCIRCLE_UNDO = 261;

    public static int DRAW3DCIRCLE_REDO = 262;

    public static int DRAW3DCIRCLE_INVALIDATE = 263;

    public static int DRAWHALF3DCIRCLE_START = 264;

    public static int DRAWHALF3DCIRCLE_DOING = 265;

    public static int DRAWHALF3DCIRCLE_END = 266;

    public static int DRAWHALF3DCIRCLE_UNDO = 267;

    public static int DRAWHALF3DCIRCLE_REDO = 268;

    public static int DRAWHALF3DCIRCLE_INVALIDATE = 269;

    public static int DRAWEQUILATERAL3DTRIANGLE_START = 270;

    public static int DRAWEQUILATERAL3DTRIANGLE_DOING = 271;

    public static int DRAWEQUILATERAL3DTRIANGLE_END = 272;

    public static int DRAWEQUILATERAL3DTRIANGLE_UNDO = 273;

    public static int DRAWEQUILATERAL3DTRIANGLE_REDO = 274;

    public static int DRAWEQUILATERAL3DTRIANGLE_INVALIDATE = 275;

    public static int DRAWEQUILATERAL3DPYRAMID_START = 276;

    public static int DRAWEQUILATERAL3DPYRAMID_DOING = 277;

    public static int DRAWEQUILATERAL3DPYRAMID_END = 278;

    public static int DRAWEQUILATERAL3DPYRAMID_UNDO = 279;

    public static int DRAWEQUILATERAL3DPYRAMID_REDO = 280;

    public static int DRAWEQUILATERAL3DPYRAMID_INVALIDATE = 281;

    public static int DRAWMAINMAP_START = 282;

    public static int DRAWMAINMAP_DOING = 283;

    public static int DRAWMAINMAP_END = 284;

    public static int DRAWMAINMAP_UNDO = 285;

    public static int DRAWMAINMAP_REDO = 286;

    public static int DRAWMAINMAP_INVALIDATE = 287;

    /**
     * MINDMAP codes 288 to 291 are single events; ENLARGEMINDNODE 292 to 294 is a START, DOING,
     * END triple, and MODIFYMINDMAP at 295 stands alone.
     */
    public static int MINDMAP_DELETE_NODE = 288;

    public static int MINDMAP_ADD_NODE = 289;

    public static int MINDMAP_SHOWORHID_CHILDNODE = 290;

    public static int MINDMAP_SHOWOSTATE = 291;

    public static int ENLARGEMINDNODE_START = 292;

    public static int ENLARGEMINDNODE_DOING = 293;

    public static int ENLARGEMINDNODE_END = 294;

    public static int MODIFYMINDMAP = 295;

    /**
     * DRAWNOTE 296 to 300 follows the five-phase order without INVALIDATE.
     */
    public static int DRAWNOTE_START = 296;

    public static int DRAWNOTE_DOING = 297;

    public static int DRAWNOTE_END = 298;

    public static int DRAWNOTE_UNDO = 299;

    public static int DRAWNOTE_REDO = 300;

    /**
     * DRAWRULERCOMPASS at 301 is a single code; the two rotate runs after it, 302 to 304 and 305
     * to 307, are START, DOING, END triples with no UNDO or REDO.
     */
    public static int DRAWRULERCOMPASS = 301;

    public static int ROTATERULERCOMPASSROOT_START = 302;

    public static int ROTATERULERCOMPASSROOT_DOING = 303;

    public static int ROTATERULERCOMPASSROOT_END = 304;

    public static int ROTATERULERCOMPASS_START = 305;

    public static int ROTATERULERCOMPASS_DOING = 306;

    public static int ROTATERULERCOMPASS_END = 307;

    /**
     * Codes 308 to 311 are single codes placed after the compass group, outside the RECTERASURE,
     * DRAWTRACE, DRAWLINE and DRAWARROWLINE runs they are named after, so a range that spans one
     * of those contiguous runs does not include them.
     */
    public static int RECTERASURE_DOING_OBJECT_IMMEDIATELY = 308;

    public static int DRAWTRACE_NAMELABEL_ADD = 309;

    public static int DRAWLINE_NAMELABEL_ADD = 310;

    public static int DRAWARROWLINE_NAMELABEL_ADD = 311;

    /**
     * REDRAW has no initializer, so Java gives it 0, a value no other field here holds; because
     * the field is not final, any assignment to it changes what every reader sees.
     */
    public static int REDRAW;

    /**
     * CURRENT_MESSAGE_INT is 312, one above DRAWARROWLINE_NAMELABEL_ADD at 311, the highest code
     * assigned above, so it equals no other code in this class.
     */
    public static int CURRENT_MESSAGE_INT = 312;

}
