/*
 * Copies the bundled "web" asset folder into the app's internal files directory.
 */
package network.cms.topcity.util;

import android.content.Context;

import flipagram.assetcopylib.AssetCopier;

import java.io.IOException;

public class AssetsUtils {

    public static void copyAssetFolderToFolder(Context context){
        try {
            AssetCopier assetCopier = new AssetCopier(context);
            // An IOException is only printed, so callers get no signal that the copy failed.
            assetCopier.withFileScanning().copy("web", context.getFilesDir());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
