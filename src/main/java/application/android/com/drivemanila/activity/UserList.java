/*
 * Loads every row of the local user table into User objects on creation and shows them in a grid
 * through UserListAdapter. The list is created empty and handed to the adapter first. The cursor
 * rows are then appended to that same list, and the adapter is told to redraw.
 */
package application.android.com.drivemanila.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;
import android.widget.ImageView;

import application.android.com.drivemanila.R;

import java.util.ArrayList;

/**
 * Shows every row of DRIVEUSER_TABLE as a grid item.
 */
public class UserList extends AppCompatActivity {
    GridView gridView;
    /**
     * The same list instance the adapter reads, so adding to it here changes what the grid shows
     * once the adapter is notified.
     */
    ArrayList<User> UserList;
    ImageView img;
    UserListAdapter adapter = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userlist_activity);
        gridView=  (GridView) findViewById(R.id.gridView);
        UserList = new ArrayList<>();
        adapter = new UserListAdapter(this, R.layout.user_items, UserList);
        gridView.setAdapter(adapter);
        // get all data from sqlite
        Cursor cursor = EditProfileActivity.mDatabaseHelper.getData("SELECT * FROM DRIVEUSER_TABLE");
        UserList.clear();
        // A new cursor starts before the first row, so moveToNext visits each row once and returns
        // false after the last one or at once on an empty table.
        while (cursor.moveToNext()) {
            // Columns are read by position, 0 to 18, so this order must match the table's column
            // order. Column 18 holds the picture as raw bytes.
            int id = cursor.getInt(0);
            String firstname = cursor.getString(1);
            String lastname = cursor.getString(2);
            String middlename = cursor.getString(3);
            String mobile_number = cursor.getString(4);
            String bday = cursor.getString(5);
            String fb_url = cursor.getString(6);
            String email = cursor.getString(7);
            String houseno = cursor.getString(8);
            String street = cursor.getString(9);
            String subdivision = cursor.getString(10);
            String brgy = cursor.getString(11);
            String district = cursor.getString(12);
            String city = cursor.getString(13);
            String province = cursor.getString(14);
            String country = cursor.getString(15);
            String zip_code = cursor.getString(16);
            String ref_code = cursor.getString(17);
            byte[] image = cursor.getBlob(18);
            UserList.add(new User(
                    firstname,lastname,middlename,mobile_number,bday,fb_url,email,houseno,street,subdivision,brgy,district,city,province,country,zip_code,ref_code,image,id));
        }
        cursor.close();
        // Without this call the grid would keep showing the empty list it was given before the
        // rows were read.
        adapter.notifyDataSetChanged();
    }
    }
