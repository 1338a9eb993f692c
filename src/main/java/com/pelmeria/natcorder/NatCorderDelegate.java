package com.pelmeria.natcorder;

/**
 * Hears of a finished recording.
 */
public interface NatCorderDelegate {

    /** Called once, when the recording's file is complete, with its absolute path. */
    void onVideo(String path);
}
