/*
 * Shows one image full screen. It reads the string stored under "dataImage" in the launching
 * intent and passes it with the ImageView to AppDelegate.loadImageFromPicasa. Any exception in
 * that step is logged under the tag "Exception" and the screen stays open. The back icon closes
 * the screen in the same way as the system back key.
 */
package com.torrivex;

import Connection.AppDelegate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ZoomActivity extends Activity {

    ImageView imgView,shareBtn,backBtn,fwdBtn;
    Bitmap mBitmap;
    TextView nameTV;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom);
        imgView = (ImageView)findViewById(R.id.imageViewZoom);
        shareBtn = (ImageView)findViewById(R.id.shareBtn);
        backBtn = (ImageView)findViewById(R.id.backBtn);
        fwdBtn = (ImageView)findViewById(R.id.fwdBtn);
        nameTV = (TextView)findViewById(R.id.nameTV);
        // getExtras returns null when the intent has no extras. The getString call then throws
        // inside the try below and is only logged.
        Bundle extras = getIntent().getExtras();

        try {
            AppDelegate.loadImageFromPicasa(ZoomActivity.this,imgView,extras.getString("dataImage"));
        }catch (Exception ex){
            Log.d("Exception",ex.toString());
        }


        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the back icon through the same path as the hardware back key.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only calls the default behaviour, which finishes this activity.
        super.onBackPressed();
    }
}
