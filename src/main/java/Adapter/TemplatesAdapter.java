/*
 * Lists predefined chat message templates in a RecyclerView, one text row each. Tapping a row
 * writes the template text into ChatActivity's static messageET field, so the template replaces
 * whatever is being typed. That field must already be set when a row is tapped.
 */
package Adapter;

import Model.TemplatesModal;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrivex.ChatActivity;
import com.torrivex.R;

import java.util.ArrayList;

/**
 * This adapter is used to store predefined message list to the recycler view
 */
public class TemplatesAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    private Context context;
    ArrayList<TemplatesModal> predefinedTemplates;
    public TemplatesAdapter(Context context, ArrayList<TemplatesModal> predefinedTemplates){
        this.context=context;
        this.predefinedTemplates=predefinedTemplates;
    }

    @Override
    public int getItemCount() {
        // A null template list is treated as empty.
        return (predefinedTemplates != null ? predefinedTemplates.size() : 0);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // The model is final so the click listener can capture it; each bind replaces the listener
        // and takes the row's current template.
        final TemplatesModal model = predefinedTemplates.get(position);
        holder.title.setText(model.getTemplate());

        holder.layoutMain.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                // setText replaces the whole field rather than appending to it.
                ChatActivity.messageET.setText(model.getTemplate());

            }
        });


    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent is passed for layout parameters with attachToRoot false, since RecyclerView
        // attaches the row itself.
        ViewGroup mainGroup = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.predefined_message_row_item,
                viewGroup, false);
        RecyclerViewHolder listHolder = new RecyclerViewHolder(mainGroup);
        return listHolder;

    }

}
