/*
 * Shows a list of news flash posts grouped under date headers. Each row has a title, text, comment
 * count, a bull/bear vote bar, share, and long-press menu actions. The adapter inflates one layout
 * for every position and forwards attach and detach to the holder, which is registered on EventBus
 * only while its view is attached. A vote click posts a FlashBBEvent before the server request,
 * and every attached holder showing that post updates its counts from the event, so counts change
 * locally whatever the request returns. Collect, report and delete go through API observables
 * observed on the main thread, and each failure only shows the error message in a toast.
 */
package top.pivot.community.ui.home.news;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.collection.CollectApi;
import top.pivot.community.api.config.BaseApi;
import top.pivot.community.api.post.PostApi;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.auth.LoginActivity;
import top.pivot.community.ui.auth.LoginSuccessCallback;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.ui.post.event.DeletePostEvent;
import top.pivot.community.ui.post.event.FlashBBEvent;
import top.pivot.community.ui.post.event.PostCommentEvent;
import top.pivot.community.utils.BHTimeUtils;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.PostReadUtil;
import top.pivot.community.utils.ShareUtil;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.BHAlertDialog;
import top.pivot.community.widget.BHBottomSheet;
import top.pivot.community.widget.BHReportSheet;

public class NewsAdapter extends HeaderAdapter<PostJson> {

    /**
     * These values are stored as the row view's tag, so the tag tells whether the row's date
     * header is shown and why: first row, a row that starts a new day, or a row sharing the day of
     * the row above.
     */
    public static final int FIRST_STICKY_VIEW = 1;
    public static final int HAS_STICKY_VIEW = 2;
    public static final int NONE_STICKY_VIEW = 3;
    /**
     * One PostApi instance is shared by all holders of this adapter for vote and delete requests.
     */
    private PostApi postApi = new PostApi();

