/*
 * Stand-in for protobuf micro's writer (com.google.protobuf.micro.CodedOutputStreamMicro): the
 * protocol buffer wire format written into a byte array, and the sizes it takes.
 */
package com.google.protobuf.micro;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class CodedOutputStreamMicro {

    private final byte[] buffer;
    private int position;

    private CodedOutputStreamMicro(byte[] buffer) {
        this.buffer = buffer;
    }

    public static CodedOutputStreamMicro newInstance(byte[] buffer) {
        return new CodedOutputStreamMicro(buffer);
    }

    /** Field fieldNumber as a length-delimited UTF-8 string; IOException when the array is full. */
    public void writeString(int fieldNumber, String value) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeRawVarint32(fieldNumber << 3 | 2);
        writeRawVarint32(bytes.length);
        // Running out of space, here or in writeRawVarint32, throws a plain IOException; the
        // library throws its own OutOfSpaceException, a subclass of IOException.
        if (bytes.length > buffer.length - position) {
            throw new IOException("out of space");
        }
        System.arraycopy(bytes, 0, buffer, position, bytes.length);
        position += bytes.length;
    }

    private void writeRawVarint32(int value) throws IOException {
        do {
            if (position == buffer.length) {
                throw new IOException("out of space");
            }
            buffer[position++] = (byte) ((value & ~0x7F) == 0 ? value : (value & 0x7F) | 0x80);
            value >>>= 7;
        } while (value != 0);
    }

    public static int computeStringSize(int fieldNumber, String value) {
        int length = value.getBytes(StandardCharsets.UTF_8).length;
        return computeRawVarint32Size(fieldNumber << 3) + computeRawVarint32Size(length) + length;
    }

    private static int computeRawVarint32Size(int value) {
        int size = 1;
        while ((value & ~0x7F) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }
}
