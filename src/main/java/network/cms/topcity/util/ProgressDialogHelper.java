/*
 * A loading dialog that shows the progress layout on a transparent window background.
 */
package network.cms.topcity.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;

import network.cms.topcity.R;

public class ProgressDialogHelper extends Dialog {

    public ProgressDialogHelper(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_progress_loading);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither the back button nor an outside tap closes it, so callers must dismiss it
        // themselves.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
