/*
 * Holds app-wide constants: Handler message codes, static flags that screens share for map loading
 * and order refresh, and broadcast action names.
 */
package com.solmetix.travel.common;

public class Consts {

    public static final int HANDLER_MESSAGE_SDK_PAY_FLAG = 10;
    public static final int HANDLER_NETWORK_DELAY_FLAG = 20;
    public static final int JUMP_CODE = 30; // 第三方App返回标志
    public static final int HAVE_NO_VERSION_UPDATE_FLAG = 40; // 没有更新信息

    //初始化地图的状态，如果点击了某个按钮，但是地图还没有展示，就提示正在加载。
    public static String Map_flag = "loading";

    /**
     * Unlike the codes above, these fields are not final, so any class can change them and every
     * other class in the process sees the new value.
     */
    public static int MAP_CLICK_SHOW_TOAST_FLAG = 100;
    public static int MAP_NOT_LOAD_SHOW_TOAST_FLAG = 200;
    public static int GOOGLE_MAP_STATUS = 0;  //实时更新谷歌地图的状态	正常为0，出错为1

    public static int IS_ORDER_FRESH = 0; // 标记订单是否刷新  订单发生改变，刷新的标志则变成1


    /**
     * 广播消息
     */
    public interface Action {
        //登录成功
        String LOGIN_SUCCESS = "cn.solmetix.travel.action.login_success";
        //注册
        String REGISTER_SUCCESS = "cn.solmetix.travel.action.register_success";
        //客服在线
        String SERVICE = "cn.solmetix.travel.action.service";
        //获取订单列表
        String GET_ORDER_LIST = "cn.solmetix.travel.action.get_order_list";
    }
}
