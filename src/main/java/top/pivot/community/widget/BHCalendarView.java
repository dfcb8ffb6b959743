/*
 * Shows a month calendar as a sheet laid over the Activity's content view and reports the chosen
 * day to an OnCalendarSelcetListener. The constructor inflates the layout, loads the four
 * animations, wires the click, select and month-change listeners, and fetches the marked days for
 * the month of the preset time. Every month change updates the title and fetches again, and each
 * reply replaces the calendar's markers. show() attaches the view to android.R.id.content only
 * when no view with id calendar_dialog is found there. Every close path goes through dismiss(),
 * which animates out and then removes the view; the static onBackPressed finds the attached
 * instance by that same id.
 */
package top.pivot.community.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.post.PostApi;
import top.pivot.community.json.post.BigCalendarJson;
import top.pivot.community.utils.BHTimeUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.widget.skin.SkinCompat;

public class BHCalendarView extends FrameLayout implements View.OnClickListener {

    /**
     * 动画时长
     */
    private int duration = 300;
    //动画进行中
    private boolean animationPerforming = false;
    //动画
    private Animation mBottomInAnimation;
    private Animation mBottomOutAnimation;
    private Animation mAlphaInAnimation;
    private Animation mAlphaOutAnimation;
    //黑色背景
    private View mDimView;
    //菜单内容
    private View mSheetDialog;
    //当前Activity
    private Activity mActivity;

    private CalendarView mCalendarView;

    private TextView tv_time;
    private OnCalendarSelcetListener listener;
    private TextView tv_today;

    /**
     * 默认时间
     */
    private long mMills;

    private TextView tv_cancel;
    private PostApi postApi;

    public BHCalendarView(Activity context, final OnCalendarSelcetListener calendarListener, long mills) {
        super(context);
        postApi = new PostApi();
        listener = calendarListener;
        mMills = mills;
        mActivity = context;

        LayoutInflater.from(context).inflate(R.layout.dialog_calendar, this);
        mDimView = findViewById(R.id.dim_view);
        mSheetDialog = findViewById(R.id.ll_content);

        mCalendarView = (CalendarView) findViewById(R.id.calendar_view);

        tv_today = ((TextView) findViewById(R.id.tv_today));
        tv_cancel = ((TextView) findViewById(R.id.tv_cancel));
        tv_cancel.setOnClickListener(this);
        tv_today.setOnClickListener(this);
        tv_time = ((TextView) findViewById(R.id.tv_time));
        ((ImageView) findViewById(R.id.iv_pre)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.iv_next)).setOnClickListener(this);

