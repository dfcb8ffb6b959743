/*
 * Keeps an in-memory list of post ids the user has read, ordered oldest to newest and capped at
 * 500. The list is persisted as a JSON array in a file under the data directory. putPost and
 * isRead work on the list on the caller's thread, while saveCache and loadCache write and read the
 * file on an RxJava io thread and discard the result. loadCache replaces the whole list once the
 * file has been read, so checks made before then see the earlier contents.
 */
package top.pivot.community.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import top.pivot.community.AppController;
import top.pivot.community.manager.PathManager;

public class PostReadUtil {
    /**
     * The list is ordered least recent first, and putPost keeps each id in it at most once.
     */
    private List<String> list = new ArrayList<>();
    private static PostReadUtil sInstance;

    private PostReadUtil() {}

    /**
     * Lazily creates the single instance on first call; there is no synchronization around the
     * check.
     */
    public static PostReadUtil getInstance() {
        if (sInstance == null) {
            sInstance = new PostReadUtil();
        }
        return sInstance;
    }

    public void putPost(String pid){
        // Removing before adding moves an id that was already read to the newest end instead of
        // duplicating it.
        list.remove(pid);
        list.add(pid);

        // keep only the 500 most recently read posts
        if (list.size() > 500){
            // When the list grows to 501 entries, subList(1, 501) keeps the newest 500 and drops
            // the oldest one.
            list = new ArrayList<>(list.subList(list.size() - 500, list.size()));
        }
    }

    public boolean isRead(String pid){
        // Linear scan over at most 500 ids.
        return list.contains(pid);
    }

    public void saveCache() {
        Observable.unsafeCreate(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // The list is serialized as it is when the io thread runs, not when saveCache was
                // called.
                String post_json = JSON.toJSONString(list);
                try {
                    FileEx.saveToFile(post_json, new File(getCachePath()),
                            AppController.kDataCacheCharsetUTF8.name());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A write failure is only printed; onNext is still emitted, and the subscriber
                // ignores all signals.
                subscriber.onNext(new Object());
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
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

    public void loadCache(){
        Observable.unsafeCreate(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                String post_json = FileEx.loadFromFileStr(new File(getCachePath()),
                        AppController.kDataCacheCharsetUTF8.name());
                // An empty or missing file leaves the current list untouched; otherwise the parsed
                // array replaces it.
                if (!TextUtils.isEmpty(post_json)) {
                    list = JSON.parseArray(post_json,String.class);
                }
                subscriber.onNext(new Object());
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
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

    private String getCachePath() {
        // The file name is appended directly to dataDir with no separator added.
        return PathManager.instance().dataDir() + "post_read.dat";
    }
}
