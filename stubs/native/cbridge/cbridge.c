/*
 * Stand-in for libcbridge, the PDF renderer behind com.TalmeLia.CBridge. The renderer is not
 * rebuilt: this one reads the page tree of a PDF whose objects are plain text, gives the page
 * count, and makes a page's image from the JPEG (DCTDecode) image that the page shows, as
 * scanned and image-only PDFs hold; a page without one fails (-1). As the callers pass them, the
 * 4th argument is the font folder (unused here) and the 5th the folder that receives
 * "<page>.jpg" or "<page>.png".
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

#include "nimg.h"

static int create(JNIEnv *env, jstring pdfPath, jint page, jstring outDir, int png)
{
    char *in = nj_str(env, pdfPath), *dir = nj_str(env, outDir), out[4096];
    size_t len, jlen;
    const unsigned char *jpg;
    char *pdf = (char *)nimg_read_file(in, &len);
    int r = -1;
    if (pdf && dir && npdf_page_jpeg(pdf, len, page, &jpg, &jlen) == 0) {
        snprintf(out, sizeof out, "%s/%d.%s", dir, page, png ? "png" : "jpg");
        if (!png) {
            r = nimg_write_file(out, jpg, jlen) == 0 ? 0 : -2;
        } else {
            nimg img;
            if (nimg_load_jpeg_mem(jpg, jlen, &img) == 0) {
                r = nimg_save_png(out, &img) == 0 ? 0 : -2;
                nimg_free(&img);
            }
        }
    }
    free(pdf);
    free(in);
    free(dir);
    return r;
}

JNIEXPORT jint JNICALL Java_com_TalmeLia_CBridge_CreateJpeg(JNIEnv *env, jobject self,
        jstring inputPdfPath, jint pagePosition, jint dpi, jstring outputPath, jstring baseFileName)
{
    return create(env, inputPdfPath, pagePosition, baseFileName, 0);
}

JNIEXPORT jint JNICALL Java_com_TalmeLia_CBridge_CreateJpegHighResolution(JNIEnv *env, jobject self,
        jstring inputPdfPath, jint pagePosition, jint dpi, jstring outputPath, jstring baseFileName)
{
    return create(env, inputPdfPath, pagePosition, baseFileName, 0);
}

JNIEXPORT jint JNICALL Java_com_TalmeLia_CBridge_CreatePng(JNIEnv *env, jobject self,
        jstring inputPdfPath, jint pagePosition, jint dpi, jstring outputPath, jstring baseFileName)
{
    return create(env, inputPdfPath, pagePosition, baseFileName, 1);
}

JNIEXPORT jint JNICALL Java_com_TalmeLia_CBridge_CreatePngHighResolution(JNIEnv *env, jobject self,
        jstring inputPdfPath, jint pagePosition, jint dpi, jstring outputPath, jstring baseFileName)
{
    return create(env, inputPdfPath, pagePosition, baseFileName, 1);
}

/* the page count, or -1 when the file can't be read as a PDF */
JNIEXPORT jint JNICALL Java_com_TalmeLia_CBridge_GetPageNum(JNIEnv *env, jobject self,
        jstring inputPdfPath, jstring outputPath, jstring baseFileName)
{
    char *in = nj_str(env, inputPdfPath);
    size_t len;
    char *pdf = (char *)nimg_read_file(in, &len);
    int r = pdf ? npdf_page_count(pdf, len) : -1;
    free(pdf);
    free(in);
    return r;
}
