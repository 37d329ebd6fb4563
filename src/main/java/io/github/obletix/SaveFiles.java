package io.github.obletix;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Save-file backup, import and export -- the game keeps its saves under
 * user/save in the launcher's data folder (GameData, SystemData,
 * SlotData_<n>, possibly with a .dat extension).  Backup copies that
 * folder into a sibling save_backup_<timestamp> folder before anything can
 * overwrite it; import detects the save folder inside a picked zip or
 * folder, writes it into user/save and converts the files on the fly
 * (extension dropped, header bytes cleared).
 */
final class SaveFiles {
    private SaveFiles() {}

    /** max uncompressed size of an accepted import (268 435 456). */
    static final long MAX_BYTES = 256L << 20;

    /** a save-file name, with or without .dat, at the top or under a folder. */
    static final Pattern MARK =
            Pattern.compile("(?:^|/)(GameData|SystemData|SlotData_\\d+)(?:\\.dat)?$",
                    Pattern.CASE_INSENSITIVE);

    /** the live save folder the game reads: user/save. */
    static File saveDir() {
        return new File(Launcher.dataDir(), "user/save");
    }

    /** yyyyMMdd-HHmmss, the backup and export name suffix. */
    static String stamp() {
        return new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
    }

    /**
     * The shortest folder prefix in front of a save file: "" for a plain
     * folder, "NieR/" for a zip that wraps the saves in a NieR folder, null
     * when no save is in there at all.
     */
    static String prefix(List<String> names) {
        String best = null;
        for (String name : names) {
            Matcher mark = MARK.matcher(name);
            if (!mark.find()) continue;
            // Everything before the save name: "NieR/GameData" gives "NieR/", in the entry's own
            // case.
            String pre = name.substring(0, mark.start(1));
            if (best == null || pre.length() < best.length()) best = pre;
        }
        return best;
    }

    /** the import target of one entry name, or null when it must be skipped. */
    static String target(String name, String prefix) {
        // An empty prefix accepts every name.
        if (!name.startsWith(prefix)) return null;
        String rel = name.substring(prefix.length());
        if (rel.isEmpty()) return null;
        // Any ".." is rejected, even inside a file name such as "a..b".
        if (rel.startsWith("/") || rel.contains("..") || rel.contains("\\")) return null;
        if (rel.startsWith("__MACOSX/") || rel.endsWith(".DS_Store")) return null;
        return rel;
    }

