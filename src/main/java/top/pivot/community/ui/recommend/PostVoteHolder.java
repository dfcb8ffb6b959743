/*
 * Shows a vote post in a list row and runs its voting. bind lets the base holder fill the common
 * parts, sets title and body text for type 20 posts, then initOptions builds a VoteOptionView from
 * the post's options and wires taps, long presses and option choices. A chosen option goes to
 * doVote, which sends it through PostService. On success the OptionJson is posted on EventBus, and
 * updateVoteShow refreshes the options and count in each attached PostVoteHolder whose mPost.pid
 * matches. Holders are registered with EventBus only while attached, so detached rows miss these
 * updates.
 */
package top.pivot.community.ui.recommend;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.post.PostService;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.post.OptionJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.PostReadUtil;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.post.PostContentTextView;
import top.pivot.community.widget.post.VoteOptionView;

public class PostVoteHolder extends PostBaseHolder {

    LinearLayout vote_option_container;
    TextView vote_count;
    TextView tv_news_content;

    /**
     * Set by the last initOptions that had options, so updateVoteShow can pass vote results to the
     * view now in the container.
     */
    private VoteOptionView voteOptionView;

    public PostVoteHolder(View itemView) {
        super(itemView);
    }

    public PostVoteHolder(ViewGroup parent, int viewType, int layoutId) {
        super(parent, viewType, layoutId);
    }

    @Override
    public void bind(PostJson item, int position) {
        super.bind(item, position);

        // Only posts of type 20 get their title and text set here; initOptions below still runs
        // for every type.
        if ( item.type == 20 ) {
            // When mType is 2 the title is larger and the newline stripping below is skipped.
            if ( mType == 2 ) {
                postContent.setTextSize( 20 );
            }

            String title = item.title;
            // Outside mType 2 the title is trimmed and CR and LF are removed without a space, so "
            // A\r\nB  " becomes "AB". An empty result leaves postContent's visibility as it was.
            if ( mType != 2 && title != null ) {
                title = item.title.trim().replace("\n", "").replace("\r", "");
            }
            if ( !TextUtils.isEmpty( title ) ) {
                postContent.setPostText( BHUtils.cropString(title) );
                postContent.setVisibility(View.VISIBLE);
            }

            String text = item.text;
            if ( mType != 2 && text != null ) {
                text = item.text.trim().replace("\n", "").replace("\r", "");
            }
            if ( !TextUtils.isEmpty( text ) ) {
                // The layout's view may be a PostContentTextView, which gets setPostText; any
                // other TextView gets plain setText.
                if ( tv_news_content instanceof PostContentTextView ){
                    ((PostContentTextView)tv_news_content).setPostText( BHUtils.cropString(text) );
                } else {
                    tv_news_content.setText(BHUtils.cropString(text));
                }
                // Posts that PostReadUtil reports as read use CT_3, except with mType 2, which
                // keeps CT_2.
                if ( PostReadUtil.getInstance().isRead( item.pid ) && mType != 2 ) {
                    tv_news_content.setTextColor(itemView.getResources().getColor(R.color.CT_3));
                } else {
                    tv_news_content.setTextColor(itemView.getResources().getColor(R.color.CT_2));
                }
                tv_news_content.setVisibility(View.VISIBLE);
            } else {
                tv_news_content.setVisibility(View.GONE);
            }
        }

        initOptions(item);
    }

    private void initOptions(final PostJson item) {

        // With mType 2 no tap listeners are set on the container or the text here; otherwise both
        // open PostDetailActivity for this post.
        if ( mType != 2 ) {
            vote_option_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostDetailActivity.open(itemView.getContext(), item, false);
                }
            });
            tv_news_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostDetailActivity.open(itemView.getContext(), item, false);
                }
            });
        }
        // Returning true consumes the long press, so the text's click listener doesn't also fire.
        tv_news_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showBottom();
                return true;
            }
        });

        List<OptionJson> options = item.options;
        // With no options the earlier children are dropped and vote_count is hidden before
        // returning.
        if ( options == null || options.size() == 0 ) {
            vote_option_container.removeAllViews();
            vote_count.setVisibility(View.GONE);
            return ;
        }

        // The holder is reused across posts, so the previous post's option view is removed before
        // a new one is added.
        vote_option_container.removeAllViews();

        // Scans the options once: isVoted turns true if any option is liked, and voteCount adds up
        // all likes. For likes 3, 5 and 0 with the second liked, isVoted is true and voteCount is
        // 8.
        VoteOptionView.VoteSlice voteSlice = new VoteOptionView.VoteSlice();
        voteSlice.isVoted = false;
        for (OptionJson json : options) {
            if ( json.liked ) {
                voteSlice.isVoted = true;
            }
            voteSlice.voteCount += json.likes;
        }

        // The listener sends an option choice to doVote, a long press to showBottom, and a tap to
        // PostDetailActivity unless mType is 2.
        voteOptionView = new VoteOptionView.Builder(vote_option_container.getContext(), options, voteSlice)
                .setListener(new VoteOptionView.CheckedListener() {
                    @Override
                    public void onChecked(VoteOptionView view, OptionJson optionJson) {
                        doVote(view, optionJson, item);
                    }

                    @Override
                    public boolean onLongClick() {
                        showBottom();
                        return true;
                    }

                    @Override
                    public void onClick() {
                        if ( mType != 2 ) {
                            PostDetailActivity.open(itemView.getContext(), item, false);
                        }
                    }
                })
                .create();

        vote_option_container.addView( voteOptionView );

        // The total is shown only once the user has voted, e.g. "8 votes" for the slice above;
        // otherwise the label is cleared and hidden.
        if ( voteSlice.isVoted ) {
            vote_count.setText(String.format(Locale.getDefault(),"%d votes", voteSlice.voteCount));
            vote_count.setVisibility(View.VISIBLE);
        } else {
            vote_count.setText("");
            vote_count.setVisibility(View.GONE);
        }

    }

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // Registering on attach and unregistering on detach limits EventBus subscriptions to rows
        // that are attached.
        EventBus.getDefault().register(PostVoteHolder.this);
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        EventBus.getDefault().unregister(PostVoteHolder.this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVoteShow(OptionJson optionJson) {
        // Every attached PostVoteHolder receives each posted OptionJson; only the one whose post
        // pid equals the pid that doVote stamped on the option updates. voteSuccess returns the
        // count that the label then shows.
        if ( mPost.pid.equals( optionJson.pid ) ) {
            int count = voteOptionView.voteSuccess( optionJson );
            vote_count.setText( String.format(Locale.getDefault(),"%d votes", count) );
            vote_count.setVisibility( View.VISIBLE );
        }
    }

    private void doVote(final VoteOptionView voteOptionView, final OptionJson optionJson, PostJson item) {
        // Stamping the post's pid on the option lets updateVoteShow pick the matching holder when
        // this object comes back as an event.
        optionJson.pid = item.pid;

        JSONObject params = new JSONObject();
        params.put("pid", item.pid);
        params.put("opid", optionJson.opid);
        params.put("action", 1);

        HttpEngine.getInstance().create(PostService.class).optionUpdateLikes(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EmptyJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the message is shown as a toast and the option is handed to
                        // voteFailed on the same view that reported the choice.
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        voteOptionView.voteFailed( optionJson );
                    }

                    @Override
                    public void onNext(EmptyJson emptyJson) {
                        // Success updates no view directly. The event reaches updateVoteShow in
                        // this holder if it is still attached, and in any other attached holder
                        // showing the same pid.
                        EventBus.getDefault().post(optionJson);
                    }
                });
    }

}
