/*
 * Stand-in for MuPDF's OpaqueImageView (part of MuPDF's viewer, not served here): the ImageView a
 * PageView shows its bitmap in, drawn as opaque.
 */
package com.example.foxconniqdemo.PDF;

import android.content.Context;
import android.widget.ImageView;

public class OpaqueImageView extends ImageView {

    public OpaqueImageView(Context context) {
        super(context);
    }

    @Override
    public boolean isOpaque() {
        return true;
    }
}
