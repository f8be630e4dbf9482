/*
 * Checks LibraryContentProvider through the app's ContentResolver. A file written into the files
 * directory can be read through a content URI built from the provider's authority, but it cannot
 * be written, and missing names or names that leave the directory are refused.
 */
package tv.perception.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.perception.android.R;

@RunWith(RobolectricTestRunner.class)
public class LibraryContentProviderTest {

    @Test
    public void anotherAppReadsAFileOfTheFilesDirectoryButCannotWriteIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The provider serves files from getFilesDir(), so the fixture goes there under the same
        // name the URI uses.
        Files.write(context.getFilesDir().toPath().resolve("library.txt"), "shared".getBytes(StandardCharsets.UTF_8));
        ContentResolver resolver = context.getContentResolver();
        // The authority comes from the string resource; the path is just the file name, here
        // library.txt.
        Uri uri = Uri.parse("content://" + context.getString(R.string.contentProviderAuthority) + "/library.txt");

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(resolver.openInputStream(uri), StandardCharsets.UTF_8))) {
            assertEquals("shared", reader.readLine());
        }
        // The static field must agree with the resource, as the later URIs are built from the
        // field.
        assertEquals(context.getString(R.string.contentProviderAuthority), LibraryContentProvider.authority);

        // Opening in rw mode still succeeds, but the descriptor handed back only allows reading,
        // which the failing write shows.
        try (ParcelFileDescriptor descriptor = resolver.openFileDescriptor(uri, "rw")) {
            FileOutputStream out = new FileOutputStream(descriptor.getFileDescriptor());
            assertThrows(java.io.IOException.class, () -> out.write('x'));
        }
        // A name with no file behind it fails as FileNotFoundException rather than returning an
        // empty stream.
        assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(Uri.parse("content://" + LibraryContentProvider.authority + "/missing.txt")));
        // The encoded slash makes the name decode to ../shared_prefs, outside the served
        // directory; this is refused with IllegalArgumentException before any file is opened.
        assertThrows(IllegalArgumentException.class, () -> resolver.openInputStream(Uri.parse("content://" + LibraryContentProvider.authority + "/..%2Fshared_prefs")));
    }
}
