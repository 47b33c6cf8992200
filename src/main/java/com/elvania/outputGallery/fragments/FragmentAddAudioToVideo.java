/*
 * Lists the add-audio-to-video output folder with the base fragment's video adapter and layout.
 */
package com.elvania.outputGallery.fragments;

import com.elvania.outputGallery.config.config;

public class FragmentAddAudioToVideo extends OutputFilesFragment {

    @Override
    protected String getFolder() {
        return config.fragmentAddAudioVideoOutput;
    }
}
