/*
 * Subclassing TypeToken keeps the List<String> type argument available to Gson at runtime.
 */
package app.cache;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/* List<String> 的 Gson 类型标记 */
public class StringListTypeToken extends TypeToken<List<String>> {
    public StringListTypeToken(AppDatabase database) {
    }
}
