/*
 * Drives the recommended-post feed. It fills a PostAdapter from an on-disk cache, puts new posts
 * at the front on refresh and further pages at the end on loadMore, and keeps the cache file in
 * step with both. Server pages are deduplicated against the adapter, their newest rt is recorded
 * in preferences, and their post ids are confirmed back to the server. Native ads and a
 * recommendation card (type 1000) are placed at fixed or server-given positions. After each cache
 * save, interaction counts for the first 100 rows are fetched and the cache is rewritten.
 * setAdapter must be called before any load, because the callbacks use the adapter without a null
 * check.
 */
package top.pivot.community.ui.recommend.model;

import android.arch.lifecycle.ViewModel;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.facebook.ads.NativeAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.pivot.community.AppController;
import top.pivot.community.api.recommend.RecommendApi;
import top.pivot.community.common.RefreshListener;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.post.PostDataJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.json.post.PostListJson;
import top.pivot.community.json.post.PostOperateData;
import top.pivot.community.json.post.RecommendCardJson;
import top.pivot.community.manager.PathManager;
import top.pivot.community.ui.recommend.AdQueueManager;
import top.pivot.community.ui.recommend.PostAdapter;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.DataUtils;
import top.pivot.community.utils.FileEx;
import top.pivot.community.utils.analytics.ReportManager;

public class RecommendModel extends ViewModel {

    private RecommendApi recommendApi;
    /**
     * Set while a loadMore request is in flight, so a second call returns at once. It is cleared
     * on error, on an empty response and on success.
     */
    private boolean isLoading;

    private RefreshListener listener;
    private PostAdapter adapter;

    /**
     * Upper limit on posts in the cache file. saveCache trims from the front to stay within it,
     * and saveFrontCache trims from the end.
     */
    private final int cacheCount = 80;
    /**
     * Optional; both failure paths and the success path of loadCache check it for null.
     */
    private LoadCacheCallback cacheCallback;

    public RecommendModel() {
        recommendApi = new RecommendApi();
    }

    public interface LoadCacheCallback {

        void loadSuccess();

        void loadFailed();
    }

    public void setListener(RefreshListener listener, LoadCacheCallback callback) {
        this.listener = listener;
        this.cacheCallback = callback;
    }

