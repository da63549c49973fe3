/*
 * Copies quota and selection from the previous meal-time list onto newly fetched beans with the
 * same id. Each new bean takes its values from the first old bean with an equal, non-null id. The
 * old list comes from `UserManager`, or from `MealTimeManager` when that list is null or empty.
 * Beans without a match keep their values.
 */
package com.calvelio.cashier.util;

import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.entity.db.MealTimeBean;
import com.calvelio.cashier.manager.MealTimeManager;

import java.util.List;

/**
 * 餐段的本地设置（额度、选中）不来自服务器：新拉取的餐段按 id 沿用旧值
 */
public class MealUntils {

    public static void setOldMoney(List<MealTimeBean> fresh) {
        if (fresh == null) {
            return;
        }
        List<MealTimeBean> old = UserManager.getInstance().getMealTimeList();
        if (old == null || old.isEmpty()) {
            old = MealTimeManager.getInstance().getMealTime();
        }
        for (MealTimeBean bean : fresh) {
            for (MealTimeBean oldBean : old) {
                // Checking the old id for null first means beans with a null id never match and
                // never throw.
                if (oldBean.getId() != null && oldBean.getId().equals(bean.getId())) {
                    bean.setQuotaMoney(oldBean.getQuotaMoney());
                    bean.setIsSelect(oldBean.getIsSelect());
                    break;
                }
            }
        }
    }
}
