/*
 * Stand-in for the native font renderer library "fntmangr" (the real one is not available).
 * A plain JNI stand-in: it implements the one native method that
 * org.renvaren.app.lib.common.font.FontManager declares, initMobile, by keeping a copy of
 * the font data it is handed. It renders nothing.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static jbyte *fontData = NULL;

static void throwIllegalArgument(JNIEnv *env, const char *message)
{
    jclass cls = (*env)->FindClass(env, "java/lang/IllegalArgumentException");
    if (cls != NULL) {
        (*env)->ThrowNew(env, cls, message);
    }
}

JNIEXPORT void JNICALL
Java_org_renvaren_app_lib_common_font_FontManager_initMobile(JNIEnv *env, jclass cls,
                                                            jbyteArray fontBuffer, jint bufLen)
{
    jbyte *copy;

    if (fontBuffer == NULL || bufLen <= 0 || bufLen > (*env)->GetArrayLength(env, fontBuffer)) {
        throwIllegalArgument(env, "fntmangr: invalid font buffer");
        return;
    }

    copy = malloc((size_t) bufLen);
    if (copy == NULL) {
        throwIllegalArgument(env, "fntmangr: out of memory");
        return;
    }
    (*env)->GetByteArrayRegion(env, fontBuffer, 0, bufLen, copy);

    free(fontData);
    fontData = copy;
}
