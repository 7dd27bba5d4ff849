/*
 * Stand-in for libUtil-jni, the raster library behind com.elsadex.fb.printlib.Util that the HBPL
 * print contexts use. Planes hold ink (0 none, 255 full); the arguments are read in the order the
 * callers pass them (HBPLContext, HBPL_AIO_Context, HBPL_SFP_Context).
 * - dlutDoubler: the page's pixels (Bitmap.copyPixelsToBuffer: Skia's N32 order, B G R A on this
 *   host's graphics, R G B A on Android) to C, M, Y and K planes at twice its width and height,
 *   through the conversion of GraphicsUtil.getCMYK;
 * - screening: an 8-bit plane to one 2-bit level a pixel (ordered dither), in place;
 * - packing: four 2-bit levels into each byte, as Util's Java path does;
 * - byteBufferGet: a byte copy out of a direct buffer;
 * - JBIGEncode: the packed plane, as a bi-level image two bits a pixel wide, encoded as a JBIG1
 *   BIE by JBIG-KIT (libjbig) into the first buffer;
 * - rgbToCmyk, argb2Cmyk: the same conversion for ARGB pixels;
 * - alla5Proc: the maker's ALLA5 compression is not rebuilt: the page's ARGB data is written
 *   uncompressed, as 8-bit planes one after another (K for mono; K, C, M, Y for colour), and its
 *   width, height and data length are returned in the int array.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include <jbig.h>

#include "nimg.h"

#ifdef __ANDROID__
enum { RED = 0, BLUE = 2 };
#else
enum { RED = 2, BLUE = 0 };
#endif

static void set_progress(JNIEnv *env, jobject progress, float value)
{
    jmethodID m = progress ? (*env)->GetMethodID(env, (*env)->GetObjectClass(env, progress), "setProgress", "(F)V") : NULL;
    if (m) (*env)->CallVoidMethod(env, progress, m, value);
}

static int cancelled(JNIEnv *env, jobject progress)
{
    jmethodID m = progress ? (*env)->GetMethodID(env, (*env)->GetObjectClass(env, progress), "isCancelled", "()Z") : NULL;
    return m && (*env)->CallBooleanMethod(env, progress, m);
}

/* GraphicsUtil.getCMYK: ink from RGB with full black generation */
static void cmyk(int r, int g, int b, unsigned char *out)
{
    int c = 255 - r, m = 255 - g, y = 255 - b, k = c < m ? (c < y ? c : y) : (m < y ? m : y);
    if (k == 255) {
        out[0] = out[1] = out[2] = 0;
    } else {
        float i = 255.0f / (255 - k);
        out[0] = (unsigned char)((c - k) * i);
        out[1] = (unsigned char)((m - k) * i);
        out[2] = (unsigned char)((y - k) * i);
    }
    out[3] = (unsigned char)k;
}

/* dlutDoubler(page pixels, C, M, Y, K, width, height, photo): the photo flag picks no other table here */
JNIEXPORT void JNICALL Java_com_elsadex_fb_printlib_Util_nativeDlutDoubler(JNIEnv *env, jclass cls,
        jobject page, jobject c, jobject m, jobject y, jobject k, jint width, jint height, jboolean photo)
{
    const unsigned char *src = (*env)->GetDirectBufferAddress(env, page);
    unsigned char *planes[4] = { (*env)->GetDirectBufferAddress(env, c), (*env)->GetDirectBufferAddress(env, m),
            (*env)->GetDirectBufferAddress(env, y), (*env)->GetDirectBufferAddress(env, k) };
    if (!src || !planes[0] || !planes[1] || !planes[2] || !planes[3]) return;
    size_t w2 = (size_t)width * 2;
    for (jint row = 0; row < height; row++) {
        for (jint x = 0; x < width; x++) {
            const unsigned char *p = src + ((size_t)row * width + x) * 4;
            unsigned char ink[4] = { 0, 0, 0, 0 };
            if (p[3] != 0) cmyk(p[RED], p[1], p[BLUE], ink);
            for (int i = 0; i < 4; i++) {
                unsigned char *o = planes[i] + (size_t)row * 2 * w2 + (size_t)x * 2;
                o[0] = o[1] = o[w2] = o[w2 + 1] = ink[i];
            }
        }
    }
}

static const unsigned char bayer[4][4] = { { 0, 8, 2, 10 }, { 12, 4, 14, 6 }, { 3, 11, 1, 9 }, { 15, 7, 13, 5 } };

