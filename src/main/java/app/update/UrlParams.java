/*
 * Splits the query part of a URL into decoded name/value pairs that keep the order they were
 * written in. It needs no full URI parser: it cuts at the first '?', drops any fragment and then
 * splits on '&' and the first '='.
 */
package app.update;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class UrlParams {

    // URL의 쿼리 파라미터를 적힌 순서대로 이름 → 값(UTF-8 디코딩)으로 돌려준다. 쿼리가 없으면 빈 맵
    public static Map<String, String> parse(String url) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        int start = url.indexOf('?');
        if (start < 0) return params;

        String query = url.substring(start + 1);
        int fragment = query.indexOf('#');
        // A fragment is not a parameter, so for a?x=1#top the query becomes x=1.
        if (fragment >= 0) query = query.substring(0, fragment);

        for (String pair : query.split("&")) {
            // Empty pieces from '&&' or a trailing '&' are skipped instead of being stored under
            // an empty name.
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            // A bare name such as flag maps to an empty value. Only the first '=' splits, so k=a=b
            // gives k → a=b.
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // A repeated name keeps its first position in the map but ends up with the last value,
            // because put replaces the value without reordering.
            params.put(decode(name), decode(value));
        }
        return params;
    }

    private static String decode(String text) {
        try {
            // URLDecoder turns '+' into a space and %XX into UTF-8 bytes. A malformed escape
            // throws IllegalArgumentException out of parse.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8은 항상 지원된다
            throw new IllegalStateException(e);
        }
    }
}
