/*
 * Mutable holder for a draft's content: main text, card title and text, selected media with a
 * cover item, and optional link, vote options, video and article items. It has no methods, so
 * callers fill and read the public fields directly, and any group left unset stays null.
 */
package top.pivot.community.bean;

import com.zhihu.matisse.ResultItem;

import java.util.List;

import top.pivot.community.json.post.ArticleItemJson;
import top.pivot.community.json.post.OptionJson;
import top.pivot.community.json.post.VideoJson;

public class DraftInfo {
    public int type;

    public String text;

    public String card_title;
    public String card_text;

    public boolean isText;
    public String sub_text;

    public boolean isOri;//原创标志
    public List<ResultItem> medias;
    public ResultItem coverItem;

    //链接
    public String linkUrl;
    public String linkImg;

    //投票
    public List<OptionJson> vote_options;

    //视频
    public VideoJson videoJson;

    //文章
    public List<ArticleItemJson> tales;
}
