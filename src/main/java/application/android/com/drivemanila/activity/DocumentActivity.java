/*
 * Lets the client pick one image from the gallery, send it to the server, and see the reply. The
 * choose button starts a pick. onActivityResult decodes the chosen image into the document view,
 * which is the only place the picked image is kept. The upload button reads that view back as
 * Base64 and posts it through the shared AppController queue. The token and client id are read
 * once in onCreate and captured by the request. Both the success path and the error path end in
 * showMessage.
 */
package application.android.com.drivemanila.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import application.android.com.drivemanila.AppController;
import application.android.com.drivemanila.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads one document image for the client. The image is picked from the gallery and posted to
 * DOCUMENT_UPLOAD as Base64 PNG, with client_id and the bearer token from the "access_tkn" and
 * "client_id" extras that ProfileActivity passes. The server's msg is shown in a dialog.
 */
public class DocumentActivity extends AppCompatActivity {

    private static final String TAG = "TAG";
    /**
     * This request code links the pick started by the choose button to the check in
     * onActivityResult; both places must use the same value.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    /**
     * Holds the picked image between the pick and the upload; while it has no drawable, the upload
     * button does nothing.
     */
    ImageView document;
    Button choose, upload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ActionBar actionBar = getSupportActionBar();
        View v = getLayoutInflater().inflate(R.layout.actionbar, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView textviewTitle = (TextView) v.findViewById(R.id.actionbar_textview);
        textviewTitle.setText("DOCUMENTS");

        actionBar.setCustomView(v, layoutParams);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.color.white);
        actionBar.setHomeButtonEnabled(true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);

        document = (ImageView) findViewById(R.id.document_image);
        choose = (Button) findViewById(R.id.choose_document);
        upload = (Button) findViewById(R.id.upload_document);

        // Read once and captured by getParams and getHeaders; getStringExtra gives null when the
        // extra is absent.
        final String access_tkn = getIntent().getStringExtra("access_tkn");
        final String client_id = getIntent().getStringExtra("client_id");

        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(Intent.ACTION_PICK);
                in.setType("image/*");
                startActivityForResult(in, RESULT_LOAD_IMAGE);
            }
        });

        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent until a document has been picked.
                if (document.getDrawable() == null) {
                    return;
                }
                // Encoded on the main thread before the request is built, so the request sends
                // this image even if another one is picked while it is still out.
                final String image = EditProfileActivity.imageViewToBase64(document);

                RequestQueue queue = AppController.getRequestQueue(getApplicationContext());
                StringRequest request = new StringRequest(Request.Method.POST, AppController.DOCUMENT_UPLOAD,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("Token Response: ", "" + response);
                                try {
                                    // A reply that is not JSON, or has no "msg" key, throws
                                    // JSONException; it is only logged, so the user sees no
                                    // dialog.
                                    showMessage(new JSONObject(response).getString("msg"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "Error: " + error);
                        // Timeouts and lost connections come with no networkResponse, so nothing
                        // is shown for them.
                        if (error != null && error.networkResponse != null) {
                            try {
                                String responseBody = new String(error.networkResponse.data, "UTF-8");
                                Log.d(TAG, "Body: " + responseBody);
                                JSONObject data = new JSONObject(responseBody);
                                // The message falls back from "msg" to "error", and then to an
                                // empty string. For example, a body of {"error":"Unauthenticated"}
                                // shows "Unauthenticated", and a body of {} shows a dialog with an
                                // empty title.
                                showMessage(data.optString("msg", data.optString("error")));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Volley form-encodes these pairs into the POST body; the document value
                        // is the whole Base64 string.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("client_id", client_id);
                        params.put("document", image);
                        return params;
                    }

                    @Override
                    public Map getHeaders() {
                        // Volley asks for the headers when it sends the request, and they carry
                        // the token captured in onCreate.
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("accept", "content/json");
                        headers.put("Authorization", "Bearer " + access_tkn);
                        Log.d(TAG, "HEADER:" + headers.keySet());
                        return headers;
                    }
                };
                // Volley delivers the listener callbacks on the main thread, so showMessage can
                // touch views directly.
                queue.add(request);
            }
        });
    }

    private void showMessage(String msg) {
        SweetAlertDialog dialog = new SweetAlertDialog(DocumentActivity.this);
        dialog.setTitleText(msg)
                .setConfirmText("Ok")
                .show();
        // The lookup runs after show() because the dialog builds its layout when it is first
        // shown; before that, the confirm button would not exist yet.
        Button btn = (Button) dialog.findViewById(R.id.confirm_button);
        btn.setBackgroundColor(ContextCompat.getColor(DocumentActivity.this, R.color.bottomline));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // As in EditProfileActivity, decoding the stream leaves a BitmapDrawable, which
        // imageViewToBase64 requires.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            try {
                document.setImageBitmap(BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData())));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Results with other request codes, and cancelled picks, go only to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes this screen like back does; returning true consumes every menu
        // item.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return true;
    }
}
