/*
 * Shows a searchable list of songs and lets the user play one, trim it with a range seekbar and
 * hand the chosen clip to AudioActivity. One MediaPlayer is shared by all rows. Clicking a row
 * resets the player, loads that song, starts playback and marks the row as selected, so only that
 * row shows the seek and add controls. The range listeners write startTime and endTime, which the
 * holder's polling runnable uses to stop at the clip end and the add button passes on. getFilter
 * searches the full list kept in mArrayList, and publishing its results stops playback and clears
 * the selection.
 */
package com.elvania.MyVideoInputGallery;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.cyrovia.videoconveter.audiocutter.videocutter.Activity.AudioActivity;
import com.cyrovia.videoconveter.audiocutter.videocutter.Model.SongDetail;
import com.cyrovia.videoconveter.audiocutter.videocutter.R;
import com.cyrovia.videoconveter.audiocutter.videocutter.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class SongsListAdapter extends RecyclerView.Adapter<SongsListAdapter.MyViewHolder> implements Filterable {

    Context mContext;
    ArrayList<SongDetail> songDetailsList;
    /**
     * End of the trim range in milliseconds; it is shared by all rows because only the selected
     * row plays. Bind sets it to the full duration and the range listener sets it to the right
     * thumb.
     */
    long endTime;
    /**
     * Position of the row whose controls are open; -200 matches no adapter position, so no row
     * starts selected, and the filter sets it back to this value to clear the selection.
     */
    private int lastCheckedPosition = -200;
    /**
     * Unfiltered list; the filter always searches this one, so narrowing the displayed list never
     * loses songs.
     */
    private ArrayList<SongDetail> mArrayList = new ArrayList<>();
    private double floor = 0;
    private double ceiling1 = 100.0f;
    private HashMap<String, Boolean> hashMapSelectedSong;
    /**
     * Start of the trim range in milliseconds, taken from the left thumb; it is used to rewind
     * after the clip end and is passed to AudioActivity.
     */
    long startTime = 0;
    private TextView start_time1;
    private TextView end_time1;
    private LinearLayout seekbar_container;
    /**
     * Created with no Looper argument, so runnables posted to it run on the Looper of the thread
     * that built the adapter.
     */
    private Handler mHandler = new Handler();
    public MediaPlayer mediaPlayer;
    Utilities utils;

    public SongsListAdapter() {

    }

    public SongsListAdapter(Context mContext, ArrayList<SongDetail> songDetailsList) {

        this.mContext = mContext;
        this.songDetailsList = songDetailsList;
        // Both fields now reference one list object; the displayed list is later replaced by
        // filter results while mArrayList keeps the full set.
        mArrayList = songDetailsList;
        mediaPlayer = new MediaPlayer();
        utils = new Utilities();
        hashMapSelectedSong = new HashMap<>();
        hashMapSelectedSong.put("default", false);
    }

    @Override
    public SongsListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_song, parent, false);
        return new SongsListAdapter.MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        holder.textViewSongName.setText(songDetailsList.get(position).getTitle());
        holder.textViewArtistName.setText(songDetailsList.get(position).getAlbum_name());

        // Only the selected row is expanded. The else branch collapses every other row and makes
        // it white, because a recycled holder may still show a previous row's expanded state.
        if (position == lastCheckedPosition) {
            holder.linearSeekLayout.setVisibility(View.VISIBLE);
            holder.linearAddAudio.setVisibility(View.VISIBLE);

            holder.linearLayoutItem.setBackgroundColor(mContext.getResources().getColor(R.color.selected_color));

            CrystalRangeSeekbar rangeSeekbar = (CrystalRangeSeekbar) holder.itemView.findViewById(R.id.rangeSeekbar);

            // The range spans the whole track, from 0 to the duration in milliseconds, and endTime
            // starts at the duration so the polling runnable lets the full song play until the
            // user trims it.
            if (mediaPlayer != null) {
                rangeSeekbar.setMinValue(0);
                rangeSeekbar.setMaxValue(mediaPlayer.getDuration());
                endTime = mediaPlayer.getDuration();
                holder.updateProgressBar();
            }

            // Toggles the shared player and swaps the button icon; resuming restarts polling so
            // the clip end is enforced again.
            holder.btnPlayPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            holder.btnPlayPause.setBackgroundResource(R.drawable.play_audio);
                            mediaPlayer.pause();
                        }
                        else{
                            mediaPlayer.start();
                            holder.btnPlayPause.setBackgroundResource(R.drawable.pause_audio);
                            holder.updateProgressBar();
                        }
                    }
                }
            });

            if (mediaPlayer!= null) {
                // Puts the play icon back when the track finishes on its own.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        holder.btnPlayPause.setBackgroundResource(R.drawable.play_audio);
                    }
                });
            }

            final TextView tvMin = (TextView) holder.itemView.findViewById(R.id.tv_min);
            final TextView tvMax = (TextView) holder.itemView.findViewById(R.id.tv_max);
            final TextView tvDiff = (TextView) holder.itemView.findViewById(R.id.tv_diff);

            // Runs while a thumb moves, showing both ends and the clip length and storing the
            // range. For example, thumbs at 15000 and 45000 ms store those values as startTime and
            // endTime and show a length of 30000 ms.
            rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
                @Override
                public void valueChanged(Number minValue, Number maxValue) {
                    tvMin.setText(utils.milliSecondsToTimer(minValue.longValue()));

                    tvMax.setText(utils.milliSecondsToTimer(maxValue.longValue()));

                    startTime = minValue.longValue();
                    endTime = maxValue.longValue();
                    long difference = maxValue.longValue() - minValue.intValue();

                    tvDiff.setText(utils.milliSecondsToTimer(difference));
                }
            });

            // Runs when a thumb is released and seeks the player to the new start, so playback
            // resumes at the left thumb.
            rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
                @Override
                public void finalValue(Number minValue, Number maxValue) {
                    Log.d("CRS=>", String.valueOf(minValue) + " : " + String.valueOf(maxValue));
                    if (mediaPlayer != null) {
                        try {
                            mediaPlayer.seekTo(minValue.intValue());
                        } catch (Exception e) {

                        }
                    }
                }
            });

        } else {
            holder.linearSeekLayout.setVisibility(View.GONE);
            holder.linearAddAudio.setVisibility(View.GONE);
            holder.linearLayoutItem.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        // Loads this row's song into the shared player. stop and reset come first because
        // setDataSource needs an idle player, and reset is still called if stop throws. prepare
        // runs synchronously, then playback starts.
        holder.linearLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    } catch (Exception e) {
                        mediaPlayer.reset();
                    }
                }

                try {
                    mediaPlayer.setDataSource(songDetailsList.get(position).getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //Prepare the MediaPlayer
                try {
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Marks this row selected and rebinds every row, so the old selection collapses
                // and this row expands with a range built from the new duration.
                lastCheckedPosition = position;
                notifyItemRangeChanged(0, songDetailsList.size());
            }
        });

        // Sends the title, path and trim range, as decimal millisecond strings, to the hosting
        // activity; mContext must be an AudioActivity or the cast throws. A range of 15000 to
        // 45000 sends "15000" and "45000".
        holder.linearAddAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudioActivity) mContext).setSelectedURI(songDetailsList.get(position).getTitle(), songDetailsList.get(position).getPath(), startTime + "", endTime + "");
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports zero rows when the displayed list is null.
        return songDetailsList != null ? songDetailsList.size() : 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Lowercases the query and keeps songs whose artist, title or album name contains
                // it, ignoring case; an empty query returns the full list. For example, "rock"
                // matches the title "Rocket".
                String charString = charSequence.toString();

                charString = charString.toLowerCase();

                ArrayList<SongDetail> results;
                if (charString.isEmpty()) {
                    results = mArrayList;
                } else {
                    ArrayList<SongDetail> filteredList = new ArrayList<>();
                    for (SongDetail temp : mArrayList) {
                        if (temp.getArtist().toLowerCase().contains(charString) ||
                                temp.getTitle().toLowerCase().contains(charString) ||
                                temp.getAlbum_name().toLowerCase().contains(charString))
                            filteredList.add(temp);
                    }

                    results = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps in the filtered list and rebinds. Positions now refer to the new list, so
                // the player is stopped and reset and the selection is cleared, which leaves every
                // row collapsed.
                songDetailsList = (ArrayList<SongDetail>) filterResults.values;
                if (songDetailsList != null) notifyDataSetChanged();

                try {
                    if (mediaPlayer != null) {
                        try {
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                        } catch (Exception e) {
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                        }
                    }
                } catch (Exception e) {

                }

                lastCheckedPosition = -200;

            }
        };
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textViewSongName, textViewArtistName;
        ImageView imageViewSongThumb;
        RelativeLayout linearLayoutItem;
        LinearLayout linearSeekLayout, linearLayoutPlay,linearAddAudio;
        Button btnPlayPause;

        public MyViewHolder(View itemView) {
            super(itemView);

            textViewSongName = (TextView) itemView.findViewById(R.id.inflate_allsong_textsongname);
            textViewArtistName = (TextView) itemView.findViewById(R.id.inflate_allsong_textsongArtisName);
            imageViewSongThumb = (ImageView) itemView.findViewById(R.id.inflate_allsong_imgSongThumb);
            linearLayoutItem = (RelativeLayout) itemView.findViewById(R.id.inflate_allsong_row);
            linearSeekLayout = (LinearLayout) itemView.findViewById(R.id.linear_seek);
            linearAddAudio = (LinearLayout) itemView.findViewById(R.id.linear_add_audio);
            btnPlayPause = (Button) itemView.findViewById(R.id.btn_play_pause);
        }

        public void updateProgressBar() {
            // Schedules the first check 100 ms later; the runnable then reposts itself every 100
            // ms while the position is at or before endTime.
            mHandler.postDelayed(updateSeekBar, 100);
        }

        // Polls playback; once past the selected end, pauses and rewinds to the selected start.
        Runnable updateSeekBar = new Runnable() {
            public void run() {
                try {
                    // Any exception thrown here, such as from reading the position in an invalid
                    // player state, is swallowed and ends the polling, because nothing is
                    // reposted.
                    if (mediaPlayer.getCurrentPosition() <= endTime) {
                        mHandler.postDelayed(this, 100);
                    } else {
                        if (mediaPlayer != null) {
                            mediaPlayer.pause();
                            mediaPlayer.seekTo((int) startTime);
                            btnPlayPause.setBackgroundResource(R.drawable.play_audio);
                        }
                    }
                } catch (Exception e) {

                }
            }
        };
    }
}
