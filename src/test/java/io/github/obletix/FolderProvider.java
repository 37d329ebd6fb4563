package io.github.obletix;

import android.content.ContentResolver;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Test only: a documents provider backed by a folder, standing in for the
 * system's one that the picker hands its content:// uris from. A document's
 * id is its path under the folder.
 */
public class FolderProvider extends DocumentsProvider {
    static final String AUTHORITY = "io.github.obletix.test.documents";

    private static File root;

    /** register the provider for this test, serving the given folder. */
    static void serve(File folder) {
        root = folder;
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(FolderProvider.class).create(info);
    }

    /** what every test file holds: 16 bytes, none of them 0, so a cleared header shows. */
    static byte[] data() {
        byte[] data = new byte[16];
        Arrays.fill(data, (byte) 0x11);
        return data;
    }

    /** data() with the given header bytes cleared. */
    static byte[] cleared(int from, int to) {
        byte[] data = data();
        Arrays.fill(data, from, to, (byte) 0);
        return data;
    }

    /** a file of data(), with its folders. */
    static File file(File dir, String path) throws IOException {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data());
        }
        return file;
    }

    /** a ZIP holding data() under each entry name. */
    static File zip(File file, String... entries) throws IOException {
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(data());
            }
        }
        return file;
    }

    static Uri document(String id) {
        return DocumentsContract.buildDocumentUri(AUTHORITY, id);
    }

    static Uri tree(String id) {
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, id);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        return new MatrixCursor(new String[] {DocumentsContract.Root.COLUMN_ROOT_ID});
    }

    @Override
    public Cursor queryDocument(String id, String[] projection) {
        MatrixCursor cursor = new MatrixCursor(projection);
        row(cursor, id);
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parent, String[] projection, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        String[] kids = new File(root, parent).list();
        if (kids != null) for (String kid : kids) row(cursor, parent + "/" + kid);
        return cursor;
    }

    private static void row(MatrixCursor cursor, String id) {
        File file = new File(root, id);
        cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, id)
                .add(Document.COLUMN_DISPLAY_NAME, file.getName())
                .add(Document.COLUMN_MIME_TYPE, file.isDirectory()
                        ? Document.MIME_TYPE_DIR : "application/octet-stream");
    }

    @Override
    public boolean isChildDocument(String parent, String id) {
        return id.startsWith(parent + "/");
    }

    @Override
    public ParcelFileDescriptor openDocument(String id, String mode, CancellationSignal signal)
            throws FileNotFoundException {
        // A document that is gone gives no stream, as some providers do.
        File file = new File(root, id);
        return file.isFile() ? ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
                : null;
    }

    /**
     * Robolectric hands ContentResolver's five-argument query straight to the
     * provider, which DocumentsProvider refuses; a phone turns it into the
     * Bundle form first, as this does.
     */
    @Implements(DocumentsProvider.class)
    public static class Shadow {
        @RealObject private DocumentsProvider real;

        @Implementation
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                            String order) {
            return real.query(uri, projection,
                    ContentResolver.createSqlQueryBundle(selection, args, order), null);
        }
    }
}
