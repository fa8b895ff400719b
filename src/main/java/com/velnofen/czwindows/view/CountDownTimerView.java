/*
 * Shows a days:hours:minutes:seconds countdown as eight single-digit TextViews and counts it down
 * once a second, with the digits' text as the only running state. setTime splits each value into
 * tens and units and writes them. start schedules a Timer whose task posts to a Handler, so
 * countDown runs on the thread that built the view rather than on the Timer thread. countDown
 * subtracts one second by decrementing digits from the seconds units upward, borrowing through
 * isCarry4Unit and isCarry4Decade, and when every digit borrows at zero it stops the timer, shows
 * all zeros and calls the listener with true.
 */
package com.velnofen.czwindows.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnofen.czwindows.R;

import java.util.Timer;
import java.util.TimerTask;

// 带倒计时的正在直播的
@SuppressLint("HandlerLeak")
public class CountDownTimerView extends LinearLayout {

    private Liveinglister listener;

    private TextView tv_date_decade, tv_date_unit, tv_min_decade,
			tv_min_unit, tv_sec_decade, tv_sec_unit, tv_hour_decade, tv_hour_unit;

    /**
     * These fields only hold the digits last computed by setTime; countDown reads and writes the
     * TextViews instead.
     */
    private long date_decade, date_unit,hour_decade,hour_unit, min_decade,min_unit,sec_decade, sec_unit;
    private Context context;
    private Timer timer;

