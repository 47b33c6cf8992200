/*
 * Feeds a RecyclerView that lists saved audio files and mixes in ad placeholder rows. Rows come
 * from one list of outputListItem held by reference: an item whose flag is true is a placeholder
 * and gets the ad layout, and any other item is a file row. adSettingNative inserts those
 * placeholders into that same list and triggers a full refresh. Binding a file row fills in its
 * size, name, duration and album art, and hooks up play, delete and share actions that call back
 * into ActivityOutput.activityContext.
 */
package com.elvania.outputGallery.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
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
import com.elvania.outputGallery.MyGetterSetter;
import com.elvania.outputGallery.config.config;
import com.elvania.outputGallery.outputListItem;
import com.elvania.outputGallery.utils;
import com.bumptech.glide.Glide;
import com.cyrovia.videoconveter.audiocutter.videocutter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdapterAudio extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    LayoutInflater viewInflater;
    /**
     * Index of the first ad placeholder. It starts at 2 and is replaced in the constructor from
     * ActivityOutput.activityContext.setIndex when the list is not empty.
     */
    public int AD_POSITION = 2;
    int columnCount = 2;
    /**
     * Counts multi-mode insertions and is never reset. Its parity therefore carries over between
     * adSettingNative calls and decides which offset the next insertion uses.
     */
    int evenOdd = 0;
    MyGetterSetter setting;
    /**
     * Rotates through 1 to adob.size() as ad rows are bound.
     */
    int showAdNumber = 0;
    /**
     * The caller's own list, not a copy; adSettingNative adds and removes placeholders in it
     * directly.
     */
    private List<outputListItem> itemList;
    private Context main;
    private int POST_ITEM = 1;
    private int AD_ITEM = 2;
    /**
     * Ads last passed to adSettingNative. Only its size is used here: for the rotation in
     * onBindViewHolder, and to tell whether placeholders were inserted before.
     */
    private List adob = new ArrayList<>();

    public AdapterAudio(Context c, List<outputListItem> s, int col) {
        this.itemList = s;
        this.main = c;
        setting = MyGetterSetter.getSettings(main);
        viewInflater = LayoutInflater.from(main);
        this.columnCount = col;
        if (itemList.size() >= 1) {
            AD_POSITION = ActivityOutput.activityContext.setIndex(itemList);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        Log.e("GridViewAdapterAudio", "setting.getViewType()==" + setting.getViewType());
        Log.e("GridViewAdapterAudio", "viewType==" + viewType);


        // Placeholder rows get the ads_item layout, and every other view type gets the file row
        // layout.
        if (viewType == AD_ITEM) {
            View adsinflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_item, parent, false);

            holder = new AdHolder(adsinflatedView);
        } else {


            View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.og_list_item_video, parent, false);
            holder = new ViewHolder(inflatedView);

        }

        return holder;

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {

        // Ad rows only advance the rotation counter. With three ads it runs 1, 2, 3, then wraps to
        // 0 and increments back to 1; with no ads it stays at 1.
        if (holder1.getItemViewType() == AD_ITEM) {
            if (adob != null) {
                if (showAdNumber >= adob.size())
                    showAdNumber = 0;

                showAdNumber++;
            }

        } else {
            final ViewHolder holder = (ViewHolder) holder1;
            try {

                // A missing file has length 0 and shows as 0 Byte.
                File f = new File(itemList.get(position).url);
                String length = new utils().setBytes(f.length());
                holder.sizeTextView.setText(length);

                File file = new File(itemList.get(position).url);
                String strFileName = file.getName();
                holder.videoname.setText(strFileName);

                // The duration is parsed as integer milliseconds. A null or non-numeric value
                // throws and leaves it empty. Size and name are set first, so they still show.
                long time = Integer.valueOf(itemList.get(position).getDuration());
                Log.e("AdapterVideo", "time==" + itemList.get(position).getDuration());
                holder.videoDurationView.setText(getTime(time));
            } catch (Exception ignored) {
                holder.videoDurationView.setText("");
            }

            // Album art comes from the item's album id. The audio thumbnail serves both as the
            // placeholder and as the fallback when loading fails.
            Glide.with(main)
                    .load(ActivityOutput.getAlbumartUri(ActivityOutput.activityContext, itemList.get(position).getAlbumID()))
                    .placeholder(R.drawable.og_thumb_audio)
                    .error(R.drawable.og_thumb_audio)
                    .crossFade()
                    .centerCrop()
                    .dontAnimate()
                    .skipMemoryCache(false)
                    .into(holder.imageView);


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uri = itemList.get(position).url;
                    Uri videoUri;

                    File file = new File(uri);
                    // Above API 23 the file is exposed as a content URI through the FileProvider
                    // authority; older versions use a plain file URI. The read-grant flag lets the
                    // receiving player open the content URI.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        videoUri = FileProvider.getUriForFile(main, "com.cyrovia.videoconveter.audiocutter.videocutter.provider", file);
                    } else {
                        videoUri = Uri.fromFile(file);
                    }

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    browserIntent.setDataAndType(videoUri, "audio/*");
                    main.startActivity(browserIntent);
                }
            });


            // Tapping the name area does the same as tapping the row.
            holder.videonameparent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uri = itemList.get(position).url;
                    Uri videoUri;
                    File file = new File(uri);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        videoUri = FileProvider.getUriForFile(main, "com.cyrovia.videoconveter.audiocutter.videocutter.provider", file);
                    } else {
                        videoUri = Uri.fromFile(file);
                    }

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    browserIntent.setDataAndType(videoUri, "audio/*");
                    main.startActivity(browserIntent);
                }
            });

            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The config value is compared as the string true; when it matches, a menu is
                    // shown instead of deleting.
                    if (config.fragmentMenuOnDeleteButton.equals("true")) {
                        config.showMenu(ActivityOutput.activityContext);
                    } else {
                        String uri = itemList.get(position).url;
                        // Passes the path with the type code A, the same code the share action
                        // below uses.
                        ActivityOutput.activityContext.deleteFile(uri, "A");
                    }
                }
            });

            holder.imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String uri = itemList.get(position).url;
                    ActivityOutput.activityContext.shareFile(uri, "A");


                }
            });

        }
    }


    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they shift whenever placeholders are inserted or
        // removed.
        return position;
    }


    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A true flag marks a placeholder, which is how inserted ad items get the ad layout.
        return itemList.get(position).getFlag() ? AD_ITEM : POST_ITEM;
    }

    /**
     * Inserts ad placeholder items into itemList for a new batch of ads, then refreshes the whole
     * list. An empty batch changes nothing. If an earlier batch exists, its placeholders are
     * removed first. The new batch then replaces adob, and placeholders are added either at one
     * spot or, in multi mode, repeatedly through the list.
     */
    public synchronized void adSettingNative(List ad) {


        Log.e("AdapterAudio", "adSettingNative method ad.size==" + ad.size());
        if (ad != null && ad.size() >= 1) {

            // Drop previously inserted ad placeholders before inserting new ones
            if (this.adob.size() > 0) {
                // Multi mode, read from config for the output gallery, spreads placeholders
                // through the list, so this branch removes each flagged item it meets.
                if (config.getmultflagforOutputgallary(main)) {

                    for (int k = 0; k < itemList.size(); k++) {
                        if (itemList.get(k).getFlag()) {

                            itemList.remove(k);

                        }
                    }

                } else if (AD_POSITION < itemList.size() && itemList.get(AD_POSITION).getFlag()) {
                    // Single mode removes the earlier placeholder at AD_POSITION, if one was
                    // inserted there.
                    itemList.remove(AD_POSITION);
                }
                this.adob.clear();
                notifyDataSetChanged();
            }
            // The caller's list is kept as is, not copied.
            this.adob = ad;

            if (config.getmultflagforOutputgallary(main)) {
                // Steps by the count from config while each insertion grows the list, so the loop
                // bound rises too. Example with AD_POSITION 2, a step of 5 and ten items: l=0
                // inserts at 2 (11 items). l=5 is an odd turn with an even AD_POSITION, so it
                // inserts at 8 (12 items). l=10 inserts at 12, the end (13 items), and l=15 stops.
                for (int l = 0; l < itemList.size(); l = l + config.getmultflagCountforOutputgallary(main)) {
                    try {
                        if (AD_POSITION + l <= itemList.size()) {
                            if (evenOdd % 2 == 0) {
                                evenOdd++;
                                itemList.add(AD_POSITION + l, new outputListItem(true));

                            } else {
                                evenOdd++;
                                // On odd turns the spot moves one later when AD_POSITION is even
                                // and one earlier when it is odd. The later spot is skipped if it
                                // would fall at or past the list's end.
                                if (AD_POSITION % 2 == 0) {
                                    if (AD_POSITION + l + 1 < itemList.size()) {
                                        itemList.add(AD_POSITION + l + 1, new outputListItem(true));
                                    }
                                } else {
                                    itemList.add(AD_POSITION + l - 1, new outputListItem(true));
                                }
                            }
                        }
                    } catch (Exception e) {
                    }


                }
            } else if (AD_POSITION <= itemList.size()) {
                // A list shorter than AD_POSITION (an empty one keeps the default of 2) gets no
                // placeholder.
                itemList.add(AD_POSITION, new outputListItem(true));
            }
            // One refresh after all insertions, since the positions of later rows have all
            // shifted.
            notifyDataSetChanged();
        }


    }

    /**
     * Holds the ads_container layout found in the ads_item row.
     */
    public class AdHolder extends RecyclerView.ViewHolder {
        public LinearLayout ads_container;
        private View adview;

        public AdHolder(View view) {

            super(view);
            adview = view;
            ads_container = (LinearLayout) itemView.findViewById(R.id.ads_container);
        }

    }

    /**
     * Holds the views of one file row, looked up once when the row is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageButton imgDelete, imgShare;
        ImageView imageView;
        TextView videoname, videoDurationView, sizeTextView;
        RelativeLayout videonameparent;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image);
            imgDelete = (ImageButton) view.findViewById(R.id.delete_img);
            imgShare = (ImageButton) view.findViewById(R.id.share_img);
            videonameparent = (RelativeLayout) view.findViewById(R.id.videonameparent);
            videoname = (TextView) view.findViewById((R.id.videoname));
            sizeTextView = (TextView) view.findViewById((R.id.videoSize));
            videoDurationView = (TextView) view.findViewById((R.id.videoDuration));


        }
    }

    // Formats a duration in milliseconds as m:ss, mm:ss or h:mm:ss
    public String getTime(long milliSeconds) {

        // Sub-second milliseconds are dropped by the integer division.
        int duration = (int) (milliSeconds / 1000);
        int hours = duration / 3600;
        int minutes = (duration / 60) - (hours * 60);
        int seconds = duration - (hours * 3600) - (minutes * 60);
        String time = "";

        // For 125000 ms the values are 125 s, 0 h, 2 min and 5 s, giving 02:05. 45000 ms gives
        // 0:45, and 3725000 ms gives 1:02:05, since minutes are counted net of whole hours.
        if (hours == 0 && minutes != 0) {
            time = String.format("%02d:%02d", minutes, seconds);
        } else if (minutes == 0 && hours == 0) {
            time = String.format("%d:%02d", minutes, seconds);
        } else {
            time = String.format("%d:%02d:%02d", hours, minutes, seconds);
        }

        return time;
    }

}
