/*
 * Draws the rows of a spinner listing codec names, with the same row layout for the closed spinner
 * and its dropdown. Each row shows a label and a radio icon, and the row whose position equals
 * VideoTrimedActivity.selected_AudioCodec_list gets the selected icon. That static field is read
 * on every draw, so a change shows only after the spinner redraws.
 */
package com.cyrovia.videoconveter.audiocutter.videocutter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovia.videoconveter.audiocutter.videocutter.Activity.VideoTrimedActivity;
import com.cyrovia.videoconveter.audiocutter.videocutter.R;

import java.util.List;

public class CusAdapterSpinerAudioCodec extends ArrayAdapter<String> {

    private Context activity;

    private List<String> data;
    private  LayoutInflater inflater;


    /**
     * The list is kept as data for the labels and also handed to ArrayAdapter, which uses it for
     * the item count.
     */
    public CusAdapterSpinerAudioCodec(@NonNull Context activitySpinner, int textViewResourceId,
                                      @NonNull List<String> format_list) {
        super(activitySpinner, textViewResourceId, format_list);

        activity = activitySpinner;
        data = format_list;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }




    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    /**
     * Inflates a new row on every call and ignores convertView.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        View row = inflater.inflate(R.layout.spinner_formate_list, parent,
                false);
        // get reference to the TextView
        TextView label = (TextView) row.findViewById(R.id.spiner_text);

        ImageView icon=(ImageView)row.findViewById(R.id.spiner_icon);

        // Positions 0 to 3 are treated alike; a row at position 4 or higher gets no label text or
        // icon from this method.
        if (position==0) {
            label.setText(data.get(position));
            icon.setBackgroundResource(R.drawable.unselect_redio);
        } else if (position==1) {
            icon.setBackgroundResource(R.drawable.unselect_redio);
            label.setText(data.get(position));
        }  else if (position==2) {
            icon.setBackgroundResource(R.drawable.unselect_redio);
            label.setText(data.get(position));



        } else if (position==3) {
            icon.setBackgroundResource(R.drawable.unselect_redio);
            label.setText(data.get(position));
        }

        // mark the currently selected codec
        if(position==VideoTrimedActivity.selected_AudioCodec_list)
        {
            icon.setBackgroundResource(R.drawable.select_redio);
        }

        return row;
    }
}
