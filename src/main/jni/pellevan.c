/*
 * The JNI library "pellevan" that MainBaseActivity loads: MainBaseActivity.invokeLoadBitmap.
 */
#include <jni.h>

/*
 * The photo at filename, its longer side scaled down to maxsize when it is longer (0: full size),
 * turned upright; null when it can't be decoded. The decoding is Android's, through ImageTools.
 */
JNIEXPORT jobject JNICALL
Java_com_pellevan_watermarkme_MainBaseActivity_invokeLoadBitmap(JNIEnv *env, jclass cls, jstring filename, jint maxsize)
{
    jclass tools = (*env)->FindClass(env, "com/pellevan/watermarkme/ImageTools");
    if (tools == NULL)
        return NULL;
    jmethodID load = (*env)->GetStaticMethodID(env, tools, "loadBitmap",
            "(Ljava/lang/String;II)Landroid/graphics/Bitmap;");
    if (load == NULL)
        return NULL;
    jint size = maxsize > 0 ? maxsize : -1;
    return (*env)->CallStaticObjectMethod(env, tools, load, filename, size, size);
}
