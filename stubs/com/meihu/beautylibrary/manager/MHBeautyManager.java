/*
 * Stand-in for the MHBeauty beauty renderer (the real SDK can't be had): RenderContext only
 * creates one, so it holds nothing.
 */
package com.meihu.beautylibrary.manager;

import android.content.Context;

public class MHBeautyManager {

    public MHBeautyManager(Context context, boolean enable) {
    }
}
