/*
 * Holds one diary moment as public fields that SLDataBaseHelper copies to and from its Moments
 * table; save picks update or insert by first asking the helper whether the id exists.
 */
package com.ralsania.diarylite.utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class SLMoment implements Serializable {
    public String momentId;
    public Date createDate;
    public String createDateStr;
    public long timestamp;
    public String content;
    public ArrayList<String> imgsPathAry;
    public String habitTypeStr;

    public int year;
    public int month;
    public int day;
    public String mood;
    public String placeStr;
    public double longitude;
    public double latitude;
    public String weather;
    public boolean isEmptyDiary;

    /**
     * Each habit constant is a distinct power of two.
     */
    public static final int HabitTypeMeal = 1;
    public static final int HabitTypeFruit = 2;
    public static final int HabitTypeWater = 4;
    public static final int HabitTypeRun = 8;
    public static final int HabitTypeShit = 16;

    /**
     * Returns the helper's result, so false means the chosen statement failed.
     */
    public boolean save(SLDataBaseHelper dbManager) {
        if (dbManager.hasExistMoment(momentId)) {
            return dbManager.updateMoment(this);
        } else {
            return dbManager.insertMoment(this);
        }
    }
}
