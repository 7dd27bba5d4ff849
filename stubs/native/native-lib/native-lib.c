/*
 * Stand-in for libnative-lib, the scan image library behind com.elsadex.scan:
 * FLScan.FSEJpegDecode.extractJpegFileToRawFile (JPEG to raw rows), FLScan.FSEImageFileProvider.
 * saveImageFileFromRawFile (raw rows to a JPEG file, quality 92, with the scan's dpi) and
 * FWKCommunication.FSEScanExecute's MASH decoder. MASH is the scanner's own compression and is
 * not rebuilt: the encoded data is taken, and the read-out reports invalid data (false), which
 * the caller treats as a scanner error.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include "nimg.h"

/* JPEG to raw rows of srcWidth x srcSamplePerPix bytes, srcHeight rows; a smaller image is padded white */
JNIEXPORT jboolean JNICALL Java_com_elsadex_scan_FLScan_FSEJpegDecode_extractJpegFileToRawFile(JNIEnv *env, jclass cls,
        jstring jpgPath, jstring rawPath, jint srcWidth, jint srcHeight, jint srcSamplePerPix)
{
    char *in = nj_str(env, jpgPath), *out = nj_str(env, rawPath);
    nimg img;
    int ok = 0, spp = srcSamplePerPix;
    FILE *f;
    if (in && out && (spp == 1 || spp == 3) && srcWidth > 0 && srcHeight > 0 && nimg_load_jpeg(in, &img) == 0) {
        unsigned char *row = malloc((size_t)srcWidth * spp);
        if (row && (f = fopen(out, "wb")) != NULL) {
            ok = 1;
            for (int y = 0; y < srcHeight && ok; y++) {
                memset(row, 255, (size_t)srcWidth * spp);
                for (int x = 0; y < img.h && x < srcWidth && x < img.w; x++) {
                    const unsigned char *p = img.px + ((size_t)y * img.w + x) * img.comps;
                    unsigned char *o = row + (size_t)x * spp;
                    if (spp == img.comps) memcpy(o, p, spp);
                    else if (spp == 3) o[0] = o[1] = o[2] = p[0];
                    else o[0] = (unsigned char)((p[0] * 77 + p[1] * 150 + p[2] * 29) >> 8);
                }
                ok = fwrite(row, (size_t)spp, (size_t)srcWidth, f) == (size_t)srcWidth;
            }
            if (fclose(f) != 0) ok = 0;
        }
        free(row);
        nimg_free(&img);
    }
    free(in);
    free(out);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* raw rows (gray when monochrome, else RGB) to a JPEG file */
JNIEXPORT jboolean JNICALL Java_com_elsadex_scan_FLScan_FSEImageFileProvider_saveImageFileFromRawFile(JNIEnv *env, jclass cls,
        jint format, jstring fileName, jstring rawfileName, jint width, jint height, jint dpi, jboolean monochrome)
{
    char *out = nj_str(env, fileName), *in = nj_str(env, rawfileName);
    nimg img = { width, height, monochrome ? 1 : 3, NULL };
    size_t len = 0, need = (size_t)width * height * img.comps;
    img.px = width > 0 && height > 0 ? nimg_read_file(in, &len) : NULL;
    int ok = out && img.px && len >= need && nimg_save_jpeg(out, &img, 92, dpi) == 0;
    nimg_free(&img);
    free(in);
    free(out);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_elsadex_scan_FWKCommunication_FSEScanExecute_mashWrapperStart(JNIEnv *env, jclass cls)
{
}

JNIEXPORT jboolean JNICALL Java_com_elsadex_scan_FWKCommunication_FSEScanExecute_mashWrapperAppendRawEncodedData(JNIEnv *env, jclass cls,
        jbyteArray array, jlong size)
{
    return array && size >= 0 && size <= (*env)->GetArrayLength(env, array) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_elsadex_scan_FWKCommunication_FSEScanExecute_mashWrapperReadOutDecodeData(JNIEnv *env, jclass cls,
        jobject self)
{
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_elsadex_scan_FWKCommunication_FSEScanExecute_mashWrapperRelease(JNIEnv *env, jclass cls)
{
}
