/*
 * Gathers the screen helpers other classes call: a connectivity check, a snackbar message, a plain
 * alert, loading-dialog and two-button alert wrappers around AppDelegate, a rate-and-comment
 * dialog, and an email format check. The loading-dialog helpers and isValidEmail are static, while
 * the rest need a Connections instance. The rate dialog keeps its dialog in alert1 so another
 * class can close it.
 */
package Connection;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.torrivex.R;
import com.torrivex.RetailerProfileFragment;

/**
 * Connection check, messages and dialogs shared by the screens.
 */
public class Connections {

    /**
     * Vendor tab titles in page order: near-by vendors, all vendors, area-wise vendors.
     */
    public static String[] tabs = {"Near By", "All", "Area Wise"};

    /**
     * The rate and comment dialog; RetailerProfileFragment closes it once the comment is saved.
     */
    public AlertDialog alert1;

    public boolean hasConnection(Context context) {
        return AppDelegate.haveNetworkConnection(context, false);
    }

    public void showConnectAgainAlert(Activity activity, View view) {
        // Uses the same snackbar path as showMessage, so the view must belong to the screen
        // currently shown.
        showMessage(activity, view, "No internet connection. Please connect and try again.");
    }

    public void showMessage(Activity activity, View view, String message) {
        // Snackbar.make walks up from the given view to find a parent to attach to, so any view
        // inside the shown screen serves.
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void showLoadingDialog(Context context) {
        AppDelegate.showLoadingDialog(context);
    }

    public static void hideLoadingDialog(Context context) {
        AppDelegate.hideLoadingDialog(context);
    }

    public void showAlert(Activity activity, String message, boolean cancelable) {
        // The OK button has no listener, so pressing it only closes the dialog; cancelable decides
        // whether back or a touch outside closes it too.
        new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("OK", null)
                .show();
    }

    public void showAlertForClickEvent(Activity activity, String message, String button1, View.OnClickListener listener1,
                                       String button2, View.OnClickListener listener2) {
        AppDelegate.showAlertForClickEvent(activity, message, button1, listener1, button2, listener2);
    }

    /**
     * Asks for a rating of one to five stars and a comment, and hands both to
     * RetailerProfileFragment.rateAndcommentVendor.
     */
    public void showRateCommentDialog(Activity activity, String vendorName) {
        // Inflated with no parent because the dialog supplies the container through setView.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_rate_comment, null);
        final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        final EditText commentET = (EditText) view.findViewById(R.id.commentET);
        view.findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The star value is cut to a whole number before it becomes a string, e.g. 3.5
                // stars sends "3". The comment is trimmed and may be empty, and the dialog stays
                // open after this call.
                RetailerProfileFragment.rateAndcommentVendor(String.valueOf((int) ratingBar.getRating()),
                        commentET.getText().toString().trim());
            }
        });
        // Each call replaces alert1, so only the newest dialog can be closed through it.
        alert1 = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle)
                .setTitle("Rate " + vendorName)
                .setView(view)
                .create();
        alert1.show();
    }

    public static boolean isValidEmail(CharSequence email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
