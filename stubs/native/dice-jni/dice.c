/*
 * Stand-in for libdice-jni, the page clipping library behind
 * com.elsadex.fb.printutility.dicelib.Dice: finds the four corners of a bright page on a darker
 * background in a JPEG photo (Otsu threshold, largest bright region, its extreme corners) and
 * writes the page cut out along a quadrilateral and straightened (perspective) as a JPEG.
 * The parameter file (assets dice110.prm / dice001.prm) holds "key=value" lines:
 * work_size (longest side of the image the corners are searched in), min_area (smallest page,
 * percent of the image) and quality (of the JPEG written).
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include "nimg.h"

typedef struct { int work_size, min_area, quality; } params;

static params read_params(const char *path)
{
    params p = { 400, 10, 92 };
    FILE *f = path ? fopen(path, "r") : NULL;
    char line[128];
    while (f && fgets(line, sizeof line, f)) {
        sscanf(line, "work_size=%d", &p.work_size);
        sscanf(line, "min_area=%d", &p.min_area);
        sscanf(line, "quality=%d", &p.quality);
    }
    if (f) fclose(f);
    if (p.work_size < 16) p.work_size = 16;
    return p;
}

/* corners TL, TR, BR, BL as x,y pairs in image pixels; 0 when a page was found */
static int find_apexes(const nimg *img, const params *prm, int q[8])
{
    int s = (img->w > img->h ? img->w : img->h) / prm->work_size + 1;
    int sw = img->w / s, sh = img->h / s, n = sw * sh;
    if (sw < 2 || sh < 2) return 1;
    unsigned char *g = malloc(n);
    int *lab = calloc(n, sizeof(int)), *queue = malloc(n * sizeof(int));
    long hist[256] = { 0 };
    for (int y = 0; y < sh; y++)
        for (int x = 0; x < sw; x++) {
            long sum = 0;
            for (int dy = 0; dy < s; dy++)
                for (int dx = 0; dx < s; dx++)
                    for (int c = 0; c < img->comps; c++)
                        sum += img->px[((size_t)(y * s + dy) * img->w + x * s + dx) * img->comps + c];
            g[y * sw + x] = (unsigned char)(sum / ((long)s * s * img->comps));
            hist[g[y * sw + x]]++;
        }
    /* Otsu's threshold */
    double total = 0, sumB = 0, best = -1;
    long wB = 0;
    int t = 128;
    for (int i = 0; i < 256; i++) total += (double)i * hist[i];
    for (int i = 0; i < 256; i++) {
        wB += hist[i];
        if (wB == 0 || wB == n) continue;
        sumB += (double)i * hist[i];
        double mB = sumB / wB, mF = (total - sumB) / (n - wB);
        double between = (double)wB * (n - wB) * (mB - mF) * (mB - mF);
        if (between > best) { best = between; t = i; }
    }
    /* largest bright 4-connected region */
    int bestLabel = 0, bestArea = 0, label = 0;
    for (int i = 0; i < n; i++) {
        if (g[i] <= t || lab[i]) continue;
        int head = 0, tail = 0, area = 0;
        lab[i] = ++label;
        queue[tail++] = i;
        while (head < tail) {
            int k = queue[head++], x = k % sw, y = k / sw;
            area++;
            int nb[4] = { x > 0 ? k - 1 : -1, x < sw - 1 ? k + 1 : -1, y > 0 ? k - sw : -1, y < sh - 1 ? k + sw : -1 };
            for (int j = 0; j < 4; j++)
                if (nb[j] >= 0 && g[nb[j]] > t && !lab[nb[j]]) { lab[nb[j]] = label; queue[tail++] = nb[j]; }
        }
        if (area > bestArea) { bestArea = area; bestLabel = label; }
    }
    int found = bestArea * 100 >= n * prm->min_area;
    if (found) {
        int tl = 1 << 30, br = -1, tr = -(1 << 30), bl = -(1 << 30);
        for (int i = 0; i < n; i++) {
            if (lab[i] != bestLabel) continue;
            int x = i % sw, y = i / sw;
            if (x + y < tl) { tl = x + y; q[0] = x; q[1] = y; }
            if (x - y > tr) { tr = x - y; q[2] = x; q[3] = y; }
            if (x + y > br) { br = x + y; q[4] = x; q[5] = y; }
            if (y - x > bl) { bl = y - x; q[6] = x; q[7] = y; }
        }
        /* back to image pixels, outer edge of the work pixel */
        q[0] = q[0] * s; q[1] = q[1] * s;
        q[2] = q[2] * s + s - 1; q[3] = q[3] * s;
        q[4] = q[4] * s + s - 1; q[5] = q[5] * s + s - 1;
        q[6] = q[6] * s; q[7] = q[7] * s + s - 1;
    }
    free(g);
    free(lab);
    free(queue);
    return found ? 0 : 1;
}

