/*
 * Names the relative endpoint paths of the server API, grouped by module. Each *_PATH constant is
 * a module prefix. Each endpoint constant spells its full path out literally rather than being
 * built from that prefix, so changing a prefix does not change its endpoints. Some endpoints sit
 * under a different module than their group heading: INDEXAD uses the Flashad module and
 * GETLOCATION_LIST uses AppLocation. GETALLMESSAGE and GETMESSAGE hold the identical path, so
 * either name reaches the same endpoint.
 */
package com.solmetix.travel.base;

/**
 * Its fields are implicitly public as interface constants, even though only static final is
 * written. Any class can read them through the interface name or by implementing it.
 */
public interface AppInterface {

	// -------------------------首页-----------------------------
	/** 路径 **/
	static final String INDEX_PATH = "Api/Index/";
	
	/** 快捷入口 **/
	static final String INDEXAD = "Api/Flashad/read";
	
	/** 版本号 **/
	static final String VERSION = "Api/Index/version";
	
	/** 登录 **/
	static final String LOGIN = "Api/Index/login";
	
	/** 意见反馈 **/
	static final String SUGGEST = "Api/Index/suggest";
	
	/** 签到 **/
	static final String CHECKIN = "Api/Index/checkIn";
	
	/** 获取所有站点 **/
	static final String GETLOCATION_LIST = "Api/AppLocation/location_list";
	//-------------------------------------------------------------------------
	/** 路径 **/
	static final String USER_PATH = "Api/User/";
	
	/** 更新用户信息 **/
	static final String UPDATEUSER = "Api/User/update";
	//--------------------------------------------------------------------------
	/** 路径 **/
	static final String ANSWER_PATH = "Api/Answer/";
	
	/** 问答列表 **/
	static final String ANSWERLIST = "Api/Answer/read";
	
	/** 回答问题 **/
	static final String ANSWERQUESTION = "Api/Answer/insert";
	
	
	//--------------------------------------------------------------------------
	/** 路径 **/
	static final String CATEGORY_PATH = "Api/Category/";
	
	/** 获取分类 **/
	static final String GETCATEGORY = "Api/Category/read";
	//--------------------------------------------------------------------------
	/** 路径 **/
	static final String FAV_PATH = "Api/Fav/";
	
	/** 收藏 **/
	static final String ADDCOLLECT = "Api/Fav/insert";
	
	/** 取消收藏 **/
	static final String CANCELCOLLECT = "Api/Fav/delete";
	
	/** 获取收藏列表 **/
	static final String GETCOLLECTLIST = "Api/Fav/read";
	//--------------------------------------------------------------------------
	/** 路径 **/
	static final String LANGUAGE_PATH = "Api/Language/";
	
	/** 语言 列表 **/
	static final String LANGUAGELIST = "Api/Language/read";
	
	//--------------------------------------------------------------------------
	/** 路径 **/
	static final String TIPS_PATH = "Api/Tips/";
	
	/** 通信小秘诀 列表 **/
	static final String TIPSLIST = "Api/Tips/read";
	
	
	//--------------------------------------------------------------------------
	/** 路径 **/
	static final String QUESTION_PATH = "Api/Question/";
	
	/** 提问 **/
	static final String ASKQUESTION = "Api/Question/insert";
	
	/** 提问列表 **/
	static final String QUESTIONLIST = "Api/Question/read";
	
	 //-----------------------------------------------------------
	/** 路径 **/
	static final String MESSAGE_PATH = "Api/Message/";
		
	/** 获取消息 **/
	static final String GETALLMESSAGE = "Api/Message/getNewAllMessage";
	
	/** 获取消息 **/
	static final String GETMESSAGE = "Api/Message/getNewAllMessage";
	
	//-----------------------------------------------------------
	/** 路径 **/
	static final String SHOP_PATH = "Api/Shop/";
	
	/** 提交意向 **/
	static final String ADDSHOP = "Api/Shop/insert";
	
	/** 附近列表 **/
	static final String GETNEERSHOPLIST = "Api/Shop/read";
	
	//-----------------------------------------------------------
	/** 路径 **/
	static final String SHOPCOMMENT_PATH = "Api/Shopcomment/";
	
	/** 获取点评 **/
	static final String GETSHOPCOMMENT = "Api/Shopcomment/read";
	
	/** 提交点评 **/
	static final String SHOPCOMMENT = "Api/Shopcomment/insert";
	
	
	
	//--------------------------------------------------------------------------
	/** 路径 **/
	static final String FEEDBACK_PATH = "Api/Feedback/";
	
	/** 反馈 **/
	static final String FEEDBACK = "Api/Feedback/insert";
	//--------------------------------------------------------------------------
	
	/** 路径 **/
	static final String ORDER_PATH = "Api/Order/";
	
	/** 订单列表 **/
	static final String GETORDERLIST = "Api/Order/read";
	
	/** 获取订单详细信息 **/
	static final String GETORDERDETAILINFO = "Api/Order/getOrderInfo";
	
	//-----------------------------------------------------------
	/** 路径 **/
	static final String FLASHAD_PATH = "Api/Flashad/";
	
	//-----------------------------------------------------------
	/** 路径 **/
	static final String APPLOCATION = "Api/AppLocation/";
	
	/** 地区列表 **/
	static final String GETAREA = "Api/AppLocation/area";
	
	//-----------------------------------------------------------
	/** 路径 **/
	static final String MANUAL_PATH = "Api/Manual/";
	
	/** 攻略列表 **/
	static final String STRATEGY = "Api/Manual/read";
	
}
