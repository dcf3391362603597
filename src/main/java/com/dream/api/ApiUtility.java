package com.dream.api;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Static entry point for the API calls. Every method registers its callback on one shared NetTools
 * instance and then sends the request under the same request code, so a response can be matched to
 * the kind of call that produced it.
 */
public class ApiUtility {

    /**
     * Request codes run in steps of 10 and each one is used by exactly one method below. A new
     * code must not reuse an existing value, or two request kinds would share one code.
     */
    private final static int REQUEST_HOMEPAGE_CODE = 10;
    private final static int REQUEST_PRODUCTLIST_CODE = 20;
    private final static int REQUEST_LOGIN_CODE = 30;
    private final static int REQUEST_LAUNCH_CODE = 40;
    private final static int REQUEST_PRODUCTDETAIL_CODE = 50;
    private final static int REQUEST_ORDER_ADD_CODE = 60;
    private final static int REQUEST_ORDER_LIST = 70;
    private final static int REQUEST_ORDER_CREATE = 80;
    private final static int REQUEST_ALIPAY_SIGN = 90;
    /**
     * This is the only public code, so callers outside this class can compare it with the code a
     * response carries. Its value lies outside the step-of-10 run, so it cannot clash with that
     * sequence as it grows.
     */
    public final static int REQUEST_WEATHER_AREA = 1000;
    private final static int REQUEST_GET_MESSAGE = 100;
    private final static int REQUEST_GET_ALL_MESSAGE = 110;
    private final static int REQUEST_GET_USERINFO = 120;
    private final static int REQUEST_MODIFY_USERINFO = 130;
    private final static int REQUEST_GET_AREA = 140;
    private final static int REQUEST_GET_HOTEL = 150;
    private final static int REQUEST_SUBMIT_SUGGEST = 160;
    private final static int REQUEST_SUBMIT_REPORT = 170;
    private final static int REQUEST_COUNTRY_DATA = 180;
    private final static int REQUEST_POSITION_LIST_DATA = 190;
    private final static int GET_VERSION_DATA = 200;

    private final static int REQUEST_RESIGN_ORDER = 210;
    private final static int REQUEST_CANCEL_ORDER = 220;
    private static final int REQUEST_COMMENT_LIST = 230;
    private static final int REQUEST_MULTIPAY_ORDER = 240;

    /**
     * Created on first use and then reused by every request method, so all calls go through this
     * one object.
     */
    private static NetTools netTool;

    /**
     * Lazily creates the shared instance. After the first call it always returns the same object.
     */
    private static NetTools getNetToolsObj() {
        if (netTool == null) {
            netTool = new NetTools();
        }
        return netTool;
    }

    /**
     * Does nothing if no request method has run yet, because the instance is only created on first
     * use.
     */
    public static void stopRequest() {
        if (netTool != null) {
            netTool.stop();
        }
    }

    /**
     * get HomePage Info
     *
     * @param url
     * @param context
     * @param onRequest
     */
    public static void getHomePage(String url, Context context, NetTools.OnRequest onRequest) {
        // Every method in this class uses the same guard: the callback is set and the request is
        // sent only when the url is non-empty.
        if (url.length() > 0) {

            // The callback is set before the request is sent so it is in place when the response
            // comes back.
            getNetToolsObj().setOnRequest(onRequest, REQUEST_HOMEPAGE_CODE);
            getNetToolsObj().getFromUrl(REQUEST_HOMEPAGE_CODE, url, 1, context);

        }
    }

    /**
     * get WeatherArea Info
     *
     * @param url
     * @param context
     * @param onRequest
     */
    public static void getWeatherArea(String url, Context context, NetTools.OnRequest onRequest) {
        if (url.length() > 0) {

            getNetToolsObj().setOnRequest(onRequest, REQUEST_WEATHER_AREA);
            getNetToolsObj().getFromUrl(REQUEST_WEATHER_AREA, url, 1, context);

        }
    }

    /**
     * get Product List
     *
     * @param url
     * @param context
     * @param args
     * @param onRequest
     */
    public static void getHomeProductList(String url, Context context, List<NameValuePair> args, NetTools.OnRequest onRequest) {
        if (url.length() > 0) {

            getNetToolsObj().setOnRequest(onRequest, REQUEST_PRODUCTLIST_CODE);

            getNetToolsObj().postToUrl(REQUEST_PRODUCTLIST_CODE, url, args, context);
        }

    }

