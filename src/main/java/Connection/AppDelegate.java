/*
 * Static helpers shared across the app's screens, covering tagged logging, alerts and a loading
 * dialog, network checks, image picking and loading, distance on a sphere, and runtime
 * permissions. Some state lives in static fields: the single Volley queue, the one loading dialog,
 * and the URI of the last camera capture. The capture helpers start activities with REQUEST_CAMERA
 * or REQUEST_GALLERY, and the caller handles the result, reading mImageURI for camera shots.
 * requestPermission either asks for a permission or, once it is granted, posts a message to a
 * screen's static handler so that screen can continue.
 */
package Connection;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.torrivex.ChatActivity;
import com.torrivex.NearByFragment;
import com.torrivex.R;
import com.torrivex.RetailerProfileFragment;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class AppDelegate {

    /**
     * The one loading dialog shown by showLoadingDialog; hideLoadingDialog dismisses it and sets
     * it back to null.
     */
    public static Dialog loadingDialog;
    private static RequestQueue requestQueue;
    /**
     * Where the camera was told to save the last photo, set by CaptureImageViaCamera before the
     * camera starts and read by the caller when the REQUEST_CAMERA result arrives.
     */
    public static Uri mImageURI;
    /**
     * Request codes passed to startActivityForResult, so the calling activity's result handler can
     * tell a camera result from a gallery result.
     */
    public static final int REQUEST_CAMERA = 7;
    public static final int REQUEST_GALLERY = 9;
    // For Permissions
    public static int PERMISSION_REQUEST_WRITE_STORAGE = 0;
    /**
     * Each of these codes is also an index into androidPermission, so the array order must match
     * them: code 4 selects CALL_PHONE.
     */
    public static int PERMISSION_REQUEST_READ_STORAGE = 1;
    public static int PERMISSION_REQUEST_GET_ACCOUNTS = 2;
    public static int PERMISSION_REQUEST_ACCESS_LOCATION = 3;
    public static int PERMISSION_REQUEST_CALL_PHONE = 4;
    public static int PERMISSION_REQUEST_RECEIVE_SMS = 5;

    /**
     * Indexed by the PERMISSION_REQUEST_* codes, so an entry added here needs a matching code at
     * the same position.
     */
    public static String androidPermission[] = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.RECEIVE_SMS
    };

    /**
     * Picks the android.util.Log level from LogType: 1 debug, 2 error, 3 info, 4 verbose, 5 warn;
     * any other value, such as 0 or 9, goes to System.out with no tag.
     */
    public static void Log(String TAG, String Message, int LogType) {
        switch (LogType) {
            case 1:
                Log.d(TAG, Message);
                break;
            case 2:
                Log.e(TAG, Message);
                break;
            case 3:
                Log.i(TAG, Message);
                break;
            case 4:
                Log.v(TAG, Message);
                break;
            case 5:
                Log.w(TAG, Message);
                break;
            default:
                System.out.println(Message);
                break;
        }
    }

    public static void Log(String TAG, String Message) {
        Log(TAG, Message, 1);
    }

    /**
     * These one-line wrappers fix a tag and usually the debug level; prefixing "" turns a null
     * message into the text "null" instead of passing null on.
     */
    public static void LogD(String Message) {
        Log("database", "" + Message, 1);
    }

    public static void LogR(String Message) {
        Log("result", "" + Message, 1);
    }

    /**
     * Logs the exception message under "error", then prints the full stack trace; a null exception
     * logs a fixed notice instead of throwing.
     */
    public static void LogE(Exception exception) {
        if (exception != null) {
            LogE(exception.getMessage());
            exception.printStackTrace();
        } else {
            Log("error", "exception object is also null.", 2);
        }
    }

    public static void LogE(OutOfMemoryError exception) {
        if (exception != null) {
            LogE(exception.getMessage());
            exception.printStackTrace();
        } else {
            Log("error", "exception object is also null.", 2);
        }
    }

    public static void LogE(String Message) {
        Log("error", "" + Message, 2);
    }

    /**
     * Adds the caller's context before the exception message, for example "from = upload =>
     * timeout".
     */
    public static void LogE(String message, Exception exception) {
        if (exception != null) {
            LogE("from = " + message + " => " + exception.getMessage());
            exception.printStackTrace();
        } else {
            Log("error", "exception object is also null. at " + message, 2);
        }
    }

    public static void LogB(String Message) {
        Log("Ravel", "" + Message, 1);
    }

    public static void LogU(String Message) {
        Log("url", "" + Message, 1);
    }

    public static void LogUA(String Message) {
        Log("urlApi", "" + Message, 1);
    }

    public static void LogUP(String Message) {
        Log("urlPost", "" + Message, 1);
    }

    public static void LogUR(String Message) {
        Log("urlResponse", "" + Message, 1);
    }

    public static void LogT(String Message) {
        Log("test", "" + Message, 1);
    }

    public static void LogTR(String Message) {
        Log("Tracker", "" + Message, 1);
    }

    public static void LogF(String Message) {
        Log("formatted", "" + Message, 1);
    }

    public static void LogS(String Message) {
        Log("service", "" + Message, 1);
    }

    /**
     * Same "test" tag as the one-argument version, but the caller picks the level by the codes Log
     * accepts.
     */
    public static void LogT(String Message, int type) {
        Log("test", "" + Message, type);
    }

    public static void LogP(String Message) {
        Log("pref", "" + Message, 1);
    }

    public static void LogPU(String Message) {
        Log("pusher", "" + Message, 1);
    }

    public static void LogGC(String Message) {
        Log("GCM", "" + Message, 1);
    }

    public static void LogGP(String Message) {
        Log("GPS", "" + Message, 1);
    }

    /**
     * Does nothing when the activity is null or no view has focus; otherwise the keyboard is
     * hidden 300 ms later.
     */
    public static void hideKeyBoard(final Activity mActivity) {
        if (mActivity != null) {
            final InputMethodManager inputManager = (InputMethodManager) mActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            View v = mActivity.getCurrentFocus();
            if (v != null) {
                // A Handler created with no arguments binds to the calling thread's Looper, so
                // this must be called from a thread that has one, such as the main thread.
                android.os.Handler mHandler = new android.os.Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 300);
            }
        }
    }

    /**
     * Builds a dialog that cannot be cancelled, so only its buttons close it; the second button
     * appears only when str_btn2 is non-null, and listeners receive a null View.
     */
    public static void showAlertForClickEvent(final Activity mActivity, String str_message, String str_btn1, final View.OnClickListener listener, String str_btn2, final View.OnClickListener listener2) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle);
        builder.setTitle(mActivity.getResources().getString(R.string.app_name));
        builder.setCancelable(false);
        builder.setMessage(str_message);
        builder.setPositiveButton(str_btn1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (listener != null) {
                    listener.onClick(null);
                }
            }
        });

        if (str_btn2 != null){
            builder.setNegativeButton(str_btn2, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (listener2 != null){
                        listener2.onClick(null);
                    }
                }
            });
        }

        builder.show();
    }

    /**
     * One OK button with an empty handler; clicking it still dismisses the dialog, because
     * AlertDialog buttons dismiss by default.
     */
    public static void showAlert(final Activity mActivity, String str_message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle);
        builder.setTitle(mActivity.getResources().getString(R.string.app_name));
        builder.setCancelable(false);
        builder.setMessage(str_message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }

    /**
     * Always shows the camera drawable first, so an invalid or empty URL leaves that drawable in
     * place; only a string matching WEB_URL is passed to Picasso, which replaces it with the image
     * scaled to 100x100.
     */
    public static void loadImageFromPicasa(final Context mContext, ImageView imageView, String str_image) {
        LogE("Image URL in Picassa - " + str_image);
        if (str_image != null && ! str_image.equalsIgnoreCase("") && Patterns.WEB_URL.matcher(str_image).matches()) {
            Bitmap bitmapMask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.camera);
            imageView.setImageBitmap(bitmapMask);
            try {
                Picasso.with(mContext).load(str_image).resize(100, 100).into(imageView);
            } catch (OutOfMemoryError e) {
                LogE(e);
            }
        } else {
            Bitmap bitmapMask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.camera);
            imageView.setImageBitmap(bitmapMask);
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 90 to a folder named after the app under external
     * storage, creating that folder if needed.
     */
    private void SaveImage(Bitmap finalBitmap, Context context) {

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/" + context.getResources().getString(R.string.app_name));
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        Random generator = new Random();
        int n = 10000;
        // n falls in 0 to 9999, so names can repeat, and a repeated name replaces the earlier file
        // through the delete below.
        n = generator.nextInt(n);
        String fname = "Image-" + n + ".jpg";
        File file = new File(myDir, fname);
        if (file.exists())
            file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The app's one request queue, on the application context, so its dispatcher threads are
     * started once and outlive no screen.
     */
    public static synchronized RequestQueue getRequestQueue(Context mContext){
        // The method is synchronized on the class, so two threads making the first call together
        // still create only one queue.
        if (requestQueue == null){
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * A new dialog is created only when none exists or the current one is not showing, so repeated
     * calls while it is visible do nothing.
     */
    public static void showLoadingDialog(Context mContext){
        try {
            if (loadingDialog == null || (mContext != null && !loadingDialog.isShowing())){
                // When loadingDialog is null and mContext is also null, constructing the Dialog
                // throws; the catch below logs it and no dialog appears.
                loadingDialog = new Dialog(mContext);
                loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                loadingDialog.setContentView(R.layout.progress_bar);
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        }catch (Exception e){
            LogE(e);
        }
    }

    /**
     * The context is not used; the dialog is dismissed if visible, and the field is always cleared
     * so the next show builds a fresh one.
     */
    public static void hideLoadingDialog(Context mContext){
        try {
            if (loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }catch (Exception e){
            LogE(e);
        }
    }

    /**
     * Returns false for a null context without any toast; otherwise true only when some network
     * whose type name is WIFI or MOBILE reports connected, and other network types are not
     * counted.
     */
    public static boolean haveNetworkConnection(Context mContext, boolean showAlert){
        boolean isConnected = false;
        if (mContext != null){
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            boolean haveConnectedWifi = false;
            boolean haveConnectedMobile = false;
            for (NetworkInfo ni : netInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected())
                        haveConnectedWifi = true;
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected())
                        haveConnectedMobile = true;
            }
            isConnected = haveConnectedWifi || haveConnectedMobile;
            if (! isConnected && showAlert){
                showToast(mContext, "Please make sure that your device have active internet connection.");
            }
        }
        return isConnected;
    }

    /**
     * The one-argument form always shows the toast when offline.
     */
    public static boolean haveNetworkConnection(Context activity){
        return haveNetworkConnection(activity, true);
    }

    /**
     * A null context, or a failure while showing the toast, is logged rather than thrown.
     */
    public static void showToast(Context mContext, String Message){
        try {
            if (mContext != null){
                Toast.makeText(mContext, Message, Toast.LENGTH_SHORT).show();
            }else {
                LogE("context is null at showing toast.");
            }
        }catch (Exception e){
            LogE("context is null at showing toast.", e);
        }
    }

    /**
     * The pick result comes back to the activity's onActivityResult with REQUEST_GALLERY; the
     * chooser lets the user pick among gallery apps.
     */
    public static void CaptureImageViaGallery(Activity mActivity){
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mActivity.startActivityForResult(Intent.createChooser(intent, "Select File"), REQUEST_GALLERY);
    }

    /**
     * Shows an error toast on devices with no camera; otherwise makes a folder under the public
     * Pictures directory and starts the camera with mImageURI as its output.
     */
    public static void CaptureImageViaCamera(Activity mActivity){
        try {

            if (mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {

                String filepaths =
                        Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES) + "/blickbee/";

                File myDir = new File(filepaths);
                if (!myDir.exists()) {
                    myDir.mkdirs();
                }

                // The time is formatted, parsed back, then formatted again with the pattern
                // dd_MM_yyyy_hh_mm_ss_a, which replaces the colons with underscores, so the name
                // changes only once per second.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("dd:MMMM:yyyy_hh:mm:ss a");
                String strDate = sdf.format(c.getTime());

                SimpleDateFormat inputFormatter = new SimpleDateFormat("dd:MMMM:yyyy_hh:mm:ss a");
                try {

                    Date date = inputFormatter.parse(strDate);

                    SimpleDateFormat outputFormatter = new SimpleDateFormat("dd_MM_yyyy_hh_mm_ss_a");
                    String output = outputFormatter.format(date);

                    String filename = "blickbee"+ " " + output + ".png";
                    File file = new File(myDir, filename); // create a file to store the image
                    // Kept in the static field because the camera app writes the photo to this URI
                    // rather than returning it, so the caller needs it when the result arrives.
                    mImageURI = Uri.fromFile(file);

                    Intent mCamIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    mCamIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageURI);
                    mActivity.startActivityForResult(mCamIntent, REQUEST_CAMERA);
                }catch (Exception e){
                    LogE(e);
                }

            } else {
                showToast(mActivity,"error");
            }
        } catch (Exception e) {
            LogE(e);
        }
    }

    /**
     * Returns a new bitmap rotated by angle degrees with filtering on; rotating a 200x100 bitmap
     * by 90 gives a 100x200 one.
     */
    public static Bitmap rotateImage(int angle, Bitmap mImageBitmap){
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(mImageBitmap, 0, 0,mImageBitmap.getWidth(), mImageBitmap.getHeight(), matrix, true);
    }

    /**
     * Gallery and Camera hand off to the two capture helpers; Cancel has no listener and only
     * closes the dialog.
     */
    public static void showImageDialog(final Activity mActivity){

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle);
        builder.setTitle(mActivity.getResources().getString(R.string.app_name));
        builder.setCancelable(false);
        builder.setMessage("Select your image source");
        builder.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AppDelegate.CaptureImageViaGallery(mActivity);
            }
        });
        builder.setNeutralButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AppDelegate.CaptureImageViaCamera(mActivity);
            }
        });
        builder.setNegativeButton("Cancel",null);
        builder.show();
    }

    /**
     * Spherical law of cosines; the central angle in degrees is scaled by 60 * 1.1515 * 1.609344,
     * so two points one degree of latitude apart on one meridian give about 111.19.
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // Rounding can push the cosine slightly past 1 for identical or very close points, where
        // Math.acos would return NaN, so it is held at 1, a distance of 0.
        dist = Math.acos(Math.min(dist, 1));
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515 * 1.609344;
        return (dist);
    }

    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private static double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * REQUEST_CODE indexes androidPermission directly, so a value outside 0 to 5 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static boolean checkPermission(Context mContext, final int REQUEST_CODE) {

        int result = ContextCompat.checkSelfPermission(mContext, androidPermission[REQUEST_CODE]);

        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * If the permission is missing, this shows a Snackbar linking to the app's settings when the
     * system advises a rationale, and otherwise asks for it; if the permission is already granted,
     * it notifies the waiting screen.
     */
    public static void requestPermission(final Activity mActivity, View mView, final int PERMISSION_REQUEST_CODE) {

        if (! checkPermission(mActivity,PERMISSION_REQUEST_CODE)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,androidPermission[PERMISSION_REQUEST_CODE])) {
                Snackbar snackbar = Snackbar.make(mView, "Permission is Denied. Please allow permission in Apps under Settings", Snackbar.LENGTH_LONG)
                        .setAction("SETTINGS", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent();
                                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                                intent.setData(uri);
                                mActivity.startActivity(intent);


                            }
                        });

                snackbar.show();


            } else {


                // The array index is reused as the request code, so onRequestPermissionsResult
                // receives the same PERMISSION_REQUEST_* value.
                ActivityCompat.requestPermissions(mActivity, new String[]{androidPermission[PERMISSION_REQUEST_CODE]}, PERMISSION_REQUEST_CODE);

            }

        } else {

            // Each granted case sends an empty message whose what field equals the code;
            // GET_ACCOUNTS and RECEIVE_SMS match no branch and only log.
            Log.d("Permission", "GRANTED");
            if (PERMISSION_REQUEST_CODE == PERMISSION_REQUEST_CALL_PHONE){
                if (RetailerProfileFragment.mHandler != null){
                    RetailerProfileFragment.mHandler.sendEmptyMessage(PERMISSION_REQUEST_CALL_PHONE);
                }else {
                    LogE("Retailer Profile mHandler is null");
                }
            }else if (PERMISSION_REQUEST_CODE == PERMISSION_REQUEST_WRITE_STORAGE){
                if (ChatActivity.mHandler != null){
                    ChatActivity.mHandler.sendEmptyMessage(PERMISSION_REQUEST_WRITE_STORAGE);
                }else {
                    LogE("Chat Activity mHandler is null");
                }
            }else if (PERMISSION_REQUEST_CODE == PERMISSION_REQUEST_READ_STORAGE){
                if (ChatActivity.mHandler != null){
                    ChatActivity.mHandler.sendEmptyMessage(PERMISSION_REQUEST_READ_STORAGE);
                }else {
                    LogE("Chat Activity mHandler is null");
                }
            }else if (PERMISSION_REQUEST_CODE == PERMISSION_REQUEST_ACCESS_LOCATION){
                // Location goes to RetailerProfileFragment when its handler is set, and only
                // otherwise to NearByFragment, so at most one of them receives it.
                if (RetailerProfileFragment.mHandler != null){
                    RetailerProfileFragment.mHandler.sendEmptyMessage(PERMISSION_REQUEST_ACCESS_LOCATION);
                }else if (NearByFragment.mHandler != null){
                    NearByFragment.mHandler.sendEmptyMessage(PERMISSION_REQUEST_ACCESS_LOCATION);
                }else {
                    LogE("Retailer Profile mHandler is null");
                }
            }
        }
    }
}
