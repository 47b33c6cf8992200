/*
 * Feeds a RecyclerView with video output files mixed with ad placeholder rows. The backing list
 * holds outputListItem entries; an entry whose flag is true is treated as an ad slot, and any
 * other entry as a video file path. addNativeAdGrid takes a new ad list, strips the placeholders
 * it inserted before, inserts fresh ones into that same list, and then rebinds. getItemViewType
 * reads the flag so that onCreateViewHolder can pick list or grid layouts from the saved view-type
 * setting. Binding a video row fills in size, name, duration and a Glide thumbnail, and wires
 * play, delete and share actions through ActivityPlayer and ActivityOutput.activityContext.
 */
package com.elvania.outputGallery.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvania.outputGallery.ActivityOutput;
import com.elvania.outputGallery.ActivityPlayer;
import com.elvania.outputGallery.MyGetterSetter;
import com.elvania.outputGallery.config.config;
import com.elvania.outputGallery.outputListItem;
import com.elvania.outputGallery.utils;
import com.bumptech.glide.Glide;
import com.cyrovia.videoconveter.audiocutter.videocutter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdapterVideo extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Index of the first ad placeholder. It stays 2 unless the constructor receives a non-empty
     * list, and it also sets the offsets used in addNativeAdGrid.
     */
    public int AD_POSITION=2;
    MyGetterSetter setting;

    private List<outputListItem> itemList;
    private Context main;
    LayoutInflater viewInflater;
    /**
     * Stored from the constructor; the shown code only logs it.
     */
    int columnCount = 2;
    /**
     * Parity counter that alternates insertion offsets in multi-ad mode. Because it is a field, it
     * carries on across calls to addNativeAdGrid instead of restarting at zero.
     */
    int evenOdd = 0;
    /**
     * Running counter advanced each time an ad row binds. It wraps so that with three ads it goes
     * 1, 2, 3, 1 and so on.
     */
    int showAdNumber = 0;
    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder.
     */
    private int POST_ITEM = 1;
    private int AD_ITEM = 2;
    /**
     * Current ad list. Only its size is read here, and addNativeAdGrid replaces it with the
     * caller's list.
     */
    private List adob = new ArrayList<>();

    public AdapterVideo(Context acontext, List<outputListItem> itemList, int columnCount) {
        this.itemList = itemList;
        this.main = acontext;
        setting = MyGetterSetter.getSettings(main);
        viewInflater = LayoutInflater.from(this.main);
        this.columnCount = columnCount;
        // The ad index is taken from ActivityOutput.activityContext only when there is at least
        // one item, so that static context must be set before a non-empty adapter is built. An
        // empty list keeps the default of 2.
        if (itemList.size() >= 1) {
            AD_POSITION = ActivityOutput.activityContext.setIndex(itemList);
        }

        Log.e("GridViewAdapter", "columnCount==" + columnCount);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        Log.e("GridViewAdapter", "setting.getViewType()==" + setting.getViewType());
        Log.e("GridViewAdapter", "viewType==" + viewType);

        // A view-type setting of 1 selects the list layouts; any other value falls through to the
        // grid layouts, each with its own ad layout.
        if (setting.getViewType() == 1/*LINEAR Layout*/) {
            if (viewType == AD_ITEM) {
                /* NATIVE ADS */
                View adsinflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_item, parent, false);

                vh = new AdHolder(adsinflatedView);


            } else {

             /* IMG LINEARLAYOUT */
                View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.og_list_item_video, parent, false);
                vh = new ViewHolder(inflatedView);
            }
        } else {
            if (viewType == AD_ITEM) {
                View adsinflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_banner_ad_layout, parent, false);
                vh = new AdHolder(adsinflatedView);

            } else {

             /* IMG GridVIEW */
                View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.og_output_grid_adapter, parent, false);
                vh = new ViewHolder(inflatedView);


            }
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Ad rows only advance the wrap-around counter; nothing from the ad list is put into the
        // view here.
        if (holder.getItemViewType() == AD_ITEM) {
            if (adob != null) {
                if (showAdNumber >= adob.size()) {
                    showAdNumber = 0;
                }
                showAdNumber++;
            }
        } else {
            Log.e("AdapterVideo", "columnCount==" + columnCount);


            final ViewHolder holderify = (ViewHolder) holder;

            // File.length() returns 0 for a missing path, so a file that no longer exists shows
            // its size as 0 instead of throwing.
            File f = new File(itemList.get(position).url);
            holderify.sizeTextView.setText(new utils().setBytes(f.length()));
            File file = new File(itemList.get(position).url);
            String strFileName = file.getName();
            holderify.videoname.setText(strFileName);
            // The stored duration is treated as milliseconds, and getTime turns it into text.
            long time = Integer.valueOf(itemList.get(position).getDuration());
            Log.e("AdapterVideo", "time==" + itemList.get(position).getDuration());
            holderify.videoDurationView.setText(getTime(time));
            // The thumbnail is decoded from the file path, resized to 270 by 180 pixels (216*5/4
            // and 144*5/4) and center-cropped. The same background drawable covers both loading
            // and failure.
            Glide.with(main)
                    .load(itemList.get(position).url)
                    .placeholder(R.drawable.og_output_backgroundvideo)
                    .error(R.drawable.og_output_backgroundvideo)
                    .override(216 * 5 / 4, 144 * 5 / 4)
                    .crossFade()
                    .centerCrop()
                    .dontAnimate()
                    .skipMemoryCache(false)
                    .into(holderify.imageView);

            // Each listener reads itemList at the bound position when clicked, so it acts on
            // whatever entry sits there at click time. The notifyDataSetChanged calls after
            // placeholder edits rebind every row with current positions.
            holderify.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    String uri = itemList.get(position).url;
                    Intent playIntent = new Intent(main, ActivityPlayer.class);
                    playIntent.putExtra("videofilename", uri);
                    main.startActivity(playIntent);

                }
            });

            // The name area gets the same play action as the whole row.
            holderify.videonameparent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uri = itemList.get(position).url;
                    Intent playIntent = new Intent(main, ActivityPlayer.class);
                    playIntent.putExtra("videofilename", uri);
                    main.startActivity(playIntent);
                }
            });


            holderify.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is compared as the string "true". With that value the button calls
                    // config.showMenu instead of deleting; otherwise the activity deletes the path
                    // with the tag "V".
                    if (config.fragmentMenuOnDeleteButton.equals("true"))
                        config.showMenu(ActivityOutput.activityContext);
                    else {
                        String uri = itemList.get(position).url;
                        ActivityOutput.activityContext.deleteFile(uri, "V");
                    }

                }
            });

            holderify.imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uri = itemList.get(position).url;
                    ActivityOutput.activityContext.shareFile(uri, "V");
                }
            });

        }
    }

    /**
     * Splits whole seconds into parts and picks a format. 125000 ms gives 0 h, 2 min, 5 s and
     * prints "02:05"; 45000 ms prints "0:45"; 3725000 ms gives 1 h, 2 min, 5 s and prints
     * "1:02:05". Any non-zero hour uses the three-part form, for example "1:00:05".
     */
    public String getTime(long milliSeconds) {
        int totalTime = (int) (milliSeconds / 1000);

        String time = "";
        int hours = 0;
        int minutes = 0;
        int seconds = 0;

        hours = totalTime / 3600;
        minutes = totalTime / 60 - hours * 60;
        seconds = totalTime - hours * 3600 - minutes * 60;

        if (hours == 0 && minutes != 0) {


            time = String.format("%02d:%02d", minutes, seconds);
        } else if (minutes == 0 && hours == 0) {

            time = String.format("%d:%02d", minutes, seconds);
        } else {

            time = String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return time;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever placeholders are inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }


    @Override
    public int getItemViewType(int position) {

        // Entries with the flag set become ad rows; all others are video rows.
        return (itemList.get(position).getFlag() ? AD_ITEM : POST_ITEM);
    }

    /**
     * Scales a dp count to pixels by screen density, rounding half up. At density 1.5, 3 becomes
     * (int)(4.5 + 0.5) = 5.
     */
    public int convertToDp(int n) {

        float scale = main.getResources().getDisplayMetrics().density;
        int dpAsPixels = (int) (n * scale + 0.5f);
        return dpAsPixels;
    }


    /**
     * Looks up the child views once per inflated row so that binding can reuse them. Binding
     * dereferences every field, so both the list and grid video layouts must contain all these
     * ids.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageButton imgDelete;
        ImageButton imgShare;
        RelativeLayout videonameparent;
        TextView videoname;
        TextView sizeTextView;
        TextView videoDurationView;

        public ViewHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.image);
            imgDelete = (ImageButton) v.findViewById(R.id.delete_img);
            imgShare = (ImageButton) v.findViewById(R.id.share_img);
            videonameparent = (RelativeLayout) v.findViewById(R.id.videonameparent);
            videoname = (TextView) v.findViewById(R.id.videoname);
            sizeTextView = (TextView) v.findViewById(R.id.videoSize);
            videoDurationView = (TextView) v.findViewById(R.id.videoDuration);
        }
    }

    /**
     * Keeps the inflated ad view and its ads_container; the shown binding fills neither.
     */
    public class AdHolder extends RecyclerView.ViewHolder {
        LinearLayout ads_container;
        private View adview;

        public AdHolder(View itemView) {
            super(itemView);
            this.adview = itemView;
            ads_container = (LinearLayout) itemView.findViewById(R.id.ads_container);
        }
    }

    /**
     * Synchronized on the adapter so that two ad deliveries cannot interleave their edits of the
     * list. A null or empty list leaves everything unchanged.
     */
    public synchronized void addNativeAdGrid(List adOB) {
        if (adOB == null || adOB.size() < 1)
            return;

        // Drop the ad placeholders inserted for the previous ad list
        if (this.adob.size() > 0) {
            // In multi-ad mode every flagged item is removed; otherwise only the placeholder at
            // AD_POSITION, if one was inserted there.
            if (config.getmultflagforOutputgallary(main)) {
                for (int s = 0; s < itemList.size(); s++) {
                    if (itemList.get(s).getFlag()) {
                        itemList.remove(s);
                    }

                }

            } else if (AD_POSITION < itemList.size() && itemList.get(AD_POSITION).getFlag()) {
                itemList.remove(AD_POSITION);
            }
            // The old ad list is cleared and the removals are published before the new list is
            // installed and insertion begins.
            adob.clear();
            notifyDataSetChanged();
        }
        this.adob = adOB;

        // Multi-ad mode walks the list in steps of the configured count, and each insert grows the
        // list, so the loop bound moves too. Example with AD_POSITION 2, step 5, ten videos and
        // evenOdd 0: i=0 inserts at 2 (size 11); i=5 is an odd turn with an even AD_POSITION, so
        // it inserts at 8 (size 12); i=10 inserts at 12 (size 13); i=15 ends the loop.
        if (config.getmultflagforOutputgallary(main)) {
            for (int i = 0; i < itemList.size(); i = i + config.getmultflagCountforOutputgallary(main)) {
                // An exception thrown by an insert is caught, and that slot gets no placeholder.
                try {
                    if (AD_POSITION + i <= itemList.size()) {
                        if (evenOdd % 2 == 0) {
                            evenOdd++;
                            itemList.add(AD_POSITION + i, new outputListItem(true));
                        } else {
                            evenOdd++;
                            // On odd turns the placeholder moves one slot later when AD_POSITION
                            // is even, but only if that slot lies inside the list, and one slot
                            // earlier when AD_POSITION is odd.
                            if (AD_POSITION % 2 == 0) {
                                if (AD_POSITION + i + 1 < itemList.size())
                                    itemList.add(AD_POSITION + i + 1, new outputListItem(true));
                            } else {
                                itemList.add(AD_POSITION + i - 1, new outputListItem(true));
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }

        } else if (AD_POSITION <= itemList.size()) {
            // Single-ad mode inserts exactly one placeholder, where AD_POSITION lies within the
            // list (an empty list keeps the default of 2 and gets none).
            itemList.add(AD_POSITION, new outputListItem(true));
        }

        // Rebinds every row so that view types and the positions used by click listeners match the
        // edited list.
        notifyDataSetChanged();
    }


}
