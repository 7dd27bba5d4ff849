/*
 * Stand-in for libffscanlib, the scanner driver behind com.cyratro.scanlib.NativeScan. The driver
 * talks to a scanner at an IP address in its own protocol; neither is rebuilt. This one checks
 * the arguments (a negative return when the call can't start: an address that is no IP literal,
 * a resolution other than 200 or 300 dpi, no output path) and then reports through the Java
 * callbacks that no scanner answered: status SCANCB_FAIL (1), no page scanned.
 */
#include <arpa/inet.h>
#include <jni.h>
#include <stdlib.h>

#include "nimg.h"

#define SCANCB_FAIL 1

static int is_ip(JNIEnv *env, jstring s)
{
    char *ip = nj_str(env, s);
    unsigned char addr[16];
    int ok = ip && (inet_pton(AF_INET, ip, addr) == 1 || inet_pton(AF_INET6, ip, addr) == 1);
    free(ip);
    return ok;
}

static void call(JNIEnv *env, jobject self, const char *name, const char *sig, jint a, jint b, jint c)
{
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), name, sig);
    if (m) (*env)->CallVoidMethod(env, self, m, a, b, c);
}

JNIEXPORT jint JNICALL Java_com_cyratro_scanlib_NativeScan_getCapabilityFromIP(JNIEnv *env, jobject self, jstring sIP)
{
    if (!is_ip(env, sIP)) return -1;
    call(env, self, "onGetCapabilityCallBack", "(III)V", SCANCB_FAIL, 0, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_cyratro_scanlib_NativeScan_startScanFromIP(JNIEnv *env, jobject self,
        jstring devIP, jint dpi, jint colorMode, jint imageSrc, jint pageSize, jint duplex, jstring fileName)
{
    if (!is_ip(env, devIP) || (dpi != 200 && dpi != 300) || fileName == NULL || (*env)->GetStringLength(env, fileName) == 0)
        return -1;
    call(env, self, "onScanCallBack", "(II)V", SCANCB_FAIL, 0, 0);
    return 0;
}

/* nothing runs that could be cancelled */
JNIEXPORT void JNICALL Java_com_cyratro_scanlib_NativeScan_cancelScan(JNIEnv *env, jobject self)
{
}
