/*
 * Shows a ranked list of discussion topics, one row per DiscussJson. Each row has its rank, tag
 * cover and name, a description or price line, a hotness score and a ticker that rotates through
 * the item's comments. bind fills a row and starts a repeating task posted on tv_num's message
 * queue. That task calls setComment, which writes the next comment into a TextSwitcher and
 * advances a cursor kept on the data item itself. Attach and detach events are forwarded so the
 * holder can restart or stop the task as rows scroll.
 */
package top.pivot.community.ui.discuss;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import skin.support.content.res.SkinCompatResources;

import top.pivot.SkinUtils;
import top.pivot.community.R;
import top.pivot.community.json.MemberJson;
import top.pivot.community.json.post.DiscussJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;
import top.pivot.community.ui.market.CoinDetailActivity;
import top.pivot.community.ui.tagdetail.TagDetailActivity;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.SettingManager;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.WebImageView;

public class DiscussAdapter extends HeaderAdapter<DiscussJson> {

    public DiscussAdapter(Context c) {
        super(c);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_tag, parent, false);
        return new DiscussHolder(v);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The holder's hook restarts the comment ticker for the row coming into view.
        holder.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Detaching stops the ticker so an off-screen row does not keep posting work.
        holder.onViewDetachedFromWindow();
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    public class DiscussHolder extends BaseViewHolder<DiscussJson> {
        private int time = 3000;
        WebImageView wiv_cover;
        TextView tv_name;
        TextView tv_text;
        TextView tv_hot;
        TextView tv_num;
        TextSwitcher ts_comment;
        /**
         * The bound item. Its index field is the ticker cursor, so the place in the comment list
         * lives on the data and is shared by any holder showing that item.
         */
        private DiscussJson mItem;

        public DiscussHolder(View itemView) {
            super(itemView);
        }

        // Cycles through the comments, rescheduling itself every `time` ms
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A cursor past the last comment wraps to 0: with three comments, index reaches 3
                // after the third switch, and the next tick shows the first again. The task
                // reposts itself even with no comments, so only removeCallbacks stops it.
                if (mItem.cmts != null && !mItem.cmts.isEmpty()) {
                    if (mItem.index >= mItem.cmts.size()) {
                        mItem.index = 0;
                    }
                    setComment();
                }
                tv_num.postDelayed(runnable, time);
            }
        };

        public DiscussHolder(ViewGroup parent, int type) {
            super(parent, type);
        }

        public void onViewAttachedToWindow() {
            super.onViewAttachedToWindow();
            if (mItem != null && mItem.cmts != null && !mItem.cmts.isEmpty()) {
                // Removing first keeps one chain per holder, since bind may already have posted
                // the task.
                tv_num.removeCallbacks(runnable);
                tv_num.postDelayed(runnable, time);
            }
        }

        public void onViewDetachedFromWindow() {
            super.onViewDetachedFromWindow();
            // Resets the cursor so a row that scrolls back in starts from the first comment.
            mItem.index = 0;
            tv_num.removeCallbacks(runnable);
        }

        /**
         * Builds "nick:text" for the comment at the cursor, with MemberNameSpan over just the
         * nick: for nick "abc" the span covers characters 0 to 3. The cursor advances even when it
         * was out of range, and the runnable wraps it back.
         */
        private void setComment() {
            if (mItem.index < mItem.cmts.size()) {
                MemberJson json = mItem.cmts.get(mItem.index).user;
                MemberNameSpan memberNameSpan = new MemberNameSpan();
                int memberNameLength = json.nick.length();
                String text = json.nick + ":" + mItem.cmts.get(mItem.index).text;
                SpannableString spanText = new SpannableString(text);
                spanText.setSpan(memberNameSpan, 0, memberNameLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // The text goes into the child after the displayed one, which is then shown; it is
                // skipped while the switcher has no children.
                if (ts_comment.getNextView() != null) {
                    ((TextView) ts_comment.getChildAt(1 - ts_comment.getDisplayedChild())).setText(spanText);
                    ts_comment.showNext();
                }
            }
            mItem.index++;
        }

        @Override
        public void bind(final DiscussJson item, final int position) {
            mItem = item;
            // Every bind draws a fresh delay of 2000 to 2999 ms, replacing the 3000 default, so
            // neighboring rows do not switch in step.
            time = (int) (2000 + Math.random() * 1000);
            // Cancels any task left from this holder's previous item before reuse.
            tv_num.removeCallbacks(runnable);
            tv_num.setText(String.valueOf(position + 1));
            // Positions 0 to 2, shown as ranks 1 to 3, get FBPT_1; later ranks use CT_2.
            if (position < 3) {
                tv_num.setTextColor(mContext.getResources().getColor(R.color.FBPT_1));
            } else {
                tv_num.setTextColor(mContext.getResources().getColor(R.color.CT_2));
            }
            if (item.tag != null) {
                wiv_cover.setImageURI(item.tag.cover);
                tv_name.setText(item.tag.name);
                // item.desc wins. When it is empty, the line shows the tag's price and 24-hour
                // change if a quote exists, otherwise the tag's own desc.
                if (TextUtils.isEmpty(item.desc)) {
                    if (item.tag.quote!=null){
                        StringBuffer buffer = new StringBuffer();
                        buffer.append(BHUtils.getFormatUSDCNY(mContext, BHUtils.getPrice(item.tag.quote.price)));
                        buffer.append(" ");
                        int color;
                        // Falls use CT_4 when the up-red setting is on and CR otherwise, rises
                        // take the opposite pair, and zero uses neutral CT_3. Only rises get an
                        // explicit "+": for 2.5 the line is the price, a space, "+", getPercent's
                        // output and "%".
                        if (item.tag.quote.changepct24hour < 0) {
                            color = SettingManager.getInstance().getUpRed() ? mContext.getResources().getColor(R.color.CT_4) : mContext.getResources().getColor(R.color.CR);
                            buffer.append(BHUtils.getPercent(item.tag.quote.changepct24hour));
                        } else if (item.tag.quote.changepct24hour == 0) {
                            buffer.append(BHUtils.getPercent(item.tag.quote.changepct24hour));
                            color=  mContext.getResources().getColor(R.color.CT_3);
                        } else {
                            buffer.append("+"+ BHUtils.getPercent(item.tag.quote.changepct24hour));
                            color = SettingManager.getInstance().getUpRed() ? mContext.getResources().getColor(R.color.CR) : mContext.getResources().getColor(R.color.CT_4);
                        }
                        buffer.append("%");
                        tv_text.setText(buffer.toString());
                        tv_text.setTextColor(color);
                    }else {
                        tv_text.setTextColor(mContext.getResources().getColor(R.color.CT_3));
                        tv_text.setText(item.tag.desc);
                    }

                } else {
                    tv_text.setTextColor(mContext.getResources().getColor(R.color.CT_3));
                    tv_text.setText(item.desc);
                }

                tv_hot.setText(BHUtils.getNumStyle(item.score));
            }

            if (item.cmts != null && !item.cmts.isEmpty()) {
                if (SkinUtils.isNightMode()) {
                    ts_comment.setBackground(SkinCompatResources.getInstance().getDrawable(R.drawable.gray_color_bg_night));
                } else {
                    ts_comment.setBackground(SkinCompatResources.getInstance().getDrawable(R.drawable.gray_color_bg));
                }
                tv_num.postDelayed(runnable, time);
                // Clearing children and animations before setFactory lets the factory add two
                // fresh TextViews for this row, so the first comment appears without animation.
                ts_comment.removeAllViews();
                ts_comment.setInAnimation(null);
                ts_comment.setOutAnimation(null);
                ts_comment.setFactory(new ViewSwitcher.ViewFactory() {
                    @Override
                    public View makeView() {
                        TextView item = new TextView(mContext);
                        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER_VERTICAL;
                        item.setMaxLines(1);
                        item.setEllipsize(TextUtils.TruncateAt.END);
                        item.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
                        item.setLayoutParams(params);
                        return item;
                    }
                });

                // Shows the comment at the cursor before the in and out animations are attached,
                // so only later switches animate.
                setComment();
                Animation in = AnimationUtils.loadAnimation(mContext, R.anim.switch_in);
                Animation out = AnimationUtils.loadAnimation(mContext, R.anim.switch_out);
                ts_comment.setInAnimation(in);
                ts_comment.setOutAnimation(out);
            } else {
                // No task is posted for a row without comments, and the switcher is emptied and
                // loses its background.
                ts_comment.removeAllViews();
                ts_comment.setBackground(null);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.tag == null) {
                        return;
                    }
                    // Tags with ttype 2 open the coin detail screen; any other type opens tag
                    // detail by tid. The click is reported in both cases, but not when the tag is
                    // null.
                    if (item.tag.ttype == 2) {
                        CoinDetailActivity.open(mContext, item.tag, null, 0);
                    } else {
                        TagDetailActivity.open(mContext, item.tag.tid);
                    }
                    ReportManager.getInstance().clickTalkDetail(item.tag.tid);
                }
            });
        }
    }

    /**
     * Colors the nick CC_1 without underline. Its click handler does nothing, so only the span's
     * look matters.
     */
    private class MemberNameSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            int color = mContext.getResources().getColor(R.color.CC_1);
            ds.setUnderlineText(false);
            ds.setColor(color);
        }

        @Override
        public void onClick(View widget) {
        }
    }
}
