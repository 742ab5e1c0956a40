/*
 * Base of the Robolectric tests. Each test starts the app at MainActivity with firebase.stub.dir
 * pointing at stubs/sample and drives it through its views. Work posted to the main looper runs
 * only when a test calls idle. Work on other threads is awaited with idleUntil, which alternates
 * idling with short sleeps.
 */
package com.bridadex.odiabookslibrary;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bridadex.odiabookslibrary.utils.CommonUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Runs the app as its users do: MainActivity first, then taps; the stand-ins read stubs/sample. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * A relative path, resolved against the working directory the test run starts in.
     */
    protected static final File SAMPLE = new File("stubs/sample");

    /**
     * JUnit gives each test a fresh empty folder and deletes it afterwards; tests point
     * firebase.stub.dir at it to get a catalogue folder with nothing in it.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Runs before every test; a test that wants another folder sets the property again in its
     * body, before startApp.
     */
    @Before
    public void useSampleCatalogue() {
        System.setProperty("firebase.stub.dir", SAMPLE.getAbsolutePath());
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected MainActivity startApp() {
        // setup() takes the activity through create, start and resume until visible; idle then
        // runs what those steps posted, such as the fragment commit.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Runs the main looper until the condition holds, while the stand-ins' threads work. */
    protected void idleUntil(BooleanSupplier condition) {
        // At most 1000 rounds with 10 ms sleeps, about ten seconds plus idle time, before failing.
        // The condition is checked after each idle, so one that already holds costs one idle and
        // no sleep.
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Turns an interrupt into a test failure instead of carrying on.
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Fragment shown(FragmentActivity activity, int containerId) {
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    protected Fragment dialog(FragmentActivity activity) {
        // Null when no dialog is showing, as ReadBooksTest checks after closing the reader.
        return activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /** Puts "<id>.pdf" in Documents/"Odia Books", as a finished download would. */
    protected File putDownloaded(String id, String sampleFile) throws IOException {
        // Files.copy throws FileAlreadyExistsException if the target exists, so each id can be put
        // once per test. The source must exist under SAMPLE/storage/pdf.
        File file = new File(CommonUtils.getFileDownloadPath(), id + ".pdf");
        Files.copy(new File(SAMPLE, "storage/pdf/" + sampleFile).toPath(), file.toPath());
        return file;
    }

    protected void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the shadowed ConnectivityManager then reports, i.e. no
        // connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    protected String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the text through the toast view's R.id.text; null when no toast was shown in this
        // test.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }
}
