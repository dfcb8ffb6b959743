/*
 * Loads the tags a user follows in one request and shows them grouped in a list. newInstance
 * stores the user id in the fragment arguments, and onViewCreated reads it back, builds the
 * adapter, turns off pull-to-refresh and load-more, then starts fetchUserTags. The response is
 * split by ttype into three groups, each placed after a new blank MemberTagJson, and the flattened
 * list replaces the adapter data. A failed request shows a retry view whose click runs the same
 * fetch again.
 */
package top.pivot.community.ui.member.follow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.follow.FollowApi;
import top.pivot.community.json.member.MemberTagDataJson;
import top.pivot.community.json.member.MemberTagJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseFragment;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.BHBottomItemDecoration;
import top.pivot.community.widget.EmptyView;

public class UserFollowTagFragment extends BaseFragment {

    public static final String INTENT_UID = "uid";

    private String mUid;

    BHRefreshLayout refreshLayout;
    EmptyView empty_view;

    private MyFollowTagAdapter adapter;
    private FollowApi followApi;
    private String cursor;
    private int mType;

    /**
     * The id goes in the arguments bundle rather than a constructor, so it is still there when the
     * system recreates the fragment and onViewCreated reads it.
     */
    public static UserFollowTagFragment newInstance(String uid) {
        UserFollowTagFragment fragment = new UserFollowTagFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_UID, uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the root element of the XML are not
        // applied.
        View view = inflater.inflate(R.layout.fragmeng_tag_post, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUid = getArguments().getString(INTENT_UID);
        adapter = new MyFollowTagAdapter(this.getActivity());
        // refreshLayout and empty_view must already be set by the binding class here, since both
        // are used without null checks.
        refreshLayout.setAdapter(adapter);
        refreshLayout.getRecyclerView().addItemDecoration(new BHBottomItemDecoration());

        followApi = new FollowApi();
        // Both gestures are off, so the list is filled only by the fetch below or by the retry in
        // onError; the tags come from a single response with no paging.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        fetchUserTags();
    }

    private void fetchUserTags() {
        this.followApi.userFollowTagsData(mUid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MemberTagDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        empty_view.setVisibility(View.VISIBLE);
                        // The retry listener calls fetchUserTags again with the same mUid, so a
                        // failed load can be repeated on every tap.
                        empty_view.showError(new EmptyView.OnErrorClickListener() {
                            @Override
                            public void onErrorClick() {
                                fetchUserTags();
                            }
                        });
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(MemberTagDataJson json) {
                        // The empty or filled state is decided only when list is non-null; a null
                        // list leaves empty_view as it was and still ends with an empty adapter.
                        if(json.list != null){
                            if(json.list.size() == 0){
                                empty_view.setVisibility(View.VISIBLE);
                                empty_view.showEmpty();
                            }else {
                                empty_view.setVisibility(View.GONE);
                            }
                        }
                        List<MemberTagJson> data = new ArrayList<>();
                        List<MemberTagJson> specialTagJsonList = new ArrayList<>();
                        List<MemberTagJson> commonTagJsonList = new ArrayList<>();
                        List<MemberTagJson> atypeTagJsonList = new ArrayList<>();
                        if(json.list != null){
                            // Each tag goes into one bucket: ttype 2 to the special group, ttype 3
                            // to the second group, and any other value to the common group. Order
                            // within a bucket follows the response.
                            for(MemberTagJson tag : json.list){
                                if(tag.ttype == 2){
                                    specialTagJsonList.add(tag);
                                }else if(tag.ttype == 3){
                                    atypeTagJsonList.add(tag);
                                }else{
                                    commonTagJsonList.add(tag);
                                }
                            }
                        }
                        // Groups are appended special first, then ttype 3, then common. Each group
                        // is preceded by a blank MemberTagJson whose type is 1, 5 or 2, and its
                        // first tag gets type 3. Example: ttypes [1, 2, 3, 2] give blank(1), first
                        // ttype-2 tag (type 3), second ttype-2 tag, blank(5), the ttype-3 tag
                        // (type 3), blank(2), the ttype-1 tag (type 3). An empty group adds no
                        // blank item.
                        if(!specialTagJsonList.isEmpty()){
                            MemberTagJson memberTagJson = new MemberTagJson();
                            memberTagJson.type = 1;
                            data.add(memberTagJson);
                            // Only the first tag's type is overwritten; the rest keep the type
                            // they were parsed with.
                            specialTagJsonList.get(0).type = 3;
                            data.addAll(specialTagJsonList);
                        }
                        if(!atypeTagJsonList.isEmpty()){
                            MemberTagJson memberTagJson = new MemberTagJson();
                            memberTagJson.type = 5;
                            data.add(memberTagJson);
                            atypeTagJsonList.get(0).type = 3;
                            data.addAll(atypeTagJsonList);
                        }
                        if(!commonTagJsonList.isEmpty()){
                            MemberTagJson memberTagJson = new MemberTagJson();
                            memberTagJson.type = 2;
                            data.add(memberTagJson);
                            commonTagJsonList.get(0).type = 3;
                            data.addAll(commonTagJsonList);
                        }
                        // setData replaces the whole list; with no tags at all, data is empty.
                        adapter.setData(data);
                    }

                });
    }

}
