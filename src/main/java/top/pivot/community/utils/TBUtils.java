/*
 * Shortens user nicknames before they are shown inside a sentence.
 */
package top.pivot.community.utils;

/**
 * Text helpers for names shown inside sentences ("Reply NAME").
 */
public class TBUtils {
    private static final int MAX_NICK_LENGTH = 12;

    /**
     * null gives ""; a nick longer than 12 characters keeps its first 12 followed by "...".
     */
    public static String nickFormat(String nick) {
        if (nick == null) return "";
        nick = nick.trim();
        // Counting code points keeps an emoji as one character, and offsetByCodePoints never cuts
        // one in half: a nick of 13 emoji keeps 12 of them plus "...".
        if (nick.codePointCount(0, nick.length()) <= MAX_NICK_LENGTH) {
            return nick;
        }
        return nick.substring(0, nick.offsetByCodePoints(0, MAX_NICK_LENGTH)) + "...";
    }
}
