// Stand-in for TRTC (com.tencent.liteav): the surface the local camera picture is drawn on. No
// camera or GL renderer runs here, so it stays blank.
package com.tencent.liteav.renderer;

import android.content.Context;
import android.view.SurfaceView;

public class TXCGLSurfaceView extends SurfaceView {

    public TXCGLSurfaceView(Context context) {
        super(context);
    }
}
