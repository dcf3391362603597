/*
 * Covers the launch flow. StartActivity shows the kept start image, stores the push binding ids
 * and the launch picture URL, checks the version and, after 2 s, opens the guide. The guide's last
 * page opens the main screen. A fake installed version is set by rewriting versionName in
 * Robolectric's package manager, and a version older than the one the version endpoint reports
 * makes StartActivity offer the update dialog and hold the guide back.
 */
package com.solmetix.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.solmetix.travel.base.AppConfig;
import com.solmetix.travel.utility.FileUtils;
import com.solmetix.travel.utility.ImageUtility;
import com.solmetix.travel.utility.SharedPreferencesConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class LaunchTest extends AppTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static File startImage() {
        // No separator is added, so this names a sibling of the files folder ending in
        // filesstart_image, not a file inside it.
        return new File(app().getFilesDir().getPath() + "start_image");
    }

    private static void installedVersion(String name) throws Exception {
        PackageInfo info = app().getPackageManager().getPackageInfo("com.ralvibex", 0);
        info.versionName = name;
        // Reinstalling the edited PackageInfo makes the app read the chosen versionName.
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** The start screen shows the kept image, binds push, keeps the launch picture and opens the guide after 2 s. */
    @Test
    public void startShowsImageBindsPushKeepsPictureThenOpensGuide() throws Exception {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        assertTrue("first run copies res/raw/welcome", startImage().length() > 0);
        assertNotNull(((ImageView) start.get().findViewById(com.ralvibex.R.id.start_iv)).getDrawable());
        // The stored picture URL appears only after the background fetch, so this wait also lets
        // that request finish.
        waitFor(() -> SharedPreferencesConfig.getStringConfig(app(), "DraUrl").length() > 0);
        assertTrue(SharedPreferencesConfig.getStringConfig(app(), AppConfig.BAIDU_USERID).length() > 0);
        assertTrue(SharedPreferencesConfig.getStringConfig(app(), AppConfig.BAIDU_CHANNELID).length() > 0);
        assertNull("no update dialog for the current version", ShadowDialog.getLatestDialog());

        assertNull(shadowOf(start.get()).getNextStartedActivity());
        // Moves the main looper's clock on by 2 s, which runs the delayed start of the guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.get().isFinishing());

        // the same picture URL next time: the kept file is not written again
        try (FileOutputStream out = new FileOutputStream(startImage())) {
            out.write(1);
        }
        Robolectric.buildActivity(StartActivity.class).setup();
        // The sleeps and the idle give the background fetch time to run and its result time to
        // reach the main thread.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        assertEquals(1, startImage().length());
    }

    /** A welcome copy that can't write its file (a folder in the way) throws nothing. */
    @Test
    public void welcomeCopyThatCannotWriteThrowsNothing() {
        // A folder at the file's path makes every write there fail.
        assertTrue(startImage().mkdir());
        ImageUtility.iniImgFromRaw(app(), true);
        assertTrue(startImage().isDirectory());
    }

    /** The guide pages with dots; the last page's button opens the main screen. */
    @Test
    public void guideLastPageOpensMain() {
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(com.ralvibex.R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Item 2 is the last of the 3 zero-based pages, so the third dot must show the focused
        // drawable.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(com.ralvibex.R.drawable.dot_focused,
                shadowOf(guide.findViewById(com.ralvibex.R.id.v_dot2).getBackground()).getCreatedFromResId());
        pager.findViewById(com.ralvibex.R.id.start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    /** At launch: a newer version keeps the splash and offers the update dialog. */
    @Test
    public void newerVersionKeepsSplashAndOffersUpdate() throws Exception {
        installedVersion("0.9.0");
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // 3 s is past the 2 s delay, so the guide would have started by now if the dialog did not
        // hold it back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull("the guide waits for the user's choice", shadowOf(start).getNextStartedActivity());
        assertFalse(start.isFinishing());

        // Cancelling skips the guide and goes straight to the main screen.
        ShadowDialog.getLatestDialog().findViewById(com.ralvibex.R.id.version_dialog_cancel_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    /** Update downloads with progress; a file that isn't this app's goes to no installer. */
    @Test
    public void updateDownloadsButRefusesAFileThatIsNotThisApp() throws Exception {
        installedVersion("0.9.0");
        // Mounted external storage lets the download write its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.ralvibex.R.id.version_dialog_sure_btn).performClick();
        Button load = (Button) dialog.findViewById(com.ralvibex.R.id.version_dialog_load_btn);
        assertEquals(View.VISIBLE, load.getVisibility());
        // The dialog closes when the download ends, and by then the button text ends with the
        // final progress.
        waitFor(() -> !dialog.isShowing());
        assertTrue(load.getText().toString(), load.getText().toString().endsWith("(100%)"));
        assertFalse("the refused file is not kept", new File(FileUtils.getApkPath("1.0.0")).exists());
        assertNull("no installer", shadowOf(start).getNextStartedActivity());
    }
}
