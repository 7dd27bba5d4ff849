package messaging;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Codec for the plain values sent on channels: null, Boolean, Integer, Long, Double, String,
 * byte[], List and Map (nested freely). Each value is one type byte then its data, in native byte
 * order; a length is a 4-byte int. Lists decode as ArrayList, maps as HashMap.
 * A subclass adds its own types by overriding writeValue and readValueOfType with type bytes
 * from 128 up.
 */
public class StandardValueCodec implements MessageCodec<Object> {

	public static final StandardValueCodec INSTANCE = new StandardValueCodec();

	private static final byte NULL = 0;
	private static final byte TRUE = 1;
	private static final byte FALSE = 2;
	private static final byte INT = 3;
	private static final byte LONG = 4;
	private static final byte DOUBLE = 6;
	private static final byte STRING = 7;
	private static final byte BYTE_ARRAY = 8;
	private static final byte LIST = 12;
	private static final byte MAP = 13;

	@Override
	public ByteBuffer encode(Object message) {
		if (message == null) {
			return null;
		}
		ExposedByteArrayOutputStream stream = new ExposedByteArrayOutputStream();
		writeValue(stream, message);
		ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
		buffer.put(stream.getBuffer(), 0, stream.size());
		return buffer;
	}

	@Override
	public Object decode(ByteBuffer message) {
		if (message == null) {
			return null;
		}
		message.order(ByteOrder.nativeOrder());
		Object value = readValue(message);
		if (message.hasRemaining()) {
			throw new IllegalArgumentException("Message corrupted");
		}
		return value;
	}

	public void writeValue(ByteArrayOutputStream stream, Object value) {
		if (value == null) {
			stream.write(NULL);
		} else if (value instanceof Boolean) {
			stream.write((Boolean) value ? TRUE : FALSE);
		} else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
			stream.write(INT);
			writeInt(stream, ((Number) value).intValue());
		} else if (value instanceof Long) {
			stream.write(LONG);
			writeLong(stream, (Long) value);
		} else if (value instanceof Double || value instanceof Float) {
			stream.write(DOUBLE);
			writeLong(stream, Double.doubleToLongBits(((Number) value).doubleValue()));
		} else if (value instanceof String) {
			stream.write(STRING);
			writeBytes(stream, ((String) value).getBytes(StandardCharsets.UTF_8));
		} else if (value instanceof byte[]) {
			stream.write(BYTE_ARRAY);
			writeBytes(stream, (byte[]) value);
		} else if (value instanceof List) {
			List<?> list = (List<?>) value;
			stream.write(LIST);
			writeInt(stream, list.size());
			for (Object item : list) {
				writeValue(stream, item);
			}
		} else if (value instanceof Map) {
			Map<?, ?> map = (Map<?, ?>) value;
			stream.write(MAP);
			writeInt(stream, map.size());
			for (Map.Entry<?, ?> entry : map.entrySet()) {
				writeValue(stream, entry.getKey());
				writeValue(stream, entry.getValue());
			}
		} else {
			throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
		}
	}

	public final Object readValue(ByteBuffer buffer) {
		if (!buffer.hasRemaining()) {
			throw new IllegalArgumentException("Message corrupted");
		}
		return readValueOfType(buffer.get(), buffer);
	}

	protected Object readValueOfType(byte type, ByteBuffer buffer) {
		switch (type) {
			case NULL:
				return null;
			case TRUE:
				return Boolean.TRUE;
			case FALSE:
				return Boolean.FALSE;
			case INT:
				return buffer.getInt();
			case LONG:
				return buffer.getLong();
			case DOUBLE:
				return buffer.getDouble();
			case STRING:
				return new String(readBytes(buffer), StandardCharsets.UTF_8);
			case BYTE_ARRAY:
				return readBytes(buffer);
			case LIST: {
				int size = readSize(buffer);
				List<Object> list = new ArrayList<>(size);
				for (int i = 0; i < size; i++) {
					list.add(readValue(buffer));
				}
				return list;
			}
			case MAP: {
				int size = readSize(buffer);
				Map<Object, Object> map = new HashMap<>();
				for (int i = 0; i < size; i++) {
					Object key = readValue(buffer);
					map.put(key, readValue(buffer));
				}
				return map;
			}
			default:
				throw new IllegalArgumentException("Message corrupted");
		}
	}

	private static void writeInt(ByteArrayOutputStream stream, int value) {
		stream.write(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(value).array(), 0, 4);
	}

	private static void writeLong(ByteArrayOutputStream stream, long value) {
		stream.write(ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(value).array(), 0, 8);
	}

	private static void writeBytes(ByteArrayOutputStream stream, byte[] bytes) {
		writeInt(stream, bytes.length);
		stream.write(bytes, 0, bytes.length);
	}

	private static int readSize(ByteBuffer buffer) {
		int size = buffer.getInt();
		if (size < 0 || size > buffer.remaining()) {
			throw new IllegalArgumentException("Message corrupted");
		}
		return size;
	}

	private static byte[] readBytes(ByteBuffer buffer) {
		byte[] bytes = new byte[readSize(buffer)];
		buffer.get(bytes);
		return bytes;
	}
}
