/*
 * Builds request bodies for reporting content, marking a user or topic as not of interest, reading
 * badge counts, and reading or acknowledging the common notice. Each body goes to a BaseService
 * created from the shared HttpEngine. Every method builds its own JSONObject, so calls share no
 * state beyond the service field.
 */
package top.pivot.community.api.config;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.config.CommonNoticeDataJson;
import top.pivot.community.json.my.BadgeJson;

/**
 * 客户端配置相关 Api
 */
public class BaseApi {

    private BaseService baseService = HttpEngine.getInstance().create(BaseService.class);

    public Observable<EmptyJson> report(String reportId, int reportType, String reason) {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("report_type", reportType);
        jsonBody.put("report_id", reportId);
        jsonBody.put("reason", reason);
        return baseService.report(jsonBody);
    }

    /**
     * Exactly one key is sent: no_rec_uid when isUser is true, otherwise no_rec_tid, both carrying
     * the same id.
     */
    public Observable<EmptyJson> updateInterest(boolean isUser, String id) {
        JSONObject jsonBody = new JSONObject();
        if (isUser) {
            jsonBody.put("no_rec_uid", id);
        } else {
            jsonBody.put("no_rec_tid", id);
        }
        return baseService.updateInterest(jsonBody);
    }

    /**
     * Both timestamps are always sent as longs, even when zero.
     */
    public Observable<BadgeJson> badge(long lastPostRt, long lastFlashCt) {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("last_post_rt", lastPostRt);
        jsonBody.put("last_flash_ct", lastFlashCt);
        return baseService.badge(jsonBody);
    }

    /**
     * Hits the same badge endpoint as badge() but with an empty body, so neither timestamp is
     * sent.
     */
    public Observable<BadgeJson> badgeMe() {
        JSONObject jsonBody = new JSONObject();
        return baseService.badge(jsonBody);
    }

    /**
     * No body is built here; the service method takes no parameters.
     */
    public Observable<CommonNoticeDataJson> getCommonNotice() {
        return baseService.getCommonNotice();
    }

    public Observable<EmptyJson> setCommonNoticeRead(int noticeCount) {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("notice_count", noticeCount);
        return baseService.setCommonNoticeRead(jsonBody);
    }
}
