/*
 * Stand-in for NbUpdater.dll, the native side of com.belritia.nboard.common.NbUpdater: the
 * Windows registry and the server's service, as the updater reaches them. Here the registry is
 * the plain text file of regfile.h, and a service is started or stopped by the command that file
 * holds for it.
 */
#include <jni.h>

#include "regfile.h"

// this stand-in's own version number
#define STANDIN_VERSION 1

JNIEXPORT jint JNICALL Java_com_belritia_nboard_common_NbUpdater_getDLLVersion(JNIEnv *env, jclass cls)
{
	return STANDIN_VERSION;
}

JNIEXPORT jint JNICALL Java_com_belritia_nboard_common_NbUpdater_startStopService(JNIEnv *env, jclass cls,
	jstring strService, jstring strAction)
{
	return regStartStopService(env, strService, strAction);
}

JNIEXPORT jstring JNICALL Java_com_belritia_nboard_common_NbUpdater_getVal(JNIEnv *env, jclass cls,
	jint hKey, jstring strSubKey, jstring strName)
{
	return regGetVal(env, hKey, strSubKey, strName);
}

JNIEXPORT jint JNICALL Java_com_belritia_nboard_common_NbUpdater_setVal(JNIEnv *env, jclass cls,
	jint hKey, jstring strSubKey, jstring strName, jstring strValue)
{
	return regSetVal(env, hKey, strSubKey, strName, strValue);
}

JNIEXPORT jint JNICALL Java_com_belritia_nboard_common_NbUpdater_deleteVal(JNIEnv *env, jclass cls,
	jint hKey, jstring strSubKey, jstring strName)
{
	return regDeleteVal(env, hKey, strSubKey, strName);
}

JNIEXPORT jint JNICALL Java_com_belritia_nboard_common_NbUpdater_createKey(JNIEnv *env, jclass cls,
	jint hKey, jstring strSubKey)
{
	return regCreateKey(env, hKey, strSubKey);
}

JNIEXPORT jint JNICALL Java_com_belritia_nboard_common_NbUpdater_deleteKey(JNIEnv *env, jclass cls,
	jint hKey, jstring strSubKey)
{
	return regDeleteKey(env, hKey, strSubKey);
}
