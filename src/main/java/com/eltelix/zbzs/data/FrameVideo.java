/*
 * Per-frame video settings; volume starts at 100 for each new frame.
 */
package com.eltelix.zbzs.data;

import java.io.Serializable;

public class FrameVideo implements Serializable {

    public static final long serialVersionUID = 1L;

    // 音量
    public volatile int volume;

    public FrameVideo() {
        this.volume = 100;
    }

}
