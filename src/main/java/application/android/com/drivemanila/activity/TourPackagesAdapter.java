/*
 * Binds each TourPackages in the caller's list to a tourpackages_list row showing its package
 * name, province and tour names. The list reference is kept, so rows appended by
 * TourPackagesActivity appear once it notifies the adapter.
 */
package application.android.com.drivemanila.activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import application.android.com.drivemanila.AppController;
import application.android.com.drivemanila.R;

import java.util.List;

public class TourPackagesAdapter extends RecyclerView.Adapter<TourPackagesAdapter.MyViewHolder> {

    private List<TourPackages> packageList;
    private static final String TAG = "TAG";
    String result_id;
    AppController appcontroller;

    public TourPackagesAdapter(List<TourPackages> packageList) {
        this.packageList = packageList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView package_name, province, tours_id, tour, package_id,tours;
        public Button cancel;

        /**
         * Only province, package_name and tours are looked up, and they are the only views
         * onBindViewHolder sets.
         */
        public MyViewHolder(View view) {
            super(view);

            province = view.findViewById(R.id.province);
            package_name = view.findViewById(R.id.package_name);
            tours = view.findViewById(R.id.tours);

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches each row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tourpackages_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final TourPackages tp = packageList.get(position);
        final String package_name = tp.getPackage_name();
        String province = tp.getProvince();
        final String d_access = tp.getD_access();
        // The tours text arrives in list form, so each bracket becomes a space: "[A, B]" shows as
        // " A, B ".
        String tour = tp.getTour().replace('[',' ').replace(']',' '); //get the tours as string

        holder.package_name.setText(package_name);
        holder.province.setText(province);
        holder.tours.setText(tour);

    }

    @Override
    public int getItemCount() {
        return packageList.size();
    }
}
