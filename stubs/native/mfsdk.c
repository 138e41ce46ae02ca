/* Stand-in for the SDK's native library libmfsdk (not available here): Crypto.makeKey()
 * hands back the signing key, read from the environment variable MFSDK_SIGN_KEY ("" when unset). */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL Java_com_dorvafen_mfsdk_tools_Crypto_makeKey(JNIEnv *env, jclass cls) {
    const char *key = getenv("MFSDK_SIGN_KEY");
    return (*env)->NewStringUTF(env, key != NULL ? key : "");
}
