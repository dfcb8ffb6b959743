/*
 * Runs account network requests and keeps the shared account state in step with their results.
 * Each request comes from AccountApi, runs on the IO scheduler and is observed on the Android main
 * thread. A successful response carrying a user goes to saveToPreference, which updates and
 * persists the single AccountImpl owned by the singleton, and the callback then receives that user
 * serialized with fastjson. Errors reach the callback as the throwable's message, while code
 * requests leave the account unchanged and report success with an empty string.
 */
package top.pivot.community.accont;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.pivot.community.api.account.AccountApi;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.account.GuestAccountJson;
import top.pivot.community.json.account.UserAccountJson;

/**
 * user account
 */
public class AccountManager {
    /**
     * account request callback
     */
    public interface AccountCallback {
        /**
         * Called on the main thread with the fastjson text of the user, or with "" for code
         * requests.
         */
        void onSuccess(String msg);

        /**
         * Receives only the throwable's message, which can be null.
         */
        void onError(String e);
    }

    /**
     * Created lazily by the first getInstance call; the constructor loads any stored account, so
     * getAccount reflects persisted data from the start.
     */
    private static AccountManager instance;
    AccountApi accountApi;
    /**
     * The one account object every request updates; callers holding it through getAccount see
     * changes made by later requests.
     */
    AccountImpl mAccout;

    private AccountManager() {
        mAccout = new AccountImpl();
        accountApi = new AccountApi();
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public AccountImpl getAccount() {
        return mAccout;
    }

    /**
     * login with name and password
     */
    public void login(String name, String passwd, String api_name, final AccountCallback callback) {
        // The callback must be non-null here and in every method except guestRegister, since both
        // outcomes call it without a check. The account is saved before onSuccess runs, so the
        // callback can already read the new token.
        accountApi.login(name, passwd, api_name).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UserAccountJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e.getMessage());
            }

            @Override
            public void onNext(UserAccountJson userInfo) {
                saveToPreference(userInfo);
                callback.onSuccess(JSON.toJSONString(userInfo));
            }
        });
    }

    /**
     * third-party login
     */
    public void loginThird(String type, String client_id, String token, String refresh_token, String name, String avatar, String gender, String city, String province, final AccountCallback callback) {
        accountApi.loginThird(type, client_id, token, refresh_token, name, avatar, gender, city, province).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UserAccountJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e.getMessage());
            }

            @Override
            public void onNext(UserAccountJson userInfo) {
                saveToPreference(userInfo);
                callback.onSuccess(JSON.toJSONString(userInfo));
            }
        });
    }

    /**
     * send code
     */
    public void sendCode(JSONObject object, final AccountCallback callback) {
        // Sends the caller-built body as is; the account is left unchanged.
        accountApi.sendCode(object).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<EmptyJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e.getMessage());
            }

            @Override
            public void onNext(EmptyJson empty) {
                callback.onSuccess("");
            }
        });
    }

    public void sendCode(String phone, String region, final AccountCallback callback) {
        // Builds the request body with the phone number under "name" and the region under
        // "region", then follows the same flow as the other sendCode.
        JSONObject o = new JSONObject();
        o.put("name", phone);
        o.put("region", region);
        accountApi.sendCode(o).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<EmptyJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                callback.onError(e.getMessage());
            }

            @Override
            public void onNext(EmptyJson empty) {
                callback.onSuccess("");
            }
        });
    }

    /**
     * register
     */
    public void register(String name, String password, String code, String api_name, String invite_code, final AccountCallback callback) {
        // On success the registered user is saved as the current account, replacing a guest
        // session if there was one.
        accountApi.register(name, password, code, api_name, invite_code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UserAccountJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                callback.onError(e.getMessage());
            }

            @Override
            public void onNext(UserAccountJson userInfo) {
                saveToPreference(userInfo);
                callback.onSuccess(JSON.toJSONString(userInfo));
            }
        });
    }

    /**
     * reset password
     */

    public void resetPwd(String username, String password, String code, String api_name, final AccountCallback callback) {
        // A password reset also returns a user, and that user becomes the current account.
        accountApi.resetPwd(username, password, code, api_name).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UserAccountJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                callback.onError(e.getMessage());
            }

            @Override
            public void onNext(UserAccountJson userInfo) {
                saveToPreference(userInfo);
                callback.onSuccess(JSON.toJSONString(userInfo));
            }
        });
    }

    public void logout(final AccountCallback callback) {
        // The user returned by logout is saved exactly like a login result, so whatever the server
        // returns here replaces the stored account and token.
        accountApi.logout().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UserAccountJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e.getMessage());
            }

            @Override
            public void onNext(UserAccountJson userInfo) {
                saveToPreference(userInfo);
                callback.onSuccess(JSON.toJSONString(userInfo));
            }
        });
    }

    /**
     * register as guest
     */
    public void guestRegister(final AccountCallback callback) {

        // The callback may be null here, and success still saves the guest user.
        Subscriber<GuestAccountJson> subscriber = new Subscriber<GuestAccountJson>() {
            @Override
            public void onCompleted() {

            }

            // Failures are passed to the callback when one is given.
            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onNext(GuestAccountJson guestAccountJson) {
                saveToPreference(guestAccountJson.user);

                if (callback != null) {
                    callback.onSuccess(JSON.toJSONString(guestAccountJson.user));
                }

            }

        };
        // Unlike the other requests, no subscribeOn is set; only delivery of results is moved to
        // the main thread.
        accountApi.guestRegister().observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * account data sp
     */
    public void saveToPreference(UserAccountJson userInfo) {
        //sensor data
        SensorsDataAPI.sharedInstance().login(userInfo.uid);

        // userInfo must be non-null because its uid is read for the analytics login. Saving must
        // come before reloading, since reloadUserData reads the stored JSON and would otherwise
        // restore the previous account. The reload also turns null strings into "" as stored.
        mAccout.setUserInfo(userInfo);
        mAccout.saveToPreference();
        mAccout.reloadUserData();

    }

    /**
     * get current user id
     */
    public String getId() {
        // Delegates to the shared AccountImpl, so the value reflects the last saved response or
        // the data loaded at startup.
        return mAccout.getUserId();
    }

    /**
     * get current user token
     */
    public String getToken() {
        // Null when no account has been stored or the stored JSON lacks a token.
        return mAccout.getToken();
    }
}
