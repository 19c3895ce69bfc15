/*
 * Binds each User in a shared list to one grid cell built from a layout resource given by the
 * caller. The caller keeps the list and may fill it later. Each cell caches its child views in a
 * ViewHolder stored as the view's tag, so a recycled cell skips the findViewById calls and only
 * rebinds data. The cell's text fields show one user's name, contact and address details, and the
 * stored image bytes are decoded into a bitmap for the ImageView.
 */
package application.android.com.drivemanila.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import application.android.com.drivemanila.R;

import java.util.ArrayList;

public class UserListAdapter extends BaseAdapter {
    private Context context;
    private int layout;
    /**
     * Stored as the reference the caller passed, so the caller's later additions show up after
     * notifyDataSetChanged.
     */
    private ArrayList<User> UserList;
    /**
     * Caches the lookups for one inflated cell. It is stored as that view's tag and reused
     * whenever the grid hands the view back for another position.
     */
    private class ViewHolder {
        TextView firstname;
        TextView lastname;
        TextView middlename;
        TextView mobile_number;
        TextView bday;
        TextView fb_url;
        TextView email;
        TextView houseno;
        TextView street;
        TextView subdivision;
        TextView brgy;
        TextView district;
        TextView city;
        TextView province;
        TextView country;
        TextView zip_code;
        TextView ref_code;
        ImageView image;
    }

    public UserListAdapter(Context context, int layout, ArrayList<User> UserList) {
        this.context = context;
        this.layout = layout;
        this.UserList = UserList;
    }

    @Override
    public int getCount() {
        return UserList.size();
    }

    @Override
    public Object getItem(int position) {
        return UserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id, so ids follow list order rather than the database id
        // column.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
       ViewHolder holder = new ViewHolder();
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the root layout's own layout parameters from the
            // resource are not applied.
            view = inflater.inflate(layout, null);

            holder.firstname = (TextView) view.findViewById(R.id.FirstName);
            holder.middlename = (TextView) view.findViewById(R.id.MiddleName);
            holder.lastname = (TextView) view.findViewById(R.id.LastName);
            holder.mobile_number = (TextView) view.findViewById(R.id.Mobile);
            holder.bday = (TextView) view.findViewById(R.id.Bday);
            holder.fb_url = (TextView) view.findViewById(R.id.FBURL);
            holder.email = (TextView) view.findViewById(R.id.Email);
            holder.houseno = (TextView) view.findViewById(R.id.Houseno);
            holder.street = (TextView) view.findViewById(R.id.Street);
            holder.subdivision = (TextView) view.findViewById(R.id.Subdivision);
            holder.brgy = (TextView) view.findViewById(R.id.Brgy);
            holder.district = (TextView) view.findViewById(R.id.District);
            holder.city = (TextView) view.findViewById(R.id.City);
            holder.province = (TextView) view.findViewById(R.id.Province);
            holder.country = (TextView) view.findViewById(R.id.Country);
            holder.zip_code = (TextView) view.findViewById(R.id.Zipcode);
            holder.ref_code = (TextView) view.findViewById(R.id.Refcode);
            holder.image = (ImageView) view.findViewById(R.id.image);
            view.setTag(holder);
        } else {
            // A recycled view already carries its holder from the inflate branch, so no lookups
            // are repeated.
            holder = (ViewHolder) view.getTag();
        }
        // Every field is set on every call, because a recycled cell still shows the previous
        // user's data until it is overwritten.
        User user = UserList.get(position);
        holder.firstname.setText(user.getFirstName());
        holder.lastname.setText(user.getLastName());
        holder.middlename.setText(user.getMiddleName());
        holder.mobile_number.setText(user.getMobile());
        holder.bday.setText(user.getBday());
        holder.fb_url.setText(user.getFbUrl());
        holder.email.setText(user.getEmail());
        holder.houseno.setText(user.getHouseno());
        holder.street.setText(user.getStreet());
        holder.subdivision.setText(user.getSubdivision());
        holder.brgy.setText(user.getBrgy());
        holder.district.setText(user.getDistrict());
        holder.city.setText(user.getCity());
        holder.province.setText(user.getProvince());
        holder.country.setText(user.getCountry());
        holder.zip_code.setText(user.getZip_code());
        holder.ref_code.setText(user.getRef_code());
        byte[] BitArray = user.getImage();
        // BitmapFactory returns null when the bytes are not a decodable image, and setImageBitmap
        // with null leaves the cell without a picture.
        Bitmap bitmap = BitmapFactory.decodeByteArray(BitArray, 0, BitArray.length);
        holder.image.setImageBitmap(bitmap);
        return view;
    }
}
