/*
 * Lists members as rows with avatar, nickname, medals and a button that adds the member to one
 * user group or removes them from it. The screen must call setUserGroupId before rows are bound,
 * because every row reads the uids list to pick its label. A tap on the button changes that list
 * and the label at once, then sends the change through FollowApi. On success it posts a
 * RefreshGroupTagEvent on EventBus.
 */
package top.pivot.community.ui.follow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.follow.FollowApi;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.MedalJson;
import top.pivot.community.json.MemberJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;
import top.pivot.community.ui.follow.event.RefreshGroupTagEvent;
import top.pivot.community.ui.member.MemberDetailActivity;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.widget.WebImageView;
import top.pivot.community.widget.avatar.MiddleAvatarView;

public class GroupAddMemberAdapter extends HeaderAdapter<MemberJson> {
    private FollowApi followApi = new FollowApi();
    private String user_group_id;
    private String name;
    /**
     * Ids of members now in the group; every row reads and changes this one list, so labels stay
     * consistent across rows.
     */
    private List<String> uids;


    public GroupAddMemberAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_member, parent, false);
        return new GroupAddMemberHolder(itemView);
    }

    /**
     * The list is kept by reference, not copied, so taps also change the caller's list; null
     * becomes a new empty list so contains, add and remove still work.
     */
    public void setUserGroupId(String user_group_id, String name, List<String> uids) {
        this.user_group_id = user_group_id;
        this.name = name;
        this.uids = uids == null ? new ArrayList<>() : uids;
    }

    class GroupAddMemberHolder extends BaseViewHolder<MemberJson> {
        @BindView(R.id.avatarView)
        MiddleAvatarView avatarView;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_is_add)
        TextView tv_is_add;
        @BindView(R.id.ll_medal)
        LinearLayout ll_medal;

        public GroupAddMemberHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final MemberJson item, int position) {
            // Tapping the row outside the button opens this member's detail screen.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MemberDetailActivity.open(itemView.getContext(), item.uid);
                }
            });
            avatarView.setUser(item);
            tv_name.setText(item.nick);
            final String add = itemView.getContext().getResources().getString(R.string.group_add);
            final String added = itemView.getContext().getResources().getString(R.string.group_added);
            setMedal(item);
            // Members in uids show the added text and are not selected; all others show the add
            // text and are selected, so selected marks rows that can still be added.
            tv_is_add.setText(uids.contains(item.uid) ? added : add);
            tv_is_add.setSelected(!uids.contains(item.uid));
            tv_is_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exactly one of the two arrays gets the id. Example: with uids = [u1] and
                    // item u1, del becomes [u1], addArray stays empty, uids becomes [] and the
                    // label returns to add with selected true; a second tap reverses all of this.
                    JSONArray addArray = new JSONArray();
                    JSONArray del = new JSONArray();
                    if (uids.contains(item.uid)) {
                        del.add(item.uid);
                        tv_is_add.setText(add);
                        uids.remove(item.uid);
                    } else {
                        addArray.add(item.uid);
                        tv_is_add.setText(added);
                        uids.add(item.uid);
                    }
                    tv_is_add.setSelected(!uids.contains(item.uid));
                    // Label and uids are already changed when the request goes out; results arrive
                    // on the main thread, onError shows the message and leaves the local change in
                    // place, and onNext posts the event for this group.
                    followApi.followUpdateUserGroup(user_group_id, null, addArray, del).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<EmptyJson>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showLENGTH_SHORT(e.getMessage());
                        }

                        @Override
                        public void onNext(EmptyJson json) {
                            RefreshGroupTagEvent event = new RefreshGroupTagEvent();
                            event.user_group_id = user_group_id;
                            event.tid = "";
                            EventBus.getDefault().post(event);
                        }
                    });
                }
            });
        }

        public void setMedal(MemberJson user) {
            // A null user, null medals or an empty medal list hide the medal row.
            if (user == null || user.medals == null || user.medals.isEmpty()) {
                ll_medal.setVisibility(View.GONE);
            } else {
                ll_medal.setVisibility(View.VISIBLE);
                // Holders are reused for other members, so old icons are removed first; otherwise
                // each rebind would add to the icons of the member shown before.
                ll_medal.removeAllViews();
                for (MedalJson medalJson : user.medals) {
                    WebImageView imageView = new WebImageView(itemView.getContext());
                    // Each medal becomes a 15 dp square icon with a 2 dp gap on its right, added
                    // in list order.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            UIUtils.dpToPx(15.0F), UIUtils.dpToPx(15.0F));
                    imageView.setImageURI(medalJson.url);

                    params.setMargins(0, 0, UIUtils.dpToPx(2.0F), 0);
                    imageView.setLayoutParams(params);
                    ll_medal.addView(imageView);
                }
            }
        }
    }

    /**
     * Every position returns type 0, so one holder kind serves all rows.
     */
    @Override
    public int getViewType(int position) {
        return 0;
    }
}
