/*
 * Lets the user view and edit a profile or register a new account, depending on the "org" intent
 * extra, which defaults to "MenuPerfil" (profile mode) when absent. onCreate fills the name and
 * email fields from the "DatosRalmeVan" preferences, and locks fields for accounts that have an
 * id_facebook value. The camera button opens a snackbar menu whose camera or gallery choice comes
 * back through onActivityResult as the bitmap bm plus the marker rutaImage. The save button runs
 * validaDatosUsuario and, when lSave stays true, either uploads only the avatar (asyncregimg) or
 * creates the user (CreaUser), which on success stores the credentials and then starts
 * asyncregimg. Background work reports back through the shared fields msgWs, resultWs, lUserCreate
 * and lUploadImg, which each onPostExecute reads on the UI thread.
 */
package com.ralmevan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmevan.singleton.ViewSnackBar;
import com.ralmevan.util.ColorSnackbar;
import com.ralmevan.util.Utilities;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase para editar el perfil de usuario.
 */
public class PerfilActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the camera permission prompt; onRequestPermissionsResult matches it before
     * opening the camera.
     */
    private final int REQUEST_CAMERA = 154;
    /**
     * Endpoint that CreaUser posts the registration form to.
     */
    private final String URL_GUARDAR_USUARIO = "https://rewards.example/admin/api/rest/registrarUsuario";
    /**
     * Base location of avatar files; a file name from the preferences or from the upload reply is
     * appended to it before Picasso loads it.
     */
    private final String URL_AVATAR = "https://rewards.example/admin/assets/dist/img/uploads/users/";
    /**
     * Endpoint that asyncregimg posts the Base64 PNG avatar to.
     */
    private final String URL_ENVIO_IMG = "https://rewards.example/admin/api/rest/subirImagen";

    /**
     * Filled in onCreate and copied into the text fields; both stay "" in registration mode,
     * except that email takes the stored "emailregistro" value.
     */
    private String email = "", name = "";

    //Objeto preferencias
    private SharedPreferences prefRalmeVan;
    /**
     * Single editor shared by both tasks; commit() writes synchronously, so values are stored
     * before the next step reads them.
     */
    private SharedPreferences.Editor editor;

    //Objetos Layout
    private ImageView ivAvatar;
    private EditText etNomUsuario, etCorreo, etPassw;
    private SpannableString spannableString;
    private Snackbar snackbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private Typeface fontType;
    private CoordinatorLayout snackbarCoordinatorLayout;
    private ProgressDialog pDialog;
    /**
     * Decoded avatar picture, null until the gallery or camera returns one; asyncregimg compresses
     * this exact bitmap for upload.
     */
    private Bitmap bm = null;
    private FloatingActionButton fabCamara, fab;

    //Peticion Imagenes
    private static final int ACTIVITY_SELECT_IMAGE = 1020;
    /**
     * Request codes that onActivityResult switches on to tell a gallery pick from a camera
     * capture.
     */
    private static final int ACTIVITY_SELECT_FROM_CAMERA = 1040;
    /**
     * rutaImage "" means no picture has been chosen, and validation refuses to save in that case;
     * nombImgAvatar is "avatar_" plus the part of the email before "@".
     */
    private String nombImgAvatar = null, rutaImage = "";
    /**
     * Last message from either web service, or the no-connection text; filled on the background
     * thread and shown by onPostExecute.
     */
    private String msgWs = "";
    /**
     * lSave holds the outcome of the last validation; lUserCreate and lUploadImg are written by
     * the background postData methods and read afterwards in onPostExecute.
     */
    private boolean loadFotoCamara = false, lFacebook = false, lUserCreate = false, lSave = true,
            lUploadImg = false;

    /**
     * Screen width and height in pixels, set by densidad().
     */
    private int ancho, alto;

    /**
     * Shared snackbar helper obtained once per activity instance and used for every message shown
     * here.
     */
    private final ViewSnackBar viewSnackBar;
    /**
     * Parsed JSON reply of the last image upload; onPostExecute reads its "imagen" field to find
     * the stored file name.
     */
    private JSONObject resultWs;

    /**
     * Only fetches the snackbar helper; all view setup waits until onCreate, when the layout
     * exists.
     */
    public PerfilActivity() {
        viewSnackBar = ViewSnackBar.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfil);

        //Adapta la pantalla a la densidad del movile
        densidad();

        //TYPEFACE
        fontType = Typeface.createFromAsset(getAssets(), Utilities.FONTPATH[2]);

        //Cargar Preferencias
        prefRalmeVan = getSharedPreferences("DatosRalmeVan", Context.MODE_PRIVATE);
        //Editor
        editor = prefRalmeVan.edit();

        //TOOLBAR
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        // Same custom typeface for both the collapsed and the expanded title.
        collapsingToolbar.setCollapsedTitleTypeface(fontType);
        collapsingToolbar.setExpandedTitleTypeface(fontType);

        //TOOLBAR
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Default title for registration mode; profile mode replaces it with the user's name
        // further down.
        getSupportActionBar().setTitle("New User");
        // Up arrow closes the activity without saving.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //coordinatorLayout
        snackbarCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.snackbarCoordinatorLayout);

        //Floating boton Camara
        fabCamara = (FloatingActionButton) findViewById(R.id.fabCamara);
        fabCamara.setOnClickListener(this);
        //Floating botton Guardar
        fab = (FloatingActionButton) findViewById(R.id.fabSave);
        fab.setOnClickListener(this);

        ivAvatar = (ImageView) findViewById(R.id.img_avatar_vehiculo);
        etNomUsuario = (EditText) findViewById(R.id.etNameUser);
        etNomUsuario.setTypeface(fontType);
        etCorreo = (EditText) findViewById(R.id.etEmail);
        etCorreo.setTypeface(fontType);
        LinearLayout llPassword = (LinearLayout) findViewById(R.id.llPassword);
        etPassw = (EditText) findViewById(R.id.etPaass);
        etPassw.setTypeface(fontType);

        // getExtras() is dereferenced, so the starting intent must carry an extras bundle; a
        // missing "org" key counts as profile mode.
        if (getIntent().getExtras().getString("org", "MenuPerfil").equals("MenuPerfil")) {
            // Picture URL built from the stored id_facebook value; it is only loaded when that
            // value is not empty.
            String imageurl_2 = "https://graph.facebook.com/" + prefRalmeVan.getString("id_facebook", "") + "/picture?type=large";
            //Imagen de Facebook
            if (!"".equals(prefRalmeVan.getString("id_facebook", ""))) {
                //Download image using picasso library
                Picasso.with(getApplicationContext())
                        .load(imageurl_2)
                        .error(R.mipmap.logo_titulo_perfil)
                        .into(ivAvatar);
                // Accounts with an id_facebook value cannot be edited here: the camera and save
                // buttons are hidden and both fields are locked.
                lFacebook = true;
                fabCamara.setVisibility(View.GONE);
                fab.setVisibility(View.GONE);
                etNomUsuario.setEnabled(false);
                etCorreo.setEnabled(false);
            } else {
                //Download image using picasso library
                Picasso.with(getApplicationContext())
                        .load(URL_AVATAR + prefRalmeVan.getString("avatar", "avatar5.png"))
                        .error(R.drawable.ic_install_cash_logo_notif)
                        .into(ivAvatar);
                // Other accounts load their server avatar (default "avatar5.png" when none is
                // stored) and keep only the email locked, so name and picture can still change.
                etCorreo.setEnabled(false);
            }

            // Display name prefers the "name_facebook" preference and falls back to "name".
            if (!"".equals(prefRalmeVan.getString("name_facebook", ""))) {
                name = prefRalmeVan.getString("name_facebook", "");
            } else {
                name = prefRalmeVan.getString("name", "");
            }
            getSupportActionBar().setTitle(name);

            // Email prefers "email_facebook" and falls back to the stored "username".
            if (!"".equals(prefRalmeVan.getString("email_facebook", ""))) {
                email = prefRalmeVan.getString("email_facebook", "");
            } else {
                email = prefRalmeVan.getString("username", "");
            }
            // Password is only asked for on registration; validation also skips it in profile
            // mode.
            llPassword.setVisibility(View.GONE);
        } else {
            // Registration mode prefills only the email, from "emailregistro"; the name stays
            // empty.
            email = prefRalmeVan.getString("emailregistro", "");
        }

        // lFacebook can only become true in the profile branch, so this repeats the lock already
        // applied there.
        if (lFacebook) {
            etNomUsuario.setEnabled(false);
            etCorreo.setEnabled(false);
        }

        etNomUsuario.setText(name);
        etCorreo.setText(email);


    }

    @Override
    public void onClick(View view) {
        // Both floating buttons share this listener and are told apart by view id.
        switch (view.getId()) {
            case R.id.fabCamara:
                //SnackBarPoppup
                snackBarOpcion();
                break;
            case R.id.fabSave:
                //Valida Datos
                validaDatosUsuario(view);
                // lSave was just set by validaDatosUsuario; any failed check stops both the upload
                // and the registration.
                if(lSave) {
                    // Profile mode only uploads the avatar; registration creates the user first,
                    // and CreaUser.onPostExecute starts the upload once the server accepts the
                    // user.
                    if (getIntent().getExtras().getString("org", "MenuPerfil").equals("MenuPerfil")) {
                        //Se ejecuta el AsynTask
                        new asyncregimg().execute();
                    }else {
                        new CreaUser().execute();

                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    /**
     * @param requestCode  - Integer requestCode - Codigo de respuesta
     * @param permissions  - String [] permissions - Establecer una serie de permisos
     * @param grantResults - int [] grantResults - Resultado de la concesión
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a granted camera request opens the camera; a denial or any other request code just
        // goes to the superclass, so nothing visible happens.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            intentCamara();
        else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * @param requestCode - int requestCode
     * @param resultCode  - int resultCode
     * @param data        - Intent data
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Degrees of rotation read from EXIF for gallery pictures; the camera branch never changes
        // it.
        int rotate = 0;

        switch (requestCode) {
            case ACTIVITY_SELECT_IMAGE:
                if (resultCode == RESULT_OK) {
                    // The content Uri is turned into a file path so that EXIF data and the file
                    // size can be read from disk.
                    Uri selectedImageUri = data.getData();
                    rutaImage = Utilities.getRealPathFromURI(selectedImageUri, PerfilActivity.this);

                    File img = new File(rutaImage);
                    Matrix matrix = null;

                    // If EXIF cannot be read, matrix stays null and the picture is shown without
                    // rotation.
                    try {
                        ExifInterface exif = new ExifInterface(img.getAbsolutePath());
                        int orientacion = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);

                        // Orientations other than the three rotations (normal, flips, undefined)
                        // leave rotate at 0, which gives an identity matrix.
                        switch (orientacion) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                rotate = 90;
                                Log.e("Rotacion", "90");
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_180:
                                rotate = 180;
                                Log.e("Rotacion", "180");
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_270:
                                rotate = 270;
                                Log.e("Rotacion", "270");
                                break;
                        }

                        matrix = new Matrix();
                        matrix.postRotate(rotate);
                    } catch (Exception e) {
                    }

                    String email = etCorreo.getText().toString();

                    int arroba = email.indexOf("@", 0);
                    nombImgAvatar = "avatar_" + (arroba >= 0 ? email.substring(0, arroba) : email);

                    // Integer division yields whole mebibytes: 2,000,000 bytes gives 1 and takes
                    // the sampled decode, while only files of 2,097,152 bytes or more give 2 and
                    // go through reduceBitmap.
                    Long tamañoImg = img.length() / 1024 / 1024;

                    if (tamañoImg > 1) {
                        bm = Utilities.reduceBitmap(PerfilActivity.this, "file://" + img.getAbsolutePath(),
                                300, 280);
                    } else {
                        try (InputStream imageStream = getContentResolver().openInputStream(selectedImageUri)) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // inSampleSize 2 halves each side, so a 1200x800 picture decodes as
                            // 600x400, a quarter of the pixels.
                            options.inSampleSize = 2;
                            bm = BitmapFactory.decodeStream(imageStream, null, options);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (bm == null) {
                        // The picture could not be read, so none counts as picked.
                        rutaImage = "";
                        break;
                    }

                    // Rotation is applied only after bm is known to be non-null; for example, a
                    // 90-degree rotation turns a 600x400 bitmap into 400x600.
                    if (matrix != null) {
                        bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                    }

                    // Unrotated pictures are stretched to fill the view; rotated ones keep their
                    // aspect ratio inside it.
                    if (rotate == 0) {
                        ivAvatar.setScaleType(ImageView.ScaleType.FIT_XY);
                    } else {
                        ivAvatar.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }

                    ivAvatar.setImageBitmap(bm);
                }

                break;
            case ACTIVITY_SELECT_FROM_CAMERA:
                if (requestCode == ACTIVITY_SELECT_FROM_CAMERA && resultCode == RESULT_OK) {
                    Log.e("Camara", "Paso: " + requestCode + " - " + RESULT_OK);
                    try {
                        Log.e("Camara", String.valueOf(bm));

                        // Without a result Uri the camera returns only a thumbnail bitmap under
                        // the "data" extra; with a Uri the full picture is loaded from the content
                        // resolver.
                        if (data.getData() == null) {
                            bm = (Bitmap) data.getExtras().get("data");
                            Log.e("Camara 1", String.valueOf(bm));
                        } else {
                            bm = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                            Log.e("Camara 2", String.valueOf(bm));
                        }
                        // Same avatar name rule as the gallery branch: "avatar_" plus the text
                        // before "@".
                        String email = etCorreo.getText().toString();
                        int arroba = email.indexOf("@", 0);
                        nombImgAvatar = "avatar_" + (arroba >= 0 ? email.substring(0, arroba) : email);

                        // Landscape captures are stretched to fill the view; portrait or square
                        // ones are fitted and centred.
                        if (bm.getWidth() > bm.getHeight()) {
                            ivAvatar.setScaleType(ImageView.ScaleType.FIT_XY);
                        } else {
                            ivAvatar.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }

                        ivAvatar.setImageBitmap(bm);
                        // Camera pictures have no file path, so this fixed marker only makes
                        // rutaImage non-empty, which lets validation accept the picture.
                        rutaImage = "Foto Camara";
                    } catch (Exception e) {
                        Log.e("RalmeVan", e.getMessage());
                        viewSnackBar.viewSnackBar(snackbarCoordinatorLayout, PerfilActivity.this, false, "No pudo obtener la Imagen");
                    }
                }
                break;
            default:
                break;
        }
    }

    //Opcion camara
    private void intentCamara() {
        // If no app can handle the capture intent, resolveActivity returns null and the tap does
        // nothing.
        Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent,
                    ACTIVITY_SELECT_FROM_CAMERA);
        }
    }

    //SnackBar de opciones para tomar la imagen
    private void snackBarOpcion() {
        //SnackBar - Poppup
        snackbar = Snackbar.make(snackbarCoordinatorLayout, "", 10000);
        // The snackbar, made with a 10,000 ms duration, is coloured through ColorSnackbar and
        // shown; the custom menu is added to the same instance below.
        ColorSnackbar.alert(snackbar, getResources().getColor(R.color.colorSecundary), Color.BLACK).show();
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView textView = (TextView) layout.findViewById(android.support.design.R.id.snackbar_text);
        // The default message text is hidden so that only the inflated camera and gallery menu is
        // visible.
        textView.setVisibility(View.INVISIBLE);
        LayoutInflater mInflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The poppup layout supplies the "camara" and "galeria" entries wired up below.
        final View customSnackView = mInflater.inflate(R.layout.poppup, null);
        final LinearLayout llCamara = (LinearLayout) customSnackView.findViewById(R.id.camara);
        llCamara.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without the camera permission, the system prompt is requested and the menu
                // closes; the camera then opens from onRequestPermissionsResult if the user grants
                // it.
                if (ActivityCompat.checkSelfPermission(PerfilActivity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(PerfilActivity.this,
                            Manifest.permission.CAMERA)){}
                    ActivityCompat.requestPermissions(
                            PerfilActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            REQUEST_CAMERA);
                    snackbar.dismiss();
                } else {
                    //Abre el intent para la camara
                    intentCamara();
                    snackbar.dismiss();
                }
            }
        });

        final LinearLayout llGaleria = (LinearLayout) customSnackView.findViewById(R.id.galeria);
        llGaleria.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Gallery pick limited to images and offered through a chooser; the result returns
                // with ACTIVITY_SELECT_IMAGE.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                galleryIntent.setType("image/*");
                startActivityForResult(Intent.createChooser(galleryIntent, "Selecciona app de imagen"),
                        ACTIVITY_SELECT_IMAGE);
                snackbar.dismiss();
            }
        });
        // Index 0 places the custom menu before the snackbar's own children.
        layout.addView(customSnackView, 0);
        snackbar.show();
    }

    //Bloque - Densidad de Pantalla
    @SuppressLint("LongLogTag")
    private void densidad() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Log.e("Ancho de la Pantalla", Integer.toString(display.getWidth()));
        Log.e("Alto de la pantalla", Integer.toString(display.getHeight()));
        Log.e("Densidad de la pantalla (dpi)", String.valueOf(getResources().getDisplayMetrics().densityDpi));
        Log.e("Escala", Float.toString(getApplicationContext().getResources().getDisplayMetrics().density));

        // Raw display size in pixels, stored in ancho and alto.
        ancho = display.getWidth();
        alto = display.getHeight();

        // pixelBoton works out to 200 times the density scale in every listed case, because each
        // multiply and divide by the same dpi cancel out; for example, XHIGH with scale 2.0 gives
        // 200 * (2.0 * 320 / 320) = 400.
        float scale = getApplicationContext().getResources().getDisplayMetrics().density;
        int dips = 200;
        float pixelBoton = 0;

        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        //pregunta la densidad de la pantalla para calcular los pixe
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                Log.e("LOW Densidad", "6");
                pixelBoton = dips * (scale * DisplayMetrics.DENSITY_LOW / DisplayMetrics.DENSITY_LOW);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                Log.e("MEDIUM Densidad", "5");
                pixelBoton = dips * (scale * DisplayMetrics.DENSITY_MEDIUM / DisplayMetrics.DENSITY_MEDIUM);

                // Medium, high and extra-high densities lock the screen to portrait; low, XXHIGH
                // and XXXHIGH screens may still rotate.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                break;
            case DisplayMetrics.DENSITY_HIGH:
                Log.e("HIGH Densidad", "4");
                pixelBoton = dips * (scale * DisplayMetrics.DENSITY_HIGH / DisplayMetrics.DENSITY_HIGH);

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                break;
            case DisplayMetrics.DENSITY_XHIGH:
                Log.e("XHIGH Densidad", "3");
                pixelBoton = dips * (scale * DisplayMetrics.DENSITY_XHIGH / DisplayMetrics.DENSITY_XHIGH);

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                Log.e("XXHIGH Densidad", "2");
                pixelBoton = dips * (scale * DisplayMetrics.DENSITY_XXHIGH / DisplayMetrics.DENSITY_XXHIGH);
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                Log.e("XXXHIGH Densidad", "1");
                pixelBoton = dips * (scale * DisplayMetrics.DENSITY_XXXHIGH / DisplayMetrics.DENSITY_XXXHIGH);
                break;
        }

        Log.d(getClass().getSimpleName(), "pixels:" + Float.toString(pixelBoton));
    }

    /*Metodo privado para validar datos*/
    private void validaDatosUsuario(View view) {
        // Checks run in a fixed order (picture, name, email, then password for registration), and
        // the first failure vibrates for 100 ms, shows its message and sets lSave false; each
        // passed check resets lSave to true, so an earlier failure does not linger.
        if (rutaImage.equals("")) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(100);
            viewSnackBar.viewSnackBar(snackbarCoordinatorLayout, PerfilActivity.this, true, getString(R.string.seleccionar_image_usuario));
            lSave = false;
        } else {
            lSave = true;
            // Only an exactly empty name is refused; a name of only spaces passes.
            if (etNomUsuario.getText().toString().equals("")) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
                viewSnackBar.viewSnackBar(snackbarCoordinatorLayout, PerfilActivity.this, true, getString(R.string.ingrese_nombre_apellido));
                etNomUsuario.requestFocus();
                // Focusing the field and asking for the soft keyboard lets the user correct it at
                // once.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                lSave = false;
            } else {
                lSave = true;
                // isValidEmail also treats empty text as invalid, so the first half of this test
                // only repeats that case.
                if (etCorreo.getText().toString().equals("") || !isValidEmail(etCorreo.getText().toString())) {
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                    viewSnackBar.viewSnackBar(snackbarCoordinatorLayout, PerfilActivity.this, true, getString(R.string.ingrese_correo));
                    // validaEmail shows the separate correo_invalido message on top of the
                    // ingrese_correo one.
                    validaEmail(view);
                    etCorreo.requestFocus();
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    lSave = false;
                } else {
                    lSave = true;
                    // The password is required only in registration mode, matching the hidden
                    // password row in profile mode.
                    if(!getIntent().getExtras().getString("org", "MenuPerfil").equals("MenuPerfil")) {
                        if (etPassw.getText().toString().equals("")) {
                            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(100);
                            viewSnackBar.viewSnackBar(snackbarCoordinatorLayout, PerfilActivity.this, true, getString(R.string.ingrese_clave));
                            etPassw.requestFocus();
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                            lSave = false;
                        } else {
                            lSave = true;
                        }
                    }
                }
            }
        }
    }

    /*Metodo para validar email y mostrar por pantall el error*/
    public boolean validaEmail(View view) {
        // Trims before the empty test, so an email of only spaces counts as empty and returns
        // false.
        boolean estado = true;
        if (etCorreo.getText().toString().trim().isEmpty() || !isValidEmail(etCorreo.getText().toString())) {
            viewSnackBar.viewSnackBar(snackbarCoordinatorLayout, PerfilActivity.this, true, getString(R.string.correo_invalido));
            estado = false;
        }
        return estado;
    }

    //Metodo para verificar que el email es valido
    private static boolean isValidEmail(String correo) {
        return !TextUtils.isEmpty(correo) && Patterns.EMAIL_ADDRESS.matcher(correo).matches();
    }

    /**
     * ASYNCKTASK - >Envio de imagen al Webservice
     */
    class asyncregimg extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            // The dialog is created only in profile mode; in registration mode the dialog opened
            // by CreaUser is still showing and this task reuses and dismisses it.
            if (getIntent().getExtras().getString("org", "MenuPerfil").equals("MenuPerfil")) {
                pDialog = new ProgressDialog(PerfilActivity.this);
                pDialog.setMessage(getString(R.string.actualizar_avatar));
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // postData runs on the worker thread; a malformed JSON reply is logged, and
                // onPostExecute then relies on lUploadImg.
                postData();
            } catch (JSONException e) {
                Log.e("RalmeVan", e.getMessage(), e);
            }

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("onPostExecute=", "" + result);

            // On success the avatar is reloaded from the server under the file name the reply
            // returns, saved as the "avatar" preference, the server message is shown and the
            // activity closes.
            if (lUploadImg) {
                try {
                    //Download image using picasso library
                    Picasso.with(getApplicationContext())
                            .load(URL_AVATAR + resultWs.getString("imagen"))
                            .error(R.drawable.ic_install_cash_logo_notif)
                            .into(ivAvatar);


                    //Asignamos la imagen al perfil
                    editor.putString("avatar", resultWs.getString("imagen"));
                    editor.commit();

                    pDialog.dismiss();

                    Toast.makeText(PerfilActivity.this, msgWs, Toast.LENGTH_LONG).show();

                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Reached when the server status was not "true" or the request failed, since
                // postData then never sets lUploadImg.
                pDialog.dismiss();
                viewSnackBar.viewSnackBar(snackbarCoordinatorLayout, PerfilActivity.this, false, getString(R.string.imagen_no_subida));
            }
        }

        private void postData() throws JSONException {
            // Create a new HttpClient and Post Header
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(URL_ENVIO_IMG);

            try {
                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect and the bytes are the
                // same for any quality.
                bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();


                // The bytes are PNG whatever the picture's own extension.
                nameValuePairs.add(new BasicNameValuePair("ext", "png"));
                // Base64.DEFAULT wraps lines; form encoding escapes those line breaks along with
                // the rest of the text.
                nameValuePairs.add(new BasicNameValuePair("imagen", Base64.encodeToString(byteArray, Base64.DEFAULT)));
                // The account is identified by the stored "email" preference; in registration mode
                // CreaUser commits that value before it starts this task.
                nameValuePairs.add(new BasicNameValuePair("email", prefRalmeVan.getString("email", "")));

                // Sent as a URL-encoded form body with the fields ext, imagen and email.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // Execute HTTP Post Request
                HttpResponse response = httpclient.execute(httppost);

                HttpEntity respEntity = response.getEntity();
                Log.e("Result Subir Imagen", String.valueOf(respEntity));

                if (response != null) {
                    String retSrc = EntityUtils.toString(respEntity);
                    // parsing data
                    resultWs = new JSONObject(retSrc);
                    Log.e("Result Subir Imagen", String.valueOf(resultWs));
                    // Status is compared as the string "true"; either way the server's "message"
                    // is kept in msgWs for the UI.
                    if (resultWs.getString("status").equals("true")) {
                        Log.e("SubirImagen", resultWs.getString("message"));
                        msgWs = resultWs.getString("message");
                        lUploadImg = true;
                    } else {
                        Log.e("SubirImagen", resultWs.getString("message"));
                        msgWs = resultWs.getString("message");
                        lUploadImg = false;
                    }
                }

            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }
        }
    }

    private class CreaUser extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This dialog stays open after a successful registration until the chained asyncregimg
            // dismisses it.
            pDialog = new ProgressDialog(PerfilActivity.this);
            pDialog.setMessage(getString(R.string.creando_usuario));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                postData();
            } catch (JSONException e) {
                Log.e("RalmeVan", e.getMessage(), e);
            }

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // lUserCreate was set by postData only when the server answered status "true".
            if(lUserCreate){
                //Creamos sesion
                //Agregamos pasword, nombre, correo.
                editor.putString("email",etCorreo.getText().toString());
                editor.putString("name",etNomUsuario.getText().toString());
                editor.putString("password",etPassw.getText().toString());
                // The username is stored as the email, the same value sent as "usuario".
                editor.putString("username",etCorreo.getText().toString());

                // Committed before the upload starts, because asyncregimg reads the "email"
                // preference to identify the account.
                editor.commit();

                //Se ejecuta el AsynTask para subir la imagen
                new asyncregimg().execute();

                Toast.makeText(PerfilActivity.this, getString(R.string.usuario_guardado), Toast.LENGTH_LONG).show();

            }else {
                // On failure msgWs holds either the server's message or the no-connection text,
                // and it is shown to the user.
                pDialog.dismiss();

                viewSnackBar.viewSnackBar(snackbarCoordinatorLayout,PerfilActivity.this,true,msgWs);
                // Focus moves only for these exact server messages; any other text just shows the
                // snackbar.
                if(msgWs.equals("Falta el campo nombre"))
                    etNomUsuario.requestFocus();
                else if(msgWs.equals("Falta el campo password"))
                    etPassw.requestFocus();

            }

            super.onPostExecute(result);
        }

        private void postData() throws JSONException {
            DefaultHttpClient hc=new DefaultHttpClient();
            HttpPost httppost;
            try {
                httppost = new HttpPost(URL_GUARDAR_USUARIO);

                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(8);
                nameValuePairs.add(new BasicNameValuePair("usuario", etCorreo.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("password", etPassw.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("nombre", etNomUsuario.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("email", etCorreo.getText().toString()));
                // Country code falls back to "ES" when none is stored.
                nameValuePairs.add(new BasicNameValuePair("pais", prefRalmeVan.getString("country_code", "ES")));
                nameValuePairs.add(new BasicNameValuePair("id_dispositivo", prefRalmeVan.getString("macAddres","")));
                nameValuePairs.add(new BasicNameValuePair("ip_dispositivo", prefRalmeVan.getString("macAddres","")));
                nameValuePairs.add(new BasicNameValuePair("tipo_dispositivo", "Android"));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // Execute HTTP Post Request
                HttpResponse response = hc.execute(httppost);
                HttpEntity respEntity = response.getEntity();

                if (response != null) {
                    //Salvar los datos del Usuario
                    String retSrc = EntityUtils.toString(respEntity);
                    // The reply must be a JSON object with "status" and "message"; any other body
                    // throws JSONException, which doInBackground logs, leaving lUserCreate false.
                    JSONObject result = new JSONObject(retSrc);
                    Log.e("Result Usuario", String.valueOf(result));
                    if(result.getString("status").equals("true")){
                        Log.e("Usuario", result.getString("message"));
                        msgWs = result.getString("message");
                        lUserCreate = true;
                    }else {
                        Log.e("Usuario", result.getString("message"));
                        msgWs = result.getString("message");
                        lUserCreate = false;
                    }
                }
            } catch (ClientProtocolException e) {
                // Network failures store the no-connection text and return early, leaving
                // lUserCreate false so onPostExecute shows that message.
                msgWs = getString(R.string.mensaje_sin_conexion);
                return;
            } catch (IOException e) {
                msgWs = getString(R.string.mensaje_sin_conexion);
                return;
            }
        }
    }

}
