/*
 * Wraps an SQLite database whose schema this helper never creates, because onCreate and onUpgrade
 * do nothing. Callers must therefore run their own DDL through queryData before insertData or
 * getData can reach DRIVEUSER_TABLE. Inserts go through a compiled statement with bound values.
 * Raw statements and queries take their SQL text exactly as the caller passes it.
 */
package application.android.com.drivemanila;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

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
     * Runs any statement text as given, with no bindings and no result. With empty onCreate and
     * onUpgrade, this is how the table can come to exist.
     */
    public void queryData(String sql){
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(sql);
    }

    public void insertData(String firstname, String lastname, String middlename, String mobile_number, String bday, String fb_url, String email,
                           String house, String street, String subdivision,  String brgy,String district,
                           String city,  String province, String country, String zip, String ref_code,
                           byte[] img){

        SQLiteDatabase db = getWritableDatabase();

        // NULL fills the first column and the eighteen placeholders take the arguments in order.
        // The table must therefore have nineteen columns in this order, with the image blob last.
        String sql = "INSERT INTO DRIVEUSER_TABLE VALUES(NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        SQLiteStatement statement = db.compileStatement(sql);
        statement.clearBindings();

       // bindString and bindBlob throw on null, so every argument, including img, must be
       // non-null.
       statement.bindString(1, firstname);
       statement.bindString(2, lastname);
       statement.bindString(3, middlename);
       statement.bindString(4, mobile_number);
       statement.bindString(5, bday);
       statement.bindString(6, fb_url);
        statement.bindString(7, email);
       statement.bindString(8, house);
       statement.bindString(9, street);
       statement.bindString(10, subdivision);
        statement.bindString(11, brgy);
       statement.bindString(12, district);
        statement.bindString(13, city);
       statement.bindString(14, province);
        statement.bindString(15, country);
        statement.bindString(16, zip);
       statement.bindString(17, ref_code);
       statement.bindBlob(18, img);


       // The returned row id is ignored, and the statement is closed right after the single
       // insert.
       statement.executeInsert();
       statement.close();
    }

    /**
     * The returned cursor stays open; the caller reads it and must close it.
     */
    public Cursor getData(String sql){
        SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery(sql, null);
    }

}
