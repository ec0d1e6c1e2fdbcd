/*
 * Checks the catalogue queries and the place-name translation directly against their classes.
 * BaseDatos is built on a launched start screen, because launching is what copies the database
 * into the data folder. Lookups go down from root id 0 to countries, then places, then images, and
 * obtenerPadre climbs back up.
 */
package com.CaldaRen;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    @Rule
    public final TestRule host = App.host();

    private static String names(Carpeta[] folders) {
        StringBuilder names = new StringBuilder();
        for (Carpeta folder : folders) names.append(folder.DESCRIPCION).append(' ');
        return names.toString().trim();
    }

    @Test
    public void theCatalogueAnswersFoldersImagesAndParents() {
        BaseDatos catalogue = new BaseDatos(App.launch());
        // Folders come back ordered by description, so index 3 is Spain and index 1 of its places
        // is Madrid.
        Carpeta[] countries = catalogue.obtenerCarpetas(0);
        assertEquals("Egypt France Italy Spain", names(countries));
        Carpeta[] places = catalogue.obtenerCarpetas(countries[3].ID_ELEMENTO);
        assertEquals("Barcelona Madrid Toledo", names(places));
        Imagen[] madrid = catalogue.obtenerImagenes(places[1].ID_ELEMENTO);
        assertEquals(2, madrid.length);
        assertEquals("madrid1.jpg", madrid[0].NOMBRE_FICHERO);
        // A country folder holds places, not images, so asking it for images gives an empty array
        // rather than null.
        assertEquals(0, catalogue.obtenerImagenes(countries[3].ID_ELEMENTO).length);
        assertEquals("Spain", catalogue.obtenerPadre(places[1].ID_PADRE).DESCRIPCION);
    }

    @Test
    public void placesAreTranslatedUnderAnEsLocaleOnly() {
        Traduccion translation = new Traduccion();
        assertEquals("London", translation.traducirTexto(" London "));
        // Only the default locale changes the result. Surrounding spaces are trimmed either way,
        // and a name without a translation comes back unchanged.
        Locale.setDefault(new Locale("es"));
        assertEquals("Londres", translation.traducirTexto(" London "));
        assertEquals("Atlantis", translation.traducirTexto(" Atlantis "));
    }
}
