package pdfconvert;

/**
 * Page layout.
 * Indicates how many content pages should be together in a pdf/image sheet.
 */
enum PageLayout {
    /**
     * The number is how many images share one sheet.
     */
    _1UP, _2Up, _4Up,
}
