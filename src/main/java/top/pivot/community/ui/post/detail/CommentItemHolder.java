/*
 * Renders one comment as a list row: author, medals, time, text with its reply target, images, a
 * net like score and up to two nested replies with a "more" link. bind fills every view and wires
 * listeners, like changes the CommentJson locally and repaints through refreshLikeState before
 * sending the request, and showBottom builds an action sheet that leads to share, copy, delete,
 * reply or report. While attached, the holder is registered with the default EventBus so
 * UpdateCommentSonCount events can redraw the nested replies of the matching comment. It posts
 * ReplyCommentEvent, DeleteCommentEvent and PostCommentEvent for other components to act on.
 */
package top.pivot.community.ui.post.detail;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.comment.CommentApi;
import top.pivot.community.api.config.BaseApi;
import top.pivot.community.event.UpdateCommentSonCount;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.MedalJson;
import top.pivot.community.json.comment.CommentJson;
import top.pivot.community.ui.auth.LoginActivity;
import top.pivot.community.ui.auth.LoginSuccessCallback;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.mediabrowse.MediaBrowseActivity;
import top.pivot.community.ui.member.MemberDetailActivity;
import top.pivot.community.ui.post.comment.CommentDetailActivity;
import top.pivot.community.ui.post.event.DeleteCommentEvent;
import top.pivot.community.ui.post.event.PostCommentEvent;
import top.pivot.community.ui.post.event.ReplyCommentEvent;
import top.pivot.community.utils.BHTimeUtils;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ShareUtil;
import top.pivot.community.utils.TBUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.BHAlertDialog;
import top.pivot.community.widget.BHBottomSheet;
import top.pivot.community.widget.BHReportSheet;
import top.pivot.community.widget.CommentReplyTextView;
import top.pivot.community.widget.ReplyTextView;
import top.pivot.community.widget.WebImageView;
import top.pivot.community.widget.avatar.SmallAvatarView;
import top.pivot.community.widget.post.CommentMultiDraweeView;

public class CommentItemHolder extends BaseViewHolder<CommentJson> {
    /**
     * Layout variant from the adapter, 0 for the two shorter constructors; the value 9 indents
     * rows after the first, never shows the nested replies block and skips the reply-target layout
     * in bind.
     */
    private int mType;
    /**
     * When true, the reply target nick shown in review gets an "@" prefix.
     */
    private boolean isCommentDetailList;
    @BindView(R.id.ll_medal) LinearLayout ll_medal;
    @BindView(R.id.tv_pvt) TextView tv_pvt;
    @BindView(R.id.tv_reply) TextView tv_reply;
    @BindView(R.id.name) AppCompatTextView name;
    @BindView(R.id.time) AppCompatTextView time;
    @BindView(R.id.avatarView) SmallAvatarView avatarView;
    @BindView(R.id.iv_like) ImageView iv_like;
    @BindView(R.id.iv_dislike) ImageView iv_dislike;
    @BindView(R.id.tv_like) TextView tv_like;
    @BindView(R.id.line) View line;
    @BindView(R.id.iv_good) ImageView iv_good;
    @BindView(R.id.tv_ori_comment) CommentReplyTextView tv_ori_comment;
    @BindView(R.id.tv_ori_comment_two) CommentReplyTextView tv_ori_comment_two;
    @BindView(R.id.tv_more_comment) TextView tv_more_comment;
    @BindView(R.id.ll_ori_comment) LinearLayout ll_ori_comment;
    @BindView(R.id.review) ReplyTextView review;
    @BindView(R.id.multiImgView) CommentMultiDraweeView multiImgView;
    /**
     * Comment most recently bound; click handlers, the event subscriber, share, delete and report
     * read this field, so they act on whatever item the recycled row currently shows.
     */
    private CommentJson mItem;
    /**
     * Records whether the nested replies block was visible at detach so attach can restore it;
     * bind clears it because the new item decides visibility itself.
     */
    private boolean mOriHiddenOnDetach;


