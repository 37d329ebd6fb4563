/*
 * Checks the Mods helpers under Robolectric: finding the romfs folder inside an archive, turning
 * file names into folder names, installing zip and cpk files into the mods folder, and listing and
 * toggling mods. Every test writes real folders into the emulated external storage registered in
 * setUp. Test archives come from FolderProvider helpers inside the temporary folder.
 */
package io.github.obletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.net.Uri;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The rules that the mod jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ModsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final ContentResolver resolver =
            RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void setUp() {
        // Registering an external dir before each test lets Mods.modsDir() resolve inside the
        // emulated storage.
        ShadowEnvironment.addExternalDir("storage");
    }

    @Test
    public void romfsPrefixIsTheShortestRomfsFolder() {
        // "Mod/RomFS/" wins over the deeper "Mod/RomFS/x/romfs/", so the match ignores case, and
        // the readme, lying outside any romfs folder, does not stop it.
        assertEquals("Mod/RomFS/", Mods.romfsPrefix(Arrays.asList(
                "readme.txt", "Mod/RomFS/x/romfs/a.cpk", "Mod/RomFS/b.cpk")));
        assertEquals("romfs/", Mods.romfsPrefix(Arrays.asList("a/romfs/b", "romfs/c")));
        // Only a whole folder segment counts: a file named romfs, "romfs2" and "myromfs" give
        // null.
        assertNull(Mods.romfsPrefix(Arrays.asList("romfs", "romfs2/a", "myromfs/b")));
    }

    @Test
    public void folderNamesAreSafe() {
        assertEquals("My Mod v1.2", Mods.folderName("My Mod v1.2.zip"));
        // Slashes and colons become underscores; "My Mod v1.2.zip" keeps its inner dot and loses
        // only the last extension.
        assertEquals("a_b_c", Mods.folderName("a/b:c.zip"));
        assertEquals("x", Mods.folderName("__x.cpk"));
        assertEquals("hidden", Mods.folderName(".hidden"));
        // Leading underscores are stripped, so a name of underscores only, like null, falls back
        // to "mod".
        assertEquals("mod", Mods.folderName("___.zip"));
        assertEquals("mod", Mods.folderName(null));
    }

    @Test
    public void unsafeEntryPathsAreSkipped() throws Exception {
        // Of these entries only "romfs/ok" is kept; parent steps, empty segments, __MACOSX and
        // .DS_Store are dropped without failing the install.
        File zip = FolderProvider.zip(tmp.newFile("m.zip"), "romfs/ok", "romfs/../evil",
                "romfs//abs", "romfs/__MACOSX/x", "romfs/d/.DS_Store");
        Mods.Result result = Mods.installZip(resolver, Uri.fromFile(zip), "m.zip");
        assertEquals(1, result.files);
        assertEquals(Arrays.asList("ok"), Arrays.asList(new File(Mods.modsDir(), "m/romfs").list()));
        assertFalse(new File(Mods.modsDir(), "m/evil").exists());
    }

    @Test
    public void reinstallGoesIntoTheDisabledModsFolderUnlessAnEnabledOneIsThere() throws Exception {
        Uri cpk = Uri.fromFile(FolderProvider.file(tmp.getRoot(), "x.cpk"));
        new File(Mods.modsDir(), "_x/romfs").mkdirs();
        // With only the disabled "_x" present, the cpk goes there instead of creating a second
        // "x".
        assertEquals("_x", Mods.installCpk(resolver, cpk, "x.cpk").folder);
        assertTrue(new File(Mods.modsDir(), "_x/romfs/x.cpk").isFile());
        new File(Mods.modsDir(), "x").mkdirs();
        assertEquals("x", Mods.installCpk(resolver, cpk, "x.cpk").folder);
    }

    @Test
    public void listNamesModsAndSetOnNeverOverwrites() {
        for (String dir : new String[] {"A/romfs", "_A/romfs", "__B/romfs", "___/romfs",
                ".hidden/romfs", "C"}) {
            new File(Mods.modsDir(), dir).mkdirs();
        }
        List<Mods.Mod> mods = Mods.list();
        // Only A, _A and __B count: "___" leaves no name, ".hidden" is skipped and "C" has no
        // romfs folder. The indices assume the enabled A, the disabled A, then B.
        assertEquals(3, mods.size());
        assertEquals("A", mods.get(1).name);
        assertFalse(mods.get(1).on);
        assertEquals(1, Mods.countOn());
        // Disabling A would collide with the existing "_A", so setOn refuses and A stays put.
        assertFalse(Mods.setOn(mods.get(0), false));
        assertTrue(new File(Mods.modsDir(), "A").isDirectory());
        assertTrue(Mods.setOn(mods.get(2), true));
        assertTrue(new File(Mods.modsDir(), "B/romfs").isDirectory());
        assertEquals(2, Mods.countOn());
    }
}