    /**
     * get Product Detail
     *
     * @param url
     * @param context
     * @param args
     * @param onRequest
     */
    public static void getProductDetail(String url, Context context, List<NameValuePair> args, NetTools.OnRequest onRequest) {
        if (url.length() > 0) {

            getNetToolsObj().setOnRequest(onRequest, REQUEST_PRODUCTDETAIL_CODE);

            getNetToolsObj().postToUrl(REQUEST_PRODUCTDETAIL_CODE, url, args, context);
        }
    }

    /**
     * do Login
     *
     * @param url
     * @param context
     * @param args
     * @param onRequest
     */
    public static void postLoginData(String url, Context context, List<NameValuePair> args, NetTools.OnRequest onRequest) {
        if (url.length() > 0) {

            getNetToolsObj().setOnRequest(onRequest, REQUEST_LOGIN_CODE);

            getNetToolsObj().postToUrl(REQUEST_LOGIN_CODE, url, args, context);
        }
    }

    /**
     * do getUserInfo
     *
     * @param url
     * @param context
     * @param args
     * @param onRequest
     */
    public static void getUserInfo(String url, Context context, List<NameValuePair> args, NetTools.OnRequest onRequest) {
        if (url.length() > 0) {

            getNetToolsObj().setOnRequest(onRequest, REQUEST_GET_USERINFO);

            getNetToolsObj().postToUrl(REQUEST_GET_USERINFO, url, args, context);
        }
    }


    /**
     * do modify UserInfo
     *
     * @param url
     * @param context
     * @param args
     * @param onRequest
     */
    public static void modifyUserInfo(String url, Context context, List<NameValuePair> args, NetTools.OnRequest onRequest) {
        if (url.length() > 0) {

            getNetToolsObj().setOnRequest(onRequest, REQUEST_MODIFY_USERINFO);

            getNetToolsObj().postToUrl(REQUEST_MODIFY_USERINFO, url, args, context);
        }
    }

    /**
     * send Suggest
     *
     * @param url
     * @param context
     * @param args
     * @param onRequest
     */
    public static void submitSuggest(String url, Context context, List<NameValuePair> args, NetTools.OnRequest onRequest) {
        if (url.length() > 0) {

            getNetToolsObj().setOnRequest(onRequest, REQUEST_SUBMIT_SUGGEST);

            getNetToolsObj().postToUrl(REQUEST_SUBMIT_SUGGEST, url, args, context);
        }
    }

    /**
     * send Report
     *
     * @param url
     * @param context
     * @param args
     * @param onRequest
     */
    public static void submitReport(String url, Context context, List<NameValuePair> args, NetTools.OnRequest onRequest) {
        if (url.length() > 0) {
            getNetToolsObj().setOnRequest(onRequest, REQUEST_SUBMIT_REPORT);
            getNetToolsObj().postToUrl(REQUEST_SUBMIT_REPORT, url, args, context);
        }
    }

    /**
     * get LaunchImage
     *
     * @param url
     * @param context
     * @param args
     * @param onRequest
     */
    public static void getLaunchImg(String url, Context context, List<NameValuePair> args, NetTools.OnRequest onRequest) {
        if (url.length() > 0) {
            getNetToolsObj().setOnRequest(onRequest, REQUEST_LAUNCH_CODE);
            getNetToolsObj().postToUrl(REQUEST_LAUNCH_CODE, url, args, context);
        }
    }

    /**
     * add order
     *
     * @param url
     * @param context
     * @param args
     * @param onRequest
     */
    public static void getOrderAdd(String url, Context context, List<NameValuePair> args, NetTools.OnRequest onRequest) {
        if (url.length() > 0) {
            getNetToolsObj().setOnRequest(onRequest, REQUEST_ORDER_ADD_CODE);
            getNetToolsObj().postToUrl(REQUEST_ORDER_ADD_CODE, url, args, context);
        }
    }

