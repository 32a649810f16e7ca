/*
 * Shows the sign-up screen. onCreateView only inflates the layout. onViewCreated then looks up the
 * sign-up button and the email and name fields and registers the fragment as the button's click
 * listener. Clicks reach onClick, whose body is empty, so a press has no effect.
 */
package Fragment;

import Connection.Connections;

import android.accounts.Account;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.torrivex.R;

public class SignUp_Fragment extends Fragment implements View.OnClickListener {

    private Button Btn_SignUp;
    Connections connections;
    private EditText ET_EMAIL;
    private EditText ET_Name;
    private EditText ET_Mobile_number;

    private String str_Name = "";
    private String str_Email = "";
    private String str_mobile_number = "";
    Account[] accounts;
    Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sign_up_screen, container, false);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lookups happen here, after onCreateView has returned the inflated view, so findViewById
        // searches the sign-up layout that is already in place.
        Btn_SignUp = (Button) view.findViewById(R.id.btn_signup);
        Btn_SignUp.setOnClickListener(this);
        ET_EMAIL = (EditText) view.findViewById(R.id.et_signup_email);
        ET_Name = (EditText) view.findViewById(R.id.et_signup_name);

    }

    @Override
    public void onClick(View v) {
    }





}
