/*
 * Drives ApiUtility against the backend that AppTest starts, in one long ordered scenario. It
 * browses products, registers an account, creates, lists, pays and cancels orders, and reads
 * messages. It then queries hotels, areas, places and the version, and fetches outside feeds and
 * files with a plain HTTP client. Each request goes through call, which hands a NetToolsTest.Reply
 * to the endpoint method and pumps the main looper until a callback lands; ok also asserts
 * success. Later steps use state that earlier steps leave behind, such as the account's key and
 * id, its orders and the stock they used, so the steps cannot be reordered or run alone.
 */
package com.dream.api;

import static com.dream.api.NetToolsTest.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dream.api.NetToolsTest.Reply;
import com.dream.model.AreaData;
import com.dream.model.AreaListData;
import com.dream.model.CommentListData;
import com.dream.model.FeedbackData;
import com.dream.model.HomePageData;
import com.dream.model.HotelListData;
import com.dream.model.LaunchImgData;
import com.dream.model.MessageData;
import com.dream.model.OrderCreateReturn;
import com.dream.model.OrderData;
import com.dream.model.PositionListData;
import com.dream.model.ProductDetailPageData;
import com.dream.model.ProductListData;
import com.dream.model.ProductSelectData;
import com.dream.model.ResignOrderReturn;
import com.dream.model.TaobaoAccountData;
import com.dream.model.UserData;
import com.dream.model.VersionData;
import com.solmetix.travel.AppTest;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Every backend endpoint answers a request made the way its screen makes it. */
public class ApiUtilityTest extends AppTest {

    /**
     * Common shape of the ApiUtility request methods, so call and ok can take any of them as a
     * method reference; methods without an argument list are wrapped in lambdas that drop it.
     */
    interface Api {
        void send(String url, Context context, List<NameValuePair> args, NetTools.OnRequest onRequest);
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns on any result (success, time-out or error code) without judging it, for steps that
     * expect a refusal; waitFor fails the test after 10 s.
     */
    private <T> Reply<T> call(Api api, String url, Class<T> type, String... pairs) {
        Reply<T> reply = new Reply<T>(type);
        api.send(url, context, args(pairs), reply);
        waitFor(reply::done);
        return reply;
    }

    /**
     * The assertion message carries the URL and the error text, so a failed step names its
     * endpoint.
     */
    private <T> T ok(Api api, String url, Class<T> type, String... pairs) {
        Reply<T> reply = call(api, url, type, pairs);
        assertTrue(url + ": " + reply.message, reply.success);
        return reply.value;
    }

