package util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import messaging.BasicMessageChannel;
import messaging.BinaryMessenger;
import messaging.StandardValueCodec;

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
        return new BasicMessageChannel<>(messenger, CHANNEL_PREFIX + name, StandardValueCodec.INSTANCE);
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
}
