/*
 * Renders one comment row: author avatar, nick and time, attached images, a summary of the post it
 * belongs to, the reply text, and a bottom sheet offering copy, delete or report. bind fills the
 * views and stores the item in mItem. setMedal, showBottom, delete and report all read mItem
 * later, so they only work after bind has run. Delete and report are network calls whose results
 * are observed on the main thread. A successful delete is broadcast on EventBus as a
 * DeleteCommentEvent for whoever owns the list.
 */
package top.pivot.community.ui.my;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.comment.CommentApi;
import top.pivot.community.api.config.BaseApi;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.MedalJson;
import top.pivot.community.json.comment.CommentJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.mediabrowse.MediaBrowseActivity;
import top.pivot.community.ui.member.MemberDetailActivity;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.ui.post.event.DeleteCommentEvent;
import top.pivot.community.utils.BHTimeUtils;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.TBUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.widget.BHAlertDialog;
import top.pivot.community.widget.BHBottomSheet;
import top.pivot.community.widget.BHReportSheet;
import top.pivot.community.widget.ReplyTextView;
import top.pivot.community.widget.WebImageView;
import top.pivot.community.widget.avatar.AvatarView;
import top.pivot.community.widget.post.CommentMultiDraweeView;

public class MyCommentHolder extends BaseViewHolder<CommentJson> {

    /**
     * Shows the comment text, optionally with the replied-to user's nick, and splits taps into
     * member and non-member clicks.
     */
    ReplyTextView review;
    TextView tv_text;
    TextView tv_title;
    TextView tv_tags;
    WebImageView wiv_cover;
    AvatarView avatarView;
    TextView tv_nick;
    TextView tv_time;
    ImageView iv_option;
    /**
     * Rebuilt from scratch on every bind from the author's medal list.
     */
    LinearLayout ll_medal;
    TextView tv_pvt;
    CommentMultiDraweeView multiImgView;
    /**
     * Visible only when the comment carries a post.
     */
    View ll_related_post;

    /**
     * Latest item passed to bind. It is assigned before the null-user check, so even a row that
     * returns early changes what showBottom, delete and report act on.
     */
    private CommentJson mItem;

    public MyCommentHolder(ViewGroup parent, int type) {
        super(parent, type);
    }

    public MyCommentHolder(View itemView) {
        super(itemView);
    }

