package io.github.obletix;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The custom mod folders on the phone: each mod is a folder under mods/
 * holding a romfs/ folder.
 *
 * A disabled mod lives in a folder starting with "_"; switching it on strips
 * the prefix, off adds it back.
 */
final class Mods {
    /**
     * Only static helpers; never instantiated.
     */
    private Mods() {}

    /** One installed mod: its folder and whether it is switched on. */
    static final class Mod {
        final File dir;
        final String name;
        final boolean on;

        Mod(File dir) {
            this.dir = dir;
            String raw = dir.getName();
            // Every leading "_" is stripped, so "__x" also gives name "x" and counts as off.
            int off = 0;
            while (off < raw.length() && raw.charAt(off) == '_') off++;
            name = raw.substring(off);
            on = off == 0;
        }
    }

    static File modsDir() {
        return new File(Launcher.dataDir(), "mods");
    }

    /** the installed mods, sorted by folder name. */
    static List<Mod> list() {
        List<Mod> all = new ArrayList<>();
        File[] subs = modsDir().listFiles();
        // listFiles gives null when mods/ is missing or unreadable; the list is then empty.
        if (subs == null) return all;
        // Sorted by raw folder name, so a disabled mod sorts by its "_" prefix, not by its name.
        Arrays.sort(subs);
        for (File sub : subs) {
            if (!sub.isDirectory() || sub.getName().startsWith(".")) continue;
            if (!new File(sub, "romfs").isDirectory()) continue;
            Mod mod = new Mod(sub);
            // A folder named only underscores has an empty name and is left out.
            if (!mod.name.isEmpty()) all.add(mod);
        }
        return all;
    }

    /** how many installed mods are switched on. */
    static int countOn() {
        int count = 0;
        for (Mod mod : list()) if (mod.on) count++;
        return count;
    }

    /** enable or disable a mod by renaming its folder; true on success. */
    static boolean setOn(Mod mod, boolean on) {
        // Already in the wanted state: nothing to rename, and this counts as success.
        if (mod.on == on) return true;
        File target = new File(modsDir(), on ? mod.name : "_" + mod.name);
        // An existing folder of the target name is never overwritten; renameTo reports failure as
        // false.
        return !target.exists() && mod.dir.renameTo(target);
    }

    /** turn an archive name into a safe folder name. */
    static String folderName(String name) {
        String base = name == null ? "" : name;
        int dot = base.lastIndexOf('.');
        // dot > 0 keeps a name that only starts with a dot whole; "My Mod v1.2.zip" gives "My Mod
        // v1.2".
        if (dot > 0) base = base.substring(0, dot);
        // Separators and other characters become "_", so "a/b:c.zip" gives "a_b_c".
        base = base.replaceAll("[^A-Za-z0-9 ()\\[\\]+,.=@#&'_-]", "_").trim();
        while (base.startsWith("_") || base.startsWith(".")) base = base.substring(1);
        return base.isEmpty() ? "mod" : base;
    }

    /**
     * The folder for this name: mods/<name>, or the existing disabled
     * mods/_<name> when only that one is there.
     */
    static File installDir(String name) {
        File disabled = new File(modsDir(), "_" + name);
        File target = new File(modsDir(), name);
        // Reinstalling over a disabled mod writes into its folder and keeps it off, unless an
        // enabled one also exists.
        if (!target.isDirectory() && disabled.isDirectory()) return disabled;
        return target;
    }

    /** a zip entry path is safe to write under a folder. */
    static boolean safe(String name) {
        if (name.isEmpty() || name.startsWith("/") || name.contains("\\")) return false;
        // Any ".." segment is rejected, so a path cannot climb out of the target folder.
        for (String part : name.split("/")) if (part.equals("..")) return false;
        return !name.startsWith("__MACOSX/") && !name.endsWith(".DS_Store");
    }

    /**
     * The romfs prefix inside a zip: the shortest path up to and including
     * a romfs/ folder.
     * @return like "romfs/", "mod/romfs/", or null when the zip holds no
     *         romfs data at all.
     */
    static String romfsPrefix(List<String> entries) {
        String best = null;
        for (String entry : entries) {
            String lower = entry.toLowerCase(Locale.ROOT);
            int end;
            // 6 is the length of "romfs/".
            if (lower.startsWith("romfs/")) end = 6;
            else {
                int i = lower.indexOf("/romfs/");
                if (i < 0) continue;
                // i + 7 ends just after "/romfs/"; "Mod/RomFS/a.cpk" gives i = 3, end = 10, prefix
                // "Mod/RomFS/".
                end = i + 7;
            }
            // Matching ignores case but the prefix keeps the entry's own case, which the later
            // startsWith relies on.
            String prefix = entry.substring(0, end);
            // The shortest prefix wins, so a romfs folder nested inside another lands under the
            // outer one; ties keep the first.
            if (best == null || prefix.length() < best.length()) best = prefix;
        }
        return best;
    }

    /** write a stream to a file, creating its folders first. */
    static void write(File out, InputStream in) throws IOException {
        File parent = out.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot make " + parent);
        }
        try (OutputStream os = new FileOutputStream(out)) {
            SaveFiles.copy(in, os);
        }
    }

    /** result of installing a mod: its folder name and what was taken. */
    static final class Result {
        String folder;
        int files;
    }

    /**
     * Install a zip that holds a romfs/ folder: the romfs part lands in
     * mods/<Name>/romfs.  Entries outside that folder are left behind.
     * @return null when the zip holds no romfs data.
     */
    static Result installZip(ContentResolver resolver, Uri uri, String name)
            throws IOException {
        List<String> names = new ArrayList<>();
        // A ZipInputStream only reads forward, so the first pass just collects names and the uri
        // is opened again below.
        try (ZipInputStream probe = new ZipInputStream(SaveFiles.open(resolver, uri, name))) {
            ZipEntry entry;
            while ((entry = probe.getNextEntry()) != null) {
                // Backslashes are turned into "/" in both passes so the names match the prefix.
                if (!entry.isDirectory()) names.add(entry.getName().replace('\\', '/'));
            }
        }
        String prefix = romfsPrefix(names);
        if (prefix == null) return null;
        Result result = new Result();
        // The folder is chosen before any write; result.folder is set even when no entry passes
        // and files stays 0.
        File dir = installDir(folderName(name));
        result.folder = dir.getName();
        File romfs = new File(dir, "romfs");
        try (ZipInputStream in = new ZipInputStream(SaveFiles.open(resolver, uri, name))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (entry.isDirectory()) continue;
                String entryName = entry.getName().replace('\\', '/');
                if (!entryName.startsWith(prefix)) continue;
                String rel = entryName.substring(prefix.length());
                if (!safe(rel)) continue;
                // write reads only the current entry and leaves the zip stream open for the next
                // one.
                write(new File(romfs, rel), in);
                result.files++;
            }
        }
        return result;
    }

    /**
     * Install a single .cpk as a mod, under its own name.
     * @throws IOException when the file name is not safe.
     */
    static Result installCpk(ContentResolver resolver, Uri uri, String name)
            throws IOException {
        Result result = new Result();
        File dir = installDir(folderName(name));
        result.folder = dir.getName();
        // Only the last path segment becomes the file name: "x.cpk" goes to mods/x/romfs/x.cpk.
        String file = new File(name).getName();
        if (!safe(file)) throw new IOException("bad file name: " + name);
        try (InputStream in = SaveFiles.open(resolver, uri, name)) {
            write(new File(new File(dir, "romfs"), file), in);
        }
        result.files = 1;
        return result;
    }
}
