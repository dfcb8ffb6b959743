/*
 * Renders a repost row: the reposter's own text at the top, and below it an embedded block for the
 * original post. bind runs the base binding first and stores the item in mItem. It then fills the
 * repost text and, when an original exists, hands it to setOriPostData. setOriPostData picks one
 * of four layouts from the original's type (card, vote, video or images), and finally setMedal
 * fills in the original author's medals. mType == 2 switches to a full-detail mode: full text, no
 * navigation on the repost text or row, larger vote and video titles, and a hidden operate bar.
 */
package top.pivot.community.ui.recommend;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.json.ImageJson;
import top.pivot.community.json.MedalJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.mediabrowse.MediaBrowseActivity;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.ui.post.video.VideoPlayerActivity;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.PostReadUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.RetweetTextView;
import top.pivot.community.widget.WebImageView;
import top.pivot.community.widget.post.ResizeMultiDraweeView;
import top.pivot.community.widget.post.VideoMultiDraweeView;
import top.pivot.community.widget.post.VoteOptionView;

public class PostRetweetHolder extends PostBaseHolder {

    View ll_ori_user;
    View ll_card;

    WebImageView wiv_ori_avatar;
    ImageView iv_ori_v;
    TextView tv_ori_nick;
    WebImageView wiv_ori_cover;
    TextView tv_title;
    RetweetTextView tv_retweet;
    ResizeMultiDraweeView postImages;
    VideoMultiDraweeView videoImages;
    View ll_ori_post;
    View ll_content;
    LinearLayout ll_ori_medal;
    VoteOptionView vote_view;

    /**
     * This is the repost being bound, not the original. setOriPostData reads its pid so that
     * read-state colouring follows the outer post.
     */
    private PostJson mItem;

    public PostRetweetHolder(View itemView) {
        super(itemView);
    }

    public PostRetweetHolder(ViewGroup parent, int viewType, int fromTo) {
        super(parent, viewType, fromTo);
    }