    /**
     * Every listener set here captures the given item, so each recycle must call bind again. An
     * item without a user returns before any view is touched.
     */
    @Override
    public void bind(final CommentJson item, final int position) {
        mItem = item;
        if (item.user == null) {
            return;
        }
        avatarView.setUser(item.user);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberDetailActivity.open(itemView.getContext(), item.user.uid);
            }
        });
        tv_nick.setText(item.user.nick);
        // ct is in seconds, and the long literal makes the multiplication long. For example, ct
        // 3000000 gives 3000000000 ms, which is beyond int's 2147483647.
        tv_time.setText(BHTimeUtils.getTimeFormat(item.ct * 1000L));
        if (item.imgs != null && !item.imgs.isEmpty()) {
            multiImgView.setVisibility(View.VISIBLE);
            multiImgView.setImageUris(item.imgs);
            multiImgView.setOnItemClickListener(new CommentMultiDraweeView.OnItemClickListener() {
                @Override
                public void onPicClick(int position, Rect rect) {
                    // Any index outside [0, size) is ignored, so the browser never opens at an
                    // invalid position.
                    if (position >= item.imgs.size() || position < 0) {
                        return;
                    }
                    // The raw cast requires imgs to be an ArrayList at runtime; any other List
                    // implementation throws ClassCastException here.
                    MediaBrowseActivity.open(itemView.getContext(), (ArrayList) item.imgs, position);
                }

                @Override
                public void onLongClick() {
                    showBottom();
                }
            });
        } else {
            multiImgView.setVisibility(View.GONE);
        }

        // Both the related-post block and the row click listener below depend on post. Without a
        // post the block is hidden and no row click listener is set in this call.
        ll_related_post.setVisibility(item.post != null ? View.VISIBLE : View.GONE);

        if (item.post != null) {
            // For type 10 the title is the first feed comment's text, or an empty string if there
            // is none. Cover and body are hidden, and tags use INVISIBLE so their row keeps its
            // space.
            if (item.post.type == 10) {
                if (item.post.feed_comments != null && !item.post.feed_comments.isEmpty()) {
                    tv_title.setText(item.post.feed_comments.get(0).text);
                } else {
                    tv_title.setText("");
                }
                wiv_cover.setVisibility(View.GONE);
                tv_text.setVisibility(View.GONE);
                tv_tags.setVisibility(View.INVISIBLE);
            } else {
                PostJson post = item.post;
                // tags is dereferenced without a null check, so posts other than type 10 need a
                // non-null tags list.
                if (!item.post.tags.isEmpty()) {
                    tv_tags.setVisibility(View.VISIBLE);
                    // Names are joined with the ideographic comma and no trailing separator. For
                    // example, tags A, B and C give "A、B、C", and a single tag gives just its name.
                    String str = "";
                    for (int i = 0; i < item.post.tags.size(); i++) {
                        if (i != item.post.tags.size() - 1) {
                            str = str + item.post.tags.get(i).name + "、";
                        } else {
                            str = str + item.post.tags.get(i).name;
                        }
                    }
                    tv_tags.setText(str);
                } else {
                    tv_tags.setVisibility(View.INVISIBLE);
                }
                // Types 1 and 3 take cover and title from post.card, which must then be non-null.
                // Every other type uses the post's own images, and imgs must be non-null.
                if (post.type != 1 && post.type != 3) {
                    if (item.post.imgs.isEmpty()) {
                        wiv_cover.setVisibility(View.GONE);
                    } else {
                        wiv_cover.setVisibility(View.VISIBLE);
                        wiv_cover.setImageURI(item.post.imgs.get(0).thumb_url);
                    }
                    // Falls back to the title only when text is null or empty.
                    String title = post.text;
                    if (TextUtils.isEmpty(title)) {
                        title = post.title;
                    }
                    tv_title.setText(title);
                } else {
                    if (post.card.img_infos != null && !post.card.img_infos.isEmpty()) {
                        wiv_cover.setVisibility(View.VISIBLE);
                        wiv_cover.setImageURI(post.card.img_infos.get(0).thumb_url);
                    } else {
                        wiv_cover.setVisibility(View.GONE);
                    }
                    tv_title.setText(post.card.title);
                }
                // The extra body line appears only for type 1 with non-empty card text. Type 3 and
                // all other types hide it.
                if (post.type == 1 && !TextUtils.isEmpty(post.card.text)) {
                    tv_text.setVisibility(View.VISIBLE);
                    tv_text.setText(post.card.text);
                } else {
                    tv_text.setVisibility(View.GONE);
                }
            }

            // Pid is re-checked at click time, and the comment id is passed along with it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.post != null && !TextUtils.isEmpty(item.post.pid)) {
                        PostDetailActivity.openFromComment(itemView.getContext(), item.post.pid, item.cid);
                    }
                }
            });
        }

        // Null or empty text hides the reply view, and no member-click listener is installed in
        // that case.
        if (TextUtils.isEmpty(item.text)) {
            review.setVisibility(View.GONE);
        } else {
            review.setVisibility(View.VISIBLE);
            if (item.org_user != null) {
                review.setNewText(item.text, TBUtils.nickFormat(item.org_user.nick));
            } else {
                review.setNewText(item.text, null);
            }
            review.setOnMemberClickListener(new ReplyTextView.OnMemberClickListener() {
                @Override
                public void onClick(boolean isMember) {
                    // True opens org_user's profile, if there is one. False opens the same post
                    // detail as a row click.
                    if (isMember) {
                        if (item.org_user != null) {
                            MemberDetailActivity.open(itemView.getContext(), item.org_user.uid);
                        }
                    } else {
                        if (item.post != null && !TextUtils.isEmpty(item.post.pid)) {
                            PostDetailActivity.openFromComment(itemView.getContext(), item.post.pid, item.cid);
                        }
                    }
                }

                @Override
                public void onLongClick() {
                    showBottom();
                }
            });
        }

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showBottom();
                // Returning true consumes the long press, so no click fires after it.
                return true;
            }
        });

        iv_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottom();
            }
        });

        // Runs last and reads mItem, which was set at the top of bind.
        setMedal();
    }

    private void setMedal(){
        if (mItem.user != null && mItem.user.medals != null && !mItem.user.medals.isEmpty()) {
            ll_medal.setVisibility(View.VISIBLE);
            // Holders are recycled, so without clearing first each bind would append another set
            // of icons.
            ll_medal.removeAllViews();
            for (MedalJson medalJson : mItem.user.medals) {
                WebImageView medalIcon = new WebImageView(itemView.getContext());
                // Each medal gets a 15dp square with a 2dp right margin, so three medals take
                // about 51dp of width.
                LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(UIUtils.dpToPx(15), UIUtils.dpToPx(15));
                medalIcon.setImageURI(medalJson.url);
                imageLP.setMargins(0,0,UIUtils.dpToPx(2),0);
                medalIcon.setLayoutParams(imageLP);
                ll_medal.addView(medalIcon);
            }
            // Opens one fixed post id regardless of which medals are shown.
            ll_medal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostDetailActivity.open(itemView.getContext(), "5bac829c6c20cd57b85638f5", false);
                }
            });

        } else {
            ll_medal.setVisibility(View.GONE);
        }
    }

    public void showBottom() {
        // Nothing is offered until bind has stored an item with a user.
        if (mItem == null || mItem.user == null) {
            return;
        }
        List<BHBottomSheet.OptionItem> list = new ArrayList<>();
        // Ownership compares the author's uid, which must be non-null, with the signed-in account
        // id. Own comments get Copy (only when there is text) and Delete; others get only Report.
        // The codes 10, 11 and 12 are the values matched in the switch below.
        if (mItem.user.uid.equals(AccountManager.getInstance().getId())) {
            if (!TextUtils.isEmpty(mItem.text)) {
                list.add(new BHBottomSheet.OptionItem("Copy", 10));
            }
            list.add(new BHBottomSheet.OptionItem("Delete", 11));
        }else {
            list.add(new BHBottomSheet.OptionItem("Report", 12));
        }

        // The row's context must be an Activity, or this cast throws.
        BHBottomSheet sheet = new BHBottomSheet((Activity)itemView.getContext(), new BHBottomSheet.OnSheetItemClickListener() {
            @Override
            public void onSheetItemClicked(int option) {
                switch (option) {
                    case 10:
                        BHUtils.copyTxt(mItem.text);
                        ToastUtil.showLENGTH_SHORT(itemView.getResources().getString(R.string.success));
                        break;
                    case 11:
                        delete();
                        break;
                    case 12:
                        report();
                        break;
                    default:
                        break;
                }

            }
        });
        sheet.addItems(list);
        sheet.showOption();
    }

    private void delete(){
        new BHAlertDialog.Builder(itemView.getContext())
                .setMessage(itemView.getResources().getString(R.string.delete_tip))
                .setCancel(itemView.getResources().getString(R.string.cancel_upper), null)
                .setConfirm(itemView.getResources().getString(R.string.delete_upper), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs only after the user confirms. Results arrive on the main thread, so
                        // the toast and the event post happen there.
                        new CommentApi().commentDelete(mItem.cid)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<EmptyJson>() {
                                    @Override
                                    public void onError(Throwable throwable) {
                                        ToastUtil.showLENGTH_SHORT(throwable.getMessage());
                                    }

                                    @Override
                                    public void onNext(EmptyJson emptyJson) {
                                        ToastUtil.showLENGTH_SHORT(itemView.getResources().getString(R.string.delete_success));
                                        // The adapter position is read when the response arrives,
                                        // not when the sheet was opened. Subscribers receive both
                                        // that position and the item.
                                        EventBus.getDefault().post(new DeleteCommentEvent(getAdapterPosition(),mItem));
                                    }

                                    @Override
                                    public void onCompleted() {
                                    }
                                });
                    }
                })
                .show();
    }

    /**
     * The sheet supplies a reason string. The request sends the comment id, the constant 3 and
     * that reason, and on failure the error message is toasted.
     */
    private void report(){
        BHReportSheet sheet = new BHReportSheet((Activity) itemView.getContext(), new BHReportSheet.OnSheetItemClickListener() {
            @Override
            public void onSheetItemClicked(String reason) {
                new BaseApi().report(mItem.cid, 3, reason)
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
        });
        // Nothing is sent until a reason is picked in the sheet.
        sheet.showComment();
    }
}
