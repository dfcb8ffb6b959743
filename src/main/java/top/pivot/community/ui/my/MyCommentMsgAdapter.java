/*
 * Turns CommentMsgJson items into list rows: getViewType reads each item's type,
 * onCreateAdapterViewHolder picks a holder class from it, and onBindAdapterViewHolder hands the
 * item and its position to that holder's bind. Reply rows show the sender, what was answered and
 * the time, and open the sender's page or the post on tap. The other row type only posts a
 * MsgMoreEvent to the default EventBus. All rows read mDataList from HeaderAdapter.
 */
package top.pivot.community.ui.my;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import top.pivot.community.R;
import top.pivot.community.json.my.CommentMsgJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;
import top.pivot.community.ui.member.MemberDetailActivity;
import top.pivot.community.ui.my.event.MsgMoreEvent;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.utils.BHTimeUtils;
import top.pivot.community.widget.MsgTextView;
import top.pivot.community.widget.avatar.AvatarView;

/**
 * Adapter for reply messages. Each row's view type is CommentMsgJson.type: 0 a reply, 1 the "see
 * all" row that MyCommentMsgActivity appends when the new replies run out.
 */
public class MyCommentMsgAdapter extends HeaderAdapter<CommentMsgJson> {

  public MyCommentMsgAdapter(Context context) {
    super(context);
  }

  @Override
  public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
    holder.bind(mDataList.get(position), position);
  }

  @Override
  public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
    // Any type other than 0 gets the see-all row, not only type 1.
    if (viewType == 0) {
      return new CommentMsgHolder(
          LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_msg, parent, false));
    }
    return new MsgMoreHolder(
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_more, parent, false));
  }

  @Override
  public int getViewType(int position) {
    return mDataList.get(position).type;
  }

  class CommentMsgHolder extends BaseViewHolder<CommentMsgJson> {
    private final AvatarView avatarView;
    private final MsgTextView tv_nick;
    private final TextView tv_time;
    private final TextView tv_text;
    private final TextView tv_to_text;
    private final View line;

    CommentMsgHolder(View itemView) {
      super(itemView);
      avatarView = (AvatarView) itemView.findViewById(R.id.avatarView);
      tv_nick = (MsgTextView) itemView.findViewById(R.id.tv_nick);
      tv_time = (TextView) itemView.findViewById(R.id.tv_time);
      tv_text = (TextView) itemView.findViewById(R.id.tv_text);
      tv_to_text = (TextView) itemView.findViewById(R.id.tv_to_text);
      line = itemView.findViewById(R.id.view_line);
    }

    @Override
    public void bind(final CommentMsgJson item, int position) {
      // The first row hides its divider but keeps its space, since INVISIBLE still lays the view
      // out.
      line.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
      if (item.user != null) {
        avatarView.setUser(item.user);
        // A reply to a comment quotes that comment; otherwise it answers the post itself.
        boolean toComment = item.to_cmt != null && !TextUtils.isEmpty(item.to_cmt.cid);
        // The nick is formatted through format_ltr and followed by a space, then the
        // reply_msg_comment or reply_msg_post text chosen by toComment.
        tv_nick.setMsgText(mContext.getResources().getString(R.string.format_ltr, item.user.nick) + " ",
            mContext.getString(toComment ? R.string.reply_msg_comment : R.string.reply_msg_post));
        // One listener serves both the avatar and the nick, so either one opens the sender's
        // member page.
        View.OnClickListener openUser = new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            MemberDetailActivity.open(itemView.getContext(), item.user.uid);
          }
        };
        tv_nick.setOnClickListener(openUser);
        avatarView.setOnClickListener(openUser);
        if (toComment) {
          tv_to_text.setText(item.to_cmt.text);
        } else if (item.to_post != null) {
          // A post with an empty title is quoted by its text instead.
          tv_to_text.setText(TextUtils.isEmpty(item.to_post.title) ? item.to_post.text : item.to_post.title);
        } else {
          tv_to_text.setText("");
        }
      }
      // A missing from_cmt shows an empty reply rather than failing.
      tv_text.setText(item.from_cmt != null ? item.from_cmt.text : "");
      // ct is in seconds.
      tv_time.setText(BHTimeUtils.getTimeFormat(item.ct * 1000L));
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Opens the post scrolled to the comments, with the reply on top.
          if (item.from_cmt != null && !TextUtils.isEmpty(item.from_cmt.pid)) {
            PostDetailActivity.openFromComment(itemView.getContext(), item.from_cmt.pid, item.from_cmt.cid);
          } else if (item.to_post != null) {
            PostDetailActivity.open(itemView.getContext(), item.to_post.pid, false);
          }
        }
      });
    }
  }

  class MsgMoreHolder extends BaseViewHolder<CommentMsgJson> {

    MsgMoreHolder(View itemView) {
      super(itemView);
    }

    @Override
    public void bind(CommentMsgJson json, int position) {
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The row carries no data of its own; whatever subscribes to MsgMoreEvent decides what
          // to load.
          EventBus.getDefault().post(new MsgMoreEvent());
        }
      });
    }
  }
}
