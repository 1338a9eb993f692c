/*
 * Defines StringMessage, a protobuf-micro message with one optional string in field 1. Parsing
 * loops over tags until the end of input. Writing outputs the field only once it has been set, and
 * the size methods compute and cache the encoded length.
 */
package com.belbera.sim.game.cash.proto;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

public final class CashMessages {

    public static final class StringMessage extends MessageMicro {
        // optional string text = 1;

        private boolean hasText;
        /**
         * The field starts empty with hasText false, so a fresh message writes nothing, while
         * setText("") sets the flag and does write an empty field.
         */
        private String text = "";
        
        public String getText() {
            return text;
        }

        public StringMessage setText(String value) {
            hasText = true;
            text = value;
            return this;
        }
        
        public boolean hasText() {
            return hasText;
        }
        
        @Override
        public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
            return readFields(input);
        }

        public StringMessage readFields(CodedInputStreamMicro input) throws IOException {
            for (;;) {
                // readTag returns 0 at the end of input, which ends parsing with the fields read
                // so far.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // parseUnknownField skips fields this message does not define; a false
                        // result ends parsing.
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // 0x0A is field 1 with wire type 2 (1 << 3 | 2), the length-delimited string.
                    // A repeated field 1 overwrites the earlier value, so the last one read wins.
                    case 0x0000000A: {
                        setText(input.readString());
                        break;
                    }
                }
            }
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasText()) {
                output.writeString(1, getText());
            }
        }
        
        /**
         * -1 marks the size as not yet computed; every getSerializedSize call overwrites it.
         */
        private int cachedSize = -1;
        @Override
        public int getCachedSize() {
            if (cachedSize < 0) {
                // getSerializedSize sets cachedSize
                getSerializedSize();
            }
            return cachedSize;
        }
        
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasText()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getText());
            }
            cachedSize = size;
            return size;
        }
    }
}
