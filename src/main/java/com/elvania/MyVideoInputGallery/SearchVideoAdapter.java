/*
 * Lists videos on a search screen and lets the user pick one. The constructor keeps the full video
 * list for filtering along with the caller's row list. getFilter narrows the videos by title and
 * rebuilds the rows. onBindViewHolder shows title, formatted duration and thumbnail, and a tap
 * checks the file's real duration before passing the pick to appCode.selectOnevideo or warning
 * that it is too short. After a search, ads reappear only when addNativeAdGrid is called again,
 * and every index used here is a row index that counts ad rows.
 */
package com.elvania.MyVideoInputGallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyrovia.videoconveter.audiocutter.videocutter.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Video list with a title search. Rows and view types come from itemEntryList: the videos of
 * videoList, the search's result, with the ad rows among them.
 */
public class SearchVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Holds the latest search result and is replaced only in publishResults; binding reads rows
     * from itemEntryList instead.
     */
    private List<VideoModel> videoList;

    private Context context;

    /**
     * Set once in the constructor and never reassigned, so each search filters the full original
     * list; narrowing "ab" to "abc" or widening back both search every video.
     */
    private List<VideoModel> filterableList;


    ArrayList<ItemEntryNew> itemEntryList;


    /**
     * Advanced on each ad-row bind and wrapped so it runs 1..adob.size(); with three ads it goes
     * 1, 2, 3, 1.
     */
    int showAdNumber = 0;


    public int AD_INDEX =2;

    private int POST_TYPE = 1;
    private int AD_TYPE = 2;


    private List adob = new ArrayList();

    int height,width;

    /**
     * context must be an Activity because of the cast below. AD_INDEX is 3 when itemEntryList has
     * four or more entries, otherwise 2.
     */
    public SearchVideoAdapter(List<VideoModel> mediaList, Context context, ArrayList<ItemEntryNew> categories) {

        this.itemEntryList = categories;
        this.videoList = mediaList;
        this.context = context;
        filterableList = mediaList;

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;

        if(itemEntryList.size()>=4)
        {
            AD_INDEX =3;
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType==AD_TYPE ) {
            View adsinflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_item, parent, false);
            holder = new AdHolder(adsinflatedView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_item_list, parent, false);
            holder= new MyViewHolder(itemView);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, final int position) {

        if (holder.getItemViewType() == AD_TYPE ) {

            if (adob!=null) {

                if (showAdNumber>=adob.size())
                    showAdNumber=0;

                showAdNumber++;

            }

        } else {
            final MyViewHolder holder1 = (MyViewHolder) holder;
            // Ad rows never reach this branch, so getVideoModel is only called on video rows.
            holder1.title.setText(itemEntryList.get(position).getVideoModel().getTitle());

            try{
                // The stored duration is parsed as milliseconds; a null or non-numeric value
                // throws and leaves the time blank.
                long time = Long.parseLong( itemEntryList.get(position).getVideoModel().getDuration());
                String mytime = getTime(time);
                holder1.time.setText(mytime);
            }catch (Exception e){
                holder1.time.setText("");
            }


            Glide.with(context).load("file://"+itemEntryList.get(position).getVideoModel().getPath())
                    .error(R.drawable.gallery)
                    .placeholder(R.drawable.gallery)
                    .override(270, 180)

                    .crossFade()
                    .centerCrop()

                    .dontAnimate().skipMemoryCache(false)
                    .into(holder1.thumbnail);

            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The duration is read again from the file at tap time, and any failure, such
                    // as an unreadable file or missing metadata, leaves it at 0. A 999 ms clip or
                    // a failed read shows the dialog, while 1000 ms or more is passed on.
                    long timeInmillisec =0;
                    try {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(itemEntryList.get(position).getVideoModel().getPath());
                        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        retriever.release();
                        timeInmillisec = Long.parseLong(time);
                    }catch (Exception e){}

                    if (timeInmillisec >=1000){
                        // The position passed on is the row index, which counts any ad rows above
                        // it.
                        appCode.selectOnevideo(itemEntryList.get(position).getVideoModel().getPath(), position, context);
                    }else {
                        alertDialog();
                    }




                }
            });
        }
    }


    @Override
    public int getItemViewType(int position) {
        return itemEntryList.get(position).getFlag() ? AD_TYPE : POST_TYPE;
    }

    @Override
    public int getItemCount() {
        return itemEntryList.size();
    }

    /**
     * Splits whole seconds into hours, minutes and seconds, dropping leftover milliseconds.
     * 3725000 gives 1:02:05, 125000 gives 02:05, 45000 gives 0:45, and 3605000 gives 1:00:05,
     * since zero minutes with nonzero hours takes the last branch.
     */
    public String getTime(long milliSeconds) {

        String s;
        int total_seconds = (int) (milliSeconds / 1000);
        int hours = total_seconds / 3600;
        int minutes = (total_seconds / 60) - hours * 60;
        int seconds = total_seconds - (hours * 3600 + minutes * 60);

        if (hours == 0 && minutes != 0) {
            s = String.format("%02d:%02d", minutes, seconds);
        } else if(minutes == 0 && hours == 0) {
            s = String.format("%d:%02d", minutes, seconds);
        }else {
            s = String.format("%d:%02d:%02d", hours, minutes, seconds);
        }

        return s;
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<VideoModel> results;
                // An empty query returns filterableList itself, so every video comes back.
                if (charString.isEmpty()) {
                    results = filterableList;
                } else {
                    List<VideoModel> filteredList = new ArrayList<>();
                    for (VideoModel videoModel : filterableList) {
                        // Both sides are lower-cased, so this is a case-insensitive substring test
                        // on the title.
                        if (videoModel.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(videoModel);
                        }
                    }
                    results = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast requires the constructor's list to be an ArrayList, because an empty
                // query returns that list itself.
                videoList = (ArrayList<VideoModel>) filterResults.values;
                // The found videos become the rows, without the earlier ad rows.
                itemEntryList.clear();
                for (VideoModel videoModel : videoList) {
                    itemEntryList.add(new ItemEntryNew(videoModel, false));
                }
                notifyDataSetChanged();
            }
        };
    }

    /**
     * The dialog can't be cancelled, so back presses and outside taps leave it open; only Ok
     * closes it.
     */
    public void alertDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Info");
        alertDialogBuilder.setMessage("Video should be more than 1 second.");
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });



        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Views of media_item_list: title, thumbnail and the duration text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, time;
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            thumbnail = (ImageView) view.findViewById(R.id.image);
            time = (TextView) view.findViewById(R.id.duration);

        }
    }


    /**
     * Ad-row holder that keeps the inflated ads_item view and its ads_container layout.
     */
    public class AdHolder extends RecyclerView.ViewHolder {
        private View adview ;
        LinearLayout ads_container;
        public AdHolder(View view) {
            super(view);
            adview = view;
            ads_container = (LinearLayout) itemView.findViewById(R.id.ads_container);
        }
    }


    /**
     * Works like the folder adapter's version, using the "Inside" settings. Ad rows are inserted
     * into itemEntryList, among the videos. The argument must not be null, because the log reads its
     * size first.
     */
    public synchronized void addNativeAdGrid(List adob)
    {

        int evenOdd = 0;
        int k,l;



        Log.e("AdapterAudio", "adSettingNative method ad.size==" + adob.size());

        if (adob != null && adob.size() >= 1)
        {
            if(this.adob.size()>0)
            {

                // Multi mode removes flagged rows by a forward scan; otherwise only the row at
                // AD_INDEX goes, and only if it is an ad.
                if (appCode.getmultflagforgallaryInside(context))
                {
                    for ( k=0; k<itemEntryList.size(); k++)
                    {
                        if(itemEntryList.get(k).getFlag())
                        {
                            itemEntryList.remove(k);
                        }

                    }
                }
                else if (AD_INDEX < itemEntryList.size() && itemEntryList.get(AD_INDEX).getFlag())
                {
                    itemEntryList.remove(AD_INDEX);
                }
                // this.adob still references the list passed in the previous call, so clear()
                // empties that object too.
                this.adob.clear();
                notifyDataSetChanged();
            }

            this.adob = adob;

            if (appCode.getmultflagforgallaryInside(context))
            {

                // The step comes from appCode. With AD_INDEX 2, a step of 4 and 8 videos, ads go
                // in at 2, then at 7 (2+4+1, since AD_INDEX is even and 7 is below the size 9),
                // then at 10. The loop then stops at l = 12, past the size 11.
                for(l=0; l<itemEntryList.size(); l = l + appCode.getmultflagCountforgallaryInside(context))
                {
                    // Any exception from an insertion is swallowed and the loop goes on to the
                    // next step.
                    try {

                        // Using <= lets an ad be appended at the end of the list.
                        if ((AD_INDEX+l) <= itemEntryList.size()) {

                            if (evenOdd%2==0) {
                                ++evenOdd;

                                itemEntryList.add(AD_INDEX + l, new ItemEntryNew(true));

                            } else {
                                ++evenOdd;
                                if (AD_INDEX % 2 == 0) {

                                    if ((AD_INDEX+l+1) < itemEntryList.size()) {
                                        itemEntryList.add(AD_INDEX + l + 1, new ItemEntryNew(true));

                                    }


                                } else {
                                    itemEntryList.add(AD_INDEX + l - 1, new ItemEntryNew(true));

                                }


                            }
                        }


                    }catch(Exception e){

                    }

                }

            }
            else
            {

                // Single mode adds one ad row at AD_INDEX; a list of exactly AD_INDEX rows gets it
                // at the end, and a shorter one gets none.
                if (AD_INDEX<=itemEntryList.size()) {
                    itemEntryList.add(AD_INDEX, new ItemEntryNew(true));
                }
            }
            notifyDataSetChanged();


        }

    }


    /**
     * Draws 1 to 3 until the value is no larger than the list size; with two entries it yields 1
     * or 2, with three or more any of 1 to 3.
     */
    public int setIndexNew(List<ItemEntryNew> mGalleryModelList)
    {
        Random r = new Random( );
        int answer;
        do {
            answer = r.nextInt(3) + 1;
        }
        while (mGalleryModelList.size()<answer);

        return answer;
    }
}
