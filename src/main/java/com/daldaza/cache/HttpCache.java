/*
 * Stores response text in a SQLite table, keyed by a normalized form of the request URL. Each row
 * also records its write time in seconds and an md5 of the text. Reads can ignore age, or they can
 * drop rows older than a lifetime taken from a cache=N query parameter, which falls back to 1800
 * seconds. Single keys or the whole table can be deleted, and close releases the database helper.
 */
package com.daldaza.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daldaza.util.Helper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpCache {
    /**
     * Default freshness window in seconds, which is 30 minutes.
     */
    private static final int HTTP_CACHE_SECONDS = 1800;

    private static final int HTTP_CACHE_VERSION = 1;
    private static final String HTTP_CACHE_DATABASE = "httpcache.db";
    private static final String HTTP_CACHE_TABLE = "database";

    private DatabaseHelper mHelper;

    public HttpCache(Context context) {
        mHelper = new DatabaseHelper(context, HTTP_CACHE_DATABASE, HTTP_CACHE_VERSION);
    }

    public String get(String key) {
        return get(key, true);
    }

    public String get(String key, boolean isValidCache) {
        String sql = "SELECT json, ctime FROM " + HTTP_CACHE_TABLE + " WHERE id = ? LIMIT 1";
        String[] values = { getCacheKey(key) };
        // The raw URL is passed along for the lifetime lookup, while the normalized key is bound
        // into the SQL.
        List<String> data = query(key, sql, values, isValidCache);
        // Returns null both when no row exists and when the row has expired.
        return data.size() > 0 ? data.get(0) : null;
    }

    public long set(String key, String value) {
        SQLiteDatabase db = mHelper.getWritableDatabase();

        ContentValues fields = new ContentValues();
        fields.put("id", getCacheKey(key));
        fields.put("json", value);
        // Stored in whole seconds so that it matches the seconds arithmetic in query.
        fields.put("ctime", new Date().getTime() / 1000);
        fields.put("md5", Helper.md5(value));

        // Because id is the primary key, this overwrites any earlier row for the same key; it
        // returns the new row id, or -1 on error.
        return db.replace(HTTP_CACHE_TABLE, null, fields);
    }

    public boolean clear() {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        return db.delete(HTTP_CACHE_TABLE, null, null) > 0;
    }

    public boolean delete(String key) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        return db.delete(HTTP_CACHE_TABLE, "id=?", new String[]{getCacheKey(key)}) > 0;
    }

    private List<String> query(String url, String sql, String[] values, boolean isValidCache) {
        List<String> data = new ArrayList<String>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, values);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String json = cursor.getString(0);
            long time = cursor.getLong(1);

            if (isValidCache) {
                int cacheTime = getCacheTime(url);
                // Example with the default window: a row written at 1000 is still returned at 2799
                // (age 1799 < 1800) but is dropped at 2800.
                if (((new Date().getTime() / 1000) - time) < cacheTime) {
                    data.add(json);
                }
            }
            else {
                data.add(json);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return data;
    }

    public void close() {
        mHelper.close();
    }

    private String getCacheKey(String url) {
        if (url == null)
            throw new RuntimeException("Null url passed in");

        String key = url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
        return key;
    }

    // Allow the ?cache parameter to control how long, in seconds, the cached
    // return value is good for.
    private int getCacheTime(String url) {
        try {
            URL myUrl = new URL (url);

            // For example, "?cache=60" keeps entries for 60 seconds, and "cache=0" makes every
            // entry count as expired.
            Pattern pattern = Pattern.compile("cache\\s*=\\s*(\\d+)");
            String query = myUrl.getQuery();
            if (query != null) {
                Matcher matcher = pattern.matcher(query);
                if (matcher.find())
                    return Integer.parseInt(matcher.group(1));
            }
        } catch (MalformedURLException e) {
            // A URL that cannot be parsed falls back to the default window.
            e.printStackTrace();
        }

        return HTTP_CACHE_SECONDS;
    }

    class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The md5 column is indexed, but the lookups in this class only use id.
            db.execSQL("CREATE TABLE " + HTTP_CACHE_TABLE +
                    "(id TEXT PRIMARY KEY, json TEXT, md5 TEXT, ctime INTEGER);");
            db.execSQL("CREATE INDEX " + HTTP_CACHE_TABLE + "_index_idx ON " +
                    HTTP_CACHE_TABLE + "(md5);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
