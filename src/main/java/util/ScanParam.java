package util;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import messaging.BasicMessageChannel;
import messaging.BinaryMessenger;
import messaging.StandardValueCodec;
import pigeon.Pigeon;

public class ScanParam {

    /**
     * Returns a new array holding a followed by b, e.g. an OID prefix and its sub-identifiers.
     */
    public static int[] concat(int[] a, int... b) {
        int[] result = new int[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /*
     * The channels between the app and the cloud-print Dart screens, in Pigeon's form: a call's
     * arguments go as a list, and the answer comes back as a one-item list, or as
     * [error class, message, details] when the host side fails.
     */
    private static final String CHANNEL_PREFIX = "dev.flutter.pigeon.";

    private static List<Object> wrapError(Throwable e) {
        return new ArrayList<>(Arrays.asList(e.getClass().getSimpleName(), e.getMessage(), null));
    }

    private static BasicMessageChannel<Object> channel(BinaryMessenger messenger, String name) {
        return new BasicMessageChannel<>(messenger, CHANNEL_PREFIX + name, Codec.INSTANCE);
    }

    /** The standard values plus this file's classes, each as its fields list under its own type byte. */
    public static class Codec extends StandardValueCodec {
        public static final Codec INSTANCE = new Codec();

        private static final byte AUTHORITY = (byte) 128;
        private static final byte PRINT_SETTINGS = (byte) 129;
        private static final byte UPLOAD_SETTINGS = (byte) 130;

        @Override
        public void writeValue(ByteArrayOutputStream stream, Object value) {
            if (value instanceof Pigeon.IpmAuthority) {
                stream.write(AUTHORITY);
                writeValue(stream, ((Pigeon.IpmAuthority) value).toList());
            } else if (value instanceof Pigeon.IpmPrintSettings) {
                stream.write(PRINT_SETTINGS);
                writeValue(stream, ((Pigeon.IpmPrintSettings) value).toList());
            } else if (value instanceof UploadSettings) {
                stream.write(UPLOAD_SETTINGS);
                writeValue(stream, ((UploadSettings) value).toList());
            } else {
                super.writeValue(stream, value);
            }
        }

        @Override
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            switch (type) {
                case AUTHORITY:
                    return Pigeon.IpmAuthority.fromList((List<?>) readValue(buffer));
                case PRINT_SETTINGS:
                    return new UploaderInfo((List<?>) readValue(buffer));
                case UPLOAD_SETTINGS:
                    return new UploadSettings((List<?>) readValue(buffer));
                default:
                    return super.readValueOfType(type, buffer);
            }
        }
    }

    /** Takes the answer of a call made to Dart. */
    public interface Reply<T> {
        void reply(T reply);
    }

    /** A Dart call's answer: the one item of its reply list (null when nothing answered or the call failed). */
    @SuppressWarnings("unchecked")
    private static <T> BasicMessageChannel.Reply<Object> unwrap(Reply<T> callback) {
        return reply -> callback.reply(reply instanceof List && ((List<?>) reply).size() == 1 ? (T) ((List<?>) reply).get(0) : null);
    }

    /** Called by Dart when its screen is done (with a result) or cancelled. */
    public interface CompletionApi {
        void cancel();

        void done(Boolean result);

        static void setUp(BinaryMessenger messenger, final CompletionApi api) {
            channel(messenger, "CompletionApi.cancel").setMessageHandler(api == null ? null : (message, reply) -> {
                try {
                    api.cancel();
                    reply.reply(new ArrayList<>(Arrays.asList((Object) null)));
                } catch (RuntimeException e) {
                    reply.reply(wrapError(e));
                }
            });
            channel(messenger, "CompletionApi.done").setMessageHandler(api == null ? null : (message, reply) -> {
                try {
                    api.done((Boolean) ((List<?>) message).get(0));
                    reply.reply(new ArrayList<>(Arrays.asList((Object) null)));
                } catch (RuntimeException e) {
                    reply.reply(wrapError(e));
                }
            });
        }
    }

    /** Called by Dart to have a string decrypted on the host. */
    public interface CryptoApi {
        String decrypt(String param);

        static void setUp(BinaryMessenger messenger, final CryptoApi api) {
            channel(messenger, "CryptoApi.decrypt").setMessageHandler(api == null ? null : (message, reply) -> {
                try {
                    reply.reply(new ArrayList<>(Arrays.asList((Object) api.decrypt((String) ((List<?>) message).get(0)))));
                } catch (RuntimeException e) {
                    reply.reply(wrapError(e));
                }
            });
        }
    }

    /** The Dart side's plug-in API, kept by the cloud-print screen for its calls. */
    public static class PluginFlutterApi {
        private final BinaryMessenger messenger;

        public PluginFlutterApi(BinaryMessenger messenger) {
            this.messenger = messenger;
        }
    }

    /** The Dart side's information API, kept by the cloud-print screen for its calls. */
    public static class InfoFlutterApi {
        private final BinaryMessenger messenger;

        public InfoFlutterApi(BinaryMessenger messenger) {
            this.messenger = messenger;
        }
    }

    /** The uploader's settings and approvers as Dart returns them. */
    public static class UploaderInfo extends Pigeon.IpmPrintSettings {
        public UploaderInfo(List<?> fields) {
            super(fields);
        }
    }

    /** What the upload screen sends with a file, held as its fields list in the Builder's order. */
    public static class UploadSettings {
        private final List<Object> fields;

        UploadSettings(List<?> fields) {
            this.fields = new ArrayList<>(fields);
        }

        public List<Object> toList() {
            return fields;
        }

        public static final class Builder {
            private final Object[] fields = new Object[15];

            private Builder set(int i, Object value) {
                fields[i] = value;
                return this;
            }

            public Builder setColorMode(Pigeon.IpmColor value) { return set(0, Pigeon.index(value)); }
            public Builder setNup(Pigeon.IpmNup value) { return set(1, Pigeon.index(value)); }
            public Builder setDuplexMode(Pigeon.IpmDuplex value) { return set(2, Pigeon.index(value)); }
            public Builder setHeaderFooterEnabled(Boolean value) { return set(3, value); }
            public Builder setHeader(String value) { return set(4, value); }
            public Builder setFooter(String value) { return set(5, value); }
            public Builder setWatermarkEnabled(Boolean value) { return set(6, value); }
            public Builder setFileName(String value) { return set(7, value); }
            public Builder setSourceName(String value) { return set(8, value); }
            public Builder setMediaType(String value) { return set(9, value); }
            public Builder setCollate(Boolean value) { return set(10, value); }
            public Builder setPin(String value) { return set(11, value); }
            public Builder setSecure(Boolean value) { return set(12, value); }
            public Builder setJobId(Long value) { return set(13, value); }
            public Builder setAfterPrintMode(Pigeon.IpmAfterPrint value) { return set(14, Pigeon.index(value)); }

            public UploadSettings build() {
                return new UploadSettings(Arrays.asList(fields));
            }
        }
    }

    /** The Dart side's uploader: uploads a file with its settings, or hands back the uploader's info. */
    public static class UploaderFlutterApi {
        private final BinaryMessenger messenger;

        public UploaderFlutterApi(BinaryMessenger messenger) {
            this.messenger = messenger;
        }

        /** Answers Dart's result code (0 is success). */
        public void upload(String filePath, UploadSettings settings, Reply<Long> callback) {
            channel(messenger, "UploaderFlutterApi.upload").send(new ArrayList<>(Arrays.asList(filePath, settings)),
                    unwrap(code -> callback.reply(code == null ? null : ((Number) code).longValue())));
        }

        public void requestUploaderInfo(Reply<UploaderInfo> callback) {
            channel(messenger, "UploaderFlutterApi.requestUploaderInfo").send(null, unwrap(callback));
        }
    }
}