/* homography that maps the output rectangle w x h onto the quadrilateral q */
static int homography(const int q[8], double w, double h, double m[8])
{
    double u[4] = { 0, w, w, 0 }, v[4] = { 0, 0, h, h }, a[8][9];
    for (int i = 0; i < 4; i++) {
        double x = q[2 * i], y = q[2 * i + 1];
        double r1[9] = { u[i], v[i], 1, 0, 0, 0, -u[i] * x, -v[i] * x, x };
        double r2[9] = { 0, 0, 0, u[i], v[i], 1, -u[i] * y, -v[i] * y, y };
        memcpy(a[2 * i], r1, sizeof r1);
        memcpy(a[2 * i + 1], r2, sizeof r2);
    }
    for (int c = 0; c < 8; c++) {
        int p = c;
        for (int r = c + 1; r < 8; r++) if (fabs(a[r][c]) > fabs(a[p][c])) p = r;
        if (fabs(a[p][c]) < 1e-9) return -1;
        for (int k = 0; k < 9; k++) { double t = a[c][k]; a[c][k] = a[p][k]; a[p][k] = t; }
        for (int r = 0; r < 8; r++) {
            if (r == c) continue;
            double f = a[r][c] / a[c][c];
            for (int k = c; k < 9; k++) a[r][k] -= f * a[c][k];
        }
    }
    for (int i = 0; i < 8; i++) m[i] = a[i][8] / a[i][i];
    return 0;
}

static double dist(const int q[8], int i, int j)
{
    return hypot(q[2 * i] - q[2 * j], q[2 * i + 1] - q[2 * j + 1]);
}

static int clip(const nimg *src, const int q[8], const char *out, int quality)
{
    double w = fmax(dist(q, 0, 1), dist(q, 3, 2)), h = fmax(dist(q, 0, 3), dist(q, 1, 2)), m[8];
    if (w < 1 || h < 1 || homography(q, w, h, m) != 0) return 2;
    nimg dst = { (int)(w + 0.5), (int)(h + 0.5), src->comps, NULL };
    dst.px = malloc((size_t)dst.w * dst.h * dst.comps);
    if (!dst.px) return -3;
    for (int y = 0; y < dst.h; y++)
        for (int x = 0; x < dst.w; x++) {
            double d = m[6] * x + m[7] * y + 1;
            double sx = (m[0] * x + m[1] * y + m[2]) / d, sy = (m[3] * x + m[4] * y + m[5]) / d;
            sx = fmin(fmax(sx, 0), src->w - 1.001);
            sy = fmin(fmax(sy, 0), src->h - 1.001);
            int x0 = (int)sx, y0 = (int)sy;
            double fx = sx - x0, fy = sy - y0;
            for (int c = 0; c < src->comps; c++) {
                const unsigned char *p = src->px + ((size_t)y0 * src->w + x0) * src->comps + c;
                size_t row = (size_t)src->w * src->comps;
                double v = p[0] * (1 - fx) * (1 - fy) + p[src->comps] * fx * (1 - fy)
                         + p[row] * (1 - fx) * fy + p[row + src->comps] * fx * fy;
                dst.px[((size_t)y * dst.w + x) * dst.comps + c] = (unsigned char)(v + 0.5);
            }
        }
    int r = nimg_save_jpeg(out, &dst, quality, 0) == 0 ? 0 : -2;
    nimg_free(&dst);
    return r;
}

/* 0 clipped; 1 no page found; 2 the quadrilateral has no area; -1 unreadable input; -2 unwritable output */
JNIEXPORT jint JNICALL Java_com_elsadex_fb_printutility_dicelib_Dice_clipImageJni(
        JNIEnv *env, jobject self, jstring org, jstring clipped, jstring paramFilePath, jintArray result)
{
    char *in = nj_str(env, org), *out = nj_str(env, clipped), *pp = nj_str(env, paramFilePath);
    params prm = read_params(pp);
    nimg img;
    int q[8] = { 0 }, r = -1;
    if (in && out && nimg_load_jpeg(in, &img) == 0) {
        /* the caller's quadrilateral when it gives one, else the one found in the image */
        if (result && (*env)->GetArrayLength(env, result) >= 8) (*env)->GetIntArrayRegion(env, result, 0, 8, q);
        int given = 0;
        for (int i = 0; i < 8; i++) given |= q[i];
        r = given ? 0 : find_apexes(&img, &prm, q);
        if (r == 0) r = clip(&img, q, out, prm.quality);
        nimg_free(&img);
    }
    free(in);
    free(out);
    free(pp);
    return r;
}

/* { status, TLx, TLy, TRx, TRy, BRx, BRy, BLx, BLy }: status 0 found, 1 no page, -1 unreadable */
JNIEXPORT jintArray JNICALL Java_com_elsadex_fb_printutility_dicelib_Dice_getApexesJni(
        JNIEnv *env, jobject self, jstring org, jstring paramFilePath)
{
    char *in = nj_str(env, org), *pp = nj_str(env, paramFilePath);
    params prm = read_params(pp);
    nimg img;
    jint res[9] = { -1 };
    int q[8] = { 0 };
    if (in && nimg_load_jpeg(in, &img) == 0) {
        res[0] = find_apexes(&img, &prm, q);
        for (int i = 0; i < 8; i++) res[i + 1] = q[i];
        nimg_free(&img);
    }
    free(in);
    free(pp);
    jintArray a = (*env)->NewIntArray(env, 9);
    if (a) (*env)->SetIntArrayRegion(env, a, 0, 9, res);
    return a;
}
