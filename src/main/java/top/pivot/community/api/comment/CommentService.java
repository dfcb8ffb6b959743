package top.pivot.community.api.comment;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.comment.CommentJson;
import top.pivot.community.json.comment.CommentListJson;
import top.pivot.community.json.comment.PostCommentJson;

/**
 * 评论相关 Api
 */
public interface CommentService {

    /**
     * 创建评论
     *
     * @param jsonBody 参数
     * @return 结果 JSON
     */
    @POST("/api/comment/create")
    Observable<CommentJson> commentCreate(@Body JSONObject jsonBody);

    /**
     * 查询楼层评论v2
     *
     * @param jsonBody 参数
     * @return 结果 JSON
     */
    @POST("/api/comment/post_query_v2")
    Observable<PostCommentJson> postComment(@Body JSONObject jsonBody);

    /**
     * 用户评论列表查询
     *
     * @param jsonBody 参数
     * @return 结果 JSON
     */
    @POST("/api/comment/query")
    Observable<PostCommentJson> comment(@Body JSONObject jsonBody);

    /**
     * 修改评论喜爱状态
     *
     * @param jsonBody 参数
     * @return 结果 JSON
     */
    @POST("/api/favor/update_comment_likes")
    Observable<EmptyJson> commentLike(@Body JSONObject jsonBody);

    /**
     * 删除评论
     *
     * @param jsonBody 参数
     * @return 结果 JSON
     */
    @POST("/api/comment/delete")
    Observable<EmptyJson> commentDelete(@Body JSONObject jsonBody);

    /**
     * 查询评论对话
     *
     * @param jsonBody 参数
     * @return 结果 JSON
     */
    @POST("/api/comment/conversation_query")
    Observable<CommentListJson> commentConversation(@Body JSONObject jsonBody);
}
