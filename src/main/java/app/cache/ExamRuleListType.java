package app.cache;

import com.google.gson.reflect.TypeToken;
import com.garmetro.ybjk.tv.exam.bean.ExamRuleBean;

import java.util.ArrayList;

// Gson type token for a list of exam rules.
public class ExamRuleListType extends TypeToken<ArrayList<ExamRuleBean>> {
    /**
     * The database argument is not used. The subclass exists only so that Gson can read the
     * generic list type.
     */
    public ExamRuleListType(AppDatabase database) {
    }
}
