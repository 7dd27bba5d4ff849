/*
 * Stand-in for libprintformat, the print data library behind com.cyratro.printformat.NativeFormat
 * (driven by printformat.PrintJob2). It turns the raw page images that the caller writes (8-bit
 * gray or 24-bit RGB, rows top to bottom, headerless) into PJL-wrapped PCL 5 monochrome raster at
 * 600 dpi: startJob writes the job header (copies, paper size, duplex, media type), outputPageFile
 * one page (halftoned: error diffusion for fineness, ordered dither for gradation; PackBits rows),
 * endJob the trailer. Each writes its file and returns its size, or a negative error.
 * The arguments are read in the order the caller passes them (PrintJob2.startJob and renderPage).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include "nimg.h"

static volatile int progress;
static volatile int cancelled;
static int quality;

static int pcl_paper(int code)
{
    switch (code) {
    case 2: return 45;      /* B5 (JIS) */
    case 3: return 25;      /* A5 */
    case 4: return 2;       /* Letter */
    case 7: return 3;       /* Legal */
    case 13: return 71;     /* postcard (JIS) */
    case 23: return 27;     /* A3 */
    case 24: return 46;     /* B4 (JIS) */
    case 25: return 6;      /* Ledger */
    default: return 26;     /* A4 */
    }
}

static jint file_size(FILE *f, const char *path)
{
    long n = ftell(f);
    if (fclose(f) != 0 || n <= 0) { remove(path); return -2; }
    return (jint)n;
}

/* startJob(copies, paperSize, colorMode, duplexMode, pageOffset, paperType, printQuality, file) */
JNIEXPORT jint JNICALL Java_com_cyratro_printformat_NativeFormat_startJob(JNIEnv *env, jobject self,
        jint copies, jint paperSize, jint colorMode, jint duplexMode, jint pageOffset, jint paperType,
        jint printQuality, jstring fileNameIn)
{
    char *path = nj_str(env, fileNameIn);
    FILE *f = path ? fopen(path, "wb") : NULL;
    jint r = -1;
    if (f) {
        const char *media = paperType == 2 ? "BOND" : paperType == 9 ? "BOND2" : "PLAIN";
        cancelled = 0;
        progress = 0;
        quality = printQuality;
        fprintf(f, "\033%%-12345X@PJL JOB NAME=\"PrintUtility\"\r\n"
                   "@PJL SET COPIES=%d\r\n@PJL SET DUPLEX=%s\r\n", copies > 0 ? copies : 1, duplexMode ? "ON" : "OFF");
        if (duplexMode) fprintf(f, "@PJL SET BINDING=%s\r\n", duplexMode == 1 ? "SHORTEDGE" : "LONGEDGE");
        fprintf(f, "@PJL SET MEDIATYPE=%s\r\n@PJL SET RESOLUTION=600\r\n@PJL ENTER LANGUAGE=PCL\r\n"
                   "\033E\033&l%dX\033&l%dA\033&l%dS\033&l0O\033*t600R",
                media, copies > 0 ? copies : 1, pcl_paper(paperSize), duplexMode == 2 ? 1 : duplexMode == 1 ? 2 : 0);
        r = file_size(f, path);
    }
    free(path);
    return r;
}

/* TIFF PackBits, PCL compression mode 2 */
static size_t packbits(const unsigned char *in, size_t n, unsigned char *out)
{
    size_t i = 0, o = 0;
    while (i < n) {
        size_t run = 1;
        while (i + run < n && run < 128 && in[i + run] == in[i]) run++;
        if (run >= 2) {
            out[o++] = (unsigned char)(257 - run);
            out[o++] = in[i];
            i += run;
        } else {
            size_t start = i, lit = 0;
            while (i < n && lit < 128 && !(i + 1 < n && in[i] == in[i + 1])) { i++; lit++; }
            out[o++] = (unsigned char)(lit - 1);
            memcpy(out + o, in + start, lit);
            o += lit;
        }
    }
    return o;
}

