/*
 * Carries one write-off update as a type code plus whichever payload the chosen constructor sets:
 * a parsed QR result, a row list, a position or scroll value, or a select-all flag with a count.
 * Fields a constructor skips stay null, 0 or false, and the setters allow any field to be changed
 * afterwards.
 */
package com.calvelio.cashier.entity.events;

import com.calvelio.cashier.entity.WriteOffBean;
import com.calvelio.cashier.entity.output.QrcodeTypeOutPutBean;

import java.util.List;

public class WriteOffEvent {

    private int type;

    private int position;

    private int scroll;

    private QrcodeTypeOutPutBean.Parse parse;

    private List<WriteOffBean> list;


    private boolean isAllSelect;

    private String selectCount;


    public WriteOffEvent(int type, QrcodeTypeOutPutBean.Parse parse) {
        this.type = type;
        this.parse = parse;
    }

    /**
     * Stores the list reference itself, so later changes to that list are visible through getList.
     */
    public WriteOffEvent(int type, List<WriteOffBean> list) {
        this.type = type;
        this.list = list;
    }

    // 类型为10时参数作为位置，其余类型作为滚动值
    public WriteOffEvent(int type, int position) {
        this.type = type;
        if (type == 10) {
            this.position = position;
        } else {
            this.scroll = position;
        }
    }

    public WriteOffEvent(int type) {
        this.type = type;
    }

    public WriteOffEvent(int type, boolean isAllSelect, String selectCount) {
        this.type = type;
        this.isAllSelect = isAllSelect;
        this.selectCount = selectCount;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public List<WriteOffBean> getList() {
        return list;
    }

    public void setList(List<WriteOffBean> list) {
        this.list = list;
    }

    public int getScroll() {
        return scroll;
    }

    public void setScroll(int scroll) {
        this.scroll = scroll;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isAllSelect() {
        return isAllSelect;
    }

    public void setAllSelect(boolean allSelect) {
        isAllSelect = allSelect;
    }

    public String getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(String selectCount) {
        this.selectCount = selectCount;
    }

    public QrcodeTypeOutPutBean.Parse getParse() {
        return parse;
    }

    public void setParse(QrcodeTypeOutPutBean.Parse parse) {
        this.parse = parse;
    }
}
