/*
 * Process-wide exam state kept in static fields: the user's sqh (0 when logged out), app flag,
 * update data and app metadata. It also holds the car and subject choices, which are persisted as
 * enum names in the key-value store. The getters map a stored name back to its enum constant, and
 * setCarType writes the name that getCarType later matches.
 */
package app.exam.selection;

import android.text.TextUtils;

import app.cache.AppDatabase;

import com.garmetro.ybjk.tv.bean.HotUpdateData;
import com.garmetro.ybjk.tv.exam.bean.ExamCarType;
import com.garmetro.ybjk.tv.exam.bean.ExamSubjectType;

public class ExamSelection {

    public static int sqh = 0;

    public static int appFlag;

    public static HotUpdateData hotUpdate = null;

    public static String versionName = "0.0.0";

    public static String packageName = "";

    public static String cacheDir = "";

    public static ExamCarType getCarType() {
        String cartypeValue = AppDatabase.getInstance().getKvValue("user_choose_cartype", null);
        ExamCarType carType = null;
        // A missing or empty value, or a name matching none of the four types, falls through to
        // the CAR default.
        if (!TextUtils.isEmpty(cartypeValue)) {
            if (ExamCarType.CAR.name.equals(cartypeValue)) {//小车
                carType = ExamCarType.CAR;
            } else if (ExamCarType.BUS.name.equals(cartypeValue)) {//客车
                carType = ExamCarType.BUS;
            } else if (ExamCarType.TRUCK.name.equals(cartypeValue)) {//货车
                carType = ExamCarType.TRUCK;
            } else if (ExamCarType.MOTOR.name.equals(cartypeValue)) {//摩托车
                carType = ExamCarType.MOTOR;
            }
        }
        carType = carType == null ? ExamCarType.CAR : carType;
        return carType;
    }

    public static ExamSubjectType getSubjectType() {
        String subjectValue = AppDatabase.getInstance().getKvValue("user_choose_subject", null);
        ExamSubjectType subjectType = null;
        // Only ONE and FOUR are recognized, and any other stored value yields ONE.
        if (!TextUtils.isEmpty(subjectValue)) {
            if (ExamSubjectType.ONE.name.equals(subjectValue)) {//科目一
                subjectType = ExamSubjectType.ONE;
            } else if (ExamSubjectType.FOUR.name.equals(subjectValue)) {//科目四
                subjectType = ExamSubjectType.FOUR;
            }
        }
        subjectType = subjectType == null ? ExamSubjectType.ONE : subjectType;
        return subjectType;
    }

    public static void setCarType(ExamCarType carType) {
        // carType must not be null, because its name is read directly.
        AppDatabase.getInstance().putKvValue("user_choose_cartype", carType.name);
    }

}
