/*
 * Checks the start form: its labels in both locales, the copy of the bundled caldaren.db into the
 * data folder, defaults saved by an earlier quiz, the no-network path, the two pick lists and the
 * numeric checks before continuing. Each test launches CaldaRen through App under the host rule.
 * The data folder starts empty, so only files a test writes, or that a launch copies, are present.
 */
package com.CaldaRen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /**
     * Where launch should place the database; tests compare it with the asset byte for byte.
     */
    private final File copy = new File(App.DATA, "caldaren.db");

    @Rule
    public final TestRule host = App.host();

    private static byte[] asset() throws IOException {
        // Reads the packaged asset afresh on each call, as the reference copy.
        return RuntimeEnvironment.getApplication().getAssets().open("caldaren.db").readAllBytes();
    }

    /** Taps a field's label, which swaps the form for that field's list. */
    private static ListView open(CaldaRen form, int label, int list) {
        // The list is looked up after the tap, once the label has swapped it in.
        form.findViewById(label).performClick();
        return (ListView) form.findViewById(list);
    }

    @Test
    public void startScreenShowsTheFormAndCopiesTheDatabase() throws IOException {
        CaldaRen form = App.launch();
        assertEquals("Name : ", App.text(form, R.id.txtnombre));
        assertEquals("Questions : ", App.text(form, R.id.txtquestions));
        assertEquals("Seconds : ", App.text(form, R.id.txtseconds));
        assertEquals("Continue", App.text(form, R.id.txtContinuar));
        assertNotNull(((ImageView) form.findViewById(R.id.imageViewPresentacion)).getDrawable());
        assertArrayEquals(asset(), Files.readAllBytes(copy.toPath()));
        assertFalse(form.isFinishing());
    }

    @Test
    @Config(qualifiers = "es")
    public void spanishLabelsUnderAnEsLocale() {
        CaldaRen form = App.launch();
        assertEquals("Nombre : ", App.text(form, R.id.txtnombre));
        assertEquals("Preguntas : ", App.text(form, R.id.txtquestions));
        assertEquals("Segundos : ", App.text(form, R.id.txtseconds));
        assertEquals("Continuar", App.text(form, R.id.txtContinuar));
    }

    @Test
    public void aDatabaseOfAnotherSizeIsCopiedAgainAndACloseOneKept() throws IOException {
        // A file 2000 bytes longer than the asset counts as close, so launch keeps it untouched.
        byte[] close = Arrays.copyOf(asset(), asset().length + 2000);
        Files.write(copy.toPath(), close);
        App.launch();
        assertArrayEquals(close, Files.readAllBytes(copy.toPath()));

        // At 2001 bytes over, the size differs too much and launch replaces the file with a fresh
        // copy, so the tolerance is 2000 bytes.
        Files.write(copy.toPath(), Arrays.copyOf(asset(), asset().length + 2001));
        App.launch();
        assertArrayEquals(asset(), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void savedDefaultsFillTheFields() {
        // Playing a quiz with 15 questions and 25 seconds saves those settings and the name, which
        // the next launch puts back in the fields.
        App.quiz("15", "25");
        CaldaRen form = App.launch();
        assertEquals("Ana", App.text(form, R.id.nombre));
        assertEquals("15", App.text(form, R.id.numeroPreguntas));
        assertEquals("25", App.text(form, R.id.segundos));
    }

    @Test
    public void withoutNetworkTheFormShowsItsToastAndFinishes() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        CaldaRen form = App.launch();
        // The network is cut after launch, so the form opens and only Continue hits the check. The
        // second launch then fails its own check at start.
        shadowOf(network).setActiveNetworkInfo(null);
        form.findViewById(R.id.txtContinuar).performClick();
        assertEquals("Sorry. There is not a connection to Internet.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        assertTrue(form.isFinishing());

        ShadowToast.reset();
        assertTrue(App.launch().isFinishing());
        assertEquals("Sorry. There is not a connection to Internet.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickingTheNumberOfQuestionsKeepsTheNameAndSeconds() {
        CaldaRen form = App.launch();
        App.type(form, R.id.nombre, "Ana");
        App.type(form, R.id.segundos, "15");
        ListView list = open(form, R.id.txtquestions, R.id.numeroPreguntasLista);
        // Eight choices; item 3 reads 20 questions and sets the field to 20.
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("20 questions", list.getAdapter().getItem(3));
        shadowOf(list).performItemClick(3);
        assertEquals("Ana", App.text(form, R.id.nombre));
        assertEquals("20", App.text(form, R.id.numeroPreguntas));
        assertEquals("15", App.text(form, R.id.segundos));

        // With the field emptied, item 0 still writes 5, so the list sets its own value regardless
        // of what the field held.
        App.type(form, R.id.numeroPreguntas, "");
        shadowOf(open(form, R.id.txtquestions, R.id.numeroPreguntasLista)).performItemClick(0);
        assertEquals("5", App.text(form, R.id.numeroPreguntas));
    }

    @Test
    public void pickingTheSecondsKeepsTheNameAndQuestions() {
        CaldaRen form = App.launch();
        App.type(form, R.id.nombre, "Ana");
        App.type(form, R.id.numeroPreguntas, "5");
        ListView list = open(form, R.id.txtseconds, R.id.tiempoLista);
        assertEquals(8, list.getAdapter().getCount());
        // Eight choices; item 5 reads 30 seconds and sets the field to 30.
        assertEquals("30 seconds", list.getAdapter().getItem(5));
        shadowOf(list).performItemClick(5);
        assertEquals("Ana", App.text(form, R.id.nombre));
        assertEquals("5", App.text(form, R.id.numeroPreguntas));
        assertEquals("30", App.text(form, R.id.segundos));

        App.type(form, R.id.segundos, "");
        shadowOf(open(form, R.id.txtseconds, R.id.tiempoLista)).performItemClick(0);
        assertEquals("5", App.text(form, R.id.segundos));
    }

    @Test
    public void continueStartsTheQuizWithItsExtras() {
        CaldaRen form = App.launch();
        // The name is typed with spaces around it and reaches the quiz trimmed.
        App.type(form, R.id.nombre, " Ana ");
        App.type(form, R.id.numeroPreguntas, "3");
        App.type(form, R.id.segundos, "10");
        form.findViewById(R.id.txtContinuar).performClick();
        App.assertQuiz(shadowOf(form).getNextStartedActivity(), "3", "Ana", "10");
        assertTrue(form.isFinishing());
    }

    @Test
    public void nonNumericQuestionsOrSecondsStayOnTheForm() {
        CaldaRen form = App.launch();
        App.type(form, R.id.numeroPreguntas, "ten");
        form.findViewById(R.id.txtContinuar).performClick();
        // A non-numeric question count shows a toast and keeps the form open.
        assertEquals("Sorry. The number of questions is not numeric.", ShadowToast.getTextOfLatestToast());

        App.type(form, R.id.numeroPreguntas, "3");
        // An empty seconds field counts as non-numeric too, so no quiz starts and the form stays
        // open.
        App.type(form, R.id.segundos, "");
        form.findViewById(R.id.txtContinuar).performClick();
        assertEquals("Sorry. The number of seconds is not numeric.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        assertFalse(form.isFinishing());
    }
}
