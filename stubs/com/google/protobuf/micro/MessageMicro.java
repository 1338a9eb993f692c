/*
 * Stand-in for protobuf micro's message base (com.google.protobuf.micro.MessageMicro): what a
 * generated message overrides, and the skipping of fields it does not know.
 */
package com.google.protobuf.micro;

import java.io.IOException;

public abstract class MessageMicro {

    public abstract MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException;

    public abstract void writeTo(CodedOutputStreamMicro output) throws IOException;

    public abstract int getCachedSize();

    public abstract int getSerializedSize();

    /** Skips the field whose tag was just read; false when the tag ends a group. */
    protected boolean parseUnknownField(CodedInputStreamMicro input, int tag) throws IOException {
        return input.skipField(tag);
    }
}
