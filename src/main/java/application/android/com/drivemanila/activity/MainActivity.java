/*
 * Runs the sign-in screen. A user signs in with Google Sign-In or the Facebook login button, and
 * either result becomes a Firebase credential whose identity is then posted to the app's backend.
 * Both paths follow the same chain: provider result, then Firebase signInWithCredential, then a
 * Volley POST of email, provider uid and Firebase uid, then a branch on the reply. A "You are
 * logged in" reply stores the user and token in the MyPrefs preferences and opens
 * DashboardActivity. A 401 whose error reads "Account Does Not Exist" opens EditProfileActivity
 * instead. Google results come back through onActivityResult with request code 101, and Facebook
 * results pass through the same method via callbackManager.
 */
package application.android.com.drivemanila.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import application.android.com.drivemanila.AppController;
import application.android.com.drivemanila.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    String message;
    /**
     * Log tag shared by every Log.d call in this class.
     */
    private static final String TAG = "TAG";
    /**
     * Created in onCreate. onActivityResult hands it every activity result first, so the Facebook
     * SDK can deliver the login outcome to the callback registered in buttononclickLoginFb.
     */
    CallbackManager callbackManager;
    LoginButton loginButton;
    SignInButton signInButton;
    /**
     * Set once in onCreate from getCurrentUser. The completion handlers below declare their own
     * local user and do not read this field.
     */
    FirebaseUser user;
    FirebaseAuth auth;
    /**
     * Built in onCreate from options that request an ID token and email; the Google button starts
     * its sign-in intent.
     */
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Read only to get the FB_LOGIN and GOOGLE_LOGIN endpoint URLs.
     */
    AppController appcontroller;
    /**
     * Name of the private preferences file that both successful login paths write to. The writes
     * below use the literal keys email, name, id, id_user and token rather than the key constants
     * declared after this one.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    public static final String Name = "nameKey";
    public static final String Email = "emailKey";
    public static final String flag = "flagKey";
    public static final String Id = "idKey";




    /**
     * Sets up the layout and shows a one-time hint dialog. It then initialises the Facebook SDK
     * and its callback manager, asks Facebook for profile and email permissions, and wires the
     * Google button to launch the Google sign-in activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getSupportActionBar().hide(); // hide the title bar

        // The local variable reuses the dialog class name. It looks up the confirm button after
        // show() and recolours it with bottomline, and every dialog in this class repeats that
        // pattern.
        SweetAlertDialog SweetAlertDialog = new SweetAlertDialog(MainActivity.this);
        SweetAlertDialog.setTitleText("Only use Facebook login if you don't have a google account.")
                .setConfirmText("Ok")
                .show();
        Button btn = (Button) SweetAlertDialog.findViewById(R.id.confirm_button);
        btn.setBackgroundColor(ContextCompat.getColor(MainActivity.this,R.color.bottomline));

        // Called before CallbackManager.Factory.create and before the LoginButton is configured.
        FacebookSdk.sdkInitialize(getApplicationContext());

        callbackManager = CallbackManager.Factory.create();

        loginButton = (LoginButton) findViewById(R.id.fblogin_button);
        // Only public_profile and email are requested. The email actually sent to the backend is
        // read later from the Firebase user, not from the Facebook result.
        loginButton.setReadPermissions(Arrays.asList("public_profile","email"));

        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();

        // requestIdToken with the default web client id makes the returned account carry the ID
        // token that firebaseAuthWithGoogle exchanges for a Firebase credential.
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id)).
                        requestEmail().build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);

        signInButton = findViewById(R.id.google_button);
        signInButton.setColorScheme(SignInButton.COLOR_LIGHT);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                // 101 is the request code onActivityResult compares against to recognise the
                // Google sign-in result.
                startActivityForResult(signInIntent, 101);
            }
        });
    }

    /**
     * Takes a View, so it fits an XML onClick handler. Each call registers a Facebook callback
     * with the shared LoginManager and callbackManager. The login outcome itself arrives later,
     * when onActivityResult forwards the result to callbackManager.
     */
    public void buttononclickLoginFb(View view){

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // Exchanges the Facebook access token string for a Firebase credential, so the
                // same Firebase account flow serves both providers.
                AuthCredential credential = FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken());// token

                auth.signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // A Firebase sign-in failure skips the backend entirely and shows the "LOG
                        // IN FAILED" dialog from the else branch.
                        if (task.isSuccessful()){

                            RequestQueue requestQueue = AppController.getRequestQueue(getApplicationContext());

                            // This local user shadows the field and reflects the account that was
                            // just signed in.
                            FirebaseUser user = auth.getCurrentUser();

                            final String fb_email = user.getEmail();




                            final String firebase_id = user.getUid();

                            // temp ends up holding the uid of the last entry the loop visits in
                            // getProviderData, or null if the list is empty. That value is sent to
                            // the backend as facebook_id.
                            String temp = null;
                            String fb_name = user.getDisplayName();



                            if (user != null) {
                                for (UserInfo profile : user.getProviderData()) {
                                    temp = profile.getUid();
                                    String providerId = profile.getProviderId();
                                    Log.d(TAG, "FB id THIS THIS : "+temp);
                                    Log.d(TAG, "FB PROVIDER ID: "+providerId);

                                }
                            }

                          // Copied into a final local so the anonymous Volley listeners and
                          // request can capture it.
                          final String finalFb_id = temp;


                            Log.d(TAG, "Email: "+fb_email);
                            Log.d(TAG, "FB FIREBASE ID : "+firebase_id);

                            Log.d(TAG, "FB name: "+fb_name);

                            String url = appcontroller.FB_LOGIN;

                            // Handles a successful HTTP reply. It expects msg, token and
                            // client_id. token is read with getString and parsed again, so it may
                            // be a nested object or a JSON-encoded string. Example: {"msg":"You
                            // are logged in","token":{"access_token":"abc"},"client_id":7} gives
                            // msg "You are logged in", token "abc", idUser "7" and clientId 7. Any
                            // missing key throws JSONException, which is only printed, so the user
                            // sees nothing.
                            Response.Listener<String> response = new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {


                                    try {
                                        JSONObject json = new JSONObject(response);

                                        String msg  = json.getString("msg");

                                        String tokenJson = json.getString("token");

                                        JSONObject tokenObject = new JSONObject(tokenJson);

                                        String token = tokenObject.getString("access_token");

                                        Log.d(TAG, "MSG : "+msg);

                                        String idUser = json.getString("client_id");

                                        Log.d(TAG, "CliENT ID: "+idUser);


                                        // Reads client_id again as an int only for logging. A
                                        // non-numeric client_id throws here, before the success
                                        // check, so a reply that would otherwise log the user in
                                        // ends in the catch block.
                                        int clientId = json.getInt("client_id");

                                        Log.d(TAG, "Client ID : "+clientId);


                                        json.put("fb_email", fb_email);
                                        json.put("facebook_id", finalFb_id);





                                        // contentEquals needs the exact text. Any other msg, even
                                        // one that differs only in letter case, shows the
                                        // invalid-credentials dialog.
                                        if (msg.contentEquals("You are logged in")){




                                            // Keeps the session for later screens. id holds the
                                            // provider uid, id_user the backend client id and
                                            // token the access token. apply() writes in the
                                            // background without blocking the callback.
                                            SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES,
                                                    Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putString("email", fb_email);
                                            editor.putString("name", fb_name);
                                            editor.putString("id", finalFb_id);
                                            editor.putString("id_user",idUser);
                                            editor.putString("token",token);
                                            editor.apply();

                                            // DashboardActivity receives the name, the backend id
                                            // and the access token as extras.
                                            Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                                            intent.putExtra("name",fb_name);
                                            intent.putExtra("id_user",idUser);
                                            intent.putExtra("acc_token",token);
                                            startActivity(intent);

                                            // Closes the login screen so Back from the dashboard
                                            // does not return to it.
                                            finish();
                                        }else{
                                            SweetAlertDialog SweetAlertDialog = new SweetAlertDialog(MainActivity.this);
                                            SweetAlertDialog.setTitleText("INVALID LOG IN CREDENTIALS")
                                                    .setConfirmText("Ok")
                                                    .show();
                                            Button btn = (Button) SweetAlertDialog.findViewById(R.id.confirm_button);
                                            btn.setBackgroundColor(ContextCompat.getColor(MainActivity.this,R.color.bottomline));
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            };

                            // Only errors that carry a networkResponse are examined. Timeouts and
                            // connection failures have none, so they are only logged and the
                            // screen stays as it is.
                            Response.ErrorListener errorResponse = new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.d(TAG, "Error: "+error);

                                    if (error != null && error.networkResponse!=null){



                                        String status_code = String.valueOf(error.networkResponse.statusCode);

                                        Log.d(TAG, "Status code: "+status_code);

                                        // The status code is compared as a string. Only 401 gets
                                        // further handling, and any other code is just logged.
                                        if (status_code.contentEquals("401")){

                                            try {
                                                // Decodes the error body as UTF-8 and reads its
                                                // "error" field. A body without that field throws
                                                // JSONException, which is printed.
                                                String responseBody = new String( error.networkResponse.data, "UTF-8" );
                                                JSONObject data = new JSONObject( responseBody );
                                                String message = data.getString("error");

                                                Log.d(TAG, "Error: "+message);

                                                // An unknown account is sent to EditProfileActivity
                                                // with the Facebook email, name, provider uid and
                                                // Firebase uid. Every other 401 message is shown to
                                                // the user as a dialog title.
                                                if (message.contentEquals("Account Does Not Exist")){

                                                    Intent intent = new Intent(getApplicationContext(), EditProfileActivity.class);
                                                    intent.putExtra("fb_email", fb_email);
                                                    intent.putExtra("fb_name", fb_name);
                                                    intent.putExtra("fb_id", finalFb_id);
                                                    intent.putExtra("firebaseid",firebase_id);

                                                    startActivity(intent);
                                                    finish();
                                                }else{
                                                    SweetAlertDialog SweetAlertDialog = new SweetAlertDialog(MainActivity.this);
                                                    SweetAlertDialog.setTitleText(message)
                                                            .setConfirmText("Ok")
                                                            .show();
                                                    Button btn = (Button) SweetAlertDialog.findViewById(R.id.confirm_button);
                                                    btn.setBackgroundColor(ContextCompat.getColor(MainActivity.this,R.color.bottomline));
                                                }



                                            } catch (UnsupportedEncodingException e) {
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }



                                    }

                                }
                            };

                            // A POST whose form fields come from getParams. The three fields are
                            // the Firebase email, the provider uid taken from the loop above, and
                            // the Firebase uid.
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response, errorResponse){
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<>();

                                    params.put("fb_email", fb_email);
                                    params.put("facebook_id", finalFb_id);
                                    params.put("firebase_id", firebase_id);

                                    return params;
                                }

                                // Overrides Volley's header hook to add an accept header to the
                                // request. The headers are also logged.
                                public Map getHeaders() throws AuthFailureError {
                                    HashMap headers = new HashMap();
                                    headers.put("accept", "content/json");
                                    Log.d(TAG, "headers: "+headers);
                                    return headers;
                                }
                            };
                            // The request joins the queue AppController returns for the
                            // application context, and the listeners above run when it completes.
                            requestQueue.add(stringRequest);

                        }else {

                            SweetAlertDialog SweetAlertDialog = new SweetAlertDialog(MainActivity.this);
                            SweetAlertDialog.setTitleText("LOG IN FAILED")
                                    .setConfirmText("Ok")
                                    .show();
                            Button btn = (Button) SweetAlertDialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(ContextCompat.getColor(MainActivity.this,R.color.bottomline));
                        }

                    }
                });

            }

            // The user backed out of the Facebook dialog. A message is shown and no sign-in is
            // attempted.
            @Override
            public void onCancel() {

                SweetAlertDialog SweetAlertDialog = new SweetAlertDialog(MainActivity.this);
                SweetAlertDialog.setTitleText("User cancelled it")
                        .setConfirmText("Ok")
                        .show();
                Button btn = (Button) SweetAlertDialog.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(MainActivity.this,R.color.bottomline));
            }

            // Every FacebookException lands here and shows the same no-connection message,
            // whatever its cause.
            @Override
            public void onError(FacebookException error) {
                SweetAlertDialog SweetAlertDialog = new SweetAlertDialog(MainActivity.this);
                SweetAlertDialog.setTitleText("NO INTERNET CONNECTION")
                        .setConfirmText("Ok")
                        .show();
                Button btn = (Button) SweetAlertDialog.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(MainActivity.this,R.color.bottomline));
            }
        });

    }



    /**
     * Receives both providers' results. callbackManager is given every result first for the
     * Facebook path, and only request code 101 is then handled as a Google sign-in.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101) {

            // getResult throws ApiException when Google sign-in did not succeed, for example when
            // the user cancels. The status code is only logged, and the user stays on this screen.
            Task<GoogleSignInAccount> signInAccountTask = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount signInAccount = signInAccountTask.getResult(ApiException.class);
                firebaseAuthWithGoogle(signInAccount);
            } catch (ApiException e) {
                Log.d(TAG, "signinResult: failed code" + e.getStatusCode());
            }

        }
    }

    /**
     * Mirrors the Facebook flow for a Google account. It uses the GOOGLE_LOGIN endpoint and
     * google_ field names, and it shows no dialog for 401 errors other than an unknown account.
     * The listener is registered with this activity, so the Task API drops it when the activity
     * stops.
     */
    private void firebaseAuthWithGoogle(final GoogleSignInAccount acct) {

        // Builds the Firebase credential from the Google ID token alone; the access-token argument
        // is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        auth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()){

                    // A fresh local user again shadows the field, and its email, Firebase uid and
                    // display name feed the request.
                    RequestQueue requestQueue = AppController.getRequestQueue(getApplicationContext());

                    FirebaseUser user = auth.getCurrentUser();

                    final String g_email = user.getEmail();
                    final String firebase_gid = user.getUid();

                    String temp = null;
                    String g_name = user.getDisplayName();

                    if (user != null) {
                        // As in the Facebook path, finalG_id becomes the uid of the last provider
                        // entry visited, or null for an empty list.
                        for (UserInfo profile : user.getProviderData()) {
                            temp = profile.getUid();
                            String providerId = profile.getProviderId();
                            Log.d(TAG, "GOOGLE id THIS THIS : "+temp);
                            Log.d(TAG, "GOOGLE PROVIDER ID: "+providerId);

                        }
                    }

                    final String finalG_id = temp;


                    Log.d(TAG, "Email: "+g_email);
                    Log.d(TAG, "GOOGLE FIREBASE ID : "+firebase_gid);

                    Log.d(TAG, "GOOGLE name: "+g_name);

                    // Backend login endpoint for Google accounts, taken from AppController.
                    String url = appcontroller.GOOGLE_LOGIN;

                    Response.Listener<String> response = new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {


                            try {
                                // Expects the same reply shape as the Facebook path: msg,
                                // client_id, and a token whose access_token is read after a second
                                // parse. A missing key throws JSONException, which is only
                                // printed.
                                JSONObject json = new JSONObject(response);

                                String msg  = json.getString("msg");

                                Log.d(TAG, "MSG : "+msg);

                                String idUser = json.getString("client_id");

                                Log.d(TAG, "CliENT ID: "+idUser);

                                String tokenJson = json.getString("token");

                                JSONObject tokenObject = new JSONObject(tokenJson);

                                String token = tokenObject.getString("access_token");



                                json.put("google_email", g_email);
                                json.put("google_id", finalG_id);

                                // Only the exact text "You are logged in" counts as success;
                                // anything else shows the invalid-credentials dialog.
                                if (msg.contentEquals("You are logged in")){

                                    // Writes the same five preference keys as the Facebook path,
                                    // so later reads do not depend on which provider was used.
                                    SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES,
                                            Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedpreferences.edit();
                                    editor.putString("email", g_email);
                                    editor.putString("name", g_name);
                                    editor.putString("id", finalG_id);
                                    editor.putString("id_user",idUser);
                                    editor.putString("token",token);

                                    editor.apply();

                                    // Unlike the Facebook path, DashboardActivity receives only
                                    // the token and backend id here, with no name extra.
                                    Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                                    intent.putExtra("acc_token",token);
                                    intent.putExtra("id_user",idUser);
                                    startActivity(intent);

                                    finish();

                                }else{

                                    SweetAlertDialog SweetAlertDialog = new SweetAlertDialog(MainActivity.this);
                                    SweetAlertDialog.setTitleText("INVALID LOG IN CREDENTIALS")
                                            .setConfirmText("Ok")
                                            .show();
                                    Button btn = (Button) SweetAlertDialog.findViewById(R.id.confirm_button);
                                    btn.setBackgroundColor(ContextCompat.getColor(MainActivity.this,R.color.bottomline));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    };

                    // Same filtering as the Facebook handler: without a networkResponse, or with a
                    // status other than 401, the error is only logged.
                    Response.ErrorListener errorResponse = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Log.d(TAG, "Error: "+error);

                            if (error != null && error.networkResponse!=null){



                                String status_code = String.valueOf(error.networkResponse.statusCode);

                                Log.d(TAG, "Status code: "+status_code);

                                if (status_code.contentEquals("401")){

                                    try {
                                        String responseBody = new String( error.networkResponse.data, "UTF-8" );
                                        JSONObject data = new JSONObject( responseBody );
                                        String message = data.getString("error");

                                        Log.d(TAG, "Error: "+message);

                                        // An unknown account opens EditProfileActivity. Any other
                                        // 401 message is only logged, with no dialog.
                                        if (message.contentEquals("Account Does Not Exist")){

                                            // The Google values are put under the fb_ extra names,
                                            // the same keys the Facebook path uses for its values.
                                            Intent intent = new Intent(getApplicationContext(), EditProfileActivity.class);
                                            intent.putExtra("fb_email", g_email);
                                            intent.putExtra("fb_name", g_name);
                                            intent.putExtra("fb_id", finalG_id);
                                            intent.putExtra("firebaseid",firebase_gid);
                                            startActivity(intent);
                                            finish();
                                        }else{

                                            Log.d(TAG, "waley ");
                                        }



                                    } catch (UnsupportedEncodingException e) {
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }



                            }
                        }
                    };

                    // Posts google_email, google_id and firebase_id as form fields to the Google
                    // endpoint.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response, errorResponse){
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("google_email", g_email);
                            params.put("google_id", finalG_id);
                            params.put("firebase_id", firebase_gid);

                            return params;
                        }

                        // Sends the same accept header as the Facebook request, without logging
                        // it.
                        public Map getHeaders() throws AuthFailureError {
                            HashMap headers = new HashMap();
                            headers.put("accept", "content/json");
                            return headers;
                        }
                    };
                    requestQueue.add(stringRequest);

                }else {

                    // Shown when Firebase rejects the Google credential; no backend request is
                    // made in that case.
                    SweetAlertDialog SweetAlertDialog = new SweetAlertDialog(MainActivity.this);
                    SweetAlertDialog.setTitleText("Login Fail. Please check internet connection.")
                            .setConfirmText("Ok")
                            .show();
                    Button btn = (Button) SweetAlertDialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(MainActivity.this,R.color.bottomline));
                }

            }
        });
    }
}