    /**
     * Lowercase hex with two digits per byte, so leading zeros are kept and the 16-byte digest
     * always gives 32 characters.
     */
    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Hashes member id, today's date by the local clock and a salt, joined by hyphens; each order
     * operation below uses its own salt.
     */
    private static String token(String memberId, String salt) throws Exception {
        return md5(memberId + "-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "-" + salt);
    }

    /**
     * Asserts status 200 before reading the body as text; checks that expect 404 call the client
     * directly instead.
     */
    private static String get(String url) throws Exception {
        HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
        assertEquals(url, 200, response.getStatusLine().getStatusCode());
        return EntityUtils.toString(response.getEntity());
    }

    @Test
    public void everyEndpointAnswersTheWayItsScreenAsks() throws Exception {
        // home, products, booking
        HomePageData home = ok((u, c, a, r) -> ApiUtility.getHomePage(u, c, r), "http://api.sample-host.example/index/index", HomePageData.class);
        assertEquals("goods=101", home.getReturnData().getAd().get(0).getAdv_link());
        assertEquals("3", home.getReturnData().getArea().get(0).getGoodsCount());
        ProductListData list = ok(ApiUtility::getHomeProductList, "http://api.shop.example/goods/list", ProductListData.class, "areaId", "1");
        assertEquals(3, list.getReturnData().size());
        ProductDetailPageData detail = ok(ApiUtility::getProductDetail, "http://api.shop.example/goods/info", ProductDetailPageData.class, "goodsCommonId", "101");
        assertEquals(2, detail.getReturnData().getGoodsInfo().size());
        assertEquals(5, detail.getReturnData().getEvaluate().size());
        assertEquals("23", detail.getReturnData().getTotal_comment_num());
        CommentListData comments = ok(ApiUtility::getCommentData, "http://api.travel-shop.example/goods/getComment", CommentListData.class,
                "goodsCommonId", "101", "page", "1", "numrows", "20");
        assertEquals(3, comments.getReturnData().size());
        ProductSelectData select = ok(ApiUtility::getOrderAdd, "http://api.travelshop.example/goods/orderAdd", ProductSelectData.class, "goodsId", "1012");
        ProductSelectData.ReturnData.SaleInfoClass firstDay = select.getReturnData().getSaleInfo().get(0);
        // Tomorrow by the local clock (86400000 ms is one day), which the first sale date must
        // equal.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        assertEquals(tomorrow, firstDay.getDate_time());
        assertEquals("8", firstDay.getStock_num());
        assertEquals("1", select.getReturnData().getC_area_id());
        assertNotNull(ok(ApiUtility::getLaunchImg, "http://app.launchpics.example/Api/Index/welcomepic", LaunchImgData.class, "picsize", "1")
                .getReturnData().get(0).getPicpath());

        // account: register, name taken, info, edit, feedback, landing report
        String name = "user" + System.nanoTime();
        UserData.User user = ok(ApiUtility::postLoginData, "http://app.travel.example/Api/Index/reg", UserData.class, "username", name, "pwd", "pw", "data", "c,u")
                .getReturnData().get(0);
        assertEquals(409, (int) call(ApiUtility::postLoginData, "http://app.travel.example/Api/Index/reg", UserData.class, "username", name, "pwd", "x").code);
        String key = user.getKey(), id = user.getMember_id();
        // Only success is checked here; the uInfo read below confirms the phone was stored,
        // reported back as mobile.
        ok(ApiUtility::modifyUserInfo, "http://app.travelservice.example/Api/User/editInfo", UserData.class,
                "key", key, "truename", "李雷", "phone", "13912345678", "email", "a@b.example", "qq", "123", "sex", "1");
        assertEquals("13912345678", ok(ApiUtility::getUserInfo, "http://app.travel.example/Api/User/uInfo", UserData.class, "key", key)
                .getReturnData().get(0).getMobile());
        ok(ApiUtility::submitSuggest, "http://app.travelservice.example/Api/Index/suggest", FeedbackData.class, "nickname", name, "content", "好", "email", "");
        ok(ApiUtility::submitReport, "http://app.travel.example/Api/Index/checkIn", FeedbackData.class, "nickname", name, "uid", "", "phone", "66812345678",
                "phone1", "", "weixin", "");

        // orders: create (pay, save, bad token), list, merged pay, re-pay, pay notice, cancel, Taobao binding
        String add = "http://www.travel-shop.example/aapi/index.php?act=orderapi&op=addorder&token=";
        // Alternating names and values: index 19 is the value of form_source, which is changed
        // below. order_info is percent-encoded and carries the contact that the order list later
        // reports as Li.
        String[] order = { "user_id", id, "uid", id, "goods_id", "1012", "person", "2", "order_from", "2", "kid", "1", "baby", "0", "devno", "d",
                "date", tomorrow, "form_source", "payment", "payment_code", "alipay", "order_info", "%7B%22name%22%3A%22Li%22%7D" };
        OrderCreateReturn created = ok(ApiUtility::creatOrder, add + token(id, "YOUR_TOKEN_SALT"), OrderCreateReturn.class, order);
        assertEquals("2410.00", created.getReturnData().getData().getTotal_fee());
        assertTrue(created.getReturnData().getIid().contains(created.getReturnData().getData().getOut_trade_no()));
        // A saved order succeeds without a payment body, so the parsed value is null.
        order[19] = "save";
        assertNull(ok(ApiUtility::creatOrder, add + token(id, "YOUR_TOKEN_SALT"), OrderCreateReturn.class, order));
        // A bad token is refused with 403 and does not take stock.
        assertEquals(403, (int) call(ApiUtility::creatOrder, add + "bad", OrderCreateReturn.class, order).code);
        // Stock falls from 8 to 2: the two accepted orders each take 3 places (person 2 plus kid
        // 1), and 8 minus 6 is 2.
        assertEquals("2", ok(ApiUtility::getOrderAdd, "http://api.travelshop.example/goods/orderAdd", ProductSelectData.class, "goodsId", "1012")
                .getReturnData().getSaleInfo().get(0).getStock_num());

        String orders = "https://app.tripapp.example/Api/Order/newOrder";
        List<OrderData.ReturnData.MallOrder> mall = ok(ApiUtility::getOrderListData, orders, OrderData.class, "key", key, "p", "1").getReturnData().getMall_order();
        assertEquals(2, mall.size());
        assertEquals("10", mall.get(0).getOrder_state());
        assertEquals("Li", mall.get(0).getOrder_contact());
        assertNotNull(mall.get(0).getBack_order());
        // get(0) is the order cancelled below and get(1) the one paid through the notice.
        String saved = mall.get(0).getOrder_sn(), paid = mall.get(1).getOrder_sn();
        OrderCreateReturn merged = ok(ApiUtility::multiPay, "http://www.shophost.example/aapi/index.php?act=orderapi&op=multiPay&token="
                + token(id, "YOUR_PAY_API_KEY"), OrderCreateReturn.class, "user_id", id, "uid", id, "order_sn", saved + "," + paid, "devno", "d");
        // Both merged orders have the same goods and party, so 2 × 2410.00 gives 4820.00.
        assertEquals("4820.00", merged.getReturnData().getData().getTotal_fee());
        ok(ApiUtility::resignOrder, "http://www.shop-api.example/aapi/index.php?act=orderapi&op=resign&token="
                + token(id, "YOUR_TOKEN_SALT_orderapiresign"), OrderCreateReturn.class, "user_id", id, "uid", id, "order_id", paid, "devno", "d");
        // Sends the payment provider's success notice for the paid order; getResponseCode is what
        // actually sends the request.
        HttpURLConnection notice = (HttpURLConnection) new URL("http://www.travel-shop.example/aapi/index.php?act=payment&op=notify&out_trade_no="
                + paid + "&trade_status=TRADE_SUCCESS").openConnection();
        assertEquals(200, notice.getResponseCode());
        ok(ApiUtility::cancelPayOrder, "http://www.shop-api.example/aapi/index.php?act=orderapi&op=cancel&token="
                + token(id, "YOUR_TOKEN_SALT_orderapicancel"), ResignOrderReturn.class, "user_id", id, "uid", id, "order_id", saved);
        // Once the notice has marked it paid, that order can no longer be cancelled.
        assertEquals(409, (int) call(ApiUtility::cancelPayOrder, "http://www.shop-api.example/aapi/index.php?act=orderapi&op=cancel&token="
                + token(id, "YOUR_TOKEN_SALT_orderapicancel"), ResignOrderReturn.class, "user_id", id, "uid", id, "order_id", paid).code);
        // The bind goes through postLoginData with TaobaoAccountData as the reply type; a wrong
        // phone gives 404 and the right one succeeds.
        assertEquals(404, (int) call(ApiUtility::postLoginData, "https://app.tripapp.example/Api/User/bindTao", TaobaoAccountData.class,
                "key", key, "ww", "tao_other", "phone", "wrong").code);
        ok(ApiUtility::postLoginData, "https://app.tripapp.example/Api/User/bindTao", TaobaoAccountData.class, "key", key, "ww", "tao_other", "phone", "0898765432");
        // After the cancel and the payment notice, states read 0 and 20, and the bound account's
        // order T3001 now appears.
        OrderData.ReturnData all = ok(ApiUtility::getOrderListData, orders, OrderData.class, "key", key, "p", "1").getReturnData();
        assertEquals("0", all.getMall_order().get(0).getOrder_state());
        assertEquals("20", all.getMall_order().get(1).getOrder_state());
        assertEquals("T3001", all.getTao_order().get(0).getTid());
        assertEquals(401, (int) call(ApiUtility::getOrderListData, orders, OrderData.class, "key", "nobody", "p", "1").code);

        // messages: welcome, two orders, paid, cancelled; each sent once
        String messages = "http://app.travel-service.example/Api/Message/getNewAllMessage";
        // The second read in a row must be empty, so this count of 5 assumes nothing has read this
        // account's messages before.
        assertEquals(5, ok(ApiUtility::getNewAllMessage, messages, MessageData.class, "key", key).getData().size());
        assertEquals(0, ok(ApiUtility::getNewAllMessage, messages, MessageData.class, "key", key).getData().size());

        // hotels, weather areas, places, version
        assertEquals(3, ok(ApiUtility::getAreaByCountry, "http://app.travelhost.example/Api/AppLocation/getAreaByCountry", AreaListData.class,
                "country", "1", "city_id", "1").getReturnData().size());
        String hotels = "http://app.travelhost.example/Api/AppLocation/getHotel";
        assertEquals(3, ok(ApiUtility::getHotel, hotels, HotelListData.class, "country", "1", "city", "1", "area", "11", "names", "", "p", "0", "ps", "20")
                .getReturnData().getData().size());
        assertEquals("4", ok(ApiUtility::getHotel, hotels, HotelListData.class, "country", "1", "city", "1", "names", "hilton", "p", "0", "ps", "20")
                .getReturnData().getData().get(0).getId());
        // With p as a zero-based offset in pages of ps, one hotel on page 1 of size 5 means six
        // match in the city.
        assertEquals(1, ok(ApiUtility::getHotel, hotels, HotelListData.class, "country", "1", "city", "1", "names", "", "p", "1", "ps", "5")
                .getReturnData().getData().size());
        AreaData areas = ok((u, c, a, r) -> ApiUtility.getWeatherArea(u, c, r), "http://api.travel.example/Api/Weather/getWeather", AreaData.class);
        // This weather_id is the location key in the weather feed URLs below; key 208990 must give
        // 404.
        assertEquals("320075", areas.getData().get(0).getCity().get(0).getWeather_id());
        // l_href joins id:title pairs with commas.
        assertEquals("101:普吉岛皇帝岛浮潜一日游,102:普吉机场接送机", ok(ApiUtility::getPositionListDataDetail,
                "http://app.travel-service.example/Api/AppLocation/location_list", PositionListData.class).getReturnData().get(0).getL_href());
        assertEquals("1.0.0", ok(ApiUtility::getVersionData, "http://app.travel-service.example/Api/Index/version", VersionData.class)
                .getReturnData().getVersion());

        // the feeds and files the screens fetch themselves
        assertEquals("晴", new org.json.JSONArray(get("http://api.accuweather.com/currentconditions/v1/320075.json?apikey=K&language=zh-cn&details=true"))
                .getJSONObject(0).getString("WeatherText"));
        assertEquals(5, new JSONObject(get("http://api.accuweather.com/forecasts/v1/daily/5day/320075.json?metric=true"))
                .getJSONArray("DailyForecasts").length());
        assertEquals(404, new DefaultHttpClient().execute(new HttpGet("http://api.accuweather.com/forecasts/v1/daily/5day/208990.json"))
                .getStatusLine().getStatusCode());
        JSONObject rates = new JSONObject(get("http://app-cdn.example/api/v2/currency?ver=iphone&app_ver=12")).getJSONObject("rates");
        // getDouble throws when a code is missing, so a missing currency fails the test as surely
        // as a rate of 0 does.
        for (String code : "USD CNY HKD JPY TWD MOP AUD CAD GBP KRW AED ARS BRL CHF DKK EGP FJD HUF INR IDR LAK LKR MVR MXN MYR NOK NPR NZD PHP RUB SEK SGD THB TRY VND ZAR MMK MNT ILS BDT BND ISK KHR KPW MUR PKR SAR NIS EUR".split(" ")) {
            assertTrue(code, rates.getDouble(code) > 0);
        }
        assertEquals("7.0 公里", new JSONObject(get("http://maps.googleapis.com/maps/api/directions/json?origin=7.8961,98.2970&destination=7.8468,98.3368"))
                .getJSONArray("routes").getJSONObject(0).getJSONArray("legs").getJSONObject(0).getJSONObject("distance").getString("text"));
        for (String file : new String[] { "http://img.travel-shop.example/img/ad_101.png", "http://app.host.example/img/place_1a.png",
                "http://tour-files.example/letters/T2001.png", "http://download.travel-shop.example/apk/travel-1.0.0.apk" }) {
            assertTrue(file, get(file).length() > 0);
        }
        assertEquals(404, new DefaultHttpClient().execute(new HttpGet("http://tour-files.example/letters/none.png")).getStatusLine().getStatusCode());
    }
}