static const unsigned char bayer[4][4] = { { 0, 8, 2, 10 }, { 12, 4, 14, 6 }, { 3, 11, 1, 9 }, { 15, 7, 13, 5 } };

/* outputPageFile(rawFile, widthPixels, heightPixels, bitsPerPixel 8 or 24, outFile) */
JNIEXPORT jint JNICALL Java_com_cyratro_printformat_NativeFormat_outputPageFile(JNIEnv *env, jobject self,
        jstring fileNameIn, jint width, jint height, jint bits, jstring fileNameOut)
{
    char *in = nj_str(env, fileNameIn), *out = nj_str(env, fileNameOut);
    int bpp = bits == 24 ? 3 : 1, w = width, h = height;
    FILE *src = in ? fopen(in, "rb") : NULL, *f = (src && out && w > 0 && h > 0) ? fopen(out, "wb") : NULL;
    unsigned char *row = malloc((size_t)w * bpp), *bitsRow = malloc((w + 7) / 8), *packed = malloc((w + 7) / 8 * 2 + 2);
    int *err = calloc((size_t)(w + 2) * 2, sizeof(int));   /* error diffusion: this row and the next */
    jint r = -1;
    progress = 0;
    if (f && row && bitsRow && packed && err) {
        fprintf(f, "\033*p0x0Y\033*r%dS\033*r%dT\033*b2M\033*r1A", w, h);
        int y;
        for (y = 0; y < h && !cancelled; y++) {
            if (fread(row, (size_t)bpp, (size_t)w, src) != (size_t)w) break;
            memset(bitsRow, 0, (w + 7) / 8);
            int *cur = err + (y & 1) * (w + 2) + 1, *next = err + ((y + 1) & 1) * (w + 2) + 1;
            memset(next - 1, 0, (w + 2) * sizeof(int));
            for (int x = 0; x < w; x++) {
                const unsigned char *p = row + (size_t)x * bpp;
                int v = bpp == 3 ? (p[0] * 77 + p[1] * 150 + p[2] * 29) >> 8 : p[0], black;
                if (quality == 1) {
                    int e = v + cur[x] / 16;
                    black = e < 128;
                    e -= black ? 0 : 255;
                    cur[x + 1] += e * 7;
                    next[x - 1] += e * 3;
                    next[x] += e * 5;
                    next[x + 1] += e;
                } else {
                    black = v * 16 < bayer[y & 3][x & 3] * 255 + 128;
                }
                if (black) bitsRow[x >> 3] |= 0x80 >> (x & 7);
            }
            size_t n = packbits(bitsRow, (w + 7) / 8, packed);
            fprintf(f, "\033*b%zuW", n);
            fwrite(packed, 1, n, f);
            progress = (int)((long)(y + 1) * 100 / h);
        }
        fputs("\033*rC\f", f);
        r = file_size(f, out);
        if (y < h) { remove(out); r = cancelled ? -2 : -1; }
        f = NULL;
    }
    if (f) fclose(f);
    if (src) fclose(src);
    free(row);
    free(bitsRow);
    free(packed);
    free(err);
    free(in);
    free(out);
    return r;
}

JNIEXPORT jint JNICALL Java_com_cyratro_printformat_NativeFormat_endJob(JNIEnv *env, jobject self, jstring fileNameIn)
{
    char *path = nj_str(env, fileNameIn);
    FILE *f = path ? fopen(path, "wb") : NULL;
    jint r = -1;
    if (f) {
        fputs("\033E\033%-12345X@PJL EOJ\r\n\033%-12345X", f);
        r = file_size(f, path);
    }
    free(path);
    return r;
}

JNIEXPORT jint JNICALL Java_com_cyratro_printformat_NativeFormat_cancelPrintFormatPage(JNIEnv *env, jobject self)
{
    cancelled = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_cyratro_printformat_NativeFormat_getProgress(JNIEnv *env, jobject self)
{
    return progress;
}
