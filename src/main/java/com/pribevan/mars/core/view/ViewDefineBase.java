package com.pribevan.mars.core.view;

/**
 * Shared definitions of the frame layer.
 */
public class ViewDefineBase {
    /**
     * State of a frame as FrameManager reads it: OPEN is shown or showable, HIDE is hidden at the
     * next pass, DESTROY is torn down at the next pass.
     */
    public enum FRAME_FLAG {
        OPEN,
        HIDE,
        DESTROY
    }
}