        // getSheetView and onBackPressed find the attached sheet only through this id, so show()
        // relies on it to avoid adding a second copy.
        this.setId(R.id.calendar_dialog);
        mBottomInAnimation = AnimationUtils.loadAnimation(context, R.anim.top_in);
        mBottomOutAnimation = AnimationUtils.loadAnimation(context, R.anim.top_out);
        mAlphaInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);
        mAlphaOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out);

        //setting animation duration
        mBottomInAnimation.setDuration(duration);
        mBottomOutAnimation.setDuration(duration);
        mAlphaInAnimation.setDuration(duration);
        mAlphaOutAnimation.setDuration(duration);
        int statusBarHeightByDimen = UIUtils.getStatusHeightByDimen(context);
        // On API 21 and above the sheet gets top padding equal to the status bar height, so its
        // content starts below the bar.
        mSheetDialog.setPadding(0, Build.VERSION.SDK_INT < 21 ? 0 : statusBarHeightByDimen, 0, 0);

        mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // The calendar's months are 1-based, so month - 1 indexes the month-name array:
                // March is 3 and reads months[2].
                tv_time.setText(calendar.getYear() + " " + BHTimeUtils.months[calendar.getMonth() - 1]);
                // Picking the preset day closes the sheet without a callback; any other day
                // reports its millis first, then closes.
                if (!BHTimeUtils.isSameDay(calendar.getTimeInMillis(), mMills)) {
                    calendarListener.onSheetItemClicked(calendar.getTimeInMillis());
                }
                dismiss(true, null);
            }
        });

        // "today" shortcut only when the preset day is not today
        if (!BHTimeUtils.isSameDay(System.currentTimeMillis(), mMills)) {
            tv_today.setVisibility(VISIBLE);
        }
        // Single-select mode lets only one day be selected at a time, and selecting it fires
        // onCalendarSelect above.
        mCalendarView.setSelectSingleMode();

        // Loads markers for the preset month right away; later months are loaded by the
        // month-change listener.
        fetchEvent(mMills);
        mCalendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                tv_time.setText(year + " " + BHTimeUtils.months[month - 1]);
                // The callback's month is 1-based and is passed as month - 1, so March arrives as
                // 3 and is passed as 2.
                fetchEvent(BHTimeUtils.getTimeByYearMonth(year, month - 1));
            }
        });

    }

    /**
     * @param mills 请求某个月的事件
     */
    private void fetchEvent(long mills) {
        // The request is keyed by a year-month value derived from mills, so one call covers one
        // month; replies are handled on the main thread.
        postApi.postInformationCalendarQuery(BHTimeUtils.getTimeYMByMills(mills))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BigCalendarJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only shows its message in a short toast; the markers
                        // already set stay as they were.
                        ToastUtil.showLENGTH_SHORT(e.getMessage());

                    }

                    @Override
                    public void onNext(BigCalendarJson bigCalendarJson) {
                        // Markers are keyed by the raw date string, so a day appears once even if
                        // a list repeats it.
                        Map<String, Calendar> map = new HashMap<>();
                        if (bigCalendarJson.show_dates != null && !bigCalendarJson.show_dates.isEmpty()) {
                            for (String text : bigCalendarJson.show_dates) {
                                map.put(text, getSchemeCalendar(
                                        BHTimeUtils.getYear(BHTimeUtils.getMillsByYMD(text)),
                                        BHTimeUtils.getMonth(BHTimeUtils.getMillsByYMD(text)),
                                        BHTimeUtils.getDay(BHTimeUtils.getMillsByYMD(text)),
                                        0xffffff, "big"));

                            }
                        }
                        // A date in both lists ends as "big_star": show_dates put it in as "big"
                        // and this loop changes that entry's scheme. A date only in star_dates
                        // gets "star". The match is by exact string, so the same day written two
                        // ways gives two entries.
                        if (bigCalendarJson.star_dates != null && !bigCalendarJson.star_dates.isEmpty()) {
                            for (String text : bigCalendarJson.star_dates) {
                                Calendar calendar = map.get(text);
                                if (calendar == null) {
                                    map.put(text, getSchemeCalendar(
                                            BHTimeUtils.getYear(BHTimeUtils.getMillsByYMD(text)),
                                            BHTimeUtils.getMonth(BHTimeUtils.getMillsByYMD(text)),
                                            BHTimeUtils.getDay(BHTimeUtils.getMillsByYMD(text)),
                                            0xffffff, "star"));
                                } else {
                                    calendar.setScheme("big_star");
                                }

                            }
                        }
                        // Hands the whole map to the calendar; an empty reply gives an empty map.
                        mCalendarView.setSchemeDate(map);
                    }
                });
    }

    /**
     * 构造定点日历
     *
     * @param year  年
     * @param month 月 (0-based)
     * @param day   日
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        // BHTimeUtils.getMonth is 0-based, the calendar's month 1-based (as in show()).
        calendar.setMonth(month + 1);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    @Override
    public void onClick(View v) {
        // Each button ends either in a month scroll or in dismiss().
        switch (v.getId()) {
            case R.id.tv_today:
                // With no listener the today button does nothing, and the sheet stays open.
                if (listener != null) {
                    listener.onSheetItemClicked(System.currentTimeMillis());
                    dismiss(true, null);
                }
                break;
            case R.id.iv_pre:
                // Moves one month back; the month-change listener then updates the title and
                // fetches that month's markers. iv_next does the same one month forward.
                mCalendarView.scrollToPre(false);
                break;
            case R.id.iv_next:
                mCalendarView.scrollToNext(false);
                break;
            case R.id.tv_cancel:
                dismiss(true, null);
                break;
            default:
                break;
        }
    }

    public void show() {
        // BHTimeUtils.getMonth is 0-based while scrollToCalendar wants 1-based, hence the + 1.
        mCalendarView.scrollToCalendar(BHTimeUtils.getYear(mMills), BHTimeUtils.getMonth(mMills) + 1, BHTimeUtils.getDay(mMills));
        // The scroll above runs on every call, but the view is attached and animated in only when
        // no calendar sheet is already in the content view.
        if (getSheetView(mActivity) == null) {
            addThisToRootView();
            mDimView.startAnimation(mAlphaInAnimation);
            mSheetDialog.startAnimation(mBottomInAnimation);
        }
    }

    public boolean isShowing() {
        // Reads this view's visibility only; performDismiss removes the view and does not change
        // visibility.
        return View.VISIBLE == getVisibility();
    }


    /**
     * 在 Activity 中重写 onBackPressed 方法，返回此方法执行结果
     */
    public static boolean onBackPressed(Activity activity) {
        // Returns true when an attached, visible sheet was closed, so the caller knows the back
        // press was used.
        BHCalendarView sheetView = getSheetView(activity);
        if (sheetView != null && sheetView.isShowing()) {
            sheetView.dismiss(true, null);
            return true;
        }
        return false;
    }

    /**
     * 关闭菜单
     */
    private void dismiss(boolean animation, final Animation.AnimationListener listener) {
        if (animation) {
            // The listener sits on the sheet's closing animation, so the view is removed when that
            // animation ends; each call replaces the previous listener.
            mBottomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation1) {
                    animationPerforming = true;
                    if (listener != null) {
                        listener.onAnimationStart(animation1);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animationPerforming = false;
                    performDismiss();
                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                    if (listener != null) {
                        listener.onAnimationRepeat(animation);
                    }
                }
            });
            mDimView.startAnimation(mAlphaOutAnimation);
            mSheetDialog.startAnimation(mBottomOutAnimation);
        } else {
            // Without animation the view is removed at once.
            performDismiss();
        }
    }

    private void performDismiss() {
        // Removes from the same content view that addThisToRootView added to.
        Activity activity = UIUtils.getRootActivity(mActivity);
        getRootView(activity).removeView(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            // Returning false during the closing animation lets the press pass on instead of
            // starting another dismiss.
            if (animationPerforming) {
                return false;
            }
            Rect rect = new Rect();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            mSheetDialog.getGlobalVisibleRect(rect);
            // A press outside the sheet's visible area, such as on the dim background, closes the
            // sheet; a press inside it is left alone.
            if (!rect.contains(x, y)) {
                dismiss(true, null);
            }

        }
        // Touches that reach this view are consumed, so views under the overlay get none while it
        // is attached.
        return true;
    }


    private static BHCalendarView getSheetView(Activity activity) {

        View view = getRootView(activity);
        // Returns null when the Activity has no content view; callers treat that as "no sheet
        // shown".
        if (view == null)
            return null;
        return (BHCalendarView) view.findViewById(R.id.calendar_dialog);
    }


    private void addThisToRootView() {
        final Activity activity = UIUtils.getRootActivity(mActivity);
        ViewGroup rootView = getRootView(activity);
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // When the navigation bar is translucent, bottom padding equal to the virtual bar's height
        // keeps the sheet's content above the bar.
        setPadding(0, 0, 0, SkinCompat.isTranslucentNavigation(activity.getWindow()) ? SkinCompat.getVirtualBarHeigh(activity) : 0);
        setLayoutParams(params);
        rootView.addView(this);
    }

    private static ViewGroup getRootView(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    public interface OnCalendarSelcetListener {
        /**
         * Receives epoch milliseconds: the picked day, or the current time from the today button.
         */
        void onSheetItemClicked(long mills);
    }


}
