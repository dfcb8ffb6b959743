/*
 * Shows a fixed list of posts handed over by open(): initViews() reads the parcelable list from
 * the intent and shows the empty view if it is absent or empty. Otherwise it sets a title with the
 * post count and feeds the list to a PostAdapter inside a refresh layout whose refresh and
 * load-more are turned off.
 */
package top.pivot.community.ui.post;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

import top.pivot.community.R;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.recommend.PostAdapter;
import top.pivot.community.widget.BHBottomItemDecoration;
import top.pivot.community.widget.EmptyView;

public class MarketFlashActivity extends BaseActivity {

    @BindView(R.id.empty_view)
    EmptyView empty_view;

    @BindView(R.id.refreshLayout)
    BHRefreshLayout refreshLayout;

    @BindView(R.id.tv_title)
    TextView tv_title;

    private List<PostJson> postJsonList;
    private PostAdapter adapter;

    /**
     * The list travels under the key "list", which initViews() reads back, so the two keys must
     * stay equal.
     */
    public static void open(Context context, ArrayList<PostJson> list) {
        Intent intent = new Intent(context, MarketFlashActivity.class);
        intent.putParcelableArrayListExtra("list", list);

        context.startActivity(intent);
    }

    @Override
    protected void initViews() {

        postJsonList = getIntent().getParcelableArrayListExtra("list");
        // On null or empty the method returns early, so adapter stays null and the title keeps
        // whatever the layout sets.
        if (postJsonList == null || postJsonList.isEmpty()) {
            empty_view.showEmpty();
            return;
        }

        // The count fills the string resource's placeholder as text; e.g. three posts pass "3".
        tv_title.setText(getResources().getString(R.string.market_flash_count, String.valueOf(postJsonList.size())));

        adapter = new PostAdapter(this);
        refreshLayout.setAdapter(adapter);
        // Both are disabled because the list comes only from the intent and nothing here loads
        // more posts.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);

        // The bottom decoration is added to the layout's own RecyclerView, before the data is set.
        refreshLayout.getRecyclerView().addItemDecoration(new BHBottomItemDecoration());
        adapter.setData(postJsonList);
    }

    @Override
    protected int getLayoutResId() {
        // The layout must contain the empty_view, refreshLayout, tv_title and iv_close ids bound
        // above.
        return R.layout.layout_list;
    }

    @OnClick(R.id.iv_close)
    public void onClick(View v) {
        finish();
    }

}
