/*
 * Keeps a history of chosen places in a local SQLite table and reads it back as POIHistoryBean
 * objects. Each public method opens a database through the inner helper, runs one statement and
 * closes it, reusing the shared db field for that handle. Rows have two identifiers: an
 * autoincrement integer id used by getMaxId and delete, and a text _id copied from the bean that
 * getById searches. insertAndGet pairs an insert with a MAX(id) query so the caller learns the new
 * row's number.
 */
package cn.com.norberel.bean;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class POIHistoryInfoDao {

    /**
     * The inner helper also reads this name when creating the table, so every statement in both
     * classes names the same table.
     */
    private String tablename = "poiaddhistory";
    private HDBOpenHelper helper;
    private SQLiteDatabase db;

    public POIHistoryInfoDao(Context context) {
        helper = new HDBOpenHelper(context);
    }

    //插入数据
    public void insert(POIHistoryBean mPOIHistoryBean) {

        // A null bean is ignored without opening the database.
        if (mPOIHistoryBean == null
                ) return;

        db = helper.getWritableDatabase();

        // The id column is left out, so SQLite assigns the next autoincrement value.
        String sql = "INSERT INTO " + tablename + "(_id,name,longitude,latitude,city,cityid,address) " +
                "VALUES(?,?,?,?,?,?,?)";

        db.execSQL(sql, new Object[]{
                mPOIHistoryBean.getId(),
                mPOIHistoryBean.getName(),
                mPOIHistoryBean.getLng(),
                mPOIHistoryBean.getLat(),
                mPOIHistoryBean.getCity(),
                mPOIHistoryBean.getCityid(),
                mPOIHistoryBean.getAddress()});
        db.close();
    }

    /**
     * 获取最新添加的一条数据的id
     */
    public int getMaxId() {
        int result = -1;
        db = helper.getReadableDatabase();
        // MAX over the integer key gives the newest row's number. The result stays -1 if the
        // cursor has no first row.
        Cursor cursor = db.rawQuery("SELECT MAX(id) as id from " + tablename, null);
        if (cursor.moveToFirst())
            result = cursor.getInt(cursor.getColumnIndex("id"));
        cursor.close();
        db.close();

        return result;
    }

    /**
     * 插入并返回最新
     */
    public synchronized int insertAndGet(POIHistoryBean mPOIHistoryBean) {
        // Runs under the instance lock, so two insertAndGet calls on the same DAO cannot
        // interleave their insert and MAX query.
        insert(mPOIHistoryBean);
        return getMaxId();
    }

    public POIHistoryBean getById(String id) {
        POIHistoryBean mPOIHistoryBean = null;
        db = helper.getReadableDatabase();
        // Searches the text _id from the bean, not the integer key. Returns null when no row
        // matches, and uses only the first row if several share that _id.
        Cursor cursor = db.rawQuery("SELECT * from " + tablename + " WHERE _id = ?", new String[]{id});
        if (cursor.moveToFirst()) {
            mPOIHistoryBean = new POIHistoryBean();
            mPOIHistoryBean.setId(cursor.getString(cursor.getColumnIndex("_id")));
            mPOIHistoryBean.setName(cursor.getString(cursor.getColumnIndex("name")));
            mPOIHistoryBean.setLng(cursor.getFloat(cursor.getColumnIndex("longitude")));
            mPOIHistoryBean.setLat(cursor.getFloat(cursor.getColumnIndex("latitude")));
            mPOIHistoryBean.setCity(cursor.getString(cursor.getColumnIndex("city")));
            mPOIHistoryBean.setCityid(cursor.getString(cursor.getColumnIndex("cityid")));
            mPOIHistoryBean.setAddress(cursor.getString(cursor.getColumnIndex("address")));

        }
        cursor.close();
        db.close();
        return mPOIHistoryBean;
    }

    //查询所有的数据
    public List<POIHistoryBean> findAll() {
        List<POIHistoryBean> beans = new ArrayList<POIHistoryBean>();
        db = helper.getReadableDatabase();
        // No ORDER BY is given, so rows come back in whatever order SQLite returns. An empty table
        // yields an empty list, never null.
        Cursor cursor = db.query(tablename, null, null, null, null, null, null);

        //遍历
        while (cursor.moveToNext()) {
            POIHistoryBean mPOIHistoryBean = new POIHistoryBean();
            mPOIHistoryBean.setId(cursor.getString(cursor.getColumnIndex("_id")));
            mPOIHistoryBean.setName(cursor.getString(cursor.getColumnIndex("name")));
            mPOIHistoryBean.setLng(cursor.getFloat(cursor.getColumnIndex("longitude")));
            mPOIHistoryBean.setLat(cursor.getFloat(cursor.getColumnIndex("latitude")));
            mPOIHistoryBean.setCity(cursor.getString(cursor.getColumnIndex("city")));
            mPOIHistoryBean.setCityid(cursor.getString(cursor.getColumnIndex("cityid")));
            mPOIHistoryBean.setAddress(cursor.getString(cursor.getColumnIndex("address")));

            beans.add(mPOIHistoryBean);
        }
        System.out.println(beans.size());
        cursor.close();
        db.close();
        return beans;
    }

    public void delete(int id) {
        // Ids of zero or below are skipped because the autoincrement key starts at 1. The match is
        // on the integer id, not the text _id.
        if (id == 0 || id < 0)
            return;

        db = helper.getWritableDatabase();
        db.execSQL("delete from " + tablename + " where id = " + id);
        db.close();
    }

    /**
     * An inner, non-static class, so it can read the outer tablename field.
     */
    class HDBOpenHelper extends SQLiteOpenHelper {
        private final static String DB_NAME = "poihistory.db";
        private final static int VERSION = 1;

        public HDBOpenHelper(Context context) {
            super(context, DB_NAME, null, VERSION);
            System.out.println("构造方法");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            System.out.println("创建新表" + tablename);
            // Runs only when the database file is first created, and declares the coordinate
            // columns as DOUBLE.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + tablename
                    + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_id text, name TEXT," + "longitude DOUBLE, latitude DOUBLE, city TEXT, cityid TEXT, address TEXT" +
                    " )");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Called when VERSION rises above the stored version. Dropping the table discards all
            // history before it is recreated, this time with FLOAT coordinate columns.
            db.execSQL("drop table " + tablename);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + tablename + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " _id text,name TEXT," + "longitude FLOAT, latitude FLOAT, city TEXT," +
                    " cityid TEXT " +
                    ", address TEXT )" );
        }
    }
}
