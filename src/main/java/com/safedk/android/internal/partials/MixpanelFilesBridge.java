/*
 * Opens FileOutputStreams on behalf of the com.mixpanel package: each overload logs the target,
 * opens the stream and returns whatever CreativeInfoManager.a gives back for that package, path
 * and stream.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class MixpanelFilesBridge {

    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException{

        Logger.d("MixpanelFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/MixpanelFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");
        // Logging is wrapped so that any failure there is only logged and never stops the file
        // from being opened.
        try {
            Logger.d("SafeDKFiles", "fileOutputStreamCtor started, file = " + (file != null? file.getPath() : "NA"));
        } catch (Throwable e) {
            Logger.d("SafeDKFiles", "fileOutputStreamCtor Exception : " + e.getMessage());
        }

        // Opens in overwrite mode, truncating an existing file; a null file throws
        // NullPointerException here, and a path that cannot be opened throws FileNotFoundException
        // to the caller.
        FileOutputStream fos = new FileOutputStream(file);

        return CreativeInfoManager.a("com.mixpanel", file.getPath(), fos);
    }

    public static FileOutputStream fileOutputStreamCtor(String path) throws FileNotFoundException{

        Logger.d("MixpanelFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/MixpanelFilesBridge;->fileOutputStreamCtor(Ljava/lang/String;)Ljava/io/FileOutputStream;");

        try {
            Logger.d("SafeDKFiles", "fileOutputStreamCtor started, path = " + path);
        } catch (Throwable e) {
            Logger.d("SafeDKFiles", "fileOutputStreamCtor Exception : " + e.getMessage());
        }

        FileOutputStream fos = new FileOutputStream(path);

        return CreativeInfoManager.a("com.mixpanel", path, fos);
    }

}
