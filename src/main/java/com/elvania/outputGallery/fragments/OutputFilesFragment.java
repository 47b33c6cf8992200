/*
 * Builds one My Studio page each time its view is created: listFiles reads the subclass's folder,
 * sorts the files by modification time and reads each one's duration, then onCreateView picks a
 * linear or grid layout from getColumnCount and attaches the adapter createAdapter returns.
 * Subclasses must supply getFolder and may override getColumnCount and createAdapter. The default
 * createAdapter passes the same column count on to AdapterVideo, so layout and adapter agree.
 * Because the listing happens in onCreateView, every rebuilt page reflects the folder's current
 * contents.
 */
package com.elvania.outputGallery.fragments;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvania.outputGallery.MyGetterSetter;
import com.elvania.outputGallery.adapters.AdapterVideo;
import com.elvania.outputGallery.outputListItem;
import com.cyrovia.videoconveter.audiocutter.videocutter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One tab of My Studio: the files of one output folder under external storage, newest first.
 * Subclasses name the folder; the audio tab also swaps the adapter.
 */
public abstract class OutputFilesFragment extends Fragment {

    RecyclerView recyclerView;

    /**
     * The folder below external storage, one of config's fragment...Output values.
     */
    protected abstract String getFolder();

    /**
     * View type 1 is the list, anything else the two-column grid (as AdapterVideo reads it).
     */
    protected int getColumnCount() {
        // Reads the stored setting on every call, so a change applies the next time a page view is
        // built.
        return MyGetterSetter.getSettings(getActivity()).getViewType() == 1 ? 1 : 2;
    }

    protected RecyclerView.Adapter createAdapter(List<outputListItem> items) {
        return new AdapterVideo(getActivity(), items, getColumnCount());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_output, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.studio_recycler_view);
        // The listing and every duration read run on the calling thread, one
        // MediaMetadataRetriever per file.
        List<outputListItem> itemList = listFiles();
        int columns = getColumnCount();
        // One column gives a LinearLayoutManager; any other count gives a GridLayoutManager with
        // that many columns.
        if (columns == 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columns));
        }
        recyclerView.setAdapter(createAdapter(itemList));
        return view;
    }

    List<outputListItem> listFiles() {
        List<outputListItem> items = new ArrayList<>();
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getFolder());
        File[] files = dir.listFiles();
        // listFiles returns null when the folder is missing or cannot be read; that case yields an
        // empty page.
        if (files == null) {
            return items;
        }
        List<File> fileList = new ArrayList<>(Arrays.asList(files));
        Collections.sort(fileList, new Comparator<File>() {
            // Compares the second file's time against the first's, so later timestamps come first;
            // Collections.sort is stable, so equal times keep the directory order.
            @Override
            public int compare(File f1, File f2) {
                // Newest first.
                return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
            }
        });
        for (File file : fileList) {
            // Subfolders take part in the sort but are left out of the rows.
            if (file.isFile()) {
                items.add(new outputListItem(file.getAbsolutePath(), "", false, getDuration(file.getAbsolutePath())));
            }
        }
        return items;
    }

    /**
     * The length in milliseconds as text, "0" when it cannot be read (the adapters parse it).
     */
    private String getDuration(String path) {
        String duration = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // setDataSource throws for missing or non-media files; the catch logs it and leaves
            // duration null.
            retriever.setDataSource(path);
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception e) {
            Log.e("OutputFilesFragment", "duration of " + path + ": " + e);
        } finally {
            try {
                // In finally so the retriever is released on both paths; an exception from release
                // is swallowed so it cannot replace the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // extractMetadata can also return null without throwing, and the same fallback covers
        // that.
        return duration == null ? "0" : duration;
    }
}
