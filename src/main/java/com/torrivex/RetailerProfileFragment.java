/*
 * Shows one vendor's profile: it posts a getVendor request for the vendor id passed in the
 * fragment arguments, then fills the header, head-office address, branch list, offers strip and
 * banner slider from the JSON reply. Taps send favourite and rating requests, open chat, place
 * calls after a confirmation, or open a route in Google Maps from the user's last known position
 * to the head-office coordinates. The position comes from a GoogleApiClient that is connected in
 * onCreateView and disconnected in onDestroyView, with optional LocationManager updates as a
 * second source. Many fields are static so the static request methods and mHandler can reach them.
 * So onCreate must set mContext, and onCreateView must set connections, session, mView and
 * user_id, before any of them run; a second instance overwrites all of these.
 */
package com.torrivex;

import Adapter.BannerAdapter;
import Adapter.Vender_Address_ViewAdapter;
import Adapter.Vendor_OfferViewAdapter;

import Connection.AppDelegate;
import Connection.Connections;
import Connection.SessionManager;

import Model.BannerModel;
import Model.VenderListModel;
import Model.VendorOfferModel;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself as the click listener for its tappable views, as the
 * LocationListener given to LocationManager, and as both GoogleApiClient callback listeners, so
 * all those events arrive in the methods below.
 */
