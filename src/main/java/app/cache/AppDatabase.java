/*
 * Keeps two SQLite files in the app's database folder, a base file and a user file, copying each
 * from a bundled raw resource when it is missing and then running JSON-keyed update scripts newer
 * than the DB_VERSION meta value. One lazily built instance holds the paths and the open handles,
 * which the getters open on demand and reopen after a close. Key-value records go to app_kv in
 * either file, with different column layouts, and expiry is checked only on the user side. Exam
 * queries read app_exam_base in the base file and answered records from app_exam_lx in the user
 * file. initDatabases must have created the files before the getters return non-null handles.
 */
package app.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import app.util.AppUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import app.exam.selection.ExamSelection;
import app.update.HandlerHolder;
import app.update.ProgressUpdater;
import app.update.UpdateManager;

import com.garmetro.ybjk.tv.R;
import com.garmetro.ybjk.tv.TvApplication;
import com.garmetro.ybjk.tv.bean.AppKv;
import com.garmetro.ybjk.tv.exam.bean.ExamCarType;
import com.garmetro.ybjk.tv.exam.bean.ExamData;
import com.garmetro.ybjk.tv.exam.bean.ExamRuleBean;
import com.garmetro.ybjk.tv.exam.bean.ExamSubjectType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库
 */
public class AppDatabase {

    /**
     * Published through volatile so the double-checked locking in getInstance does not hand
     * another thread a partly built object.
     */
    public static volatile AppDatabase instance;
    /**
     * Static and set by each constructor call, so both paths stay null until getInstance has run
     * once.
     */
    public static String userDbPath;//用户数据库
    public static String baseDbPath;//基础题库
    /**
     * Opened lazily by the matching getter and reused while open; initDatabases closes baseDb
     * before deleting its file.
     */
    public SQLiteDatabase userDb, baseDb;

