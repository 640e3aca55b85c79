// Stand-in for the FileProvider7 helper (called com.zhy.a.a.a_2): a content Uri from the manifest's "<package>.fileprovider".
package com.zhy.a.a;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class a_2 {
    public static Uri a(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
