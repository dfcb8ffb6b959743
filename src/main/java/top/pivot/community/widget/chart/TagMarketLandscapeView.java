/*
 * Landscape form of the tag market chart. TagMarketView adds it over the activity's content view
 * under the id view_market. setTag shows the name and installs a layout listener that calls
 * refreshCache whenever the visible frame's right edge moves. setOrientation removes the overlay,
 * requests the other orientation unless isLandscapeOut is set, refreshes the portrait
 * TagMarketView and recolours the status bar. tagDetail fetches a tag and applies it only when the
 * tag has a quote, price ticks and ttype 2.
 */
package top.pivot.community.widget.chart;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;

import com.android.support.statusbar.StatusBarCompat;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.tag.TagApi;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.tagdetail.TagDetailDataJson;
import top.pivot.community.json.tagdetail.TagDetailJson;
import top.pivot.community.utils.ToastUtil;

/**
 * 行情详情K线图
 */
public class TagMarketLandscapeView extends BaseTagMarketView {

    /**
     * Colour passed to StatusBarCompat when the overlay closes. It is public, so a host can change
     * it before setOrientation runs.
     */
    public int statusBarColor = getResources().getColor(R.color.CC_11);
    /**
     * When true, closing the overlay leaves the requested orientation and the fullscreen flag
     * untouched. It still removes the view and recolours the status bar.
     */
    public boolean isLandscapeOut = false;
    @BindView(R.id.tv_name)
    TextView tv_name;
    private TagApi tagApi = new TagApi();

    public TagMarketLandscapeView(Context context) {
        super(context);
    }

    public TagMarketLandscapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagMarketLandscapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void inflateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_tag_market_landscape, this);
    }

    /**
     * Time ticks do not update anything in this layout.
     */
    @Override
    public void onTime() {

    }

    @Override
    public void setTitleVisible() {
        //横屏不需要滚动改变状态
    }

    /**
     * Last right edge of the visible display frame seen by the layout listener. It starts at 0, so
     * the first layout pass refreshes the cache unless that edge is 0.
     */
    int lastBottom;

    @Override
    public void setTag(BaseTagJson mTag) {
        super.setTag(mTag);
        isOrientationPortrait = false;
        tv_name.setText(this.mTag.name);
        //可见区域宽度变化时刷新缓存
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect localRect = new Rect();
                getWindowVisibleDisplayFrame(localRect);
                if (lastBottom != localRect.right) {
                    refreshCache();
                }
                lastBottom = localRect.right;
            }
        });
    }

    @Override
    public void setOrientation(View v) {
        try {
            Activity activity = getActivity();
            if(activity == null){
                return;
            }
            // The overlay sits directly in android.R.id.content, so both the overlay and the
            // portrait TagMarketView are looked up there.
            ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
            View view = decorView.findViewById(R.id.view_market);
            decorView.removeView(view);
            if (!isLandscapeOut) {
                // Requests the opposite of the orientation the configuration currently reports.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
            TagMarketView tagMarketView = (TagMarketView) decorView.findViewById(R.id.tagMarketView);
            if (tagMarketView != null) {
                tagMarketView.refreshCache();
            }

            // Clears the fullscreen flag that TagMarketView sets when it switches to landscape,
            // and makes the system UI visible again.
            if (!isLandscapeOut) {
                Window window = activity.getWindow();
                window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            }
            StatusBarCompat.setStatusBarColor(activity, statusBarColor);
        } catch (IllegalStateException e) {
            ToastUtil.showLENGTH_SHORT("Try Again Later");
        }

    }

    /**
     * 获取标签详情，并刷新行情
     * @param tagId
     */
    public void tagDetail(String tagId) {
        // Results are observed on the main thread so that onNext can touch views.
        tagApi.tagDetail(tagId, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TagDetailDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(TagDetailDataJson t) {
                        TagDetailJson tag = t.tag;
                        // Only a tag with both quote and price_ticks and ttype 2 replaces the
                        // current one. Any other tag is dropped silently.
                        if (tag.quote == null || tag.price_ticks == null || tag.ttype != 2) {
                            return;
                        }
                        setTag(tag);
                        setPid(mPid);
                    }
                });
    }


}
