/*
 * Serves read-only file descriptors for files in the app's private files directory through a
 * content provider, while delete and update return 0 and getType, insert and query return null.
 * onCreate reads the authority string from a resource into a static field, so that field is only
 * filled once the provider has been created. openFile resolves just the URI's last path segment
 * against the files directory and checks the canonical path before opening anything.
 */
package tv.perception.android.helper;

import app.resources.ResourceIds2;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LibraryContentProvider extends ContentProvider {
	public static String authority;

	@Override
	public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(@NonNull Uri uri) {
		return null;
	}

	@Override
	public Uri insert(@NonNull Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		authority = getContext().getString(ResourceIds2.contentProviderAuthority);
		return true;
	}

	@Override
	public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
		// Only the last path segment is used, so a URI with several segments still maps to a name
		// directly under the files directory.
		File file = new File(getContext().getFilesDir(), uri.getLastPathSegment());
		if (file.exists()) {
			try {
				// Only files inside the app's files directory may be opened
				if (file.getCanonicalPath().startsWith(getContext().getFilesDir().getCanonicalPath())) {
					return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
				} else {
					// A file whose canonical path lies outside the files directory raises
					// IllegalArgumentException rather than FileNotFoundException.
					throw new IllegalArgumentException();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached when the file does not exist or when canonicalizing a path threw an IOException,
		// which is only printed above.
		throw new FileNotFoundException(uri.getPath());
	}

	@Override
	public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
