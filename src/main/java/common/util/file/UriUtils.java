/*
 * Reads the file-system path that a content provider reports for a URI through its _data column.
 * The cursor is closed on every way out.
 */
package common.util.file;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class UriUtils {

    // 콘텐츠 URI의 _data 컬럼(파일 경로)을 읽는다. 행이나 커서가 없으면 null
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = "_data";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] { column }, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read. getColumnIndexOrThrow throws
                // IllegalArgumentException if the provider returned no such column.
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } finally {
            // Runs after a return or a thrown query as well, so the cursor is never left open.
            if (cursor != null) cursor.close();
        }
        return null;
    }
}
