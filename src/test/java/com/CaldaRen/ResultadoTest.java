/*
 * Checks the result screen: its message, the saved ranking, repeat, share, rate and the ad views.
 * Tests either open Resultado directly with the extras the quiz sends, or play a one-question quiz
 * so the real flow saves the result. Records are written through BDUsuario. Under the host rule,
 * each test's ranking holds only what that test saves, as the empty third row in the first test
 * shows.
 */
package com.CaldaRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ResultadoTest {

    /**
     * Rows 2 to 6 of the ranking, each with the name, correct answers and questions; the header
     * row is checked only in Spanish.
     */
    private static final int[][] TABLE = {
        {R.id.textViewC21, R.id.textViewC22, R.id.textViewC23},
        {R.id.textViewC31, R.id.textViewC32, R.id.textViewC33},
        {R.id.textViewC41, R.id.textViewC42, R.id.textViewC43},
        {R.id.textViewC51, R.id.textViewC52, R.id.textViewC53},
        {R.id.textViewC61, R.id.textViewC62, R.id.textViewC63}};

    @Rule
    public final TestRule host = App.host();

    /** The screen as the quiz opens it: the score, the next question's number, the total. */
    private static Resultado result(String name, String score, String next, String total) {
        // numero_pregunta is one past the last question, as the quiz sends it when it ends.
        return (Resultado) App.start(new Intent(RuntimeEnvironment.getApplication(), Resultado.class)
                .putExtra("puntuacion", score).putExtra("numero_pregunta", next)
                .putExtra("total_preguntas", total).putExtra("name", name).putExtra("segundos", "10"));
    }

    /** A one-question quiz played from the start screen, answered right or wrong. */
    private static Resultado play(boolean right) {
        GuessPlace quiz = App.quiz("1", "10");
        // Adding 1 modulo 4 picks a wrong button; adding 0 picks the right one.
        quiz.findViewById(App.BUTTONS[(quiz.resultado + (right ? 0 : 1)) % 4]).performClick();
        // 2.5 seconds covers the pause after the answer, after which the one-question quiz opens
        // Resultado.
        App.pass(2500);
        return (Resultado) App.next(quiz);
    }

    private static String row(Activity screen, int row) {
        // Cells are joined with |, so an empty row reads as ||.
        return App.text(screen, TABLE[row][0]) + "|" + App.text(screen, TABLE[row][1]) + "|" + App.text(screen, TABLE[row][2]);
    }

    @Test
    public void eachQuizIsSavedAndRankedOnTheResultScreen() {
        assertEquals("Next time it will be better. You have obtained 0/1.", App.text(play(false), R.id.tResultado));
        Resultado screen = play(true);
        assertEquals("Congratulations. You have obtained 1/1.", App.text(screen, R.id.tResultado));
        // The right answer ranks above the earlier wrong one: 1/1 before 0/1.
        assertEquals("Ana|1|1", row(screen, 0));
        assertEquals("Ana|0|1", row(screen, 1));
        assertEquals("||", row(screen, 2));
    }

    @Test
    public void theRankingIsOrderedByPercentageAndCutAtFive() {
        BDUsuario records = new BDUsuario(RuntimeEnvironment.getApplication());
        records.grabarResultado("A", 1, 4);
        records.grabarResultado("B", 3, 4);
        records.grabarResultado("C", 2, 4);
        records.grabarResultado("D", 4, 4);
        records.grabarResultado("E", 0, 4);
        // G is saved when the screen opens with 2 of 3, or 66.7%, and ranks between B at 75% and C
        // at 50%. E at 0% is sixth and is cut.
        Resultado screen = result("G", "2", "4", "3");
        String[] expected = {"D|4|4", "B|3|4", "G|2|3", "C|2|4", "A|1|4"};
        for (int i = 0; i < 5; i++) assertEquals(expected[i], row(screen, i));
    }

    @Test
    public void congratulationsNeedHalfTheQuestions() {
        // 2/5 is 40% and gets the consolation message. 3/6 is exactly half and earns
        // congratulations, so the threshold includes one half.
        assertEquals("Next time it will be better. You have obtained 2/5.", App.text(result("Ana", "2", "6", "5"), R.id.tResultado));
        assertEquals("Congratulations. You have obtained 3/6.", App.text(result("Ana", "3", "7", "6"), R.id.tResultado));
    }

    @Test
    @Config(qualifiers = "es")
    public void spanishWordsUnderAnEsLocale() {
        Resultado screen = result("Ana", "3", "7", "6");
        assertEquals("Enhorabuena. Has obtenido 3/6.", App.text(screen, R.id.tResultado));
        assertEquals("Nombre", App.text(screen, R.id.textViewC11));
        assertEquals("Correctas", App.text(screen, R.id.textViewC12));
        assertEquals("Preguntas", App.text(screen, R.id.textViewC13));
        assertEquals("Repetir", App.text(screen, R.id.repetir));
    }

    @Test
    public void repeatStartsANewQuizWithTheSameSettings() {
        Resultado screen = result("Ana", "1", "4", "3");
        screen.findViewById(R.id.repetir).performClick();
        // Repeat starts a fresh quiz at score 0 and question 1, keeping the total, name and
        // seconds.
        App.assertQuiz(shadowOf(screen).getNextStartedActivity(), "3", "Ana", "10");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareOffersTheScoreAsText() {
        Resultado screen = result("Ana", "2", "4", "3");
        screen.findViewById(R.id.compartir).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("answered 2 questions of 3"));
    }

    @Test
    public void rateOpensTheStoreOrElseItsWebPage() {
        Resultado screen = result("Ana", "2", "4", "3");
        screen.findViewById(R.id.puntuar).performClick();
        // Without activity checks, the store intent is recorded as started.
        assertEquals(Uri.parse("market://details?id=com.CaldaRen"), shadowOf(screen).getNextStartedActivity().getData());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.CaldaRen"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checks on and only the web intent resolvable, the store intent cannot start and the
        // screen falls back to the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.findViewById(R.id.puntuar).performClick();
        assertEquals(web.getData(), shadowOf(screen).getNextStartedActivity().getData());
    }

    private static void assertBanner(Activity screen, int layout) {
        ViewGroup views = (ViewGroup) screen.findViewById(layout);
        // The banner must be the layout's last child.
        View banner = views.getChildAt(views.getChildCount() - 1);
        assertTrue(banner instanceof AdView);
        // A positive minimum height shows the banner was given a size.
        assertTrue(banner.getMinimumHeight() > 0);
    }

    @Test
    public void bannersLoadOnEveryScreenAndTheInterstitialShows() {
        assertBanner(App.launch(), R.id.caldaren);
        assertBanner(App.quiz("1", "10"), R.id.guessplace);
        assertBanner(result("Ana", "1", "2", "1"), R.id.resultado);
        Dialog interstitial = ShadowDialog.getLatestDialog();
        // The latest dialog must be showing and must not be the photo-loading ProgressDialog; that
        // is how the interstitial is told apart.
        assertFalse(interstitial instanceof ProgressDialog);
        assertTrue(interstitial.isShowing());
    }
}
