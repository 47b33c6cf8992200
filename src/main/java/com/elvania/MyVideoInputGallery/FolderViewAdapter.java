/*
 * Shows video folders in a RecyclerView, one row per entry of mBucketList, with ad rows mixed in
 * as entries whose flag is true. getItemViewType maps the flag to AD_TYPE or POST_TYPE, and
 * onCreateViewHolder inflates ads_item or item_bucket_list to match. onBindViewHolder fills folder
 * rows with the album name and a Glide thumbnail, and a tap opens VideoListActivity with that
 * album as the bucketName extra. addNativeAdGrid stores the ad list, removes ad rows an earlier
 * call inserted, inserts new flagged entries into the same list and refreshes. Because ads live in
 * mBucketList itself, every position the adapter sees already counts ad rows.
 */
package com.elvania.MyVideoInputGallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class FolderViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The caller's list object, not a copy, so insertions and removals made here are visible to
     * the caller.
     */
    ArrayList<BucketEntryNew> mBucketList;

    private Context context;

    /**
     * Advanced on each ad-row bind and wrapped so it runs 1..adob.size(); with two ads it goes 1,
     * 2, 1, 2.
     */
    int showAdNumber = 0;


    /**
     * Position of the first ad row; becomes 3 only when the list had four or more entries at
     * construction, and later list changes don't move it.
     */
    public int AD_INDEX =2;

    private int POST_TYPE = 1;
    private int AD_TYPE = 2;


    private List adob = new ArrayList();

    int height,width;




    public FolderViewAdapter(Context context, ArrayList<BucketEntryNew> categories) {
        this.mBucketList = categories;
        this.context = context;

        // The cast requires context to be an Activity.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;

        if(mBucketList.size()>=4)
        {
            AD_INDEX =3;
        }
    }


    /**
     * Draws 1 to 3 until the value is no larger than the list size; with two entries it yields 1
     * or 2, with three or more any of 1 to 3.
     */
    public int setIndexNew(List<BucketEntryNew> mGalleryModelList)
    {
        Random r = new Random( );
        int answer;
        do {
            answer = r.nextInt(3) + 1;
        }
        while (mGalleryModelList.size()<answer);

        return answer;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType==AD_TYPE )
        {
            View adsinflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_item, parent, false);
            holder = new AdHolder(adsinflatedView);

        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bucket_list, parent, false);
            holder= new MyViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        if (holder.getItemViewType() == AD_TYPE ) {

            Log.e("FolderViewAdapter" ,"AD_TYPE position=="+position);


            if (adob!=null) {
                Log.e("FolderViewAdapter" ,"AD_TYPE notnull position=="+position);
                if (showAdNumber>=adob.size())
                    showAdNumber=0;

                showAdNumber++;

            }
            else
            {
                Log.e("FolderViewAdapter" ,"AD_TYPE null position=="+position);
            }

        } else {
            Log.e("FolderViewAdapter" ,"POST_TYPE position=="+position);

            MyViewHolder holder1 = (MyViewHolder) holder;
            holder1.title.setText(mBucketList.get(position).getalbum());

            Glide.with(context).load("file://"+mBucketList.get(position).getImage())
                    .error(R.drawable.gallery)
                    .placeholder(R.drawable.gallery)
                    .override(270, 180).centerCrop()

                    .into(holder1.thumbnail);

            // position is fixed at bind time; the notifyDataSetChanged after each list change
            // rebinds rows so it stays in step with mBucketList.
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VideoListActivity.class);
                    intent.putExtra("bucketName", mBucketList.get(position).getalbum());
                    context.startActivity(intent);
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        return mBucketList.size();
    }


    @Override
    public int getItemViewType(int position) {
        return  mBucketList.get(position).getFlag() ? AD_TYPE : POST_TYPE;
    }

    /**
     * Expects a non-null argument, because the log reads adob.size() before the null check; an
     * empty list changes nothing. Example in multi mode with AD_INDEX 3, a step of 5 and 12
     * folders: ads go in at 3, then 7 (3+5-1, since AD_INDEX is odd), then 13, and the loop ends
     * when l reaches 15, the grown size.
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

                // In multi mode, flagged rows are removed by a forward scan. Otherwise only the
                // ad row at AD_INDEX is removed, if the last call placed one there.
                if (appCode.getmultflagforgallaryOutside(context))
                {
                    for ( k=0; k<mBucketList.size(); k++)
                    {
                        if(mBucketList.get(k).getFlag())
                        {
                            mBucketList.remove(k);
                        }

                    }
                }
                else if (AD_INDEX < mBucketList.size() && mBucketList.get(AD_INDEX).getFlag())
                {
                    mBucketList.remove(AD_INDEX);
                }
                // this.adob still references the list passed in the previous call, so clear()
                // empties that object.
                this.adob.clear();
                notifyDataSetChanged();
            }

            this.adob = adob;

            if (appCode.getmultflagforgallaryOutside(context))
            {

                for(l=0; l<mBucketList.size(); l = l + appCode.getmultflagCountforgallaryOutside(context))
                {
                    // Any exception from an insertion is swallowed and the loop continues with the
                    // next step.
                    try {

                        // Using <= lets an ad be appended when AD_INDEX+l equals the size.
                        if ((AD_INDEX+l) <= mBucketList.size()) {

                            if (evenOdd%2==0) {
                                ++evenOdd;

                                mBucketList.add(AD_INDEX + l, new BucketEntryNew(true));

                            } else {
                                ++evenOdd;
                                // On every second step the ad shifts one place: after the slot for
                                // an even AD_INDEX, and only while that stays inside the list, or
                                // before it for an odd one.
                                if (AD_INDEX % 2 == 0) {

                                    if ((AD_INDEX+l+1) < mBucketList.size()) {
                                        mBucketList.add(AD_INDEX + l + 1, new BucketEntryNew(true));

                                    }


                                } else {
                                    mBucketList.add(AD_INDEX + l - 1, new BucketEntryNew(true));

                                }


                            }
                        }


                    }catch(Exception e){

                    }

                }

            }
            else
            {

                // Single mode adds one ad row at AD_INDEX; a list of exactly AD_INDEX folders gets
                // it at the end, and a shorter one gets none.
                if (AD_INDEX<=mBucketList.size()) {
                    mBucketList.add(AD_INDEX, new BucketEntryNew(true));
                }
            }
            notifyDataSetChanged();


        }

    }

    public class AdHolder extends RecyclerView.ViewHolder {
        private View adview ;
        LinearLayout ads_container;
        public AdHolder(View view) {
            super(view);
            adview = view;
            ads_container = (LinearLayout) itemView.findViewById(R.id.ads_container);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            thumbnail = (ImageView) view.findViewById(R.id.image);


        }
    }



}
