/*
 * Hosts one of several screens chosen by the "fragType" intent extra, which also becomes the
 * header title. onCreate compares that label, ignoring case, against seven fixed labels and puts
 * the matching fragment in containerView, adding the transaction to the back stack. A label that
 * matches none adds no fragment. ContactUsFragment serves two of the labels and learns which one
 * from a "callType" argument. The header back arrow and the system back key both go through
 * onBackPressed, which closes the activity for some fragments and uses the default back handling
 * for the rest.
 */
package com.torrivex;

import Connection.SessionManager;

import Fragment.FavouriteVender_ListFragment;
import Fragment.FavouriteVendor_OfferFragment;
import Fragment.Today_OfferFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Fragment_Back_Activity extends AppCompatActivity {
    SessionManager session;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    String parentCategoryId;
    /**
     * Holds the "fragType" label, used both as the header text and as the key that picks the
     * fragment onCreate shows.
     */
    String cat_name;
    RelativeLayout back_arrow;
    TextView header_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        session=new SessionManager(Fragment_Back_Activity.this);
        back_arrow = (RelativeLayout) findViewById(R.id.back_arrow);
        header_name =(TextView) findViewById(R.id.titleName);
        Intent iin= getIntent();
        Bundle b = iin.getExtras();

        if(b!=null)
        {
            cat_name = b.getString("fragType");
            header_name.setText(cat_name);
        }
        // The branches form one if/else chain, each building and committing its own transaction,
        // so at most one fragment is added to containerView.
        if (cat_name.equalsIgnoreCase("Chat")){
            Fragment someFragment = new ChatHistoryFragment();
            mFragmentManager = getSupportFragmentManager();
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.addToBackStack("");
            mFragmentTransaction.replace(R.id.containerView, someFragment);
            mFragmentTransaction.commit();
        }
        else if (cat_name.equalsIgnoreCase("Comment")){
            Fragment someFragment = new CommentHistoryFragment();
            mFragmentManager = getSupportFragmentManager();
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.addToBackStack("");
            mFragmentTransaction.replace(R.id.containerView, someFragment);
            mFragmentTransaction.commit();
        }
        else if (cat_name.equalsIgnoreCase("About Us")){
            Log.d("callType", "About Us");
            Fragment someFragment = new ContactUsFragment();
            Bundle args = new Bundle();
            args.putString("callType", "aboutUs");
            someFragment.setArguments(args);
            mFragmentManager = getSupportFragmentManager();
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.addToBackStack("");
            mFragmentTransaction.replace(R.id.containerView, someFragment);
            mFragmentTransaction.commit();
        }

        else if (cat_name.equalsIgnoreCase("Contact Us")){
            Log.d("callType", "Contact Us");
            Fragment someFragment = new ContactUsFragment();
            Bundle args = new Bundle();
            args.putString("callType", "contactUs");
            someFragment.setArguments(args);
            mFragmentManager = getSupportFragmentManager();
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.addToBackStack("");
            mFragmentTransaction.replace(R.id.containerView, someFragment);
            mFragmentTransaction.commit();
        }

        else if (cat_name.equalsIgnoreCase("Favourite Vendors")){
            Log.d("callType", "Favourite Vendors");
            Fragment someFragment = new FavouriteVender_ListFragment();
            mFragmentManager = getSupportFragmentManager();
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.addToBackStack("");
            mFragmentTransaction.replace(R.id.containerView, someFragment);
            mFragmentTransaction.commit();
        }
        else if (cat_name.equalsIgnoreCase("Favourite Vendor Offer's")){
            Log.d("callType", "Favourite Vendor Offer's");
            Fragment someFragment = new FavouriteVendor_OfferFragment();
            mFragmentManager = getSupportFragmentManager();
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.addToBackStack("");
            mFragmentTransaction.replace(R.id.containerView, someFragment);
            mFragmentTransaction.commit();
        }
        else if (cat_name.equalsIgnoreCase("Today's Offer")){
            Log.d("callType", "Today's Offer");
            Fragment someFragment = new Today_OfferFragment();
            mFragmentManager = getSupportFragmentManager();
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.addToBackStack("");
            mFragmentTransaction.replace(R.id.containerView, someFragment);
            mFragmentTransaction.commit();
        }

        // The arrow calls onBackPressed so both back paths apply the same per-fragment rules.
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Chat, comment and ContactUsFragment screens close the activity at once instead of
        // popping their back-stack entry, which would leave an empty container behind.
        if (getSupportFragmentManager().findFragmentById(R.id.containerView) instanceof ChatHistoryFragment) {
            finish();
        }
        else if (getSupportFragmentManager().findFragmentById(R.id.containerView) instanceof CommentHistoryFragment) {
            finish();

        }
        else if (getSupportFragmentManager().findFragmentById(R.id.containerView) instanceof ContactUsFragment) {
            finish();

        }
        else if (getSupportFragmentManager().findFragmentById(R.id.containerView) instanceof EmptyListFragment) {
            super.onBackPressed();
        }
        else {
            super.onBackPressed();
        }
    }
}