    /**
     * get orderList
     *
     * @param url
     * @param context
     * @param args
     * @param onRequest
     */
    public static void getOrderListData(String url, Context context, List<NameValuePair> args, NetTools.OnRequest onRequest) {
        if (url.length() > 0) {
            getNetToolsObj().setOnRequest(onRequest, REQUEST_ORDER_LIST);
            getNetToolsObj().postToUrl(REQUEST_ORDER_LIST, url, args, context);
        }
    }

    /**
     * creat order
     *
     * @param url
     * @param context
     * @param args
     * @param onRequest
     */
    public static void creatOrder(String url, Context context, List<NameValuePair> args, NetTools.OnRequest onRequest) {
        if (url.length() > 0) {
            getNetToolsObj().setOnRequest(onRequest, REQUEST_ORDER_CREATE);
            getNetToolsObj().postToUrl(REQUEST_ORDER_CREATE, url, args, context);
        }
    }

    /**
     * get SignData from server
     *
     * @param url
     * @param context
     * @param args
     * @param onRequest
     */
    public static void getAlipaySign(String url, Context context, List<NameValuePair> args, NetTools.OnRequest onRequest) {
        if (url.length() > 0) {
            getNetToolsObj().setOnRequest(onRequest, REQUEST_ALIPAY_SIGN);
            getNetToolsObj().postToUrl(REQUEST_ALIPAY_SIGN, url, args, context);
        }
    }

    /**
     * resign Order
     *
     * @param url
     * @param context
     * @param args
     * @param onRequest
     */
    public static void resignOrder(String url, Context context, List<NameValuePair> args, NetTools.OnRequest onRequest) {
        if (url.length() > 0) {
            getNetToolsObj().setOnRequest(onRequest, REQUEST_RESIGN_ORDER);
            getNetToolsObj().postToUrl(REQUEST_RESIGN_ORDER, url, args, context);
        }
    }

    /**
     * execute multi order pay
     *
     * @param url
     * @param context
     * @param args
     * @param onRequest
     */
    public static void multiPay(String url, Context context, List<NameValuePair> args, NetTools.OnRequest onRequest) {
        if (url.length() > 0) {
            getNetToolsObj().setOnRequest(onRequest, REQUEST_MULTIPAY_ORDER);
            getNetToolsObj().postToUrl(REQUEST_MULTIPAY_ORDER, url, args, context);
        }
    }

    /**
     * cancel Pay Order
     *
     * @param url
     * @param context
     * @param args
     * @param onRequest
     */
    public static void cancelPayOrder(String url, Context context, List<NameValuePair> args, NetTools.OnRequest onRequest) {
        if (url.length() > 0) {
            getNetToolsObj().setOnRequest(onRequest, REQUEST_CANCEL_ORDER);
            getNetToolsObj().postToUrl(REQUEST_CANCEL_ORDER, url, args, context);
        }
    }

    /**
     * get Country Data
     *
     * @param url
     * @param context
     * @param args
     * @param onRequest
     */
    public static void getCountryData(String url, Context context, List<NameValuePair> args, NetTools.OnRequest onRequest) {
        if (url.length() > 0) {
            getNetToolsObj().setOnRequest(onRequest, REQUEST_COUNTRY_DATA);
            getNetToolsObj().postToUrl(REQUEST_COUNTRY_DATA, url, args, context);
        }
    }


    /**
     * get Position List Data
     *
     * @param url
     * @param context
     * @param args
     * @param onRequest
     */
    public static void getPositionListDataDetail(String url, Context context, List<NameValuePair> args, NetTools.OnRequest onRequest) {
        if (url.length() > 0) {
            getNetToolsObj().setOnRequest(onRequest, REQUEST_POSITION_LIST_DATA);
            getNetToolsObj().postToUrl(REQUEST_POSITION_LIST_DATA, url, args, context);
        }
    }

    /**
     * get version data
     *
     * @param url
     * @param context
     * @param args
     * @param onRequest
     */
    public static void getVersionData(String url, Context context, List<NameValuePair> args, NetTools.OnRequest onRequest) {
        if (url.length() > 0) {
            getNetToolsObj().setOnRequest(onRequest, GET_VERSION_DATA);
            getNetToolsObj().postToUrl(GET_VERSION_DATA, url, args, context);
        }
    }

