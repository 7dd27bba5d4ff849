package i6;

/**
 * 可見性
 */
public enum k_2 {
    /** 公開 */
    PUBLIC,

    /** 保護 */
    PROTECTED,

    /** 內部 */
    INTERNAL,

    /** 私有 */
    PRIVATE,
}