/* screening(source, result, width, height, colour 0-3 C M Y K, progress): each colour's screen is shifted */
JNIEXPORT void JNICALL Java_com_elsadex_fb_printlib_Util_nativeScreening(JNIEnv *env, jclass cls,
        jobject source, jobject result, jint width, jint height, jint colour, jobject progress)
{
    const unsigned char *src = (*env)->GetDirectBufferAddress(env, source);
    unsigned char *dst = (*env)->GetDirectBufferAddress(env, result);
    if (!src || !dst) return;
    for (jint y = 0; y < height; y++) {
        if ((y & 255) == 0) {
            if (cancelled(env, progress)) return;
            set_progress(env, progress, (float)y / height);
        }
        for (jint x = 0; x < width; x++) {
            size_t i = (size_t)y * width + x;
            int level = (src[i] * 3 * 16 + bayer[y & 3][(x + colour) & 3] * 255) / (255 * 16);
            dst[i] = (unsigned char)(level > 3 ? 3 : level);
        }
    }
    set_progress(env, progress, 1.0f);
}

/* packing(buf, byteCount, remainder): four 2-bit values a byte, the first in the top bits, in place */
JNIEXPORT void JNICALL Java_com_elsadex_fb_printlib_Util_nativePacking(JNIEnv *env, jclass cls,
        jbyteArray buf, jint byteCount, jboolean remainder)
{
    jbyte *b = (*env)->GetByteArrayElements(env, buf, NULL);
    if (!b) return;
    int shift = 6, out = 0;
    unsigned char c = 0;
    for (jint i = 0; i < byteCount; i++) {
        c |= (unsigned char)(b[i] << shift);
        if (shift == 0) {
            b[out++] = (jbyte)c;
            c = 0;
            shift = 6;
        } else {
            shift -= 2;
        }
    }
    if (remainder) b[out] = (jbyte)c;
    (*env)->ReleaseByteArrayElements(env, buf, b, 0);
}

/* byteBufferGet(src, offset, dst): dst.length bytes from the buffer's absolute offset */
JNIEXPORT void JNICALL Java_com_elsadex_fb_printlib_Util_nativeByteBufferGet(JNIEnv *env, jclass cls,
        jobject src, jint offset, jbyteArray dst)
{
    const jbyte *s = (*env)->GetDirectBufferAddress(env, src);
    jsize n = (*env)->GetArrayLength(env, dst);
    if (s && offset >= 0 && (jlong)offset + n <= (*env)->GetDirectBufferCapacity(env, src))
        (*env)->SetByteArrayRegion(env, dst, 0, n, s + offset);
}

typedef struct { unsigned char *p; size_t len, cap; } sink;

static void put_bie(unsigned char *data, size_t len, void *file)
{
    sink *s = file;
    if (s->len + len <= s->cap) memcpy(s->p + s->len, data, len);
    s->len += len;
}

/* JBIGEncode(encoded, plane, width, height, progress): as HBPL_AIO_Context.compress passes them */
JNIEXPORT jint JNICALL Java_com_elsadex_fb_printlib_Util_nativeJBIGEncode(JNIEnv *env, jclass cls,
        jobject encoded, jobject plane, jint width, jint height, jobject progress)
{
    sink out = { (*env)->GetDirectBufferAddress(env, encoded), 0, (size_t)(*env)->GetDirectBufferCapacity(env, encoded) };
    unsigned char *bits = (*env)->GetDirectBufferAddress(env, plane);
    if (!out.p || !bits || width <= 0 || height <= 0
            || (jlong)(*env)->GetDirectBufferCapacity(env, plane) < (jlong)((width * 2 + 7) / 8) * height) return 0;
    struct jbg_enc_state s;
    jbg_enc_init(&s, (unsigned long)width * 2, (unsigned long)height, 1, &bits, put_bie, &out);
    jbg_enc_out(&s);
    jbg_enc_free(&s);
    if (out.len > out.cap) return 0;
    set_progress(env, progress, 1.0f);
    return (jint)out.len;
}

/* rgbToCmyk(pixels, c, m, y, k, numPixels, repeat, duplex): Util's Java path, colour bytes lowest first */
JNIEXPORT void JNICALL Java_com_elsadex_fb_printlib_Util_nativeRgbToCmyk(JNIEnv *env, jclass cls, jintArray pixels,
        jbyteArray c, jbyteArray m, jbyteArray y, jbyteArray k, jint numPixels, jint repeat, jboolean duplex)
{
    jint *px = (*env)->GetIntArrayElements(env, pixels, NULL);
    jbyteArray planes[4] = { c, m, y, k };
    jbyte *out[4];
    for (int i = 0; i < 4; i++) out[i] = (*env)->GetByteArrayElements(env, planes[i], NULL);
    if (px && out[0] && out[1] && out[2] && out[3]) {
        size_t index = 0;
        for (jint i = 0; i < numPixels; i++) {
            unsigned int v = (unsigned int)px[i];
            unsigned char ink[4] = { 0, 0, 0, 0 };
            if (v >> 24) cmyk(v & 0xff, (v >> 8) & 0xff, (v >> 16) & 0xff, ink);
            for (jint n = 0; n < repeat; n++, index++)
                for (int p = 0; p < 4; p++) out[p][index] = (jbyte)ink[p];
        }
    }
    for (int i = 0; i < 4; i++) if (out[i]) (*env)->ReleaseByteArrayElements(env, planes[i], out[i], 0);
    if (px) (*env)->ReleaseIntArrayElements(env, pixels, px, JNI_ABORT);
}

