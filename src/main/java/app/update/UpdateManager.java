/*
 * Drives question-bank database hot updates through a static state machine. checkUpdate asks the
 * server for a version newer than the stored TKDBV value and hands the response to
 * VersionCheckCallback; showUpdateDialog then either prompts through an UpdateDialog on
 * MainActivity or applies the update silently. Applying decrypts an SQL script, runs it on a
 * background thread and stores the new version, while downloadExamImages records question images
 * and fetches them into imgDir. The state field and ExamSelection.hotUpdate are shared across
 * these calls: REQUESTING, ALERTING and EXECUTING block new checks, and WAITALERT keeps a fetched
 * update until it can be shown on MainActivity.
 */
package app.update;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import app.cache.AppDatabase;
import c.f.b.a.event.UpdateStateEvent;
import app.exam.selection.ExamSelection;
import app.network.ApiClient;
import app.util.AppUtils;

import com.garmetro.ybjk.tv.activity.MainActivity;
import com.garmetro.ybjk.tv.bean.AppKv;
import com.garmetro.ybjk.tv.bean.HotUpdateData;
import com.garmetro.ybjk.tv.exam.activity.ExamActivity;
import com.garmetro.ybjk.tv.exam.bean.ExamType;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

public class UpdateManager {
    /**
     * User key that ProgressUpdater sets to an empty value once a prompted update finishes.
     */
    public static String pendingKey = "";

    /**
     * Used both as dialog states passed to UpdateDialog.setState and as actions passed to
     * ProgressListener.onAction; values such as UPDATEAPP and FINISH appear in both roles.
     */
    public enum DatabaseUpdateType {
        YB_TIKU_UPDATEDATABASE_TYPE_NONE,
        YB_TIKU_UPDATEDATABASE_TYPE_UPDATE,
        YB_TIKU_UPDATEDATABASE_TYPE_UPDATING,
        YB_TIKU_UPDATEDATABASE_TYPE_FINISH,
        YB_TIKU_UPDATEDATABASE_TYPE_UPDATEAPP,
        YB_TIKU_UPDATEDATABASE_TYPE_EVENT_UPDATE,
        YB_TIKU_UPDATEDATABASE_TYPE_EVENT_CANCEL,
    }

    /**
     * Progress of one update cycle for the whole process, held in the static state field.
     */
    public enum UpdateState {
        YB_TIKU_UPDATE_TYPE_NONE,
        YB_TIKU_UPDATE_TYPE_NEW,
        YB_TIKU_UPDATE_TYPE_SUCCESS,
        YB_TIKU_UPDATE_TYPE_FAIL,
        YB_TIKU_UPDATE_TYPE_REQUESTING,
        YB_TIKU_UPDATE_TYPE_ALERTING,
        YB_TIKU_UPDATE_TYPE_EXECUTING,
        YB_TIKU_UPDATE_TYPE_WAITALERT,
    }

    /**
     * Static, so only one cycle runs per process; cancel, completion and empty scripts reset it to
     * NONE so the next checkUpdate can proceed.
     */
    public static UpdateState state = UpdateState.YB_TIKU_UPDATE_TYPE_NONE;

    /**
     * Folder under the exam cache directory where downloadExamImages writes each image, named by
     * its tp value.
     */
    public static final String imgDir = ExamSelection.cacheDir + "YB_EXAM_IMG" + File.separator;

