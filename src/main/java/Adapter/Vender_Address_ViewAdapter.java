/*
 * Binds a list of VenderListModel entries into RecyclerView rows showing a vendor's shop name,
 * landline, address and opening and closing times. onCreateViewHolder inflates the
 * vender_address_view layout into a Vender_Address_ViewHolder. onBindViewHolder then fills that
 * holder from the list entry at the given position, using the list handed to the constructor.
 */
package Adapter;

import Model.VenderListModel;

import ViewHolder.Vender_Address_ViewHolder;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrivex.R;

import java.util.List;

public class Vender_Address_ViewAdapter extends RecyclerView.Adapter<Vender_Address_ViewHolder> {
    Context context;
    List<VenderListModel> itemsList;
    String user_id="";
    SharedPreferences file;
    SharedPreferences.Editor edit;
    public Vender_Address_ViewAdapter(Context context, List<VenderListModel> itemsList) {
        this.context = context;
        this.itemsList = itemsList;
    }


    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing, so the adapter can be built before
        // any data has arrived.
        return (null != itemsList ? itemsList.size() : 0);
    }

    @Override
    public Vender_Address_ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null root means the row's root layout params are not resolved against
        // the RecyclerView parent.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vender_address_view, null);
        Vender_Address_ViewHolder viewHolder = new Vender_Address_ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Vender_Address_ViewHolder rowViewHolder, final int position) {
        //getting user id from shared preference
        file = context.getSharedPreferences("E-com",Context.MODE_PRIVATE);
        edit= file.edit();
        // The stored user id is read from the "E-com" preferences on every bind and only logged; a
        // missing key yields the empty string.
        user_id= file.getString("user_id_key","");
        Log.d("user_id_key",user_id);

        rowViewHolder.vender_name.setText(itemsList.get(position).getShopName());
        rowViewHolder.vender_mobile.setText(itemsList.get(position).getLandline());

        String area = itemsList.get(position).getArea();
        String city = itemsList.get(position).getCity();
        // Area and city are joined with a bare comma, e.g. "Sector 5" and "Pune" show "Sector
        // 5,Pune"; a null part prints as the text "null".
        rowViewHolder.vender_address.setText(area+","+city);

        rowViewHolder.vender_open_time.setText(itemsList.get(position).getOpeningTime());
        rowViewHolder.vender_close_time.setText(itemsList.get(position).getClosingTime());


        rowViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
            }
        });
    }
}
