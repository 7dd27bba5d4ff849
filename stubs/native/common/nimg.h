/*
 * Shared helpers for the stand-ins of the native libraries under stubs/native (no library of its
 * own: build/native.sh compiles it into each one). JPEG in and out through libjpeg, PNG out
 * through zlib, and a small PDF writer and reader for pages that each hold one JPEG image.
 */
#ifndef NIMG_H
#define NIMG_H

#include <stddef.h>
#include <jni.h>

typedef struct {
    int w, h, comps;        /* comps: 1 gray, 3 RGB */
    unsigned char *px;      /* w * h * comps bytes, rows top to bottom */
} nimg;

/* a malloc'd copy of a Java string, or NULL */
char *nj_str(JNIEnv *env, jstring s);

unsigned char *nimg_read_file(const char *path, size_t *len);
int nimg_write_file(const char *path, const void *data, size_t len);

/* 0 when buf is a JPEG whose frame header gives the size and components */
int nimg_jpeg_info(const unsigned char *buf, size_t len, int *w, int *h, int *comps);
/* decodes to gray or RGB; 0 on success */
int nimg_load_jpeg_mem(const unsigned char *buf, size_t len, nimg *img);
int nimg_load_jpeg(const char *path, nimg *img);
/* dpi 0 leaves the density unset */
int nimg_save_jpeg(const char *path, const nimg *img, int quality, int dpi);
int nimg_save_png(const char *path, const nimg *img);
void nimg_free(nimg *img);

typedef struct {
    const unsigned char *jpg;   /* a JPEG, embedded as it is (DCTDecode), */
    size_t len;
    const nimg *raw;            /* or pixels, embedded Flate-compressed */
    int dpi;                    /* the page is the image's size at this resolution */
} npdf_page;

/* one page per image; 0 on success */
int npdf_write(const char *out, const npdf_page *pages, int n);
/* number of pages, or -1 when the page tree can't be read */
int npdf_page_count(const char *pdf, size_t len);
/* the largest JPEG (DCTDecode) image on page (1-based); 0 on success */
int npdf_page_jpeg(const char *pdf, size_t len, int page, const unsigned char **jpg, size_t *jlen);

#endif
