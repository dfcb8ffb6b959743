/*
 * Loads the followed-posts feed in one of two modes and fetches the lists of followed tags and
 * user groups. refresh and loadMore build a JSON body with the post types plus an optional
 * user_group_id for TYPE_FOLLOW or tid for TYPE_TAG, call the matching FollowService endpoint, and
 * on the main thread write the results into the PostAdapter and report to the RefreshListener. One
 * cursor is shared by both modes and is replaced by each successful response, so loadMore
 * continues whichever feed answered last. setAdapter must be called before any request returns
 * data, and refreshGroup publishes its results as TagGroupEvent and UserGroupEvent on EventBus.
 */
package top.pivot.community.ui.follow;

import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.api.ServerHelper;
import top.pivot.community.api.follow.FollowApi;
import top.pivot.community.api.follow.FollowService;
import top.pivot.community.common.RefreshListener;
import top.pivot.community.json.UserGroupDataJson;
import top.pivot.community.json.folllow.FollowMyTagListJson;
import top.pivot.community.json.folllow.FollowPostJson;
import top.pivot.community.ui.follow.event.TagGroupEvent;
import top.pivot.community.ui.follow.event.UserGroupEvent;
import top.pivot.community.ui.recommend.PostAdapter;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.DataUtils;
import top.pivot.community.utils.ToastUtil;

public class FollowPostModel extends ViewModel {


    /**
     * Created lazily by refreshGroup and reused for later calls; refresh and loadMore go through
     * HttpEngine directly.
     */
    private FollowApi followApi;


    //我关注的
    public static final int TYPE_FOLLOW = 2;

    //我的标签 自定义分组
    public static final int TYPE_TAG = 3;

    /**
     * Passed in by the fragment; refresh replaces its data and loadMore appends to it, without
     * null checks.
     */
    private PostAdapter adapter;

