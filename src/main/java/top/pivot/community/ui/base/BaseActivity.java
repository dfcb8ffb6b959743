/*
 * Base for the app's screens, building on AppCompatActivity. onCreate sets the status-bar style,
 * reads JSON arguments passed in an intent extra and sets up swipe-back on API 21 and above. It
 * then registers with EventBus, inflates the subclass layout and runs the initData and initViews
 * hooks before preparing an in-window toast. EventBus handlers then show toasts, a guide, update,
 * red-packet, daily-bonus, notice and game-coupon UI, mostly only while the activity is resumed.
 * The bonus, notice and coupon dialogs share "showing" flags on AppController, so a coupon dialog
 * pushes out the other two and a notice pushes out the bonus dialog. onDestroy dismisses these
 * dialogs and unregisters from EventBus.
 */
package top.pivot.community.ui.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.support.statusbar.StatusBarCompat;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.jude.swipbackhelper.SwipeUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import skin.support.widget.SkinCompatSupportable;

import top.pivot.SkinUtils;
import top.pivot.community.AppController;
import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.config.BaseApi;
import top.pivot.community.api.readmini.ReadMiniApi;
import top.pivot.community.event.BonusToastEvent;
import top.pivot.community.event.CommonNoticeEvent;
import top.pivot.community.event.GameCouponClickEvent;
import top.pivot.community.event.GameCouponEvent;
import top.pivot.community.event.PowerToastEvent;
import top.pivot.community.event.RedPacketEvent;
import top.pivot.community.event.ShowGuideEvent;
import top.pivot.community.event.UpdateEvent;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.config.GameCouponJson;
import top.pivot.community.json.config.UpdateJson;
import top.pivot.community.json.readmini.ReadMiniBonusJson;
import top.pivot.community.ui.MainActivity;
import top.pivot.community.ui.mediabrowse.MediaBrowseController;
import top.pivot.community.ui.mediabrowse.MediaInfo;
import top.pivot.community.ui.reward.RedPacketActivity;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.OpenActivityUtils;
import top.pivot.community.utils.ToastEvent;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.analytics.FlurryReportManager;
import top.pivot.community.widget.AutoResizeTextView;
import top.pivot.community.widget.BHBottomSheet;
import top.pivot.community.widget.BHUpdateDialog;

/**
 * Subclasses must supply getLayoutResId and initViews, and may override initData and
 * enableSwipeBack; applySkin re-applies the status-bar style on a skin change.
 */
public abstract class BaseActivity extends AppCompatActivity implements SkinCompatSupportable {

    /**
     * True from onResume until onPause or onStop; most event handlers return early when it is
     * false, so no dialog or toast is started from a screen that is not in front.
     */
    public boolean isResume;
    private static Thread mResetHttpStrategyThread;
    private static long sAppEnterBackgroundClockTime;
    private static long sAppEnterBackgroundUnixTime;
    private static long sAppEnterForegroundClockTime;
    private static long sAppEnterForegroundUnixTime;
    private static boolean sIsInBackground = true;
    private static Object mThreadLock = new Object();
    /**
     * Intent extra holding a JSON object string; onCreate parses it into joArgFromScheme for
     * parseJsonArgsFromScheme.
     */
    public static final String EXTRA_KEY_JSON_ARGS_FROM_SCHEME = "extra-key-json-args-from-scheme";

