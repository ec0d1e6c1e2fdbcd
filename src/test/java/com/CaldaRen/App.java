/*
 * Drives the app under Robolectric the way a device and a user would. host() wraps each test: it
 * clears and recreates the data folder, then starts an ImageServer over the photos folder and
 * routes plain HTTP through it by setting the JVM's proxy properties. After the test it removes
 * the folder and stops the server. launch, start and next build activities from intents. form and
 * quiz fill in and submit the start screen. loaded and pass drive the main looper so background
 * loads and timers complete.
 */
package com.CaldaRen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import example.images.ImageServer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

/** Plays the host and the user for the tests and Start: the data folder, the image stand-in, launching and tapping. */
final class App {

    /**
     * Tests read the copied database and the saved wallpaper file from this folder.
     */
    static final File DATA = new File("/data/data/com.CaldaRen");
    static final File PHOTOS = new File("stubs/photos");
    /**
     * Buttons in option order, so a quiz's resultado indexes this array directly to find the right
     * answer.
     */
    static final int[] BUTTONS = {R.id.boton1, R.id.boton2, R.id.boton3, R.id.boton4};
    /**
     * One server at a time: serve and uninstall stop the previous one first.
     */
    private static ImageServer images;

    /** What Android does at install and Robolectric does not: the app's data folder. */
    static void install() {
        DATA.mkdirs();
    }

    static void uninstall() {
        File[] files = DATA.listFiles();
        // listFiles gives null when the folder is absent, and the loop guard turns that into zero
        // passes. Only direct files are deleted, so the folder delete below succeeds only when it
        // holds no subfolders.
        for (int i = 0; files != null && i < files.length; i++) files[i].delete();
        DATA.delete();
        if (images != null) images.stop();
        images = null;
    }

    /** The host around each test: a fresh data folder, cleared after, and the image stand-in serving the photos. */
    static TestRule host() {
        return new ExternalResource() {
            @Override
            protected void before() throws IOException {
                // Uninstalling first means each test starts from an empty folder, even if files
                // were left behind.
                uninstall();
                install();
                serve(PHOTOS);
            }

            @Override
            protected void after() {
                uninstall();
            }
        };
    }

    /** Starts the image stand-in on loopback over that folder, and points the JVM's proxy at it. */
    static void serve(File folder) throws IOException {
        if (images != null) images.stop();
        // The port is read back from the server rather than fixed, and becomes the proxy port.
        images = new ImageServer(folder, 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(images.getPort()));
    }

    static CaldaRen launch() {
        // The intent is the manifest's launcher entry, so the cast fails if that activity is not
        // CaldaRen.
        return (CaldaRen) start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.CaldaRen"));
    }

    static Activity start(Intent intent) {
        try {
            // The class is resolved from the intent's component name, so any explicit intent the
            // app fires can be run. An intent with no component throws NullPointerException here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, as a real
            // launch would.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity that this one started, run as Android would run it. */
    static Activity next(Activity from) {
        // getNextStartedActivity consumes the recorded intent, so each started activity can be run
        // only once through this.
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** The start form filled in and continued: the quiz that it starts. */
    static Intent form(String questions, String seconds) {
        CaldaRen form = launch();
        type(form, R.id.nombre, "Ana");
        type(form, R.id.numeroPreguntas, questions);
        type(form, R.id.segundos, seconds);
        form.findViewById(R.id.txtContinuar).performClick();
        // Returns the quiz intent without starting it, so callers can check it or change the
        // environment first.
        return shadowOf(form).getNextStartedActivity();
    }

    /** The first question, with its photo loaded. */
    static GuessPlace quiz(String questions, String seconds) {
        GuessPlace quiz = (GuessPlace) start(form(questions, seconds));
        loaded();
        return quiz;
    }

    /** Waits for LoadImage on its own thread, then runs its onPostExecute, which dismisses the progress dialog. */
    static void loaded() {
        // 500 rounds of 10 ms give the photo about five seconds of real time to arrive before the
        // test fails.
        for (int i = 0; i < 500; i++) {
            // Idling runs any posted onPostExecute; the dialog check after it tells whether the
            // load finished.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // No dialog at all, or one already dismissed, both count as loaded.
            if (dialog == null || !dialog.isShowing()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("the photo did not load");
    }

    /** A new quiz's start: GuessPlace with a zero score at question 1, and the given settings. */
    static void assertQuiz(Intent quiz, String questions, String name, String seconds) {
        assertEquals(GuessPlace.class.getName(), quiz.getComponent().getClassName());
        assertEquals("0", quiz.getStringExtra("puntuacion"));
        assertEquals("1", quiz.getStringExtra("numero_pregunta"));
        assertEquals(questions, quiz.getStringExtra("total_preguntas"));
        assertEquals(name, quiz.getStringExtra("name"));
        assertEquals(seconds, quiz.getStringExtra("segundos"));
    }

    static void pass(long millis) {
        // Moves the paused main looper's clock forward, running every timer and delayed message
        // due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
