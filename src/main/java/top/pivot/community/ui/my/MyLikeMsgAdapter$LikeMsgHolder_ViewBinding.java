/*
 * Fills a LikeMsgHolder's view fields from one inflated like-message row. The avatar, nickname,
 * time, cover image, text, divider and type icon are each looked up by id. A required lookup
 * throws if its id is not in the row layout. unbind sets all seven fields and the target back to
 * null, and it throws if called a second time.
 */
package top.pivot.community.ui.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.MsgTextView;
import top.pivot.community.widget.WebImageView;
import top.pivot.community.widget.avatar.AvatarView;

public class MyLikeMsgAdapter$LikeMsgHolder_ViewBinding<T extends MyLikeMsgAdapter.LikeMsgHolder>
    implements Unbinder {
  protected T target;

  public MyLikeMsgAdapter$LikeMsgHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'avatarView'",
        AvatarView.class);
    target.tv_nick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tv_nick'",
        MsgTextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'",
        TextView.class);
    target.wiv_cover = Utils.findRequiredViewAsType(source, R.id.wiv_cover, "field 'wiv_cover'",
        WebImageView.class);
    target.tv_text = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tv_text'",
        TextView.class);
    // The layout id view_line fills the field named line. The divider is bound as a plain View
    // because the holder only changes its visibility.
    target.line = Utils.findRequiredView(source, R.id.view_line, "field 'line'");
    target.ic_type = Utils.findRequiredViewAsType(source, R.id.ic_type, "field 'ic_type'",
      ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.avatarView = null;
    target.tv_nick = null;
    target.tv_time = null;
    target.wiv_cover = null;
    target.tv_text = null;
    target.line = null;
    target.ic_type = null;

    this.target = null;
  }
}
