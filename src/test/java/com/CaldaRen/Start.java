/*
 * Prints the start screen's labels with their prefilled values, one line each, and then the
 * Continue text in brackets. It creates the data folder by hand because it runs without the host
 * rule, and it leaves that folder in place afterwards.
 */
package com.CaldaRen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the host's part (the app's data folder), launches the manifest's launcher
 * activity in Robolectric and prints what the start screen shows. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        App.install();
        CaldaRen form = App.launch();
        System.out.println(App.text(form, R.id.textoPresentacion));
        System.out.println(App.text(form, R.id.txtnombre) + App.text(form, R.id.nombre));
        System.out.println(App.text(form, R.id.txtquestions) + App.text(form, R.id.numeroPreguntas));
        System.out.println(App.text(form, R.id.txtseconds) + App.text(form, R.id.segundos));
        System.out.println("[" + App.text(form, R.id.txtContinuar) + "]");
    }
}
