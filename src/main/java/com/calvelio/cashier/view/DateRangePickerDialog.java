/*
 * Lets the user pick a start and an end date with one DatePicker in a dialog; tapping the start or
 * end row switches which end is being edited. Confirmed dates live in startDate and endDate, while
 * edits go to showStartDate and showEndDate. Edits are copied back only when confirm passes the
 * order check and the maxDiff limit, and then the listener receives both strings.
 * setStartAndEndDate must be called before showDialog, because getDateItem parses the confirmed
 * date. The dialog, window and views are built on the first showDialog and reused afterwards.
 */
package com.calvelio.cashier.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvelio.cashier.R;
import com.calvelio.cashier.util.CommonUtil;
import com.calvelio.cashier.util.DisplayUtil;
import com.calvelio.cashier.util.ToastManager;

import java.util.Calendar;

public class DateRangePickerDialog {

    private DateRangeClickListener listener;
    private String startDate,endDate,showStartDate,showEndDate;
    private Context context;
    private TextView tvStartDate,tvEndDate,tvStartTitle,tvEndTitle;
    private RelativeLayout rlStart,rlEnd;

    private DatePicker datePicker;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private Window window;

    /**
     * Holds the year, zero-based month and day now in the picker. Calendar and DatePicker both
     * count months from 0, so January is 0.
     */
    private int selectedYear,selectedMonth,selectedDay;
    /**
     * The largest dateDiff allowed between start and end; confirm rejects anything above it.
     */
    private int maxDiff = 31;
    /**
     * Says which end the picker edits. showDialog resets it to the start.
     */
    private boolean isStart = true;

    public DateRangePickerDialog(Context context, DateRangeClickListener listener){
        // Runs before any showDialog, which reads DisplayUtil.width to size the window.
        DisplayUtil.init(context);
        this.context = context;
        this.listener = listener;
    }

    public void setStartAndEndDate(String start, String end){
        showStartDate = start;
        startDate = start;
        showEndDate = end;
        endDate = end;
    }

    public void showDialog(){
        isStart = true;
        // Loads the confirmed start date into selectedYear, selectedMonth and selectedDay, because
        // isStart was just set to true.
        getDateItem();
        if(dialog == null){
            builder = new AlertDialog.Builder(context);
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
        }

        dialog.show();
        // Runs after dialog.show() and only on the first call. Later calls reuse the window and
        // the views found here.
        if(window == null){
            window = dialog.getWindow();
            window.setContentView(R.layout.dialog_date_sel);
            WindowManager.LayoutParams params = window.getAttributes();
            // The window is 36% of DisplayUtil.width wide; for example, a width of 1920 gives
            // (int) 691.2 = 691.
            params.width = (int) (DisplayUtil.width*0.36);
            window.setAttributes(params);
            window.setGravity(Gravity.CENTER);

            datePicker = window.findViewById(R.id.date_picker);
            tvEndDate = window.findViewById(R.id.end_date);
            tvStartDate = window.findViewById(R.id.start_date);
            tvStartTitle = window.findViewById(R.id.start_title);
            tvEndTitle = window.findViewById(R.id.end_title);
            rlStart = window.findViewById(R.id.rl_start);
            rlEnd = window.findViewById(R.id.rl_end);
            rlStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Switching to a row reloads the picker from that end's confirmed date
                    // (startDate or endDate), not from the pending edit.
                    isStart = true;
                    tvStartTitle.setSelected(true);
                    tvEndTitle.setSelected(false);

                    getDateItem();
                    datePicker.init(selectedYear,selectedMonth,selectedDay,dateChangedListener);
                }
            });

            rlEnd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isStart = false;
                    tvEndTitle.setSelected(true);
                    tvStartTitle.setSelected(false);

                    getDateItem();
                    datePicker.init(selectedYear,selectedMonth,selectedDay,dateChangedListener);
                }
            });
        }

        // Edits left from a cancelled show are dropped, so confirm sends the dates shown.
        showStartDate = startDate;
        showEndDate = endDate;
        tvStartDate.setText(startDate);
        tvEndDate.setText(endDate);

        // Each show starts with the start row highlighted, to match isStart = true.
        tvStartTitle.setSelected(true);
        tvEndTitle.setSelected(false);

        //初始化日期显示的监听器
        datePicker.init(selectedYear,selectedMonth,selectedDay,dateChangedListener);

        // The sure and cancel listeners are set again on every show, and each replaces the
        // previous one on the same view.
        window.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A compare_date result of 1 rejects the range. Any other result falls through to
                // the length check.
                if(CommonUtil.compare_date(showStartDate, showEndDate) == 1){
                    ToastManager.getInstance().shortToast("结束日期不能小于开始日期");
                } else if(CommonUtil.dateDiff(showStartDate, showEndDate) > maxDiff){
                    ToastManager.getInstance().shortToast("日期筛选范围不能超过1个月（"+maxDiff+"天）");
                }else {
                    // Only a range that passes both checks is copied into the confirmed fields and
                    // then reported to the listener.
                    dialog.dismiss();
                    startDate = showStartDate;
                    endDate = showEndDate;

                    listener.dateRangeSelected(startDate,endDate);
                }
            }
        });
        window.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * 将当前选中的开始或结束日期拆分为年、月、日
     */
    private void getDateItem() {
        Calendar cal = Calendar.getInstance();

        // Reads the confirmed date of whichever end isStart selects, so pending edits are not
        // used. The string must be one changeStringToDate can parse.
        String confirmedDate = isStart ? startDate : endDate;

        cal.setTime(CommonUtil.changeStringToDate(confirmedDate));

        selectedYear = cal.get(Calendar.YEAR);
        selectedMonth = cal.get(Calendar.MONTH);
        selectedDay = cal.get(Calendar.DAY_OF_MONTH);
    }


    /**
     * 日期变化监听器
     */
    private DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            selectedYear = year;
            selectedMonth = monthOfYear;
            selectedDay = dayOfMonth;

            view.init(selectedYear,selectedMonth,selectedDay,this);
            // Only the end being edited is reformatted. Both text views are refreshed, so the
            // other end keeps showing its current value.
            if(isStart) {
                showStartDate = CommonUtil.getStrDate(selectedYear, selectedMonth, selectedDay);
            }else {
                showEndDate = CommonUtil.getStrDate(selectedYear, selectedMonth, selectedDay);
            }

            tvStartDate.setText(showStartDate);
            tvEndDate.setText(showEndDate);
        }
    };

    public interface DateRangeClickListener{
        void dateRangeSelected(String startDate, String endDate);
    }
}
