package com.cyrovia.videoconveter.audiocutter.videocutter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter for the "use as" choices of the convert dialog, one spinner_rows row per entry
 * with its label and an unselected radio icon. The same row is used for the closed spinner and the
 * dropdown.
 */
public class CusAdapSpinerUseAs extends ArrayAdapter<String> {

    private List<String> data;
    private LayoutInflater inflater;

    public CusAdapSpinerUseAs(@NonNull Context activitySpinner, int textViewResourceId,
                              @NonNull List<String> use_as_list) {
        super(activitySpinner, textViewResourceId, use_as_list);
        data = use_as_list;
        inflater = (LayoutInflater) activitySpinner
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    private View getCustomView(int position, ViewGroup parent) {
        View row = inflater.inflate(R.layout.spinner_rows, parent, false);
        TextView label = (TextView) row.findViewById(R.id.spiner_text);
        label.setText(data.get(position));
        row.findViewById(R.id.spiner_icon).setBackgroundResource(R.drawable.unselect_redio);
        return row;
    }
}
