// Stand-in for CameraView's Frame (the camera is a device): one preview frame's bytes and size.
package com.otaliastudios.cameraview.frame;

import com.otaliastudios.cameraview.size.Size;

public class Frame {
    private final Object data;
    private final Size size;

    public Frame(Object data, Size size) {
        this.data = data;
        this.size = size;
    }

    public Object getData() {
        return data;
    }

    public Size getSize() {
        return size;
    }
}