    /** copy a stream into another. */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[64 * 1024];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
    }

    /** a picked document's stream; openInputStream can return null for a provider that
     * cannot open the uri, which fails here as an IOException naming what. */
    static InputStream open(ContentResolver resolver, Uri uri, Object what) throws IOException {
        InputStream in = resolver.openInputStream(uri);
        if (in == null) throw new IOException("cannot open " + what);
        return in;
    }

    /** a stream read to its end, as bytes. */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[64 * 1024];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** recursively copy a file or folder over another, every file streamed. */
    static void copyTree(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            // Existing files under dst are overwritten, not cleared first.
            if (!dst.isDirectory() && !dst.mkdirs()) throw new IOException("cannot make " + dst);
            File[] kids = src.listFiles();
            // An unreadable folder is copied as an empty one.
            if (kids == null) return;
            for (File kid : kids) copyTree(kid, new File(dst, kid.getName()));
            return;
        }
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
            copy(in, out);
        }
    }

    /** true when the folder (recursively) holds any file. */
    static boolean hasFiles(File dir) {
        File[] kids = dir.listFiles();
        if (kids == null) return false;
        for (File kid : kids) {
            if (kid.isFile() || hasFiles(kid)) return true;
        }
        return false;
    }

    /**
     * Snapshot the live save folder into a sibling save_backup_<stamp> folder.
     * @return the backup folder's name, or null when the live folder is empty
     *         or missing.
     */
    static String backup() throws IOException {
        File dir = saveDir();
        if (!hasFiles(dir)) return null;
        String name = "save_backup_" + stamp();
        // The stamp has one-second resolution; two backups in the same second share a folder and
        // the second overwrites the first's files.
        copyTree(dir, new File(Launcher.dataDir(), "user/" + name));
        return name;
    }

    /**
     * The name a save file must have in the emulated save folder: a .dat
     * extension is dropped from the GameData / SlotData_<n> / SystemData
     * family and left for everything else.
     */
    static String normalizeSaveName(String name) {
        if (!name.toLowerCase(Locale.ROOT).endsWith(".dat")) return name;
        // 4 is the length of ".dat"; "NieR/SlotData_3.DAT" gives "NieR/SlotData_3", while
        // "notes.dat" is kept.
        String base = name.substring(0, name.length() - 4);
        int slash = base.lastIndexOf('/');
        String leaf = slash < 0 ? base : base.substring(slash + 1);
        if (!leaf.matches("(?i)GameData|SystemData|SlotData_\\d+")) return name;
        return base;
    }

    /**
     * Clear header bytes of a save: bytes 4..11 of a SlotData_* file, bytes
     * 0..7 of GameData and SystemData.
     * @param name the file's name (or save-relative path).
     * @param data the save bytes, converted in place.
     * @return true when a byte changed.
     */
    static boolean convertSaveData(String name, byte[] data) {
        if (data == null) return false;
        int slash = name.lastIndexOf('/');
        String leaf = slash < 0 ? name : name.substring(slash + 1);
        boolean changed = false;
        // The leaf must already be normalized; "SlotData_1.dat" matches no branch and is left
        // unchanged.
        if (leaf.matches("(?i)SlotData_\\d+")) {
            // A file shorter than the header is left untouched rather than partly cleared.
            if (data.length >= 12) {
                for (int i = 4; i < 12; i++) {
                    if (data[i] != 0) {
                        data[i] = 0;
                        changed = true;
                    }
                }
            }
        } else if (leaf.equalsIgnoreCase("GameData")) {
            if (data.length >= 8) {
                for (int i = 0; i < 8; i++) {
                    if (data[i] != 0) {
                        data[i] = 0;
                        changed = true;
                    }
                }
            }
        } else if (leaf.equalsIgnoreCase("SystemData")) {
            if (data.length >= 8) {
                for (int i = 0; i < 8; i++) {
                    if (data[i] != 0) {
                        data[i] = 0;
                        changed = true;
                    }
                }
            }
        }
        return changed;
    }

    /** what one import took and changed. */
    static final class Result {
        String backup;
        int files;
        int converted;
        final TreeSet<String> saves = new TreeSet<>();
    }

    /** write one save file into the save folder under its normalized name,
     * converting its bytes, counting it in the result and recording a
     * top-level save's name. */
    static void write(Result result, String name, InputStream source) throws IOException {
        String target = normalizeSaveName(name);
        // Only a dropped .dat makes the names differ here, so renamed means the extension was
        // removed.
        boolean renamed = !target.equalsIgnoreCase(name);
        File out = new File(saveDir(), target);
        File parent = out.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot make " + parent);
        }
        // The whole file is held in memory to clear its header; importTree has no size cap, only a
        // file-count cap.
        byte[] data = readAll(source);
        boolean changed = convertSaveData(target, data);
        if (renamed || changed) result.converted++;
        try (OutputStream os = new FileOutputStream(out)) {
            os.write(data);
        }
        result.files++;
        // Only saves at the top of the save folder are recorded; files in subfolders are written
        // but not listed.
        if (!target.contains("/") && MARK.matcher(target).find()) result.saves.add(target);
    }

    /**
     * Apply the save conversion to every save file already in the live save
     * folder; files that cannot be read or written are skipped.
     * @return how many files changed.
     */
    static int convertExistingSaves() {
        File dir = saveDir();
        if (!dir.isDirectory()) return 0;
        File[] kids = dir.listFiles();
        if (kids == null) return 0;
        int converted = 0;
        // Only the top level is scanned; subfolders are not walked.
        for (File kid : kids) {
            if (!kid.isFile()) continue;
            String name = kid.getName();
            String target = normalizeSaveName(name);
            boolean renamed = !target.equals(name);
            // Files that are not saves under either name are left alone.
            if (!MARK.matcher(name).find() && !MARK.matcher(target).find()) continue;
            try {
                byte[] data;
                try (InputStream in = new FileInputStream(kid)) {
                    data = readAll(in);
                }
                boolean changed = convertSaveData(target, data);
                if (renamed || changed) {
                    File out = new File(dir, target);
                    try (OutputStream os = new FileOutputStream(out)) {
                        os.write(data);
                    }
                    // The old .dat file is deleted only after the new one is written, so a failed
                    // write keeps the original.
                    if (renamed && !out.equals(kid)) kid.delete();
                    converted++;
                }
            } catch (IOException skip) {
                // next save
            }
        }
        return converted;
    }

    /**
     * Import a save zip: the files under the shortest folder prefix holding
     * a save file (GameData / SystemData / SlotData_<n>) become the live
     * save, a backup from it first.
     * @return null when the zip holds no save files or is oversized.
     */
    static Result importZip(ContentResolver resolver, Uri uri) throws IOException {
        List<String> names = new ArrayList<>();
        long size = 0;
        try (ZipInputStream scan = new ZipInputStream(open(resolver, uri, uri))) {
            ZipEntry entry;
            while ((entry = scan.getNextEntry()) != null) {
                if (entry.isDirectory()) continue;
                names.add(entry.getName().replace('\\', '/'));
                // getSize is -1 when the size is not declared; such entries count as 0, so the cap
                // covers only declared sizes.
                size += Math.max(0, entry.getSize());
            }
        }
        String prefix = prefix(names);
        if (prefix == null || size > MAX_BYTES) return null;
        Result result = new Result();
        // The backup is taken before any write; it is null when the live folder holds no file.
        result.backup = backup();
        try (ZipInputStream in = new ZipInputStream(open(resolver, uri, uri))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (entry.isDirectory()) continue;
                String to = target(entry.getName().replace('\\', '/'), prefix);
                if (to != null) write(result, to, in);
            }
        }
        return result;
    }

    /** walk a tree picked by folder, collecting files as "rel path" -> uri. */
    static void listTree(ContentResolver resolver, Uri tree, String docId,
                         String rel, Map<String, Uri> found) throws IOException {
        Uri kids = DocumentsContract.buildChildDocumentsUriUsingTree(tree, docId);
        try (Cursor cursor = resolver.query(kids, new String[] {
                DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                DocumentsContract.Document.COLUMN_MIME_TYPE}, null, null, null)) {
            if (cursor == null) throw new IOException("cannot list the folder");
            while (cursor.moveToNext()) {
                String child = cursor.getString(0);
                String name = cursor.getString(1);
                if (DocumentsContract.Document.MIME_TYPE_DIR.equals(cursor.getString(2))) {
                    listTree(resolver, tree, child, rel + name + "/", found);
                } else {
                    found.put(rel + name, DocumentsContract.buildDocumentUriUsingTree(tree, child));
                }
                // The count covers files across the whole walk; folders themselves add nothing.
                if (found.size() > 4096) throw new IOException("too many files: is this a save folder?");
            }
        }
    }

    /** import a save picked as a folder (OpenDocumentTree): same detection. */
    static Result importTree(ContentResolver resolver, Uri tree) throws IOException {
        String root = DocumentsContract.getTreeDocumentId(tree);
        String top = "";
        try (Cursor name = resolver.query(
                DocumentsContract.buildDocumentUriUsingTree(tree, root),
                new String[] {DocumentsContract.Document.COLUMN_DISPLAY_NAME}, null, null, null)) {
            if (name != null && name.moveToFirst()) top = name.getString(0);
        }
        Map<String, Uri> found = new LinkedHashMap<>();
        // The picked folder's own name becomes the first segment, so picking "NieR" gives keys
        // like "NieR/GameData" and prefix "NieR/".
        listTree(resolver, tree, root, top + "/", found);
        String prefix = prefix(new ArrayList<>(found.keySet()));
        if (prefix == null) return null;
        Result result = new Result();
        result.backup = backup();
        for (Map.Entry<String, Uri> entry : found.entrySet()) {
            String to = target(entry.getKey(), prefix);
            if (to == null) continue;
            try (InputStream in = resolver.openInputStream(entry.getValue())) {
                // A document that cannot be opened is skipped without an error.
                if (in != null) write(result, to, in);
            }
        }
        return result;
    }

    /** add a folder's files to the zip, each entry name under the given
     * prefix. */
    static void zipTree(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] kids = dir.listFiles();
        if (kids == null) return;
        for (File kid : kids) {
            if (kid.isDirectory()) {
                // Empty folders produce no zip entry.
                zipTree(zip, kid, prefix + kid.getName() + "/");
                continue;
            }
            zip.putNextEntry(new ZipEntry(prefix + kid.getName()));
            try (InputStream in = new FileInputStream(kid)) {
                copy(in, zip);
            }
            zip.closeEntry();
        }
    }

    /**
     * Export the live save folder as a zip into the Downloads folder.
     * @return the zip, or null when there is nothing to export.
     */
    static File export() throws IOException {
        if (!hasFiles(saveDir())) return null;
        File downloads = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS);
        if (!downloads.isDirectory() && !downloads.mkdirs()) {
            throw new IOException("cannot make " + downloads);
        }
        File zip = new File(downloads, "NieR-saves-" + stamp() + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Entries land under "save/", so importing this zip again finds prefix "save/".
            zipTree(out, saveDir(), "save/");
        }
        return zip;
    }
}