public class RetailerProfileFragment extends Fragment implements View.OnClickListener, LocationListener,GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener  {
    TextView closing_time;
    /**
     * These are static so that setAsFavourite and rateAndcommentVendor, which are static, can send
     * them. vender_id first comes from the arguments and is then replaced by the user_id in the
     * response. vender_name is only known once the response arrives.
     */
    static String vender_id,vender_name;
    /**
     * DatamodelArray holds only the branch addresses, those whose isHeadOffice is not "1".
     * VendorOfferArray holds the offers. Both are cleared before each response is parsed.
     */
    ArrayList<VenderListModel> DatamodelArray = new ArrayList<VenderListModel>();
    ArrayList<VendorOfferModel> VendorOfferArray = new ArrayList<VendorOfferModel>();
    BannerAdapter banneradapter;
    public static View mView;
    /**
     * This is 0 or 1 and mirrors the favourite state shown on screen. The response sets it, a tap
     * flips it, and setAsFavourite puts it back when the change fails.
     */
    public static Integer isFavourite = 0;
    public static Connections connections;
    public static SessionManager session;
    /**
     * This is set in onCreate and is the context for the static request methods, their alerts and
     * their loading dialogs.
     */
    public static Activity mContext;
    RecyclerView offer_list, address_list;
    String aboutMe,since;
    private RecyclerView.Adapter adapter;
    /**
     * vendorLanline is filled from the head-office address and dialled when the landline text is
     * tapped.
     */
    public static String vendorMobile,vendorLanline,vendorName,category_id;
    public static ImageView favourite_image;
    /**
     * vender_mobile is dialled from the mobile text and from the call button. communicationId is
     * passed to ChatActivity. All of these stay null until the vendor response arrives.
     */
    String vender_email,communicationId,vender_mobile,vender_userType, vender_image,isFavouriteString;
    public static TextView favouriteTxt;
    TextView shop_name,retailer_name,mobile_no,lanline_no,about_me,since_year;
    TextView opening_time,default_address,no_offers;
    /**
     * The slider is hidden when the response has no images.
     */
    public static RelativeLayout sliderLayout;
    public AutoScrollViewPager defaultViewpager;
    /**
     * This is read from the session key "userid" and sent as user_idUser with every request in
     * this class.
     */
    public static String user_id;
    /**
     * Network and GPS updates registered in getLocation arrive at most every 15000 ms, that is 15
     * seconds. A minimum distance of 0 means any movement qualifies.
     */
    private static final long MIN_TIME_BW_UPDATES = 15000;
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;
    protected LocationManager locationManager;
    LinearLayout direction_layout,open_time,closed_time,address_layout;
    LinearLayout favourite_layout,rate_comment_layout,call_layout,chat_layout;
    GoogleApiClient mGoogleApiClient;
    Location mLastLocation;
    /**
     * latitude and longitude are the user's position, written by the fused API, by getLocation and
     * by onLocationChanged. vendor_latitude and vendor_longitude are parsed from vendor_latlng
     * when directions are requested.
     */
    double latitude,longitude,vendor_latitude,vendor_longitude;
    /**
     * This is static and built in setHandler. It reacts to the AppDelegate permission codes
     * carried in msg.what.
     */
    public static Handler mHandler;
    String vendor_latlng;
    // The number the user tapped, dialled once the call permission is granted.
    String numberToCall;
    /**
     * getLocation sets these three flags. canGetLocation becomes true once either provider is
     * enabled and is not reset afterwards.
     */
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;
    Location location = null;
    String gps_location = "";
    /**
     * This request code is passed to ActivityCompat.requestPermissions, and the value 1 is matched
     * in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE_LOCATION = 1;
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mContext is set here, before onCreateView runs, because onCreateView builds the
        // SessionManager with it.
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is also kept in the static mView, which the static request methods hand to
        // showConnectAgainAlert.
        mView = inflater.inflate(R.layout.retailer_profile, container, false);
        session = new SessionManager(mContext);
        connections = new Connections();
        setHandler();
        HashMap<String, String> user = session.getUserDetails();
        // The user id must be in the session before this screen opens, because every request sends
        // it.
        user_id = user.get("userid");
        Log.d("my user id is",user_id);
        open_time = (LinearLayout)mView.findViewById(R.id.operations_time_open);
        closed_time = (LinearLayout)mView.findViewById(R.id.operations_time_closed);
        opening_time = (TextView)mView.findViewById(R.id.opening_time);
        closing_time = (TextView)mView.findViewById(R.id.closing_time);
        shop_name = (TextView)mView.findViewById(R.id.shop_name);
        since_year = (TextView)mView.findViewById(R.id.since_year);
        retailer_name = (TextView)mView.findViewById(R.id.contact_person);
        no_offers = (TextView)mView.findViewById(R.id.no_offers_text);
        mobile_no = (TextView)mView.findViewById(R.id.mobile_number);
        lanline_no = (TextView)mView.findViewById(R.id.lanline_number);
        about_me = (TextView)mView.findViewById(R.id.about_us_text);
        default_address = (TextView)mView.findViewById(R.id.default_address);
        offer_list = (RecyclerView)mView.findViewById(R.id.offers_list);
        address_list = (RecyclerView)mView.findViewById(R.id.address_list);
        offer_list.setHasFixedSize(true);
        address_list.setHasFixedSize(true);
        // Offers scroll sideways in one row, and branch addresses scroll down in a list.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        offer_list.setLayoutManager(manager);
        address_list.setLayoutManager(gridLayoutManager);
        favouriteTxt  = (TextView)mView.findViewById(R.id.favouriteText);
        favourite_image = (ImageView) mView.findViewById(R.id.favouriteImg);
        favourite_layout = (LinearLayout)mView.findViewById(R.id.favourite_layout);
        favourite_layout.setOnClickListener(this);
        rate_comment_layout = (LinearLayout)mView.findViewById(R.id.rate_layout);
        rate_comment_layout.setOnClickListener(this);
        direction_layout=(LinearLayout)mView.findViewById(R.id.directions_layout);
        address_layout =(LinearLayout)mView.findViewById(R.id.address_layout);
        direction_layout.setOnClickListener(this);
        call_layout=(LinearLayout)mView.findViewById(R.id.call_layout);
        call_layout.setOnClickListener(this);
        chat_layout=(LinearLayout)mView.findViewById(R.id.chat_layout);
        chat_layout.setOnClickListener(this);
        lanline_no.setOnClickListener(this);
        mobile_no.setOnClickListener(this);
        // The fragment must be created with an arguments bundle that holds "vendor_id". Without
        // the bundle, getArguments() returns null and this line throws.
        vender_id = getArguments().getString("vendor_id");
        Log.d("Vendor id",vender_id);
        // The request runs asynchronously. Volley hands the response to the main thread after this
        // method and onViewCreated have returned, so the slider views found in onViewCreated are
        // set by the time the response is parsed.
        get_vender_detail();
        buildGoogleApiClient();
        if (mGoogleApiClient != null) {
            // connect() returns at once. The result comes later through onConnected,
            // onConnectionFailed or onConnectionSuspended.
            mGoogleApiClient.connect();
            Log.d("mGoogleApiClient: ","connected");

        }
        else
        {
            Toast.makeText(getActivity(),"Not connected...",Toast.LENGTH_SHORT).show();
        }
        return mView;
    }
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(getActivity(),"Failed to connect...",Toast.LENGTH_SHORT).show();
    }

    private void setHandler() {
        // The no-argument Handler binds to the looper of the thread running onCreateView, which is
        // the main thread, so both branches may touch views and start activities.
        mHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                // The base dispatch runs first, and only then does the code act on msg.what.
                super.dispatchMessage(msg);
                if (msg.what == AppDelegate.PERMISSION_REQUEST_CALL_PHONE) {
                    // Every CALL_PHONE message dials the number of the view that asked for the
                    // permission.
                    callFunction(numberToCall);
                }
                else if (msg.what == AppDelegate.PERMISSION_REQUEST_ACCESS_LOCATION) {
                    // The fused API returns null when no recent fix is known, and that case goes
                    // to the else branch below.
                    mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                    if (mLastLocation != null) {
                        latitude=(mLastLocation.getLatitude());
                        longitude=(mLastLocation.getLongitude());
                        Log.d("my location is","Latitude: "+String.valueOf(mLastLocation.getLatitude())+"Longitude: "+String.valueOf(mLastLocation.getLongitude()));
                        String CurrentString  = vendor_latlng ;
                        // vendor_latlng holds "latitude,longitude"; for example "12.97,77.59"
                        // gives 12.97 and 77.59. It is set only from the head office address in
                        // get_vender_detail, so it stays null for a vendor without one or before
                        // that response arrived.
                        if (CurrentString == null) {
                            Toast.makeText(getActivity(), "The location of this vendor is not known.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Log.d("CurrentString",CurrentString);
                        String[] separated = CurrentString.split(",");
                        String lat = separated[0];
                        String lng= separated[1];
                        Log.d("lat and lng",lat+lng);
                        Log.d("user lat and lng",latitude+","+longitude);
                        // parseDouble ignores leading and trailing spaces, so "12.97, 77.59"
                        // splits and parses to the same numbers as "12.97,77.59".
                        vendor_latitude = Double.parseDouble(lat);
                        vendor_longitude = Double.parseDouble(lng);
                        Log.d("vendor lat and lng",vendor_latitude+","+vendor_longitude);
                        // The activity is checked because the message can be dispatched after the
                        // fragment has left its activity, and startActivity needs one.
                        Activity activity = getActivity();
                        if (activity != null) {
                            Intent mapintent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="+latitude+","+longitude+"&daddr="+vendor_latitude+","+vendor_longitude));
                            // setClassName sends the intent straight to the Maps app's activity
                            // rather than letting the system pick a handler.
                            mapintent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                            startActivity(mapintent);
                        }
                    }

                    else {
                        // The request code is 1, so the answer is handled by the location case of
                        // onRequestPermissionsResult.
                        requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, getContext(), getActivity());
                    }

                }
            }
        };

    }
    @Override
    public void onConnected(Bundle connectionHint) {
        // Once the client is connected, it saves the user's position early when the location
        // permission check passes. Otherwise it asks for fine location with request code 1.
        if (AppDelegate.checkPermission(getActivity(), AppDelegate.PERMISSION_REQUEST_ACCESS_LOCATION)) {
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLastLocation != null) {
                latitude=(mLastLocation.getLatitude());
                longitude=(mLastLocation.getLongitude());
                Log.d("my location is","Latitude: "+String.valueOf(mLastLocation.getLatitude())+"Longitude: "+String.valueOf(mLastLocation.getLongitude()));
            }
        }else {
            requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, getContext(), getActivity());
        }
    }

    /**
     * When the system reports that a rationale should be shown, which happens after an earlier
     * denial, only a toast appears and no request is made. Otherwise the system dialog is shown,
     * and its answer carries perCode as the request code.
     */
    public static void requestPermission(String strPermission, int perCode, Context context, Activity activity) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, strPermission)) {
            Toast.makeText(context, "GPS permission allows us to access location data. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        }
        else {
            ActivityCompat.requestPermissions(activity, new String[]{strPermission},perCode);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled. On a grant, the last fused location is read into
        // latitude and longitude.
        switch (requestCode){
            case PERMISSION_REQUEST_CODE_LOCATION :
                // An empty grantResults array, which means the request was interrupted, is treated
                // like a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (AppDelegate.checkPermission(getActivity(), AppDelegate.PERMISSION_REQUEST_ACCESS_LOCATION)) {
                        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                        if (mLastLocation != null) {
                            latitude=(mLastLocation.getLatitude());
                            longitude=(mLastLocation.getLongitude());
                            Log.d("my location is","Latitude: "+String.valueOf(mLastLocation.getLatitude())+"Longitude: "+String.valueOf(mLastLocation.getLongitude()));
                        }

                    }
                    else {
                        requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, getContext(), getActivity());
                    }
                }
                else {
                    Toast.makeText(getActivity(), "Permission Denied, You cannot access location data.", Toast.LENGTH_LONG).show();

                }
                break;

            default:
                break;
        }
    }



    @Override
    public void onConnectionSuspended(int cause) {
        // The client reconnects itself after a suspension, so only a toast is shown here.
        Toast.makeText(getActivity(),"Connection suspended...",Toast.LENGTH_SHORT).show();

    }
    protected synchronized void buildGoogleApiClient() {
        // The client is registered for both callback types and for the LocationServices API. It is
        // rebuilt each time onCreateView runs, and the new instance replaces the previous one.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }
    /**
     * It returns without asking for anything when neither fine nor coarse location is granted.
     * Otherwise it registers for GPS updates with 0 ms and 0 m limits, and each fix then lands in
     * onLocationChanged.
     */
    private void get_currentLocation() {
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d("return 1", "get location");
            return;
        }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        Log.d("return 2", "get location");
    }
    public Location getLocation() {
        try {
            // The network provider is tried first. GPS is asked only when the network gave no
            // last-known fix. The method returns the location field, which may be null or left
            // over from an earlier call.
            locationManager = (LocationManager) mContext.getSystemService(getActivity().LOCATION_SERVICE);
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // Getting network status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // When both providers are off, nothing is registered and location is returned as it
            // stands.
            if (!isGPSEnabled && !isNetworkEnabled) {
                // No network provider is enabled
            } else {
                this.canGetLocation = true;
                if (isNetworkEnabled) {
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Without either location permission, it returns before registering, so
                        // the result may be null.
                        return location;
                    }
                    // Registering with this listener keeps onLocationChanged updating latitude and
                    // longitude every 15 s, even when no last-known fix exists yet.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    Log.d("Network", "Network Enabled");
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            Toast.makeText(mContext,".."+"is network provider on .."+latitude,Toast.LENGTH_LONG).show();
                        }
                    }
                }
                if (isGPSEnabled) {
                    // GPS is consulted only when the network step left location null. So when both
                    // providers are on and the network already had a fix, only network updates are
                    // registered.
                    if (location == null) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        Log.d("GPS", "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                Toast.makeText(mContext,".."+"is gps provider on .."+latitude,Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
        }  catch (Exception e) {
            // Any exception, for example from a null location service, is printed, and the
            // location found so far is still returned.
            e.printStackTrace();
        }

        return location;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is reset to the app name each time the view is created.
        getActivity().setTitle(getResources().getString(R.string.app_name));
        // These two views are found here rather than in onCreateView, and the response parser uses
        // them to hide the slider or fill it with banners.
        sliderLayout = (RelativeLayout) view.findViewById(R.id.sliderLayout);
        defaultViewpager = (AutoScrollViewPager) view.findViewById(R.id.banner_image);

    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A later screen's permission grant must not reach this gone view.
        mHandler = null;
        // Each onCreateView builds and connects a new client, so each view must disconnect its own
        // client here.
        mGoogleApiClient.disconnect();
    }
    @Override
    public void onClick(View v) {
        // Clicks are routed by view id. Only the views given this listener in onCreateView reach
        // this method.
        switch (v.getId()) {
            case R.id.rate_layout:
                // vender_name is null until the vendor response arrives.
                connections.showRateCommentDialog(mContext,vender_name);
                break;
            case R.id.favourite_layout:
                // isFavourite holds 0 or 1 here, so 0 becomes 1 and 1 becomes 0. The new value is
                // sent before the server answers; the icon and text change only on a success
                // response, and a failed request sets it back.
                if (isFavourite < 1) {
                    isFavourite++;
                } else {
                    isFavourite--;
                }
                Log.d("Is Fav Value",""+isFavourite);
                setAsFavourite(isFavourite);
                break;
            case R.id.directions_layout:
                // Nothing opens here. The map is launched from mHandler's ACCESS_LOCATION branch
                // when a message with that code is dispatched.
                AppDelegate.requestPermission(mContext,mView,AppDelegate.PERMISSION_REQUEST_ACCESS_LOCATION);
                    break;
           case R.id.lanline_number:
                // When the call permission is already granted, the confirmation dialog opens at
                // once. Otherwise the number is saved first, so that the handler's CALL_PHONE
                // branch dials this landline and not an earlier choice.
                if (AppDelegate.checkPermission(getActivity(),AppDelegate.PERMISSION_REQUEST_CALL_PHONE)) {
                    callFunction(vendorLanline);
                }
                else {
                    numberToCall = vendorLanline;
                    AppDelegate.requestPermission(mContext,mView,AppDelegate.PERMISSION_REQUEST_CALL_PHONE);
                }
                    break;
            case R.id.mobile_number:
            	if (AppDelegate.checkPermission(getActivity(),AppDelegate.PERMISSION_REQUEST_CALL_PHONE)) {
                    callFunction(vender_mobile);
                }
                else {
                    numberToCall = vender_mobile;
                    AppDelegate.requestPermission(mContext,mView,AppDelegate.PERMISSION_REQUEST_CALL_PHONE);
                }
                    break;
            // Unlike the number views, this button goes through the permission request even when
            // the permission is already granted. The mobile number is saved for the handler.
            case R.id.call_layout:
                    numberToCall = vender_mobile;
                    AppDelegate.requestPermission(mContext,mView,AppDelegate.PERMISSION_REQUEST_CALL_PHONE);
                    break;
            case R.id.chat_layout:
                    // Before the vendor response arrives, communicationId is null and vender_name
                    // may still hold the previous vendor's name, because it is static.
                    Bundle args = new Bundle();
                    args.putString("otherId", vender_id);
                    args.putString("receiverName", vender_name);
                    args.putString("commUserId", communicationId);
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtras(args);
                    startActivity(intent);
                    break;
         }

    }

    /**
     * A confirmation dialog appears first. YES starts ACTION_CALL with a tel: URI, so "9876543210"
     * becomes tel:9876543210, and NO has no listener. ACTION_CALL needs the CALL_PHONE permission,
     * which is why callers check or request it first.
     */
    public void callFunction(final String contactCall){
        connections.showAlertForClickEvent(getActivity(), "Are you sure to contact " + vender_name + "?", "YES", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + contactCall));
                startActivity(intent);
            }
        }, "NO",null);
    }

    /**
     * It posts {"action":"getVendor","user_idVendor":vender_id,"user_idUser":user_id} to
     * MyUrl.my_genie_url. A loading dialog stays up until the success path, the non-success path,
     * the JSONException path or the Volley error path hides it.
     */
    private void get_vender_detail() {
        String url = MyUrl.my_genie_url;
        connections.showLoadingDialog(getActivity());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "getVendor");
            jsonObject.put("user_idVendor", vender_id);
            jsonObject.put("user_idUser",user_id);
            Log.d("json data",jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest postRequest = new JsonObjectRequest( Request.Method.POST, url,jsonObject
                ,
                new Response.Listener<JSONObject>() {
                    BannerModel banner_list;
                    // A new listener, and so a new postList, is made for each call, so banners
                    // from an earlier fetch are not added again.
                    List postList = new ArrayList();
                    VenderListModel itemsList;
                    VendorOfferModel vendorOfferModel;
                    @Override
                    public void onResponse(JSONObject jsonObject)
                    {
                        Log.d("response",""+jsonObject);
                        if(jsonObject!=null)
                        try {
                            Log.d("result",jsonObject+"");
                            String Status = jsonObject.getString("response");
                            // Any other value of "response", compared without regard to case,
                            // shows a connection-error toast and leaves the views as they were.
                            if (Status.equalsIgnoreCase("success")) {
                                JSONObject jsonResponse = jsonObject.getJSONObject("data");
                                JSONArray addresses_jarr = jsonResponse.getJSONArray("addresses");
                                JSONArray offers_jarr = jsonResponse.getJSONArray("offers");
                                JSONArray images_jarr = jsonResponse.getJSONArray("images");
                                JSONObject vendorDetails = jsonResponse.getJSONObject("vendorDetails");
                                // A missing key throws JSONException here, which skips all the
                                // view updates below and shows the null-response alert.
                                communicationId =  jsonResponse.getString("communicationId");
                                // A view created again fetches again, so the lists restart.
                                DatamodelArray.clear();
                                VendorOfferArray.clear();
                                itemsList = new VenderListModel();
                                vendorOfferModel = new VendorOfferModel();
                                    vendorDetails.getString("id");
                                    vender_userType = vendorDetails.getString("userType");
                                    vender_name = vendorDetails.getString("name");
                                    vender_email = vendorDetails.getString("email");
                                    vender_mobile = vendorDetails.getString("mobile");
                                    vender_image = vendorDetails.getString("vendorDpUrl");
                                    since = vendorDetails.getString("since");
                                    // getInt also accepts the value as a numeric string such as
                                    // "1".
                                    isFavourite = vendorDetails.getInt("isFavourite");
                                    aboutMe = vendorDetails.getString("aboutMe");
                                    // From here on, the favourite, rating and chat actions use the
                                    // vendor id returned by the server rather than the one from
                                    // the arguments.
                                    vender_id = vendorDetails.getString("user_id");
                                    // Any value other than 1 is shown as not favourite.
                                    if(isFavourite==1)
                                    {
                                        favourite_image.setBackgroundResource(R.drawable.yes_favourite);
                                        favouriteTxt.setText("Remove Favourite");
                                    }
                                    else {
                                        favourite_image.setBackgroundResource(R.drawable.no_favorite);
                                        favouriteTxt.setText("Set Favourite");
                                    }
                                    since_year.setText("since "+since);
                                    retailer_name.setText(vender_name);
                                    mobile_no.setText(vender_mobile);
                                    about_me.setText(aboutMe);

                                // An address whose isHeadOffice is "1" fills the top section,
                                // including vendor_latlng and vendorLanline. Every other address
                                // becomes a list row. If several addresses are marked "1", the
                                // last one wins.
                                for (int i = 0; i < addresses_jarr.length(); i++) {
                                    JSONObject obj = addresses_jarr.getJSONObject(i);
                                    String id = obj.getString("id");
                                    String user_idVendor = obj.getString("user_idVendor");
                                    String shopName = obj.getString("shopName");
                                    String shopNumber = obj.getString("shopNumber");
                                    String address = obj.getString("address");
                                    String gpsLocation = obj.getString("gpsLocation");
                                    String areaid = obj.getString("areaid");
                                    String landline = obj.getString("landline");
                                    String openingTime = obj.getString("openingTime");
                                    String closingTime = obj.getString("closingTime");
                                    String isHeadOffice = obj.getString("isHeadOffice");
                                    String area = obj.getString("area");
                                    String city = obj.getString("city");
                                    String state = obj.getString("state");
                                    // The fixed date in front only lets the server's time of day
                                    // be parsed. Only hh:mm aa is shown, so an openingTime of
                                    // "18:30" is displayed as "06:30 PM".
                                    Date time_open = new Date("24/12/2015 "+openingTime);
                                    Date time_close= new Date("24/12/2015 "+closingTime);
                                    System.out.println("Opening Time = " + openingTime);
                                    System.out.println("Closing Time = " + closingTime);
                                    if(isHeadOffice.equalsIgnoreCase("1"))
                                    {
                                        vendorLanline = landline;
                                        opening_time.setText(new SimpleDateFormat("hh:mm aa").format(time_open));
                                        closing_time.setText(new SimpleDateFormat("hh:mm aa").format(time_close));
                                        shop_name.setText(shopName);
                                        default_address.setText(shopNumber+","+address);
                                        lanline_no.setText(landline);
                                        vendor_latlng = gpsLocation;

                                    }
                                    else{
                                        itemsList = new VenderListModel();
                                        itemsList.setId(id);
                                        itemsList.setUser_idVendor(user_idVendor);
                                        itemsList.setShopName(shopName);
                                        itemsList.setShopNumber(shopNumber);
                                        itemsList.setAddress(address);
                                        itemsList.setGpsLocation(gpsLocation);
                                        itemsList.setAreaid(areaid);
                                        itemsList.setLandline(landline);
                                        itemsList.setOpeningTime(new SimpleDateFormat("hh:mm aa").format(time_open));
                                        itemsList.setClosingTime(new SimpleDateFormat("hh:mm aa").format(time_close));
                                        itemsList.setIsHeadOffice(isHeadOffice);
                                        itemsList.setArea(area);
                                        itemsList.setCity(city);
                                        itemsList.setState(state);
                                        DatamodelArray.add(itemsList);
                                        Log.d("DatamodelArray",""+DatamodelArray.size());
                                    }
                                }
                                // With no branch addresses, the whole address section is hidden
                                // instead of showing an empty list.
                                if(DatamodelArray.size() == 0)
                                {
                                    address_layout.setVisibility(View.GONE);
                                }
                                else {
                                    adapter = new Vender_Address_ViewAdapter(getActivity(), DatamodelArray);
                                    address_list.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            	// Each offer hides the no-offers text and becomes a
                            	// VendorOfferModel in the order the server sent it.
                            	for (int j = 0; j < offers_jarr.length(); j++) {
                                    JSONObject obj = offers_jarr.getJSONObject(j);
                                    if(offers_jarr.length()==0)
                                    {	
                                    	no_offers.setVisibility(View.VISIBLE);
                                    }
                                    else{
                                    	no_offers.setVisibility(View.GONE);
                                    String id = obj.getString("id");
                                    String offerName = obj.getString("offerName");
                                    String offerType = obj.getString("offerType");
                                    String offerCap = obj.getString("offerCap");
                                    String offerDetails = obj.getString("offerDetails");
                                    String offerImage = obj.getString("offerImage");
                                    String startDate = obj.getString("startDate");
                                    String endDate = obj.getString("endDate");
                                    vendorOfferModel = new VendorOfferModel();
                                    vendorOfferModel.setOffer_id(id);
                                    vendorOfferModel.setOfferName(offerName);
                                    vendorOfferModel.setOfferType(offerType);
                                    vendorOfferModel.setOfferCap(offerCap);
                                    vendorOfferModel.setOfferDetails(offerDetails);
                                    vendorOfferModel.setOfferImage(offerImage);
                                    vendorOfferModel.setStartDate(startDate);
                                    vendorOfferModel.setEndDate(endDate);
                                    VendorOfferArray.add(vendorOfferModel);
                                    }
                                }
                                // A new adapter is set even when the list is empty, so offers from
                                // an earlier fetch are replaced.
                                adapter = new Vendor_OfferViewAdapter(getActivity(), VendorOfferArray);
                                offer_list.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                for (int k = 0; k < images_jarr.length(); k++) {
                                    JSONObject obj = images_jarr.getJSONObject(k);
                                    banner_list = new BannerModel();
                                    String image_id = obj.getString("id");
                                    String imageUrl = obj.getString("imageUrl");

                                    banner_list.setBanner_id(image_id);
                                    banner_list.setBanner_name(imageUrl);
                                    postList.add(banner_list);
                                }
                                Log.d("size of banner list",""+postList.size());
                                // With no images, the slider is hidden. Otherwise the pager gets a
                                // new adapter and auto-scrolls every 5000 ms, that is 5 seconds.
                                if(postList.size() == 0)
                                {
                                    sliderLayout.setVisibility(View.GONE);
                                }
                                else {
                                    banneradapter = new BannerAdapter(getActivity(), postList);
                                    defaultViewpager.setAdapter(banneradapter);
                                    defaultViewpager.startAutoScroll();
                                    defaultViewpager.setInterval(5000);
                                }
                                connections.hideLoadingDialog(getActivity());
                            }
                            else{
                                connections.hideLoadingDialog(getActivity());
                                Toast.makeText(getActivity(), "Connection error...", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            Log.d("exception",""+e);
                            connections.hideLoadingDialog(getActivity());
                            connections.showAlert(getActivity(), getResources().getString(R.string.null_response), false);
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        connections.hideLoadingDialog(getActivity());
                        error.printStackTrace();
                    }
                });
        // The timeout of 0 is passed to the HTTP connection, where 0 means no time limit. The
        // default retry count and backoff multiplier are kept.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The app's one request queue.
        RequestQueue requestQueue = AppDelegate.getRequestQueue(getActivity());
        requestQueue.add(postRequest);
    }
    /**
     * This is static, so it uses the shared connections, mContext, mView, vender_id and user_id.
     * When there is no connection, only the connect-again alert is shown. Otherwise it posts a
     * setComment request with the rating and comment strings.
     */
    public static void rateAndcommentVendor(String rating,String comment)
    {
        if (!connections.hasConnection(mContext)) {
            connections.showConnectAgainAlert(mContext,  mView);
        }
        else {
            connections.showLoadingDialog(mContext);
            JSONObject jsonObject = new JSONObject();
            String url = MyUrl.my_genie_url;
            try {
                jsonObject.put("action", "setComment");
                jsonObject.put("user_idVendor", vender_id);
                jsonObject.put("user_idUser", user_id);
                jsonObject.put("rating",rating);
                jsonObject.put("comment",comment);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("JSON Params", jsonObject.toString());
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonResponse) {
                            Log.d("Volley","JSON Response in onResponse - " + jsonResponse.toString());
                            if (jsonResponse == null) {
                                connections.showAlert(mContext, mContext.getResources().getString(R.string.null_response), false);
                            }
                            else {
                                try {
                                    String Status = jsonResponse.getString("response");
                                    if (Status.equalsIgnoreCase("success")) {
                                        // "data" is read with getString and parsed again. A nested
                                        // object comes back as its JSON text, so a data object and
                                        // a JSON-encoded string both yield the message.
                                        JSONObject dataObject = new JSONObject(jsonResponse.getString("data"));
                                        String message = dataObject.getString("message");
                                        connections.showAlert(mContext,  "" + message, false);
                                        // The success message is shown first, and then the dialog
                                        // held in connections.alert1 is dismissed.
                                        connections.alert1.dismiss();
                                    }
                                    else if (Status.equalsIgnoreCase("error")) {
                                        connections.showAlert(mContext,  "" + jsonResponse.getString("message"),false);
                                        Log.d("serverError","Error Message:" + jsonResponse.getString("message").toString());
                                    }
                                } catch (Exception e) {
                                    // Parse failures are only logged. The loading dialog is still
                                    // hidden below.
                                    Log.d("CircularException", "" + e.getStackTrace());
                                }
                            }
                            // This runs after every branch of a delivered response, so the loading
                            // dialog closes even when the status is neither success nor error.
                            connections.hideLoadingDialog(mContext);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("Response","Error: " + error.toString());
                    connections.hideLoadingDialog(mContext);
                    connections.showAlert(mContext, mContext.getResources().getString(R.string.null_response), false);
                }
            }
            );
            RequestQueue requestQueue = AppDelegate.getRequestQueue(mContext);
            requestQueue.add(jsonObjReq);
        }
    }

    /**
     * The caller has already applied isFavValue to isFavourite. The request only confirms it. For
     * example, a tap on "Set Favourite" sends 1: success shows "Remove Favourite" and a set
     * message, while an error status or a Volley error puts isFavourite back to 0 and leaves the
     * icon unchanged.
     */
    public static void setAsFavourite(final Integer isFavValue)
    {
        if (!connections.hasConnection(mContext)) {
            // Nothing was set, so the toggle goes back to what is shown.
            isFavourite = isFavValue == 0 ? 1 : 0;
            connections.showConnectAgainAlert(mContext,  mView);
        }
        else {
            connections.showLoadingDialog(mContext);
            JSONObject jsonObject = new JSONObject();
            String url = MyUrl.my_genie_url;
            try {
                jsonObject.put("action", "setBooleanFavourite");
                // The server receives the new state, 0 to remove or 1 to set, and not a toggle
                // command.
                jsonObject.put("isFavourite", isFavValue);
                jsonObject.put("user_idVendor", vender_id);
                jsonObject.put("user_idUser", user_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("JSON Params", jsonObject.toString());
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonResponse) {
                            Log.d("Volley","JSON Response in onResponse - " + jsonResponse.toString());
                            if (jsonResponse == null) {
                                connections.showAlert(mContext, mContext.getResources().getString(R.string.null_response), false);
                            }
                            else {
                                try {
                                    String Status = jsonResponse.getString("response");
                                    if (Status.equalsIgnoreCase("success")) {
                                        String message;
                                        // The icon and text follow the value that was sent, not
                                        // what the server returns.
                                        if(isFavValue==0)
                                        {
                                            favourite_image.setBackgroundResource(R.drawable.no_favorite);
                                            favouriteTxt.setText("Set Favourite");
                                            message = vender_name+" is removed as your favourite vendor for this category";
                                        }
                                        else{
                                            favourite_image.setBackgroundResource(R.drawable.yes_favourite);
                                            favouriteTxt.setText("Remove Favourite");
                                            message = vender_name+" is set as your favourite vendor for this category";
                                        }
                                        connections.showAlert(mContext,  message, false);
                                    }
                                    else if (Status.equalsIgnoreCase("error")) {
                                        // The server refused, so the toggle goes back to match the
                                        // icon that is still shown.
                                        isFavourite = isFavValue == 0 ? 1 : 0;
                                        connections.showAlert(mContext,  "" + jsonResponse.getString("message"),false);
                                        Log.d("serverError","Error Message:" + jsonResponse.getString("message").toString());
                                    }
                                } catch (Exception e) {
                                    // A parse failure keeps the new isFavourite value even though
                                    // the icon was not updated.
                                    Log.d("CircularException", "" + e.getStackTrace());
                                }
                            }
                            connections.hideLoadingDialog(mContext);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("Response","Error: " + error.toString());
                    // No response was delivered, so the change is undone in the same way as for an
                    // error status.
                    isFavourite = isFavValue == 0 ? 1 : 0;
                    connections.hideLoadingDialog(mContext);
                    connections.showAlert(mContext, mContext.getResources().getString(R.string.null_response), false);
                }
            }
            );
            RequestQueue requestQueue = AppDelegate.getRequestQueue(mContext);
            requestQueue.add(jsonObjReq);
        }

    }
    @Override
    public void onLocationChanged(Location location) {
        // Updates come from the LocationManager registrations in getLocation and
        // get_currentLocation. Each fix overwrites the position used elsewhere in this class.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        Log.d("LOCATIONCHANGED", ".."+location.getLatitude()+","+location.getLongitude());
    }

    /**
     * This method, onProviderEnabled and onProviderDisabled are part of LocationListener. Provider
     * status changes are ignored here.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
