/*
 * Displays a chat thread as bubbles, with one row layout for sent messages and another for
 * received ones. Each bubble holds either text or an image, and a tapped image opens in
 * ZoomActivity. The class also holds helpers that save images to external storage: two queue
 * requests with the system DownloadManager, one of them also recording the target path in the
 * database, and one streams a URL straight into a fixed file. decodeSampledBitmapFromResource and
 * calculateInSampleSize load a file downscaled: they read only its bounds first, then decode with
 * a power-of-two sample size.
 */
package Adapter;

import Connection.AppDelegate;

import Model.ChatMessageModel;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrivex.R;
import com.torrivex.ZoomActivity;

import db.DatabaseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChatListAdapter extends BaseAdapter {

    List<String> data;
    /**
     * Holds the holder of the row bound most recently; getView and BitmapLoader both read it
     * instead of a reference kept per row.
     */
    ViewHolder vh = null;
    Context ctx;
    ArrayList<ChatMessageModel> chatlist;
    LayoutInflater lInflater;
    Activity activity;


    public ChatListAdapter(Context appContext, ArrayList<ChatMessageModel> list, Activity act) {

        activity = act;

        ctx = appContext;
        chatlist = list;

        lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return chatlist.size();
    }

    @Override
    public Object getItem(int position) {
        return chatlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two view types let the list recycle a row only into a position of the same kind, so a sent
     * layout is never rebound as a received one.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // A message type of "send", in any letter case, gives type 0 (the right-hand bubble), and
        // every other value gives 1; the type must be non-null.
        return (chatlist.get(position).getMessageType().equalsIgnoreCase("send")) ? 0 : 1;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        if (view == null) {

            vh = new ViewHolder();

            // The type decides which bubble and date views the holder points at; only the sent
            // layout sets messageFrame, which stays null for received rows.
            if (getItemViewType(position) == 0) {

                view = lInflater.inflate(R.layout.listitem, parent, false);
                vh.tv = (TextView) view.findViewById(R.id.bubbleright);
                vh.date = (TextView) view.findViewById(R.id.date_right);
                vh.imageView = (ImageView) view.findViewById(R.id.imageViewMessage);
                vh.messageFrame = (FrameLayout) view.findViewById(R.id.messageFrame);
                vh.pBar = (ProgressBar) view.findViewById(R.id.progressBar1);

            } else {

                view = lInflater.inflate(R.layout.listitem_two, parent, false);
                vh.tv = (TextView) view.findViewById(R.id.bubbleleft);
                vh.date = (TextView) view.findViewById(R.id.date_left);
                vh.imageView = (ImageView) view.findViewById(R.id.imageViewMessage);
                vh.pBar = (ProgressBar) view.findViewById(R.id.progressBar1);

            }
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        vh.date.setText("" + chatlist.get(position).getDateTime());
        // Resource id 0 clears any background left on the bubble view from an earlier bind.
        vh.tv.setBackgroundResource(0);

        AppDelegate.LogE("Position, Message Image - " + position + "," + chatlist.get(position).getIsImage());

        // Image and text messages share one holder, so each branch sets the visibility of the
        // image, the bar and the text; otherwise a recycled row would keep the previous message's
        // views.
        if (chatlist.get(position).getIsImage()) {

            try {

                vh.imageView.setVisibility(View.VISIBLE);
                vh.pBar.setVisibility(View.VISIBLE);
                vh.tv.setVisibility(View.GONE);


                final String image_url = chatlist.get(position).getMessage_image();
                AppDelegate.LogE("Pos, image - " + position + "," + image_url);
                AppDelegate.LogE("Image URL Adapter - " + image_url);
                AppDelegate.loadImageFromPicasa(ctx, vh.imageView, image_url);
                vh.pBar.setVisibility(View.GONE);


                // The listener captures this row's URL in a final local, so a tap opens the image
                // from the row's latest bind.
                vh.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();

                        bundle.putString("dataImage", image_url);
                        Intent intent = new Intent(activity, ZoomActivity.class);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);

                    }
                });

            } catch (Exception e) {
                // Any exception while showing the image is printed, and the row is returned in
                // whatever state it had reached.
                e.printStackTrace();
            }
        } else {
            vh.imageView.setVisibility(View.GONE);
            vh.pBar.setVisibility(View.GONE);
            vh.tv.setVisibility(View.VISIBLE);
            vh.tv.setText(chatlist.get(position).getMessage());
        }

        return view;
    }

    class ViewHolder {

        TextView tv, date;
        public FrameLayout messageFrame;
        public ProgressBar pBar;
        public ImageView imageView;

    }

    public static String fromInt(int val) {
        return String.valueOf(val);
    }

    public void downloadFile(String url) {

        File direct = new File(Environment.getExternalStorageDirectory() + "/MyGeniee");

        Calendar day = Calendar.getInstance();
        int mMonth = day.get(Calendar.MONTH);
        int mDay = day.get(Calendar.DAY_OF_MONTH);
        int mYear = day.get(Calendar.YEAR);
        int mHour = day.get(Calendar.HOUR_OF_DAY);
        int mMinutes = day.get(Calendar.MINUTE);
        int mSeconds = day.get(Calendar.SECOND);
        // The stamp joins month, day, year, hour, minute and second without zero-padding, and
        // Calendar.MONTH counts from 0: month index 2, hour 14 and minute 7 add "2", "14" and "7"
        // as they are.
        String date = fromInt(mMonth) + fromInt(mDay) + fromInt(mYear) + fromInt(mHour) + fromInt(mMinutes) + fromInt(mSeconds);


        if (!direct.exists()) {
            direct.mkdirs();
        }
        DownloadManager mgr = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);

        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);

        // The download may use Wi-Fi or mobile data but not roaming, and the file is named from
        // the stamp with a .jpg suffix.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("Demo")
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir("/MyGeniee", date + ".jpg");

        // enqueue only hands the request to the system service and returns its id, which goes
        // unused here; the transfer carries on after this method returns.
        mgr.enqueue(request);


    }


    /**
     * The request is queued on a background thread. enqueue returns before the download ends, so
     * onPostExecute stores the file's path in the download folder in the database and shows the
     * bitmap only if that file already exists.
     */
    public static void downloadFile(final ProgressBar pBar, final String image_url, final String messageId, final Context context, final ImageView imageView) {
        // finalImgPath is a field of the task so that doInBackground can set it and onPostExecute,
        // which runs on the UI thread afterwards, can read it.
        new AsyncTask<Object, String, Object>() {
            URL url;
            String finalImgPath = "";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pBar.setVisibility(View.VISIBLE);
            }

            String fileName = image_url;

            public String url_links = "";

            @Override
            protected Object doInBackground(Object... params) {

                File direct = new File(Environment.getExternalStorageDirectory() + "/MyGeniee");

                Calendar day = Calendar.getInstance();
                int mMonth = day.get(Calendar.MONTH);
                int mDay = day.get(Calendar.DAY_OF_MONTH);
                int mYear = day.get(Calendar.YEAR);
                int mHour = day.get(Calendar.HOUR_OF_DAY);
                int mMinutes = day.get(Calendar.MINUTE);
                int mSeconds = day.get(Calendar.SECOND);
                String date = fromInt(mMonth) + fromInt(mDay) + fromInt(mYear) + fromInt(mHour) + fromInt(mMinutes) + fromInt(mSeconds);
                if (!direct.exists()) {
                    direct.mkdirs();
                }
                DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri downloadUri = Uri.parse(image_url);
                DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                // The recorded path is built from the same folder and stamp as the request's file
                // name, so the database entry names the file this request targets.
                finalImgPath = new File(direct, date + ".jpg").getAbsolutePath();
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                        .setAllowedOverRoaming(false).setTitle("Demo")
                        .setDescription("Something useful. No, really.")
                        .setDestinationInExternalPublicDir("/MyGeniee", date + ".jpg");
                mgr.enqueue(request);
                return "";
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);

                DatabaseHandler dbHandler = new DatabaseHandler(context);
                dbHandler.updatePath(messageId, finalImgPath);
                pBar.setVisibility(View.GONE);
                File imgFile = new File(finalImgPath);
                if (imgFile.exists()) {

                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                    imageView.setImageBitmap(myBitmap);
                }
            }
        }.execute();
    }


    /**
     * Decodes the file path passed to execute in the background, downsampled toward 100 by 90
     * pixels, then puts the bitmap into vh's image view and hides vh's bar.
     */
    class BitmapLoader extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            return decodeSampledBitmapFromResource(params[0], 100, 90);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // vh is read only when this runs, so the bitmap goes to the row that was bound most
            // recently at that moment.
            vh.pBar.setVisibility(View.GONE);
            if (vh.imageView != null)
                vh.imageView.setImageBitmap(result);
        }
    }

    public static Bitmap decodeSampledBitmapFromResource(String imgPath, int reqWidth, int reqHeight) {
        Bitmap getBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and
            // outHeight, which the sample size is computed from.
            options.inJustDecodeBounds = true;
            getBitmap = BitmapFactory.decodeFile(imgPath, options);

            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        System.gc();

        try {
            // Decodes with the computed sample size. If decoding runs out of memory, the error is
            // logged and null is returned.
            getBitmap = BitmapFactory.decodeFile(imgPath, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return getBitmap;
    }

    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image that is no larger than the request in both dimensions keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // The size doubles while both halves divided by it still exceed the request. For an
            // 800x600 image and a 100x90 request, the halves are 400 and 300, and the size steps
            // 1, 2, then 4. At 4 the height gives 75, which is not above 90, so 4 is returned and
            // the decode is about 200x150.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public void DownloadFiles(String url_string) {

        try {

            // permitAll lifts the thread's StrictMode checks, which lets this method do network
            // I/O on whatever thread calls it, including the main thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            int count;

            URL url = new URL("http://" + url_string);

            URLConnection conexion = url.openConnection();

            conexion.connect();

            // The length reported by the server only feeds the percentage below; URLConnection
            // reports -1 when the length is unknown.
            int lenghtOfFile = conexion.getContentLength();

            // lectura del archivo de entrada (descarga)
            InputStream inputStream = url.openStream();

            // The target folder is named after the app_name string; mkdir creates only this last
            // level, so the external storage root must already exist.
            File testDirectory = new File(Environment.getExternalStorageDirectory() + "/" + ctx.getResources().
                    getString(R.string.app_name));

            if (!testDirectory.exists()) testDirectory.mkdir();
            // Creamos el nuevo fichero en la ruta especificada y el nombre
            // concreto
            FileOutputStream fos = new FileOutputStream(testDirectory
                    + "/image.jpg");
            // Every call writes the same image.jpg and replaces the previous download; the data is
            // copied in chunks of up to 1024 bytes.
            byte data[] = new byte[1024];

            long total = 0;
            int progress = 0;
            while ((count = inputStream.read(data)) != -1) {
                total += count;
                int progress_temp = (int) total * 100 / lenghtOfFile;
                // progress moves only to new multiples of ten percent: with a 1000-byte file, 300
                // bytes read gives 30, while 350 gives 35 and leaves it at 30.
                if (progress_temp % 10 == 0 && progress != progress_temp) {
                    progress = progress_temp;

                }
                fos.write(data, 0, count);
            }

            inputStream.close();
            fos.close();

        } catch (MalformedURLException e) {
            // Each failure is printed, and the method returns without rethrowing.
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
