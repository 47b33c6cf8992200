/*
 * Lists the trim-video output folder with the base fragment's video adapter and layout.
 */
package com.elvania.outputGallery.fragments;

import com.elvania.outputGallery.config.config;

public class FragmentTrimVideo extends OutputFilesFragment {

    @Override
    protected String getFolder() {
        return config.fragmentTrimVideoOutput;
    }
}
