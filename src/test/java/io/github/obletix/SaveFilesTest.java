/*
 * Checks the SaveFiles helpers that import, convert and back up game saves. The tests cover
 * finding the folder that holds the saves in an archive, mapping entry paths below it, stripping
 * ".dat" from save names, and the in-place header change by file kind. They also cover rejecting
 * an oversized zip and writing timestamped backups under Launcher.dataDir(). The last two tests
 * use emulated external storage.
 */
package io.github.obletix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The rules that the save jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SaveFilesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void prefixIsTheShortestFolderBeforeASaveAndTargetsStayUnderIt() {
        // "NieR/" is the shortest folder holding a save name, matched without regard to case and
        // with ".dat" allowed; "notes.dat" is no save name.
        assertEquals("NieR/", SaveFiles.prefix(Arrays.asList(
                "readme.txt", "NieR/sub/SlotData_1", "NieR/gamedata.DAT", "NieR/notes.dat")));
        assertEquals("", SaveFiles.prefix(Arrays.asList("x/GameData", "SystemData")));
        // "GameData.bak" and "SlotData_x" do not count as saves, so there is no prefix.
        assertNull(SaveFiles.prefix(Arrays.asList("readme.txt", "GameData.bak", "SlotData_x")));

        assertEquals("sub/SlotData_1.dat", SaveFiles.target("NieR/sub/SlotData_1.dat", "NieR/"));
        assertNull(SaveFiles.target("Other/GameData", "NieR/"));
        // Paths outside the prefix, the prefix folder itself and unsafe segments all map to null.
        assertNull(SaveFiles.target("NieR/", "NieR/"));
        assertNull(SaveFiles.target("NieR/../GameData", "NieR/"));
        assertNull(SaveFiles.target("NieR//GameData", "NieR/"));
        assertNull(SaveFiles.target("NieR/__MACOSX/GameData", "NieR/"));
        assertNull(SaveFiles.target("NieR/.DS_Store", "NieR/"));
    }

    @Test
    public void onlySaveNamesLoseTheirDat() {
        assertEquals("SlotData_3", SaveFiles.normalizeSaveName("SlotData_3.DAT"));
        assertEquals("sub/SystemData", SaveFiles.normalizeSaveName("sub/SystemData.dat"));
        // ".dat" is dropped only from save names; "notes.dat" keeps it.
        assertEquals("notes.dat", SaveFiles.normalizeSaveName("notes.dat"));
        assertEquals("GameData", SaveFiles.normalizeSaveName("GameData"));
    }

    /**
     * Copies the shared sample bytes, padded or cut to length, and checks the change flag
     * convertSaveData returns. It hands back the buffer that call changed in place.
     */
    private static byte[] converted(String name, int length, boolean changed) {
        byte[] data = Arrays.copyOf(FolderProvider.data(), length);
        assertEquals(name, changed, SaveFiles.convertSaveData(name, data));
        return data;
    }

    @Test
    public void headersAreClearedByFileKind() {
        byte[] slot = FolderProvider.cleared(4, 12);
        byte[] game = FolderProvider.cleared(0, 8);
        assertArrayEquals(slot, converted("sub/SlotData_12", 16, true));
        assertArrayEquals(game, converted("GameData", 16, true));
        assertArrayEquals(game, converted("systemdata", 16, true));
        // A name still ending in ".dat" is not converted, so names must be normalized first.
        assertArrayEquals(FolderProvider.data(), converted("SlotData_1.dat", 16, false));
        assertArrayEquals(FolderProvider.data(), converted("notes", 16, false));
        // An 11-byte slot file is left untouched and reported as unchanged.
        assertArrayEquals(Arrays.copyOf(FolderProvider.data(), 11), converted("SlotData_1", 11, false));
        // Converting an already converted buffer reports no change.
        assertFalse(SaveFiles.convertSaveData("GameData", game));
    }

    @Test
    public void importRefusesAZipDeclaringMoreThanTheCap() throws Exception {
        ShadowEnvironment.addExternalDir("storage");
        // A save file must exist, so importZip has something in place when it refuses.
        FolderProvider.file(SaveFiles.saveDir(), "GameData");
        File zip = tmp.newFile("big.zip");
        ZipEntry entry = new ZipEntry("GameData");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.setLevel(Deflater.BEST_SPEED);
            out.putNextEntry(entry);
            byte[] zeros = new byte[1 << 20];
            // Writes MAX_BYTES + 1 zero bytes in 1 MiB chunks; the last write takes only what is
            // left.
            for (long left = SaveFiles.MAX_BYTES + 1; left > 0; left -= zeros.length) {
                out.write(zeros, 0, (int) Math.min(left, zeros.length));
            }
        }
        // Declare the sizes in the entry's own header, as other zip tools write them.
        try (RandomAccessFile file = new RandomAccessFile(zip, "rw")) {
            // From offset 6, the local header holds these fields in order: flags (cleared, so no
            // trailing data descriptor is expected), method, time and date, CRC, compressed size
            // and uncompressed size. That is 20 bytes. ZipOutputStream filled in the entry's CRC
            // and sizes when the entry was closed.
            ByteBuffer header = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            header.putShort((short) 0).putShort((short) Deflater.DEFLATED).putInt(0)
                    .putInt((int) entry.getCrc()).putInt((int) entry.getCompressedSize())
                    .putInt((int) entry.getSize());
            file.seek(6);
            file.write(header.array());
        }
        // The declared size is over the cap, so the import returns null.
        assertNull(SaveFiles.importZip(RuntimeEnvironment.getApplication().getContentResolver(),
                Uri.fromFile(zip)));
        assertEquals(1, new File(Launcher.dataDir(), "user").list().length);
    }

    @Test
    public void backupOnlyWhenTheSaveFolderHoldsAFile() throws Exception {
        ShadowEnvironment.addExternalDir("storage");
        assertNull(SaveFiles.backup());
        new File(SaveFiles.saveDir(), "empty").mkdirs();
        // A folder that holds only an empty subfolder still gives no backup.
        assertNull(SaveFiles.backup());
        FolderProvider.file(SaveFiles.saveDir(), "empty/SlotData_0");
        String name = SaveFiles.backup();
        // The backup name is "save_backup_" followed by an eight-digit and a six-digit group, and
        // the copy keeps the file's path relative to the save folder.
        assertTrue(name, name.matches("save_backup_\\d{8}-\\d{6}"));
        assertTrue(new File(Launcher.dataDir(), "user/" + name + "/empty/SlotData_0").isFile());
    }
}