    public CommentItemHolder(View itemView) {
        super(itemView);
    }

    public CommentItemHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    public CommentItemHolder(ViewGroup parent, int layoutId, int type) {
        super(parent, layoutId);
        mType = type;
    }

    public CommentItemHolder(ViewGroup parent, int layoutId, int type, boolean commentDetailList) {
        super(parent, layoutId);
        mType = type;
        isCommentDetailList = commentDetailList;
    }

    @Override public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // Pairs with the unregister in onViewDetachedFromWindow; EventBus throws if the same
        // subscriber registers twice, so attach and detach calls must alternate.
        EventBus.getDefault().register(this);
        if (mOriHiddenOnDetach) {
            ll_ori_comment.setVisibility(View.VISIBLE);
            mOriHiddenOnDetach = false;
        }
    }

    @Override public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // The block is hidden while off screen and its previous visibility kept in
        // mOriHiddenOnDetach, which onViewAttachedToWindow reads to show it again.
        mOriHiddenOnDetach = ll_ori_comment.getVisibility() == View.VISIBLE;
        ll_ori_comment.setVisibility(View.GONE);
    }

    /**
     * Delivered on the main thread because it touches views. Only the row whose cid matches takes
     * the new count and redraws its replies block: a count of 5 shows the "more" link with 5, a
     * count of 2 hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void updateSonCount(UpdateCommentSonCount update) {
        if (TextUtils.equals(mItem.cid, update.cid)) {
            mItem.son_cmt_num = update.count;
            setOriComment(mItem);
        }
    }

    @Override
    public void bind(final CommentJson item, int pos) {
        mItem = item;
        mOriHiddenOnDetach = false;
        // A comment with no user stops here, after mItem is stored but before any view or listener
        // is set.
        if (item.user == null) return;
        // Medals are rebuilt before ll_medal is measured below, so the width subtraction uses the
        // current item's medals.
        setMedal();
        // ct is in seconds; multiplying by the long 1000L keeps the product in long arithmetic,
        // since a value like 1,600,000,000 times 1000 is far beyond the int range.
        String format = BHTimeUtils.getTimeFormat(item.ct * 1000L);
        time.setText(format);
        name.setText(TBUtils.nickFormat(item.user.nick));
        // 计算最大宽度
        time.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, so the measured widths are the views' natural
        // content widths.
        ll_medal.measure(0, 0);
        // The nickname gets whatever is left after 124dp of fixed space, the time and the medals,
        // so a long nick truncates instead of pushing them aside. Example: 1080px screen at
        // density 3 gives 1080 - 372 - 150 (time) - 0 (no medals) = 558px.
        name.setMaxWidth(UIUtils.getScreenWidth() - UIUtils.dpToPx(62 + 62) - time.getMeasuredWidth() - ll_medal.getMeasuredWidth());
        avatarView.setUser(item.user);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberDetailActivity.open(itemView.getContext(), item.user.uid);
            }
        });
        if (item.imgs != null && !item.imgs.isEmpty()) {
            multiImgView.setVisibility(View.VISIBLE);
            multiImgView.setImageUris(item.imgs);
            multiImgView.setOnItemClickListener(new CommentMultiDraweeView.OnItemClickListener() {
                @Override public void onPicClick(int index, Rect rect) {
                    // A tap outside the list of images, for example index -1, is treated as a tap
                    // on the row.
                    if (index < item.imgs.size() && index >= 0) {
                        MediaBrowseActivity.open(itemView.getContext(), (ArrayList) item.imgs, index);
                    } else {
                        clickItem();
                    }
                }

                @Override public void onLongClick() {
                    showBottom();
                }
            });
        } else {
            multiImgView.setVisibility(View.GONE);
        }
        setOriComment(item);
        // For type 9 the row at adapter position 0 is the full-size head with the reply label, and
        // every later row is indented 53dp with a small avatar and no label. Padding is also reset
        // in the other branches because recycled holders keep what an earlier bind set.
        if (mType == 9) {
            if (getAdapterPosition() != 0) {
                itemView.setPadding(UIUtils.dpToPx(42 + 11), 0, 0, 0);
                avatarView.setSmall(true);
                tv_reply.setText("");
            } else {
                itemView.setPadding(0, 0, 0, 0);
                avatarView.setSmall(false);
                tv_reply.setText(itemView.getResources().getString(R.string.commen_reply));
            }
        } else {
            itemView.setPadding(0, 0, 0, 0);
        }
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberDetailActivity.open(itemView.getContext(), item.user.uid);
            }
        });

        refreshLikeState(item);
        // iv_like's selected state mirrors item.liked through refreshLikeState, so a selected icon
        // sends action 2 (remove like) and an unselected one sends 1. Guests log in first, and the
        // callback reads the selection again at that moment before choosing the action.
        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(itemView.getContext(), 3, new LoginSuccessCallback() {
                        @Override public void loginSuccess() {
                            if (iv_like.isSelected()) {
                                like(item, 2);
                            } else {
                                like(item, 1);
                            }
                        }
                    });
                } else {

                    if (iv_like.isSelected()) {
                        like(item, 2);
                    } else {
                        like(item, 1);
                    }
                }
            }
        });
        // Same flow as the like button, with action 4 removing a dislike and 3 adding one.
        iv_dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(itemView.getContext(), 3, new LoginSuccessCallback() {
                        @Override public void loginSuccess() {
                            if (iv_dislike.isSelected()) {
                                like(item, 4);
                            } else {
                                like(item, 3);
                            }
                        }
                    });
                } else {

                    if (iv_dislike.isSelected()) {
                        like(item, 4);
                    } else {
                        like(item, 3);
                    }
                }
            }
        });
        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift between
        // rows with and without status 20.
        if (item.status == 20) {
            iv_good.setVisibility(View.VISIBLE);
        } else {
            iv_good.setVisibility(View.INVISIBLE);
        }
        // The text view is hidden only when the comment has neither text nor images.
        if ((TextUtils.isEmpty(item.text)) && (item.imgs == null || item.imgs.isEmpty())) {
            review.setVisibility(View.GONE);
        } else {
            review.setVisibility(View.VISIBLE);

            // A reply to another user shows the target's nick with the text. Outside type 9 this
            // runs after setOriComment and overrides it: the block is shown with both nested lines
            // hidden and only tv_more_comment visible, its margin reset to zero after the 4dp that
            // setOriComment may have set.
            if (item.org_user != null) {
                String p = "";
                if (isCommentDetailList) p = "@";
                review.setNewText(item.text, p + TBUtils.nickFormat(item.org_user.nick));
                if (mType != 9) {
                    ll_ori_comment.setVisibility(View.VISIBLE);
                    tv_ori_comment.setVisibility(View.GONE);
                    tv_ori_comment_two.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_more_comment.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    tv_more_comment.setLayoutParams(layoutParams);
                    tv_more_comment.setVisibility(View.VISIBLE);
                }
            } else if (!TextUtils.isEmpty(item.text)) {
                review.setNewText(item.text, null);
            } else {
                // Reached when there are images but no text, so review is hidden again after being
                // made visible above.
                review.setVisibility(View.GONE);
            }
            review.setOnMemberClickListener(new ReplyTextView.OnMemberClickListener() {
                @Override public void onClick(boolean isNick) {
                    // A tap on the nick opens the target user's profile; a tap elsewhere on the
                    // text behaves like a tap on the row.
                    if (isNick) {
                        if (item.org_user != null) {
                            MemberDetailActivity.open(itemView.getContext(), item.org_user.uid);
                        }
                    } else {
                        clickItem();
                    }
                }

                @Override public void onLongClick() {
                    showBottom();
                }

            });
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                clickItem();
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                showBottom();
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    /**
     * Shows up to two child replies under the comment. If son_cmts is null or empty, the replies
     * block is hidden.
     */
    private void setOriComment(final CommentJson json) {
        // Type 9 rows never show nested replies, regardless of son_cmts.
        if (mType == 9) {
            ll_ori_comment.setVisibility(View.GONE);
            return;
        }
        // Only the first two entries of son_cmts are shown; tv_ori_comment_two is hidden when
        // there is only one.
        if (json.son_cmts != null && !json.son_cmts.isEmpty()) {
            int size = json.son_cmts.size();
            ll_ori_comment.setVisibility(View.VISIBLE);
            final CommentJson comment0 = json.son_cmts.get(0);
            tv_ori_comment.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
            tv_ori_comment.setNewText(comment0.text, comment0.user.nick, null);
            tv_ori_comment.setOnMemberClickListener(new CommentReplyTextView.OnMemberClickListener() {
                @Override public void onClick(int from) {
                    if (from == 1) {
                        MemberDetailActivity.open(itemView.getContext(), comment0.user.uid);
                    }
                }

                @Override public void onLongClick() {
                    showBottom();
                }
            });
            tv_ori_comment_two.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
            if (size > 1) {
                final CommentJson comment1 = json.son_cmts.get(1);
                tv_ori_comment_two.setNewText(comment1.text, comment1.user.nick, null);
                tv_ori_comment_two.setOnMemberClickListener(new CommentReplyTextView.OnMemberClickListener() {
                    @Override public void onClick(int from) {
                        if (from == 1) {
                            MemberDetailActivity.open(itemView.getContext(), comment1.user.uid);
                        }
                    }

                    @Override public void onLongClick() {
                        showBottom();
                    }
                });
            }
            // son_cmt_num is the total reply count, separate from how many entries son_cmts holds.
            // Below 3 the two shown lines can cover everything and the link is hidden; at 7 the
            // link shows 7 with a 4dp top margin.
            if (json.son_cmt_num < 3) {
                tv_more_comment.setVisibility(View.GONE);
            } else {
                tv_more_comment.setText(itemView.getContext().getResources().getString(R.string.comment_more_count, json.son_cmt_num));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_more_comment.getLayoutParams();
                layoutParams.setMargins(0, UIUtils.dpToPx(4), 0, 0);
                tv_more_comment.setLayoutParams(layoutParams);
                tv_more_comment.setVisibility(View.VISIBLE);
            }
        } else {
            ll_ori_comment.setVisibility(View.GONE);
        }
    }

    /**
     * ButterKnife routes clicks on all listed views here; the nested reply views and their
     * container open the full thread via root_cid, and tv_reply asks a subscriber to start a reply
     * to this comment.
     */
    @OnClick({R.id.iv_pvt, R.id.tv_pvt, R.id.iv_share, R.id.tv_reply, R.id.ll_ori_comment, R.id.tv_ori_comment, R.id.tv_ori_comment_two}) public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pvt:
            case R.id.tv_pvt:
                // Both the icon and the text open the same fixed post id, not one taken from the
                // comment.
                PostDetailActivity.open(itemView.getContext(), "5b029966c30bc01c274bdcdf", false);
                break;
            case R.id.iv_share:
                ShareUtil.shareComment(itemView.getContext(), mItem.text, mItem.share, "", mItem.cid);
                break;
            case R.id.ll_ori_comment:
            case R.id.tv_ori_comment:
            case R.id.tv_ori_comment_two:
                CommentDetailActivity.open(itemView.getContext(), mItem.post, mItem.root_cid);
                break;
            case R.id.tv_reply:
                EventBus.getDefault().post(new ReplyCommentEvent(mItem));
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the medal icons on every bind; removeAllViews keeps a recycled row from
     * accumulating icons from earlier items. Each icon is 13dp square with a 2dp gap on its right.
     */
    private void setMedal() {
        if (mItem.user == null || mItem.user.medals == null || mItem.user.medals.isEmpty()) {
            ll_medal.setVisibility(View.GONE);
            return;
        }
        ll_medal.setVisibility(View.VISIBLE);
        ll_medal.removeAllViews();
        for (MedalJson medalJson : mItem.user.medals) {
            WebImageView imageView = new WebImageView(itemView.getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UIUtils.dpToPx(10 + 3), UIUtils.dpToPx(10 + 3));
            imageView.setImageURI(medalJson.url);
            layoutParams.setMargins(0, 0, UIUtils.dpToPx(2), 0);
            imageView.setLayoutParams(layoutParams);
            ll_medal.addView(imageView);
        }
        ll_medal.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Tapping the medal row opens a fixed post id, the same for every user.
                PostDetailActivity.open(itemView.getContext(), "5bac829c6c20cd57b85638f5", false);
            }
        });
    }

    /**
     * Tapping your own comment opens the action sheet; tapping someone else's posts a
     * ReplyCommentEvent so a subscriber can start a reply.
     */
    private void clickItem() {
        if (mItem.user == null) return;
        if (mItem.user.uid.equals(AccountManager.getInstance().getId())) {
            showBottom();
        } else {
            EventBus.getDefault().post(new ReplyCommentEvent(mItem));
        }
    }

    /**
     * liked is checked first, so if both flags were set the row would show as liked. The like
     * icon, dislike icon and score color are set together so the buttons always agree with the
     * flags.
     */
    private void refreshLikeState(final CommentJson item) {

        //点赞踩的状态
        if (item.liked) {
            iv_like.setSelected(true);
            iv_dislike.setSelected(false);
            tv_like.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CR));
        } else if (item.disliked) {
            iv_like.setSelected(false);
            iv_dislike.setSelected(true);
            tv_like.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CM));
        } else {
            iv_like.setSelected(false);
            iv_dislike.setSelected(false);
            tv_like.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_3));
        }
        // A score of exactly 0 shows the like_dislike label instead of the number; negative scores
        // are shown as numbers.
        if (item.participate_num != 0) {
            tv_like.setText(String.valueOf(item.participate_num));
        } else {
            tv_like.setText(itemView.getResources().getString(R.string.like_dislike));
        }
    }

    /**
     * Updates the item before the request so the row repaints at once. participate_num is a net
     * score: action 1 adds 1, or 2 when replacing a dislike; 2 subtracts 1; 3 subtracts 1, or 2
     * when replacing a like; 4 adds 1. Example: score 5 with a dislike, action 1 gives 7 and liked
     * true.
     */
    private void like(final CommentJson item, final int action) {
        CommentApi commentApi = new CommentApi();
        switch (action) {
            case 1:
                item.liked = true;
                if (item.disliked) {
                    item.disliked = false;
                    item.participate_num += 2;
                } else {
                    item.participate_num++;
                }
                break;
            case 2:
                item.liked = false;
                item.participate_num--;
                break;
            case 3:
                item.disliked = true;
                if (item.liked) {
                    item.liked = false;
                    item.participate_num -= 2;
                } else {
                    item.participate_num--;
                }
                break;
            case 4:
                item.disliked = false;
                item.participate_num++;
                break;
            default:
                break;
        }
        refreshLikeState(item);
        // The user id sent is the comment author's, not the current account's; the response is
        // observed on the main thread.
        commentApi.commentLike(item.pid, item.cid, item.user.uid, action).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<EmptyJson>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
            }

            @Override public void onNext(EmptyJson json) {
                // Analytics are reported only after a successful like or dislike, not when either
                // is removed.
                if (action == 1 || (action == 3)) {
                    ReportManager.getInstance().clickFavorComment(BHUtils.getSimpleName(itemView.getContext()), item.cid, action);
                }
            }
        });
    }

    /**
     * The sheet depends on ownership: your own comment offers Share, Copy when there is text, and
     * Delete; anyone else's offers Share, Reply and Report. The numeric codes link each option
     * label to its case in the listener below.
     */
    public void showBottom() {
        if (mItem.user == null) return;
        List<BHBottomSheet.OptionItem> optionItems = new ArrayList<>();
        optionItems.add(new BHBottomSheet.OptionItem("Share", 16));
        if (mItem.user.uid.equals(AccountManager.getInstance().getId())) {
            if (!TextUtils.isEmpty(mItem.text)) {
                optionItems.add(new BHBottomSheet.OptionItem("Copy", 10));
            }
            optionItems.add(new BHBottomSheet.OptionItem("Delete", 11));
        } else {
            optionItems.add(new BHBottomSheet.OptionItem("Reply", 15));
            optionItems.add(new BHBottomSheet.OptionItem("Report", 12));
        }
        // The item's context is cast to Activity, so the holder must be inflated with an Activity
        // context.
        BHBottomSheet bhBottomSheet = new BHBottomSheet((Activity) itemView.getContext(), new BHBottomSheet.OnSheetItemClickListener() {
            @Override public void onSheetItemClicked(int what) {
                switch (what) {
                    case 16:
                        ShareUtil.shareComment(itemView.getContext(), mItem.text, mItem.share, "", mItem.cid);
                        break;
                    case 10:
                        BHUtils.copyTxt(mItem.text);
                        ToastUtil.showLENGTH_SHORT("save to the clipboard");
                        break;
                    case 11:
                        delete();
                        break;
                    case 15:
                        EventBus.getDefault().post(new ReplyCommentEvent(mItem));
                        break;
                    case 12:
                        report();
                        break;
                    default:
                        break;
                }
            }
        });
        bhBottomSheet.addItems(optionItems);
        bhBottomSheet.showOption();
    }

    /**
     * Deletion runs only after the dialog is confirmed; cancel closes it without a request. An
     * error shows the exception's message in a toast.
     */
    private void delete() {
        new BHAlertDialog.Builder(itemView.getContext()).setMessage(itemView.getResources().getString(R.string.delete_tip)).setCancel(itemView.getResources().getString(R.string.cancel_upper), null)
                .setConfirm(itemView.getResources().getString(R.string.delete_upper), new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        new CommentApi().commentDelete(mItem.cid).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<EmptyJson>() {
                            @Override public void onCompleted() {
                            }

                            @Override public void onError(Throwable e) {
                                ToastUtil.showLENGTH_SHORT(e.getMessage());
                            }

                            @Override public void onNext(EmptyJson booleanJson) {
                                ToastUtil.showLENGTH_SHORT(itemView.getResources().getString(R.string.delete_success));
                                // The adapter position is read when the response arrives, and both
                                // events let subscribers remove the row and update the post's
                                // comment count.
                                EventBus.getDefault().post(new DeleteCommentEvent(getAdapterPosition(), mItem));
                                EventBus.getDefault().post(new PostCommentEvent(mItem.pid, false));
                            }
                        });
                    }
                }).show();
    }

    /**
     * The sheet supplies the chosen reason, which is sent with the comment id and type 3; only
     * success and failure toasts follow, with no change to the row.
     */
    private void report() {
        BHReportSheet bhReportSheet = new BHReportSheet((Activity) itemView.getContext(), new BHReportSheet.OnSheetItemClickListener() {
            @Override public void onSheetItemClicked(String reason) {
                new BaseApi().report(mItem.cid, 3, reason).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<EmptyJson>() {
                    @Override public void onCompleted() {
                    }

                    @Override public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override public void onNext(EmptyJson booleanJson) {
                        ToastUtil.showLENGTH_SHORT(itemView.getResources().getString(R.string.report_success));
                    }
                });
            }
        });
        bhReportSheet.showComment();
    }


}