    private JSONObject joArgFromScheme;
    /**
     * Returns null when no arguments were parsed or the key is absent; the cast to T is unchecked,
     * so asking for the wrong type fails with ClassCastException where the caller assigns the
     * result.
     */
    protected <T> T parseJsonArgsFromScheme(String key) {
        if (null == joArgFromScheme || !joArgFromScheme.containsKey(key)) {
            return null;
        }
        return (T) joArgFromScheme.get(key);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dark status-bar icons in the day skin and light ones in night mode; applySkin repeats
        // this call when the skin changes.
        StatusBarCompat.setLightStatusBar(getWindow(), !SkinUtils.isNightMode());
        // Hardware acceleration is cleared from the window on devices below API 16.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        super.onCreate(savedInstanceState);

        // The parsed object stays null if the activity has no intent, and parseJsonArgsFromScheme
        // then returns null for every key.
        if (null != getIntent()) {
            String argFromAction = getIntent().getStringExtra(EXTRA_KEY_JSON_ARGS_FROM_SCHEME);
            joArgFromScheme = JSON.parseObject(argFromAction);
        }

        // useSwipeBack is final and combines the subclass switch with the API check, so this
        // setup, onPostCreate and onDestroy always agree on whether SwipeBackHelper is in use.
        if (useSwipeBack()) {
            boolean isTranslucent = SwipeUtils.convertActivityFromTranslucent(this);
            SwipeBackHelper.onCreate(this);
            // A swipe must begin within the left 15% of the screen width; the page is marked
            // translucent only when the conversion call returned false.
            SwipeBackHelper.getCurrentPage(this)
                    .setSwipeEdgePercent(0.15f)
                    .setSwipeSensitivity(1f)
                    .setSwipeRelateEnable(true)
                    .setPageTranslucent(!isTranslucent);
        }

        // Registration comes before initData, so a screen that finishes early is still registered;
        // onDestroy checks isRegistered before unregistering.
        EventBus.getDefault().register(this);

        // A layout id of 0 skips setContentView, letting the subclass set its content itself in
        // initData or initViews.
        if (getLayoutResId() != 0) {
            setContentView(getLayoutResId());
        }
        // When initData returns false the activity finishes at once, and binding, initViews and
        // initToast never run.
        if (!initData(savedInstanceState)) {
            finish();
            return;
        }
        // Bound after setContentView so the annotated views exist in the inflated layout.
        ButterKnife.bind(this);
        initViews();

        // Runs last so that container and toastView are ready before onResume allows the event
        // handlers that use them.
        initToast();
    }

