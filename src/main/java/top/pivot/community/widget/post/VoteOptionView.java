/*
 * Shows a poll as a vertical list of option rows, each inflated from one item layout, where a
 * logged-in user picks one option after a confirmation dialog and then sees each option's share of
 * votes as a bar and a percentage. The Builder stores the option list and the shared VoteSlice,
 * then create() adds one clickable row per option, while createRetweet builds rows that only show
 * the text and the liked state. A confirmed pick goes to the CheckedListener, and the caller
 * reports the result through voteSuccess or voteFailed. Those update the shared counts and clear
 * the guard set on confirmation. Rows are matched to options by position, so children and
 * optionJsons must stay in the same order.
 */
package top.pivot.community.widget.post;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.json.post.OptionJson;
import top.pivot.community.ui.auth.LoginActivity;
import top.pivot.community.ui.auth.LoginSuccessCallback;
import top.pivot.community.widget.BHAlertDialog;

public class VoteOptionView extends LinearLayout {
    private List<OptionJson> optionJsons;
    private CheckedListener listener;
    /**
     * Holds the caller's own object; voteSuccess and voteFailed change its fields in place, so the
     * caller sees the new state.
     */
    private VoteSlice voteSlice; //vote state and count
    // set once an option has been confirmed, until the vote succeeds or fails
    private boolean mProtectFromCheckedChange = false;

    public VoteOptionView(Context context) {
        this(context, null);
    }

    public VoteOptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * Clears any earlier rows first, so calling this again replaces the list rather than appending
     * to it; these rows get no click listeners.
     */
    public void createRetweet(List<OptionJson> optionJsons, VoteSlice voteSlice) {
        this.voteSlice = voteSlice;
        this.optionJsons = optionJsons;
        this.removeAllViews();
        for (OptionJson optionJson : optionJsons) {
            addView(createOptionViewForRetweet(optionJson));
        }
    }

    /**
     * Adds rows in list order, which is the order showVote and voteFailed rely on when they map
     * child i to optionJsons entry i.
     */
    private void create() {
        for (OptionJson model : optionJsons) {
            addView(createOptionView(model));
        }
    }

