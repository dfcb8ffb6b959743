/*
 * Keeps post lists consistent in two ways. Dedup helpers strip items from a newly fetched page
 * that the adapter already shows. Cache helpers rewrite the recommend list stored in
 * post_recommend_list_tale.dat. Each cache method runs on Schedulers.io: it reads the whole file,
 * parses it into PostDataJson, edits the posts list, serializes the object back and overwrites the
 * file. Two of them then post a RefreshRecEvent on EventBus. Callers receive no result, since the
 * subscribers are empty and call never signals them. Dedup relies on List.remove(Object), so
 * matching follows the item type's equals.
 */
package top.pivot.community.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import top.pivot.community.AppController;
import top.pivot.community.event.RefreshRecEvent;
import top.pivot.community.json.comment.CommentJson;
import top.pivot.community.json.my.CommentMsgJson;
import top.pivot.community.json.my.LikeMsgJson;
import top.pivot.community.json.post.PostDataJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.manager.PathManager;
import top.pivot.community.ui.my.MyCommentMsgAdapter;
import top.pivot.community.ui.my.MyLikeMsgAdapter;
import top.pivot.community.ui.post.detail.PostDetailAdapter;
import top.pivot.community.ui.post.information.InformationAdapter;
import top.pivot.community.ui.recommend.PostAdapter;

public class DataUtils {

    /**
     * 根据pid 查找列表位置
     * @param targets
     * @param pid
     * @return
     */
    public static int findPostPositionByPid(List<PostJson> targets, String pid) {
        // Linear scan returning the first index whose pid matches. It returns -1 for a null list
        // or when there is no match, and a null pid matches only a null pid.
        if (targets != null) {
            for (int i=0; i<targets.size(); i++) {
                if (TextUtils.equals(pid, targets.get(i).pid)) {
                    return i; // 已存在
                }
            }
        }
        return -1;
    }

    /**
     * 去除最新的重复数据（默认重复数据在最前面）
     * @param adapter
     * @param targets
     */
    public static void removeDup(PostAdapter adapter, List<PostJson> targets) {
        if (adapter.getData() == null || adapter.getData().isEmpty()) {
            return;
        }

        if (targets == null) {
            return;
        }

        int count = 0;
        // Walks the adapter from its last item backwards over at most 10 items. count is
        // pre-incremented inside the condition, and the i >= 0 check short-circuits first, so a
        // 25-item adapter checks indices 24 down to 15. Each remove drops only the first equal
        // element from targets.
        for (int i = adapter.getData().size() - 1; i >= 0 && ++count <= 10; i--) {
            targets.remove(adapter.getData().get(i));
        }
    }

    /**
     * 去除最新的重复数据（默认重复数据在最前面）
     * @param adapter
     * @param targets
     */
    public static void removeDup(InformationAdapter adapter, List<PostJson> targets) {
        if (adapter.getData() == null || adapter.getData().isEmpty()) {
            return;
        }

        if (targets == null) {
            return;
        }

        int count = 0;
        // Same backward walk, but it covers up to 100 of the adapter's last items.
        for (int i = adapter.getData().size() - 1; i >= 0 && ++count <= 100; i--) {
            targets.remove(adapter.getData().get(i));
        }
    }

    /**
     * 去除接口请求数据与当前RecycerView数据相同的（默认全部重复）
     * @param adapter
     * @param targets
     */
    public static void removeAllDup(PostAdapter adapter, List<PostJson> targets) {
        // Empty or null adapter data, or a null targets list, leaves targets untouched.
        if (adapter.getData() == null || adapter.getData().isEmpty()) {
            return;
        }

        if (targets == null) {
            return;
        }

        // stay on the same item until every copy of it has been removed
        int i = 0;
        while (i < adapter.getData().size()) {
            // Unlike removeDup, this scans every adapter item and removes all equal copies. It
            // terminates because each successful remove shrinks targets.
            if (targets.remove(adapter.getData().get(i))) {
                continue;
            }
            i++;
        }
    }

    /**
     * 去除最新的重复赞的数据
     * @param adapter
     * @param targets
     */
    public static void removeLikeMsgDup(MyLikeMsgAdapter adapter, List<LikeMsgJson> targets) {
        if (adapter.getData() == null || adapter.getData().isEmpty()) {
            return;
        }

        if (targets == null) {
            return;
        }

        int count = 0;
        // Same 10-item backward walk as removeDup, applied to like messages.
        for (int i = adapter.getData().size() - 1; i >= 0 && ++count <= 10; i--) {
            targets.remove(adapter.getData().get(i));
        }
    }

    /**
     * 去除最新的重复评论的数据
     * @param adapter
     * @param targets
     */
    public static void removeCommentMsgDup(MyCommentMsgAdapter adapter, List<CommentMsgJson> targets) {
        if (adapter.getData() == null || adapter.getData().isEmpty()) {
            return;
        }

        if (targets == null) {
            return;
        }

        int count = 0;
        // Same 10-item backward walk, applied to comment messages.
        for (int i = adapter.getData().size() - 1; i >= 0 && ++count <= 10; i--) {
            targets.remove(adapter.getData().get(i));
        }
    }

    /**
     * 去除最新的重复评论的数据
     * @param adapter
     * @param targets
     */
    public static void removeCommentDup(PostDetailAdapter adapter, List<CommentJson> targets) {
        if (adapter.getData() == null || adapter.getData().isEmpty()) {
            return;
        }

        if (targets == null) {
            return;
        }

        int count = 0;
        // Same 10-item backward walk, applied to a post's comments.
        for (int i = adapter.getData().size() - 1; i >= 0 && ++count <= 10; i--) {
            targets.remove(adapter.getData().get(i));
        }
    }

