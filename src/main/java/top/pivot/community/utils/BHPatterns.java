/*
 * Holds one shared, compiled regex for finding web addresses in text. A compiled Pattern is
 * immutable, so this single instance can be matched from any thread.
 */
package top.pivot.community.utils;

import java.util.regex.Pattern;

public class BHPatterns {
    /**
     * A web address in running text: starts with http://, https:// or www., then a host with an
     * optional port, then an optional path, query or fragment. Spaces, non-ASCII text and
     * trailing punctuation such as ".", ",", "!" or ")" end the match.
     */
    public static final Pattern WEB_URL = Pattern.compile(
            "(?:[Hh][Tt][Tt][Pp][Ss]?://|[Ww][Ww][Ww]\\.)"
                    + "[A-Za-z0-9-]+(?:\\.[A-Za-z0-9-]+)*(?::\\d{1,5})?"
                    + "(?:[/?#](?:[\\w\\-.~/?#\\[\\]@!$&'()*+,;=%:]*[\\w\\-~/#=&%+@])?)?");
}
