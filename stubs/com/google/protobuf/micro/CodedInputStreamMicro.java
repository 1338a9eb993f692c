/*
 * Stand-in for protobuf micro's reader (com.google.protobuf.micro.CodedInputStreamMicro): the
 * protocol buffer wire format read from bytes. Malformed input throws an IOException.
 */
package com.google.protobuf.micro;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class CodedInputStreamMicro {

    private final byte[] buffer;
    private int position;
    private final int limit;

    private CodedInputStreamMicro(byte[] buffer, int offset, int length) {
        this.buffer = buffer;
        this.position = offset;
        this.limit = offset + length;
    }

    public static CodedInputStreamMicro newInstance(byte[] buffer) {
        return new CodedInputStreamMicro(buffer, 0, buffer.length);
    }

    /** The next field's tag (field number << 3 | wire type), or 0 at the end of the input. */
    public int readTag() throws IOException {
        if (position == limit) {
            return 0;
        }
        int tag = (int) readRawVarint64();
        if (tag >>> 3 == 0) {
            throw new IOException("invalid tag " + tag);
        }
        return tag;
    }

    /** A length-delimited UTF-8 string. */
    public String readString() throws IOException {
        int size = (int) readRawVarint64();
        String value = new String(buffer, position, require(size), StandardCharsets.UTF_8);
        position += size;
        return value;
    }

    /** Skips the field of the tag just read; false when the tag is an end-group tag. */
    boolean skipField(int tag) throws IOException {
        switch (tag & 7) {
            case 0:
                readRawVarint64();
                return true;
            case 1:
                position += require(8);
                return true;
            case 2:
                int size = (int) readRawVarint64();
                position += require(size);
                return true;
            case 3:
                int inner;
                do {
                    inner = readTag();
                } while (inner != 0 && skipField(inner));
                if (inner != ((tag >>> 3) << 3 | 4)) {
                    throw new IOException("unterminated group " + (tag >>> 3));
                }
                return true;
            case 4:
                return false;
            case 5:
                position += require(4);
                return true;
            default:
                throw new IOException("invalid wire type " + (tag & 7));
        }
    }

    private long readRawVarint64() throws IOException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            require(1);
            byte b = buffer[position++];
            result |= (long) (b & 0x7F) << shift;
            if (b >= 0) {
                return result;
            }
        }
        throw new IOException("malformed varint");
    }

    /** Checks that size more bytes are there, and returns size. */
    private int require(int size) throws IOException {
        if (size < 0 || size > limit - position) {
            throw new IOException("truncated message");
        }
        return size;
    }
}
