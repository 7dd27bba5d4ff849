package validation;

/**
 * Checks the memo that goes with a cloud upload.
 */
public class TextUploader {

    /** The longest memo, as the memo editor allows. */
    static final int MAX_MEMO_LENGTH = 5000;

    public static class TextUploadException extends Exception {
        public TextUploadException(String message) {
            super(message);
        }
    }

    /** A memo may be empty; it is refused when too long or when it holds control characters other than line breaks and tabs. */
    public void checkMemo(String memo) throws TextUploadException {
        if (memo == null) {
            return;
        }
        if (memo.length() > MAX_MEMO_LENGTH) {
            throw new TextUploadException("memo longer than " + MAX_MEMO_LENGTH);
        }
        for (int i = 0; i < memo.length(); i++) {
            char c = memo.charAt(i);
            if (Character.isISOControl(c) && c != '\n' && c != '\r' && c != '\t') {
                throw new TextUploadException("control character in memo");
            }
        }
    }
}
