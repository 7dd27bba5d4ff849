/* Part of the libmoral_imageprocessing stand-in: TIFF and PNG readers (readers.c). */
#include "nimg.h"

/* every page of a TIFF, with its dpi; the page count, or -1 */
int read_tiff(const unsigned char *b, size_t len, nimg **pages, int **dpis);
/* 0 on success */
int read_png(const unsigned char *b, size_t len, nimg *img, int *dpi);
