// Stand-in for CameraView's FrameProcessor (the camera is a device).
package com.otaliastudios.cameraview.frame;

public interface FrameProcessor {
    void process(Frame frame);
}
