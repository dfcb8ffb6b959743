/*
 * Shows a fixed list of ShowJson rows through TagDcpAdapter inside a BHRefreshLayout, with
 * pull-to-refresh and load-more both turned off. newInstance writes the list into the arguments as
 * one JSON string, and onViewCreated parses it back and hands it to the adapter. The list
 * therefore has to come through newInstance; a fragment created any other way shows whatever
 * setData does with null.
 */
package top.pivot.community.ui.tagdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import top.pivot.community.R;
import top.pivot.community.json.tagdetail.ShowJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseFragment;

/**
 * The details tab of a community or coin: the ShowJson rows its page already loaded, in one list
 * without refresh or paging. The rows travel in the arguments as JSON, so they come back when the
 * fragment is re-created.
 */
public class TagDcpFragment extends BaseFragment {
    /**
     * Argument key for the JSON string. newInstance and onViewCreated must use the same key.
     */
    private static final String KEY_LIST = "list";

    BHRefreshLayout refreshLayout;

    public static TagDcpFragment newInstance(ArrayList<ShowJson> list) {
        TagDcpFragment fragment = new TagDcpFragment();
        Bundle args = new Bundle();
        // A null list is stored as an empty JSON array, so parsing later gives an empty list
        // rather than null.
        args.putString(KEY_LIST, JSON.toJSONString(list == null ? new ArrayList<ShowJson>() : list));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params on the root of fragment_base are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_base, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TagDcpAdapter adapter = new TagDcpAdapter(getActivity());
        // refreshLayout must already hold the view by this point; it is used here without a null
        // check.
        refreshLayout.setAdapter(adapter);
        // With both refresh and load-more off, the adapter only ever holds the list passed in.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        // Stays null when the fragment has no arguments, and that null is what reaches setData.
        List<ShowJson> list = null;
        if (getArguments() != null) {
            // fastjson rebuilds ShowJson objects from the string, so the rows are new objects, not
            // the ones passed to newInstance.
            list = JSON.parseArray(getArguments().getString(KEY_LIST), ShowJson.class);
        }
        adapter.setData(list);
    }
}
