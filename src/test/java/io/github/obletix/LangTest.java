/*
 * Tests Lang's rules: how a device language maps to a text column, and how text falls back. Lang
 * reads the language once, when it loads. The t and f helpers therefore reload Lang in a fresh
 * class loader on each call, after setting the default locale. device instead calls the loaded
 * Lang directly.
 */
package io.github.obletix;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;

/** Lang's rules: the device's language to a column, the fallbacks, and f's arguments. */
public class LangTest {
    /**
     * Saved here and restored after each test, so a changed default locale does not leak into
     * other tests.
     */
    private final Locale before = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(before);
    }

    private static String device(String tag) {
        Locale.setDefault(Locale.forLanguageTag(tag));
        return Lang.device();
    }

    /**
     * Lang's method as a device in this language has it: Lang reads the language once, as it
     * loads, so each call loads it anew.
     */
    private static Method on(String tag, String method, Class<?>... types) throws Exception {
        Locale.setDefault(Locale.forLanguageTag(tag));
        URL classes = Lang.class.getProtectionDomain().getCodeSource().getLocation();
        // A null parent stops the loader from handing back the already loaded Lang, so the new
        // copy reads the locale just set.
        Method call = new URLClassLoader(new URL[] {classes}, null)
                .loadClass(Lang.class.getName()).getDeclaredMethod(method, types);
        // Needed because the chosen method may not be public.
        call.setAccessible(true);
        return call;
    }

    private static String t(String tag, String es, String en) throws Exception {
        return (String) on(tag, "t", String.class, String.class).invoke(null, es, en);
    }

    private static String f(String tag, String es, String en, Object... args) throws Exception {
        return (String) on(tag, "f", String.class, String.class, Object[].class)
                .invoke(null, es, en, args);
    }

    @Test
    public void deviceLanguageGivesItsColumn() {
        // ru-RU and und have no column and fall to "en". zh-TW reaches zh-Hant through its region.
        // In zh-Hant-CN the script overrides the region. Plain zh gets zh-Hans.
        assertEquals("pt", device("pt-BR"));
        assertEquals("es", device("es-MX"));
        assertEquals("en", device("en-GB"));
        assertEquals("en", device("ru-RU"));
        assertEquals("en", device("und"));
        assertEquals("zh-Hant", device("zh-TW"));
        assertEquals("zh-Hant", device("zh-Hant-CN"));
        assertEquals("zh-Hans", device("zh-Hans-HK"));
        assertEquals("zh-Hans", device("zh"));
    }

    @Test
    public void textComesFromTheDevicesColumnElseTheCallersEnglish() throws Exception {
        // French gets Lang's own text rather than either argument. Spanish returns the caller's
        // Spanish, and German with no entry for "Nothing" returns the caller's English.
        assertEquals("Importer", t("fr-CA", "Importar", "Import"));
        assertEquals("匯入", t("zh-HK", "Importar", "Import"));
        assertEquals("Importar", t("es", "Importar", "Import"));
        assertEquals("Import", t("en", "Importar", "Import"));
        assertEquals("Import", t("ru", "Importar", "Import"));
        assertEquals("Nothing", t("de", "Nada", "Nothing"));
    }

    @Test
    public void formatFillsTheChosenText() throws Exception {
        String en = "%d files in mods/%s. The game loads it at its next start.";
        // German picks Lang's text for the English pattern and fills in 2 and "x". Spanish formats
        // the caller's own pattern.
        assertEquals("2 Dateien in mods/x. Das Spiel lädt ihn beim nächsten Start.",
                f("de", "%d archivos en mods/%s.", en, 2, "x"));
        assertEquals("2 archivos en mods/x.", f("es", "%d archivos en mods/%s.", en, 2, "x"));
    }
}
