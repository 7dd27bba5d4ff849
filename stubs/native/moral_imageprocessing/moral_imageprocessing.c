/*
 * Stand-in for libmoral_imageprocessing, which moral.CImageProcessing loads: the file format
 * conversion of scanned files behind moral.CFileFormatConverter.convert (1:1, 1:N and N:1) and
 * the format check behind moral.CFileFormatChecker.check.
 * Sources: JFIF/EXIF, TIFF (see readers.c), PNG, and PDFs whose pages each show a JPEG image.
 * Targets: JFIF (a JPEG source as it is), TIFF/Single and TIFF/Multi (uncompressed gray or RGB),
 * PDF (JPEGs embedded as they are, other pixels Flate-compressed). Other formats, DocuWorks among
 * them, fail (false). Results are written to
 * the storage path as <original name>.<ext>, or <original name>-<page>.<ext> for one file a page.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include "nimg.h"
#include "readers.h"


static int is(const char *format, const char *name) { return format && strcmp(format, name) == 0; }
static int is_jpeg(const char *f) { return is(f, "JFIF") || is(f, "EXIF"); }
static int is_pdf(const char *f) { return is(f, "PDF") || is(f, "PDF/A"); }
static int is_tiff(const char *f) { return is(f, "TIFF/Single") || is(f, "TIFF/Multi"); }

/* density of a JFIF header in dots per inch, else 200 (the scan default) */
static int jfif_dpi(const unsigned char *b, size_t len)
{
    if (len > 17 && b[2] == 0xFF && b[3] == 0xE0 && memcmp(b + 6, "JFIF", 5) == 0) {
        int d = (b[14] << 8) | b[15];
        if (b[13] == 1 && d > 0) return d;
        if (b[13] == 2 && d > 0) return (int)(d * 2.54 + 0.5);
    }
    return 200;
}

static void put16(unsigned char *p, unsigned v) { p[0] = v; p[1] = v >> 8; }
static void put32(unsigned char *p, unsigned long v) { p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24; }

/* pixels of a page: the raw ones, or the JPEG decoded into tmp */
static const nimg *pixels(const npdf_page *pg, nimg *tmp)
{
    if (pg->raw) return pg->raw;
    return nimg_load_jpeg_mem(pg->jpg, pg->len, tmp) == 0 ? tmp : NULL;
}

/* uncompressed little-endian TIFF, one page per image */
static int write_tiff(const char *path, const npdf_page *pages, int n)
{
    FILE *f = fopen(path, "wb");
    if (!f) return -1;
    unsigned char hdr[8] = { 'I', 'I', 42, 0 };
    fwrite(hdr, 1, 8, f);
    long link = 4;      /* where the offset of the next IFD goes */
    int r = 0;
    for (int i = 0; i < n && r == 0; i++) {
        nimg tmp = { 0 };
        const nimg *img = pixels(pages + i, &tmp);
        if (!img) { r = -1; break; }
        unsigned long data = (unsigned long)ftell(f), size = (unsigned long)img->w * img->h * img->comps;
        fwrite(img->px, 1, size, f);
        if (size & 1) fputc(0, f);
        unsigned long extra = (unsigned long)ftell(f), ifd = extra + 24, dpi = (unsigned long)pages[i].dpi;
        unsigned char ex[24] = { 0 }, e[2 + 12 * 12 + 4] = { 0 };
        put16(ex, 8); put16(ex + 2, 8); put16(ex + 4, 8);                 /* bits per sample */
        put32(ex + 8, dpi); put32(ex + 12, 1); put32(ex + 16, dpi); put32(ex + 20, 1);
        unsigned long tags[12][3] = {
            { 256, 4, img->w }, { 257, 4, img->h }, { 258, 3, img->comps == 3 ? extra : 8 }, { 259, 3, 1 },
            { 262, 3, img->comps == 3 ? 2 : 1 }, { 273, 4, data }, { 277, 3, img->comps }, { 278, 4, img->h },
            { 279, 4, size }, { 282, 5, extra + 8 }, { 283, 5, extra + 16 }, { 296, 3, 2 } };
        put16(e, 12);
        for (int t = 0; t < 12; t++) {
            unsigned char *p = e + 2 + 12 * t;
            put16(p, tags[t][0]);
            put16(p + 2, tags[t][1]);
            put32(p + 4, tags[t][0] == 258 ? img->comps : 1);
            if (tags[t][1] == 3 && !(tags[t][0] == 258 && img->comps == 3)) put16(p + 8, tags[t][2]);
            else put32(p + 8, tags[t][2]);
        }
        fwrite(ex, 1, sizeof ex, f);
        fwrite(e, 1, sizeof e, f);
        unsigned char off[4];
        put32(off, ifd);
        fseek(f, link, SEEK_SET);
        fwrite(off, 1, 4, f);
        fseek(f, 0, SEEK_END);
        link = (long)(ifd + 2 + 12 * 12);
        nimg_free(&tmp);
    }
    if (fclose(f) != 0) r = -1;
    if (r != 0) remove(path);
    return r;
}