    /**
     * Paths are the app's database folder, so TvApplication.instance must already be set
     * before the first getInstance call.
     */
    public AppDatabase() {
        baseDbPath = TvApplication.instance.getDatabasePath("ybjk_base.sqlite").getPath();
        userDbPath = TvApplication.instance.getDatabasePath("ybjk_user.sqlite").getPath();
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check inside stops two racing threads from each building one.
     */
    public static AppDatabase getInstance() {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = new AppDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces target with the bytes of raw resource resId, copying 1 KB at a time. An empty
     * target path or a file that cannot be created throws, and stream errors propagate after both
     * streams are closed.
     */
    public final void copyRawResource(Context context, String target, int resId) throws Exception {
        File targetFile;
        if (TextUtils.isEmpty(target)) {
            throw new Exception("copy file path is null!");
        }
        targetFile = new File(target);
        // An existing file is removed before being recreated; when it is absent, missing parent
        // directories are made so createNewFile can succeed.
        if (targetFile.exists()) {
            targetFile.delete();
        } else {
            File _p = targetFile.getParentFile();
            if (_p != null && !_p.exists()) {
                _p.mkdirs();
            }
        }
        try {
            targetFile.createNewFile();
        } catch (IOException e) {
            throw new Exception("copy file " + target + " create failed!:" + Log.getStackTraceString(e));
        }
        OutputStream os = null;
        InputStream is = null;
        try {
            is = context.getApplicationContext().getResources().openRawResource(resId);
            os = new FileOutputStream(target);
            byte[] bs = new byte[1024];
            int len = -1;

            // read returns -1 at end of stream, which ends the loop; each pass writes only the len
            // bytes actually filled.
            while ((len = is.read(bs)) > 0) {
                os.write(bs, 0, len);
            }
        } finally {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        }
    }

    /**
     * Makes sure both files exist and runs their update scripts, user first, then base. Copy
     * errors are only printed, so the return value, true only when both files exist afterwards, is
     * the sole signal of success. clear affects only the base file; with clear false an existing
     * base file is kept as is.
     */
    public boolean initDatabases(boolean clear) {
        Context context = TvApplication.instance;
        boolean ukb = false, kb = false;
        File userDbFile = new File(userDbPath);
        if (!userDbFile.exists()) {
            try {
                copyRawResource(context, userDbPath, R.raw.ybjk_user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (userDbFile.exists()) {
            // 执行用户库的升级脚本
            this.applyDbUpdates(context, 1);
            ukb = true;
        }

        File baseDbFile = new File(baseDbPath);
        // Deleting the base file forces a fresh copy from the bundled resource; an open handle is
        // closed first so that the next getBaseDatabase opens the fresh copy.
        if (baseDbFile.exists() && clear) {
            if (baseDb != null) {
                baseDb.close();
            }
            baseDbFile.delete();
        }
        // Reached both on first launch and right after a clear deletion, so either way the bundled
        // copy is written.
        if (!baseDbFile.exists()) {
            try {
                copyRawResource(context, baseDbPath, R.raw.ybjk_base);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (baseDbFile.exists()) {
            // 执行基础库的升级脚本
            this.applyDbUpdates(context, 0);
            kb = true;
        }
        return kb && ukb;
    }

    /**
     * Returns the cached handle while it is open; otherwise reopens the file, or returns null when
     * the file does not exist, so callers must run initDatabases first or handle null.
     */
    public final SQLiteDatabase getUserDatabase() {
        if (userDb == null || !userDb.isOpen()) {
            File file = new File(userDbPath);
            if (file.exists()) {
                // Opened with write-ahead logging. On corruption the user file is deleted and the
                // whole init runs again with clear set, which recopies both files.
                userDb = SQLiteDatabase.openDatabase(userDbPath, null, SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING, new DatabaseErrorHandler() {
                    @Override
                    public void onCorruption(SQLiteDatabase sqLiteDatabase) {
                        new File(userDbPath).delete();
                        AppDatabase.getInstance().initDatabases(true);
                    }
                });
                return userDb;
            }
            return null;
        }
        return userDb;
    }

    public final SQLiteDatabase getBaseDatabase() {
        if (baseDb == null || !baseDb.isOpen()) {
            File file = new File(baseDbPath);
            if (file.exists()) {
                // Opened read-write without write-ahead logging. On corruption the handler calls
                // initDatabases with clear set, which closes this handle, deletes the base file
                // and copies it again.
                baseDb = SQLiteDatabase.openDatabase(baseDbPath, null, SQLiteDatabase.OPEN_READWRITE, new DatabaseErrorHandler() {
                    @Override
                    public void onCorruption(SQLiteDatabase sqLiteDatabase) {
                        AppDatabase.getInstance().initDatabases(true);
                    }
                });
                return baseDb;
            }
            return null;
        }
        return baseDb;
    }

    /**
     * Non-null args are bound to the statement's ? placeholders. Any failure, including a null
     * handle from getBaseDatabase, is printed and not rethrown, so callers cannot tell whether the
     * statement ran.
     */
    public final void execBaseSql(String sql, Object[] args) {
        if (AppUtils.isEmpty(sql)) {
            return;
        }
        try {
            if (args != null) {
                this.getBaseDatabase().execSQL(sql, args);
            } else {
                this.getBaseDatabase().execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same contract as execBaseSql, applied to the user database.
     */
    public final void execUserSql(String sql, Object[] args) {
        if (AppUtils.isEmpty(sql)) {
            return;
        }
        try {
            if (args != null) {
                getUserDatabase().execSQL(sql, args);
            } else {
                getUserDatabase().execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the query throws or getBaseDatabase returns null; a non-null cursor
     * belongs to the caller, who must close it.
     */
    public final Cursor queryBaseDb(String sql, String[] args) {
        Cursor cursor = null;
        try {
            cursor = getBaseDatabase().rawQuery(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public final Cursor queryUserDb(String sql, String[] args) {
        Cursor cursor = null;
        try {
            cursor = getUserDatabase().rawQuery(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Upsert into the base app_kv table keyed on strKey: a lookup decides between insert and
     * update.
     */
    public void saveBaseKv(AppKv kv) {
        Cursor cursor = null;
        boolean isSave = false;
        String key_sql = "select strKey from app_kv where strKey=?";
        try {
            cursor = queryBaseDb(key_sql, new String[]{kv.getAppKey()});
            if (cursor != null) {
                // A failed lookup leaves isSave false, so the row is inserted.
                isSave = cursor.getCount() > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // udt is written as epoch milliseconds concatenated into the SQL, while key and value are
        // bound as parameters.
        long now = new Date().getTime();
        if (!isSave) {
            String insertSql = "insert into app_kv " +
                    "(strKey,strVal,udt) " +
                    "values(?,?," + now + ")";
            Object[] obArr = new Object[]{kv.getAppKey(), kv.getAppVal()};
            execBaseSql(insertSql, obArr);
        } else {
            String updateSql = "update app_kv set strVal = ?,udt = " + now + " where strKey = ?";
            execBaseSql(updateSql, new Object[]{kv.getAppVal(), kv.getAppKey()});
        }
    }

    /**
     * Upsert into the user app_kv table, which uses app_key and app_val columns and a numeric id;
     * the found id, not the key, targets the update.
     */
    public void saveUserKv(AppKv kv) {
        Cursor cursor = null;
        int id = 0;
        String key_sql = "select id from app_kv where app_key=?";
        try {
            cursor = queryUserDb(key_sql, new String[]{kv.getAppKey()});
            // Only the first matching row's id is used; id stays 0 when nothing matches or the
            // lookup fails, and 0 means insert.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                id = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A missing expiry becomes now plus 100 years and is set on the caller's kv object; saved
        // now, the row passes getKv's expiry check for any d within that century.
        if (kv.getAppExp() == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, 100);
            kv.setAppExp(calendar.getTime());
        }
        long now = new Date().getTime();
        // A new row gets app_cdt and app_udt both equal to now; an update rewrites value, expiry
        // and app_udt but keeps app_cdt.
        if (id == 0) {
            String insertSql = "insert into app_kv " +
                    "(app_key,app_val,app_exp,app_cdt,app_udt) " +
                    "values(?,?," + kv.getAppExp().getTime() + "," + now + "," + now + ")";
            Object[] obArr = new Object[]{kv.getAppKey(), kv.getAppVal()};
            execUserSql(insertSql, obArr);
        } else {
            String updateSql = "update app_kv set app_val = ?,app_exp = " + kv.getAppExp().getTime() + " ,app_udt = " + now + " where id = ?";
            execUserSql(updateSql, new Object[]{kv.getAppVal(), id});
        }
    }

    /**
     * Stores a plain string in the user database with the default expiry from saveUserKv.
     */
    public void putKvValue(String key, String value) {
        AppKv kv = new AppKv();
        kv.setAppKey(key);
        kv.setAppVal(value);
        saveUserKv(kv);
    }

    /**
     * Stores value as Gson JSON; getKvObject with a matching class reads it back.
     */
    public void putKvObject(String key, Object value) {
        Gson gson = new Gson();
        String jsonValue = gson.toJson(value);
        AppKv kv = new AppKv();
        kv.setAppKey(key);
        kv.setAppVal(jsonValue);
        saveUserKv(kv);
    }

    /**
     * Reads the base table, unlike getKv; returns strVal of the first row with this strKey, or
     * null when the key is empty or no row matches.
     */
    public String findKvValue(String key, Date d) { // 配置数据存于base
        if (!TextUtils.isEmpty(key)) {
            Cursor cursor = null;
            AppKv kv = null;
            try {
                String sql = "select * from app_kv where strKey = ?";
                cursor = queryBaseDb(sql, new String[]{key});
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        kv = new AppKv();
                        String kvkey = cursor.getString(cursor.getColumnIndex("strKey"));
                        String value = cursor.getString(cursor.getColumnIndex("strVal"));
                        String udt = cursor.getString(cursor.getColumnIndex("udt"));
                        kv.setAppKey(kvkey);
                        kv.setAppVal(value);
                        if (!AppUtils.isEmpty(udt)) {
                            // udt is read back as a date string in yyyy-MM-dd HH:mm:ss form; only
                            // the value leaves this method.
                            kv.setAppUdt(AppUtils.parseDate(udt, "yyyy-MM-dd HH:mm:ss"));
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (kv != null) {
                return kv.getAppVal();
            }
            return null;
        }
        return null;
    }

    /**
     * Returns the first user app_kv row for key, or null when key is empty, nothing matches, or
     * the row has expired relative to d.
     */
    public AppKv getKv(String key, Date d) { // 标识存于user
        Cursor cursor = null;
        AppKv kv = null;
        if (!TextUtils.isEmpty(key)) {
            try {
                String sql = "select * from app_kv where app_key = ?";
                cursor = queryUserDb(sql, new String[]{key});
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(cursor.getColumnIndex("id"));
                        String value = cursor.getString(cursor.getColumnIndex("app_val"));
                        String aet = cursor.getString(cursor.getColumnIndex("app_exp"));
                        String cdt = cursor.getString(cursor.getColumnIndex("app_cdt"));
                        String udt = cursor.getString(cursor.getColumnIndex("app_udt"));
                        // Expiry applies only when d is given and app_exp is set. app_exp holds
                        // epoch milliseconds, so with app_exp 1000 and d at 2000 ms the row counts
                        // as absent. The early return still passes through finally, which closes
                        // the cursor.
                        if (d != null && !TextUtils.isEmpty(aet) && d.after(new Date(Long.parseLong(aet)))) {
                            return null;
                        }
                        kv = new AppKv();
                        kv.setId(id);
                        kv.setAppKey(key);
                        kv.setAppVal(value);
                        // app_cdt and app_udt are millisecond strings turned back into Dates;
                        // empty ones stay unset.
                        if (!AppUtils.isEmpty(cdt)) {
                            kv.setAppCdt(new Date(Long.parseLong(cdt)));
                        }
                        if (!AppUtils.isEmpty(udt)) {
                            kv.setAppUdt(new Date(Long.parseLong(udt)));
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return kv;
    }

    /**
     * Value of getKv, or null when the row is missing or expired at d.
     */
    public String getKvValue(String key, Date d) {
        AppKv kv = getKv(key, d);
        if (kv != null) {
            return kv.getAppVal();
        }
        return null;
    }

    /**
     * Parses the stored JSON into cls with Gson; a missing, expired or empty value gives null.
     */
    public <T> T getKvObject(String key, Date d, Class<T> cls) {
        AppKv kv = getInstance().getKv(key, d);
        if (kv != null && !AppUtils.isEmpty(kv.getAppVal())) {
            Gson gson = new Gson();
            T obt = gson.fromJson(kv.getAppVal(), cls);
            return obt;
        }
        return null;
    }

    /**
     * Two steps: answered IDs come from the user database, then are kept only if the base still
     * lists them for this type and drive type with pca=0.
     */
    public List<String> getAnsweredIds(String type, String ckcx) {
        List<String> ids = new ArrayList<>();
        //已答题的
        Cursor cursor = null;
        // Answered rows are those with a non-empty UserDa that match type, ckcx and the current
        // ExamSelection.sqh.
        String sql = "select BaseID from app_exam_lx where UserDa != '' and TikuID = '" + type + "' and DriveType = '" + ckcx + "' and SQH = " + ExamSelection.sqh;
        cursor = queryUserDb(sql, null);
        StringBuilder dtIds = new StringBuilder();
        try {
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    // Builds a quoted, comma-joined list for the IN clause below; rows A and B
                    // give 'A','B' once the trailing comma is dropped.
                    dtIds.append("'" + cursor.getString(cursor.getColumnIndex("BaseID")) + "',");
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (dtIds.length() > 0) {
            dtIds = dtIds.deleteCharAt(dtIds.length() - 1);
        }
        //题库中仍有效的已答题
        cursor = null;
        // TikuID and DriveType are matched with LIKE on substrings here, so a stored field that
        // contains type or ckcx anywhere qualifies.
        sql = "select BaseID from app_exam_base where TikuID like '%" + type + "%' and DriveType like '%" + ckcx + "%' and pca=0";
        sql += " AND baseId in (" + dtIds.toString() + ")";
        cursor = queryBaseDb(sql, null);
        try {
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getString(cursor.getColumnIndex("BaseID")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * Builds a paper from the rule's SQL, then tops up each tx group (1, 2, 3) with random rows to
     * the counts pdt, xzt and dxt from the rule. The result lists all tx 1 rows, then tx 2, then
     * tx 3.
     */
    public ArrayList<ExamData> buildExamPaper(String subType, String carType, ExamRuleBean ruleBean) {
        ArrayList<ExamData> examList = new ArrayList<>();
        Cursor cursor = null;
        String sql = "";
        int pdtNum = 0, xztNum = 0, dxtNum = 0;
        if (ruleBean != null) {
            sql = ruleBean.getSql();
            ExamRuleBean.RuleBean rule = ruleBean.getRule();
            if (rule != null) {
                pdtNum = rule.getPdt();
                xztNum = rule.getXzt();
                dxtNum = rule.getDxt();
            }
        }
        String rule_sql = sql;
        if (!AppUtils.isEmpty(rule_sql)) {
            // Placeholders are filled as text: {pca} becomes 0, {cx} carType, {tk} subType, and
            // {notInBaseid} is removed. The rule query must return baseid, sortid, tx, da and fen
            // columns.
            rule_sql = rule_sql.replace("{pca}", "0").replace("{cx}", carType).replace("{tk}", subType);
            rule_sql = rule_sql.replace("{notInBaseid}", "");
        }
        cursor = queryBaseDb(rule_sql, null);
        ArrayList<ExamData> allList = new ArrayList<>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        String baseid = cursor.getString(cursor.getColumnIndex("baseid"));
                        int sortid = cursor.getInt(cursor.getColumnIndex("sortid"));
                        int tx = cursor.getInt(cursor.getColumnIndex("tx"));
                        String da = cursor.getString(cursor.getColumnIndex("da"));
                        ExamData data = new ExamData(baseid, sortid, tx, da, null, null, carType, subType, null);
                        float fen = cursor.getFloat(cursor.getColumnIndex("fen"));
                        data.setFen(BigDecimal.valueOf(fen));
                        allList.add(data);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        ArrayList<ExamData> pdtList = new ArrayList<>(), xztList = new ArrayList<>(), dxtList = new ArrayList<>();
        int pdt = 0, xzt = 0, dxt = 0;
        // Rows whose tx is not 1, 2 or 3 are dropped here.
        for (ExamData data : allList) {
            if (data.getTx() == 1) {
                pdt += 1;
                pdtList.add(data);
            } else if (data.getTx() == 2) {
                xzt += 1;
                xztList.add(data);
            } else if (data.getTx() == 3) {
                dxt += 1;
                dxtList.add(data);
            }
        }

        // Shortfall per group; a rule asking for 40 tx 1 rows when the query gave 30 yields 10
        // random picks. A zero or negative shortfall adds nothing, and surplus rows from the rule
        // query are kept.
        int _pdt = pdtNum - pdt, _xzt = xztNum - xzt, _dxt = dxtNum - dxt;
        if (_pdt > 0) {
            pdtList.addAll(pickRandomExams(subType, carType, 1, pdtList, _pdt));
        }
        if (_xzt > 0) {
            xztList.addAll(pickRandomExams(subType, carType, 2, xztList, _xzt));
        }
        if (_dxt > 0) {
            dxtList.addAll(pickRandomExams(subType, carType, 3, dxtList, _dxt));
        }
        examList.addAll(pdtList);
        examList.addAll(xztList);
        examList.addAll(dxtList);
        return examList;
    }

    /**
     * Returns up to needNum random base rows of tx type for the subject and car type, skipping
     * each BaseID already in existList; fewer come back when the pool is smaller.
     */
    public ArrayList<ExamData> pickRandomExams(String subType, String carType, int type, List<ExamData> existList, int needNum) {
        ArrayList<ExamData> tmpList = new ArrayList<>();
        Cursor cursor = null;
        StringBuilder notInBaseId = new StringBuilder();
        for (ExamData data : existList) {
            notInBaseId.append(new StringBuilder().append("'").append(data.getBaseId()).append("',").toString());
        }
        if (notInBaseId.length() > 0) {
            notInBaseId = notInBaseId.deleteCharAt(notInBaseId.length() - 1);
        }
        // existList holding A and B gives the fragment and b.BaseID not in ('A','B') ; an empty
        // list leaves the parentheses empty.
        String sqlId = new StringBuilder().append("and b.BaseID not in (").append(notInBaseId.toString()).append(") ").toString();

        String sql = "";
        int fen = 1;
        // Score per row is 2 when the subject is FOUR, the type is 3 or the car type is MOTOR, and
        // 1 otherwise; type 2 for another subject and car type gives 1.
        if (ExamSubjectType.FOUR.name.equals(subType) || type == 3 || ExamCarType.MOTOR.name.equals(carType)) {
            fen = 2;
        }
        // random() with LIMIT lets SQLite shuffle and cap the selection in one query.
        sql = "SELECT b.baseid as baseid,b.sortid as sortid,b.tx as tx,b.da as da," + fen + " as fen FROM app_exam_base b WHERE b.drivetype like '%" + carType + "%' and tikuid like '%" + subType + "%' and b.tx=" + type + " and pca=0 " + sqlId + " ORDER BY random() LIMIT " + needNum;
        cursor = queryBaseDb(sql, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        String baseid = cursor.getString(cursor.getColumnIndex("baseid"));
                        int sortid = cursor.getInt(cursor.getColumnIndex("sortid"));
                        int tx = cursor.getInt(cursor.getColumnIndex("tx"));
                        String da = cursor.getString(cursor.getColumnIndex("da"));
                        ExamData data = new ExamData(baseid, sortid, tx, da, null, null, carType, subType, null);
                        data.setFen(BigDecimal.valueOf(cursor.getFloat(cursor.getColumnIndex("fen"))));
                        tmpList.add(data);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return tmpList;
    }

    /**
     * Loads full exam rows for a comma-separated ID string and returns them in that string's
     * order; an empty ids string gives an empty list.
     */
    public ArrayList<ExamData> getExamsByIds(String ids, String subType, String carType) {
        ArrayList<ExamData> newExamList = new ArrayList<>();
        if (AppUtils.isEmpty(ids)) {
            return newExamList;
        }
        ArrayList<String> idList = new ArrayList<>(Arrays.asList(ids.split(",")));
        AppDatabase database = getInstance();
        HashMap<String, ExamData> dataMap = new HashMap<>();
        if (idList.size() > 0) {
            StringBuilder _q = new StringBuilder();
            for (String id : idList) {
                // Each id is quoted for the IN list; the trailing comma is removed next.
                _q.append("'" + id + "',");
            }
            if (_q.length() > 0) {
                _q.deleteCharAt(_q.length() - 1);
            }
            Cursor cursor = null;
            String sql = "select BaseID,SortID,tm,tp,da,tx,EasyRank from app_exam_base where ";
            sql = new StringBuilder().append(sql).append(" BaseID in (").append(_q.toString()).append(")").toString();
            cursor = database.queryBaseDb(sql, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            String baseId = cursor.getString(cursor.getColumnIndex("BaseID"));
                            int sortId = cursor.getInt(cursor.getColumnIndex("SortID"));
                            int tx = cursor.getInt(cursor.getColumnIndex("tx"));
                            String da = cursor.getString(cursor.getColumnIndex("da"));
                            String tm = cursor.getString(cursor.getColumnIndex("tm"));
                            String tp = cursor.getString(cursor.getColumnIndex("tp"));
                            String easyRank = cursor.getString(cursor.getColumnIndex("EasyRank"));
                            // EasyRank must be numeric text: Integer.valueOf throws otherwise and
                            // nothing here catches it, though finally still closes the cursor.
                            ExamData examData = new ExamData(baseId, sortId, tx, da, tm, tp, carType, subType, Integer.valueOf(easyRank));
                            dataMap.put(examData.getBaseId(), examData);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        // Rebuilds input order from the map; each id is removed after its first use, so B,A,B,X
        // with X unknown yields B then A.
        for (String id : ids.split(",")) {
            if (!TextUtils.isEmpty(id)) {
                if (dataMap.containsKey(id)) {
                    newExamList.add(dataMap.get(id));
                    dataMap.remove(id);
                }
            }
        }
        return newExamList;
    }

    /**
     * Runs each statement against the base database and reports progress per array element on the
     * main thread. A failing statement is printed and recorded with its message, and the loop
     * moves on.
     */
    public void execSqlScript(final String[] sqlList, final UpdateManager.UpdateCallback callback) {
        if (sqlList == null || sqlList.length == 0) {
            return;
        }
        List<Map<String, Object>> errorSqls = new ArrayList<>();
        int i = 0;
        for (String sql : sqlList) {
            if (!AppUtils.isEmpty(sql)) {
                try {
                    // 去掉首尾的换行符
                    int start = 0;
                    int end = sql.length();
                    // Only newline characters are trimmed, and only at the ends; a statement with
                    // one leading and two trailing newlines loses all three, while carriage
                    // returns and spaces stay.
                    while (start < end && sql.charAt(start) == '\n') {
                        start++;
                    }
                    while (start < end && sql.charAt(end - 1) == '\n') {
                        end--;
                    }
                    if (start > 0 || end < sql.length()) {
                        sql = sql.substring(start, end);
                    }
                } catch (Exception e) {
                    // Fallback that drops every newline, wherever it sits.
                    if (!TextUtils.isEmpty(sql)) {
                        sql = sql.replace("\n", "");
                    }
                }
                if (!AppUtils.isEmpty(sql)) {
                    try {
                        // rawQuery on its own does not run a select until the cursor is read.
                        if (sql.toLowerCase().startsWith("select")) {
                            try (Cursor cursor = getBaseDatabase().rawQuery(sql, null)) {
                                cursor.moveToFirst();
                            }
                        } else {
                            getBaseDatabase().execSQL(sql);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // LinkedHashMap keeps sql before error in iteration order.
                        Map<String, Object> itemMap = new LinkedHashMap<>();
                        itemMap.put("sql", sql);
                        itemMap.put("error", e.getMessage());
                        errorSqls.add(itemMap);
                    }
                }
            }
            // Posted once per element, empty ones included, so i runs from 1 to sqlList.length;
            // callback must also be an UpdateManager.ProgressHolder or the cast throws.
            if (callback != null) {
                HandlerHolder.mainHandler.post(new ProgressUpdater(
                        (UpdateManager.ProgressHolder) callback, ++i, sqlList.length));
            }
        }
    }

    /**
     * Counts base rows with pca=0 whose TikuID and DriveType contain the enum names as substrings;
     * 0 when the query fails or returns no row.
     */
    public int countExams(ExamCarType carType, ExamSubjectType subType) {
        Cursor cursor = null;
        int num = 0;
        String sql = "select count(1) from app_exam_base where TikuID like '%" + subType.name + "%' and DriveType like '%" + carType.name + "%' and pca=0";
        cursor = queryBaseDb(sql, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    num = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return num;
    }

    /**
     * Reads a JSON object whose keys are version numbers and whose values are semicolon-separated
     * SQL, for base when dbType is 0 and user when 1, and runs each script whose key is above
     * DB_VERSION. Nothing here records which keys ran, so every call repeats them while DB_VERSION
     * is unchanged.
     */
    public final void applyDbUpdates(Context context, int dbType) {
        String sqlText = "";
        switch (dbType) {
            case 0://base
                sqlText = AppUtils.readRaw(context, R.raw.ybjk_base_update, "utf-8");
                break;
            case 1://user
                sqlText = AppUtils.readRaw(context, R.raw.ybjk_user_update, "utf-8");
                break;
        }
        JsonObject map = AppUtils.fromJson(sqlText, JsonObject.class);
        if (map != null) {
            for (Map.Entry<String, JsonElement> entry : map.entrySet()) {
                // A value of -1, also the default passed for a missing entry, skips every script.
                int u = AppUtils.getMetaInt(context, "DB_VERSION", -1);//当前版本不等于-1 说明可以更新
                if (u != -1) {
                    String k = entry.getKey();
                    int uint = 0;
                    if (!AppUtils.isEmpty(k)) {
                        try {
                            // A key that is not an integer stays 0, so its script runs only when
                            // DB_VERSION is below 0.
                            uint = Integer.parseInt(k);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // With DB_VERSION 3, keys 2, 4 and 5 run scripts 4 and 5, in the order the
                    // JSON object iterates them.
                    if (uint > u) { //只执行大于当前版本的更新
                        JsonElement item = map.get(entry.getKey());
                        String text = item.getAsString();
                        if (!AppUtils.isEmpty(text)) {
                            // Splitting is on every semicolon, so a single statement must not
                            // contain one; each failing statement is printed and the rest still
                            // run.
                            String[] sql = text.split(";");
                            for (String s : sql) {
                                if (!AppUtils.isEmpty(s)) {
                                    try {
                                        if (dbType == 0) {
                                            this.getBaseDatabase().execSQL(s);
                                        } else if (dbType == 1) {
                                            this.getUserDatabase().execSQL(s);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
