/*
 * Lists like and vote messages, where each LikeMsgJson becomes a message row when its type is 0
 * and a 'more' row otherwise. getViewType reports each item's type, onCreateAdapterViewHolder
 * picks the holder class from it, and onBindAdapterViewHolder passes the item at that position to
 * the holder's bind. A message row shows who acted, on what, and when. Tapping it opens the post,
 * and tapping the name or avatar opens that user's profile. The 'more' row posts a MsgMoreEvent on
 * the default EventBus.
 */
package top.pivot.community.ui.my;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import top.pivot.community.R;
import top.pivot.community.json.my.LikeMsgJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;
import top.pivot.community.ui.member.MemberDetailActivity;
import top.pivot.community.ui.my.event.MsgMoreEvent;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.utils.BHTimeUtils;
import top.pivot.community.widget.MsgTextView;
import top.pivot.community.widget.WebImageView;
import top.pivot.community.widget.avatar.AvatarView;

public class MyLikeMsgAdapter extends HeaderAdapter<LikeMsgJson> {

  public MyLikeMsgAdapter(Context context) {
    super(context);
  }

  @Override
  public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
    holder.bind(mDataList.get(position), position);
  }

  @Override
  public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
    // Only type 0 gets a message row; every other value, including unknown ones, is shown as the
    // 'more' row.
    if (viewType == 0) {
      View view =
          LayoutInflater.from(parent.getContext()).inflate(R.layout.item_like_msg, parent, false);
      return new LikeMsgHolder(view);
    } else {
      View view =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_more, parent, false);
      return new MsgMoreHolder(view);
    }
  }

  /**
   * Its view fields are the ones MyLikeMsgAdapter$LikeMsgHolder_ViewBinding fills from
   * item_like_msg, and bind dereferences them without null checks.
   */
  class LikeMsgHolder extends BaseViewHolder<LikeMsgJson> {
    AvatarView avatarView;
    MsgTextView tv_nick;
    TextView tv_time;
    WebImageView wiv_cover;
    TextView tv_text;
    View line;
    ImageView ic_type;

    public LikeMsgHolder(View itemView) {
      super(itemView);
    }

    public LikeMsgHolder(ViewGroup parent, int layoutId) {
      super(parent, layoutId);
    }

    @Override
    public void bind(LikeMsgJson item, int position) {
      // Position 0 hides the divider but keeps its space (INVISIBLE, not GONE). Both branches are
      // needed because a recycled holder keeps the visibility from its previous item.
      if (position == 0){
        line.setVisibility(View.INVISIBLE);
      }else {
        line.setVisibility(View.VISIBLE);
      }
      // Action 5 marks a vote and gets the vote icon; any other action gets the like icon. The
      // same test picks the vote wording in both branches below.
      ic_type.setImageResource(item.action == 5?R.drawable.had_vote:R.drawable.ic_post_like);

      avatarView.setUser(item.user);
      // A comment with a non-empty cid means the action targeted a comment. The row then shows the
      // comment text with no cover, and a tap opens the comment's post by its pid.
      if (item.cmt != null && !TextUtils.isEmpty(item.cmt.cid)) {
        // The nickname and the action phrase go to setMsgText as separate arguments, with a space
        // appended to the name.
        tv_nick.setMsgText(
                mContext.getResources().getString(R.string.format_ltr, item.user.nick) + " ",
                mContext.getString(item.action == 5 ? R.string.vote_msg_post : R.string.like_msg_comment));
        wiv_cover.setVisibility(View.GONE);
        tv_text.setVisibility(View.VISIBLE);
        tv_text.setText(item.cmt.text);
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            PostDetailActivity.open(itemView.getContext(), item.cmt.pid, false);
          }
        });
      } else {
        tv_nick.setMsgText(
                mContext.getResources().getString(R.string.format_ltr, item.user.nick) + " ",
                mContext.getString(item.action == 5 ? R.string.vote_msg_post : R.string.like_msg_post));
        if (item.post != null) {
          // Posts whose type is neither 1 nor 3 and that have images show the first image's
          // thumbnail and hide the text. For example, a type 2 post with two images shows
          // imgs[0].thumb_url.
          if (item.post.type != 1 && item.post.type != 3 && !item.post.imgs.isEmpty()) {
            wiv_cover.setVisibility(View.VISIBLE);
            tv_text.setVisibility(View.GONE);
            wiv_cover.setImageURI(item.post.imgs.get(0).thumb_url);
          }else if (item.post.card.img_infos == null || item.post.card.img_infos.isEmpty()) {
            wiv_cover.setVisibility(View.GONE);
            tv_text.setVisibility(View.VISIBLE);
            tv_text.setText(item.action == 5?item.post.title:item.post.text);
            if (item.post.type == 10 && item.post.feed_comments != null && !item.post.feed_comments.isEmpty()) {
              tv_text.setText(item.post.feed_comments.get(0).text);
            }
          } else {
            // When the card has images, its first thumbnail is shown. The card title is written
            // into tv_text, but tv_text stays hidden.
            wiv_cover.setVisibility(View.VISIBLE);
            tv_text.setVisibility(View.GONE);
            wiv_cover.setImageURI(item.post.card.img_infos.get(0).thumb_url);
            tv_text.setText(item.post.card.title);
          }
          itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
              PostDetailActivity.open(itemView.getContext(), item.post.pid,false);
            }
          });
        }
      }
      // ct is in seconds. Multiplying by the long 1000L gives milliseconds without int overflow;
      // for example, 1,600,000,000 s becomes 1,600,000,000,000 ms.
      tv_time.setText(BHTimeUtils.getTimeFormat(item.ct * 1000L));

      // The nickname and the avatar both open the acting user's profile by uid.
      tv_nick.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MemberDetailActivity.open(itemView.getContext(), item.user.uid);
        }
      });

      avatarView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MemberDetailActivity.open(itemView.getContext(), item.user.uid);
        }
      });
    }
  }

  @Override
  public int getViewType(int position) {
    // The item's own type field is the view type, so the data must use 0 for messages and any
    // other value for the 'more' entry.
    return mDataList.get(position).type;
  }

  /**
   * This holder ignores its item; its only job is to post a MsgMoreEvent when the row is tapped.
   */
  class MsgMoreHolder extends BaseViewHolder<LikeMsgJson> {

    public MsgMoreHolder(View itemView) {
      super(itemView);
    }

    public MsgMoreHolder(ViewGroup parent, int layoutId) {
      super(parent, layoutId);
    }

    @Override
    public void bind(LikeMsgJson json, int position) {
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          EventBus.getDefault().post(new MsgMoreEvent());
        }
      });
    }
  }
}
