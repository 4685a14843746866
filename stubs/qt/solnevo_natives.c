/* Stand-in for the app's Qt (C++) side: it receives the launch URL that SolnevoNatives hands on
 * and prints it. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_solnevo_thinknxnew_SolnevoNatives_fromAndroidLaunchFromUrl(JNIEnv *env, jclass cls, jstring url)
{
    const char *chars = (*env)->GetStringUTFChars(env, url, NULL);
    printf("Qt side: launched from URL %s\n", chars);
    fflush(stdout);
    (*env)->ReleaseStringUTFChars(env, url, chars);
}
