/*
 * Launches the main screen under Robolectric and checks two things in one pass. First, startup
 * hands off to Dexter's permission activity, which must ask for both external-storage permissions.
 * Second, each of the six menu entries shows its label, sets the static
 * MainActivity.OPERATION_FLAG to its operation key and starts its target screen.
 */
package com.cyrovia.videoconveter.audiocutter.videocutter.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrovia.videoconveter.audiocutter.videocutter.R;
import com.elvania.MyVideoInputGallery.FolderActivity;
import com.elvania.outputGallery.ActivityOutput;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startAsksForStorageAndEachEntrySetsItsFlagAndOpensItsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains queued main-looper work so the permission request started during setup has been
        // issued before the started-activity queue is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Dexter's request screen asks for both storage permissions.
        Intent dexter = shadowOf(app).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        // Builds Dexter's activity from the captured intent so that its own setup makes the
        // permission request, which its shadow then records.
        Activity request = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(request).getLastRequestedPermission();
        // containsAll accepts extra permissions or any order; only these two must be present.
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));

        // Each row holds the view id, the label expected on the entry's first child, the expected
        // operation flag, and the activity class the click must start.
        Object[][] entries = {
                {R.id.gallery_main_mp3, "Video to MP3", "mp3", FolderActivity.class},
                {R.id.gallery_main_mute, "Mute Video", "mute", FolderActivity.class},
                {R.id.gallery_main_trim, "Trim Video", "trim", FolderActivity.class},
                {R.id.gallery_main_addaudio, "Add Audio to Video", "addaudiotovideo", FolderActivity.class},
                {R.id.gallery_main_mixaudio, "Mix Audio to Video", "mixaudiotovideo", FolderActivity.class},
                {R.id.gallery_main_studio, "My Studio", "mixaudiotovideo", ActivityOutput.class},
        };
        for (Object[] entry : entries) {
            // The casts assume each entry is a ViewGroup whose first child is the label TextView.
            ViewGroup view = (ViewGroup) main.findViewById((Integer) entry[0]);
            assertEquals(entry[1], ((TextView) view.getChildAt(0)).getText().toString());
            // isShown is true only if the view and all its ancestors are visible, so a hidden
            // container fails here too.
            assertTrue(view.isShown());
            view.performClick();
            assertEquals(entry[2], MainActivity.OPERATION_FLAG);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent started by its own click.
            assertEquals(((Class) entry[3]).getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