    /**
     * 保存recommend缓存
     */
    public static void saveCache(final PostJson postJson) {
        Observable.unsafeCreate(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // A null result from loading is replaced by an empty object, so a missing cache
                // parses into an empty PostDataJson.
                JSONObject json = FileEx.loadFromFile(new File(PathManager.instance().dataDir() + "post_recommend_list_tale.dat"), AppController.kDataCacheCharsetUTF8.name());
                if (json == null) {
                    json = new JSONObject();
                }

                PostDataJson pd = JSON.parseObject(json.toString(), PostDataJson.class);
                if (pd == null) {
                    pd = new PostDataJson();
                }

                if (pd.posts == null) {
                    pd.posts = new ArrayList<>();
                }

                // Only the first entry with the same pid is replaced. A post that is not already
                // cached is not added, yet the file is still rewritten.
                for (int i =0; i<pd.posts.size(); i++) {
                    if (TextUtils.equals(pd.posts.get(i).pid, postJson.pid)) {
                        pd.posts.set(i, postJson);
                        break;
                    }
                }

                String allPostInfoJson = JSON.toJSONString(pd);
                try {
                    // If building a JSONObject from the serialized text throws, the exception is
                    // printed and the file keeps its old content.
                    FileEx.saveToFile(new JSONObject(allPostInfoJson), new File(PathManager.instance().dataDir() + "post_recommend_list_tale.dat"), AppController.kDataCacheCharsetUTF8.name());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object object) {

            }
        });
    }

    /**
     * 保存recommend缓存 通知刷新
     */
    public static void saveCacheWithRefresh(final PostJson postJson) {
        Observable.unsafeCreate(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                JSONObject json = FileEx.loadFromFile(new File(PathManager.instance().dataDir() + "post_recommend_list_tale.dat"), AppController.kDataCacheCharsetUTF8.name());
                if (json == null) {
                    json = new JSONObject();
                }

                PostDataJson pd = JSON.parseObject(json.toString(), PostDataJson.class);
                if (pd == null) {
                    pd = new PostDataJson();
                }

                if (pd.posts == null) {
                    pd.posts = new ArrayList<>();
                }

                // Same replace-by-pid step as saveCache; a pid that is not cached leaves the list
                // unchanged.
                for (int i =0; i<pd.posts.size(); i++) {
                    if (TextUtils.equals(pd.posts.get(i).pid, postJson.pid)) {
                        pd.posts.set(i, postJson);
                        break;
                    }
                }

                String allPostInfoJson = JSON.toJSONString(pd);
                try {
                    FileEx.saveToFile(new JSONObject(allPostInfoJson), new File(PathManager.instance().dataDir() + "post_recommend_list_tale.dat"), AppController.kDataCacheCharsetUTF8.name());
                    // The event is posted only after the write succeeds, and it carries the
                    // updated post. It is posted from the io thread, so receivers see it there
                    // unless their thread mode says otherwise.
                    RefreshRecEvent event = new RefreshRecEvent(postJson.pid, postJson);
                    EventBus.getDefault().post(event);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object object) {

            }
        });
    }

    /**
     * 删除recommend缓存
     */
    public static void deleteCache(final String pid) {
        Observable.unsafeCreate(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                JSONObject json = FileEx.loadFromFile(new File(PathManager.instance().dataDir() + "post_recommend_list_tale.dat"), AppController.kDataCacheCharsetUTF8.name());
                if (json == null) {
                    json = new JSONObject();
                }

                PostDataJson pd = JSON.parseObject(json.toString(), PostDataJson.class);
                if (pd == null) {
                    pd = new PostDataJson();
                }

                if (pd.posts == null) {
                    pd.posts = new ArrayList<>();
                }

                int location = -1;
                // Looks up the first matching pid; only that one entry is removed.
                for (int i =0; i<pd.posts.size(); i++) {
                    if (TextUtils.equals(pd.posts.get(i).pid, pid)) {
                        location = i;
                        break;
                    }
                }
                if (location != -1) {
                    pd.posts.remove(location);
                }


                String allPostInfoJson = JSON.toJSONString(pd);
                try {
                    FileEx.saveToFile(new JSONObject(allPostInfoJson), new File(PathManager.instance().dataDir() + "post_recommend_list_tale.dat"), AppController.kDataCacheCharsetUTF8.name());

                    // A null post in the event marks a deletion. It is posted even when the pid
                    // was not found in the cache.
                    RefreshRecEvent event = new RefreshRecEvent(pid, null);
                    EventBus.getDefault().post(event);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object object) {

            }
        });
    }

    /**
     * 清空recommend缓存
     */
    public static void clearCache() {
        Observable.unsafeCreate(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                JSONObject json = FileEx.loadFromFile(new File(PathManager.instance().dataDir() + "post_recommend_list_tale.dat"), AppController.kDataCacheCharsetUTF8.name());
                if (json == null) {
                    json = new JSONObject();
                }

                // The file is parsed before clearing so that fields PostDataJson maps besides
                // posts survive the rewrite.
                PostDataJson pd = JSON.parseObject(json.toString(), PostDataJson.class);
                if (pd == null) {
                    pd = new PostDataJson();
                }

                if (pd.posts == null) {
                    pd.posts = new ArrayList<>();
                }

                // Only the posts list is emptied; the file is then saved the same way as in the
                // other cache methods.
                pd.posts.clear();

                String allPostInfoJson = JSON.toJSONString(pd);
                try {
                    FileEx.saveToFile(new JSONObject(allPostInfoJson), new File(PathManager.instance().dataDir() + "post_recommend_list_tale.dat"), AppController.kDataCacheCharsetUTF8.name());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object object) {

            }
        });
    }
}
