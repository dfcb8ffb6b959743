/*
 * Records analytics events and sends them to up to three places: Flurry through FlurryAgent,
 * Sensors through SensorsDataAPI, and the app's server through BaseService.dataReport. One lazily
 * created instance holds a map from event name to the start time of a timer. The timer-begin
 * method fills that map and the timer-end method reads it, so begin must come before end for the
 * same name. The Flurry-only methods log a single id, while the reward and bonus methods build a
 * refer-plus-id object, track it in Sensors, then wrap it as {event, properties} and post it to
 * the server. Every public method catches and prints any exception, so an analytics failure never
 * reaches the caller.
 */
package top.pivot.community.utils.analytics;

import android.os.SystemClock;

import cn.galbelor.appbase.network.HttpEngine;

import com.flurry.android.FlurryAgent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;

import org.json.JSONObject;

import rx.Subscriber;

import top.pivot.community.api.config.BaseService;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.utils.Util;

public class FlurryReportManager {
    /**
     * Set on the first getInstance call and returned by every later call; the private constructor
     * keeps other code from making another.
     */
    private static FlurryReportManager sInstance;
    private FlurryReportManager() {

    }

    public static FlurryReportManager getInstance() {
        if (sInstance == null) {
            sInstance = new FlurryReportManager();
        }
        return sInstance;
    }

    /**
     * Start times in milliseconds from SystemClock.elapsedRealtime, keyed by event name; a
     * repeated begin overwrites the entry and nothing ever removes one.
     */
    private HashMap<String, Long> mTimeMap = new HashMap<>();

    public void trackTimerBegin(String event) {
        try {
            SensorsDataAPI.sharedInstance().trackTimerBegin(event);
            mTimeMap.put(event, SystemClock.elapsedRealtime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackTimerEnd(String event, JSONObject json) {
        try {
            SensorsDataAPI.sharedInstance().trackTimerEnd(event, json);
            JSONObject report = new JSONObject();
            report.put("event", event);
            // Writes the duration into the caller's own object, for example a begin at 10000 ms
            // and an end at 12500 ms gives event_duration 2500. With no recorded begin the lookup
            // is null and unboxing throws, so the catch skips the server report after Sensors has
            // already been told.
            json.put("event_duration", SystemClock.elapsedRealtime() - mTimeMap.get(event));
            report.put("properties", json);
            report(report);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loginSuccessEvent(String id) {//登录成功埋点
        try {
            FlurryAgent.logEvent(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clickLoginEvent(String id) {//登录点击埋点
        try {
            FlurryAgent.logEvent(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clickShareEvent(String id) {
        try {
            FlurryAgent.logEvent(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUserIdEvent(String id) {
        try {
            // Flurry gets the id only after it passes through Util.shaEncrypt, never as given.
            FlurryAgent.setUserId(Util.shaEncrypt(id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clickReadReward(String refer, String pid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("refer", refer);
            jsonObject.put("pid", pid);
            SensorsDataAPI.sharedInstance().track("ClickReadReward", jsonObject);

            JSONObject report = new JSONObject();
            report.put("event", "ClickReadReward");
            report.put("properties", jsonObject);
            report(report);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clickCollectBonus(String refer, String uid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("refer", refer);
            jsonObject.put("uid", uid);
            SensorsDataAPI.sharedInstance().track("ClickCollectBonus", jsonObject);

            JSONObject report = new JSONObject();
            report.put("event", "ClickCollectBonus");
            report.put("properties", jsonObject);
            report(report);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sends the event to the app's own data report endpoint; the result is ignored
    private void report(JSONObject report) {
        // Round-trips through text to turn the org.json object into the fastjson object handed to
        // dataReport.
        com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(report.toString());
        HttpEngine.getInstance().create(BaseService.class)
                .dataReport(json)
                .subscribe(new Subscriber<EmptyJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(EmptyJson bean) {

                    }
                });
    }
}
