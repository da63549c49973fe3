/*
 * Caches member records in a local DAO table, so offline payments can be matched to a user. Saves
 * are queued on an async session. The lookup by user id returns at most one record, and
 * ModelManager treats an empty result as "user not found".
 */
package com.calvelio.cashier.manager;

import com.calvelio.cashier.base.MyApplication;
import com.calvelio.cashier.entity.db.UserBean;
import com.calvelio.cashier.gen.UserBeanDao;

import java.util.ArrayList;
import java.util.List;

public class MemberManager {
    private UserBeanDao userBeanDao;
    private static MemberManager memberManager;

    public static MemberManager getInstance() {
        if (memberManager == null)
            memberManager = new MemberManager();
        return memberManager;
    }

    private MemberManager() {
        userBeanDao = MyApplication.instance.getDaoSession().getUserBeanDao();
    }

    /**
     * 保存用户
     */
    public void saveUser(final List<UserBean> data) {
        // Queued on a background session, so the rows may not be stored yet when this returns.
        // Matching keys are overwritten.
        userBeanDao.getSession().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                userBeanDao.insertOrReplaceInTx(data);
            }
        });
    }

    /**
     * 获取用户
     */
    public List<UserBean> getUser() {
        List<UserBean> list = userBeanDao.queryBuilder().list();
        return null == list ? new ArrayList<UserBean>() : list;
    }

    /**
     * 根据用户ID获取用户
     */
    public List<UserBean> getUserToUserId(String userId) {
        // limit(1) caps the result at one record; an unknown or empty id yields an empty list
        // rather than null.
        List<UserBean> list = userBeanDao.queryBuilder().where(UserBeanDao.Properties.User_id.eq(userId)).limit(1).list();
        return null == list ? new ArrayList<UserBean>() : list;
    }

    /**
     * 清空表
     */
    public void clearTable() {
        // Deletes every cached member at once.
        userBeanDao.deleteAll();
    }
}
