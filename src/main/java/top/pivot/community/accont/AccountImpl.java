/*
 * Holds the signed-in user's profile and session token in memory and mirrors them to one JSON
 * string in the app's common shared preferences. The constructor reads the stored string, setters
 * change fields, saveToPreference writes every field back as JSON, and reloadUserData re-reads it.
 * Changes made by setters are therefore lost on the next load unless they are saved first. With
 * nothing stored, the account starts as a guest with all other fields unset.
 */
package top.pivot.community.accont;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import top.pivot.community.AppController;
import top.pivot.community.json.account.UserAccountJson;

/**
 * user info
 */
public class AccountImpl {
    /**
     * Preference key under which the whole account is stored as a single JSON string; the other k
     * constants are property names inside that JSON.
     */
    private static final String kSaveKey = "AccountData";
    private static final String kKeyUserID = "uid";
    private static final String kKeyIsGuest = "guest";
    private static final String kKeyToken = "tk";
    private static final String kKeyUserName = "un";
    private static final String kKeyName = "name";
    private static final String kKeyBg = "bg";
    private static final String kKeyAvatar = "avatar";
    private static final String kKeyNick = "nick";
    private static final String kHasPwd = "haspwd";
    private static final String kSource = "source";
    private static final String kKeyVtype = "vtype";
    private static final String kKeyRec = "rec";
    private static final String kKeyInviteCode = "invitecode";
    private static final String kSecurityMail = "securitymail";
    private static final String kEmail = "email";

    private String _userID;
    private String _token;
    private String _bg;
    private String _name;
    private String _nick;
    private String _avatar;
    private String _reg_source;
    private boolean _has_withdraw_passwd;
    private int _vtype;
    private boolean _isRec;
    private String _invite;
    /**
     * Defaults to true so an account with no stored data counts as a guest.
     */
    private boolean _isguester = true;
    private String _email;

    private String _security_mail;

    public AccountImpl() {
        loadFromPreference();
    }

    /**
     * user info
     */
    public void setUserInfo(UserAccountJson account) {
        // Copies only the fields the server response carries; the background, vtype, rec flag and
        // registration source keep their previous values. Nothing is persisted until
        // saveToPreference is called.
        _userID = account.uid;
        _token = account.token;
        _name = account.name;
        _nick = account.nick;
        _avatar = account.avatar;
        // An ltype of 0 marks a guest; any other value, e.g. 1, makes the account non-guest.
        _isguester = account.ltype == 0;
        _invite = account.invite_code;
        _has_withdraw_passwd = account.has_withdraw_passwd;
        _security_mail = account.security_mail;
        _email = account.email;
    }

    public void setUserID(String userID) {
        this._userID = userID;
    }

    public void setVType(int vType) {
        _vtype = vType;
    }

    /**
     * user has withdraw passwd
     */

    public void setHasWithdrawPwd(boolean hasPwd) {
        _has_withdraw_passwd = hasPwd;
    }

    public void setSource(String str) {
        _reg_source = str;
    }


    public void setRec(boolean isRec) {
        this._isRec = isRec;
    }

    /**
     * invite code
     */
    public void setInviteCode(String str) {
        _invite = str;
    }

    /**
     * account store sp
     */
    private void loadFromPreference() {
        // Missing stored data leaves every field at its current value, so a first launch keeps the
        // guest default.
        String data = AppController.getInstance().getCommonSharedPref().getString(kSaveKey, null);
        if (data == null) {
            return;
        }
        try {
            // Only the JSONObject constructor can throw here, because the opt getters return
            // defaults instead of throwing, so malformed text leaves all fields untouched.
            JSONObject obj = new JSONObject(data);
            // optString without a fallback returns an empty string for a missing key, so absent
            // strings load as "" rather than null.
            _userID = obj.optString(kKeyUserID);
            // The token alone keeps null when absent, letting callers tell a missing token from an
            // empty one.
            _token = obj.optString(kKeyToken, null);
            // A missing guest flag falls back to guest, matching the field default.
            _isguester = obj.optBoolean(kKeyIsGuest, true);
            _name = obj.optString(kKeyName);
            _nick = obj.optString(kKeyNick);
            _avatar = obj.optString(kKeyAvatar);
            _bg = obj.optString(kKeyBg);
            _vtype = obj.optInt(kKeyVtype);
            _has_withdraw_passwd = obj.optBoolean(kHasPwd);
            _isRec = obj.optBoolean(kKeyRec);
            _invite = obj.optString(kKeyInviteCode);
            _reg_source = obj.optString(kSource);
            _security_mail = obj.optString(kSecurityMail);
            _email = obj.optString(kEmail);
        } catch (JSONException ignored) {

        }
    }

    /**
     * account save to sp
     */
    public void saveToPreference() {
        // org.json drops a key that is put with a null value, so null fields are omitted here and
        // come back through loadFromPreference as "", or as null for the token.
        JSONObject obj = new JSONObject();
        try {
            obj.put(kKeyUserID, _userID);
            obj.put(kKeyToken, _token);
            obj.put(kKeyIsGuest, _isguester);
            obj.put(kKeyName, _name);
            obj.put(kKeyNick, _nick);
            obj.put(kKeyAvatar, _avatar);
            obj.put(kKeyBg, _bg);
            obj.put(kKeyVtype, _vtype);
            obj.put(kHasPwd, _has_withdraw_passwd);
            obj.put(kKeyRec, _isRec);
            obj.put(kKeyInviteCode, _invite);
            obj.put(kSource, _reg_source);
            obj.put(kSecurityMail, _security_mail);
            obj.put(kEmail, _email);
        } catch (JSONException ignored) {
        }

        // apply updates the in-memory preference map at once and writes to disk in the background,
        // so a reload straight after this sees the new data.
        SharedPreferences.Editor editor = AppController.getInstance().getCommonSharedPref().edit();
        editor.putString(kSaveKey, obj.toString());
        editor.apply();

    }

    /**
     * Whenever stored data exists, this overwrites every field, discarding setter changes that
     * were not saved.
     */
    public void reloadUserData() {
        loadFromPreference();
    }

    public String getToken() {
        return _token;
    }

    public String getUserId() {
        return _userID;
    }

    public String getAvatar() {
        return _avatar;
    }

    public String getNick() {
        return _nick;
    }

    /**
     * user has withdraw passwd
     */
    public boolean getHasPwd() {
        return _has_withdraw_passwd;
    }

    public int getVtype() {
        return _vtype;
    }

    public boolean getRec() {
        return _isRec;
    }

    public String getInvite() {
        return _invite;
    }

    public String getSource() {
        return _reg_source;
    }

    /**
     * Stays true until a response with a nonzero ltype or setIsGuest(false) is applied.
     */
    public boolean isGuest() {
        return _isguester;
    }

    /**
     * guest user
     */
    public void setIsGuest(boolean guest) {
        _isguester = guest;
    }

    public void setSecurityMail(String s) {
        _security_mail = s;
    }

    public String getSecurityMail() {
        return _security_mail;
    }

    /**
     * user email
     */
    public void setEmail(String email) {
        this._email = email;
    }

    /**
     * get user email
     */
    public String getEmail() {
        return _email;
    }
}
