/*
 * Signs a user in: the sign-in button runs the Login task, which posts the two fields as a form on
 * a worker thread and yields the first entry of the answer's datos array, or null on any failure.
 * On success onPostExecute writes the session keys into the DatosRalmeVan preferences. It then
 * either answers the waiting caller or opens MainActivity, depending on whether
 * getCallingActivity() is set. The register button passes the typed e-mail to PerfilActivity
 * through the emailregistro preference, not through an extra.
 */
package com.ralmevan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Sign-in screen. MainActivity starts it for a result (request 10) and closes unless it answers
 * login=true; after sign-out nothing waits for it, and it opens MainActivity itself.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Endpoint that receives the email and password form fields; its JSON answer carries a status
     * and a datos array.
     */
    private final String URL_LOGIN = "https://rewards-host.example/admin/api/rest/login";

    private SharedPreferences prefRalmeVan;
    private EditText etCorreo, etPassw;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // onPostExecute writes the session keys to this file, and the register button passes the
        // e-mail through it.
        prefRalmeVan = getSharedPreferences("DatosRalmeVan", MODE_PRIVATE);

        etCorreo = (EditText) findViewById(R.id.etEmail);
        etPassw = (EditText) findViewById(R.id.etPaass);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.btnRegister).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:
                // Only an exactly empty field is refused; a field of spaces is sent to the server
                // as typed.
                if (etCorreo.getText().toString().equals("") || etPassw.getText().toString().equals("")) {
                    Toast.makeText(this, getString(R.string.ingrese_correo_clave), Toast.LENGTH_SHORT).show();
                } else {
                    // The e-mail and password become args[0] and args[1] of doInBackground, in
                    // that order.
                    new Login().execute(etCorreo.getText().toString(), etPassw.getText().toString());
                }
                break;
            case R.id.btnRegister:
                // PerfilActivity creates the user when org is anything but "MenuPerfil".
                prefRalmeVan.edit().putString("emailregistro", etCorreo.getText().toString()).commit();
                Intent intent = new Intent(this, PerfilActivity.class);
                intent.putExtra("org", "Login");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back answers a waiting caller with login=false before closing; when nothing waits for a
        // result, the result is dropped.
        setResult(RESULT_CANCELED, new Intent().putExtra("login", false));
        finish();
    }

    /**
     * Posts the e-mail and password; on success stores the session that the other screens read.
     */
    private class Login extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            // Indeterminate and not cancelable, so it blocks the screen until onPostExecute
            // dismisses it.
            pDialog = ProgressDialog.show(LoginActivity.this, null, getString(R.string.please_wait), true, false);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(URL_LOGIN);
                List<NameValuePair> nameValueUser = new ArrayList<NameValuePair>(2);
                nameValueUser.add(new BasicNameValuePair("email", args[0]));
                nameValueUser.add(new BasicNameValuePair("password", args[1]));
                httppost.setEntity(new UrlEncodedFormEntity(nameValueUser));

                // Runs on the AsyncTask worker thread; a network failure throws into the catch
                // below, and the task yields null.
                HttpResponse response = httpclient.execute(httppost);
                JSONObject resultWs = new JSONObject(EntityUtils.toString(response.getEntity()));
                Log.e("Result Login", String.valueOf(resultWs));
                // getString turns a JSON boolean into its text too, so a status of true or "true"
                // both pass; anything else falls through to null.
                if (resultWs.getString("status").equals("true")) {
                    // Only the first user object of datos is kept; an empty array throws and
                    // counts as a failed sign-in.
                    return resultWs.getJSONArray("datos").getJSONObject(0);
                }
            } catch (Exception e) {
                Log.e("RalmeVan", String.valueOf(e.getMessage()));
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject datos) {
            // Dismissed first, so the dialog closes on success and on failure alike.
            pDialog.dismiss();
            if (datos == null) {
                Toast.makeText(LoginActivity.this, getString(R.string.login_fallido), Toast.LENGTH_SHORT).show();
                return;
            }

            SharedPreferences.Editor editor = prefRalmeVan.edit();
            editor.putBoolean("login", true);
            editor.putBoolean("start", false);
            // optString yields an empty string for a missing key, so every listed key is
            // overwritten and no value from an earlier session survives.
            for (String key : new String[]{"email", "username", "name", "id", "userId", "token", "avatar", "puntos", "pais"}) {
                editor.putString(key, datos.optString(key));
            }
            // commit writes synchronously, so the keys are in place before MainActivity resumes or
            // is started below.
            editor.commit();

            // A caller exists only when this screen was started for a result; after a plain start,
            // as after sign-out, MainActivity is opened instead.
            if (getCallingActivity() == null) {
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
            } else {
                setResult(RESULT_OK, new Intent().putExtra("login", true));
            }
            finish();
        }
    }
}
