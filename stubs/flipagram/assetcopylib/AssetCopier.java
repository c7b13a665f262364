// Stand-in for the asset-copy library of the same name, which no registry serves here: a small
// working replacement with only the members that AssetsUtils calls.
package flipagram.assetcopylib;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AssetCopier {

    private final Context context;
    private boolean fileScanning;

    public AssetCopier(Context context) {
        this.context = context;
    }

    /** Hands every copied file to the media scanner. */
    public AssetCopier withFileScanning() {
        fileScanning = true;
        return this;
    }

    /** Copies the asset folder, with its sub-folders, to destDir/assetDir; returns the files copied. */
    public int copy(String assetDir, File destDir) throws IOException {
        List<String> copied = new ArrayList<>();
        copyTree(context.getAssets(), assetDir, destDir, copied);
        if (fileScanning && !copied.isEmpty()) {
            MediaScannerConnection.scanFile(context, copied.toArray(new String[0]), null, null);
        }
        return copied.size();
    }

    private void copyTree(AssetManager assets, String path, File destDir, List<String> copied) throws IOException {
        String[] children = assets.list(path);
        if (children != null && children.length > 0) {
            for (String child : children) {
                copyTree(assets, path + "/" + child, destDir, copied);
            }
            return;
        }
        File target = new File(destDir, path);
        target.getParentFile().mkdirs();
        try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        copied.add(target.getPath());
    }
}