static int write_one(const char *target, const char *path, const npdf_page *pages, int n)
{
    if (is_jpeg(target) && n == 1 && pages[0].jpg) return nimg_write_file(path, pages[0].jpg, pages[0].len);
    if (is_jpeg(target) && n == 1) return nimg_save_jpeg(path, pages[0].raw, 92, pages[0].dpi);
    if (is_tiff(target)) return write_tiff(path, pages, n);
    if (is_pdf(target)) return npdf_write(path, pages, n);
    return -1;
}

/* the pages of one original file, added to *pages (and decoded pixels to *raws); their count or -1 */
static int load(const char *format, const unsigned char *b, size_t len, npdf_page **pages, int *n, nimg ***raws, int *nraw)
{
    nimg *imgs = NULL, one;
    int *dpis = NULL, dpi, count = -1;
    if (is_jpeg(format)) count = 1;
    else if (is_pdf(format)) count = npdf_page_count((const char *)b, len);
    else if (is_tiff(format)) count = read_tiff(b, len, &imgs, &dpis);
    else if (is(format, "PNG") && read_png(b, len, &one, &dpi) == 0) {
        count = 1;
        imgs = malloc(sizeof *imgs);
        dpis = malloc(sizeof *dpis);
        imgs[0] = one;
        dpis[0] = dpi;
    }
    if (count <= 0) return -1;
    *pages = realloc(*pages, (*n + count) * sizeof **pages);
    if (imgs) {
        *raws = realloc(*raws, (*nraw + 1) * sizeof **raws);
        (*raws)[(*nraw)++] = imgs;
    }
    for (int p = 0; p < count; p++) {
        npdf_page *pg = *pages + (*n)++;
        memset(pg, 0, sizeof *pg);
        if (is_jpeg(format)) { pg->jpg = b; pg->len = len; }
        else if (is_pdf(format) && npdf_page_jpeg((const char *)b, len, p + 1, &pg->jpg, &pg->len) != 0) count = -1;
        else if (imgs) { pg->raw = imgs + p; pg->dpi = dpis[p]; }
        if (pg->jpg) pg->dpi = jfif_dpi(pg->jpg, pg->len);
    }
    free(dpis);
    return count;
}

/*
 * Converts the originals into the storage folder. Each result path goes to the StringBuffer
 * (appended) or the List (added). Returns 1 on success.
 */
static int convert(JNIEnv *env, jstring jof, jstring jtf, char **orig, int count, jstring jstore, jobject sb, jobject list)
{
    char *of = nj_str(env, jof), *tf = nj_str(env, jtf), *store = nj_str(env, jstore), path[4096];
    unsigned char **files = calloc(count, sizeof *files);
    npdf_page *pages = NULL;
    nimg **raws = NULL;
    int n = 0, nraw = 0, ok = of && tf && store && count > 0;
    for (int i = 0; i < count && ok; i++) {
        size_t len;
        files[i] = nimg_read_file(orig[i], &len);
        ok = files[i] && load(of, files[i], len, &pages, &n, &raws, &nraw) > 0;
    }
    if (ok) {
        const char *slash = strrchr(orig[0], '/'), *name = slash ? slash + 1 : orig[0], *dot = strrchr(name, '.');
        int baseLen = dot ? (int)(dot - name) : (int)strlen(name);
        const char *ext = is_jpeg(tf) ? "jpg" : is_pdf(tf) ? "pdf" : "tif";
        int perPage = is_jpeg(tf) || is(tf, "TIFF/Single");
        for (int i = 0; ok && i < (perPage ? n : 1); i++) {
            if (perPage && n > 1) snprintf(path, sizeof path, "%s%.*s-%d.%s", store, baseLen, name, i + 1, ext);
            else snprintf(path, sizeof path, "%s%.*s.%s", store, baseLen, name, ext);
            ok = write_one(tf, path, pages + i, perPage ? 1 : n) == 0;
            jstring s = ok ? (*env)->NewStringUTF(env, path) : NULL;
            if (s && sb) {
                jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, sb), "append", "(Ljava/lang/String;)Ljava/lang/StringBuffer;");
                (*env)->DeleteLocalRef(env, (*env)->CallObjectMethod(env, sb, m, s));
            } else if (s && list) {
                jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, list), "add", "(Ljava/lang/Object;)Z");
                (*env)->CallBooleanMethod(env, list, m, s);
            }
            if (s) (*env)->DeleteLocalRef(env, s);
        }
    }
    for (int i = 0; i < n; i++) if (pages[i].raw) nimg_free((nimg *)pages[i].raw);
    for (int i = 0; i < nraw; i++) free(raws[i]);
    for (int i = 0; i < count; i++) free(files[i]);
    free(raws);
    free(files);
    free(pages);
    free(of);
    free(tf);
    free(store);
    return ok;
}