    /**
     * Entry point for a version check; silent suppresses the dialog that cancelUpdate would
     * otherwise show.
     */
    public static void checkUpdate(final boolean silent, final Context context) {
        // A request, open prompt or running script already owns this cycle, so a second check is
        // dropped.
        if (state == UpdateState.YB_TIKU_UPDATE_TYPE_REQUESTING
                || state == UpdateState.YB_TIKU_UPDATE_TYPE_ALERTING
                || state == UpdateState.YB_TIKU_UPDATE_TYPE_EXECUTING) {
            return;
        }
        // An update fetched while away from MainActivity is shown now instead of being requested
        // again.
        if (state == UpdateState.YB_TIKU_UPDATE_TYPE_WAITALERT && ExamSelection.hotUpdate != null) {
            showUpdateDialog(ExamSelection.hotUpdate, silent, context);
            return;
        }

        // Without a stored TKDBV version there is nothing to compare, so no request is made and
        // the state stays as it was.
        if (TextUtils.isEmpty(AppDatabase.getInstance().findKvValue("TKDBV", new Date()))) {
            return;
        }

        // Set before the asynchronous call, so repeated calls return early until the state changes
        // again.
        state = UpdateState.YB_TIKU_UPDATE_TYPE_REQUESTING;
        String curVersion = AppDatabase.getInstance().findKvValue("TKDBV", new Date());

        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("act", "getver");
        map.put("version", curVersion);
        // The server selects the update by subject and drive type names; pca is always sent as 0.
        map.put("tikuId", ExamSelection.getSubjectType().name);
        map.put("driveType", ExamSelection.getCarType().name);
        map.put("pca", "0");

        ApiClient.getInstance().apiService
                .getDbVersion(map)
                .enqueue(new VersionCheckCallback(curVersion, silent, context));
    }

    public static boolean alertShowing = false;

