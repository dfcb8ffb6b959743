/*
 * Feeds post records to a list and picks a row layout from each post's numeric type. getViewType
 * maps a position to a view type, which is mostly the post's own type. onCreateAdapterViewHolder
 * turns that number into a layout and passes it, with mType, to the holder factory; binding then
 * hands each post to its holder. Every path that loads data first shuffles the options of type-20
 * posts, so vote choices come in a new order on each load. Attach and detach events are passed on
 * to the holder.
 */
package top.pivot.community.ui.recommend;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import top.pivot.community.R;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;

public class PostAdapter extends HeaderAdapter<PostJson> {

    /**
     * Handed unchanged to every holder created here; the one-argument constructor leaves it at 0.
     */
    private int mType;

    public PostAdapter(Context context) {
        super(context);
    }

    public PostAdapter(Context context, int type) {
        super(context);
        mType = type;
    }

    @Override
    public void setData(List<PostJson> data) {
        // Type-20 posts, which get the vote layout, have their option list shuffled in place
        // before storing. A null or empty list skips the loop and is still passed up.
        if (data != null && !data.isEmpty()) {
            for (PostJson post : data) {
                if (post.type == 20 && post.options != null) {
                    Collections.shuffle(post.options);
                }
            }
        }
        super.setData(data);
    }

    @Override
    public void addData(List<PostJson> data) {
        // The same shuffle applies only to the incoming batch, so posts already in the list keep
        // their option order.
        if (data != null && !data.isEmpty()) {
            for (PostJson post : data) {
                if (post.type == 20 && post.options != null) {
                    Collections.shuffle(post.options);
                }
            }
        }
        super.addData(data);
    }

    @Override
    public void addFrontData(List<PostJson> data) {
        // Front-inserted batches are shuffled the same way before they are handed up.
        if (data != null && !data.isEmpty()) {
            for (PostJson post : data) {
                if (post.type == 20 && post.options != null) {
                    Collections.shuffle(post.options);
                }
            }
        }
        super.addFrontData(data);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        // The position indexes mDataList directly and is also passed to the holder.
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            case 1:
            case 3:
                holder = PostHolderFactory.generateViewHolder(parent, R.layout.item_post_article, mType);
                break;
            case 10:
                holder = PostHolderFactory.generateViewHolder(parent, R.layout.item_post_retweet, mType);
                break;
            case 20:
                holder = PostHolderFactory.generateViewHolder(parent, R.layout.item_vote_post, mType);
                break;
            case 30:
                holder = PostHolderFactory.generateViewHolder(parent, R.layout.item_post_video, mType);
                break;
            case 40:
                // Information posts are the only type built directly rather than through
                // PostHolderFactory.
                holder = new PostInformationHolder(parent, R.layout.item_post_information, mType);
                break;
            case 1000:
                holder = PostHolderFactory.generateViewHolder(parent, R.layout.item_rec_list, mType);
                break;
            // 1993 comes from getViewType for web or phone posts of type 1 or 3.
            case 1993:
                holder = PostHolderFactory.generateViewHolder(parent, R.layout.item_post_web, mType);
                break;
            case 1994:
                holder = PostHolderFactory.generateViewHolder(parent, R.layout.item_native_ad, mType);
                break;
            // Type 2 and any unlisted number fall back to the common layout, so an unknown type
            // still gets a holder.
            case 2:
            default:
                holder = PostHolderFactory.generateViewHolder(parent, R.layout.item_post_common, mType);
                break;
        }
        return holder;
    }

    @Override
    public int getViewType(int position) {
        // web or phone posts of type 1 or 3 are shown with the web layout
        if (mDataList.get(position).is_web || mDataList.get(position).is_phone) {
            if (mDataList.get(position).type == 1 || mDataList.get(position).type == 3) {
                return 1993;
            }
        }
        // Every other post keeps its own type as its view type. For example, a web post of type 10
        // still returns 10 and gets the retweet layout.
        return mDataList.get(position).type;
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        // The base class handles the event first, then the holder's own hook runs; detaching
        // follows the same order.
        super.onViewAttachedToWindow(holder);
        holder.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onViewDetachedFromWindow();
    }
}
