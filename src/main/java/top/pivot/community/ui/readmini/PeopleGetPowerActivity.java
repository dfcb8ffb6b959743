/*
 * Shows a list of users ranked for a given pid, with a header giving their count and the total
 * received amount. initViews reads pid from the launching intent or, failing that, from scheme
 * arguments, builds the header off-screen and starts one request through ReadMiniApi. The response
 * is observed on the main thread: a non-empty read_mini_tops list fills the adapter and header,
 * and anything else shows the empty view. The header is attached to the adapter only with the
 * first non-empty result, and errors show a retry view that repeats the request.
 */
package top.pivot.community.ui.readmini;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.api.readmini.ReadMiniApi;
import top.pivot.community.json.readmini.UserGetPowerJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.widget.EmptyView;

public class PeopleGetPowerActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.refreshLayout)
    BHRefreshLayout refreshLayout;
    @BindView(R.id.empty_view)
    EmptyView empty_view;

    private TextView tv_detail_people_count;
    private TextView tv_detail_power_count;

    private ReadMiniApi readMiniApi = new ReadMiniApi();
    private PeopleGetPowerAdapter adapter;
    private String pid;
    private LinearLayout headerView;

    /**
     * Starts the screen with pid as the "pid" extra, which initViews reads first.
     */
    public static void open(Context context, String pid) {
        Intent starter = new Intent(context, PeopleGetPowerActivity.class);
        starter.putExtra("pid", pid);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_list;
    }

    @Override
    protected void initViews() {
        pid = getIntent().getStringExtra("pid");
        // An empty or missing extra falls back to the pid carried in the scheme arguments.
        if (TextUtils.isEmpty(pid)) {
            pid = (String) parseJsonArgsFromScheme("pid");
        }
        tv_title.setText(R.string.power_rewards);
        // Pull-to-refresh and load-more are both off, so the list comes only from the single fetch
        // and its retries.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        adapter = new PeopleGetPowerAdapter(this);
        refreshLayout.setAdapter(adapter);
        // Must run before fetchTopUsers, since onNext adds headerView and writes to the text views
        // it creates.
        initHeaderView();
        fetchTopUsers();
    }

    private void initHeaderView() {
        headerView = new LinearLayout(this);
        headerView.setOrientation(LinearLayout.VERTICAL);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; RecyclerView params are used because the
        // header ends up as a list item.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(-1, -2);
        headerView.setLayoutParams(layoutParams);
        headerView.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.CB));
        View top_space = new View(this);
        top_space.setLayoutParams(new LinearLayout.LayoutParams(-1, UIUtils.dpToPx(8f)));
        top_space.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.CG));
        headerView.addView(top_space);
        addTitleHead();
        View bottom_divider = new View(this);
        bottom_divider.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
        bottom_divider.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.CL));
        headerView.addView(bottom_divider);
    }

    private void addTitleHead() {
        // Inflated without a parent, so its layout params are built by hand below instead of
        // coming from the layout file.
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_post_detail_people_power_count, null);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(-1, UIUtils.dpToPx(48f));
        layoutParam.topMargin = 0;
        layoutParam.bottomMargin = 0;
        layoutParam.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        contentView.setPadding(UIUtils.dpToPx(16f), UIUtils.dpToPx(12f), UIUtils.dpToPx(16f), UIUtils.dpToPx(12f));
        contentView.setLayoutParams(layoutParam);
        tv_detail_people_count = (TextView) contentView.findViewById(R.id.tv_detail_people_count);
        tv_detail_power_count = (TextView) contentView.findViewById(R.id.tv_detail_power_count);
        headerView.addView(contentView);
    }

    /**
     * 标题栏点击事件
     */
    public void onClick(View view) {
        // Only the back view is handled; any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    private void fetchTopUsers() {
        // observeOn moves the callbacks to the main thread, which they need because each one
        // touches views.
        readMiniApi.rmPostTopUsers(pid).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<UserGetPowerJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        empty_view.setVisibility(View.VISIBLE);
                        empty_view.showError(new EmptyView.OnErrorClickListener() {
                            @Override
                            public void onErrorClick() {
                                // Retry re-runs the whole request with a new subscriber.
                                fetchTopUsers();
                            }
                        });
                    }

                    @Override
                    public void onNext(UserGetPowerJson userGetPowerJson) {
                        if (userGetPowerJson != null && userGetPowerJson.read_mini_tops != null && !userGetPowerJson.read_mini_tops.isEmpty()) {
                            // The count check keeps repeated successful loads, such as after a
                            // retry, from adding the header a second time.
                            if (adapter.getHeadViewCount() <= 0) {
                                adapter.addHeaderView(headerView);
                            }
                            empty_view.setVisibility(View.GONE);
                            adapter.setData(userGetPowerJson.read_mini_tops);
                            // The user count is formatted by BHUtils.getNumStyle, while the
                            // received total arrives as a ready-made string and is shown as is.
                            tv_detail_people_count.setText(BHUtils.getNumStyle(userGetPowerJson.read_mini_user_num));
                            tv_detail_power_count.setText(userGetPowerJson.total_received_pdo_pretty);
                        } else {
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.showEmpty();
                        }
                    }
                });
    }
}
