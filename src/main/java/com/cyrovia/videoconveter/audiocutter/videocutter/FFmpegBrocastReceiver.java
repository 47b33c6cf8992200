/*
 * Records the outcome of a processing run in static fields that other code can poll: flagComplete
 * turns true on every delivery, success or not, and output_path holds the "outputpath" extra on
 * success. A toast appears only for the first delivery after the receiver is constructed, tracked
 * by the static completed counter.
 */
package com.cyrovia.videoconveter.audiocutter.videocutter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class FFmpegBrocastReceiver extends BroadcastReceiver {
    public static boolean flagComplete=false;
    public static String output_path="";
    public static int completed=0;

    /**
     * Construction resets completed and flagComplete; output_path keeps its last value.
     */
    public FFmpegBrocastReceiver(){
        completed=0;
        flagComplete=false;
    }
    @Override
    public void onReceive(Context context,Intent intent) {
        try
        {
            // The outcome is read from the "success" extra; if it is missing this line throws and
            // the catch still marks completion.
            String resultSaveVideo= intent.getStringExtra("success");

            if(resultSaveVideo.equals("success")) {

                output_path=intent.getStringExtra("outputpath");

                if(completed==0){
                    completed=completed+1;
                    Toast.makeText(context,"Output Created Successfully!",Toast.LENGTH_SHORT).show();
                }
                flagComplete=true;
            }else {
                if(completed==0) {
                    completed = completed + 1;
                    Toast.makeText(context, "Some error occur please try again later!", Toast.LENGTH_SHORT).show();
                }
                flagComplete=true;
            }
        }catch (Exception e)
        {
            flagComplete=true;
        }

    }
}
