package top.pivot.community.json.quote;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 用户自选币对返回值
 */
public class QuotePortfolioDataJson {
    /**
     * 自选列表
     */
    @JSONField(name = "portfolio")
    public QuotePortfolioJson portfolio;
}
