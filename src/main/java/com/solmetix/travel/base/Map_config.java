/*
 * Keeps map state in public static fields shared across the whole process. It holds fixed LatLng
 * constants, the user's position in mylatLng, and mutable Marker slots. Nothing here links a
 * marker to a coordinate except matching name suffixes. Every Marker field and mylatLng start as
 * null and stay null until other code assigns them, so readers must check for null first.
 */
package com.solmetix.travel.base;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * 声明地图参数
 * 
 * 
 */
public class Map_config {

	/**
	 * Null until assigned, so readers must handle the case where no position has been stored.
	 */
	public static LatLng mylatLng = null;

	/**
	 * Numbered like latLng1 to latLng8, but no code here ties a marker to its coordinate.
	 */
	public static Marker marker1;
	public static Marker marker2;
	public static Marker marker3;
	public static Marker marker4;
	public static Marker marker5;
	public static Marker marker6;
	public static Marker marker7;
	public static Marker marker8;

	/**
	 * latLng1 to latLng5 form one group, given with three to five decimal places.
	 */
	public static final LatLng latLng1 = new LatLng(7.978, 98.270);
	public static final LatLng latLng2 = new LatLng(7.951, 98.282);
	public static final LatLng latLng3 = new LatLng(7.923, 98.27731);
	public static final LatLng latLng4 = new LatLng(7.787, 98.375);
	public static final LatLng latLng5 = new LatLng(7.739, 98.3751);

	/**
	 * latLng6 to latLng8 form a separate group with four decimal places.
	 */
	public static final LatLng latLng6 = new LatLng(28.2329, 113.0138);
	public static final LatLng latLng7 = new LatLng(28.2087, 112.9931);
	public static final LatLng latLng8 = new LatLng(28.1743, 112.9811);

	/**
	 * LatLng values are immutable, so these final constants can be shared by every reader without
	 * copying.
	 */
	public static final LatLng latLng_beijing_slt = new LatLng(39.934285, 116.455066);
	public static final LatLng latLng_beijing_dys = new LatLng(39.88239610, 116.38342340);
	public static final LatLng latLng_beijing_qingfeng = new LatLng(39.918694, 116.353063);
	public static final LatLng latLng_beijing_qjd = new LatLng(39.912292, 116.411909);
	public static final LatLng latLng_beijing_gugong = new LatLng(39.916320, 116.397182);
	public static final LatLng latLng_beijing_nc = new LatLng(39.992927, 116.396516);
	public static final LatLng latLng_beijing_hotel = new LatLng(39.909084, 116.410473);
	
	/**
	 * Paired by suffix with beijing_marker_xed, beijing_marker_xgtd and beijing_marker_xsj further
	 * down.
	 */
	public static final LatLng latLng_beijing_xed = new LatLng(39.953251, 116.462385);
	public static final LatLng latLng_beijing_xgtd = new LatLng(39.909987, 116.478765);
	public static final LatLng latLng_beijing_xsj = new LatLng(39.908815, 116.449550);
	
	/** begin **/
	/** 普吉岛 坐标 **/
	public static final LatLng latLng_puji_hdq = new LatLng(7.956418, 98.286851);
	public static final LatLng latLng_puji_ryx = new LatLng(7.878816, 98.292111);
	public static final LatLng latLng_puji_hx = new LatLng(7.891177, 98.301657);
	public static final LatLng latLng_puji_cls = new LatLng(7.846369, 98.337847);
	public static final LatLng latLng_puji_sd = new LatLng(7.893304, 98.380024);
	public static final LatLng latLng_puji_bd = new LatLng(7.894465, 98.295692);
	public static final LatLng latLng_puji_xed = new LatLng(7.838450, 98.297495);
	public static final LatLng latLng_puji_yrz = new LatLng(8.012410, 98.295663);
	public static final LatLng latLng_puji_jxl = new LatLng(7.891085, 98.299834);
	public static final LatLng latLng_puji_zy = new LatLng(7.891264, 98.367548);
	
	/**
	 * Each puji_mark_* field shares its suffix with a latLng_puji_* constant above, ten of each.
	 */
	public static Marker puji_mark_hdq;
	public static Marker puji_mark_ryx;
	public static Marker puji_mark_hx;
	public static Marker puji_mark_cls;
	public static Marker puji_mark_sd;
    public static Marker puji_mark_bd;
    public static Marker puji_mark_xed;
    public static Marker puji_mark_yrz;
    public static Marker puji_mark_jxl;
    public static Marker puji_mark_zy;
	/** end **/
	public static Marker beijing_marker_slt;
	public static Marker beijing_marker_hotel;
	public static Marker beijing_marker_dys;
	public static Marker beijing_marker_qingfeng;
	public static Marker beijing_marker_qjd;
	public static Marker beijing_marker_gugong;
	public static Marker beijing_marker_nc;
	public static Marker beijing_marker_xed;
	public static Marker beijing_marker_xgtd;
	public static Marker beijing_marker_xsj;
	
}
