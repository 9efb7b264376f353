/*
 * Appends an int and a tail to a given builder, or starts a new builder from text.
 */
package common.strings;

public class StrUtil {

    public static String concat(StringBuilder sb, int n, String tail) {
        return sb.append(n).append(tail).toString();
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }
}