    @Override
    public void bind(final PostJson item, final int position) {
        // super必须首先调用 因为本方法用到了super 父类的bind()内的数据
        super.bind(item, position);
        // mItem has to be assigned before setOriPostData runs further down, since that method
        // reads mItem.pid.
        mItem = item;
        // In mType 2 the repost text is shown in full. Otherwise it is capped at 5 lines.
        if (mType == 2) {
            tv_retweet.setMaxLines(Integer.MAX_VALUE);
        } else {
            tv_retweet.setMaxLines(5);
        }
        tv_retweet.setComments(item.feed_comments);

        // Tapping the repost text opens the repost's own detail by pid, except in mType 2, where
        // the tap does nothing.
        tv_retweet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mType != 2)
                    PostDetailActivity.open(itemView.getContext(), item.pid, false);
            }
        });
        tv_retweet.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showBottom();
                return true;
            }
        });

        // The repost text is dimmed to CT_3 once its pid is marked read. In mType 2 it always
        // stays CT_1.
        if (PostReadUtil.getInstance().isRead(item.pid) && mType != 2) {
            tv_retweet.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_3));
        } else {
            tv_retweet.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
        }

        // Without an original post, the embedded block is hidden.
        if (null != item.org_post) {
            ll_ori_post.setVisibility(View.VISIBLE);
            setOriPostData(item.org_post);

            ll_ori_post.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A vote original with at least one option opens by pid. Any other original
                    // passes the full object to the detail screen.
                    if (item.org_post.type == 20 && item.org_post.options != null && item.org_post.options.size() > 0) {
                        PostDetailActivity.open(itemView.getContext(), item.org_post.pid, false);
                    } else {
                        PostDetailActivity.open(itemView.getContext(), item.org_post, false);
                    }
                }
            });
            ll_ori_post.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showBottom();
                    return true;
                }
            });

            // vtype values 2 to 5 each select a badge drawable. Any other value hides the badge
            // but keeps its space (INVISIBLE, not GONE).
            if (item.org_post.user != null) {
                if (item.org_post.user.vtype == 2) {
                    iv_ori_v.setImageResource(R.drawable.ic_v);
                    iv_ori_v.setVisibility(View.VISIBLE);
                } else if (item.org_post.user.vtype == 3) {
                    iv_ori_v.setImageResource(R.drawable.ic_v_blue);
                    iv_ori_v.setVisibility(View.VISIBLE);
                } else if (item.org_post.user.vtype == 4) {
                    iv_ori_v.setImageResource(R.drawable.ic_v_talent);
                    iv_ori_v.setVisibility(View.VISIBLE);
                } else if (item.org_post.user.vtype == 5) {
                    iv_ori_v.setImageResource(R.drawable.ic_v_pivot);
                    iv_ori_v.setVisibility(View.VISIBLE);
                } else {
                    iv_ori_v.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            ll_ori_post.setVisibility(View.GONE);
        }

        // The whole row follows the same rule as the repost text: it opens the repost detail
        // except in mType 2.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mType != 2)
                    PostDetailActivity.open(itemView.getContext(), item.pid, false);
            }
        });
    }

    @Override
    public void setContentText(PostJson item) {
    }

    private void setOriPostData(final PostJson org_post) {
        // The vote view is hidden up front and shown again only in the vote branch, so a recycled
        // holder does not carry a vote list over to another post type.
        vote_view.setVisibility(View.GONE);
        if (org_post.user != null) {
            wiv_ori_avatar.setImageURI(org_post.user.avatar);
            tv_ori_nick.setText(org_post.user.nick);
        }
        // org_post.text must be non-null, because trim() is called on it directly. Line breaks are
        // removed before the text is cropped.
        String content = org_post.text.trim().replace("\n", "").replace("\r", "");
        if (TextUtils.isEmpty(content)) {
            postContent.setVisibility(View.GONE);
        } else {
            postContent.setVisibility(View.VISIBLE);
            postContent.setText(BHUtils.cropString(content));
        }
        postContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showBottom();
                return true;
            }
        });
        // The original's content and card title are dimmed according to whether the outer repost
        // (mItem) is read, not the original.
        if (PostReadUtil.getInstance().isRead(mItem.pid) && mType != 2) {
            postContent.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_3));
            tv_title.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_3));
        } else {
            postContent.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
            tv_title.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
        }

        // This default tap opens the original as an object. The vote branch below replaces it with
        // a listener that opens by pid.
        postContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostDetailActivity.open(itemView.getContext(), org_post, false);
            }
        });

        // In detail mode the operate bar is hidden and the content gets 15 dp of bottom padding.
        if (mType == 2) {
            operateView.setVisibility(View.GONE);
            ll_content.setPadding(0, 0, 0, UIUtils.dpToPx(15f));
        }

        // Types 1 and 3 show the link card, with no image grid and no video cover.
        if (org_post.type == 1 || org_post.type == 3) {
            // card
            ll_card.setVisibility(View.VISIBLE);
            // pics
            postImages.setVisibility(View.GONE);
            videoImages.setVisibility(View.GONE);

            if (null != org_post.card) {
                String title;
                // Tabs, newlines and carriage returns are stripped from the card title. An empty
                // or null title becomes "".
                if (!TextUtils.isEmpty(org_post.card.title)) {
                    title = org_post.card.title.trim().replace("\t", "").replace("\n", "").replace("\r", "");
                } else {
                    title = "";
                }
                String desc;
                if (!TextUtils.isEmpty(org_post.card.text)) {
                    desc = org_post.card.text.trim().replace("\t", "").replace("\n", "").replace("\r", "");
                }
                tv_title.setText(title);
                // The cover uses only the first image's thumb_url. With no images, the cover is
                // removed from the layout.
                if (org_post.card.img_infos != null && !org_post.card.img_infos.isEmpty()) {
                    wiv_ori_cover.setVisibility(View.VISIBLE);
                    wiv_ori_cover.setImageURI(org_post.card.img_infos.get(0).thumb_url);
                } else {
                    wiv_ori_cover.setVisibility(View.GONE);
                }
            }
        } else if (org_post.type == 20 && org_post.options != null && org_post.options.size() > 0) {
            ll_card.setVisibility(View.GONE);
            postImages.setVisibility(View.GONE);
            videoImages.setVisibility(View.GONE);
            // 如果是投票性质的帖子，文字内容那么就显示真正的描述
            String title = org_post.title == null ? null : org_post.title.trim().replace("\n", "").replace("\r", "");
            if (!TextUtils.isEmpty(title)) {
                postContent.setVisibility(View.VISIBLE);
                postContent.setText(BHUtils.cropString(title));
            }
            if (mType == 2) {
                postContent.setTextSize(20f);
            }
            vote_view.setVisibility(View.VISIBLE);
            // A fresh slice with isVoted false makes the embedded vote list show only the options,
            // never results.
            VoteOptionView.VoteSlice voteSlice = new VoteOptionView.VoteSlice();
            // 设置为未投票，只展示选项
            voteSlice.isVoted = false;
            vote_view.createRetweet(org_post.options, voteSlice);

            postContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostDetailActivity.open(itemView.getContext(), org_post.pid, false);
                }
            });
            vote_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostDetailActivity.open(itemView.getContext(), org_post.pid, false);
                }
            });
            vote_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showBottom();
                    return true;
                }
            });
        } else if (org_post.type == 30) {
            ll_card.setVisibility(View.GONE);
            videoImages.setVisibility(View.VISIBLE);
            postImages.setVisibility(View.GONE);
            if (org_post.videos != null && !org_post.videos.isEmpty()) {
                ImageJson wordsJson = org_post.videos.get(0).cover;
                if (wordsJson != null) {
                    List<ImageJson> images = new ArrayList<>();
                    images.add(wordsJson);
                    videoImages.setImageUris(images);
                }
                videoImages.setOnItemClickListener(new VideoMultiDraweeView.OnItemClickListener() {
                    @Override
                    public void onPicClick(int position, Rect imageBound) {
                        // A negative position opens the original's detail. Any other position
                        // opens the video player for the original.
                        if (position < 0) {
                            PostDetailActivity.open(itemView.getContext(), org_post, false);
                        } else {
                            VideoPlayerActivity.open(itemView.getContext(), org_post);
                        }
                    }

                    @Override
                    public void onLongClick() {
                        showBottom();
                    }
                });
            }
        } else {
            // card
            ll_card.setVisibility(View.GONE);
            // pics
            videoImages.setVisibility(View.GONE);
            // Every remaining type is treated as an image post. The grid is shown only when imgs
            // holds at least one entry.
            if (org_post.imgs != null && !org_post.imgs.isEmpty()) {
                postImages.setVisibility(View.VISIBLE);
                postImages.setImageUris(org_post.imgs);
                postImages.setOnItemClickListener(new ResizeMultiDraweeView.OnItemClickListener() {
                    @Override
                    public void onPicClick(int position, Rect imageBound) {
                        // A position outside 0..size-1 opens the detail. A valid one is reported
                        // as a MediaBrowse click and then opens the browser at that image.
                        if (position >= org_post.imgs.size() || position < 0) {
                            PostDetailActivity.open(itemView.getContext(), org_post, false);
                        } else {
                            ReportManager.getInstance().clickPost("MediaBrowse", org_post.pid);
                            // The cast requires imgs to actually be an ArrayList at runtime. Any
                            // other List type throws ClassCastException here.
                            MediaBrowseActivity.open(itemView.getContext(), (ArrayList<ImageJson>) org_post.imgs, position);
                        }
                    }

                    @Override
                    public void onLongClick() {
                        showBottom();
                    }
                });
            } else {
                postImages.setVisibility(View.GONE);
            }
        }
        // Medals are taken from the original post's author, not from the reposter.
        setMedal(org_post);
    }

    /**
     * Fills the medal row with one 15 dp square image per medal, each with a 2 dp right margin.
     * The row is hidden when the user or the medal list is null or empty.
     */
    private void setMedal(PostJson item) {
        if (item.user != null && item.user.medals != null && !item.user.medals.isEmpty()) {
            ll_ori_medal.setVisibility(View.VISIBLE);
            // Old icons are removed before adding, so rebinding a recycled holder does not pile up
            // duplicate medals.
            ll_ori_medal.removeAllViews();
            LinearLayout.LayoutParams params;
            for (MedalJson medalJson : item.user.medals) {
                WebImageView webImageView = new WebImageView(itemView.getContext());
                params = new LinearLayout.LayoutParams(UIUtils.dpToPx(15f), UIUtils.dpToPx(15f));
                webImageView.setImageURI(medalJson.url);
                params.setMargins(0, 0, UIUtils.dpToPx(2f), 0);
                webImageView.setLayoutParams(params);
                ll_ori_medal.addView(webImageView);
            }
            ll_ori_medal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on any medal opens the same fixed post id, whichever medal was tapped.
                    PostDetailActivity.open(itemView.getContext(), "5bac829c6c20cd57b85638f5", false);
                }
            });
        } else {
            ll_ori_medal.setVisibility(View.GONE);
        }
    }
}
