/*
 * Describes one home-screen entry: a type code, a display title and an icon resource. All values
 * are fixed at construction, and MainTabAdapter reads them.
 */
package com.calvelio.cashier.entity;

/**
 * 首页功能入口：类型（1 自定义收银，2 定额收银，3 设置，4 菜品收银）、标题、图标。
 */
public class MainTabBean {

    private int type;
    private String title;
    private int iconRes;

    public MainTabBean(int type, String title, int iconRes) {
        this.type = type;
        this.title = title;
        this.iconRes = iconRes;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
