/*
 * Holds one synced member record: id, name, job number and avatar, all as strings.
 */
package com.calvelio.cashier.entity.db;

/**
 * 离线会员表（api/sunmi/get-user-list 同步下来）。
 */
public class UserBean {

    private String user_id;

    private String user_name;

    private String job_number;

    private String avatar;


    /**
     * The four-argument constructor sets every field at once, in the same order as the fields.
     */
    public UserBean(String user_id, String user_name, String job_number, String avatar) {
        this.user_id = user_id;
        this.user_name = user_name;
        this.job_number = job_number;
        this.avatar = avatar;
    }


    /**
     * The no-argument constructor leaves every field null; the setters fill them afterwards.
     */
    public UserBean() {
    }


    public String getUser_id() {
        return this.user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return this.user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getJob_number() {
        return this.job_number;
    }

    public void setJob_number(String job_number) {
        this.job_number = job_number;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
