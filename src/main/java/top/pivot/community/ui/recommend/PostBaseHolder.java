/*
 * Binds one post to a list row and wires every action the row offers. bind stores the post in
 * mPost and fills the member and operate views. It then rebuilds the tag strip, puts the power tag
 * in front and finally sets the row clicks and the text through setContentText. Subclasses call
 * super.bind first and then add their own views. The options sheet from showBottom, and the server
 * calls it starts (collect, delete, report, rec), read mPost and report results through toasts and
 * EventBus events. mType changes the behaviour: 2 stops rows opening the detail screen and shows
 * the full text, and 8 can add one extra option.
 */
package top.pivot.community.ui.recommend;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.widget.TextViewCompat;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.collection.CollectApi;
import top.pivot.community.api.config.BaseApi;
import top.pivot.community.api.post.PostApi;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.auth.LoginActivity;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.market.CoinDetailActivity;
import top.pivot.community.ui.post.RetweetActivity;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.ui.post.event.CancelCollectEvent;
import top.pivot.community.ui.post.event.DeletePostEvent;
import top.pivot.community.ui.tagdetail.TagDetailActivity;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.PostReadUtil;
import top.pivot.community.utils.ShareUtil;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.BHAlertDialog;
import top.pivot.community.widget.BHBottomSheet;
import top.pivot.community.widget.BHReportSheet;
import top.pivot.community.widget.FlowLayout;
import top.pivot.community.widget.post.OnPostMemberClickListener;
import top.pivot.community.widget.post.PostContentTextView;
import top.pivot.community.widget.post.PostMemberView;
import top.pivot.community.widget.post.PostOperateView;

/**
 * The four view fields are filled by PostBaseHolder_ViewBinding, and bind uses them without null
 * checks, so binding must happen before the first bind.
 */
public abstract class PostBaseHolder extends BaseViewHolder<PostJson> {
    PostContentTextView postContent;
    PostMemberView memberView;
    PostOperateView operateView;
    FlowLayout ll_tags;

    /**
     * Set only by the three-argument constructor. With the one-argument constructor it stays 0,
     * which takes every non-2 path.
     */
    public int mType;

    /**
     * Holds the post from the latest bind. The sheet, the power tag and the server callbacks read
     * it when they run, so they act on whatever post the recycled row shows at that moment.
     */
    protected PostJson mPost;

    public PostBaseHolder(View itemView) {
        super(itemView);
    }

    public PostBaseHolder(ViewGroup parent, int layoutId, int type) {
        super(parent, layoutId);
        mType = type;
    }

