/*
 * Models a tree of content: a JkxtBean with an id, name and icon holds Sections, each Section
 * holds Courses, and CourseHit pairs a code with a hit count. Every class in the tree is
 * Serializable and the lists are ArrayList, so a whole JkxtBean can be serialized together with
 * its sections and courses. The static helper shortens large counts, and Course.getHit runs its
 * stored hit string through it.
 */
package com.garmetro.ybjk.tv.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class JkxtBean implements Serializable {

    public String id;
    public String name;
    public String icon;
    /**
     * section is null until it is set; it is not created empty.
     */
    public ArrayList<Section> section;

    /**
     * Returns n unchanged as text below 10000, including 0 and negatives. Otherwise it divides by
     * 10000 and keeps one decimal with a W suffix, so 12345 becomes 1.2345 and then "1.2W", and
     * 99999 becomes "10.0W" because rounding reaches ten.
     */
    public static String getNumberForTenthousand(int n) {

        int minNumber = 10000;
        if (n < minNumber) {
            return n + "";
        } else {
            float number = n / (float) minNumber;

            // String.format uses the default locale, so the decimal separator may be a comma
            // instead of a point on some devices.
            return String.format("%.1f", number) + "W";
        }

    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Section> getSection() {
        return section;
    }

    public void setSection(ArrayList<Section> section) {
        this.section = section;
    }

    /**
     * Must stay Serializable, or serializing a parent JkxtBean throws NotSerializableException
     * once it reaches a Section.
     */
    public static class Section implements Serializable {

        public String id;
        public String sortName;
        public String icon;
        public String cover;
        public String url;
        public ArrayList<Course> course;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSortName() {
            return sortName;
        }

        public void setSortName(String sortName) {
            this.sortName = sortName;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public ArrayList<Course> getCourse() {
            return course;
        }

        public void setCourse(ArrayList<Course> course) {
            this.course = course;
        }
    }

    /**
     * Stores numbers such as hit and tryTime as strings; only getHit converts anything.
     */
    public static class Course implements Serializable {

        public String id;
        public String code;
        public String url;
        public String name;
        public String hit;
        public String time;
        public String cover;
        public String explain;
        public String brother;
        public String commentId;
        public String baseIds;
        public String knowIds;
        public String tryTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Parses hit as an int and formats it. Null, non-numeric or out-of-int-range text such as
         * "3000000000" throws; the stack trace is then printed and the raw hit is returned, which
         * may be null. So "25000" reads as "2.5W", but "abc" stays "abc".
         */
        public String getHit() {
            try {

                return JkxtBean.getNumberForTenthousand(Integer.parseInt(hit));
            } catch (Exception e) {
                e.printStackTrace();
                return hit;
            }
        }

        /**
         * Stores the raw string; formatting happens only when getHit reads it.
         */
        public void setHit(String hit) {
            this.hit = hit;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        public String getBrother() {
            return brother;
        }

        public void setBrother(String brother) {
            this.brother = brother;
        }

        public String getCommentId() {
            return commentId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public String getBaseIds() {
            return baseIds;
        }

        public void setBaseIds(String baseIds) {
            this.baseIds = baseIds;
        }

        public String getKnowIds() {
            return knowIds;
        }

        public void setKnowIds(String knowIds) {
            this.knowIds = knowIds;
        }

        public String getTryTime() {
            return tryTime;
        }

        public void setTryTime(String tryTime) {
            this.tryTime = tryTime;
        }
    }

    /**
     * Its getHit returns the raw stored string with no formatting, unlike Course.getHit.
     */
    public static class CourseHit implements Serializable {
        public String code;
        public String hit;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getHit() {
            return hit;
        }

        public void setHit(String hit) {
            this.hit = hit;
        }
    }
}
