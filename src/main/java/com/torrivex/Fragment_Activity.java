/*
 * Shows a sub-category list for the category named in the launching intent. The "cat_name" extra
 * becomes the header title, and the "cat_id" extra is handed to a Sub_Category_Fragment placed in
 * containerView. Both the header back arrow and the system back key go through onBackPressed. That
 * method looks at the fragment currently in containerView to decide whether to close the activity
 * or use the default back handling.
 */
package com.torrivex;

import Connection.SessionManager;

import Fragment.Grand_CategoryFragment;
import Fragment.Sub_Category_Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Fragment_Activity extends AppCompatActivity {
    SessionManager session;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    /**
     * Category id from the "cat_id" extra. It stays null when the intent carries no extras and is
     * then passed to the fragment as null.
     */
    String parentCategoryId;
    String cat_name;
    RelativeLayout back_arrow;
    TextView header_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        session=new SessionManager(Fragment_Activity.this);
        back_arrow = (RelativeLayout) findViewById(R.id.back_arrow);
        header_name =(TextView) findViewById(R.id.titleName);
        Intent iin= getIntent();
        Bundle b = iin.getExtras();

        if(b!=null)
        {
            parentCategoryId = b.getString("cat_id");
            cat_name = b.getString("cat_name");
            header_name.setText(cat_name);
        }
        // The arrow calls onBackPressed so it follows the same fragment-based rules as the system
        // back key.
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Fragment someFragment = new Sub_Category_Fragment();
        Bundle args = new Bundle();
        args.putString("cat_id", parentCategoryId);
        someFragment.setArguments(args);

        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // The first fragment goes on the back stack, so default back handling would pop it and
        // leave an empty container; onBackPressed finishes instead while it is showing.
        mFragmentTransaction.addToBackStack("");
        mFragmentTransaction.replace(R.id.containerView,someFragment );
        mFragmentTransaction.commit();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // The search item is reported as handled without doing anything else; every other item
        // goes to the default handling.
        if (id == R.id.action_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Back on the first-level Sub_Category_Fragment closes the activity rather than popping
        // its back-stack entry. Any other fragment, or none, falls through to default handling,
        // which pops the back stack first.
        if (getSupportFragmentManager().findFragmentById(R.id.containerView) instanceof Sub_Category_Fragment) {
            finish();
        }
        else if (getSupportFragmentManager().findFragmentById(R.id.containerView) instanceof Grand_CategoryFragment) {
            super.onBackPressed();

        }
        else if (getSupportFragmentManager().findFragmentById(R.id.containerView) instanceof EmptyListFragment) {
            super.onBackPressed();
        }
        else {
            super.onBackPressed();
        }
    }
}
