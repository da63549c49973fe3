/*
 * Stores the cashier's settings as key/value pairs through SharePreferenceUtil, with one getter
 * and setter per key and a default returned when a key was never written. One lazily built
 * instance holds a static Context that every call passes on; it is taken from MyApplication when
 * the instance is built, or replaced through setContext. Each setter returns the instance so calls
 * can be chained, e.g. getInstance().setUserToken(t).setCompanyCode(c). The quick-pay amount list
 * is the only value kept as Gson JSON; the others are plain strings or booleans.
 */
package com.calvelio.cashier.base;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvelio.cashier.entity.QuickPayMoneyBean;
import com.calvelio.cashier.util.SharePreferenceUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * description: 本地配置文件存储管理类
 */

public class ConfigManager {

    private static final String FILE_NAME = "share_cashier";
    /**
     * Created on the first getInstance call and then kept in this static field for the life of the
     * process.
     */
    private static ConfigManager instance;
    /**
     * Static, so a Context passed to setContext applies to every later read and write made through
     * any reference to this class.
     */
    private static Context context;

    public static ConfigManager getInstance() {

        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Reads MyApplication's static instance, which is set at the very start of
     * MyApplication.onCreate; if getInstance runs before that, context stays null until setContext
     * is called.
     */
    private ConfigManager() {
        context = MyApplication.getMyApplication();
    }

    /**
     * Returns the static instance field, so the result can be used for chaining only after
     * getInstance has created the singleton.
     */
    public ConfigManager setContext(Context context) {
        ConfigManager.context = context;
        return instance;
    }

    //-----------------------------------------------------------------------------
    // 这里存储所有配置项
    //-----------------------------------------------------------------------------

    //设备授权码
    public String getUserToken() {
        // The cast assumes the value saved under this key is a String; a token that was never set
        // comes back as the empty-string default.
        return (String) SharePreferenceUtil.getParam(context, "user_token", "");
    }

    public ConfigManager setUserToken(String token) {
        SharePreferenceUtil.setParam(context, "user_token", token);
        return instance;
    }

    //公司编码
    public String getCompanyCode() {
        return (String) SharePreferenceUtil.getParam(context, "company_code", "");
    }

    public ConfigManager setCompanyCode(String companyCode) {
        SharePreferenceUtil.setParam(context, "company_code", companyCode);
        return instance;
    }

    //登录信息
    public String getLoginInfo() {
        return (String) SharePreferenceUtil.getParam(context, "login_info", "");
    }

    public ConfigManager setLoginInfo(String loginInfo) {
        SharePreferenceUtil.setParam(context, "login_info", loginInfo);
        return instance;
    }

    /**
     * Returns null rather than an empty list when nothing was saved: Gson turns the empty default
     * into null. A list that was saved as null is written as the text "null", which also reads
     * back as null.
     */
    public List<QuickPayMoneyBean> getquickPayMoney() {

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // QuickPayMoneyBean objects instead of generic maps.
        Type type = new TypeToken<List<QuickPayMoneyBean>>() {
        }.getType();

        return gson.fromJson((String) SharePreferenceUtil.getParam(context, "quick_pay_money", ""), type);
    }

    public ConfigManager setquickPayMoney(List<QuickPayMoneyBean> money) {

        Gson gson = new Gson();
        // Each call replaces the whole list; e.g. two beans become one JSON array string of two
        // objects under quick_pay_money.
        SharePreferenceUtil.setParam(context, "quick_pay_money", gson.toJson(money));

        return instance;
    }

    /**
     * Unlike the quick-pay list, this amount is kept as a raw string with no parsing, and it
     * returns "" when unset.
     */
    public String getQuotaPayMoney() {
        return (String) SharePreferenceUtil.getParam(context, "quota_pay_money", "");
    }

    public ConfigManager setQuotaPayMoney(String money) {
        SharePreferenceUtil.setParam(context, "quota_pay_money", money);
        return instance;
    }

    //墨点扫码盒
    public boolean getIsUseModianScan() {
        // Defaults to false; MyApplication.isUserModianScan also reports true for model 1 devices,
        // whatever this flag holds.
        return (boolean) SharePreferenceUtil.getParam(context, "is_use_modian_scan", false);
    }

    public ConfigManager setIsUseModianScan(boolean is) {
        SharePreferenceUtil.setParam(context, "is_use_modian_scan", is);
        return instance;
    }

    public String getModianSn() {
        return (String) SharePreferenceUtil.getParam(context, "modian_sn", "");
    }

    public ConfigManager setModianSn(String sn) {
        SharePreferenceUtil.setParam(context, "modian_sn", sn);
        return instance;
    }

    //授权信息
    public String getCorpId() {
        return (String) SharePreferenceUtil.getParam(context, "corp_id", "");
    }

    public ConfigManager setCorpId(String corp_id) {
        SharePreferenceUtil.setParam(context, "corp_id", corp_id);
        return instance;
    }

    //显示档口
    public boolean getIsShowDishCashier() {
        return (boolean) SharePreferenceUtil.getParam(context, "is_show_dish_cashier", false);
    }

    public ConfigManager setIsShowDishCashier(boolean is_show_dish_cashier) {
        SharePreferenceUtil.setParam(context, "is_show_dish_cashier", is_show_dish_cashier);
        return instance;
    }

    //显示核销
    public boolean getIsShowWriteOff() {
        return (boolean) SharePreferenceUtil.getParam(context, "is_show_write_off", false);
    }

    public ConfigManager setIsShowWriteOff(boolean is_show_write_off) {
        SharePreferenceUtil.setParam(context, "is_show_write_off", is_show_write_off);
        return instance;
    }

    //识别人脸
    public boolean getIsOpenFace() {
        // Face recognition, scan payment and skipping the face confirm page default to true when
        // never set; every other switch here defaults to false.
        return (boolean) SharePreferenceUtil.getParam(context, "is_open_face", true);
    }

    public ConfigManager setIsOpenFace(boolean is_open_face) {
        SharePreferenceUtil.setParam(context, "is_open_face", is_open_face);
        return instance;
    }

    //扫码收款
    public boolean getIsOpenScan() {
        return (boolean) SharePreferenceUtil.getParam(context, "is_open_scan", true);
    }

    public ConfigManager setIsOpenScan(boolean is_open_scan) {
        SharePreferenceUtil.setParam(context, "is_open_scan", is_open_scan);
        return instance;
    }

    //人脸识别跳过确认页
    public boolean getIsSkipSureFace() {
        return (boolean) SharePreferenceUtil.getParam(context, "is_skip_sure_face", true);
    }

    public ConfigManager setIsSkipSureFace(boolean is_skip_sure_face) {
        SharePreferenceUtil.setParam(context, "is_skip_sure_face", is_skip_sure_face);
        return instance;
    }

    //开启工号
    public boolean getIsOpenJobNumber() {
        return (boolean) SharePreferenceUtil.getParam(context, "is_open_job_number", false);
    }

    public ConfigManager setIsOpenJobNumber(boolean is_open_job_number) {
        SharePreferenceUtil.setParam(context, "is_open_job_number", is_open_job_number);
        return instance;
    }

    //离线模式
    public boolean getIsOpenOffline() {
        return (boolean) SharePreferenceUtil.getParam(context, "is_open_offline", false);
    }

    public ConfigManager setIsOpenOffline(boolean is_open_offline) {
        SharePreferenceUtil.setParam(context, "is_open_offline", is_open_offline);
        return instance;
    }

    //用餐时间限制
    public boolean getIsOpenMealTimeLimit() {
        return (boolean) SharePreferenceUtil.getParam(context, "is_open_meal_time_limit", false);
    }

    public ConfigManager setIsOpenMealTimeLimit(boolean is_open) {
        SharePreferenceUtil.setParam(context, "is_open_meal_time_limit", is_open);
        return instance;
    }
}
