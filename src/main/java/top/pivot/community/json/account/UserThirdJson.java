/*
 * Immutable holder for an account's data from a third-party sign-in, set once through the
 * constructor; it has no JSON annotations.
 */
package top.pivot.community.json.account;

public class UserThirdJson {

    public final String userId;
    public final String accessToken;
    public final String name;
    public final String email;
    public final String picture;
    public final String coinbase_code;
    public final String source;

    /**
     * All seven arguments are strings, so the compiler won't catch two swapped in a call; keep the
     * order userId, accessToken, name, email, picture, coinbase_code, source.
     */
    public UserThirdJson(String userId, String accessToken, String name, String email, String picture, String coinbase_code, String source) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.name = name;
        this.email = email;
        this.picture = picture;
        this.coinbase_code = coinbase_code;
        this.source = source;
    }

}
