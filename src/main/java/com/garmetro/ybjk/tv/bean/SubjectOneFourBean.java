/*
 * Builds a list of Items, each pairing an int type with a drawable resource id, and picks which
 * types to include from an ExamCarType.
 */
package com.garmetro.ybjk.tv.bean;

import com.garmetro.ybjk.tv.R;
import com.garmetro.ybjk.tv.exam.bean.ExamCarType;

import java.util.ArrayList;

public class SubjectOneFourBean {
    public ArrayList<Item> mItemList = new ArrayList<>();

    /**
     * Clears and refills the same mItemList on each call and returns it, so a list obtained
     * earlier changes too. Types 0 to 5 appear in order, which gives six entries, or five for
     * MOTOR.
     */
    public ArrayList<Item> getCarTypeItems(ExamCarType carTypeEnum) {
        mItemList.clear();
        mItemList.add(new Item(0, R.drawable.img_sxlx_n));  // 顺序练习
        mItemList.add(new Item(1, R.drawable.img_mnks_n));  // 模拟考试
        mItemList.add(new Item(2, R.drawable.img_sjls_n));
        // motorcycle exams have no entry of type 3
        if (carTypeEnum != ExamCarType.MOTOR) {
            mItemList.add(new Item(3, R.drawable.img_jjtk_n));
        }
        mItemList.add(new Item(4, R.drawable.img_qhlx_n));  // 强化练习
        mItemList.add(new Item(5, R.drawable.img_yct_n));   // 易错题
        return mItemList;
    }


    public static class Item {
        public int mType = 0;
        public int mImageId = -1;

        public Item(int mType, int imageId) {
            this.mType = mType;
            this.mImageId = imageId;
        }

        public int getImageId() {
            return mImageId;
        }

        /**
         * The setters return this so that calls can chain, as in new Item(0, id).setType(1).
         */
        public Item setImageId(int mImageId) {
            this.mImageId = mImageId;
            return this;
        }

        public int getType() {
            return mType;
        }

        public Item setType(int mType) {
            this.mType = mType;
            return this;
        }
    }
}
