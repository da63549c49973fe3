package com.calvelio.cashier.base;

import com.google.gson.Gson;
import com.calvelio.cashier.entity.db.MealTimeBean;
import com.calvelio.cashier.entity.output.LoginOutputBean;
import com.calvelio.cashier.manager.MealTimeManager;

import java.util.List;

/**
 * description: 登录信息管理类
 */
public class UserManager {

    private static UserManager instance;
    private LoginOutputBean loginInfo;      //登录信息
    private MealTimeBean mealTimeBean; //用餐时间
    private List<MealTimeBean> mealTimeList; //用餐时间列表

    public static UserManager getInstance() {

        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }


    /**
     * Parsed once and then cached. When nothing is stored, Gson gives null, the cache stays empty
     * and the next call parses again.
     */
    public LoginOutputBean getLoginInfo() {
        if (this.loginInfo == null) {
            String userStr = ConfigManager.getInstance().getLoginInfo();
            Gson gson = new Gson();
            this.loginInfo = gson.fromJson(userStr, LoginOutputBean.class);
        }
        return this.loginInfo;
    }

    /**
     * Passing null stores "" and clears the cache with the meal times, which logs the user out
     * locally as at a fresh start.
     */
    public void setLoginInfo(LoginOutputBean loginInfo) {
        String userStr = "";
        if (loginInfo != null) {
            Gson gson = new Gson();
            userStr = gson.toJson(loginInfo);
        }

        ConfigManager.getInstance().setLoginInfo(userStr);
        this.loginInfo = loginInfo;
        if (loginInfo == null) {
            this.mealTimeBean = null;
            this.mealTimeList = null;
        }
    }


    public MealTimeBean getMealTimeBean() {
        return mealTimeBean;
    }

    /**
     * The argument must be non-null. Only entries whose id matches it are marked selected, and the
     * whole list is saved again.
     */
    public void setMealTimeBean(MealTimeBean mealTimeBean) {
        List<MealTimeBean> list = MealTimeManager.getInstance().getMealTime();
        for (MealTimeBean bean:list) {
            bean.setIsSelect(false);
            if (bean.getId().equals(mealTimeBean.getId())) {
                bean.setIsSelect(true);
                mealTimeBean = bean;
            }
        }
        setMealTimeList(list);
        this.mealTimeBean = mealTimeBean;
    }

    public List<MealTimeBean> getMealTimeList() {
        return mealTimeList;
    }

    /**
     * Saves the list through MealTimeManager first, then keeps the same list object in memory.
     * The chosen meal time moves to the new list's bean of the same id, so amounts set on the
     * list after a re-download reach it.
     */
    public void setMealTimeList(List<MealTimeBean> mealTimeList) {
        MealTimeManager.getInstance().saveMealTime(mealTimeList);
        this.mealTimeList = mealTimeList;
        if (mealTimeBean != null && mealTimeList != null) {
            for (MealTimeBean bean : mealTimeList) {
                if (mealTimeBean.getId().equals(bean.getId())) {
                    mealTimeBean = bean;
                }
            }
        }
    }
}