/* argb2Cmyk(pixels, numPixels, keepRGB): each ARGB pixel becomes C<<24 | M<<16 | Y<<8 | K in place;
 * keepRGB leaves the colour in C, M and Y (no black generation) */
JNIEXPORT void JNICALL Java_com_elsadex_fb_printlib_Util_nativeArgb2Cmyk(JNIEnv *env, jclass cls,
        jintArray pixels, jint numPixels, jboolean keepRGB)
{
    jint *px = (*env)->GetIntArrayElements(env, pixels, NULL);
    if (!px) return;
    for (jint i = 0; i < numPixels; i++) {
        unsigned int v = (unsigned int)px[i];
        unsigned char ink[4] = { 0, 0, 0, 0 };
        if (v >> 24) {
            if (keepRGB) {
                ink[0] = 255 - ((v >> 16) & 0xff);
                ink[1] = 255 - ((v >> 8) & 0xff);
                ink[2] = 255 - (v & 0xff);
            } else {
                cmyk((v >> 16) & 0xff, (v >> 8) & 0xff, v & 0xff, ink);
            }
        }
        px[i] = (jint)((unsigned int)ink[0] << 24 | ink[1] << 16 | ink[2] << 8 | ink[3]);
    }
    (*env)->ReleaseIntArrayElements(env, pixels, px, 0);
}

/* alla5Proc(page ARGB file, data file, work dir, width, height, colour, {width, height, length} out, progress) */
JNIEXPORT jboolean JNICALL Java_com_elsadex_fb_printlib_Util_nativeAlla5Proc(JNIEnv *env, jclass cls,
        jstring pagePath, jstring dataPath, jstring workDir, jint width, jint height, jboolean colour,
        jintArray outInfo, jobject progress)
{
    char *in = nj_str(env, pagePath), *out = nj_str(env, dataPath);
    FILE *src = in ? fopen(in, "rb") : NULL, *dst = (src && out) ? fopen(out, "wb") : NULL;
    int planes = colour ? 4 : 1;
    size_t w = width > 0 ? (size_t)width : 0, area = w * (height > 0 ? height : 0);
    unsigned char *row = malloc(w * 4), *ink = malloc(w * 4);
    jint y = 0, ok = dst && row && ink && area > 0 && area * planes <= 0x7fffffff;
    for (; ok && y < height; y++) {
        if ((y & 255) == 0 && cancelled(env, progress)) break;
        if (fread(row, 4, w, src) != w) break;
        for (size_t x = 0; x < w; x++) {
            const unsigned char *p = row + x * 4;     /* A, R, G, B */
            unsigned char c[4] = { 0, 0, 0, 0 };
            if (p[0] != 0) cmyk(p[1], p[2], p[3], c);
            if (colour) {
                ink[x] = c[3];
                ink[w + x] = c[0];
                ink[2 * w + x] = c[1];
                ink[3 * w + x] = c[2];
            } else {
                ink[x] = p[0] ? (unsigned char)(255 - (int)(p[1] * 0.299 + p[2] * 0.587 + p[3] * 0.114)) : 0;
            }
        }
        for (int i = 0; i < planes; i++) {
            if (fseek(dst, (long)(i * area + (size_t)y * w), SEEK_SET) != 0 || fwrite(ink + i * w, 1, w, dst) != w) ok = 0;
        }
        if ((y & 255) == 0) set_progress(env, progress, (float)y / height);
    }
    if (dst && fclose(dst) != 0) ok = 0;
    if (src) fclose(src);
    ok = ok && y == height;
    if (ok) {
        jint info[3] = { width, height, (jint)(area * planes) };
        (*env)->SetIntArrayRegion(env, outInfo, 0, 3, info);
    } else if (out) {
        remove(out);
    }
    free(row);
    free(ink);
    free(in);
    free(out);
    return ok ? JNI_TRUE : JNI_FALSE;
}