    /**
     * Decides between prompting and applying directly. bean is stored as ExamSelection.hotUpdate
     * so a deferred prompt or applyDatabaseUpdate can pick it up.
     */
    public static void showUpdateDialog(final HotUpdateData bean, final boolean silent, final Context context) {
        if (bean == null) {
            return;
        }
        ExamSelection.hotUpdate = bean;

        String tempDesc = bean.note;
        String desc;
        if (TextUtils.isEmpty(tempDesc)) {
            desc = "";
        } else {
            // Turns line-break markers in the server note, both escaped text and <br> variants,
            // into real newlines for the dialog subtitle.
            desc = (tempDesc.replace("\\r", "\n").replace("/r", "\n").replace("\\n", "\n")
                    .replace("/n", "\n").replace("<br>", "\n").replace("</br>", "\n")
                    .replace("<br/>", "\n"));
        }

        // A missing or non-numeric type stays 0, which prompts whenever the elapsed time is not
        // negative.
        int type = 0;
        try {
            type = Integer.valueOf(bean.type);
        } catch (Exception e) {
        }
        // type is the number of days between two prompts; 999 never prompts
        boolean shouldPrompt = (type != 999) &&
                ((System.currentTimeMillis() - AppUtils.getPrefs(context)
                        .getLong("update_last_show_time", 0L)) >= (type * 24L * 60 * 60 * 1000));

        // Example: type 7 needs 7*24*60*60*1000 = 604800000 ms since update_last_show_time, so a
        // prompt shown 3 days ago fails and takes the silent branch. The 24L keeps the product in
        // long arithmetic.
        if (shouldPrompt) {
            // A prompt can only be shown on MainActivity; elsewhere the cycle parks in WAITALERT
            // and checkUpdate later shows it from the stored hotUpdate.
            if (!isOnMainActivity(context)) {
                UpdateManager.state = UpdateState.YB_TIKU_UPDATE_TYPE_WAITALERT;
                return;
            }
            // alertShowing plus the UpdateStateEvent tell subscribers a prompt is up; both are
            // reset when the user starts the update or cancelUpdate shows its dialog.
            alertShowing = true;
            EventBus.getDefault().post(new UpdateStateEvent());
            UpdateManager.state = UpdateState.YB_TIKU_UPDATE_TYPE_ALERTING;
            final HotUpdateData data = ExamSelection.hotUpdate;

            // The default title uses the current month; Calendar.MONTH is zero-based, hence the
            // +1.
            String title = (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月题库更新";
            try {
                int cy = Calendar.getInstance().get(Calendar.YEAR);
                int cm = Calendar.getInstance().get(Calendar.MONTH) + 1;
                int cd = Calendar.getInstance().get(Calendar.DATE);
                String versionString = data.version;
                // The version must start with yyyyMMdd digits; a shorter or non-numeric version
                // throws here and the month-only title remains.
                int vy = Integer.valueOf(versionString.substring(0, 4));
                int vm = Integer.valueOf(versionString.substring(4, 6));
                int vd = Integer.valueOf(versionString.substring(6, 8));
                // Example: version day 15 and today the 17th of the same year and month differ by
                // 2, so the title names the 15th; a 5-day gap keeps the month title.
                if ((cy == vy) && (cm == vm) && (Math.abs(vd - cd) <= 3)) {
                    title = vm + "月" + vd + "日题库更新";
                }
            } catch (Exception e) {
            }

            String confirmText = "确定";
            ArrayList<String> addArray = new ArrayList<>();
            ArrayList<String> updateArray = new ArrayList<>();
            String addData = "";
            String baseIds = "";
            try {
                // The operate payload is decrypted with a key built from the version; its JSON
                // holds added and updated question ids keyed by subject, drive type and city.
                if (!TextUtils.isEmpty(bean.operate)) {
                    String addKey = "1017" + bean.version + "1017";
                    addData = AppUtils.stringOf(AppUtils.decrypt(bean.operate, addKey));
                    try {
                        addArray = getAddedIds(ExamSelection.getSubjectType().name,
                                ExamSelection.getCarType().name, "0", addData);
                        updateArray = getUpdatedIds(ExamSelection.getSubjectType().name,
                                ExamSelection.getCarType().name, "0", addData);
                        // Added ids win over updated ids; the chosen list sets the confirm label
                        // and becomes the comma-joined baseIds that ProgressListener opens after
                        // finishing. Any failure keeps the plain confirm text and empty baseIds.
                        if (addArray.size() != 0) {
                            confirmText = "查看新增试题";
                            baseIds = AppUtils.join(addArray, ",");
                        } else if (updateArray.size() != 0) {
                            confirmText = "查看更新试题";
                            baseIds = AppUtils.join(updateArray, ",");
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }

            final UpdateDialog dialog = new UpdateDialog(context);
            dialog.confirmButtonText = confirmText;
            dialog.title = title;
            dialog.subtitle = desc;
            dialog.setState(DatabaseUpdateType.YB_TIKU_UPDATEDATABASE_TYPE_UPDATE);

            // A non-empty upgrade field switches the dialog to its app-update state, replacing the
            // UPDATE state set just before.
            if (!TextUtils.isEmpty(bean.upgrade)) {
                dialog.setState(DatabaseUpdateType.YB_TIKU_UPDATEDATABASE_TYPE_UPDATEAPP);
            }
            dialog.show();
            // The listener carries addData and baseIds forward so ProgressUpdater and the FINISH
            // action can use them.
            dialog.listener = new ProgressListener(dialog, bean, context, addData, baseIds);
        } else {
            // No prompt is due. A non-silent check on MainActivity resets the state and shows the
            // NONE dialog; images and the script are then applied without progress reporting.
            if (!silent && isOnMainActivity(context)) {
                cancelUpdate(silent, context);
            }
            downloadExamImages(bean.img);
            applyDatabaseUpdate(bean, null);
        }
    }

    /**
     * For each image, records tp and url in the app_exam_img table of the base database, inserting
     * a missing row or updating a changed url. It then downloads the file asynchronously, so rows
     * are written before the download result is known.
     */
    public static void downloadExamImages(ArrayList<HotUpdateData.ImageBean> imgArray) {
        if (imgArray == null || imgArray.size() <= 0) {
            return;
        }
        for (final HotUpdateData.ImageBean bean : imgArray) {
            if (bean == null) {
                continue;
            }
            boolean isExist = false;
            String dbUrl = "";

            AppDatabase dbHelper = AppDatabase.getInstance();

            StringBuffer sql = new StringBuffer();
            sql.append("select * from app_exam_img ");
            sql.append(" where tp='" + bean.tp + "'");
            Cursor cursor = dbHelper.queryBaseDb(sql.toString(), null);

            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        isExist = cursor.getInt(0) != 0;
                        int columnIndex = cursor.getColumnIndex("url");
                        dbUrl = cursor.getString(columnIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }

            if (!isExist) {
                ContentValues values = new ContentValues();
                values.put("tp", bean.tp);
                values.put("url", bean.url);
                dbHelper.getBaseDatabase().insert("app_exam_img", null, values);
            } else if (!dbUrl.equals(bean.url)) {
                ContentValues values = new ContentValues();
                values.put("tp", bean.tp);
                values.put("url", bean.url);
                dbHelper.getBaseDatabase().update("app_exam_img", values, "tp='" + bean.tp + "'", null);
            }

            // The download runs for every non-null image whether its row changed or not; failures
            // are ignored and leave any existing file in place.
            ApiClient.getInstance().apiService.downloadFile(bean.url).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    ResponseBody body = response.body();
                    // an error status brings no body: the image already stored stays
                    if (body == null) {
                        return;
                    }
                    String dir = imgDir;
                    String tp = bean.tp;
                    try {
                        File imgFolder = new File(dir);
                        if (!imgFolder.exists()) {
                            imgFolder.mkdirs();
                        }
                        File imgFile = new File(dir + tp);
                        // tp comes with the update data, so a name that resolves outside imgDir,
                        // such as one containing ../, is skipped before any file is touched.
                        if (!isInsideFolder(imgFolder, imgFile)) {
                            return;
                        }
                        // An existing file is deleted and then recreated by FileOutputStream, and
                        // a missing one is created first, so the new bytes fully replace the old.
                        if (!imgFile.exists()) {
                            imgFile.createNewFile();
                        } else {
                            imgFile.delete();
                        }
                        InputStream inputStream = null;
                        FileOutputStream outputStream = null;
                        try {
                            // Copies in 4 KB chunks so a large image is not held in memory; the
                            // finally block closes both streams even when a read or write fails.
                            byte[] buffer = new byte[4096];
                            inputStream = body.byteStream();
                            outputStream = new FileOutputStream(imgFile);
                            int read;
                            while ((read = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, read);
                            }
                            outputStream.flush();
                        } finally {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        }
                    } catch (IOException e) {
                        // an image that cannot be written is skipped
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links. The trailing separator stops
     * a sibling such as /cache/YB_EXAM_IMG2/x from matching the base /cache/YB_EXAM_IMG/.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Prompts and dialogs are shown only when the given context is a MainActivity instance.
     */
    public static boolean isOnMainActivity(Context context) {
        boolean result = false;
        if (context instanceof MainActivity) {
            result = true;
        }
        return result;
    }

    /**
     * Ends the current cycle by resetting state to NONE. A non-silent call on MainActivity also
     * shows the dialog in its NONE state, clears alertShowing and posts an UpdateStateEvent.
     */
    public static void cancelUpdate(final boolean silent, final Context context) {
        state = UpdateState.YB_TIKU_UPDATE_TYPE_NONE;

        if (silent || !isOnMainActivity(context)) {
            return;
        }
        final UpdateDialog dialog = new UpdateDialog(context);
        dialog.setState(DatabaseUpdateType.YB_TIKU_UPDATEDATABASE_TYPE_NONE);
        dialog.show();
        alertShowing = false;
        EventBus.getDefault().post(new UpdateStateEvent());
    }

    /**
     * Decrypts hotUpdate.sql with the version-based key, splits it into statements and runs them
     * on a new thread through AppDatabase.execSqlScript, passing callback along (null for silent
     * updates). A null update or an empty script resets the cycle without running anything.
     */
    public static void applyDatabaseUpdate(final HotUpdateData hotUpdate, final UpdateCallback callback) {
        if (hotUpdate == null) {
            state = UpdateState.YB_TIKU_UPDATE_TYPE_NONE;
            ExamSelection.hotUpdate = null;
            return;
        }

        state = UpdateState.YB_TIKU_UPDATE_TYPE_EXECUTING;
        String version = hotUpdate.version;
        String pwdKey = "1017" + version + "1017";
        String sql = hotUpdate.sql;
        sql = AppUtils.stringOf(AppUtils.decrypt(sql, pwdKey));
        // Normalising Windows line endings lets the ";\n" split below separate statements; without
        // it, statements ending in ";\r\n" would stay joined.
        sql = sql.replace("\r\n", "\n");

        if (TextUtils.isEmpty(sql)) {
            state = UpdateState.YB_TIKU_UPDATE_TYPE_NONE;
            ExamSelection.hotUpdate = null;
            return;
        }
        // A semicolon not followed by a newline stays inside its statement, so statements must end
        // at line ends.
        final String[] statements = sql.split(";\n");

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    AppDatabase.getInstance().execSqlScript(statements, null);
                } else {
                    AppDatabase.getInstance().execSqlScript(statements, callback);
                }
                // TKDBV is saved only after the script returns, so the next checkUpdate sends the
                // new version.
                AppKv kv = new AppKv();
                kv.setAppKey("TKDBV");
                kv.setAppVal(hotUpdate.version);
                AppDatabase.getInstance().saveBaseKv(kv);
                // EXECUTING holds off another check until the script has run.
                state = UpdateState.YB_TIKU_UPDATE_TYPE_NONE;
            }
        }).start();

        // Cleared on the calling thread right after the thread starts, so it is already null while
        // the script is still running.
        ExamSelection.hotUpdate = null;
    }

    /**
     * Receives the dialog's actions for one prompted update and keeps the data needed after it
     * finishes.
     */
    public static class ProgressListener implements UpdateDialog.UpdateActionListener {
        public Context context;
        UpdateDialog dialog;
        public String addData;
        public HotUpdateData bean;
        public String baseIds;

        public ProgressListener(UpdateDialog dialog, HotUpdateData bean, Context context, String addData,
                String baseIds) {
            this.dialog = dialog;
            this.bean = bean;
            this.context = context;
            this.addData = addData;
            this.baseIds = baseIds;
        }

        public void onAction(DatabaseUpdateType type) {
            // Starting the update puts the dialog into UPDATING, which AlertSetupTask uses to
            // swallow keys. The script then runs with a ProgressHolder wrapping this listener, and
            // ProgressUpdater reads the dialog, context and addData through it.
            if (type == DatabaseUpdateType.YB_TIKU_UPDATEDATABASE_TYPE_EVENT_UPDATE) {
                alertShowing = false;
                EventBus.getDefault().post(new UpdateStateEvent());
                dialog.setState(DatabaseUpdateType.YB_TIKU_UPDATEDATABASE_TYPE_UPDATING);
                downloadExamImages(bean.img);
                applyDatabaseUpdate(ExamSelection.hotUpdate, new ProgressHolder(this));
            } else if (type == DatabaseUpdateType.YB_TIKU_UPDATEDATABASE_TYPE_UPDATEAPP) {
                state = UpdateState.YB_TIKU_UPDATE_TYPE_NONE;
                try {
                    dialog.alertHelper.alertView.dismiss();
                } catch (Exception e) {
                }
            } else if (type == DatabaseUpdateType.YB_TIKU_UPDATEDATABASE_TYPE_FINISH) {
                try {
                    // With ids of new or changed questions, opens ExamActivity on just those ids
                    // for the current subject and car type; with none, only the state is reset.
                    if (!TextUtils.isEmpty(baseIds)) {
                        Intent intent = new Intent(context, ExamActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("EXAM_TYPE", ExamType.EXAM_TYPE_SXLX);
                        bundle.putSerializable("EXAM_BASE_ID", baseIds);
                        bundle.putSerializable("EXAM_SUBJECT_TYPE", ExamSelection.getSubjectType());
                        bundle.putSerializable("EXAM_CAR_TYPE", ExamSelection.getCarType());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                    state = UpdateState.YB_TIKU_UPDATE_TYPE_NONE;
                } catch (Exception e) {
                }
            } else {
                // Any other action, such as EVENT_CANCEL from Back, ends the cycle without
                // applying the update.
                state = UpdateState.YB_TIKU_UPDATE_TYPE_NONE;
            }
        }
    }

    /**
     * UpdateCallback passed to applyDatabaseUpdate; holding the listener gives ProgressUpdater
     * access to the dialog, context and addData.
     */
    public static class ProgressHolder implements UpdateCallback {
        public final ProgressListener listener;

        public ProgressHolder(ProgressListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Reads the "add" list for subject_driver_city from the decrypted JSON and, when city is not
     * 0, appends the "add" list of subject_driver_0. Order is kept and repeats are dropped; e.g.
     * city list "3,5" and default "5,8" give [3, 5, 8]. With city 0 both keys match and only one
     * pass runs.
     */
    public static ArrayList<String> getAddedIds(String subjectKey, String driverKey, String cityKey, String jsonString) {
        String cityMapKey = subjectKey + "_" + driverKey + "_" + cityKey;
        String defaultCityMapKey = subjectKey + "_" + driverKey + "_0";

        ArrayList<String> addArray = new ArrayList<>();
        JsonObject root = AppUtils.fromJson(jsonString, JsonObject.class);
        if (root != null && root.getAsJsonObject(cityMapKey) != null) {

            JsonObject cityMap = root.getAsJsonObject(cityMapKey);
            if (cityMap != null && cityMap.get("add") != null) {
                String addInfo = cityMap.get("add").getAsString();
                for (String add : addInfo.split(",")) {
                    if (!addArray.contains(add)) {
                        addArray.add(add);
                    }
                }
            }
        }

        if (!cityMapKey.equalsIgnoreCase(defaultCityMapKey)) {
            JsonObject cityMap = root.getAsJsonObject(defaultCityMapKey);
            if (cityMap != null && cityMap.get("add") != null) {
                String addInfo = cityMap.get("add").getAsString();
                for (String add : addInfo.split(",")) {
                    if (!addArray.contains(add)) {
                        addArray.add(add);
                    }
                }
            }
        }
        return addArray;
    }

    /**
     * Same merge as getAddedIds for the "update" list, except that empty entries from stray
     * commas, as in "4,,6", are left out.
     */
    public static ArrayList<String> getUpdatedIds(String subjectKey, String driverKey, String cityKey, String jsonString) {
        String cityMapKey = subjectKey + "_" + driverKey + "_" + cityKey;
        String defaultCityMapKey = subjectKey + "_" + driverKey + "_0";

        ArrayList<String> addArray = new ArrayList<>();
        JsonObject root = AppUtils.fromJson(jsonString, JsonObject.class);
        if (root != null && root.getAsJsonObject(cityMapKey) != null) {

            JsonObject cityMap = root.getAsJsonObject(cityMapKey);
            if (cityMap != null && cityMap.get("update") != null) {
                String addInfo = cityMap.get("update").getAsString();
                for (String add : addInfo.split(",")) {
                    if (!addArray.contains(add) && !TextUtils.isEmpty(add)) {
                        addArray.add(add);
                    }
                }
            }
        }

        if (!cityMapKey.equalsIgnoreCase(defaultCityMapKey)) {
            JsonObject cityMap = root.getAsJsonObject(defaultCityMapKey);
            if (cityMap != null && cityMap.get("update") != null) {
                String addInfo = cityMap.get("update").getAsString();
                for (String add : addInfo.split(",")) {
                    if (!addArray.contains(add) && !TextUtils.isEmpty(add)) {
                        addArray.add(add);
                    }
                }
            }
        }
        return addArray;
    }

    /**
     * Marker type for the callback argument of applyDatabaseUpdate; it declares no methods.
     */
    public interface UpdateCallback {

    }

}