/* convert(String, String, String, String, StringBuffer): one file to one */
JNIEXPORT jboolean JNICALL Java_moral_CFileFormatConverter_convert__Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_StringBuffer_2(
        JNIEnv *env, jclass cls, jstring originalFileFormat, jstring targetFileFormat, jstring originalFilePath,
        jstring fileStoragePath, jobject targetFilePath)
{
    char *orig = nj_str(env, originalFilePath);
    int ok = orig && convert(env, originalFileFormat, targetFileFormat, &orig, 1, fileStoragePath, targetFilePath, NULL);
    free(orig);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* convert(String, String, String, String, List<String>): one multi-page file to one file a page */
JNIEXPORT jboolean JNICALL Java_moral_CFileFormatConverter_convert__Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2Ljava_util_List_2(
        JNIEnv *env, jclass cls, jstring originalFileFormat, jstring targetFileFormat, jstring originalFilePath,
        jstring fileStoragePath, jobject targetFilePaths)
{
    char *orig = nj_str(env, originalFilePath);
    int ok = orig && convert(env, originalFileFormat, targetFileFormat, &orig, 1, fileStoragePath, NULL, targetFilePaths);
    free(orig);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* convert(String, String, List<String>, String, StringBuffer): several files to one multi-page file */
JNIEXPORT jboolean JNICALL Java_moral_CFileFormatConverter_convert__Ljava_lang_String_2Ljava_lang_String_2Ljava_util_List_2Ljava_lang_String_2Ljava_lang_StringBuffer_2(
        JNIEnv *env, jclass cls, jstring originalFileFormat, jstring targetFileFormat, jobject originalFilePaths,
        jstring fileStoragePath, jobject targetFilePath)
{
    jclass lc = (*env)->GetObjectClass(env, originalFilePaths);
    jmethodID size = (*env)->GetMethodID(env, lc, "size", "()I"), get = (*env)->GetMethodID(env, lc, "get", "(I)Ljava/lang/Object;");
    int n = (*env)->CallIntMethod(env, originalFilePaths, size), ok = n > 0;
    char **orig = calloc(n > 0 ? n : 1, sizeof *orig);
    for (int i = 0; i < n; i++) {
        jstring s = (*env)->CallObjectMethod(env, originalFilePaths, get, i);
        orig[i] = nj_str(env, s);
        ok = ok && orig[i];
        (*env)->DeleteLocalRef(env, s);
    }
    ok = ok && convert(env, originalFileFormat, targetFileFormat, orig, n, fileStoragePath, targetFilePath, NULL);
    for (int i = 0; i < n; i++) free(orig[i]);
    free(orig);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* whether the file starts the way files of that format do (formats without a known signature: not empty) */
JNIEXPORT jboolean JNICALL Java_moral_CFileFormatChecker_check(JNIEnv *env, jclass cls, jstring filePath, jstring fileType)
{
    char *path = nj_str(env, filePath), *type = nj_str(env, fileType);
    unsigned char b[8] = { 0 };
    FILE *f = path ? fopen(path, "rb") : NULL;
    size_t n = f ? fread(b, 1, sizeof b, f) : 0;
    int ok;
    if (f) fclose(f);
    if (is_jpeg(type)) ok = n >= 3 && b[0] == 0xFF && b[1] == 0xD8 && b[2] == 0xFF;
    else if (is_pdf(type)) ok = n >= 5 && memcmp(b, "%PDF-", 5) == 0;
    else if (is(type, "TIFF/Single") || is(type, "TIFF/Multi")) ok = n >= 4 && (!memcmp(b, "II*\0", 4) || !memcmp(b, "MM\0*", 4));
    else if (is(type, "PNG")) ok = n >= 8 && memcmp(b, "\x89PNG\r\n\x1a\n", 8) == 0;
    else if (is(type, "XPS")) ok = n >= 4 && memcmp(b, "PK\3\4", 4) == 0;
    else if (is(type, "DOC") || is(type, "XLS")) ok = n >= 4 && memcmp(b, "\xD0\xCF\x11\xE0", 4) == 0;
    else ok = n > 0;
    free(path);
    free(type);
    return ok ? JNI_TRUE : JNI_FALSE;
}
