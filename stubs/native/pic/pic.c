/*
 * Stand-in for libpic, the image-to-PDF library behind
 * com.elsadex.fb.printutility.pic.jni.Image.convertToPdf: writes the given JPEG files into one
 * PDF, one page per image, each image embedded as it is (DCTDecode) and its page sized to the
 * image at the resolution passed as pageInRow (the caller passes its sheets' 300 dpi). Nothing is
 * written when a file can't be read or isn't a JPEG; the caller checks that the PDF exists.
 */
#include <jni.h>
#include <stdlib.h>

#include "nimg.h"

JNIEXPORT void JNICALL Java_com_elsadex_fb_printutility_pic_jni_Image_convertToPdf(
        JNIEnv *env, jclass cls, jobjectArray url, jint pageInRow, jstring outUrl)
{
    int n = url ? (*env)->GetArrayLength(env, url) : 0, ok = n > 0;
    npdf_page *pages = calloc(n > 0 ? n : 1, sizeof *pages);
    for (int i = 0; i < n && ok; i++) {
        jstring s = (*env)->GetObjectArrayElement(env, url, i);
        char *path = nj_str(env, s);
        pages[i].jpg = nimg_read_file(path, &pages[i].len);
        pages[i].dpi = pageInRow > 0 ? pageInRow : 300;
        ok = pages[i].jpg != NULL;
        free(path);
        (*env)->DeleteLocalRef(env, s);
    }
    char *out = nj_str(env, outUrl);
    if (ok && out) npdf_write(out, pages, n);
    for (int i = 0; i < n; i++) free((void *)pages[i].jpg);
    free(pages);
    free(out);
}