    /**
     * May be null; every callback checks it before use.
     */
    private RefreshListener listener;

    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }

    /**
     * The paging position from the last successful response of either type; it stays null until
     * the first one and is sent as is by loadMore.
     */
    private String cursor;

    /**
     * An empty or null value leaves that key out of the request body.
     */
    private String user_group_id, tid;

    public void setUserGroupId(String user_group_id) {
        this.user_group_id = user_group_id;
    }


    public void setTid(String tid) {
        this.tid = tid;
    }


    public void setAdapter(PostAdapter adapter) {
        this.adapter = adapter;
    }


    /**
     * Any type other than TYPE_FOLLOW or TYPE_TAG builds the body but sends no request and never
     * calls the listener.
     */
    public void refresh(final int type) {

        final JSONObject jsonObject = new JSONObject();
        // ptypes goes with every feed request, first page or later.
        jsonObject.put("ptypes", ServerHelper.getPostType());

        if (type == TYPE_FOLLOW) {
            if (!TextUtils.isEmpty(user_group_id)) {
                jsonObject.put("user_group_id", user_group_id);
            }

            HttpEngine.getInstance().create(FollowService.class)
                    .myFollowPosts(jsonObject)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<FollowPostJson>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (listener != null) {
                                // Errors report success false, zero items and hasMoreData true, so
                                // the fragment keeps load-more enabled and can show its error
                                // view.
                                listener.onRefreshed(false, BHUtils.getNetErrorMsg(), 0, true);
                            }
                        }

                        @Override
                        public void onNext(FollowPostJson result) {
                            if (type != TYPE_FOLLOW) {
                                return;
                            }
                            // The listener runs before setData, so code in onRefreshed that reads
                            // the adapter still sees the previous posts.
                            if (result != null && result.list != null) {
                                if (listener != null) {
                                    listener.onRefreshed(true, "", result.list.size(), result.has_more);
                                }

                                cursor = result.cursor;

                                adapter.setData(result.list);

                            } else {
                                // A null body or list counts as a successful empty load with no
                                // more pages; the adapter and cursor keep their old values.
                                if (listener != null) {
                                    listener.onRefreshed(true, "", 0, false);
                                }
                            }
                        }
                    });
        } else if (type == TYPE_TAG) {
            if (!TextUtils.isEmpty(tid)) {
                jsonObject.put("tid", tid);
            }

            HttpEngine.getInstance()
                    .create(FollowService.class)
                    .myFollowPostsFavorTagsQuery(jsonObject)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<FollowPostJson>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (listener != null) {
                                listener.onRefreshed(false, BHUtils.getNetErrorMsg(), 0, true);
                            }
                        }

                        @Override
                        public void onNext(FollowPostJson result) {
                            if (type != TYPE_TAG) {
                                return;
                            }
                            // Same outcomes as the follow branch: an empty success for a null body
                            // or list, otherwise the listener first, then the cursor and the data.
                            if (result == null || result.list == null) {
                                if (listener != null) {
                                    listener.onRefreshed(true, "", 0, false);
                                }
                                return;
                            }
                            if (listener != null) {
                                listener.onRefreshed(true, "", result.list.size(), result.has_more);
                            }

                            cursor = result.cursor;

                            adapter.setData(result.list);
                        }
                    });

        }
    }

    /**
     * Sends the stored cursor, so it must follow a refresh of the same type; after switching types
     * without a refresh it would page with the other feed's cursor.
     */
    public void loadMore(final int type) {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("ptypes", ServerHelper.getPostType());
        jsonObject.put("cursor", cursor);

        if (type == TYPE_FOLLOW) {
            if (!TextUtils.isEmpty(user_group_id)) {
                jsonObject.put("user_group_id", user_group_id);
            }

            HttpEngine.getInstance().create(FollowService.class)
                    .myFollowPosts(jsonObject)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<FollowPostJson>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (listener != null) {
                                // Failures pass hasMoreData true, so the fragment marks only an
                                // error and load-more can be tried again.
                                listener.onLoadMore(false, BHUtils.getNetErrorMsg(), true);
                            }
                        }

                        @Override
                        public void onNext(FollowPostJson result) {
                            if (type != TYPE_FOLLOW) {
                                return;
                            }
                            // A null body or list does nothing at all, not even calling the
                            // listener, so the list's load-more state is left as it was.
                            if (result != null && result.list != null) {
                                // The cursor advances before the page is passed through
                                // DataUtils.removeDup and appended.
                                cursor = result.cursor;

                                DataUtils.removeDup(adapter, result.list);
                                adapter.addData(result.list);

                                if (listener != null) {
                                    listener.onLoadMore(true, "", result.has_more);
                                }
                            }
                        }
                    });
        } else if (type == TYPE_TAG) {
            if (!TextUtils.isEmpty(tid)) {
                jsonObject.put("tid", tid);
            }

            HttpEngine.getInstance()
                    .create(FollowService.class)
                    .myFollowPostsFavorTagsQuery(jsonObject)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<FollowPostJson>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (listener != null) {
                                listener.onLoadMore(false, BHUtils.getNetErrorMsg(), true);
                            }
                        }

                        @Override
                        public void onNext(FollowPostJson result) {
                            if (type != TYPE_TAG) {
                                return;
                            }
                            // Mirrors the follow branch for the tag endpoint, sharing the same
                            // cursor.
                            if (result != null && result.list != null) {
                                cursor = result.cursor;

                                DataUtils.removeDup(adapter, result.list);
                                adapter.addData(result.list);

                                if (listener != null) {
                                    listener.onLoadMore(true, "", result.has_more);
                                }
                            }
                        }
                    });

        }
    }


    /**
     * Starts two independent requests, each posting its own event when it answers, in no fixed
     * order. A failure in one does not stop the other, and errors only show a toast.
     */
    public void refreshGroup() {
        if (followApi == null) {
            followApi = new FollowApi();
        }

        this.followApi.followTags()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FollowMyTagListJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(FollowMyTagListJson followMyTagListJson) {
                        // A null reply posts nothing; a reply with a null list still posts an
                        // event carrying that null list.
                        if (null != followMyTagListJson) {
                            TagGroupEvent event = new TagGroupEvent(followMyTagListJson.list);
                            EventBus.getDefault().post(event);
                        }
                    }
                });


        this.followApi.followMyUserGroups()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserGroupDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(UserGroupDataJson userGroupDataJson) {

                        // Same rule as the tag request: a null reply posts nothing, and a null
                        // user_groups list is posted as is.
                        if (null != userGroupDataJson) {
                            UserGroupEvent event = new UserGroupEvent(userGroupDataJson.user_groups);
                            EventBus.getDefault().post(event);
                        }
                    }
                });
    }

}
