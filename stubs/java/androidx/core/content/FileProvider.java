/*
 * Stand-in for androidx.core's FileProvider (not served here): the provider declared in the
 * manifest, and getUriForFile, which turns a file under one of the provider's configured paths
 * (the xml named by its android.support.FILE_PROVIDER_PATHS meta-data) into
 * content://<authority>/<path name>/<file path under that root>.
 */
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;

import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;

public class FileProvider extends ContentProvider {
    private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";

    public static Uri getUriForFile(Context context, String authority, File file) {
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        }
        try {
            String path = file.getCanonicalPath();
            String bestName = null;
            String bestRoot = null;
            XmlResourceParser parser = info.loadXmlMetaData(context.getPackageManager(), META_DATA_FILE_PROVIDER_PATHS);
            if (parser == null) {
                throw new IllegalArgumentException("Missing " + META_DATA_FILE_PROVIDER_PATHS + " meta-data");
            }
            for (int type = parser.next(); type != XmlResourceParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlResourceParser.START_TAG) {
                    continue;
                }
                File base = baseDir(context, parser.getName());
                if (base == null) {
                    continue;
                }
                String sub = parser.getAttributeValue(null, "path");
                String root = new File(base, sub == null ? "" : sub).getCanonicalPath();
                if ((path.equals(root) || path.startsWith(root + File.separator))
                        && (bestRoot == null || root.length() > bestRoot.length())) {
                    bestRoot = root;
                    bestName = parser.getAttributeValue(null, "name");
                }
            }
            if (bestRoot == null) {
                throw new IllegalArgumentException("Failed to find configured root that contains " + path);
            }
            String rest = path.substring(Math.min(bestRoot.length() + 1, path.length()));
            return new Uri.Builder().scheme("content").authority(authority)
                    .encodedPath(Uri.encode(bestName) + "/" + Uri.encode(rest, "/")).build();
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalArgumentException("Failed to resolve " + file, e);
        }
    }

    /**
     * Only these four tags give a root here; the androidx FileProvider also maps root-path,
     * external-path and external-media-path.
     */
    private static File baseDir(Context context, String tag) {
        switch (tag) {
            case "files-path":
                return context.getFilesDir();
            case "cache-path":
                return context.getCacheDir();
            case "external-files-path":
                return context.getExternalFilesDir(null);
            case "external-cache-path":
                return context.getExternalCacheDir();
            default:
                return null;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Gives null here; androidx FileProvider returns a cursor with the file's display name and
        // size.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // androidx FileProvider gives the MIME type from the file's extension instead of null.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Removes nothing here; androidx FileProvider deletes the file and returns 1 if it did.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