    /**
     * get  message data by server
     *
     * @param url
     * @param context
     * @param args
     * @param onRequest
     */
    public static void getNewAllMessage(String url, Context context, List<NameValuePair> args, NetTools.OnRequest onRequest) {
        if (url.length() > 0) {
            getNetToolsObj().setOnRequest(onRequest, REQUEST_GET_MESSAGE);
            getNetToolsObj().postToUrl(REQUEST_GET_MESSAGE, url, args, context);
        }
    }

    /**
     * get  message data by server
     *
     * @param url
     * @param context
     * @param args
     * @param onRequest
     */
    public static void getAllMessage(String url, Context context, List<NameValuePair> args, NetTools.OnRequest onRequest) {
        if (url.length() > 0) {
            getNetToolsObj().setOnRequest(onRequest, REQUEST_GET_ALL_MESSAGE);
            getNetToolsObj().postToUrl(REQUEST_GET_ALL_MESSAGE, url, args, context);
        }
    }

    /**
     * get  Area data by server
     *
     * @param url
     * @param context
     * @param args
     * @param onRequest
     */
    public static void getAreaByCountry(String url, Context context, List<NameValuePair> args, NetTools.OnRequest onRequest) {
        if (url.length() > 0) {
            getNetToolsObj().setOnRequest(onRequest, REQUEST_GET_AREA);
            getNetToolsObj().postToUrl(REQUEST_GET_AREA, url, args, context);
        }
    }

    /**
     * get Hotel Data
     *
     * @param url
     * @param context
     * @param args
     * @param onRequest
     */
    public static void getHotel(String url, Context context, List<NameValuePair> args, NetTools.OnRequest onRequest) {
        if (url.length() > 0) {
            getNetToolsObj().setOnRequest(onRequest, REQUEST_GET_HOTEL);
            getNetToolsObj().postToUrl(REQUEST_GET_HOTEL, url, args, context);
        }
    }

    /**
     * get Comment Data
     *
     * @param url
     * @param context
     * @param args
     * @param onRequest
     */
    public static void getCommentData(String url, Context context, List<NameValuePair> args, NetTools.OnRequest onRequest) {
        if (url.length() > 0) {
            getNetToolsObj().setOnRequest(onRequest, REQUEST_COMMENT_LIST);
            getNetToolsObj().postToUrl(REQUEST_COMMENT_LIST, url, args, context);
        }
    }

    /**
     * Builds the products.Get query URL. It returns "" when config is null or when both cid and
     * hid are null or empty. Because the request methods skip empty urls, passing that "" to them
     * sends nothing. Example: cid "5", hid null, pageIndex 0, pageSize 20 gives server + appKey +
     * "&format=json&method=products.Get&merchantId=<id>&cid=5&pageIndex=0&pageSize=20".
     */
    private static String buildProductsGetUrl(AppConfigInfo appConfigInfo, String keyword, String cid, String hid, int pageIndex, int pageSize) {
        if ((((cid == null) || (cid.length() == 0)) && ((hid == null) || (hid.length() == 0)))
                || (appConfigInfo == null)) {
            return "";
        }

        // The app key is appended directly after the server with no separator, so the fixed
        // parameters that follow depend on those two values forming the start of the query.
        StringBuilder stringBuilder = new StringBuilder(String.valueOf(appConfigInfo.getRestfulServer()));
        stringBuilder.append(appConfigInfo.getRestfuAppKey());
        stringBuilder.append("&format=json");
        stringBuilder.append("&method=products.Get");
        stringBuilder.append("&merchantId=");
        stringBuilder.append(appConfigInfo.getMerchantId());

        // cid and hid are each optional, but the check above guarantees that at least one of them
        // is present here.
        if ((cid != null) && (cid.length() > 0)) {
            stringBuilder.append("&cid=");
            stringBuilder.append(cid);
        }

        if ((hid != null) && (hid.length() > 0)) {
            // hid is sent under the parameter name gid.
            stringBuilder.append("&gid=");
            stringBuilder.append(hid);
        }

        // A negative page index or page size leaves that parameter out. Zero is still sent.
        if (pageIndex >= 0) {
            stringBuilder.append("&pageIndex=");
            stringBuilder.append(pageIndex);
        }
        if (pageSize >= 0) {
            stringBuilder.append("&pageSize=");
            stringBuilder.append(pageSize);
        }

        String url = stringBuilder.toString();
        return url;
    }

}
