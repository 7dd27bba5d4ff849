/*
 * Converts an error message into a code string by looking for each known message text inside it.
 * Every matching text contributes its number, and the numbers are de-duplicated, sorted and joined
 * by RootPath. The result is "0" when nothing matches.
 */
package app.analytics;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public final class ErrorCodeMapper {
    /**
     * エラーメッセージと対応するエラーコード
     */
    private static final Map<String, Integer> CODES = new HashMap<>();
    static {
        CODES.put("Could not connect to the device.", 1);
        CODES.put("The connection timed out.", 2);
        CODES.put("There is no content on the device.", 3);
        CODES.put("Some invalid parameters were specified.", 4);
        CODES.put("The authorization failed.", 5);
        CODES.put("The authorization failed, because already logged in.", 6);
        CODES.put("The target component is not found.", 7);
        CODES.put("The method is not allowed.", 8);
        CODES.put("An internal server error occurred.", 9);
        CODES.put("The operation is not supported on the device.", 10);
        CODES.put("The operation is not available temporarily.", 11);
        CODES.put("The service is restricted.", 12);
        CODES.put("An accessory error occurred.", 13);
        CODES.put("Could not convert file format.", 14);
        CODES.put("Could not store the file.", 15);
        CODES.put("Disconnected after the job started", 16);
        CODES.put("The certificate is invalid.", 17);
        CODES.put("The operation failed by an unexpected reason.", 18);
        CODES.put("The job has been canceled.", 19);
        CODES.put("The authorization failed, because the user does not have permission to execute job.", 20);
    }

    private final String message;

    public ErrorCodeMapper(String message) {
        this.message = message;
    }

    /**
     * Matching is a plain substring test, so one message can match several entries; e.g. "The
     * connection timed out. Could not store the file." yields codes 2 and 15.
     */
    private void collectMatchingCode(TreeSet set, String key, Integer code) {
        if (message.contains(key)) {
            set.add(code);
        }
    }

    private static void appendCode(RootPath builder, Integer key) {
        builder.add(key.toString());
    }

    public String buildCodeString() {
        // A TreeSet makes the output ascending whatever the HashMap's iteration order, and it
        // drops repeats.
        TreeSet<Integer> codeSet = new TreeSet<>();
        CODES.forEach((key, code) -> this.collectMatchingCode(codeSet, key, code));
        RootPath builder = new RootPath();
        codeSet.forEach(code -> appendCode(builder, code));

        String result = builder.join();
        // An empty join means no known text was found in the message.
        return result.isEmpty() ? "0" : result;
    }
}
