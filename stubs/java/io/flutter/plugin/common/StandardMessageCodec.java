// Stand-in for Flutter's StandardMessageCodec (io.flutter is not served here): a plain tagged
// binary form of null, booleans, ints, longs, doubles, strings, lists and string-keyed maps, as
// Dart's creation arguments and channel calls carry them.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

    /**
     * From DOUBLE on, tags differ from Flutter's (BIGINT 5, DOUBLE 6, STRING 7, LIST 12, MAP 13),
     * so the bytes do not match its codec.
     */
    private static final byte NULL = 0, TRUE = 1, FALSE = 2, INT = 3, LONG = 4, DOUBLE = 5, STRING = 6,
            LIST = 7, MAP = 8;

    /**
     * A null message gives one NULL byte here, where Flutter's encodeMessage returns null.
     */
    @Override
    public ByteBuffer encodeMessage(Object message) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            write(new DataOutputStream(bytes), message);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        return message == null ? null : read(message.duplicate());
    }

    /**
     * Writes big-endian values and four-byte sizes with no padding; Flutter writes native byte
     * order, one-byte sizes below 254 and aligns doubles to eight bytes.
     */
    private void write(DataOutputStream out, Object value) throws IOException {
        if (value == null) {
            out.writeByte(NULL);
        } else if (value instanceof Boolean) {
            out.writeByte((Boolean) value ? TRUE : FALSE);
        } else if (value instanceof Integer) {
            out.writeByte(INT);
            out.writeInt((Integer) value);
        } else if (value instanceof Long) {
            out.writeByte(LONG);
            out.writeLong((Long) value);
        } else if (value instanceof Double) {
            out.writeByte(DOUBLE);
            out.writeDouble((Double) value);
        } else if (value instanceof String) {
            byte[] text = ((String) value).getBytes(StandardCharsets.UTF_8);
            out.writeByte(STRING);
            out.writeInt(text.length);
            out.write(text);
        } else if (value instanceof List) {
            out.writeByte(LIST);
            out.writeInt(((List<?>) value).size());
            for (Object item : (List<?>) value) {
                write(out, item);
            }
        } else if (value instanceof Map) {
            out.writeByte(MAP);
            out.writeInt(((Map<?, ?>) value).size());
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                write(out, entry.getKey());
                write(out, entry.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: " + value);
        }
    }

    private Object read(ByteBuffer in) {
        byte type = in.get();
        switch (type) {
            case NULL:
                return null;
            case TRUE:
                return true;
            case FALSE:
                return false;
            case INT:
                return in.getInt();
            case LONG:
                return in.getLong();
            case DOUBLE:
                return in.getDouble();
            case STRING:
                byte[] text = new byte[in.getInt()];
                in.get(text);
                return new String(text, StandardCharsets.UTF_8);
            case LIST:
                int size = in.getInt();
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(read(in));
                }
                return list;
            case MAP:
                int entries = in.getInt();
                Map<Object, Object> map = new LinkedHashMap<>();
                for (int i = 0; i < entries; i++) {
                    map.put(read(in), read(in));
                }
                return map;
            default:
                throw new IllegalArgumentException("Unknown type " + type);
        }
    }
}