    public NewsAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        // The position indexes mDataList directly, and bind needs it to compare the row with the
        // entry before it.
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same item_news layout whatever viewType is passed.
        View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
        return new NewsHolder(headerView);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Forwarded so that the holder subscribes to EventBus only while its row is attached.
        holder.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Pairs with the attach call. Without it, a recycled holder would keep receiving events
        // while it is off screen.
        holder.onViewDetachedFromWindow();
    }

    @Override
    public int getViewType(int i) {
        // Every row reports the same type, matching the single layout created above.
        return 0;
    }

    /**
     * Holds one row's views, which the generated binding fills, and the post it shows in mItem.
     * mItem is replaced on each bind, and it is what the event handlers, refreshState and the menu
     * actions read and change.
     */
    public class NewsHolder extends BaseViewHolder<PostJson> {
        public TextView tvStickyHeader;

        TextView tv_time;

        TextView news_content;

        TextView tv_good;

        TextView tv_bad;

        TextView tv_share;

        TextView tv_title;

        View ll_bottom;

        View fl_flash_tip;

        TextView tv_comment;

        ProgressBar pb_good;

        TextView tv_good_count;

        TextView tv_bad_count;

        /**
         * This is the same object taken from mDataList in onBindAdapterViewHolder, so changes to
         * counts, press_type and collected here also change the adapter data.
         */
        private PostJson mItem;

        public NewsHolder(View inflate) {
            super(inflate);
        }

        public NewsHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        /**
         * Applies a vote event to this row when the pid matches. Action 1 adds a bull vote, -1
         * adds a bear vote, and any other value withdraws the current vote. Example: with bull 5,
         * bear 3 and bad selected, action 1 gives bear 2, bull 6 and press_type 1.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void updateFlashState(FlashBBEvent event) {
            if (!TextUtils.equals(event.pid, mItem.pid)) {
                return;
            }
            int action = event.action;
            // When switching from a bear vote, that vote is removed first, so the total stays the
            // same.
            if (event.action == 1) {
                if (tv_bad.isSelected()) {
                    mItem.bear_num = mItem.bear_num - 1;
                }
                mItem.bull_num = mItem.bull_num + 1;
            } else if (action == -1) {
                if (tv_good.isSelected()) {
                    mItem.bull_num = mItem.bull_num - 1;
                }
                mItem.bear_num = mItem.bear_num + 1;
            } else {
                // Withdrawal: press_type still holds the previous vote at this point, so the
                // matching count is decremented before press_type is overwritten below.
                if (mItem.press_type == 1) {
                    mItem.bull_num--;
                }
                if (mItem.press_type == -1) {
                    mItem.bear_num--;
                }
            }
            // This is stored after the count updates because the withdrawal branch reads the old
            // press_type.
            mItem.press_type = action;
            // Redraws selection, counts and the bar from the updated mItem.
            refreshState(mItem);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void updateCommentState(PostCommentEvent event) {
            // The holder may be attached before its first bind, so there may be no post yet to
            // match.
            if (mItem == null) return;
            if (mItem.pid.equals(event.postId)) {
                if (event.isAdd) {
                    mItem.cmts++;
                } else {
                    mItem.cmts--;
                }
                // At zero or below, the plain label replaces the number, the same rule bind uses.
                if (mItem.cmts <= 0) {
                    tv_comment.setText(R.string.comments);
                } else {
                    tv_comment.setText(String.valueOf(mItem.cmts));
                }

            }
        }

        /**
         * 刷新界面显示过的time
         */
        public void refreshTime() {
            // Guards against a call before the first bind. ct is in seconds, so it is multiplied
            // by 1000 to get milliseconds.
            if (tv_time != null && mItem != null) {
                tv_time.setText(BHTimeUtils.getInDayTimeFormat(mItem.ct * 1000l));
            }
        }

        @Override
        public void onViewAttachedToWindow() {
            super.onViewAttachedToWindow();
            // EventBus rejects a second registration of the same subscriber, so registration is
            // tied to the attach/detach pair rather than to bind.
            EventBus.getDefault().register(this);
        }

        @Override
        public void onViewDetachedFromWindow() {
            super.onViewDetachedFromWindow();
            EventBus.getDefault().unregister(this);
        }

        /**
         * Fills the row from item and sets every listener again, because holders are recycled and
         * the old listeners captured the previous item.
         */
        @Override
        public void bind(final PostJson item, int position) {
            mItem = item;
            // The first row always shows its date header. Later rows show it only when their ct
            // falls on a different day from the row above. Example: rows at 23:50 and at 00:10 the
            // next day; the second row shows its header and gets HAS_STICKY_VIEW.
            if (position == 0) {
                tvStickyHeader.setVisibility(View.VISIBLE);
                itemView.setTag(FIRST_STICKY_VIEW);
                tvStickyHeader.setText(BHTimeUtils.getNewsTimeFormat(item.ct * 1000l));
            } else {
                // Despite its name, this is the entry above the row. Position 0 never reaches
                // here, so position - 1 is a valid index.
                PostJson nextItem = mDataList.get(position - 1);
                if (BHTimeUtils.isSameDay(nextItem.ct * 1000l, item.ct * 1000l)) {
                    // The header text is set even while hidden, so the view always carries this
                    // row's own date.
                    tvStickyHeader.setText(BHTimeUtils.getNewsTimeFormat(item.ct * 1000l));
                    tvStickyHeader.setVisibility(View.GONE);
                    itemView.setTag(NONE_STICKY_VIEW);
                } else {
                    tvStickyHeader.setVisibility(View.VISIBLE);
                    itemView.setTag(HAS_STICKY_VIEW);
                    tvStickyHeader.setText(BHTimeUtils.getNewsTimeFormat(item.ct * 1000l));
                }
            }

            // Text colour: flash_type 2 uses CR from the plain resources and takes priority over
            // read state. Read posts get the dimmer skin colour CT_3, and all others get the
            // default skin colours.
            if (item.flash_type == 2) {
                tv_title.setTextColor(mContext.getResources().getColor(R.color.CR));
                news_content.setTextColor(mContext.getResources().getColor(R.color.CR));
            } else if (PostReadUtil.getInstance().isRead(item.pid)) {
                tv_title.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_3));
                news_content.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_3));
            } else {
                tv_title.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
                news_content.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_2_NEW));
            }

            tv_title.setText(BHUtils.cropString(mItem.title));

            if (item.cmts <= 0) {
                tv_comment.setText(mContext.getResources().getString(R.string.comments));
            } else {
                tv_comment.setText(String.valueOf(item.cmts));
            }

            // Passes true to the detail screen, while a tap on the row itself passes false.
            tv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostDetailActivity.open(mContext, item, true);
                }
            });

            refreshState(item);

            tv_time.setText(BHTimeUtils.getInDayTimeFormat(item.ct * 1000l));
            //防止有的手机不支持  setBreakStrategy
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 0 is the simple break strategy.
                news_content.setBreakStrategy(0);
            }
            news_content.setText(BHUtils.cropString(item.text));

            // Once press_type is non-zero, the vote is locked and a click only shows a tip.
            // Otherwise the click sends 1, or 0 if good already shows as selected.
            tv_good.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.press_type != 0) {
                        ToastUtil.showLENGTH_SHORT(mContext.getResources().getString(R.string.flash_bb_tip));
                        return;
                    }
                    // Guests are sent to login with code 3. The vote is sent from the login
                    // callback, using the selection state at the moment the callback runs.
                    if (AccountManager.getInstance().getAccount().isGuest()) {
                        LoginActivity.open(mContext, 3, new LoginSuccessCallback() {
                            @Override
                            public void loginSuccess() {
                                if (tv_good.isSelected()) {
                                    press(item, 0);
                                } else {
                                    press(item, 1);
                                }
                            }
                        });
                        return;
                    }
                    if (tv_good.isSelected()) {
                        press(item, 0);
                    } else {
                        press(item, 1);
                    }
                }
            });

            // Mirrors the good button, sending -1 for a bear vote.
            tv_bad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.press_type != 0) {
                        ToastUtil.showLENGTH_SHORT(mContext.getResources().getString(R.string.flash_bb_tip));
                        return;
                    }
                    if (AccountManager.getInstance().getAccount().isGuest()) {
                        LoginActivity.open(mContext, 3, new LoginSuccessCallback() {
                            @Override
                            public void loginSuccess() {
                                if (tv_bad.isSelected()) {
                                    press(item, 0);
                                } else {
                                    press(item, -1);
                                }
                            }
                        });
                        return;
                    }
                    if (tv_bad.isSelected()) {
                        press(item, 0);
                    } else {
                        press(item, -1);
                    }
                }
            });


            tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing goes through the row view's own context rather than mContext.
                    ShareUtil.sharePost(itemView.getContext(), item);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostDetailActivity.open(mContext, item, false);
                }
            });
            // Returning true consumes the long press, so the row's click listener does not also
            // fire.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showBottom();
                    return true;
                }
            });
        }

        /**
         * The event is posted before the request, so every attached holder for this pid updates at
         * once. A failed request only shows a toast and does not restore the previous counts or
         * press_type.
         */
        private void press(PostJson json, final int action) {
            EventBus.getDefault().post(new FlashBBEvent(json.pid, action));
            ReportManager.getInstance().clickBB(action, mItem.pid);
            postApi.postFlashPress(json.pid, action).observeOn(AndroidSchedulers.mainThread())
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

        private void refreshState(PostJson json) {
            // Ignores calls for a post other than the one this holder currently shows.
            if (!json.pid.equals(mItem.pid)) return;
            tv_good.setText(mContext.getResources().getString(R.string.flash_good_text));
            tv_bad.setText(mContext.getResources().getString(R.string.flash_bad_text));


            // press_type chooses the bar drawable: initial for 0, good for 1, and bad for any
            // other value.
            if (json.press_type == 0) {
                tv_good_count.setVisibility(View.VISIBLE);
                tv_bad_count.setVisibility(View.VISIBLE);
                tv_good.setSelected(false);
                tv_bad.setSelected(false);
                pb_good.setProgressDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.flash_progress_init));
            } else if (json.press_type == 1) {
                tv_good_count.setVisibility(View.VISIBLE);
                tv_bad_count.setVisibility(View.VISIBLE);
                pb_good.setProgressDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.flash_progress_good));
            } else {
                tv_good_count.setVisibility(View.VISIBLE);
                tv_bad_count.setVisibility(View.VISIBLE);
                pb_good.setProgressDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.flash_progress_bad));
            }
            tv_good_count.setText(BHUtils.getNumStyle(json.bull_num));
            tv_bad_count.setText(BHUtils.getNumStyle(json.bear_num));

            // With no votes, a progress of 1 out of 2 shows an even split and avoids a max of 0.
            // Otherwise the bar shows bull out of the total. Example: bull 6 and bear 2 give max 8
            // and progress 6.
            if ((json.bull_num + json.bear_num) == 0) {
                pb_good.setMax(2);
                pb_good.setProgress(1);
            } else {
                pb_good.setMax(json.bull_num + json.bear_num);
                pb_good.setProgress(json.bull_num);
            }
            // Selection follows press_type. A value other than 0, 1 or -1 leaves the selection as
            // it was.
            switch (json.press_type) {
                // 未选中
                case 0:
                    tv_good.setSelected(false);
                    tv_bad.setSelected(false);
                    break;
                case 1:
                    tv_good.setSelected(true);
                    tv_bad.setSelected(false);
                    break;
                case -1:
                    tv_good.setSelected(false);
                    tv_bad.setSelected(true);
                    break;
            }
        }


        /**
         * Builds the long-press menu from mItem. Copy appears only when the text is non-empty.
         * Remove this post or Save depends on collected. Delete appears for the user's own posts
         * and Report for everyone else's. The ids 10 to 13 tie each label to its case in the
         * switch below.
         */
        public void showBottom() {
            List<BHBottomSheet.OptionItem> items = new ArrayList<>();
            if (!TextUtils.isEmpty(mItem.text)) {
                items.add(new BHBottomSheet.OptionItem("Copy", 10));
            }
            if (mItem.collected) {
                items.add(new BHBottomSheet.OptionItem("Remove this post", 13));
            } else {
                items.add(new BHBottomSheet.OptionItem("Save", 13));
            }
            if (mItem.user.uid.equals(AccountManager.getInstance().getId())) {
                items.add(new BHBottomSheet.OptionItem("Delete", 11));
            } else {
                items.add(new BHBottomSheet.OptionItem("Report", 12));
            }
            // The cast requires the row to live in an Activity context.
            BHBottomSheet naviSheet = new BHBottomSheet((Activity) itemView.getContext(),
                    new BHBottomSheet.OnSheetItemClickListener() {
                        @Override
                        public void onSheetItemClicked(int which) {
                            switch (which) {
                                case 10:
                                    BHUtils.copyTxt(mItem.text);
                                    ToastUtil.showLENGTH_SHORT(mContext.getResources().getString(R.string.success));
                                    break;
                                case 13:
                                    // Guests are sent to login with code 5, and the collect is not
                                    // retried after login.
                                    if(AccountManager.getInstance().getAccount().isGuest()){
                                        LoginActivity.open(mContext, 5);
                                        return;
                                    }
                                    collect();
                                    break;
                                case 12:
                                    report();
                                    break;
                                case 11:
                                    delete();
                                    break;
                            }
                        }
                    });
            naviSheet.addItems(items);
            naviSheet.showOption();
        }

        /**
         * Sends the current collected flag, so true asks for removal and false asks to save. The
         * flag flips only in onNext, so a failed request leaves it unchanged.
         */
        private void collect() {
            CollectApi collectApi = new CollectApi();
            if (mItem.collected) {
                collectApi.collect(true, mItem.pid).observeOn(AndroidSchedulers.mainThread())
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
                                mItem.collected = false;
                                ToastUtil.showLENGTH_SHORT(mContext.getResources().getString(R.string.collect_cancel));
                            }
                        });
            } else {
                collectApi.collect(false, mItem.pid).observeOn(AndroidSchedulers.mainThread())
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
                                mItem.collected = true;
                                ToastUtil.showLENGTH_SHORT(mContext.getResources().getString(R.string.collect));
                                //点击收藏
                                ReportManager.getInstance().clickCollectPost(BHUtils.getSimpleName(itemView.getContext()), mItem.pid);
                            }
                        });
            }
        }


        /**
         * Asks for confirmation first. On success the row leaves this list, and DeletePostEvent
         * tells the other lists.
         */
        private void delete() {
            new BHAlertDialog.Builder(mContext)
                    .setMessage(mContext.getResources().getString(R.string.delete_tip))
                    .setCancel(mContext.getResources().getString(R.string.cancel_upper), null)
                    .setConfirm(mContext.getResources().getString(R.string.delete_upper), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            postApi.postDelete(mItem.pid)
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
                                            ToastUtil.showLENGTH_SHORT(mContext.getResources().getString(R.string.delete_success));
                                            // getAdapterPosition is read when the response
                                            // arrives, not when the user tapped. The event is
                                            // posted before remove, so it carries the position the
                                            // row still holds.
                                            EventBus.getDefault().post(new DeletePostEvent(getAdapterPosition(), mItem));
                                            remove(getAdapterPosition());
                                        }
                                    });
                        }
                    })
                    .show();
        }

        /**
         * Opens the reason sheet. Each chosen reason sends one report for mItem's pid with type 2,
         * and the user sees a toast with the result.
         */
        private void report() {
            BHReportSheet reportSheet = new BHReportSheet((Activity) itemView.getContext(),
                    new BHReportSheet.OnSheetItemClickListener() {
                        @Override
                        public void onSheetItemClicked(String reason) {
                            new BaseApi().report(mItem.pid, 2, reason)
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
                                            // Uses itemView's resources here, while the other
                                            // callbacks use mContext.
                                            ToastUtil.showLENGTH_SHORT(itemView.getResources().getString(R.string.report_success));
                                        }
                                    });
                        }
                    });
            reportSheet.showPost();
        }
    }
}
