/*
 * Stand-in for NMPWNB24.dll, the native side of com.belritia.nboard.installdata.JavaRg: the one
 * string that it stores in the Windows registry. Here the string is kept in the plain text file
 * of regfile.h, as the value "Val" of the key "[JavaRg]".
 */
#include <jni.h>
#include <stdlib.h>

#include "regfile.h"

// this stand-in's own version number
#define STANDIN_VERSION 1

JNIEXPORT jint JNICALL Java_com_belritia_nboard_installdata_JavaRg_getDLLVersion(JNIEnv *env, jclass cls)
{
	return STANDIN_VERSION;
}

JNIEXPORT jstring JNICALL Java_com_belritia_nboard_installdata_JavaRg_getVal(JNIEnv *env, jclass cls)
{
	char *strValue = regGet("JavaRg", "Val");
	jstring jstrValue = strValue == NULL ? NULL : (*env)->NewStringUTF(env, strValue);

	free(strValue);
	return jstrValue;
}

JNIEXPORT void JNICALL Java_com_belritia_nboard_installdata_JavaRg_setVal(JNIEnv *env, jclass cls, jstring jstrValue)
{
	const char *strValue;

	if (jstrValue == NULL)
		return;
	strValue = (*env)->GetStringUTFChars(env, jstrValue, NULL);
	regSet("JavaRg", "Val", strValue);
	(*env)->ReleaseStringUTFChars(env, jstrValue, strValue);
}
