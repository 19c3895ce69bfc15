package application.android.com.drivemanila;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

/**
 * onCreate and onUpgrade are empty, so this helper creates no tables. DRIVEUSER_TABLE must already
 * exist, for example created through queryData, before insertData runs.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DatabaseHelper";

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Runs a statement with no bind arguments and no result rows. Any values must already be
     * written into the SQL text.
     */
    public void queryData(String sql0){
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(sql0);
    }

    public void insertData(String fbid, String fbfname, String fblname, String fbemail, String lat, String lng, String access_token,
                           String franchisor_status, String franchisor_pending, String active,  String date_joined,String name,
                           String nickname,  String email, String accepted, String queue_position, String user_franchise_id,
                           byte[] avatar){

        SQLiteDatabase db = getWritableDatabase();

        // The NULL fills the first column, so the table needs exactly 19 columns in this order.
        // Adding a column breaks this insert unless the placeholders are extended too.
        String sql1 = "INSERT INTO DRIVEUSER_TABLE VALUES(NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        SQLiteStatement statement = db.compileStatement(sql1);
        statement.clearBindings();

       // bindString and bindBlob throw on null, so every argument, including avatar, must be
       // non-null.
       statement.bindString(1, fbid);
       statement.bindString(2, fbfname);
       statement.bindString(3, fblname);
       statement.bindString(4, fbemail);
       statement.bindString(5, lat);
       statement.bindString(6, lng);
        statement.bindString(7, access_token);
       statement.bindString(8, franchisor_status);
       statement.bindString(9, franchisor_pending);
       statement.bindString(10, active);
        statement.bindString(11, date_joined);
       statement.bindString(12, name);
        statement.bindString(13, nickname);
       statement.bindString(14, email);
        statement.bindString(15, accepted);
        statement.bindString(16, queue_position);
       statement.bindString(17, user_franchise_id);
       statement.bindBlob(18, avatar);


       statement.executeInsert();
       statement.close();
    }

    /**
     * The caller owns the returned Cursor and must close it.
     */
    public Cursor getData(String sql2){
        SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery(sql2, null);
    }

}