    public void setAdapter(PostAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Reads the cache file on an io thread. If the file is missing or holds no post list, it
     * reports loadFailed and requests fresh data instead; otherwise it hands the posts to the main
     * thread.
     */
    public void loadCache() {
        Observable.unsafeCreate(new Observable.OnSubscribe<PostDataJson>() {
            @Override
            public void call(Subscriber<? super PostDataJson> subscriber) {
                JSONObject object = FileEx.loadFromFile(new File(getCachePath()),
                        AppController.kDataCacheCharsetUTF8.name());
                if (object == null) {
                    if (cacheCallback != null) {
                        cacheCallback.loadFailed();
                    }
                    refresh();
                    return;
                }
                PostDataJson list = JSON.parseObject(object.toString(), PostDataJson.class);
                if (list == null || list.posts == null) {
                    if (cacheCallback != null) {
                        cacheCallback.loadFailed();
                    }
                    refresh();
                } else {
                    subscriber.onNext(list);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PostDataJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(PostDataJson postDataJson) {
                        // Cached posts are shown first. The stored interval and last-request time
                        // are compared in seconds with now. Example: interval 600, last 1000, now
                        // 1700 gives 700 > 600, so a refresh runs. When neither key is stored,
                        // both read 0, so any positive now triggers a refresh.
                        adapter.setData(postDataJson.posts);
                        long requestInterval = AppInstances.getCommonPreference().getLong("key_rec_refresh_time", 0);
                        long lastRequest = AppInstances.getCommonPreference().getLong("key_rec_refresh_last_time", 0);
                        long now = System.currentTimeMillis() / 1000;
                        if (now - lastRequest > requestInterval) {
                            refresh();
                        } else {
                            setPostTime(postDataJson.posts);
                            // If the cache is recent enough but holds fewer than 7 rows, history
                            // posts are appended to fill the list.
                            if (adapter.getData().size() < 7) {
                                fetchHis();
                            }
                            if (cacheCallback != null) {
                                cacheCallback.loadSuccess();
                            }
                        }
                    }
                });
    }

    /**
     * Reads the cache file and writes its parsed contents back through a JSON round trip on an io
     * thread. Nothing is written if the file, the parse result or its post list is null.
     */
    private void refreshCache(List<PostJson> posts) {
        Observable.unsafeCreate(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                JSONObject object = FileEx.loadFromFile(new File(getCachePath()),
                        AppController.kDataCacheCharsetUTF8.name());
                if (object == null) {
                    return;
                }
                PostDataJson biHuaDataJson = JSON.parseObject(object.toString(), PostDataJson.class);
                if (biHuaDataJson == null) {
                    return;
                }
                if (biHuaDataJson.posts == null) {
                    return;
                }
                for (int i = 0; i < biHuaDataJson.posts.size(); i++) {
                    PostJson postJson = biHuaDataJson.posts.get(i);
                    for (PostJson newPost : posts) {
                        if (TextUtils.equals(postJson.pid, newPost.pid)) {
                            break;
                        }
                    }
                }
                String jsonString = JSON.toJSONString(biHuaDataJson);
                try {
                    object = new JSONObject(jsonString);
                    FileEx.saveToFile(object, new File(getCachePath()),
                            AppController.kDataCacheCharsetUTF8.name());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    /**
     * Appends a page to the end of the cached list on an io thread, creating the structure when
     * the file is missing. It then trims to cacheCount by dropping the oldest entries at the
     * front. Example: 70 cached plus 20 new gives 90, and subList(10, 90) keeps the last 80.
     */
    private void saveCache(PostDataJson list) {
        Observable.unsafeCreate(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                JSONObject object = FileEx.loadFromFile(new File(getCachePath()),
                        AppController.kDataCacheCharsetUTF8.name());
                if (object == null) {
                    object = new JSONObject();
                }
                PostDataJson biHuaDataJson = JSON.parseObject(object.toString(), PostDataJson.class);
                if (biHuaDataJson == null) {
                    biHuaDataJson = new PostDataJson();
                }
                if (biHuaDataJson.posts == null) {
                    biHuaDataJson.posts = new ArrayList<PostJson>();
                }
                biHuaDataJson.posts.addAll(list.posts);
                if (biHuaDataJson.posts.size() > cacheCount) {
                    biHuaDataJson.posts =
                            biHuaDataJson.posts.subList(biHuaDataJson.posts.size() - cacheCount, biHuaDataJson.posts.size());
                }
                try {
                    String jsonString = JSON.toJSONString(biHuaDataJson);
                    object = new JSONObject(jsonString);
                    FileEx.saveToFile(object, new File(getCachePath()),
                            AppController.kDataCacheCharsetUTF8.name());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Emitted after the write attempt, even when a JSONException was caught, so
                // fetchOperateData still follows.
                subscriber.onNext(new Object());
            }

        }).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        fetchOperateData();
                    }
                });
    }

    /**
     * Same as saveCache, but the page is prepended for posts that belong at the top, and the tail
     * is trimmed. Example: 20 new ahead of 70 cached gives 90, and subList(0, 80) drops the last
     * 10.
     */
    private void saveFrontCache(PostDataJson list) {
        Observable.unsafeCreate(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                JSONObject object = FileEx.loadFromFile(new File(getCachePath()),
                        AppController.kDataCacheCharsetUTF8.name());
                if (object == null) {
                    object = new JSONObject();
                }
                PostDataJson biHuaDataJson = JSON.parseObject(object.toString(), PostDataJson.class);
                if (biHuaDataJson == null) {
                    biHuaDataJson = new PostDataJson();
                }
                if (biHuaDataJson.posts == null) {
                    biHuaDataJson.posts = new ArrayList<PostJson>();
                }
                biHuaDataJson.posts.addAll(0, list.posts);
                if (biHuaDataJson.posts.size() > cacheCount) {
                    biHuaDataJson.posts = biHuaDataJson.posts.subList(0, cacheCount);
                }
                String jsonString = JSON.toJSONString(biHuaDataJson);
                try {
                    object = new JSONObject(jsonString);
                    FileEx.saveToFile(object, new File(getCachePath()),
                            AppController.kDataCacheCharsetUTF8.name());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(new Object());
            }

        }).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        fetchOperateData();
                    }
                });
    }

    /**
     * Fetches a new page and places it at the front of the adapter. On error the listener gets a
     * failure with has_more set to true.
     */
    public void refresh() {
        recommendApi.recommend()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PostDataJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onRefreshed(false, e.getMessage(), 0, true);
                        }
                    }

                    @Override
                    public void onNext(PostDataJson list) {
                        if (list == null || list.posts == null) {
                            return;
                        }
                        // Only the first type-1000 entry in the page is removed. The card is
                        // placed instead by the fetchRecCard call at the end of this callback.
                        int index = -1;
                        for (int i = 0; i < list.posts.size(); i++) {
                            if (list.posts.get(i).type == 1000) {
                                index = i;
                                break;
                            }
                        }
                        if (index != -1) {
                            list.posts.remove(index);
                        }
                        setPostTime(list.posts);
                        recommendConfirm(list);
                        // A non-empty page goes through saveFrontCache, which calls
                        // fetchOperateData after writing. An empty page calls it directly, so
                        // counts are refreshed on both paths.
                        if (list.posts.size() != 0) {
                            DataUtils.removeAllDup(adapter, list.posts);
                            adapter.addFrontData(list.posts);
                            saveFrontCache(list);
                            inflateFirstAd();
                        } else {
                            fetchOperateData();
                        }
                        if (listener != null) {
                            listener.onRefreshed(true, "", list.posts.size(), list.has_more);
                        }
                        // Same 7-row threshold as loadCache: a short list is topped up from
                        // history.
                        if (adapter.getData().size() < 7) {
                            fetchHis();
                        }

                        fetchRecCard(0);
                    }
                });
    }

    /**
     * Requests a recommendation card and places it at the position the server gives. Type-1000
     * rows already in the adapter are removed in both branches, so one card remains after a
     * successful insert.
     */
    public void fetchRecCard(int lastRecPost) {
        recommendApi.recommendGetCard(lastRecPost, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RecommendCardJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(RecommendCardJson recommendCardJson) {
                        // A card is used only when it exists, has items, and has a pos from 0 to
                        // size - 1 of the current adapter data.
                        if (recommendCardJson.rec_card != null && recommendCardJson.rec_card.rec_items.size() > 0 &&
                                recommendCardJson.rec_card.pos >= 0 && recommendCardJson.rec_card.pos < adapter.getData().size()) {
                            // The index advances only when nothing was removed, so adjacent cards
                            // are all caught. Example: [A, card, card, B] removes index 1 twice
                            // and then checks B at index 1.
                            for (int i = 0; i < adapter.getData().size(); ) {
                                if (adapter.getData().get(i).type == 1000) {
                                    adapter.getData().remove(i);
                                    adapter.notifyDataSetChanged();
                                    continue;
                                }
                                i++;
                            }
                            adapter.insert(recommendCardJson.rec_card.pos, recommendCardJson.rec_card);
                            ReportManager.getInstance().recFollowListShow();
                        } else {
                            for (int i = 0; i < adapter.getData().size(); ) {
                                if (adapter.getData().get(i).type == 1000) {
                                    adapter.getData().remove(i);
                                    adapter.notifyDataSetChanged();
                                    continue;
                                }
                                i++;
                            }
                        }
                    }
                });
    }

    /**
     * Sends the ids of the page's posts back to the server, leaving out card entries and posts
     * without a pid. The response is ignored.
     */
    private void recommendConfirm(PostDataJson list) {
        JSONArray array = new JSONArray();
        for (PostJson post : list.posts) {
            if (post.type != 1000 && !TextUtils.isEmpty(post.pid)) {
                array.add(post.pid);
            }
        }
        recommendApi.postRecommendConfirm(array)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EmptyJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(EmptyJson result) {
                    }
                });
    }

    /**
     * Stores the newest rt seen so far under key_last_post, so the stored value never decreases.
     * Example: stored 100 and rts 90, 150, 120 give 150. If every rt is below 100, it stays 100.
     */
    private void setPostTime(List<PostJson> posts) {
        if (posts == null) {
            return;
        }
        long lastPost = AppInstances.getCommonPreference().getLong("key_last_post", 0);
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).rt > lastPost) {
                lastPost = posts.get(i).rt;
            }
        }
        SharedPreferences.Editor editor = AppInstances.getCommonPreference().edit();
        editor.putLong("key_last_post", lastPost).apply();
    }

    /**
     * Queries interaction data for the pids of the first 100 adapter rows. The array is empty when
     * the adapter is unset or has no rows. The callback copies comment, bull, bear and
     * participation counts, like state and featured comments onto rows whose pid matches.
     */
    private void fetchOperateData() {
        JSONArray array = new JSONArray();
        if (null != adapter && adapter.getData().size() > 0) {
            for (int i = 0; i < adapter.getData().size(); ++i) {
                if (i < 100) {
                    array.add(adapter.getData().get(i).pid);
                }
            }
        }
        recommendApi.postBaseQuery(array).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PostOperateData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(PostOperateData data) {
                        int count = 0;
                        for (int i = 0; i < adapter.getData().size(); ++i) {
                            if (i < 100) {
                                if (data.list != null && data.list.size() > 0) {
                                    // The scan starts at count, the number of matches found so
                                    // far, so entries before that index are not checked again for
                                    // later rows.
                                    for (int j = count; j < data.list.size(); ++j) {
                                        if (TextUtils.equals(adapter.getData().get(i).pid, data.list.get(j).pid)) {
                                            adapter.getData().get(i).cmts = data.list.get(j).cmts;
                                            adapter.getData().get(i).bull_num = data.list.get(j).bull_num;
                                            adapter.getData().get(i).bear_num = data.list.get(j).bear_num;
                                            adapter.getData().get(i).participate_num = data.list.get(j).participate_num;
                                            adapter.getData().get(i).liked = data.list.get(j).liked;
                                            adapter.getData().get(i).fine_comments = data.list.get(j).fine_comments;
                                            ++count;
                                        }
                                    }
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // The updated adapter list goes to refreshCache, which rewrites the cache
                        // file.
                        refreshCache(adapter.getData());
                    }
                });
    }

    /**
     * Fetches history posts and appends those the adapter does not already contain, as judged by
     * contains. The appended posts are then saved to the end of the cache. setPostTime gets the
     * full history list, including skipped duplicates.
     */
    private void fetchHis() {
        recommendApi.recommendHis()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PostListJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(PostListJson list) {
                        if (list == null || list.list == null) {
                            return;
                        }
                        PostDataJson dataJson = new PostDataJson();
                        dataJson.posts = new ArrayList<PostJson>();
                        for (int i = 0; i < list.list.size(); i++) {
                            if (!adapter.getData().contains(list.list.get(i))) {
                                dataJson.posts.add(list.list.get(i));
                            }
                        }
                        adapter.addData(dataJson.posts);
                        saveCache(dataJson);
                        setPostTime(list.list);
                    }
                });
    }

    /**
     * Inserts a native ad as the third row after a refresh. It needs ad config present,
     * recommend_ad enabled, a non-empty first-slot id and a queued ad. Lists with 2 rows or fewer
     * get no ad.
     */
    public void inflateFirstAd() {
        if (AppInstances.configJson.ad_info == null)
            return;
        if (!AppInstances.configJson.ad_info.recommend_ad)
            return;
        if (TextUtils.isEmpty(AppInstances.configJson.ad_info.recommend_ad_id_1))
            return;

        NativeAd nativeAd = AdQueueManager.instance().getAd1();
        if (nativeAd != null && adapter.getData().size() > 2) {
            PostJson post = new PostJson();
            post.nativeAd = nativeAd;
            post.type = 1994;
            adapter.getData().add(2, post);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Places a second-slot ad as the third row of the page just appended. Example: 20 rows plus a
     * page of 10 gives size 30, so position 30 - 10 + 2 = 22, the third of the new rows 20 to 29.
     * Pages of 3 or fewer get no ad.
     */
    public void inflateLastAd(int loadMoreCount) {
        if (AppInstances.configJson.ad_info == null)
            return;
        if (AppInstances.configJson.ad_info == null || !AppInstances.configJson.ad_info.recommend_ad)
            return;
        if (TextUtils.isEmpty(AppInstances.configJson.ad_info.recommend_ad_id_2))
            return;
        NativeAd nativeAd = AdQueueManager.instance().getAd2();
        if (nativeAd != null && loadMoreCount > 3) {
            int position = adapter.getData().size() - loadMoreCount + 2;
            if (position >= 0 && position < adapter.getData().size()) {
                PostJson post = new PostJson();
                post.nativeAd = nativeAd;
                post.type = 1994;
                adapter.getData().add(position, post);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Fetches the next page and appends it. The isLoading guard keeps calls from overlapping.
     */
    public void loadMore() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        recommendApi.recommend()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PostDataJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                        if (listener != null) {
                            listener.onLoadMore(false, e.getMessage(), true);
                        }
                    }

                    @Override
                    public void onNext(PostDataJson list) {
                        if (list == null || list.posts == null) {
                            isLoading = false;
                            return;
                        }
                        // Only the first recommendation card is handled: kept if it has items, dropped otherwise
                        for (int i = 0; i < list.posts.size(); ++i) {
                            PostJson json = list.posts.get(i);
                            if (json.type == 1000) {
                                if (json.rec_items != null && !json.rec_items.isEmpty()) {
                                    json.pid = "recommend_rec_list";
                                } else {
                                    list.posts.remove(i);
                                }
                                break;
                            }
                        }
                        // The listener is told of success before the page is added to the adapter.
                        setPostTime(list.posts);
                        isLoading = false;
                        if (listener != null) {
                            listener.onLoadMore(true, "", list.has_more);
                        }
                        recommendConfirm(list);
                        // Duplicates are handled before appending, and the ad and cache steps use
                        // the list as it stands after this call.
                        DataUtils.removeAllDup(adapter, list.posts);
                        adapter.addData(list.posts);
                        // Must run after addData, because its position is computed from the new
                        // adapter size.
                        inflateLastAd(list.posts.size());
                        // Appends the page to the cache, then refreshes interaction counts through
                        // fetchOperateData.
                        saveCache(list);
                    }
                });
    }

    /**
     * Cache file under the app data directory, shared by every cache read and write in this class.
     */
    private String getCachePath() {
        return PathManager.instance().dataDir() + "post_recommend_list_tale.dat";
    }
}
