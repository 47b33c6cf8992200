/*
 * Shows video entries with a thumbnail, title and formatted duration, and can mix ad placeholder
 * rows into the same list. Each ItemEntryNew is either a video or an ad marker whose flag is true.
 * getItemViewType maps the flag to AD_TYPE or POST_TYPE, and that type chooses both the layout in
 * onCreateViewHolder and the branch in onBindViewHolder. addNativeAdGrid takes a list of ads,
 * removes markers left by an earlier call and inserts new ones around AD_INDEX, either once or
 * repeatedly depending on appCode's settings.
 */
package com.elvania.MyVideoInputGallery;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyrovia.videoconveter.audiocutter.videocutter.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<ItemEntryNew> mItemEntryList;
    private Context context;
    int height, width;
    /**
     * Counter advanced for each bound ad row, wrapping over the size of adob.
     */
    int showAdNumber = 0;
    /**
     * List position of the first ad row: 2 by default, and 3 once the constructor sees at least
     * four entries.
     */
    public int AD_INDEX = 2;
    private int POST_TYPE = 1;
    private int AD_TYPE = 2;
    /**
     * Ads from the latest addNativeAdGrid call; a non-empty list tells the next call to remove the
     * old ad rows first.
     */
    private List adob = new ArrayList<>();


    /**
     * context must be an Activity, because the cast is used to read the screen size into height
     * and width.
     */
    public VideoAdapter(Context context, ArrayList<ItemEntryNew> categories) {
        super();
        this.mItemEntryList = categories;
        this.context = context;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        if (mItemEntryList.size() >= 4) {
            AD_INDEX = 3;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail;
        public TextView time;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            thumbnail = (ImageView) view.findViewById(R.id.image);
            time = (TextView) view.findViewById(R.id.duration);
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == AD_TYPE) {
            View adsinflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_item, parent, false);
            viewHolder = new AdHolder(adsinflatedView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_item_list, parent, false);
            viewHolder = new MyViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return mItemEntryList.get(position).getFlag() ? AD_TYPE : POST_TYPE;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Ad rows cycle showAdNumber through 1 to adob.size(). With two ads it goes 1, then 2,
        // then resets to 0 and becomes 1 again.
        if (holder.getItemViewType() == AD_TYPE) {
            if (adob != null) {
                if (showAdNumber >= adob.size())
                    showAdNumber = 0;

                showAdNumber = showAdNumber + 1;
            }
        } else {
            ((MyViewHolder) holder).title.setText(mItemEntryList.get(position).getVideoModel().getTitle());
            try {
                // The duration is parsed as milliseconds; a missing or non-numeric value leaves
                // the time blank instead of failing the bind.
                long l = Long.parseLong(mItemEntryList.get(position).getVideoModel().getDuration());
                ((MyViewHolder) holder).time.setText(getTime(l));
            } catch (Exception e) {
                ((MyViewHolder) holder).time.setText("");
            }
            // The thumbnail is decoded from the local file path and requested at 270x180, with the
            // gallery drawable shown while loading or on error.
            Glide.with(context).load("file://" + mItemEntryList.get(position).getVideoModel().getPath())
                    .error(R.drawable.gallery)
                    .placeholder(R.drawable.gallery)
                    .override(270, 180)
                    .crossFade()
                    .centerCrop()
                    .dontAnimate()
                    .skipMemoryCache(false)
                    .into(((MyViewHolder) holder).thumbnail);


        }
    }

    @Override
    public int getItemCount() {
        return mItemEntryList.size();
    }

    /**
     * Converts milliseconds to whole seconds, then splits them into hours, minutes and seconds.
     * 75000 gives "01:15", 42000 gives "0:42" and 3725000 gives "1:02:05"; any nonzero hour uses
     * the three-part form.
     */
    public String getTime(long l1) {
        int l = (int) (l1 / 1000);
        int hours = l / (60 * 60);
        int minutes = (l / (60)) - (hours * 60);
        int seconds = l - (hours * 60 * 60) - (minutes * 60);

        String timeStr = "";

        if (hours == 0 && minutes != 0) {
            timeStr = String.format("%02d:%02d", minutes, seconds);
        } else if (minutes == 0 && hours == 0) {
            timeStr = String.format("%d:%02d", minutes, seconds);
        } else {
            timeStr = String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return timeStr;
    }


    /**
     * synchronized stops two calls on this adapter from editing the list at the same time.
     */
    public synchronized void addNativeAdGrid(List adob) {
        int evenOdd = 0;
        Log.e("AdapterAudio", "adSettingNative method ad.size==" + adob.size());
        if (adob != null && adob.size() >= 1) {
            // Remove the ad rows inserted by a previous call before adding new ones.
            if (this.adob.size() > 0) {
                // In multi-ad mode every flagged row is removed; otherwise the single ad row at
                // AD_INDEX, if the last call inserted one.
                if (appCode.getmultflagforgallaryInside(context)) {
                    for (int j = 0; j < mItemEntryList.size(); j++) {
                        if (mItemEntryList.get(j).getFlag()) {
                            mItemEntryList.remove(j);
                        }
                    }
                } else if (AD_INDEX < mItemEntryList.size() && mItemEntryList.get(AD_INDEX).getFlag()) {
                    mItemEntryList.remove(AD_INDEX);
                }

                this.adob.clear();
                notifyDataSetChanged();
            }
            this.adob = adob;
            if (appCode.getmultflagforgallaryInside(context)) {
                // Steps through the list by the count from
                // appCode.getmultflagCountforgallaryInside. The list grows as markers are added,
                // so the bound is re-read on each pass. Even insertions go at AD_INDEX + l; odd
                // ones go one after that when AD_INDEX is even, and only inside the list, or one
                // before when it is odd. With AD_INDEX 3, a step of 5 and 10 videos, markers go at
                // 3 and then 7. At l = 10, position 13 exceeds the size of 12, so nothing more is
                // added.
                for (int l = 0; l < mItemEntryList.size(); l = l + appCode.getmultflagCountforgallaryInside(context)) {
                    try {

                        if (AD_INDEX + l <= mItemEntryList.size()) {
                            if (evenOdd % 2 == 0) {
                                evenOdd++;
                                mItemEntryList.add(AD_INDEX + l, new ItemEntryNew(true));
                            } else {
                                evenOdd++;
                                if (AD_INDEX % 2 == 0) {
                                    if (AD_INDEX + l + 1 < mItemEntryList.size())
                                        mItemEntryList.add(AD_INDEX + l + 1, new ItemEntryNew(true));
                                } else {
                                    mItemEntryList.add(AD_INDEX + l - 1, new ItemEntryNew(true));
                                }
                            }
                        }
                    } catch (Exception ex) {

                    }
                }

            } else {
                // Single-ad mode adds one marker at AD_INDEX; a position equal to the size appends
                // it at the end.
                if (AD_INDEX <= mItemEntryList.size()) {
                    mItemEntryList.add(AD_INDEX, new ItemEntryNew(true));
                }
            }


            // Rebinds so the new marker rows get AD_TYPE holders.
            notifyDataSetChanged();
        }
    }

    public class AdHolder extends RecyclerView.ViewHolder {
        LinearLayout ads_container;
        private View adview;

        public AdHolder(View itemView) {
            super(itemView);
            adview = itemView;
            ads_container = (LinearLayout) itemView.findViewById(R.id.ads_container);


        }

    }

    /**
     * Draws 1, 2 or 3 at random and redraws until the value is at most the list size; with a
     * two-entry list, a draw of 3 is rejected.
     */
    public int setIndexNew(List<ItemEntryNew> mGalleryModelList) {
        Random random = new Random();
        int answer;
        do {
            answer = random.nextInt(3) + 1;
        } while (mGalleryModelList.size() < answer);
        return answer;
    }

}
