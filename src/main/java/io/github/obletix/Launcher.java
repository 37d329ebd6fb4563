/*
 * Sets up the app's only screen in code, gated on all-files access. onResume chooses the gate or
 * the main screen. The main screen's buttons open system pickers, and each picker's answer returns
 * to onActivityResult, tagged with a request code. Save imports and exports run on the UI thread.
 * A mod install runs on its own thread behind a wait dialog, and its outcome is posted back with
 * runOnUiThread. modsTitle holds the Mods heading and also records that the main screen was built.
 * Every text passes through Lang with a Spanish and an English form.
 */
package io.github.obletix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity that starts the app: it asks for all-files access, then
 * shows the main screen whose buttons run the save and mod jobs.
 */
public final class Launcher extends Activity {
    /** the data folder's name on shared storage: "Internal storage/<FOLDER>". */
    static final String FOLDER = "obletix";

    /**
     * Request codes that tell onActivityResult which picker answered; they must differ from one
     * another.
     */
    private static final int PICK_SAVE_ZIP = 1;
    private static final int PICK_SAVE_TREE = 2;
    private static final int PICK_MOD = 3;

    /** the "Mods (n)" heading; null until the main screen shows. */
    private TextView modsTitle;

    /** the launcher's data folder on shared storage. */
    static File dataDir() {
        // The folder sits at the top of shared storage, so reading it needs the all-files access
        // that onResume checks.
        return new File(Environment.getExternalStorageDirectory(), FOLDER);
    }

