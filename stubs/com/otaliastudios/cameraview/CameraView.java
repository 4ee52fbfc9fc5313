// Stand-in for CameraView's CameraView (the camera is a device): a plain view with no camera
// behind it. Its frames come from the caller through feedFrame (a run or a test hands it a picture
// as NV21 bytes); each goes to every frame processor, one frame at a time on a background thread,
// and only while the lifecycle owner is resumed, as a camera delivers them.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.frame.FrameProcessor;
import com.otaliastudios.cameraview.size.Size;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraView extends View {
    private final List<FrameProcessor> frameProcessors = new CopyOnWriteArrayList<>();
    private final ExecutorService frameThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "FrameProcessor");
        thread.setDaemon(true);
        return thread;
    });
    private LifecycleOwner lifecycleOwner;
    private Flash flash = Flash.OFF;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        lifecycleOwner = owner;
    }

    /**
     * Ignores the format, unlike CameraView; frames stay the NV21 bytes feedFrame gets.
     */
    public void setFrameProcessingFormat(int format) {
    }

    public void addFrameProcessor(FrameProcessor processor) {
        frameProcessors.add(processor);
    }

    /**
     * Only stores the mode; no light turns on.
     */
    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    /** Hands the camera one frame: NV21 bytes of the given size. */
    public void feedFrame(byte[] nv21, int width, int height) {
        if (lifecycleOwner != null
                && !lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        Frame frame = new Frame(nv21, new Size(width, height));
        frameThread.execute(() -> {
            for (FrameProcessor processor : frameProcessors) processor.process(frame);
        });
    }
}
