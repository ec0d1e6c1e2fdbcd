/*
 * Exercises the quiz screen end to end under Robolectric. Each test fills in the start form
 * through App, starts GuessPlace and waits for its photo, which the local server delivers from the
 * photos folder. Tests then tap answers, the photo or the wallpaper button, and move the main
 * looper clock to drive the countdown and the pause after an answer. They check labels, button
 * colour filters, shown bitmaps and the intent that opens Resultado. Several tests read GuessPlace
 * fields such as resultado, imagenMostrar and segundos_restantes, or call private methods by
 * reflection, so renaming those breaks the tests.
 */
package com.CaldaRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /**
     * The comparisons hold because PorterDuffColorFilter equality compares colour and mode, so the
     * button's filter need not be this object.
     */
    private static final ColorFilter GREEN = new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP);
    private static final ColorFilter RED = new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
    // Catalogue folders: Madrid's large photos are landscape, Toledo's portrait
    private static final int MADRID = 5, TOLEDO = 7;

    @Rule
    public final TestRule host = App.host();

    /** The file that the stand-in serves for an image, at its place and country. */
    private static Bitmap photo(GuessPlace quiz, String size, Imagen image) {
        // Two obtenerPadre steps climb from the image to its place and then to its country, whose
        // descriptions name the folders in the served path.
        Carpeta place = new BaseDatos(quiz).obtenerPadre(image.ID_PADRE);
        Carpeta country = new BaseDatos(quiz).obtenerPadre(place.ID_PADRE);
        // size is the top folder: reddata for question photos and epdata for enlarged ones.
        return BitmapFactory.decodeFile(new File(App.PHOTOS, size + "/" + country.DESCRIPCION + "/" + place.DESCRIPCION + "/" + image.NOMBRE_FICHERO).getPath());
    }

    private static Bitmap shown(GuessPlace quiz, int id) {
        return ((BitmapDrawable) ((ImageView) quiz.findViewById(id)).getDrawable()).getBitmap();
    }

    /** The theme's button background is a ripple: the colour filter lands on its content layer. */
    private static ColorFilter colour(GuessPlace quiz, int answer) {
        // Layer 0 of the background carries the filter; a background that is not a LayerDrawable
        // fails the cast.
        return ((LayerDrawable) quiz.findViewById(App.BUTTONS[answer]).getBackground()).getDrawable(0).getColorFilter();
    }

    private static Imagen first(GuessPlace quiz, int place) {
        return new BaseDatos(quiz).obtenerImagenes(place)[0];
    }

    @Test
    public void aQuestionShowsTheRightPlacesPhotoAmongFourPlaces() {
        GuessPlace quiz = App.quiz("3", "10");
        HashSet<String> labels = new HashSet<String>();
        for (int id : App.BUTTONS) labels.add(App.text(quiz, id));
        // Four distinct labels mean no option is repeated.
        assertEquals(4, labels.size());
        Carpeta place = new BaseDatos(quiz).obtenerPadre(quiz.imagenMostrar.ID_PADRE);
        // The right button's label is the place name, then " , ", then the country.
        assertTrue(App.text(quiz, App.BUTTONS[quiz.resultado]).startsWith(place.DESCRIPCION + " , "));
        Bitmap expected = photo(quiz, "reddata", quiz.imagenMostrar);
        // Matching widths tie the shown bitmap to the served question-size file.
        assertEquals(expected.getWidth(), shown(quiz, R.id.imageViewGuess).getWidth());
        assertEquals("Question : 1", App.text(quiz, R.id.contador));
        // The seconds label is padded with five spaces before the number.
        assertEquals("     10sec.", App.text(quiz, R.id.seconds));
        // Three seconds of looper time take the counter from 10 to 7, one step per second.
        App.pass(3000);
        assertEquals("     7sec.", App.text(quiz, R.id.seconds));
    }

    @Test
    @Config(qualifiers = "es")
    public void placesAreInSpanishUnderAnEsLocale() {
        GuessPlace quiz = App.quiz("3", "10");
        for (int id : App.BUTTONS) {
            // The label is also the failure message, so a mismatch shows which button broke the
            // pattern.
            assertTrue(App.text(quiz, id), App.text(quiz, id).matches(".+ , (España|Francia|Italia|Egipto)"));
        }
        assertEquals("Pregunta : 1", App.text(quiz, R.id.contador));
        assertEquals("Cambia Fondo", App.text(quiz, R.id.botonWP));
    }

    @Test
    public void answersAreScoredUntilTheResultScreenOpens() {
        GuessPlace quiz = App.quiz("2", "10");
        quiz.findViewById(App.BUTTONS[quiz.resultado]).performClick();
        // Green is set as soon as the right button is tapped, before any time passes.
        assertEquals(GREEN, colour(quiz, quiz.resultado));
        // 2.5 seconds covers the pause after an answer. The next question's photo then loads, and
        // loaded waits for it before the counter is read.
        App.pass(2500);
        App.loaded();
        assertEquals("Question : 2 / Successes : 1", App.text(quiz, R.id.contador));

        // Adding one modulo 4 always picks another button, for example resultado 3 gives 0, so
        // this answer is wrong.
        int wrong = (quiz.resultado + 1) % 4;
        quiz.findViewById(App.BUTTONS[wrong]).performClick();
        assertEquals(RED, colour(quiz, wrong));
        // One second after a wrong tap, the right answer turns green as well.
        App.pass(1000);
        assertEquals(GREEN, colour(quiz, quiz.resultado));
        App.pass(1500);
        Intent result = shadowOf(quiz).getNextStartedActivity();
        assertEquals(Resultado.class.getName(), result.getComponent().getClassName());
        // The score is 1, and numero_pregunta is 3, one past the last of two questions.
        assertEquals("1", result.getStringExtra("puntuacion"));
        assertEquals("3", result.getStringExtra("numero_pregunta"));
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void whenTimeRunsOutTheRightAnswerShowsAndTheQuizMovesOn() {
        // With a one-second limit, 2.5 seconds runs the clock out and shows the answer; 1.5 more
        // seconds ends the one-question quiz with score 0.
        GuessPlace quiz = App.quiz("1", "1");
        App.pass(2500);
        assertEquals(GREEN, colour(quiz, quiz.resultado));
        App.pass(1500);
        assertEquals("0", shadowOf(quiz).getNextStartedActivity().getStringExtra("puntuacion"));
    }

    @Test
    public void theEnlargedPhotoIsTurnedAndItsTimeTakenOffTheCountdown() throws InterruptedException {
        GuessPlace quiz = App.quiz("3", "10");
        // Fixing the shown image to a Madrid photo makes the turn checkable through swapped width
        // and height.
        quiz.imagenMostrar = first(quiz, MADRID);
        quiz.findViewById(R.id.imageViewGuess).performClick();
        App.loaded();
        Bitmap large = photo(quiz, "epdata", quiz.imagenMostrar);
        Bitmap turned = shown(quiz, R.id.fotografiagrande);
        assertEquals(large.getWidth(), turned.getHeight());
        assertEquals(large.getHeight(), turned.getWidth());

        // The paused looper clock does not move during the sleep, so the one-second drop comes
        // from the real time spent on the enlarged photo; a second visit checks it again.
        for (int visit = 0; visit < 2; visit++) {
            int left = quiz.segundos_restantes;
            Thread.sleep(1100);
            quiz.findViewById(R.id.fotografiagrande).performClick();
            assertEquals("     " + (left - 1) + "sec.", App.text(quiz, R.id.seconds));
            quiz.findViewById(R.id.imageViewGuess).performClick();
        }
        // The same bitmap object after both revisits shows the turned photo is kept, not rebuilt.
        assertSame(turned, shown(quiz, R.id.fotografiagrande));
    }

    @Test
    public void theWallpaperIsTheLargePhotoFittedToTheWallpaperSize() {
        GuessPlace quiz = App.quiz("3", "10");
        WallpaperManager wallpapers = WallpaperManager.getInstance(quiz);
        // One photo of each orientation checks that both are fitted.
        for (int place : new int[] {MADRID, TOLEDO}) {
            quiz.imagenMostrar = first(quiz, place);
            quiz.findViewById(R.id.botonWP).performClick();
            App.loaded();
            // The saved file keeps the large photo's own size; only the wallpaper is resized.
            Bitmap saved = BitmapFactory.decodeFile(new File(App.DATA, "imagenWP_CaldaRen.jpg").getPath());
            assertEquals(photo(quiz, "epdata", quiz.imagenMostrar).getWidth(), saved.getWidth());
            Bitmap wallpaper = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
            // The wallpaper matches the screen exactly because prepareBitmap always builds a
            // bitmap of the target size.
            assertEquals(Resources.getSystem().getDisplayMetrics().widthPixels, wallpaper.getWidth());
            assertEquals(Resources.getSystem().getDisplayMetrics().heightPixels, wallpaper.getHeight());
        }
        String countdown = App.text(quiz, R.id.seconds);
        // The countdown keeps running after the wallpaper is set.
        App.pass(2000);
        assertNotEquals(countdown, App.text(quiz, R.id.seconds));
    }

    @Test
    public void autofillCoversTheWallpaperAndAutofitLiesInsideIt() {
        // Robolectric's screen, 320x470, stands for the wallpaper size: a 100x200 picture is bound by its height to fit, its width to fill
        WallpaperManager wallpapers = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
        Bitmap portrait = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        Bitmap fitted = new LibraryWallpaperBitmaps().scaleBitmap(portrait, "autofit", wallpapers);
        // autofit takes the smaller factor, 2.35 against 3.2, so 100x200 becomes 235x470.
        assertEquals(235, fitted.getWidth());
        assertEquals(470, fitted.getHeight());
        Bitmap filled = new LibraryWallpaperBitmaps().scaleBitmap(portrait, "autofill", wallpapers);
        assertEquals(320, filled.getWidth());
        assertEquals(640, filled.getHeight());
    }

    @Test
    public void aPhotoThatCannotBeHadShowsItsToastAndFinishes() throws IOException {
        // The first question loads normally. The server is then pointed at a folder without the
        // photos, so the second question's photo cannot be fetched.
        GuessPlace later = App.quiz("3", "10");
        App.serve(new File(App.PHOTOS, "missing"));
        later.findViewById(App.BUTTONS[later.resultado]).performClick();
        App.pass(2500);
        App.loaded();
        assertEquals("Image does not exist or network error", ShadowToast.getTextOfLatestToast());
        assertTrue(later.isFinishing());

        ShadowToast.reset();
        // A new quiz, started while the server still uses that folder, fails on its first photo
        // with the same toast.
        GuessPlace quiz = App.quiz("3", "10");
        assertEquals("Image does not exist or network error", ShadowToast.getTextOfLatestToast());
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void withoutNetworkTheQuizShowsItsToastAndFinishes() {
        Intent start = App.form("3", "10");
        // Clearing the active network after the form produced its intent makes the quiz's own
        // connection check fail at start.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        assertTrue(App.start(start).isFinishing());
        assertEquals("Sorry. There is not a connection to Internet.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enlargeAndWallpaperWaitForTheQuestionsPhoto() {
        // Holding AsyncTask work on a paused executor lets both taps land before any photo has
        // arrived.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        GuessPlace quiz = (GuessPlace) App.start(App.form("2", "10"));
        for (int question = 1; question <= 2; question++) {
            quiz.findViewById(R.id.imageViewGuess).performClick();
            quiz.findViewById(R.id.botonWP).performClick();
            background.runAll();
            App.loaded();
            // An unchanged countdown and no wallpaper show that taps made before the photo arrived
            // did nothing.
            assertEquals("     10sec.", App.text(quiz, R.id.seconds));
            assertNull(shadowOf(WallpaperManager.getInstance(quiz)).getBitmap(WallpaperManager.FLAG_SYSTEM));
            quiz.findViewById(App.BUTTONS[quiz.resultado]).performClick();
            // Answering right and passing the pause moves to question 2, whose photo is again held
            // until runAll.
            App.pass(2500);
        }
    }

    @Test
    public void thePausedCountdownGoesOnWhenTheQuizResumes() {
        // A one-question quiz with two seconds; the controller gives direct control over pause and
        // resume.
        ActivityController<GuessPlace> controller = Robolectric.buildActivity(GuessPlace.class, App.form("1", "2")).setup();
        App.loaded();
        controller.pause();
        // While paused, five seconds pass and the counter stays at 2.
        App.pass(5000);
        assertEquals("     2sec.", App.text(controller.get(), R.id.seconds));
        controller.resume();
        // After resuming, 4.5 seconds covers the two remaining seconds and the pause after the
        // timeout, so the result screen is started.
        App.pass(4500);
        assertNotNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void optionsNeverHoldOneLabelInsideAnother() {
        GuessPlace quiz = App.quiz("3", "10");
        for (int draw = 0; draw < 20; draw++) {
            // seleccionImagenes redraws the four options; 20 draws give overlapping names many
            // chances to turn up.
            quiz.seleccionImagenes();
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 4; j++) {
                    // Every ordered pair with i != j is checked, so containment is caught in
                    // either direction.
                    assertFalse(Arrays.toString(quiz.opciones), i != j && quiz.opciones[i].contains(quiz.opciones[j]));
                }
            }
        }
    }

    @Test
    public void labelAndAddressFollowThePlacesFolderChain() throws Exception {
        GuessPlace quiz = App.quiz("3", "10");
        // Both helpers are private and are reached by reflection, so a rename or a changed
        // signature fails with NoSuchMethodException.
        Method label = GuessPlace.class.getDeclaredMethod("generarTexto", Imagen.class);
        Method address = GuessPlace.class.getDeclaredMethod("generarURLImagen", Imagen.class, boolean.class);
        label.setAccessible(true);
        address.setAccessible(true);
        Imagen madrid = first(quiz, MADRID);
        assertEquals("Madrid , Spain", label.invoke(quiz, madrid));
        // true picks the question-size folder and false the enlarged one; the path runs size,
        // country, place, then file name.
        assertEquals("http://www.images.example/reddata/Spain/Madrid/madrid1.jpg", address.invoke(quiz, madrid, true));
        assertEquals("http://www.images.example/epdata/Spain/Madrid/madrid1.jpg", address.invoke(quiz, madrid, false));
        madrid.NOMBRE_FICHERO = "madrid 1.jpg";
        // A space in the file name is percent-encoded as %20.
        assertEquals("http://www.images.example/reddata/Spain/Madrid/madrid%201.jpg", address.invoke(quiz, madrid, true));
    }
}
