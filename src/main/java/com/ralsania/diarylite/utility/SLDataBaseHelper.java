/*
 * Stores diary moments in one SQLite table and converts rows to and from SLMoment objects.
 * onCreate defines the Moments table. Each query method walks a cursor and copies the same columns
 * into a new SLMoment per row, while insertMoment and updateMoment flatten an SLMoment back into
 * bound text parameters. Times cross this boundary in two units: SLMoment.timestamp is in
 * milliseconds and createTimestamp is stored in seconds, so writers divide by 1000 and readers
 * multiply by 1000. Image paths travel as one JSON text column, and the empty string stands for no
 * images on both sides.
 */
package com.ralsania.diarylite.utility;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;

/**
 * Each public method fetches the database from getReadableDatabase or getWritableDatabase itself,
 * so methods can be called in any order after construction.
 */
public class SLDataBaseHelper extends SQLiteOpenHelper {

    /**
     * Passes every argument straight to SQLiteOpenHelper; nothing is opened here, and onCreate
     * runs only when the database file is first created on a later open.
     */
    public SLDataBaseHelper(Context c, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(c, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // momentId is the primary key, so a second insert with the same id fails and insertMoment
        // reports false. createTimestamp holds seconds, not milliseconds. The year, month and day
        // columns are written separately from the timestamp and are what momentsInDBWithMonthDate
        // filters on.
        db.execSQL("CREATE TABLE IF NOT EXISTS 'Moments' ('momentId' CHAR PRIMARY KEY  NOT NULL ,'createTimestamp' DOUBLE, 'status' INTEGER, 'createTimeStr' TEXT, 'content' TEXT,'imgsPathAry' TEXT,'userid' TEXT, 'mood' TEXT, 'place' TEXT,'year' INTEGER,'month' INTEGER,'day' INTEGER, 'longitude' DOUBLE, 'latitude' DOUBLE, 'weather' TEXT, 'audioPath' TEXT, 'videoPath' TEXT, 'keyword' TEXT, 'extra' TEXT)");
        Log.w("this", "create Database------------->");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("this", "create Upgrade------------->");
    }

    /**
     * Substring search over the content column only, newest first. The key is wrapped as %key% and
     * bound as a parameter, so quotes in it need no escaping, but % and _ inside the key still act
     * as LIKE wildcards, and SQLite's LIKE ignores case only for ASCII letters. A null or empty
     * key returns an empty list without opening the database, since %% would match every row.
     */
    public ArrayList<SLMoment> momentInDBWithKey(String key) {
        if (key == null || key.length() == 0) return new ArrayList<>();
        ArrayList<SLMoment> list = new ArrayList<>();
        String sql = "SELECT * FROM Moments Where content LIKE ? ORDER BY createTimestamp DESC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{"%" + key + "%"});
        while (cursor.moveToNext()) {
            String momentId = cursor.getString(cursor.getColumnIndex("momentId"));
            // Stored in seconds; it is multiplied by 1000 below to get the milliseconds SLMoment
            // uses.
            long createTimestamp = cursor.getLong(cursor.getColumnIndex("createTimestamp"));
            int status = cursor.getInt(cursor.getColumnIndex("status"));
            String createTimeStr = cursor.getString(cursor.getColumnIndex("createTimeStr"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String imgsPathAry = cursor.getString(cursor.getColumnIndex("imgsPathAry"));
            String userid = cursor.getString(cursor.getColumnIndex("userid"));
            String mood = cursor.getString(cursor.getColumnIndex("mood"));
            String place = cursor.getString(cursor.getColumnIndex("place"));
            int year = cursor.getInt(cursor.getColumnIndex("year"));
            int month = cursor.getInt(cursor.getColumnIndex("month"));
            int day = cursor.getInt(cursor.getColumnIndex("day"));
            double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
            double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
            String weather = cursor.getString(cursor.getColumnIndex("weather"));
            String audioPath = cursor.getString(cursor.getColumnIndex("audioPath"));
            String videoPath = cursor.getString(cursor.getColumnIndex("videoPath"));
            String keyword = cursor.getString(cursor.getColumnIndex("keyword"));
            String extra = cursor.getString(cursor.getColumnIndex("extra"));
            SLMoment moment = new SLMoment();
            moment.momentId = momentId;
            Date date = new Date();
            // Multiplying the long keeps the result in long range; for example a stored 90 becomes
            // 90000 ms.
            date.setTime(createTimestamp * 1000);
            moment.timestamp = createTimestamp * 1000;
            moment.createDate = date;
            moment.createDateStr = createTimeStr;
            moment.content = content;
            // insertMoment writes an empty string when there are no images, so that value becomes
            // an empty list without calling Gson; any other value is parsed as a JSON array of
            // strings.
            if (imgsPathAry.length() == 0) {
                moment.imgsPathAry = new ArrayList<>();
            } else {
                moment.imgsPathAry = new Gson().fromJson(imgsPathAry, new TypeToken<ArrayList<String>>() {
                }.getType());
            }
            moment.mood = mood;
            moment.weather = weather;
            // The extra column carries the habit type text and place fills placeStr; table and
            // object use different names for these fields.
            moment.habitTypeStr = extra;
            moment.placeStr = place;
            moment.year = year;
            moment.month = month;
            moment.day = day;
            moment.longitude = longitude;
            moment.latitude = latitude;
            list.add(moment);
        }
        // Closing the cursor releases its rows; the database object itself stays with the helper
        // for later calls.
        cursor.close();
        return list;
    }

    /**
     * Looks up the moment whose id is the given date formatted as yyyyMMdd, which gives an
     * eight-digit id per calendar day. Because momentId is the primary key at most one row can
     * match. Returns null when nothing matches.
     */
    public SLMoment momentInDBWithDate(ZMDate date) {
        SLMoment moment = null;
        String sql = "SELECT * FROM Moments Where momentId = " + ZMDate.zmStringFromDate(date.date, "yyyyMMdd");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String momentId = cursor.getString(cursor.getColumnIndex("momentId"));
            long createTimestamp = cursor.getLong(cursor.getColumnIndex("createTimestamp"));
            int status = cursor.getInt(cursor.getColumnIndex("status"));
            String createTimeStr = cursor.getString(cursor.getColumnIndex("createTimeStr"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String imgsPathAry = cursor.getString(cursor.getColumnIndex("imgsPathAry"));
            String userid = cursor.getString(cursor.getColumnIndex("userid"));
            String mood = cursor.getString(cursor.getColumnIndex("mood"));
            String place = cursor.getString(cursor.getColumnIndex("place"));
            int year = cursor.getInt(cursor.getColumnIndex("year"));
            int month = cursor.getInt(cursor.getColumnIndex("month"));
            int day = cursor.getInt(cursor.getColumnIndex("day"));
            double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
            double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
            String weather = cursor.getString(cursor.getColumnIndex("weather"));
            String audioPath = cursor.getString(cursor.getColumnIndex("audioPath"));
            String videoPath = cursor.getString(cursor.getColumnIndex("videoPath"));
            String keyword = cursor.getString(cursor.getColumnIndex("keyword"));
            String extra = cursor.getString(cursor.getColumnIndex("extra"));
            // Created only inside the loop, so moment is still null after an empty cursor, and
            // that null is the not-found result.
            moment = new SLMoment();
            moment.momentId = momentId;
            Date date2 = new Date();
            date2.setTime(createTimestamp * 1000);
            moment.timestamp = createTimestamp * 1000;
            moment.createDate = date2;
            moment.createDateStr = createTimeStr;
            moment.content = content;
            if (imgsPathAry.length() == 0) {
                moment.imgsPathAry = new ArrayList<>();
            } else {
                moment.imgsPathAry = new Gson().fromJson(imgsPathAry, new TypeToken<ArrayList<String>>() {
                }.getType());
            }
            moment.mood = mood;
            moment.weather = weather;
            moment.habitTypeStr = extra;
            moment.placeStr = place;
            moment.year = year;
            moment.month = month;
            moment.day = day;
            moment.longitude = longitude;
            moment.latitude = latitude;
        }
        cursor.close();
        return moment;
    }

    /**
     * Returns moments from the first second of date1's day through the last second of date2's day,
     * both ends inclusive, newest first. Only the calendar parts of the two arguments are used;
     * their times of day are replaced. If date1's day falls after date2's day the range is empty
     * and so is the list.
     */
    public ArrayList<SLMoment> momentsInDBWithDate(ZMDate date1, ZMDate date2) {
        // Start is rebuilt at 0:00:00 and end at 23:59:59, so a moment stamped 23:59:59 on date2's
        // day still passes the <= test below.
        ZMDate date_st = new ZMDate(date1.sYear(),date1.sMonth(),date1.sDay(), 0, 0, 0);
        ZMDate date_end = new ZMDate(date2.sYear(),date2.sMonth(),date2.sDay(), 23, 59, 59);

        // Both bounds are divided by 1000 so they compare in the same seconds unit as
        // createTimestamp; the integer division drops the remainder, so 5999 becomes 5.
        String sql = "SELECT * FROM Moments Where createTimestamp >= " + date_st.date.getTime() / 1000 + " and createTimestamp <= " + date_end.date.getTime() / 1000 + " ORDER BY createTimestamp DESC";
        ArrayList<SLMoment> list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String momentId = cursor.getString(cursor.getColumnIndex("momentId"));
            long createTimestamp = cursor.getLong(cursor.getColumnIndex("createTimestamp"));
            int status = cursor.getInt(cursor.getColumnIndex("status"));
            String createTimeStr = cursor.getString(cursor.getColumnIndex("createTimeStr"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String imgsPathAry = cursor.getString(cursor.getColumnIndex("imgsPathAry"));
            String userid = cursor.getString(cursor.getColumnIndex("userid"));
            String mood = cursor.getString(cursor.getColumnIndex("mood"));
            String place = cursor.getString(cursor.getColumnIndex("place"));
            int year = cursor.getInt(cursor.getColumnIndex("year"));
            int month = cursor.getInt(cursor.getColumnIndex("month"));
            int day = cursor.getInt(cursor.getColumnIndex("day"));
            double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
            double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
            String weather = cursor.getString(cursor.getColumnIndex("weather"));
            String audioPath = cursor.getString(cursor.getColumnIndex("audioPath"));
            String videoPath = cursor.getString(cursor.getColumnIndex("videoPath"));
            String keyword = cursor.getString(cursor.getColumnIndex("keyword"));
            String extra = cursor.getString(cursor.getColumnIndex("extra"));
            SLMoment moment = new SLMoment();
            moment.momentId = momentId;
            Date date = new Date();
            date.setTime(createTimestamp * 1000);
            moment.timestamp = createTimestamp * 1000;
            moment.createDate = date;
            moment.createDateStr = createTimeStr;
            moment.content = content;
            if (imgsPathAry.length() == 0) {
                moment.imgsPathAry = new ArrayList<>();
            } else {
                moment.imgsPathAry = new Gson().fromJson(imgsPathAry, new TypeToken<ArrayList<String>>() {
                }.getType());
            }
            moment.mood = mood;
            moment.weather = weather;
            moment.habitTypeStr = extra;
            moment.placeStr = place;
            moment.year = year;
            moment.month = month;
            moment.day = day;
            moment.longitude = longitude;
            moment.latitude = latitude;
            list.add(moment);
            Log.w("DiaryLite", "momentid =" + moment);
        }
        cursor.close();
        return list;
    }

    /**
     * Filters on the stored year and month columns rather than on the timestamp, so it finds only
     * rows whose year and month fields were set when written. Unlike the other list queries it
     * orders oldest first.
     */
    public ArrayList<SLMoment> momentsInDBWithMonthDate(ZMDate date) {
        String sql = "SELECT * FROM Moments Where year = " + date.sYear() + " and month = " + date.sMonth() + " ORDER BY createTimestamp ASC";
        ArrayList<SLMoment> list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String momentId = cursor.getString(cursor.getColumnIndex("momentId"));
            long createTimestamp = cursor.getLong(cursor.getColumnIndex("createTimestamp"));
            int status = cursor.getInt(cursor.getColumnIndex("status"));
            String createTimeStr = cursor.getString(cursor.getColumnIndex("createTimeStr"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String imgsPathAry = cursor.getString(cursor.getColumnIndex("imgsPathAry"));
            String userid = cursor.getString(cursor.getColumnIndex("userid"));
            String mood = cursor.getString(cursor.getColumnIndex("mood"));
            String place = cursor.getString(cursor.getColumnIndex("place"));
            int year = cursor.getInt(cursor.getColumnIndex("year"));
            int month = cursor.getInt(cursor.getColumnIndex("month"));
            int day = cursor.getInt(cursor.getColumnIndex("day"));
            double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
            double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
            String weather = cursor.getString(cursor.getColumnIndex("weather"));
            String audioPath = cursor.getString(cursor.getColumnIndex("audioPath"));
            String videoPath = cursor.getString(cursor.getColumnIndex("videoPath"));
            String keyword = cursor.getString(cursor.getColumnIndex("keyword"));
            String extra = cursor.getString(cursor.getColumnIndex("extra"));
            SLMoment moment = new SLMoment();
            moment.momentId = momentId;
            Date date2 = new Date();
            date2.setTime(createTimestamp * 1000);
            moment.timestamp = createTimestamp * 1000;
            moment.createDate = date2;
            moment.createDateStr = createTimeStr;
            moment.content = content;
            if (imgsPathAry.length() == 0) {
                moment.imgsPathAry = new ArrayList<>();
            } else {
                moment.imgsPathAry = new Gson().fromJson(imgsPathAry, new TypeToken<ArrayList<String>>() {
                }.getType());
            }
            moment.mood = mood;
            moment.weather = weather;
            moment.habitTypeStr = extra;
            moment.placeStr = place;
            moment.year = year;
            moment.month = month;
            moment.day = day;
            moment.longitude = longitude;
            moment.latitude = latitude;
            list.add(moment);
            Log.w("DiaryLite", "momentid =" + moment);
        }
        cursor.close();
        return list;
    }

    /**
     * Concatenates the image paths of all moments in newest-moment-first order. Paths repeated
     * across moments are kept, and moments with an empty list add nothing.
     */
    public ArrayList<String> allImagesInDB() {
        ArrayList<String> imgsPath = new ArrayList<>();
        ArrayList<SLMoment> moments = allMomentsInDB();
        for (SLMoment moment : moments) {
            imgsPath.addAll(moment.imgsPathAry);
        }
        return imgsPath;
    }

    /**
     * Reads every row, newest first, with the same row-to-SLMoment mapping as the other queries;
     * allImagesInDB builds on this list.
     */
    public ArrayList<SLMoment> allMomentsInDB() {
        ArrayList<SLMoment> list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM Moments ORDER BY createTimestamp DESC", null);
        while (cursor.moveToNext()) {
            String momentId = cursor.getString(cursor.getColumnIndex("momentId"));
            long createTimestamp = cursor.getLong(cursor.getColumnIndex("createTimestamp"));
            int status = cursor.getInt(cursor.getColumnIndex("status"));
            String createTimeStr = cursor.getString(cursor.getColumnIndex("createTimeStr"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String imgsPathAry = cursor.getString(cursor.getColumnIndex("imgsPathAry"));
            String userid = cursor.getString(cursor.getColumnIndex("userid"));
            String mood = cursor.getString(cursor.getColumnIndex("mood"));
            String place = cursor.getString(cursor.getColumnIndex("place"));
            int year = cursor.getInt(cursor.getColumnIndex("year"));
            int month = cursor.getInt(cursor.getColumnIndex("month"));
            int day = cursor.getInt(cursor.getColumnIndex("day"));
            double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
            double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
            String weather = cursor.getString(cursor.getColumnIndex("weather"));
            String audioPath = cursor.getString(cursor.getColumnIndex("audioPath"));
            String videoPath = cursor.getString(cursor.getColumnIndex("videoPath"));
            String keyword = cursor.getString(cursor.getColumnIndex("keyword"));
            String extra = cursor.getString(cursor.getColumnIndex("extra"));
            SLMoment moment = new SLMoment();
            moment.momentId = momentId;
            Date date = new Date();
            date.setTime(createTimestamp * 1000);
            moment.timestamp = createTimestamp * 1000;
            moment.createDate = date;
            moment.createDateStr = createTimeStr;
            moment.content = content;
            if (imgsPathAry.length() == 0) {
                moment.imgsPathAry = new ArrayList<>();
            } else {
                moment.imgsPathAry = new Gson().fromJson(imgsPathAry, new TypeToken<ArrayList<String>>() {
                }.getType());
            }
            moment.mood = mood;
            moment.weather = weather;
            moment.habitTypeStr = extra;
            moment.placeStr = place;
            moment.year = year;
            moment.month = month;
            moment.day = day;
            moment.longitude = longitude;
            moment.latitude = latitude;
            list.add(moment);
            Log.w("DiaryLite", "momentid =" + moment);
        }
        cursor.close();
        return list;
    }

    /**
     * COUNT returns a single row even for an empty table, so the loop returns on its first pass
     * and the final return 0 is reached only if the cursor holds no rows. The bracketed [Moments]
     * is a quoting form SQLite accepts for table names.
     */
    public int allMomentsCountInDB() {
        // 查询记录
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(1) AS MomentCount FROM [Moments]", null);
        while (cursor.moveToNext()) {
            int AllMomentsCount = cursor.getInt(cursor.getColumnIndex("MomentCount"));
            // Closed here because the return on the next line skips the close after the loop.
            cursor.close();
            return AllMomentsCount;
        }
        cursor.close();
        return 0;
    }

    /**
     * True when at least one row has this id; SLMoment.save uses the answer to choose between
     * updateMoment and insertMoment. A zero count gives false.
     */
    public boolean hasExistMoment(String momentId) {
        String sql = "SELECT COUNT(1) AS AgendaCount FROM Moments WHERE momentId = " + momentId;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            int c = cursor.getInt(cursor.getColumnIndex("AgendaCount"));
            cursor.close();
            if (c == 0) return false;
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Writes a new row from the moment's fields and returns false instead of throwing when execSQL
     * fails, for instance when the primary key rejects an id that already exists. Callers that do
     * not know whether the row exists can go through SLMoment.save.
     */
    public boolean insertMoment(SLMoment moment) {
        boolean retVal = true;

        String momentId = moment.momentId;
        // Milliseconds to seconds with truncation: 1500 ms is stored as 1 and read back as 1000,
        // so sub-second precision is lost on a round trip.
        long createTimestamp = moment.timestamp / 1000;
        String createTimeStr = moment.createDateStr;
        String content = moment.content;
        String imgsPathAry = "";
        // A null or empty list is stored as the empty string, the one value the readers turn back
        // into an empty list without Gson.
        if (moment.imgsPathAry != null && moment.imgsPathAry.size() != 0) {
            imgsPathAry = new Gson().toJson(moment.imgsPathAry);
        }
        String userid = "";
        int year = moment.year;
        int month = moment.month;
        int day = moment.day;
        String mood = moment.mood;
        // A null mood, weather or extra becomes the empty string before binding.
        if (mood == null) mood = "";
        String place = moment.placeStr;
        double longitude = moment.longitude;
        double latitude = moment.latitude;
        String weather = moment.weather;
        if (weather == null) weather = "";
        String audioPath = "";
        String videoPath = "";
        String keyword = "";
        String extra = moment.habitTypeStr;
        if (extra == null) extra = "";

        // Every inserted row gets status 1 and empty userid, audioPath, videoPath and keyword.
        int status = 1;
        // Numbers are bound as strings; SQLite's column affinity stores numeric-looking text in
        // the INTEGER and DOUBLE columns as numbers.
        String createTimestampStr = Long.toString(createTimestamp);
        String statusStr = Integer.toString(status);
        String yearStr = Integer.toString(year);
        String monthStr = Integer.toString(month);
        String dayStr = Integer.toString(day);
        String longitudeStr = Double.toString(longitude);
        String latitudeStr = Double.toString(latitude);
        // The 19 placeholders follow the column list, and the args array below must keep exactly
        // that order.
        String sql = "INSERT INTO Moments (momentId, createTimestamp, status, createTimeStr, content, imgsPathAry, userid, mood, place, year, month, day, longitude, latitude, weather, audioPath, videoPath, keyword, extra) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // Values are bound as parameters; nulls are stored as the text "null" as before.
        Object[] args = new Object[]{String.valueOf(momentId), createTimestampStr, statusStr, String.valueOf(createTimeStr), String.valueOf(content), imgsPathAry, userid, mood, String.valueOf(place), yearStr, monthStr, dayStr, longitudeStr, latitudeStr, weather, audioPath, videoPath, keyword, extra};
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
            retVal = false;
        }
        return retVal;
    }

    /**
     * Rewrites every column of the row whose id equals moment.momentId, using the same conversions
     * as insertMoment. If no row has that id nothing changes and it still returns true, because
     * execSQL reports no row count; false only means the statement threw.
     */
    public boolean updateMoment(SLMoment moment) {
        boolean retVal = true;

        String momentId = moment.momentId;
        long createTimestamp = moment.timestamp / 1000;
        String createTimeStr = moment.createDateStr;
        String content = moment.content;
        String imgsPathAry = "";
        if (moment.imgsPathAry != null && moment.imgsPathAry.size() != 0) {
            imgsPathAry = new Gson().toJson(moment.imgsPathAry);
        }
        String userid = "";
        int year = moment.year;
        int month = moment.month;
        int day = moment.day;
        String mood = moment.mood;
        if (mood == null) mood = "";
        String place = moment.placeStr;
        double longitude = moment.longitude;
        double latitude = moment.latitude;
        String weather = moment.weather;
        if (weather == null) weather = "";
        String audioPath = "";
        String videoPath = "";
        String keyword = "";
        String extra = moment.habitTypeStr;
        if (extra == null) extra = "";

        // Each update resets status to 1 and overwrites userid, audioPath, videoPath and keyword
        // with empty strings, whatever the row held before.
        int status = 1;
        String createTimestampStr = Long.toString(createTimestamp);
        String statusStr = Integer.toString(status);
        String yearStr = Integer.toString(year);
        String monthStr = Integer.toString(month);
        String dayStr = Integer.toString(day);
        String longitudeStr = Double.toString(longitude);
        String latitudeStr = Double.toString(latitude);

        // momentId fills the WHERE placeholder, so it must stay the final element of args.
        String sql = "UPDATE Moments SET createTimestamp = ?, status = ?, createTimeStr = ?, content = ?, imgsPathAry = ?, userid = ?, mood = ?, place = ?, year = ?, month = ?, day = ?, longitude = ?, latitude = ?, weather = ?, audioPath = ?, videoPath = ?, keyword = ?, extra = ? WHERE momentId = ?";
        Object[] args = new Object[]{createTimestampStr, statusStr, String.valueOf(createTimeStr), String.valueOf(content), imgsPathAry, userid, mood, String.valueOf(place), yearStr, monthStr, dayStr, longitudeStr, latitudeStr, weather, audioPath, videoPath, keyword, extra, String.valueOf(momentId)};
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
            retVal = false;
        }
        return retVal;
    }

    /**
     * Removes the row with this id. As with updateMoment it returns true even when no row matched,
     * and false only if execSQL throws.
     */
    public boolean deleteMoment(String momentId) {
        boolean retVal = true;
        String sql = "DELETE FROM Moments WHERE momentId = ?";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(sql, new Object[]{String.valueOf(momentId)});
        } catch (Exception e) {
            e.printStackTrace();
            retVal = false;
        }
        return retVal;
    }
}
