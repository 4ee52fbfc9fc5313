// Stand-in for CameraView's Flash (the camera is a device): the flash modes the app sets.
package com.otaliastudios.cameraview.controls;

/**
 * Lacks CameraView's ON and AUTO modes.
 */
public enum Flash {
    OFF,
    TORCH
}
