/*
 * Declares a fixed list of handler names and a name field parsed from the JSON key name. The
 * static block fills SUPPORT once, when the class is first loaded, before any code can read it.
 */
package top.pivot.community.bean.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class JSCheck implements JSData {

    /**
     * An ArrayList of 33 names, kept in the order they are added below. Lookups compare with
     * String.equals, so case matters: contains("openPVTWallet") is true but
     * contains("openPvtWallet") is false. The list includes checkHandler itself.
     */
    public static List<String> SUPPORT = new ArrayList<>();

    static {
        SUPPORT.add("browseImages");
        SUPPORT.add("openTag");
        SUPPORT.add("openPost");
        SUPPORT.add("openUser");
        SUPPORT.add("openShare");
        SUPPORT.add("shareInviteCode");
        SUPPORT.add("addToClipboard");
        SUPPORT.add("toast");
        SUPPORT.add("getDeviceInfo");
        SUPPORT.add("openCreatePost");
        SUPPORT.add("openWindow");
        SUPPORT.add("closeWindow");
        SUPPORT.add("openSearch");
        SUPPORT.add("globalShare");
        SUPPORT.add("checkHandler");
        SUPPORT.add("showUpgrade");
        SUPPORT.add("openQuote");
        SUPPORT.add("openCertification");
        SUPPORT.add("openWallet");
        SUPPORT.add("openPVTWallet");
        SUPPORT.add("onRecaptcha");
        SUPPORT.add("requestLoginInfo");
        SUPPORT.add("setTextButton");
        SUPPORT.add("getTimezone");
        SUPPORT.add("openCoinWalletDetail");
        SUPPORT.add("openCoinExchange");
        SUPPORT.add("eventReport");
        SUPPORT.add("openPage");
        SUPPORT.add("setWebTitle");
        SUPPORT.add("subWSService");
        SUPPORT.add("requestPayment");
        SUPPORT.add("requestInitUser");
        SUPPORT.add("requestPreparePayment");
    }

    /**
     * Handler name read from the JSON key name. It stays null when the key is absent.
     */
    @JSONField(name = "name")
    public String name;

}
