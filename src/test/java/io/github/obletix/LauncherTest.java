/*
 * Robolectric tests that run each Launcher job as a user would, by clicking views found by their
 * text and pressing dialog buttons. FolderProvider serves a temporary folder as the picker's
 * documents, and its Shadow lets the resolver's five-argument query reach it. A picker's answer is
 * fed back through receiveResult. A mod install, which runs on its own thread, is waited for by
 * polling the main looper.
 */
package io.github.obletix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/** Each job as a user runs it: the Launcher started by its launcher intent, files picked. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FolderProvider.Shadow.class)
public class LauncherTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** the folder the system's picker shows. */
    private File picked;

    @Before
    public void setUp() throws IOException {
        // Gives Robolectric an external storage root, so dataDir, the save folder and Download
        // resolve under it.
        ShadowEnvironment.addExternalDir("storage");
        picked = tmp.newFolder();
        // FolderProvider keeps its root in a static field, so each test serves its own fresh
        // folder.
        FolderProvider.serve(picked);
    }

    private static ActivityController<Launcher> launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Starting from the launcher intent also checks that the manifest makes Launcher the entry
        // point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Launcher.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start and resume, so onResume picks the gate or the main screen.
        return Robolectric.buildActivity(Launcher.class, launch).setup();
    }

    private static Launcher start() {
        return launch().get();
    }

    /** the view on screen that shows this text. */
    private static TextView view(Activity activity, String text) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The column passed to setContentView is the only child of the content view. The cast
        // works for buttons too, because Button extends TextView.
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            TextView view = (TextView) root.getChildAt(i);
            if (view.getText().toString().equals(text)) return view;
        }
        throw new AssertionError("not on screen: " + text);
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        // Idling the main looper runs anything the click posted, such as the next dialog.
        ShadowLooper.idleMainLooper();
    }

    private static void assertDialog(String title, String message) {
        assertEquals(title, String.valueOf(shadowOf(dialog()).getTitle()));
        assertEquals(message, String.valueOf(shadowOf(dialog()).getMessage()));
    }

    /** the picker's answer, as Android hands it back; then whatever shows once work is done. */
    private static void answer(Launcher launcher, String action, Uri uri) throws Exception {
        ShadowActivity shadow = shadowOf(launcher);
        // Taking the next started intent consumes it, so each answer pairs with its own picker.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(action, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // While the wait dialog shows, the loop polls up to 500 times, 10 ms apart, idling the
        // main looper each time so the install thread's runOnUiThread post can run. For imports
        // the message is never the wait text, so the loop ends at once.
        for (int i = 0; i < 500 && "Installing the mod…".equals(
                String.valueOf(shadowOf(dialog()).getMessage())); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void importSaves(Launcher launcher, boolean zip, Uri uri) throws Exception {
        view(launcher, "Import").performClick();
        assertEquals("Import saves", String.valueOf(shadowOf(dialog()).getTitle()));
        // Positive chooses the ZIP picker and neutral chooses the folder picker, matching
        // askImport.
        press(zip ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEUTRAL);
        answer(launcher, zip ? Intent.ACTION_OPEN_DOCUMENT : Intent.ACTION_OPEN_DOCUMENT_TREE, uri);
    }

    private static void installMod(Launcher launcher, String name) throws Exception {
        view(launcher, "Install").performClick();
        answer(launcher, Intent.ACTION_OPEN_DOCUMENT, FolderProvider.document(name));
    }

    private static byte[] read(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            return SaveFiles.readAll(in);
        }
    }

    @Test
    public void startsBehindAllFilesAccessThenConvertsPcSaves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppOpsManager ops = shadowOf(app.getSystemService(AppOpsManager.class));
        // MODE_IGNORED makes isExternalStorageManager false, so setup shows the gate.
        ops.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_IGNORED);
        File pc = FolderProvider.file(SaveFiles.saveDir(), "GameData.dat");
        ActivityController<Launcher> controller = launch();
        Launcher launcher = controller.get();
        view(launcher, "All-files access is needed to read the game data.");
        view(launcher, "Grant access").performClick();
        Intent grant = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, grant.getAction());
        assertEquals("package:io.github.obletix", grant.getDataString());
        // The PC file is still there, which shows no conversion ran behind the gate.
        assertTrue(pc.exists());

        ops.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Granting access and then pausing and resuming reruns onResume, as a return from settings
        // would. This builds the main screen and converts GameData.dat.
        controller.pause().resume();
        for (String text : new String[] {"Saves", "Import", "Export", "Mods (0)", "Install", "Manage"}) {
            view(launcher, text);
        }
        assertFalse(pc.exists());
        // The converted GameData keeps the file's bytes but has bytes 0 to 8 cleared.
        assertArrayEquals(FolderProvider.cleared(0, 8), read(new File(SaveFiles.saveDir(), "GameData")));
    }

    @Test
    public void importsSavesFromZipAfterBackup() throws Exception {
        // An existing save makes the import copy saves aside first, into save_backup_ followed by
        // a date and time.
        FolderProvider.file(SaveFiles.saveDir(), "SystemData");
        FolderProvider.zip(new File(picked, "saves.zip"),
                "NieR/GameData.dat", "NieR/SlotData_0.dat", "readme.txt");
        FolderProvider.zip(new File(picked, "other.zip"), "readme.txt");
        Launcher launcher = start();
        importSaves(launcher, true, FolderProvider.document("saves.zip"));
        assertEquals("Saves imported", String.valueOf(shadowOf(dialog()).getTitle()));
        String message = String.valueOf(shadowOf(dialog()).getMessage());
        assertTrue(message, message.matches("2 files \\(GameData, SlotData_0\\)\\. The game loads them"
                + " at its next start\\.\n\nYour previous saves are in user/save_backup_\\d{8}-\\d{6}\\."
                + "\n\nPC saves were automatically converted to Switch format\\."));
        // Pulls the backup folder's name out of the message, to check that SystemData was copied
        // there.
        String backup = message.replaceAll("(?s).*user/(save_backup_[0-9-]+).*", "$1");
        assertTrue(new File(Launcher.dataDir(), "user/" + backup + "/SystemData").isFile());
        assertArrayEquals(FolderProvider.cleared(0, 8), read(new File(SaveFiles.saveDir(), "GameData")));
        // Converted files differ by name: GameData is cleared at bytes 0 to 8 and SlotData_0 at
        // bytes 4 to 12. readme.txt is not counted.
        assertArrayEquals(FolderProvider.cleared(4, 12), read(new File(SaveFiles.saveDir(), "SlotData_0")));

        importSaves(launcher, true, FolderProvider.document("other.zip"));
        assertDialog("No saves found", "No NieR Automata saves there: look for the GameData or"
                + " SlotData_0, SlotData_1... files.");
        // gone.zip does not exist, so the provider opens no stream and the import reports a
        // failure.
        importSaves(launcher, true, FolderProvider.document("gone.zip"));
        assertEquals("Import failed", String.valueOf(shadowOf(dialog()).getTitle()));
    }

    @Test
    public void importsSavesFromFolder() throws Exception {
        FolderProvider.file(picked, "NieR/GameData.dat");
        FolderProvider.file(picked, "NieR/SlotData_0.dat");
        Launcher launcher = start();
        importSaves(launcher, false, FolderProvider.tree("NieR"));
        // With no earlier saves, the message has no backup line.
        assertDialog("Saves imported", "2 files (GameData, SlotData_0). The game loads them at its"
                + " next start.\n\nPC saves were automatically converted to Switch format.");
        assertArrayEquals(FolderProvider.cleared(4, 12), read(new File(SaveFiles.saveDir(), "SlotData_0")));
    }

    @Test
    public void exportsSavesToDownloadAsAZipThatImportsBack() throws Exception {
        Launcher launcher = start();
        view(launcher, "Export").performClick();
        assertDialog("No saves", "There are no saves yet.");

        FolderProvider.file(SaveFiles.saveDir(), "GameData");
        view(launcher, "Export").performClick();
        assertEquals("Saves exported", String.valueOf(shadowOf(dialog()).getTitle()));
        String message = String.valueOf(shadowOf(dialog()).getMessage());
        assertTrue(message, message.matches("Saved to Download/NieR-saves-\\d{8}-\\d{6}\\.zip\\."
                + " The Import button takes it back as is\\."));
        File zip = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), message.replaceAll(".*/(\\S+)\\. .*", "$1"));
        Files.copy(zip.toPath(), new File(picked, "back.zip").toPath());
        importSaves(launcher, true, FolderProvider.document("back.zip"));
        // Importing the exported ZIP back restores its single GameData file.
        assertTrue(String.valueOf(shadowOf(dialog()).getMessage())
                .startsWith("1 files (GameData). The game loads them at its next start."));
    }

    @Test
    public void installsModFromZipWithRomfs() throws Exception {
        FolderProvider.zip(new File(picked, "My Mod v1.2.zip"),
                "Mod/romfs/data/a.cpk", "Mod/romfs/b.txt", "Mod/readme.txt");
        FolderProvider.zip(new File(picked, "plain.zip"), "data/a.cpk");
        FolderProvider.file(picked, "notes.txt");
        Launcher launcher = start();
        installMod(launcher, "My Mod v1.2.zip");
        assertDialog("Mod installed",
                "2 files in mods/My Mod v1.2. The game loads it at its next start.");
        assertTrue(new File(Mods.modsDir(), "My Mod v1.2/romfs/data/a.cpk").isFile());
        assertTrue(new File(Mods.modsDir(), "My Mod v1.2/romfs/b.txt").isFile());
        view(launcher, "Mods (1)");

        installMod(launcher, "plain.zip");
        assertDialog("Not a mod", "That ZIP has no romfs folder. A mod holds the files it replaces"
                + " under romfs/, with the same paths as the game's.");
        // notes.txt fails the extension check before any thread starts.
        installMod(launcher, "notes.txt");
        assertDialog("Not a mod", "Choose a mod's ZIP file (with a romfs folder inside) or a .cpk"
                + " file that replaces one of the game's.");
        installMod(launcher, "gone.zip");
        assertEquals("Install failed", String.valueOf(shadowOf(dialog()).getTitle()));
    }

    @Test
    public void installsModFromCpk() throws Exception {
        FolderProvider.file(picked, "x.cpk");
        Launcher launcher = start();
        installMod(launcher, "x.cpk");
        assertDialog("Mod installed", "1 files in mods/x. The game loads it at its next start.");
        // A lone .cpk is stored under mods/<name>/romfs/ with its bytes unchanged.
        assertArrayEquals(FolderProvider.data(), read(new File(Mods.modsDir(), "x/romfs/x.cpk")));

        installMod(launcher, "gone.cpk");
        assertEquals("Install failed", String.valueOf(shadowOf(dialog()).getTitle()));
    }

    /** tick or untick a mod in "Active mods", then press a button. */
    private static void manage(Launcher launcher, String mod, int button) {
        view(launcher, "Manage").performClick();
        assertEquals("Active mods", String.valueOf(shadowOf(dialog()).getTitle()));
        // The row's position in the dialog's items, used to click it.
        int item = Arrays.asList(shadowOf(dialog()).getItems()).indexOf(mod);
        ListView list = dialog().getListView();
        // Drawing the row, as the screen does, is what ticks a mod that is on.
        list.getAdapter().getView(item, null, list);
        // The click toggles the row's tick through the dialog's listener, which writes into
        // Launcher's on array.
        list.performItemClick(null, item, item);
        press(button);
    }

    @Test
    public void managesWhichModsAreOn() throws Exception {
        Launcher launcher = start();
        view(launcher, "Manage").performClick();
        assertDialog("No mods", "No mods yet. Install a ZIP or a .cpk, or copy each mod to Internal"
                + " storage/" + Launcher.FOLDER + "/mods/<name>/romfs/ (the same paths as the game's"
                + " files).");

        // A mod is a folder with romfs inside, under modsDir; these two start on.
        new File(Mods.modsDir(), "A/romfs").mkdirs();
        new File(Mods.modsDir(), "B/romfs").mkdirs();
        // Cancel drops the untick, so A keeps its name.
        manage(launcher, "A", AlertDialog.BUTTON_NEGATIVE);
        assertTrue(new File(Mods.modsDir(), "A").isDirectory());
        manage(launcher, "A", AlertDialog.BUTTON_POSITIVE);
        // Unticking and applying moves A to _A, which leaves one mod on.
        assertTrue(new File(Mods.modsDir(), "_A").isDirectory());
        assertFalse(new File(Mods.modsDir(), "A").exists());
        view(launcher, "Mods (1)");
        manage(launcher, "A", AlertDialog.BUTTON_POSITIVE);
        assertTrue(new File(Mods.modsDir(), "A").isDirectory());
        view(launcher, "Mods (2)");

        new File(Mods.modsDir(), "_B/romfs").mkdirs();
        // With _B already present, applying the untick of B cannot rename its folder, and the
        // failure is reported by name.
        manage(launcher, "B", AlertDialog.BUTTON_POSITIVE);
        assertEquals("A mod folder could not be renamed: B",
                String.valueOf(shadowOf(dialog()).getMessage()));
    }
}
