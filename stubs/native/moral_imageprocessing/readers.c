/*
 * Part of the libmoral_imageprocessing stand-in (see moral_imageprocessing.c): reads the scanned
 * TIFF (uncompressed or PackBits strips; 1-bit, 8-bit gray or RGB; every page) and PNG
 * (8 bits a sample, not interlaced) files that the conversion takes, into gray or RGB pixels.
 */
#include <stdlib.h>
#include <string.h>
#include <zlib.h>

#include "readers.h"

static unsigned long rd(const unsigned char *p, int n, int be)
{
    unsigned long v = 0;
    for (int i = 0; i < n; i++) v |= (unsigned long)p[be ? i : n - 1 - i] << (8 * (n - 1 - i));
    return v;
}

/* the idx-th value of a SHORT, LONG or RATIONAL (numerator / denominator) entry, or def */
static double tag(const unsigned char *b, size_t len, const unsigned char *ifd, int be, unsigned id, int idx, double def)
{
    unsigned n = (unsigned)rd(ifd, 2, be);
    for (unsigned i = 0; i < n; i++) {
        const unsigned char *e = ifd + 2 + 12 * i;
        if (e + 12 > b + len) return def;
        if (rd(e, 2, be) != id) continue;
        unsigned type = (unsigned)rd(e + 2, 2, be), size = type == 3 ? 2 : type == 4 ? 4 : type == 5 ? 8 : 0;
        unsigned long count = rd(e + 4, 4, be);
        if (!size || (unsigned long)idx >= count) return def;
        const unsigned char *v = count * size <= 4 ? e + 8 : b + rd(e + 8, 4, be);
        if (v < b || v + (idx + 1) * size > b + len) return def;
        v += idx * size;
        if (type == 5) return rd(v + 4, 4, be) ? (double)rd(v, 4, be) / rd(v + 4, 4, be) : def;
        return (double)rd(v, size, be);
    }
    return def;
}

static int tiff_page(const unsigned char *b, size_t len, const unsigned char *ifd, int be, nimg *img, int *dpi)
{
    int w = (int)tag(b, len, ifd, be, 256, 0, 0), h = (int)tag(b, len, ifd, be, 257, 0, 0);
    int bps = (int)tag(b, len, ifd, be, 258, 0, 1), comp = (int)tag(b, len, ifd, be, 259, 0, 1);
    int photo = (int)tag(b, len, ifd, be, 262, 0, 1), spp = (int)tag(b, len, ifd, be, 277, 0, 1);
    int rps = (int)tag(b, len, ifd, be, 278, 0, h);
    *dpi = (int)(tag(b, len, ifd, be, 282, 0, 200) * (tag(b, len, ifd, be, 296, 0, 2) == 3 ? 2.54 : 1) + 0.5);
    if (w <= 0 || h <= 0 || rps <= 0 || (comp != 1 && comp != 32773) || tag(b, len, ifd, be, 284, 0, 1) != 1
        || !((bps == 1 && spp == 1) || (bps == 8 && (spp == 1 || spp == 3)))) return -1;
    size_t rowBytes = ((size_t)w * spp * bps + 7) / 8, total = rowBytes * h, o = 0;
    unsigned char *raw = calloc(total, 1);
    if (!raw) return -1;
    for (int s = 0; o < total; s++) {
        double off = tag(b, len, ifd, be, 273, s, -1), cnt = tag(b, len, ifd, be, 279, s, -1);
        if (off < 0 || cnt < 0 || off + cnt > len) break;
        const unsigned char *p = b + (size_t)off, *end = p + (size_t)cnt;
        size_t want = o + rowBytes * rps < total ? o + rowBytes * rps : total;
        if (comp == 1) {
            size_t n = (size_t)cnt < want - o ? (size_t)cnt : want - o;
            memcpy(raw + o, p, n);
            o += n;
            continue;
        }
        while (p < end && o < want) {     /* PackBits */
            int c = (signed char)*p++;
            if (c >= 0) { size_t n = (size_t)c + 1; if (n > (size_t)(end - p) || n > want - o) break; memcpy(raw + o, p, n); p += n; o += n; }
            else if (c != -128 && p < end) { size_t n = (size_t)(1 - c); if (n > want - o) n = want - o; memset(raw + o, *p++, n); o += n; }
        }
        o = want;
    }
    img->w = w; img->h = h; img->comps = spp;
    img->px = bps == 8 ? raw : malloc((size_t)w * h);
    if (bps == 1 && img->px) {
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                img->px[(size_t)y * w + x] = ((raw[y * rowBytes + x / 8] >> (7 - x % 8)) & 1) == (photo == 0) ? 0 : 255;
        free(raw);
    } else if (spp == 1 && photo == 0) {
        for (size_t i = 0; i < total; i++) raw[i] = 255 - raw[i];
    }
    return img->px ? 0 : -1;
}

