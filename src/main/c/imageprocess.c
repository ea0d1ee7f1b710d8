/* The native "imageprocess" library behind JniUtils: fits a picture into a box, keeping its ratio. */
#include <jni.h>

JNIEXPORT jfloatArray JNICALL
Java_com_e_magicphoto_bld_JniUtils_getResizeDimensJNI(JNIEnv *env, jclass cls, jobject context,
                                                      jfloat oW, jfloat oH, jfloat rW, jfloat rH) {
    /* As MainActivity.resizeBitmap: fit to the box's width, else to its height. */
    jfloat ratio = oW / oH;
    jfloat dims[2] = {rW, rW / ratio};
    if (dims[1] > rH) {
        dims[0] = ratio * rH;
        dims[1] = rH;
    }
    jfloatArray result = (*env)->NewFloatArray(env, 2);
    if (result != NULL) {
        (*env)->SetFloatArrayRegion(env, result, 0, 2, dims);
    }
    return result;
}