    private static boolean isShouldLiving = false;

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.view_countdowntimer, this);
        tv_date_decade = (TextView) contentView.findViewById(R.id.tv_date_decade);
        tv_date_unit = (TextView) contentView.findViewById(R.id.tv_date_unit);
        tv_hour_decade = (TextView) contentView.findViewById(R.id.tv_hour_decade);
        tv_hour_unit = (TextView) contentView.findViewById(R.id.tv_hour_unit);
        tv_min_decade = (TextView) contentView.findViewById(R.id.tv_min_decade);
        tv_min_unit = (TextView) contentView.findViewById(R.id.tv_min_unit);
        tv_sec_decade = (TextView) contentView.findViewById(R.id.tv_sec_decade);
        tv_sec_unit = (TextView) contentView.findViewById(R.id.tv_sec_unit);
        // Text size comes from the viewSize attribute, 18 when unset, and is applied to all eight
        // digits and both colons.
        TypedArray typedArray =this.context. obtainStyledAttributes(attrs, R.styleable.SnapUpCountDownTimerView);
        int textSize = typedArray.getInteger(R.styleable.SnapUpCountDownTimerView_viewSize, 18);
        tv_date_decade.setTextSize(textSize);
        tv_date_unit.setTextSize(textSize);
        tv_hour_decade.setTextSize(textSize);
        tv_hour_unit.setTextSize(textSize);
        tv_min_decade.setTextSize(textSize);
        tv_min_unit.setTextSize(textSize);
        tv_sec_decade.setTextSize(textSize);
        tv_sec_unit.setTextSize(textSize);
        TextView tv_colon1 = (TextView) contentView.findViewById(R.id.colon_minute);
        TextView tv_colon2 = (TextView) contentView.findViewById(R.id.colon_hour);
        tv_colon1.setTextSize(textSize);
        tv_colon2.setTextSize(textSize);
    }
    /**
     * Only the first call creates a timer, so repeated calls do not speed up the count; the first
     * tick fires at once, then every 1000 ms.
     */
    public void start() {

        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            },0,1000);
        }
    }

    /**
     * Built with the default constructor, the Handler is tied to the looper of the thread
     * constructing the view, which is where countDown runs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            countDown();
        }
    };

    /**
     * Cancels and drops the timer so that a later start() can schedule a new one.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    /**
     * 按照倒计时格式的时间，分别为，time = day :hour :min :sec
     */
    public void setTime(long day,long hour, long min,long sec) {
        // Rejects negative hours, minutes or seconds and minutes or seconds of 60 or more. Each
        // tens digit is value / 10 and each unit the remainder: setTime(12, 5, 30, 7) writes 1 2,
        // 0 5, 3 0, 0 7.
        if (min >= 60 || sec >= 60 || hour<0||min<0||sec<0) {
            throw new RuntimeException("时间格式错误,请检查你的代码");
        }
        date_decade = day / 10;
        date_unit = (day - date_decade * 10);
        hour_decade=hour / 10;
        hour_unit = (hour - hour_decade * 10);
        min_decade = min / 10;
        min_unit = (min - min_decade * 10);
        sec_decade = sec / 10;
        sec_unit = (sec - sec_decade * 10);
        tv_date_decade.setText(date_decade+"");
        tv_date_unit.setText(date_unit+"");
        tv_hour_decade.setText(hour_decade+"");
        tv_hour_unit.setText(hour_unit+"");
        tv_min_decade.setText(min_decade+"");
        tv_min_unit.setText(min_unit+"");
        tv_sec_decade.setText(sec_decade+"");
        tv_sec_unit.setText(sec_unit+"");
    }

    /**
     * 倒计时的方法，自身带入，减1秒钟
     */
    private void countDown() {

        // 看是否该位数要进位:1位秒钟
        if (isCarry4Unit(tv_sec_unit)) {
            // 10位
            if (isCarry4Decade(tv_sec_decade)) {
                // 1位分钟
                if (isCarry4Unit(tv_min_unit)) {
                    // 10分钟
                    if (isCarry4Decade(tv_min_decade)) {
                        //1位
                        if (isCarry4Unit(tv_hour_unit)) {
                            //10位
                            if (isCarry4Decade(tv_hour_decade)) {
                                // 借一天：小时从00变为23
                                tv_hour_decade.setText("2");
                                // isCarry4Decade would leave the hour tens digit at 5, so both
                                // hour digits are overwritten to 23 before the day is decremented.
                                tv_hour_unit.setText("3");
                                //1位
                                if (isCarry4Unit(tv_date_unit)) {
                                    //10位
                                    if (isCarry4Decade(tv_date_decade)) {
                                        // Reached only when every digit has borrowed, that is on
                                        // the tick after 00 00:00:00; the wrapped digits are reset
                                        // to zero, and the listener must be set by then.
                                        stop();
                                        setTime(0,0, 0, 0);
                                        listener.listen(true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * 判断倒计时的十位数是否倒计时减一完成之后要进位
     *
     * @param tv
     *            要1减的tv
     * @return true要进位
     */
    private boolean isCarry4Decade(TextView tv) {

        // The countdown state lives only in the TextView text, which must hold an integer as
        // setTime writes it. A tens digit below 0 resets to 5 and reports a borrow. Days use the
        // same rule; an hour borrowing from a day is set to 23 by countDown.
        String str = tv.getText().toString();
        boolean flag = false;
        int num = Integer.valueOf(str);
        num--;
        if (num < 0) {
            num = 5;
            tv.setText(num+"");
            flag = true;
        } else {
            tv.setText(num+"");
        }
        return flag;
    }

    /**
     * 判断倒计时的个位数是否倒计时减一完成之后要进位
     *
     * @param tv
     *            要1减的tv
     * @return true要进位
     */
    private boolean isCarry4Unit(TextView tv) {
        // Same as isCarry4Decade, but wraps below 0 to 9. Tracing from 0 days 01:00:00: the
        // seconds unit goes 0 to 9 and borrows, the seconds tens 0 to 5 and borrows, the minutes
        // become 59 the same way, and the hour unit goes 1 to 0 without borrowing, giving
        // 00:59:59.
        String str = tv.getText().toString();
        boolean flag = false;
        int num = Integer.valueOf(str);
        num--;
        if (num < 0) {
            num = 9;
            tv.setText(num+"");
            flag = true;
        } else {
            tv.setText(num+"");
        }
        return flag;
    }

    /**
     * The listener is called from countDown only when the count runs out.
     */
    public void setLiveingListener(Liveinglister inlistener){

        this.listener = inlistener;
    }

    public interface Liveinglister{
        public void listen(boolean bollistener);
    }
}
