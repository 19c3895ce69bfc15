/*
 * Lets the user pick several provinces from a fixed list that narrows as they type, then sends the
 * picks to DashboardActivity. selectedItems is created once in onCreate and outlives the list,
 * which onStart rebuilds each time the screen becomes visible. Taps toggle a name in
 * selectedItems; onClickDone joins the names with "/" and passes the result on.
 */
package application.android.com.drivemanila.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import application.android.com.drivemanila.R;

import java.util.ArrayList;

public class ProvinceActivity extends Activity {

    /**
     * Replaced in each onStart; the text watcher reaches it through the outer instance so the
     * filter always acts on the current adapter.
     */
    ArrayAdapter<String> adapter;
    /**
     * Picked names in tap order; a name is held at most once, because tapping it again removes it.
     */
    ArrayList<String> selectedItems;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.province);
        selectedItems = new ArrayList<String>();

    }
    @Override
    public void onStart() {
        super.onStart();

        ListView listView = (ListView) findViewById(R.id.checkable_list);
        EditText editText = (EditText) findViewById(R.id.inputSearch);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // The fixed set of names; selections are stored and matched by this exact text.
        String[] values = new String[] {"Ilocos Norte","Ilocos Sur","La Union","Pangasinan","Batanes","Cagayan","Isabela","Nueva Vizacaya","Quirino","Aurora","Bataan","Bulacan"};
        adapter =
                new ArrayAdapter<String>(this,
                        R.layout.checkable_list_layout,
                        R.id.txt_title, values);
        listView.setAdapter(adapter);
        // A new adapter clears the check marks, so the picks kept in selectedItems are checked again.
        for (String sel : selectedItems) {
            listView.setItemChecked(adapter.getPosition(sel), true);
        }

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                ProvinceActivity.this.adapter.getFilter().filter(cs);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {

                // The row's text is stored rather than its position, so a tap still records the
                // right name while the list is filtered and positions have shifted.
                TextView textview = (TextView) v;
                String selectItem = textview.getText().toString();

                // Toggle the item in the selection list
                if(selectedItems.contains(selectItem)){

                    selectedItems.remove(selectItem);

                }else{
                    selectedItems.add(selectItem);
                }
            }

        });

    }
    // Show the all Selected items on the screen
    public String showSelectedItems(View view){

        // Joins the picks with "/" in tap order: Bataan then Aurora gives "Bataan/Aurora". With
        // nothing picked, both the toast and the returned string are empty.
        String selectedItem  = "";
        for(String sel : selectedItems){
            if(selectedItem == ""){
                selectedItem = sel ;
            }else{

                selectedItem += "/" + sel ;
            }
        }
        Toast.makeText(this, selectedItem, Toast.LENGTH_LONG).show();
        return selectedItem;

    }

    public void onClickDone(View view) {
        String provinces = showSelectedItems(view);
        // The joined string travels as search_province; an empty pick still starts
        // DashboardActivity, with an empty value.
        Intent intent = new Intent(ProvinceActivity.this, DashboardActivity.class);
        intent.putExtra("search_province",provinces);
        startActivity(intent);
    }
}