int read_tiff(const unsigned char *b, size_t len, nimg **pages, int **dpis)
{
    if (len < 8 || !((b[0] == 'I' && b[1] == 'I') || (b[0] == 'M' && b[1] == 'M'))) return -1;
    int be = b[0] == 'M', n = 0;
    unsigned long off = rd(b + 4, 4, be);
    *pages = NULL;
    *dpis = NULL;
    while (off && off + 2 <= len && n < 10000) {
        const unsigned char *ifd = b + off;
        size_t entries = rd(ifd, 2, be);
        if (off + 2 + 12 * entries + 4 > len) break;
        *pages = realloc(*pages, (n + 1) * sizeof **pages);
        *dpis = realloc(*dpis, (n + 1) * sizeof **dpis);
        if (tiff_page(b, len, ifd, be, &(*pages)[n], &(*dpis)[n]) != 0) {
            for (int i = 0; i < n; i++) nimg_free(&(*pages)[i]);
            return -1;
        }
        n++;
        off = rd(ifd + 2 + 12 * entries, 4, be);
    }
    return n > 0 ? n : -1;
}

static int paeth(int a, int b, int c)
{
    int p = a + b - c, pa = abs(p - a), pb = abs(p - b), pc = abs(p - c);
    return pa <= pb && pa <= pc ? a : pb <= pc ? b : c;
}

int read_png(const unsigned char *b, size_t len, nimg *img, int *dpi)
{
    if (len < 33 || memcmp(b, "\x89PNG\r\n\x1a\n", 8) != 0) return -1;
    int w = (int)rd(b + 16, 4, 1), h = (int)rd(b + 20, 4, 1), depth = b[24], type = b[25];
    int ch = type == 0 ? 1 : type == 2 ? 3 : type == 3 ? 1 : type == 4 ? 2 : type == 6 ? 4 : 0;
    if (w <= 0 || h <= 0 || depth != 8 || !ch || b[28] != 0) return -1;
    const unsigned char *plte = NULL;
    unsigned char *z = NULL;
    size_t zlen = 0;
    *dpi = 200;
    for (size_t i = 8; i + 12 <= len; ) {
        size_t n = rd(b + i, 4, 1);
        const unsigned char *t = b + i + 4, *d = t + 4;
        if (n > len - i - 12) break;
        if (!memcmp(t, "PLTE", 4)) plte = d;
        if (!memcmp(t, "pHYs", 4) && n >= 9 && d[8] == 1) *dpi = (int)(rd(d, 4, 1) * 0.0254 + 0.5);
        if (!memcmp(t, "IDAT", 4)) { z = realloc(z, zlen + n); memcpy(z + zlen, d, n); zlen += n; }
        i += 12 + n;
    }
    size_t stride = (size_t)w * ch;
    uLongf rawlen = (uLongf)((stride + 1) * h);
    unsigned char *raw = malloc(rawlen);
    int ok = z && raw && (type != 3 || plte) && uncompress(raw, &rawlen, z, (uLong)zlen) == Z_OK && rawlen == (stride + 1) * h;
    free(z);
    img->comps = type == 0 || type == 4 ? 1 : 3;
    img->px = ok ? malloc((size_t)w * h * img->comps) : NULL;
    if (img->px) {
        img->w = w;
        img->h = h;
        for (int y = 0; y < h; y++) {
            unsigned char *r = raw + y * (stride + 1) + 1, *up = y ? r - stride - 1 : NULL;
            for (size_t x = 0; x < stride; x++) {
                int a = x >= (size_t)ch ? r[x - ch] : 0, u = up ? up[x] : 0, c = up && x >= (size_t)ch ? up[x - ch] : 0;
                switch (r[-1]) {
                case 1: r[x] += a; break;
                case 2: r[x] += u; break;
                case 3: r[x] += (a + u) / 2; break;
                case 4: r[x] += paeth(a, u, c); break;
                }
            }
            for (int x = 0; x < w; x++) {
                const unsigned char *p = r + x * ch;
                unsigned char *o = img->px + ((size_t)y * w + x) * img->comps;
                if (type == 3) memcpy(o, plte + 3 * p[0], 3);
                else for (int k = 0; k < img->comps; k++)    /* alpha laid over white */
                    o[k] = ch == 2 || ch == 4 ? (p[k] * p[ch - 1] + 255 * (255 - p[ch - 1])) / 255 : p[k];
            }
        }
    }
    free(raw);
    return img->px ? 0 : -1;
}