    /**
     * Pixel height of the top toast: 44dp plus the status-bar height.
     */
    private int toastHeight;
    private View toastView;
    private TextView tv_message;
    private ViewGroup container;
    /**
     * Set while the top toast is attached; a new ToastEvent is dropped rather than queued during
     * that time.
     */
    private boolean isToastShow;
    private Animation mTopInAnimation;
    private Animation mTopOutAnimation;
    /**
     * Builds one reusable banner view that toast() attaches over android.R.id.content. With
     * density 3 and a 72px status-bar dimension, the view is 132 + 72 = 204px tall, and its top
     * 72px of padding keeps the text below the status bar.
     */
    private void initToast() {
        mTopInAnimation = AnimationUtils.loadAnimation(BaseActivity.this, R.anim.top_dialog_in);
        mTopOutAnimation = AnimationUtils.loadAnimation(BaseActivity.this, R.anim.top_dialog_out);

        container = (ViewGroup) findViewById(android.R.id.content);
        // Inflated without a parent, so its layout params are set by hand below.
        toastView = LayoutInflater.from(this).inflate(R.layout.dialog_toast, null);
        tv_message = (TextView)toastView.findViewById(R.id.tv_message);
        toastHeight = UIUtils.dpToPx(44) + getResources().getDimensionPixelSize(R.dimen.status_bar_height);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toastHeight);
        toastView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.status_bar_height), 0, 0);
        toastView.setLayoutParams(params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toast(final ToastEvent event) {
        if (event == null || !isResume) return;

        if (isToastShow) return;

        tv_message.setText(event.message);
        container.addView(toastView);
        toastView.startAnimation(mTopInAnimation);
        isToastShow = true;

        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                toastView.startAnimation(mTopOutAnimation);
                container.removeView(toastView);
                isToastShow = false;
            }
        }, 2000);
    }

    /**
     * Set only by the update dialogs; while true, updateApp ignores further UpdateEvents.
     */
    private boolean isDialogShow;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showGuideDialog(final ShowGuideEvent event) {
        if (event == null || !isResume) return;

        final int w = UIUtils.getScreenWidth() - UIUtils.dpToPx(32);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_guide, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                return true;
            }
        });

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)iv_img.getLayoutParams();
        // The image is the screen width minus 80dp, and its height is that times 1.4814814. On a
        // 1080px screen at density 3 this gives 1080 - 240 = 840px wide and (int)(840 * 1.4814814)
        // = 1244px tall.
        params.width = UIUtils.getScreenWidth() - UIUtils.dpToPx(80);
        params.height = (int)(params.width * 1.4814814F);
        iv_img.setLayoutParams(params);

        // Type 1 picks the information guide image, and any other value picks the discussion one.
        if (event.type == 1) {
            iv_img.setImageResource(R.drawable.ic_guide_information);
        } else {
            iv_img.setImageResource(R.drawable.ic_guide_discuss);
        }

        // Bottom padding of 10% of the screen height raises the content within the dialog.
        view.setPadding(0, 0, 0, (int)(UIUtils.getScreenHeight() * 0.1));
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // setLayout is called after show() so the chosen width applies to the dialog window that
        // show() has set up.
        dialog.getWindow().setLayout(w, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void redPacket(final RedPacketEvent event) {
        if (event == null || !isResume || null == event.redPacket) return;

        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                RedPacketActivity.open(BaseActivity.this, event.redPacket.desc, event.redPacket.pvt);
            }
        }, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateApp(UpdateEvent event) {
        if (event.updateJson == null || !isResume || isDialogShow) return;
        update(event.updateJson);
    }

    /**
     * An empty version string is ignored. If BHUtils says that version is newer, the dialog is
     * shown (when resumed). Otherwise the preference key named after the version is removed, which
     * clears its "already shown" mark.
     */
    private void update(final UpdateJson updateJson) {

        if (updateJson == null) return;
        if (TextUtils.isEmpty(updateJson.ver)) {
            return;
        }

        if (BHUtils.checkNeedUpdate(updateJson.ver)) {
            if (isResume) {
                showUpdateDialog(updateJson);
            }
        } else {
            AppInstances.getCommonPreference().edit().remove(updateJson.ver).apply();
        }
    }

    /**
     * Nothing is shown once the preference keyed by update.ver is true. An optional update (no
     * force_version, or one not newer than the installed app) is cancelable and sets that key, so
     * it appears once per version. A forced update is not cancelable and never sets the key, so it
     * returns on every event.
     */
    private void showUpdateDialog(final UpdateJson update) {
        if (!AppInstances.getCommonPreference().getBoolean(update.ver, false)) {
            if (TextUtils.isEmpty(update.force_version) || !BHUtils.checkNeedUpdate(update.force_version)) {
                BHUpdateDialog updateDialog = new BHUpdateDialog(this);
                updateDialog.setCancelable(true);
                updateDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both dialog variants send the user to the Play Store with the URL from
                        // the update data.
                        BHUtils.startGooglePlayStore(BaseActivity.this, update.url);
                    }
                });
                updateDialog.showDialog(update.log, update.ver);
                isDialogShow = true;
                updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isDialogShow = false;
                    }
                });
                AppInstances.getCommonPreference().edit().putBoolean(update.ver, true).apply();
            } else {
                BHUpdateDialog updateDialog = new BHUpdateDialog(this);

                updateDialog.setCancelable(false);
                updateDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BHUtils.startGooglePlayStore(BaseActivity.this, update.url);
                    }
                });
                updateDialog.showDialog(update.log, update.ver);
                isDialogShow = true;
                updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isDialogShow = false;
                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bonusEvent(BonusToastEvent event) {
        if (event == null || !isResume) return;

        if (TextUtils.isEmpty(event.pvt)) return;

        View view = LayoutInflater.from(this).inflate(R.layout.toast_pvt, null);
        TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
        tv_count.setText(event.pvt + "PVT");

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(event.title)) {
            tv_title.setText(event.title);
        }
        final Toast toast = new Toast(this);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);

        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.show();
                container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast.cancel();
                    }
                }, 1800);
            }
        }, 300);
    }

    /**
     * Kept as fields so commonNotice, gameCoupon, receiveDailyBonus and onDestroy can dismiss the
     * dialog that is currently open.
     */
    private AlertDialog collectBonusDialog;
    private AlertDialog commonNoticeDialog;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void powerEvent(PowerToastEvent event) {
        if (event == null || !isResume) return;

        if (event.type == 1) {


            if (TextUtils.isEmpty(event.powerCount)) return;

            View view = LayoutInflater.from(this).inflate(R.layout.toast_pvt, null);
            TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
            tv_count.setText("+" + event.powerCount + " POWER");
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            // Reuses the PVT toast layout, so the title margins, count colour and compound
            // drawables are changed here to turn it into a POWER toast.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)tv_title.getLayoutParams();
            layoutParams.topMargin = UIUtils.dpToPx(2);
            layoutParams.bottomMargin = UIUtils.dpToPx(3);
            if (!TextUtils.isEmpty(event.title)) {
                tv_title.setText(event.title);
            }
            tv_count.setTextColor(getResources().getColor(R.color.CC_5));

            tv_count.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            final Toast power_toast = new Toast(this);
            power_toast.setView(view);
            power_toast.setGravity(Gravity.CENTER, 0, 0);


            // Same timing as bonusEvent: shown after 300 ms and cancelled 1800 ms later.
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    power_toast.show();
                    container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            power_toast.cancel();
                        }
                    }, 1800);
                }
            }, 300);
        } else if (event.type == 2) {
            // No bonus dialog is built for an empty list, or while any of the three app-wide
            // dialogs is marked as showing.
            if (event.bonusList == null || event.bonusList.isEmpty()
                    || AppController.getInstance().isCollectBonusDialogShowing()
                    || AppController.getInstance().isCommonNoticeDialogShowing()
                    || AppController.getInstance().isGameCouponDialogShowing()
                    ) return;

            final View toastView = LayoutInflater.from(this).inflate(R.layout.toast_collect_bonus, null);
            collectBonusDialog = new AlertDialog.Builder(this).create();
            collectBonusDialog.getWindow().setBackgroundDrawableResource(R.drawable.white_color_bg);
            collectBonusDialog.setView(toastView);
            // Touches outside and every key, Back included, are swallowed, so the dialog closes
            // only through the collect button or a dismiss called from code.
            collectBonusDialog.setCanceledOnTouchOutside(false);
            collectBonusDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });

            LinearLayout ll_coin_container = (LinearLayout) toastView.findViewById(R.id.ll_coin_container);
            int count = event.bonusList.size();
            // One bold, centered line per bonus entry; every line except the last gets a bottom
            // margin of item_margin.
            for (int i = 0; i < count; i++) {
                TextView tv_coin = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i < count - 1) {
                    params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.item_margin);
                }
                tv_coin.setLayoutParams(params);
                tv_coin.setTextColor(getResources().getColor(R.color.CR_3));
                tv_coin.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.L2_text));
                tv_coin.setGravity(Gravity.CENTER);
                tv_coin.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ReadMiniBonusJson readMiniBonusJson = event.bonusList.get(i);
                final String text;
                // A positive usd_cent adds a dollar estimate: 12345 cents becomes 123.45 before
                // BHUtils formats it, and the result is appended after "≈" with " USD".
                if (readMiniBonusJson.usd_cent > 0) {
                    text = readMiniBonusJson.cnum + " " + readMiniBonusJson.cname + "≈" + BHUtils.getTwoDecimalCommaMoney((double)readMiniBonusJson.usd_cent / (double)100) + " USD";
                } else {
                    text = readMiniBonusJson.cnum + " " + readMiniBonusJson.cname;
                }
                tv_coin.setText(text);
                ll_coin_container.addView(tv_coin);
            }

            toastView.findViewById(R.id.tv_collect_bonus).setSelected(true);
            toastView.findViewById(R.id.tv_collect_bonus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // receiveDailyBonus dismisses this dialog straight away and sends the claim
                    // request in the background.
                    receiveDailyBonus(true);
                }
            });

            // The app-wide flag is cleared on every dismissal, whether from the button, another
            // dialog taking over, or onDestroy.
            collectBonusDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AppController.getInstance().setCollectBonusDialogShowing(false);
                }
            });

            // The flags are checked again right before showing, and the bonus flag is set only
            // after the dialog has actually been shown at 279dp wide.
            if (!collectBonusDialog.isShowing() && !AppController.getInstance().isCollectBonusDialogShowing()
                    && !AppController.getInstance().isCommonNoticeDialogShowing()
                    && !AppController.getInstance().isGameCouponDialogShowing()) {
                collectBonusDialog.show();
                collectBonusDialog.getWindow().setLayout(UIUtils.dpToPx(279), LinearLayout.LayoutParams.WRAP_CONTENT);

                AppController.getInstance().setCollectBonusDialogShowing(true);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commonNotice(final CommonNoticeEvent event) {
        if (event == null) return;

        if (event.commonNoticeJson == null) return;

        if (isResume) {
            if (collectBonusDialog != null && collectBonusDialog.isShowing()) {
                collectBonusDialog.dismiss();
            }

            // An open notice or coupon dialog wins; this event is dropped rather than queued.
            if (AppController.getInstance().isCommonNoticeDialogShowing()

                    || AppController.getInstance().isGameCouponDialogShowing()) return;

            View view = LayoutInflater.from(this).inflate(R.layout.common_notice_dialog, null);
            commonNoticeDialog = new AlertDialog.Builder(this).create();
            commonNoticeDialog.getWindow().setBackgroundDrawableResource(R.drawable.white_color_bg);
            commonNoticeDialog.setView(view);
            commonNoticeDialog.setCanceledOnTouchOutside(false);
            // Back and all other keys are consumed, and outside touches are ignored, so only the
            // buttons close the notice.
            commonNoticeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });

            View iv_img = view.findViewById(R.id.iv_img);
            TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            AutoResizeTextView tv_confirm = (AutoResizeTextView) view.findViewById(R.id.tv_confirm);
            AutoResizeTextView tv_cancel = (AutoResizeTextView) view.findViewById(R.id.tv_cancel);
            TextView tv_extra = (TextView) view.findViewById(R.id.tv_extra);

            // A non-empty title only makes the image visible; the title text itself is not shown.
            iv_img.setVisibility(TextUtils.isEmpty(event.commonNoticeJson.title)? View.GONE : View.VISIBLE);
            tv_desc.setText(event.commonNoticeJson.description);
            tv_content.setText(event.commonNoticeJson.key_words);
            tv_extra.setText(event.commonNoticeJson.extra);

            tv_cancel.setSelected(true);
            // The cancel button appears only when the notice allows cancelling.
            tv_cancel.setVisibility(event.commonNoticeJson.can_be_cancelled? View.VISIBLE : View.GONE);
            if (event.commonNoticeJson.action != null) {
                tv_confirm.setText(event.commonNoticeJson.action.text);
            }


            // AutoResizeTextView may shrink the button labels down to 6 to fit.
            tv_confirm.setMinTextSize(6.0F);
            tv_cancel.setMinTextSize(6.0F);

            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons report the notice as read, passing notice_count as the id;
                    // confirm then opens the action's scheme URL when one is set.
                    commonNoticeRead(event.commonNoticeJson.notice_count);
                    if (event.commonNoticeJson.action != null) {
                        if (!TextUtils.isEmpty(event.commonNoticeJson.action.scheme_url)) {
                            OpenActivityUtils.handleUri(BaseActivity.this, Uri.parse(event.commonNoticeJson.action.scheme_url), false);
                        }
                    }
                    if (commonNoticeDialog != null) {
                        commonNoticeDialog.dismiss();
                    }
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonNoticeRead(event.commonNoticeJson.notice_count);
                    if (commonNoticeDialog != null) {
                        commonNoticeDialog.dismiss();
                    }
                }
            });

            commonNoticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AppController.getInstance().setCommonNoticeDialogShowing(false);
                }
            });

            // Same guard pattern as the bonus dialog: shown only if no notice or coupon dialog is
            // marked showing, and the flag is set afterwards.
            if (!commonNoticeDialog.isShowing() && !AppController.getInstance().isCommonNoticeDialogShowing()
                    && !AppController.getInstance().isGameCouponDialogShowing()) {
                commonNoticeDialog.show();
                commonNoticeDialog.getWindow().setLayout(UIUtils.dpToPx(279), LinearLayout.LayoutParams.WRAP_CONTENT);
                AppController.getInstance().setCommonNoticeDialogShowing(true);
            }
        } else {
            // While in the background the bonus dialog is dismissed, its global flag is forced
            // false and the reference is dropped, so the next bonus event builds a new one.
            if (collectBonusDialog != null && collectBonusDialog.isShowing()) {
                collectBonusDialog.dismiss();
            }
            AppController.getInstance().setCollectBonusDialogShowing(false);
            collectBonusDialog = null;
        }
    }

    /**
     * Also closed by gameCouponClick and onDestroy.
     */
    private AlertDialog gameCouponDialog;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gameCouponClick(GameCouponClickEvent event) {
        if (gameCouponDialog != null) {
            gameCouponDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gameCoupon(final GameCouponEvent event) {
        if (event == null) return;

        if (event.gameCouponDataJson == null) return;

        if (isResume) {
            if (collectBonusDialog != null && collectBonusDialog.isShowing()) {
                collectBonusDialog.dismiss();
            }
            if (commonNoticeDialog != null && commonNoticeDialog.isShowing()) {
                commonNoticeDialog.dismiss();
            }

            if (AppController.getInstance().isGameCouponDialogShowing()) return;

            int w = UIUtils.getScreenWidth() - UIUtils.dpToPx(64);
            View view = LayoutInflater.from(this).inflate(R.layout.game_coupon_dialog, null);
            gameCouponDialog = new AlertDialog.Builder(this).create();
            gameCouponDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_gradient_red_game_coupon);
            gameCouponDialog.setView(view);
            gameCouponDialog.setCanceledOnTouchOutside(false);
            // As with the other reward dialogs, keys and outside touches are swallowed; the
            // confirm button or a GameCouponClickEvent closes it.
            gameCouponDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });

            gameCouponDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AppController.getInstance().setGameCouponDialogShowing(false);
                }
            });

            AutoResizeTextView tv_confirm = (AutoResizeTextView) view.findViewById(R.id.tv_confirm);
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(event.gameCouponDataJson.football_scheme)) {
                        OpenActivityUtils.handleUri(BaseActivity.this, Uri.parse(event.gameCouponDataJson.football_scheme), false);
                    }
                    if (gameCouponDialog != null) {
                        gameCouponDialog.dismiss();
                    }
                }
            });
            tv_confirm.setMinTextSize(6.0F);
            tv_confirm.setText(event.gameCouponDataJson.bottom_word);

            AutoResizeTextView tv_title = (AutoResizeTextView) view.findViewById(R.id.tv_title);
            tv_title.setMinTextSize(6.0F);
            tv_title.setText(event.gameCouponDataJson.description);

            TextView tv_extra = (TextView) view.findViewById(R.id.tv_extra);
            tv_extra.setText(event.gameCouponDataJson.prompt);
            // Measures the prompt at the screen width minus 88dp to get its pixel height, which
            // updateRecyclerViewHeight subtracts from the room available for the list.
            StaticLayout layout = new StaticLayout(event.gameCouponDataJson.prompt, tv_extra.getPaint(),  UIUtils.getScreenWidth() - UIUtils.dpToPx(88), Layout.Alignment.ALIGN_NORMAL,
                    tv_extra.getLineSpacingMultiplier(), tv_extra.getLineSpacingExtra(), true);
            int extraH = layout.getHeight();

            View iv_img = view.findViewById(R.id.iv_img);
            ViewGroup.LayoutParams params = iv_img.getLayoutParams();
            params.width = UIUtils.getScreenWidth() - UIUtils.dpToPx(64);
            // Keeps a 311:100 aspect ratio for the header image. On a 1080px screen at density 3
            // the width is 1080 - 192 = 888 and the height is (int)(888 * 100 / 311f) = 285.
            params.height = (int)(params.width * 100 / (float)311);
            iv_img.setLayoutParams(params);

            RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            GameCouponAdapter gameCouponAdapter = new GameCouponAdapter(this);
            recyclerView.setAdapter(gameCouponAdapter);

            // The list height is only computed when there are coupons; otherwise the RecyclerView
            // keeps its layout height from XML.
            if (null != event.gameCouponDataJson.coupon_list && !event.gameCouponDataJson.coupon_list.isEmpty()) {
                gameCouponAdapter.setData(event.gameCouponDataJson.coupon_list);
                updateRecyclerViewHeight(params.height, extraH, recyclerView, event.gameCouponDataJson.coupon_list);
            }


            if (!gameCouponDialog.isShowing() && !AppController.getInstance().isGameCouponDialogShowing()) {
                gameCouponDialog.show();
                gameCouponDialog.getWindow().setLayout(w, LinearLayout.LayoutParams.WRAP_CONTENT);
                AppController.getInstance().setGameCouponDialogShowing(true);
            }
        } else {
            if (collectBonusDialog != null && collectBonusDialog.isShowing()) {
                collectBonusDialog.dismiss();
            }
            AppController.getInstance().setCollectBonusDialogShowing(false);
            collectBonusDialog = null;

            if (commonNoticeDialog != null && commonNoticeDialog.isShowing()) {
                commonNoticeDialog.dismiss();
            }
            AppController.getInstance().setCommonNoticeDialogShowing(false);
            commonNoticeDialog = null;
        }
    }

    // Sizes the coupon list for at most three items, capped by the space left on screen.
    private void updateRecyclerViewHeight(int vatH, int extraH, RecyclerView recyclerView, List<GameCouponJson> list) {
        int type0H = UIUtils.dpToPx(40);
        int type1H = UIUtils.dpToPx(20);

        int gameCouponH = 0;

        TextView textView = new TextView(this);
        textView.setTextSize(13);
        textView.setPadding(UIUtils.dpToPx(16), 0, UIUtils.dpToPx(16), UIUtils.dpToPx(8));
        textView.setLineSpacing(0, (float)1.1);

        TextPaint paint = textView.getPaint();

        int len = list.size();
        if (len > 3) {
            len = 3;
        }
        for (int i = 0; i < len; i ++) {
            StaticLayout layout = new StaticLayout(list.get(i).condition_extra, paint,  UIUtils.getScreenWidth() - UIUtils.dpToPx(144), Layout.Alignment.ALIGN_NORMAL,
                    textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), true);

            // Example at density 3 with three coupons whose text is 48px tall: each adds 120 + 60
            // + 48 + 48 = 276px, so the total is 828px unless maxH is smaller.
            if (list.size() > 3) {
                gameCouponH += type0H + type1H;
                if (i != len - 1 || len < 3) {
                    gameCouponH += layout.getHeight() +
                            UIUtils.dpToPx(16);
                }
            } else {
                gameCouponH += type0H + type1H + layout.getHeight() + UIUtils.dpToPx(16);
            }



        }

        int maxH = UIUtils.getScreenHeight() - UIUtils.dpToPx(164) - extraH - vatH;
        gameCouponH = gameCouponH < maxH? gameCouponH : maxH;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)recyclerView.getLayoutParams();
        params.height = gameCouponH;
        // The 8dp bottom margin is added only when the whole list fits (three or fewer items and
        // not capped).
        if (list.size() < 4 && gameCouponH < maxH) {
            params.bottomMargin = UIUtils.dpToPx(8);
        }
        recyclerView.setLayoutParams(params);
    }

    private void commonNoticeRead(int notice_id) {
        // Fire-and-forget: the result and any error are ignored, and the dialog is closed by the
        // caller without waiting.
        new BaseApi().setCommonNoticeRead(notice_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EmptyJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(EmptyJson json) {
                    }
                });
    }

    /**
     * Sends the analytics click event with the activity's simple name and the account id, then
     * requests the daily bonus. On success it posts PowerToastEvent(3) and shows a success toast
     * if isCollect is set; on failure it toasts the error message. The bonus dialog is dismissed
     * right away, before the response arrives.
     */
    private void receiveDailyBonus(final boolean isCollect) {
        FlurryReportManager.getInstance().clickCollectBonus(BHUtils.getSimpleName(BaseActivity.this), AccountManager.getInstance().getId());
        new ReadMiniApi().rmMyReceiveDailyBonus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EmptyJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(EmptyJson json) {
                        EventBus.getDefault().post(new PowerToastEvent(3));
                        if (isCollect) {
                            ToastUtil.showLENGTH_SHORT(getString(R.string.power_bonus_collect_success));
                        }
                    }
                });

        if (collectBonusDialog != null) {
            collectBonusDialog.dismiss();
        }
    }

    public void medidBrowse(MediaInfo mediaInfo) {
        MediaBrowseController controller = new MediaBrowseController(this, mediaInfo);
    }

    /**
     * Return 0 to skip setContentView in onCreate.
     */
    protected abstract int getLayoutResId();

    /**
     * Called after initData and ButterKnife binding, so bound fields are ready.
     */
    protected abstract void initViews();

    /**
     * Runs after the layout is set and before binding; return false to finish the activity
     * immediately.
     */
    protected boolean initData(Bundle savedInstanceState) {
        return true;
    }

    protected boolean enableStatusBarColor() {
        return true;
    }

    /**
     * Final so that onCreate, onPostCreate and onDestroy make the same decision; swipe-back needs
     * API 21 (Lollipop) or higher.
     */
    public final boolean useSwipeBack() {
        return enableSwipeBack() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }

    public boolean enableSwipeBack() {
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (useSwipeBack()) {
            SwipeBackHelper.onPostCreate(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared in both onPause and onStop, so a screen covered by a dialog-styled activity also
        // stops showing event UI.
        isResume = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isResume = false;
    }

    protected boolean dismissDialogIfNeeded() {
        // Inside a MainActivity parent (a child activity), the bottom sheet is looked up on the
        // parent; otherwise it is looked up on this activity. Returns true when BHBottomSheet
        // handled the back press.
        Activity parent = getParent();
        if (!(parent instanceof MainActivity)) {
            parent = this;
        }
        if (BHBottomSheet.onBackPressed(parent)) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (dismissDialogIfNeeded()) return;

        Activity parent = getParent();
        if (parent instanceof MainActivity) {
            parent.onBackPressed();
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                finish();
                return;
            }
            if (!isFinishing() && getSupportFragmentManager().getBackStackEntryCount() > 0) {
                try {
                    getSupportFragmentManager().popBackStack();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                super.onBackPressed();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialogs before the window goes away also runs their dismiss listeners,
        // which reset the AppController flags so other screens can show them again.
        isResume = false;
        if (gameCouponDialog != null && gameCouponDialog.isShowing()) {
            gameCouponDialog.dismiss();
        }
        if (commonNoticeDialog != null && commonNoticeDialog.isShowing()) {
            commonNoticeDialog.dismiss();
        }
        if (collectBonusDialog != null && collectBonusDialog.isShowing()) {
            collectBonusDialog.dismiss();
        }
        if (useSwipeBack()) {
            SwipeBackHelper.onDestroy(this);
        }
        // If a refresh layout with the id refreshlayout exists, its RecyclerView's children are
        // removed; any exception along the way, for example a missing layout manager, is ignored.
        try {
            BHRefreshLayout refreshLayout = (BHRefreshLayout) findViewById(R.id.refreshlayout);
            if (refreshLayout != null) {
                refreshLayout.getRecyclerView().getLayoutManager().removeAllViews();
            }
        } catch (Exception e) {
        }
        super.onDestroy();

        // Unregistering after super.onDestroy stops further event delivery; the isRegistered check
        // keeps this from failing when the activity is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private String skin_2;
    @Override
    public void applySkin() {
        StatusBarCompat.setLightStatusBar(getWindow(), !SkinUtils.isNightMode());
    }


    @Subscribe(threadMode = ThreadMode.POSTING)
    public void emptyEvent(EmptyEvent event) {
    }
}
