/*
 * Shared helpers for the stand-ins of the native libraries under stubs/native (see nimg.h).
 */
#define _GNU_SOURCE
#include "nimg.h"

#include <setjmp.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <jpeglib.h>
#include <zlib.h>

char *nj_str(JNIEnv *env, jstring s)
{
    if (s == NULL) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = c ? strdup(c) : NULL;
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

unsigned char *nimg_read_file(const char *path, size_t *len)
{
    FILE *f = path ? fopen(path, "rb") : NULL;
    if (!f) return NULL;
    fseek(f, 0, SEEK_END);
    long n = ftell(f);
    fseek(f, 0, SEEK_SET);
    unsigned char *b = n >= 0 ? malloc((size_t)n + 1) : NULL;
    if (b && fread(b, 1, (size_t)n, f) != (size_t)n) { free(b); b = NULL; }
    fclose(f);
    if (b) { b[n] = 0; *len = (size_t)n; }
    return b;
}

int nimg_write_file(const char *path, const void *data, size_t len)
{
    FILE *f = path ? fopen(path, "wb") : NULL;
    if (!f) return -1;
    size_t w = fwrite(data, 1, len, f);
    return (fclose(f) == 0 && w == len) ? 0 : -1;
}

int nimg_jpeg_info(const unsigned char *b, size_t len, int *w, int *h, int *comps)
{
    if (len < 4 || b[0] != 0xFF || b[1] != 0xD8) return -1;
    size_t i = 2;
    while (i + 9 < len) {
        if (b[i] != 0xFF) return -1;
        int m = b[i + 1];
        if (m == 0xFF) { i++; continue; }
        size_t seg = ((size_t)b[i + 2] << 8) | b[i + 3];
        /* SOF0..SOF15 but DHT (C4), JPG (C8) and DAC (CC) */
        if (m >= 0xC0 && m <= 0xCF && m != 0xC4 && m != 0xC8 && m != 0xCC) {
            *h = (b[i + 5] << 8) | b[i + 6];
            *w = (b[i + 7] << 8) | b[i + 8];
            *comps = b[i + 9];
            return 0;
        }
        i += 2 + seg;
    }
    return -1;
}

struct jerr { struct jpeg_error_mgr mgr; jmp_buf jmp; };

static void jerr_exit(j_common_ptr c)
{
    longjmp(((struct jerr *)c->err)->jmp, 1);
}

int nimg_load_jpeg_mem(const unsigned char *buf, size_t len, nimg *img)
{
    struct jpeg_decompress_struct d;
    struct jerr e;
    img->px = NULL;
    d.err = jpeg_std_error(&e.mgr);
    e.mgr.error_exit = jerr_exit;
    if (setjmp(e.jmp)) {
        jpeg_destroy_decompress(&d);
        free(img->px);
        img->px = NULL;
        return -1;
    }
    jpeg_create_decompress(&d);
    jpeg_mem_src(&d, (unsigned char *)buf, (unsigned long)len);
    jpeg_read_header(&d, TRUE);
    d.out_color_space = d.num_components == 1 ? JCS_GRAYSCALE : JCS_RGB;
    jpeg_start_decompress(&d);
    img->w = (int)d.output_width;
    img->h = (int)d.output_height;
    img->comps = d.output_components;
    size_t stride = (size_t)img->w * img->comps;
    img->px = malloc(stride * img->h);
    if (!img->px) longjmp(e.jmp, 1);
    while (d.output_scanline < d.output_height) {
        JSAMPROW row = img->px + stride * d.output_scanline;
        jpeg_read_scanlines(&d, &row, 1);
    }
    jpeg_finish_decompress(&d);
    jpeg_destroy_decompress(&d);
    return 0;
}

int nimg_load_jpeg(const char *path, nimg *img)
{
    size_t len;
    unsigned char *b = nimg_read_file(path, &len);
    if (!b) return -1;
    int r = nimg_load_jpeg_mem(b, len, img);
    free(b);
    return r;
}

int nimg_save_jpeg(const char *path, const nimg *img, int quality, int dpi)
{
    struct jpeg_compress_struct c;
    struct jerr e;
    FILE *f = fopen(path, "wb");
    if (!f) return -1;
    c.err = jpeg_std_error(&e.mgr);
    e.mgr.error_exit = jerr_exit;
    if (setjmp(e.jmp)) {
        jpeg_destroy_compress(&c);
        fclose(f);
        remove(path);
        return -1;
    }
    jpeg_create_compress(&c);
    jpeg_stdio_dest(&c, f);
    c.image_width = (JDIMENSION)img->w;
    c.image_height = (JDIMENSION)img->h;
    c.input_components = img->comps;
    c.in_color_space = img->comps == 1 ? JCS_GRAYSCALE : JCS_RGB;
    jpeg_set_defaults(&c);
    jpeg_set_quality(&c, quality, TRUE);
    if (dpi > 0) {
        c.density_unit = 1;
        c.X_density = c.Y_density = (UINT16)dpi;
    }
    jpeg_start_compress(&c, TRUE);
    size_t stride = (size_t)img->w * img->comps;
    while (c.next_scanline < c.image_height) {
        JSAMPROW row = img->px + stride * c.next_scanline;
        jpeg_write_scanlines(&c, &row, 1);
    }
    jpeg_finish_compress(&c);
    jpeg_destroy_compress(&c);
    return fclose(f) == 0 ? 0 : -1;
}

static void png_chunk(FILE *f, const char *type, const unsigned char *data, size_t len)
{
    unsigned char hdr[8] = { len >> 24, len >> 16, len >> 8, len, type[0], type[1], type[2], type[3] };
    fwrite(hdr, 1, 8, f);
    if (len) fwrite(data, 1, len, f);
    uLong crc = crc32(crc32(0, hdr + 4, 4), data, (uInt)len);
    unsigned char c[4] = { crc >> 24, crc >> 16, crc >> 8, crc };
    fwrite(c, 1, 4, f);
}

int nimg_save_png(const char *path, const nimg *img)
{
    size_t stride = (size_t)img->w * img->comps;
    size_t rawlen = (stride + 1) * img->h;
    unsigned char *raw = malloc(rawlen);
    uLongf zlen = compressBound((uLong)rawlen);
    unsigned char *z = malloc(zlen);
    FILE *f = (raw && z) ? fopen(path, "wb") : NULL;
    int r = -1;
    if (f) {
        for (int y = 0; y < img->h; y++) {
            raw[y * (stride + 1)] = 0;      /* filter: none */
            memcpy(raw + y * (stride + 1) + 1, img->px + y * stride, stride);
        }
        if (compress(z, &zlen, raw, (uLong)rawlen) == Z_OK) {
            unsigned char ihdr[13] = { img->w >> 24, img->w >> 16, img->w >> 8, img->w,
                                       img->h >> 24, img->h >> 16, img->h >> 8, img->h,
                                       8, img->comps == 1 ? 0 : 2, 0, 0, 0 };
            fwrite("\x89PNG\r\n\x1a\n", 1, 8, f);
            png_chunk(f, "IHDR", ihdr, 13);
            png_chunk(f, "IDAT", z, zlen);
            png_chunk(f, "IEND", NULL, 0);
            r = 0;
        }
        if (fclose(f) != 0) r = -1;
    }
    free(raw);
    free(z);
    return r;
}

void nimg_free(nimg *img)
{
    free(img->px);
    img->px = NULL;
}

/* ---------------------------------------------------------------- PDF writer */

int npdf_write(const char *out, const npdf_page *pages, int n)
{
    if (n < 1) return -1;
    FILE *f = fopen(out, "wb");
    if (!f) return -1;
    int objs = 2 + 3 * n;
    long *off = calloc((size_t)objs + 1, sizeof(long));
    fputs("%PDF-1.4\n%\xe2\xe3\xcf\xd3\n", f);
    off[1] = ftell(f);
    fputs("1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n", f);
    off[2] = ftell(f);
    fprintf(f, "2 0 obj\n<< /Type /Pages /Count %d /Kids [", n);
    for (int i = 0; i < n; i++) fprintf(f, " %d 0 R", 3 + 3 * i);
    fputs(" ] >>\nendobj\n", f);
    int r = 0;
    for (int i = 0; i < n && r == 0; i++) {
        const npdf_page *pg = pages + i;
        int w, h, comps, page = 3 + 3 * i, dpi = pg->dpi > 0 ? pg->dpi : 72;
        const unsigned char *data = pg->jpg;
        unsigned char *z = NULL;
        uLongf len = (uLongf)pg->len;
        if (pg->jpg) {
            if (nimg_jpeg_info(pg->jpg, pg->len, &w, &h, &comps) != 0) { r = -1; break; }
        } else {
            w = pg->raw->w; h = pg->raw->h; comps = pg->raw->comps;
            uLong rawlen = (uLong)w * h * comps;
            len = compressBound(rawlen);
            data = z = malloc(len);
            if (!z || compress(z, &len, pg->raw->px, rawlen) != Z_OK) { free(z); r = -1; break; }
        }
        double pw = w * 72.0 / dpi, ph = h * 72.0 / dpi;
        char content[128];
        int clen = snprintf(content, sizeof content, "q %.2f 0 0 %.2f 0 0 cm /Im0 Do Q\n", pw, ph);
        off[page] = ftell(f);
        fprintf(f, "%d 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 %.2f %.2f] "
                   "/Resources << /XObject << /Im0 %d 0 R >> >> /Contents %d 0 R >>\nendobj\n",
                page, pw, ph, page + 2, page + 1);
        off[page + 1] = ftell(f);
        fprintf(f, "%d 0 obj\n<< /Length %d >>\nstream\n%s\nendstream\nendobj\n", page + 1, clen, content);
        off[page + 2] = ftell(f);
        fprintf(f, "%d 0 obj\n<< /Type /XObject /Subtype /Image /Width %d /Height %d /ColorSpace %s "
                   "/BitsPerComponent 8 /Filter %s /Length %lu >>\nstream\n",
                page + 2, w, h, comps == 1 ? "/DeviceGray" : comps == 4 ? "/DeviceCMYK" : "/DeviceRGB",
                pg->jpg ? "/DCTDecode" : "/FlateDecode", (unsigned long)len);
        fwrite(data, 1, len, f);
        fputs("\nendstream\nendobj\n", f);
        free(z);
    }
    long xref = ftell(f);
    fprintf(f, "xref\n0 %d\n0000000000 65535 f \n", objs + 1);
    for (int i = 1; i <= objs; i++) fprintf(f, "%010ld 00000 n \n", off[i]);
    fprintf(f, "trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%ld\n%%%%EOF\n", objs + 1, xref);
    free(off);
    if (fclose(f) != 0) r = -1;
    if (r != 0) remove(out);
    return r;
}

/* ---------------------------------------------------------------- PDF reader */
/* Reads plain (not compressed) objects: enough for PDFs whose page tree and image dictionaries
 * are written as text, like the ones the writer above and most scanners make. */

typedef struct { const char *b; size_t len; } pdf;

static int is_ws(char c) { return c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == '\f' || c == 0; }
static int is_delim(char c) { return is_ws(c) || strchr("/<>[]()%", c) != NULL; }

static const char *skip_ws(const char *p, const char *end)
{
    while (p < end && is_ws(*p)) p++;
    return p;
}

/* start of the body of "num g obj", the last one in the file (incremental updates) */
static const char *obj_find(const pdf *d, int num, const char **end)
{
    char pat[32];
    int n = snprintf(pat, sizeof pat, "%d ", num);
    const char *found = NULL, *p = d->b, *e = d->b + d->len;
    while ((p = memmem(p, (size_t)(e - p), pat, (size_t)n)) != NULL) {
        if (p == d->b || is_ws(p[-1])) {
            const char *q = p + n;
            while (q < e && *q >= '0' && *q <= '9') q++;
            q = skip_ws(q, e);
            if (e - q > 3 && memcmp(q, "obj", 3) == 0 && is_delim(q[3])) found = q + 3;
        }
        p += n;
    }
    if (found && end) {
        const char *s = memmem(found, (size_t)(e - found), "endobj", 6);
        *end = s ? s : e;
    }
    return found;
}

/* end of the << >> or [ ] that starts at p */
static const char *match_end(const char *p, const char *end)
{
    int depth = 0;
    for (; p < end; p++) {
        if ((*p == '<' && p + 1 < end && p[1] == '<') || *p == '[') { depth++; if (*p == '<') p++; }
        else if ((*p == '>' && p + 1 < end && p[1] == '>') || *p == ']') { depth--; if (*p == '>') p++; if (depth == 0) return p + 1; }
    }
    return end;
}

/* value of /key in the dictionary at [p, end), at its own nesting level */
static const char *dict_get(const char *p, const char *end, const char *key, const char **vend)
{
    size_t kl = strlen(key);
    p = skip_ws(p, end);
    if (end - p < 2 || p[0] != '<' || p[1] != '<') return NULL;
    end = match_end(p, end);
    int depth = 0;
    for (const char *q = p + 2; q < end - 2; q++) {
        if ((*q == '<' && q[1] == '<') || *q == '[') { depth++; if (*q == '<') q++; }
        else if ((*q == '>' && q[1] == '>') || *q == ']') { depth--; if (*q == '>') q++; }
        else if (depth == 0 && *q == '/' && (size_t)(end - q) > kl + 1 && memcmp(q + 1, key, kl) == 0 && is_delim(q[1 + kl])) {
            const char *v = skip_ws(q + 1 + kl, end);
            if (vend) *vend = (*v == '<' || *v == '[') ? match_end(v, end) : end;
            return v;
        }
    }
    return NULL;
}

static const char *skip_tokens(const char *p, const char *end, int n)
{
    for (int i = 0; i < n && p < end; i++) {
        p = skip_ws(p, end);
        while (p < end && !is_delim(*p)) p++;
    }
    return p;
}

/* "n g R" at p gives n, else 0 */
static int ref_num(const char *p, const char *end)
{
    char *q;
    long n = strtol(p, &q, 10);
    if (q == p) return 0;
    const char *r = skip_ws(q, end);
    strtol(r, &q, 10);
    r = skip_ws(q, end);
    return (r < end && *r == 'R') ? (int)n : 0;
}

/* a dictionary given inline or by reference */
static const char *dict_resolve(const pdf *d, const char *v, const char **end)
{
    int n = ref_num(v, *end);
    if (n > 0) {
        v = obj_find(d, n, end);
        if (v) v = skip_ws(v, *end);
    }
    return v;
}

static int walk_pages(const pdf *d, int num, int want, int *count, int *found, int depth)
{
    const char *end, *p = obj_find(d, num, &end), *ve;
    if (!p || depth > 32) return -1;
    const char *type = dict_get(p, end, "Type", NULL);
    const char *kids = dict_get(p, end, "Kids", &ve);
    if (type && strncmp(type, "/Pages", 6) == 0 && kids && *kids == '[') {
        for (const char *q = kids + 1; q < ve - 1; ) {
            q = skip_ws(q, ve);
            int k = ref_num(q, ve);
            if (k <= 0) break;
            if (walk_pages(d, k, want, count, found, depth + 1) != 0) return -1;
            q = skip_tokens(q, ve, 3);
        }
        return 0;
    }
    if (++*count == want) *found = num;
    return 0;
}

static int page_obj(const pdf *d, int want, int *count)
{
    const char *e = d->b + d->len, *root = NULL, *p = d->b;
    while ((p = memmem(p, (size_t)(e - p), "/Root", 5)) != NULL) { root = p + 5; p += 5; }
    if (!root) return -1;
    const char *cend, *cat = obj_find(d, ref_num(skip_ws(root, e), e), &cend);
    const char *pages = cat ? dict_get(cat, cend, "Pages", NULL) : NULL;
    int found = 0;
    *count = 0;
    if (!pages || walk_pages(d, ref_num(pages, cend), want, count, &found, 0) != 0) return -1;
    return found;
}

int npdf_page_count(const char *b, size_t len)
{
    pdf d = { b, len };
    int count;
    return page_obj(&d, 0, &count) < 0 ? -1 : count;
}

int npdf_page_jpeg(const char *b, size_t len, int page, const unsigned char **jpg, size_t *jlen)
{
    pdf d = { b, len };
    int count, num = page_obj(&d, page, &count);
    if (num <= 0) return -1;
    const char *end, *p = obj_find(&d, num, &end), *ve;
    const char *res = dict_get(p, end, "Resources", &ve);
    if (res) res = dict_resolve(&d, res, &end);
    const char *xo = res ? dict_get(res, end, "XObject", &ve) : NULL;
    if (xo) xo = dict_resolve(&d, xo, &end);
    if (!xo || *xo != '<') return -1;
    ve = match_end(xo, end);
    *jlen = 0;
    for (const char *q = skip_ws(xo + 2, ve); q < ve && *q == '/'; q = skip_ws(q, ve)) {
        q++;
        while (q < ve && !is_delim(*q)) q++;
        q = skip_ws(q, ve);
        int n = ref_num(q, ve);
        if (n > 0) q = skip_tokens(q, ve, 3);
        else if (*q == '<' || *q == '[') q = match_end(q, ve);
        else q = skip_tokens(q, ve, 1);
        const char *iend, *img = n > 0 ? obj_find(&d, n, &iend) : NULL;
        if (!img) continue;
        const char *filter = dict_get(img, iend, "Filter", NULL);
        const char *lenv = dict_get(img, iend, "Length", NULL);
        const char *s = memmem(img, (size_t)(iend - img), "stream", 6);
        if (!filter || !lenv || !s || strncmp(filter, "/DCTDecode", 10) != 0) continue;
        const char *lend = d.b + d.len;
        int lr = ref_num(lenv, iend);
        if (lr > 0 && (lenv = obj_find(&d, lr, &lend)) == NULL) continue;
        long l = strtol(skip_ws(lenv, lend), NULL, 10);
        s += 6;
        if (*s == '\r') s++;
        if (*s == '\n') s++;
        if (l > 0 && s + l <= d.b + d.len && (size_t)l > *jlen) { *jpg = (const unsigned char *)s; *jlen = (size_t)l; }
    }
    return *jlen > 0 ? 0 : -1;
}