    /**
     * This runs on first start and again on each return from the settings screen. The modsTitle
     * check builds the main screen, and runs its save conversion, once per activity instance.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Back from the system's settings screen with access granted, the main screen replaces
        // the gate.
        if (!Environment.isExternalStorageManager()) showGate();
        else if (modsTitle == null) showMain();
    }

    /** the gate: why access is needed and a button to the system's screen for it. */
    private void showGate() {
        LinearLayout root = column();
        text(root, Lang.t("Se necesita acceso a todos los archivos para leer los datos del juego.",
                "All-files access is needed to read the game data."));
        // The package: uri makes the settings screen open on this app's own switch rather than on
        // a list of apps.
        button(root, Lang.t("Dar acceso", "Grant access"), v -> startActivity(new Intent(
                Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + getPackageName()))));
        setContentView(root);
    }

    /** the main screen; PC saves already in user/save are converted first. */
    private void showMain() {
        // This runs synchronously on the UI thread, before the screen is built. It converts any PC
        // saves already in user/save.
        SaveFiles.convertExistingSaves();
        LinearLayout root = column();
        text(root, Lang.t("Partidas", "Saves"));
        button(root, Lang.t("Importar", "Import"), v -> askImport());
        button(root, Lang.t("Exportar", "Export"), v -> export());
        // The heading starts empty and showCount fills it; assigning modsTitle also marks the main
        // screen as shown.
        modsTitle = text(root, "");
        button(root, Lang.t("Instalar", "Install"), v -> pickFile("*/*", PICK_MOD));
        button(root, Lang.t("Gestionar", "Manage"), v -> manage());
        setContentView(root);
        // This must come after modsTitle is set, because showCount writes into it.
        showCount();
    }

    private LinearLayout column() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        return root;
    }

    /**
     * Returns the view so a caller such as showMain can keep it and update it later.
     */
    private TextView text(LinearLayout parent, String text) {
        TextView view = new TextView(this);
        view.setText(text);
        parent.addView(view);
        return view;
    }

    private void button(LinearLayout parent, String text, View.OnClickListener click) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(click);
        parent.addView(button);
    }

    /** how many mods are on, in the Mods heading. */
    private void showCount() {
        // The count is read fresh from Mods on every call, so it follows installs and Apply, for
        // example "Mods (1)".
        modsTitle.setText(Lang.t("Mods", "Mods") + " (" + Mods.countOn() + ")");
    }

    private void say(String title, String message) {
        // A null listener on OK just dismisses the dialog.
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** the system's picker for one openable file; its answer comes back in onActivityResult. */
    private void pickFile(String type, int request) {
        // CATEGORY_OPENABLE limits the picker to documents that can be opened as streams; the
        // request code comes back with the result.
        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE).setType(type), request);
    }

    private void askImport() {
        // Positive picks a ZIP document, neutral picks a folder tree, which takes no type, and
        // negative does nothing.
        new AlertDialog.Builder(this)
                .setTitle(Lang.t("Importar partidas", "Import saves"))
                .setMessage(Lang.t("Elige un archivo ZIP o una carpeta con partidas de NieR Automata (los archivos GameData y SlotData_0, SlotData_1..., tal como los exportan JKSV o Checkpoint, o el ZIP que crea el botón Exportar). Antes se copian aparte tus partidas actuales.",
                        "Pick a ZIP file or a folder with NieR Automata saves (the GameData and SlotData_0, SlotData_1... files, as JKSV or Checkpoint export them, or the ZIP the Export button makes). Your current saves are copied aside first."))
                .setPositiveButton(Lang.t("Archivo ZIP", "ZIP file"), (d, w) ->
                        pickFile("application/zip", PICK_SAVE_ZIP))
                .setNeutralButton(Lang.t("Carpeta", "Folder"), (d, w) -> startActivityForResult(
                        new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), PICK_SAVE_TREE))
                .setNegativeButton(Lang.t("Cancelar", "Cancel"), null)
                .show();
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        // A cancelled picker gives no uri and does nothing.
        if (result != RESULT_OK || data == null || data.getData() == null) return;
        Uri uri = data.getData();
        ContentResolver resolver = getContentResolver();
        // Mod installs branch off here because install moves its own work off the UI thread.
        if (request == PICK_MOD) {
            install(resolver, uri);
            return;
        }
        try {
            // Any request other than PICK_MOD and PICK_SAVE_ZIP is read as a tree pick. The import
            // runs right here, on the UI thread.
            imported(request == PICK_SAVE_ZIP
                    ? SaveFiles.importZip(resolver, uri) : SaveFiles.importTree(resolver, uri));
        } catch (IOException e) {
            // For example, a document that no longer exists gives no stream and ends here, with
            // the exception's message shown.
            say(Lang.t("Error al importar", "Import failed"), e.getMessage());
        }
    }

    private void imported(SaveFiles.Result result) {
        // A null result means the picked ZIP or folder held no save files.
        if (result == null) {
            say(Lang.t("No se encontraron partidas", "No saves found"),
                    Lang.t("Ahí no hay partidas de NieR Automata: busca los archivos GameData o SlotData_0, SlotData_1...",
                            "No NieR Automata saves there: look for the GameData or SlotData_0, SlotData_1... files."));
            return;
        }
        // Two files named GameData and SlotData_0 give "2 files (GameData, SlotData_0)".
        String message = Lang.f("%d archivos (%s). El juego los carga en su próximo inicio.",
                "%d files (%s). The game loads them at its next start.",
                result.files, String.join(", ", result.saves));
        // backup is null when no existing saves were copied aside.
        if (result.backup != null) {
            message += Lang.f("\n\nTus partidas anteriores están en user/%s.",
                    "\n\nYour previous saves are in user/%s.", result.backup);
        }
        if (result.converted > 0) {
            message += Lang.t("\n\nLas partidas de PC se convirtieron automáticamente al formato de Switch.",
                    "\n\nPC saves were automatically converted to Switch format.");
        }
        say(Lang.t("Partidas importadas", "Saves imported"), message);
    }

    private void export() {
        try {
            // A null return means there were no saves to pack; otherwise only the file name is
            // shown, relative to Download.
            File zip = SaveFiles.export();
            if (zip == null) {
                say(Lang.t("No hay partidas", "No saves"),
                        Lang.t("Aún no hay partidas.", "There are no saves yet."));
            } else {
                say(Lang.t("Partidas exportadas", "Saves exported"),
                        Lang.f("Guardado en Download/%s. El botón Importar lo recupera tal cual.",
                                "Saved to Download/%s. The Import button takes it back as is.",
                                zip.getName()));
            }
        } catch (IOException e) {
            say(Lang.t("Error al exportar", "Export failed"), e.getMessage());
        }
    }

    /** install the picked ZIP or .cpk off the UI thread, by the name its provider gives. */
    private void install(ContentResolver resolver, Uri uri) {
        // The extension comes from the provider's DISPLAY_NAME, not from the uri. The name stays
        // null if the provider gives no row.
        String name = null;
        try (Cursor cursor = resolver.query(uri,
                new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // The cursor may be null; try-with-resources skips closing a null resource.
            if (cursor != null && cursor.moveToFirst()) name = cursor.getString(0);
        }
        // A missing name becomes empty, which fails both extension checks. Lower-casing lets
        // "MOD.ZIP" count as a ZIP.
        String lower = name == null ? "" : name.toLowerCase(Locale.ROOT);
        boolean zip = lower.endsWith(".zip");
        if (!zip && !lower.endsWith(".cpk")) {
            notAMod(Lang.t("Elige el ZIP de un mod (con una carpeta romfs dentro) o un archivo .cpk que reemplace uno del juego.",
                    "Choose a mod's ZIP file (with a romfs folder inside) or a .cpk file that replaces one of the game's."));
            return;
        }
        // The dialog cannot be cancelled, so the user cannot start other work until the thread
        // finishes and dismisses it.
        AlertDialog wait = new AlertDialog.Builder(this).setCancelable(false)
                .setMessage(Lang.t("Instalando el mod…", "Installing the mod…")).show();
        // Copied into a variable that is never reassigned, so the thread's lambda can capture it.
        String file = name;
        new Thread(() -> {
            Mods.Result result = null;
            IOException error = null;
            try {
                result = zip ? Mods.installZip(resolver, uri, file)
                        : Mods.installCpk(resolver, uri, file);
            } catch (IOException e) {
                error = e;
            }
            // result and error are reassigned above, so the UI lambda captures these final copies
            // instead.
            Mods.Result done = result;
            IOException failed = error;
            // Dialogs and the heading may only be touched on the UI thread, so the outcome is
            // posted there.
            runOnUiThread(() -> {
                wait.dismiss();
                // The count is refreshed whatever the outcome.
                showCount();
                if (failed != null) {
                    say(Lang.t("Error al instalar", "Install failed"), failed.getMessage());
                } else if (done == null) {
                    notAMod(Lang.t("Ese ZIP no tiene carpeta romfs. Un mod guarda los archivos que reemplaza bajo romfs/, con las mismas rutas que los del juego.",
                            "That ZIP has no romfs folder. A mod holds the files it replaces under romfs/, with the same paths as the game's."));
                } else {
                    say(Lang.t("Mod instalado", "Mod installed"),
                            Lang.f("%d archivos en mods/%s. El juego lo carga en su próximo inicio.",
                                    "%d files in mods/%s. The game loads it at its next start.",
                                    done.files, done.folder));
                }
            });
        }).start();
    }

    private void notAMod(String message) {
        say(Lang.t("No es un mod", "Not a mod"), message);
    }

    /** tick which mods are on; Apply renames the folders of those that changed. */
    private void manage() {
        List<Mods.Mod> mods = Mods.list();
        if (mods.isEmpty()) {
            say(Lang.t("No hay mods", "No mods"),
                    Lang.f("Aún no hay mods. Instala un ZIP o un .cpk, o copia cada mod a Almacenamiento interno/%s/mods/<nombre>/romfs/ (las mismas rutas que los archivos del juego).",
                            "No mods yet. Install a ZIP or a .cpk, or copy each mod to Internal storage/%s/mods/<name>/romfs/ (the same paths as the game's files).",
                            FOLDER));
            return;
        }
        // Parallel arrays with the same indexes as mods; on holds the ticks that the dialog edits.
        String[] names = new String[mods.size()];
        boolean[] on = new boolean[mods.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mods.get(i).name;
            on[i] = mods.get(i).on;
        }
        new AlertDialog.Builder(this)
                .setTitle(Lang.t("Mods activos", "Active mods"))
                .setMultiChoiceItems(names, on, (d, which, checked) -> on[which] = checked)
                .setPositiveButton(Lang.t("Aplicar", "Apply"), (d, w) -> {
                    List<String> failed = new ArrayList<>();
                    // setOn is called for every mod, whatever its tick. A false return means its
                    // folder rename failed, and the mod's name is collected.
                    for (int i = 0; i < names.length; i++) {
                        if (!Mods.setOn(mods.get(i), on[i])) failed.add(names[i]);
                    }
                    // The count is refreshed even when some renames failed, since others may have
                    // succeeded.
                    showCount();
                    if (!failed.isEmpty()) {
                        say(null, Lang.f("No se pudo renombrar la carpeta de un mod: %s",
                                "A mod folder could not be renamed: %s", String.join(", ", failed)));
                    }
                })
                .setNegativeButton(Lang.t("Cancelar", "Cancel"), null)
                .show();
    }
}
