/*
 * Shows the user's list of quote pairs for editing: the list arrives as a parcelable extra and
 * goes to a MarketSelfEditAdapter inside a refresh layout with refresh and load-more turned off.
 * The activity implements StartDragListener so the adapter can ask it to start a drag on a row
 * through the ItemTouchHelper the activity owns. Both the save and back controls only close the
 * screen. The adapter sends each add, remove, move-to-top and drag result to the server as it
 * happens.
 */
package top.pivot.community.ui.market;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import butterknife.BindView;

import top.pivot.community.R;
import top.pivot.community.json.quote.QuotePairJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.base.SimpleItemTouchHelperCallback;
import top.pivot.community.widget.EmptyView;

public class MarketSelfEditActivity extends BaseActivity implements StartDragListener {


    @BindView(R.id.refreshlayout)
    BHRefreshLayout refreshLayout;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.empty_view)
    EmptyView empty_view;
    @BindView(R.id.tv_option)
    TextView tv_option;
    private ArrayList<QuotePairJson> list;
    /**
     * Puts the list under the key "list", the same key initViews reads back.
     */
    public static void open(Context context, ArrayList<QuotePairJson> list) {
        Intent intent = new Intent(context, MarketSelfEditActivity.class);
        intent.putParcelableArrayListExtra("list", list);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_market_self_edit;
    }

    @Override
    protected void initViews() {
        tv_title.setText(R.string.market_edit_tag);


        tv_option.setVisibility(View.VISIBLE);
        tv_option.setText(getResources().getString(R.string.save));
        tv_option.setTypeface(Typeface.DEFAULT_BOLD);
        list = getIntent().getParcelableArrayListExtra("list");

        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        adapter=new MarketSelfEditAdapter(this);
        adapter.setStartDragListener(this);
        refreshLayout.setAdapter(adapter);
        // A null or empty extra leaves the adapter without data.
        if(list!=null&&!list.isEmpty()){
            adapter.setData(list);
        }
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter);
        // Drags are started explicitly through startDragItem below, which the adapter calls when a
        // row's drag handle is pressed.
        callback.setCanDrag(false);
        mTouchHelper = new ItemTouchHelper(callback);
        mTouchHelper.attachToRecyclerView(refreshLayout.getRecyclerView());

    }
    private MarketSelfEditAdapter adapter;
    private ItemTouchHelper mTouchHelper;

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_option:
            case R.id.back:
                finish();

                break;
        }
    }

    @Override
    public void startDragItem(RecyclerView.ViewHolder viewHolder) {
        // mTouchHelper is created in initViews, so this relies on initViews having run before any
        // row can be touched.
        mTouchHelper.startDrag(viewHolder);
    }
}
