/*
 * Draws the rows of a spinner whose positions 0 to 13 are handled, each with a label and a radio
 * icon, through one method for both the closed view and the dropdown. Positions 0 and 7 become
 * centered headers with the icon hidden, splitting the choices into two groups, 1 to 6 and 8 to
 * 13. The row whose position equals the static VideoTrimedActivity.selected_CBRVBR_list gets the
 * selected icon, read fresh on each draw.
 */
package com.cyrovia.videoconveter.audiocutter.videocutter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovia.videoconveter.audiocutter.videocutter.Activity.VideoTrimedActivity;
import com.cyrovia.videoconveter.audiocutter.videocutter.R;

import java.util.List;

public class CusAdapterVBRCBR extends ArrayAdapter<String> {

    private Context activity;

    private List<String> data;
    private  LayoutInflater inflater;


    /**
     * quality_list is kept as data for the labels and also passed to ArrayAdapter for the item
     * count.
     */
    public CusAdapterVBRCBR(@NonNull Context activitySpinner, int textViewResourceId,
                            @NonNull List<String> quality_list) {
        super(activitySpinner, textViewResourceId, quality_list);

        activity = activitySpinner;
        data = quality_list;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }




    /**
     * Dropdown and closed spinner both render through getCustomView, so a selected header also
     * looks like a header in the closed spinner.
     */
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
     * A new row is inflated on every call, so the centered, icon-less header styling cannot carry
     * over to another position through a recycled view.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        View row = inflater.inflate(R.layout.spinner_formate_list, parent,
                false);
        // get reference to the TextView
        TextView label = (TextView) row.findViewById(R.id.spiner_text);

        ImageView icon=(ImageView)row.findViewById(R.id.spiner_icon);

        // positions 0 and 7 are section headers without a radio icon
        if (position==0) {
            label.setText(data.get(position));
            label.setGravity(Gravity.CENTER);
            icon.setVisibility(View.GONE);
        }
        else if (position==1) {
            icon.setBackgroundResource(R.drawable.unselect_redio);
            label.setText(data.get(position));
        }
        else if (position==2) {
            icon.setBackgroundResource(R.drawable.unselect_redio);
            label.setText(data.get(position));
        }
        else if (position==3) {
            icon.setBackgroundResource(R.drawable.unselect_redio);
            label.setText(data.get(position));
        }

        else if (position==4) {
            icon.setBackgroundResource(R.drawable.unselect_redio);
            label.setText(data.get(position));
        }
        else if (position==5) {
            icon.setBackgroundResource(R.drawable.unselect_redio);
            label.setText(data.get(position));
        }
        else if (position==6) {
            icon.setBackgroundResource(R.drawable.unselect_redio);
            label.setText(data.get(position));
        }
        else if (position==7) {
            label.setText(data.get(position));
            label.setGravity(Gravity.CENTER);
            icon.setVisibility(View.GONE);
        }
        else if (position==8) {
            icon.setBackgroundResource(R.drawable.unselect_redio);
            label.setText(data.get(position));
        }
        else if (position==9) {
            icon.setBackgroundResource(R.drawable.unselect_redio);
            label.setText(data.get(position));
        }
        else if (position==10) {
            icon.setBackgroundResource(R.drawable.unselect_redio);
            label.setText(data.get(position));
        }
        else if (position==11) {
            icon.setBackgroundResource(R.drawable.unselect_redio);
            label.setText(data.get(position));
        }

        else if (position==12) {
            icon.setBackgroundResource(R.drawable.unselect_redio);
            label.setText(data.get(position));
        }
        else if (position==13) {
            icon.setBackgroundResource(R.drawable.unselect_redio);
            label.setText(data.get(position));
        }

        // For index 9, row 9 shows select_redio while the other items show unselect_redio; if the
        // index is a header, 0 or 7, the icon stays hidden and no mark appears, and rows above 13
        // get no text or icon.
        if(position==VideoTrimedActivity.selected_CBRVBR_list)
        {
            icon.setBackgroundResource(R.drawable.select_redio);
        }

        return row;
    }
}
