/*
 * Points the base fragment at config's audio output folder, fixes the column count at 1 so a
 * LinearLayoutManager is always used, and supplies an AdapterAudio instead of the default video
 * adapter.
 */
package com.elvania.outputGallery.fragments;

import android.support.v7.widget.RecyclerView;

import com.elvania.outputGallery.adapters.AdapterAudio;
import com.elvania.outputGallery.config.config;
import com.elvania.outputGallery.outputListItem;

import java.util.List;

/**
 * The Video to MP3 tab: audio files, always as a list.
 */
public class FragmentCyroVia extends OutputFilesFragment {

    @Override
    protected String getFolder() {
        return config.fragmentAudioOutput;
    }

    @Override
    protected int getColumnCount() {
        // Ignores the stored view type, so the menu's layout switch has no effect on this tab.
        return 1;
    }

    @Override
    protected RecyclerView.Adapter createAdapter(List<outputListItem> items) {
        return new AdapterAudio(getActivity(), items, getColumnCount());
    }
}
