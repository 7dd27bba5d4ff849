package validation;

/**
 * Checks a file name before it is uploaded to the cloud print service.
 */
public class PrintApiClient {

    /** The longest name, extension included, that the service stores. */
    static final int MAX_FILE_NAME_LENGTH = 255;

    private static final String FORBIDDEN_CHARACTERS = "\\/:*?\"<>|";

    /** The name can't be uploaded: it is empty, has no base name, or is too long. */
    public static class PrintApiFailure extends Exception {
        public PrintApiFailure(String message) {
            super(message);
        }
    }

    /** The name holds a character that the service refuses; its value is that character's code. */
    public static class PrintApiCodeFailure extends Exception {
        private final int value;

        public PrintApiCodeFailure(int value) {
            super("character " + value + " is not allowed in a file name");
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public void checkFileName(String fileName) throws PrintApiFailure, PrintApiCodeFailure {
        if (fileName == null || fileName.trim().isEmpty() || fileName.startsWith(".")) {
            throw new PrintApiFailure("empty file name");
        }
        if (fileName.length() > MAX_FILE_NAME_LENGTH) {
            throw new PrintApiFailure("file name longer than " + MAX_FILE_NAME_LENGTH);
        }
        for (int i = 0; i < fileName.length(); i++) {
            char c = fileName.charAt(i);
            if (c < 0x20 || FORBIDDEN_CHARACTERS.indexOf(c) >= 0) {
                throw new PrintApiCodeFailure(c);
            }
        }
    }
}