    private View createOptionViewForRetweet(OptionJson optionJson) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_vote_option, null);
        TextView tvOption = view.findViewById(R.id.vote_option_title);
        VoteBar voteBar = view.findViewById(R.id.vote_bar);
        TextView voteView = view.findViewById(R.id.bg_vote_bar);
        voteView.setSelected(true);
        voteBar.setWidth(0);
        view.findViewById(R.id.vote_percent).setVisibility(View.GONE);
        voteBar.setEnabled(false);
        voteBar.setChecked(optionJson.liked);

        tvOption.setText(optionJson.text);
        return view;
    }

    private View createOptionView(OptionJson optionJson) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_vote_option, null);
        View optionRootView = view.findViewById(R.id.root_view);
        ImageView flag_btn_vote = view.findViewById(R.id.btn_vote);
        TextView tvOption = view.findViewById(R.id.vote_option_title);
        VoteBar voteBar = view.findViewById(R.id.vote_bar);
        TextView vote_percent = view.findViewById(R.id.vote_percent);
        voteBar.setEnabled(false);
        voteBar.setChecked(optionJson.liked);

        tvOption.setText(optionJson.text);
        // Once the poll has been voted on, the button is disabled and the row only shows results.
        flag_btn_vote.setEnabled(!voteSlice.isVoted);
        flag_btn_vote.setSelected(optionJson.liked);

        // Before voting, bars stay empty and percentages are not filled in, so results are hidden
        // until a vote exists.
        if (voteSlice.isVoted) { //show data
            showData(voteBar, vote_percent, optionJson);
        } else {
            voteBar.setWidth(0);
        }
        optionRootView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return listener != null && listener.onLongClick();
            }
        });

        optionRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After voting, a tap is passed to the listener instead of starting another vote.
                if (voteSlice.isVoted) {
                    if (listener != null) {
                        listener.onClick();
                    }
                    return;
                }
                // A confirmed vote is still awaiting voteSuccess or voteFailed, so further taps
                // just clear this row's button and do nothing else.
                if (mProtectFromCheckedChange) {
                    flag_btn_vote.setSelected(false);
                    return;
                }
                // Guests are sent to log in, and the confirmation dialog opens only from the login
                // success callback.
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(getContext(), 2, new LoginSuccessCallback() {
                        @Override
                        public void loginSuccess() {
                            clickOption(flag_btn_vote, optionJson);
                        }
                    });
                } else {
                    clickOption(flag_btn_vote, optionJson);
                }
            }
        });
        view.setTag(optionJson.opid);
        return view;
    }

    /**
     * Cancel closes the dialog without changes; confirm sets the guard, marks the button and hands
     * this view to the listener so it can later call voteSuccess or voteFailed.
     */
    private void clickOption(ImageView flag_btn_vote, OptionJson optionJson) {
        new BHAlertDialog.Builder(getContext())
                .setMessage("Are you sure with this option?")
                .setCancel(getResources().getString(R.string.cancel_upper), null)
                .setConfirm("SURE", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProtectFromCheckedChange = true;
                        flag_btn_vote.setSelected(true);
                        if (listener != null) {
                            listener.onChecked(VoteOptionView.this, optionJson);
                        }
                    }
                }).show();
    }

    public void setListener(CheckedListener l) {
        listener = l;
    }

    /**
     * The share is likes over the total, e.g. 3 of 12 gives 0.25, shown as "25%"; the int cast
     * truncates, so 1 of 3 shows "33%". The option the user picked gets a different text color.
     */
    public void showData(VoteBar voteBar, TextView tvPercent, OptionJson optionJson) {
        float w = 0;
        try {
            w = (float) optionJson.likes / (float) voteSlice.voteCount;
        } catch (Exception e) {
        }
        tvPercent.setText(String.format(Locale.getDefault(), "%d%%", (int) (w * 100)));
        tvPercent.setTextColor(SkinCompatResources.getInstance().getColor(getContext(), optionJson.liked ? R.color.FBPT_3 : R.color.CT_1));
        voteBar.setWidthPercent(w);
    }

    /**
     * Runs for 300 ms, passing each interpolated value straight to setWidthPercent.
     */
    private void showBarWithAnimator(final VoteBar voteBar, final float width) {
        ValueAnimator animator = ValueAnimator.ofFloat(voteBar.getMeasuredWidth(), width);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                voteBar.setWidthPercent(value);
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Increments the total and the option whose opid matches, then redraws every row. For example,
     * a total of 12 and 3 likes become 13 and 4, and that row shows "30%". Returns the new total.
     */
    public int voteSuccess(OptionJson optionJson) {
        voteSlice.isVoted = true;
        voteSlice.voteCount++;
        for (OptionJson option : optionJsons) {
            if (option.opid.equals(optionJson.opid)) {
                option.likes++;
                option.liked = true;
                break;
            }
        }
        showVote();
        // Clears the guard only after the redraw, so taps stay blocked until the new state is
        // shown.
        mProtectFromCheckedChange = false;
        return voteSlice.voteCount;
    }

    /**
     * Finds the row by the option's position in the list. If indexOf gives -1, getChildAt returns
     * null and the button reset is skipped. Clearing the guard lets the user pick again.
     */
    public void voteFailed(OptionJson optionJson) {
        voteSlice.isVoted = false;
        View optionView = getChildAt(optionJsons.indexOf(optionJson));
        if (optionView != null) {
            ((ImageView) optionView.findViewById(R.id.btn_vote)).setSelected(false);
        }
        mProtectFromCheckedChange = false;
    }

    /**
     * Recomputes every row from the shared counts. Buttons are disabled once isVoted is true, and
     * the bars animate toward their new shares.
     */
    private void showVote() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            OptionJson optionJson = optionJsons.get(i);
            View optionRootView = view.findViewById(R.id.root_view);
            ImageView vote_flag = view.findViewById(R.id.btn_vote);
            VoteBar voteBar = view.findViewById(R.id.vote_bar);
            TextView vote_percent = view.findViewById(R.id.vote_percent);
            vote_flag.setSelected(optionJson.liked);
            vote_flag.setEnabled(!voteSlice.isVoted);
            voteBar.setChecked(optionJson.liked);
            float w = 0;
            try {
                w = (float) optionJson.likes / (float) voteSlice.voteCount;
            } catch (Exception e) {
            }
            vote_percent.setText(String.format(Locale.getDefault(), "%d%%", (int) (w * 100)));
            vote_percent.setTextColor(SkinCompatResources.getInstance().getColor(getContext(), optionJson.liked ? R.color.FBPT_3 : R.color.CT_1));
            showBarWithAnimator(voteBar, w);
        }
    }

    /**
     * onChecked fires on a confirmed pick, onClick fires for taps after voting, and onLongClick's
     * result decides whether the long press is consumed.
     */
    public interface CheckedListener {
        void onChecked(VoteOptionView voteOptionView, OptionJson optionJson);

        void onClick();

        boolean onLongClick();
    }

    /**
     * Sets the fields directly, without going through createRetweet, so create() builds the
     * clickable rows from that list.
     */
    public static class Builder {
        private VoteOptionView voteOptionView;

        public Builder(Context context, List<OptionJson> optionJsons, VoteSlice voteSlice) {
            voteOptionView = new VoteOptionView(context);
            voteOptionView.optionJsons = optionJsons;
            voteOptionView.voteSlice = voteSlice;
        }

        public Builder setListener(CheckedListener l) {
            voteOptionView.setListener(l);
            return this;
        }

        public VoteOptionView create() {
            voteOptionView.create();
            return voteOptionView;
        }
    }

    /**
     * Poll state shared with the caller: whether the user has voted, and the total that divides
     * each option's likes.
     */
    public static class VoteSlice {
        public boolean isVoted;
        public int voteCount;
    }

}
