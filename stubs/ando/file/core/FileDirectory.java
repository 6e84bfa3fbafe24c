// Stand-in for FileOperator's FileDirectory: the app's folders.
package ando.file.core;

import java.io.File;

public class FileDirectory {
    /** The app's cache folder; FileOperator.init must have run. */
    public static File getCacheDir() {
        return FileOperator.context.getCacheDir();
    }
}
