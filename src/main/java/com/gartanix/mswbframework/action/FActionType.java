/*
 * Integer codes that identify each kind of action, such as the value an action's getType returns.
 * The 61 fields hold the values 0 to 60, each used exactly once, so any two codes can be told
 * apart.
 */
package com.gartanix.mswbframework.action;

public class FActionType {
	/**
	 * 清除所有
	 */
	public static final int ACTION_CLEARALL = 2;
	/**
	 * 擦除或者橡皮檫
	 */
	public static final int ACTION_RECTERASURE = 1;
	/**
	 * 选择多个图元的操作步骤
	 */
	public static final int ACTION_SELECT = 6;

	/**
	 * 绘制渐变线
	 */
	public static final int ACTION_DRAWTRACE = 0;
	
	/**
	 * 56 is placed out of order here; the codes are unique but not declared in sorted order.
	 */
	public static final int 	ACTION_NORMAL_TRACE = 56;
	
	/**
	 * Unlike the final codes, this field is non-final. It can be reassigned at run time and cannot
	 * serve as a switch case label.
	 */
	public static int ACTION_FQSELECT = 13;
	/**
	 * 平移所有图元
	 */
	public static final int ACTION_TRANSLATEALL = 4;
	/**
	 * 缩放所有图元
	 */
	public static final int ACTION_SCALEALL = 3;
	/**
	 * 对所有图元进行变换(平移+缩放)
	 */
	public static final int ACTION_TRANSFORMALL = 5;
	/**
	 * 变换单个图元
	 */
	public static final int ACTION_TRANSFORMGRAPHIC = 7;
	/**
	 * 删除选中图元
	 */
	public static final int ACTION_DELETE = 8;
	/**
	 * 拷贝选中图元
	 */
	public static final int ACTION_COPY = 9;
	/**
	 * 插入图片
	 */
	public static final int ACTION_DRAWPIC = 10;
	/**
	 * 线条擦除
	 */
	public static final int ACTION_LINEERASURE = 11;
	
	public static final int ACTION_FQTRANSFORMGRAPHIC = 12;
	
	/**
	 * This group of shape codes is also non-final. Its values run from 14 to 24, apart from 47 for
	 * ACTION_DRAWTRIANGLE.
	 */
	public static int ACTION_SIMPLEDASHLINE = 16;
	public static int ACTION_DRAWARROWLINE = 15;
	public static int ACTION_DRAWLINE = 14;
	public static int ACTION_DRAWEQUILATERALHEXAGON = 22;
	public static int ACTION_DRAWEQUILATERALTRAPEZOID = 23;
	public static int ACTION_DRAWEQUILATERALTRIANGLE = 21;
	public static int ACTION_DRAWOVAL = 18;
	public static int ACTION_DRAWCIRCLE = 17;
	public static int ACTION_DRAWOBLONG = 20;
	public static int ACTION_DRAWRECT = 19;
	public static int ACTION_DRAWTRIANGLE = 47;
	
	public static int ACTION_DRAWPARALLELOGRAM = 24;
	
	
	
	public static int ACTION_COPYANDTRANSFORM = 25;
	public static final int ACTION_DRAWGRID_ADDORDELETE = 34;
	public static final int ACTION_DRAWGRID = 27;
	public static final int ACTION_MODIFYGRAPHIC = 26;
	public static final int ACTION_DRAWARC = 28;
	public static final int ACTION_ENLARGGRID = 38;
	public static final int ACTION_DRAWTAG_TRANSFORM = 33;
	public static final int ACTION_DRAW_TRIANGLERULERTAG = 32;
	/**
	 * 绘制直尺标签
	 */
	public static final int ACTION_DRAW_STRAIGHTRULERTAG = 31;
	/**
	 * 绘制角度尺
	 */
	public static final int ACTION_DRAWPROTRACTOR = 29;
	/**
	 * 绘制直尺
	 */
	public static final int ACTION_DRAWRULER = 30;
	/**
	 * 绘制直尺
	 */
	public static final int ACTION_RULER_STRAIGHT = 39;
	/**
	 * 绘制弹簧延展尺
	 */
	public static final int ACTION_RULER_STRETCH = 40;
	/**
	 * 绘制量角器转动
	 */
	public static final int ACTION_RULER_PROTRACTORROTATE = 41;
	
	/**
	 * 绘制文本
	 */
	public static final int ACTION_DRAWTEXT = 42;
	
	
	/**
	 * The 3D shape codes are split between 35 to 37 and 43 to 46.
	 */
	public static final int ACTION_DRAW3DCIRCLE = 43;
	public static final int ACTION_DRAWHALF3DCIRCLE = 44;
	public static final int ACTION_DRAW3DTRIANGLE = 45;
	public static final int ACTION_DRAW3DPYRAMID = 46;
	public static final int ACTION_DRAWCYLINDER = 36;
	public static final int ACTION_DRAWCUBE = 35;
	public static final int ACTION_DRAWCONE = 37;
	public static final int ACTION_DRAW_MINDMAP = 49;
	public static final int ACTION_ROATE_RECTERASURE = 48;
	public static final int ACTION_DELETE_MINDMAPNODE = 50;
	public static final int ACTION_ADD_MINDMAPNODE = 51;
	/**
	 * FActionEnlargeMindMap reports this code from getType.
	 */
	public static final int ACTION_ENLARGE_MINDMAPNODE = 52;
	public static final int ACTION_NOTE = 53;
	public static final int ACTION_SHOWORHIDE_CHILDMINDMAP = 54;
	public static final int ACTION_SHOWMINDMAP_STATE = 55;
	public static final int ACTION_RULER_COMPASS = 57;
	
	public static final int ACTION_ROTATE_COMPASSFOOT1 = 58;
	/**
	 * FActionRotateCompass reports this code from getType.
	 */
	public static final int ACTION_ROTATE_COMPASS = 59;
	/**
	 * Non-final and set to 60, one past the highest code listed, so it clashes with none of the
	 * others.
	 */
	public static int CURRENT_ACTIONTYPE = 60;
	
}