    @Override
    public void bind(PostJson data, int position) {
        mPost = data;
        // The member view's option button opens the same sheet as a long press on the row.
        memberView.setData(data, mType, new OnPostMemberClickListener() {
            @Override
            public void onOptionClick() {
                showBottom();
            }
        });
        operateView.setData(data, mType);

        // Recycled rows keep their old children, so the previous post's tags are removed first;
        // without this, tags would pile up on every bind.
        ll_tags.removeAllViews();
        if (data.tags != null && !data.tags.isEmpty()) {
            ll_tags.setVisibility(View.VISIBLE);
            for (final BaseTagJson tagJson : data.tags) {
                // Unnamed tags are skipped. A list holding only unnamed tags therefore leaves the
                // strip visible but with no regular tags.
                if (TextUtils.isEmpty(tagJson.name)) {
                    continue;
                }
                // Each tag is a fresh view inflated without a parent. The params give it a 20dp
                // height, an 8dp top margin and a 4dp right margin.
                TextView textView = (TextView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.view_tag, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, UIUtils.dpToPx(20F));
                params.setMargins(0, UIUtils.dpToPx(8F), UIUtils.dpToPx(4F), 0);

                textView.setLayoutParams(params);
                textView.setText(tagJson.name);

                // Only ttype 3 and 2 get a leading icon, each a different one. Other types show
                // the name alone.
                if (tagJson.ttype == 3) {
                    Drawable drawable = SkinCompatResources.getInstance().getDrawable(R.drawable.ic_trade_blue);
                    drawable.setBounds(0, UIUtils.dpToPx(3), 0, 0);
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, drawable, null, null, null);
                } else if (tagJson.ttype == 2) {
                    Drawable drawable = SkinCompatResources.getInstance().getDrawable(R.drawable.ic_coin_blue);
                    drawable.setBounds(0, UIUtils.dpToPx(3), 0, 0);
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, drawable, null, null, null);
                }
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only ttype 2 opens the coin screen with the tag id. Every other type, 3
                        // included, opens the generic tag screen.
                        if (tagJson.ttype == 2) {
                            CoinDetailActivity.open(itemView.getContext(), tagJson.tid, null, 0);
                        } else {
                            TagDetailActivity.open(itemView.getContext(), tagJson.tid);
                        }
                    }
                });

                ll_tags.addView(textView);
            }
        } else {
            ll_tags.setVisibility(View.GONE);
        }

        // Runs after the loop so the power tag can be inserted at index 0, ahead of the tags just
        // added.
        handlePowerTag();

        setListener(data);
        setContentText(data);

        // Returning true consumes the long press, so no click fires after the sheet opens.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                showBottom();
                return true;
            }
        });
    }

    // Puts the received-power tag in front of the other tags
    private void handlePowerTag() {
        // Type 2 rows never get the power tag. In that case the strip keeps the visibility bind
        // chose.
        if (mType == 2) {
            return;
        }

        // Also skipped while the global read_mining_post flag in AppInstances.configJson is off.
        if (!AppInstances.configJson.read_mining_post) {
            return;
        }
        // Forces the strip visible even when bind hid it for a post without tags, because the
        // power tag alone still needs to show.
        ll_tags.setVisibility(View.VISIBLE);
        View tagView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.view_tag_power, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = UIUtils.dpToPx(8F);
        tagView.setLayoutParams(params);
        TextView tvPowerCount = (TextView) tagView.findViewById(R.id.tag_power_count);
        View dividerView = tagView.findViewById(R.id.tag_power_divider_line);
        // Falls back to the text "0" when the post or its pretty total is missing.
        tvPowerCount.setText(mPost != null && !TextUtils.isEmpty(mPost.total_received_pdo_pretty) ? mPost.total_received_pdo_pretty : "0");
        // The divider only appears when the raw tag list is non-empty. It checks the list, not the
        // views added, so unnamed tags still count.
        if (mPost != null && mPost.tags != null && !mPost.tags.isEmpty()) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen with two true flags, while the plain row tap passes
                // false.
                PostDetailActivity.open(itemView.getContext(), mPost, true, true);
            }
        });
        ll_tags.addView(tagView,0);
    }

    private void setListener(final PostJson item) {
        // A row tap opens the detail screen for the bound item unless the row is type 2.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mType == 2) {
                    return;
                }
                PostDetailActivity.open(itemView.getContext(), item, false);
            }
        });
    }

    /**
     * Can be called on its own after bind. It reads mType and the post's type, so the layout it
     * picks matches the holder's current mode.
     */
    public void setContentText(final PostJson item) {
        String text = item.text;
        // Type 2 shows the whole post text without the operate bar
        if (mType == 2 && item.type != 4) {
            postContent.setMaxLines(Integer.MAX_VALUE);
            operateView.setVisibility(View.GONE);
            // Gives the tag strip 15dp of bottom padding while the operate bar is hidden.
            ll_tags.setPadding(0, 0, 0, UIUtils.dpToPx(15F));
        }
        if (mType != 2) {
            // Non-type-2 rows show a single run of text. For example, " a\nb " trims to "a\nb" and
            // becomes "ab".
            text = item.text.trim().replace("\n", "").replace("\r", "");
        }

        // setBreakStrategy exists only from API 23, so older devices keep the default line
        // breaking.
        if (Build.VERSION.SDK_INT >= 23) {
            postContent.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        }
        // Text that is empty after stripping, such as text of only newlines, hides the content
        // view.
        if (TextUtils.isEmpty(text)) {
            postContent.setVisibility(View.GONE);
        } else {
            postContent.setVisibility(View.VISIBLE);
            postContent.setPostText(text);
        }

        // The content view consumes its own touches, so it needs the same long-press and tap
        // handling as the row.
        postContent.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                showBottom();
                return true;
            }
        });

        postContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mType == 2) {
                    return;
                }
                PostDetailActivity.open(itemView.getContext(), item, false);
            }
        });

        // Posts marked read get the dimmer CT_3 colour, except in type 2 rows, which always use
        // CT_1.
        if(PostReadUtil.getInstance().isRead(item.pid) && mType != 2){
            postContent.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_3));
        } else {
            postContent.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
        }

    }

    public void showBottom() {
        // Each option carries an integer code, and the switch below dispatches on the same codes.
        // Adding an option needs a matching case.
        List<BHBottomSheet.OptionItem> optionItems = new ArrayList<>();
        optionItems.add(new BHBottomSheet.OptionItem("Share",
                16));
        optionItems.add(new BHBottomSheet.OptionItem("Repost",
                106));
        // Copy is offered only when the post has text.
        if (!TextUtils.isEmpty(mPost.text)) {
            optionItems.add(new BHBottomSheet.OptionItem("Copy",
                    10));
        }
        // Save and Remove share code 13. collect() picks the direction from mPost.collected when
        // it runs.
        optionItems.add(mPost.collected ? new BHBottomSheet.OptionItem("Remove this post",
                13) : new BHBottomSheet.OptionItem("Save",
                13));

        // The post's author sees Delete and everyone else sees Report. The choice compares the
        // author uid with the logged-in account id.
        if (mPost.user.uid.equals(AccountManager.getInstance().getId())) {
            optionItems.add(new BHBottomSheet.OptionItem("Delete",
                    11));
        } else {
            optionItems.add(new BHBottomSheet.OptionItem("Report",
                    12));
        }

        // Code 14 is offered only when the account's getRec() is true and the row is type 8.
        if (AccountManager.getInstance().getAccount().getRec() && mType == 8) {
            optionItems.add(new BHBottomSheet.OptionItem("很有价值",
                    14));
        }

        // The item context is cast to Activity, so this throws ClassCastException if the row's
        // context is not an Activity.
        BHBottomSheet bottomSheet = new BHBottomSheet((Activity) itemView.getContext(), new BHBottomSheet.OnSheetItemClickListener() {
            @Override
            public void onSheetItemClicked(int type) {
                switch (type) {
                    case 16:
                        ShareUtil.sharePost(itemView.getContext(), mPost);
                        break;
                    case 13:
                        // Guests are sent to the login screen instead of saving.
                        if (AccountManager.getInstance().getAccount().isGuest()) {
                            LoginActivity.open(itemView.getContext(), 5);
                        } else {
                            collect();
                        }
                        break;
                    case 10:
                        BHUtils.copyTxt(mPost.text);
                        ToastUtil.showLENGTH_SHORT(itemView.getResources().getString(R.string.success));
                        break;
                    case 12:
                        report();
                        break;
                    case 106:
                        RetweetActivity.open(itemView.getContext(), mPost);
                        break;
                    case 11:
                        delete();
                        break;
                    case 14:
                        rec();
                        break;
                }
            }
        });
        bottomSheet.addItems(optionItems);
        bottomSheet.showOption();
    }

    private void collect() {
        CollectApi api = new CollectApi();
        // api.collect receives the current collected value. Only on success is the local flag
        // flipped and an event posted with the adapter position, so the list can refresh that row.
        if (mPost.collected) {
            api.collect(true, mPost.pid)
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
                        public void onNext(EmptyJson emptyJson) {
                            mPost.collected = false;
                            EventBus.getDefault().post(new CancelCollectEvent(getAdapterPosition(), mPost));
                            ToastUtil.showLENGTH_SHORT(itemView.getResources().getString(R.string.collect_cancel));
                        }
                    });
        } else {
            api.collect(false, mPost.pid)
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
                        public void onNext(EmptyJson emptyJson) {
                            mPost.collected = true;
                            EventBus.getDefault().post(new CancelCollectEvent(getAdapterPosition(), mPost));
                            ToastUtil.showLENGTH_SHORT(itemView.getContext().getResources().getString(R.string.collect));

                            // The analytics click is recorded only when saving, not when removing.
                            ReportManager.getInstance().clickCollectPost(BHUtils.getSimpleName(itemView.getContext()), mPost.pid);
                        }
                    });
        }
    }

    private void delete() {
        // The delete request starts only from the dialog's confirm button. Cancel has no listener.
        new BHAlertDialog.Builder(itemView.getContext())
                .setMessage(itemView.getResources().getString(R.string.delete_tip))
                .setCancel(itemView.getResources().getString(R.string.cancel_upper), null)
                .setConfirm(itemView.getResources().getString(R.string.delete_upper), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PostApi api = new PostApi();
                        api.postDelete(mPost.pid)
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
                                    public void onNext(EmptyJson emptyJson) {
                                        ToastUtil.showLENGTH_SHORT(itemView.getResources().getString(R.string.delete_success));
                                        // The event carries the adapter position so lists can drop
                                        // the row.
                                        EventBus.getDefault().post(new DeletePostEvent(getAdapterPosition(), mPost));
                                        Activity activity = (Activity) itemView.getContext();
                                        // When this row sits inside the detail screen, that screen
                                        // closes, since its post no longer exists.
                                        if (activity instanceof PostDetailActivity) {
                                            activity.finish();
                                        }
                                    }
                                });
                    }
                })
                .show();
    }

    private void rec() {
        // Sends the code 14 request for the post. Success shows nothing, and failures toast the
        // error message.
        PostApi api = new PostApi();
        api.postPartnerRec(mPost.pid)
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
                    public void onNext(EmptyJson emptyJson) {
                    }
                });
    }

    private void report() {
        // The report sheet shows the post. The reason the user picks is sent with the post id and
        // the fixed value 2, and success shows a toast.
        new BHReportSheet((Activity) itemView.getContext(), new BHReportSheet.OnSheetItemClickListener() {
            @Override
            public void onSheetItemClicked(String reason) {
                BaseApi api = new BaseApi();
                api.report(mPost.pid, 2, reason)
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
                            public void onNext(EmptyJson emptyJson) {
                                ToastUtil.showLENGTH_SHORT(itemView.getResources().getString(R.string.report_success));
                            }
                        });
            }
        }).showPost(mPost);
    }

    @Override
    public void onViewAttachedToWindow() {
        // The super call runs first, then both child views get the attach notice.
        super.onViewAttachedToWindow();
        memberView.onViewAttachedToWindow();
        operateView.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow() {
        // Mirrors the attach path so the child views hear about detach as well.
        super.onViewDetachedFromWindow();
        memberView.onViewDetachedFromWindow();
        operateView.onViewDetachedFromWindow();
    }
}
