/*
 * Holds the Recorder that every encoder writes to; setRecorder must run before any encoding
 * starts.
 */
package com.pelmeria.natcorder;

/**
 * The base of the encoders: each one feeds its track of the Recorder it is given.
 */
public abstract class Encoder {

    protected Recorder recorder;

    public void setRecorder(Recorder recorder) {
        this.recorder = recorder;
    }
}
