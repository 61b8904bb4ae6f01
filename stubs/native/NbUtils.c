/*
 * Stand-in for NbUtils.dll, the native side of com.belritia.nboard.common.NbUtils: the
 * Windows registry, the server's service and the disks, as the server and its tools reach them.
 * Here the registry is the plain text file of regfile.h, a service is started or stopped by the
 * command that file holds for it, and a disk is asked through statvfs.
 */
#include <jni.h>
#include <sys/statvfs.h>

#include "regfile.h"

// this stand-in's own version number
#define STANDIN_VERSION 1

JNIEXPORT jint JNICALL Java_com_belritia_nboard_common_NbUtils_getDLLVersion(JNIEnv *env, jclass cls)
{
	return STANDIN_VERSION;
}

JNIEXPORT jint JNICALL Java_com_belritia_nboard_common_NbUtils_startStopService(JNIEnv *env, jclass cls,
	jstring strService, jstring strAction)
{
	return regStartStopService(env, strService, strAction);
}

JNIEXPORT jstring JNICALL Java_com_belritia_nboard_common_NbUtils_getVal(JNIEnv *env, jclass cls,
	jint hKey, jstring strSubKey, jstring strName)
{
	return regGetVal(env, hKey, strSubKey, strName);
}

JNIEXPORT jint JNICALL Java_com_belritia_nboard_common_NbUtils_setVal(JNIEnv *env, jclass cls,
	jint hKey, jstring strSubKey, jstring strName, jstring strValue)
{
	return regSetVal(env, hKey, strSubKey, strName, strValue);
}

JNIEXPORT jint JNICALL Java_com_belritia_nboard_common_NbUtils_deleteVal(JNIEnv *env, jclass cls,
	jint hKey, jstring strSubKey, jstring strName)
{
	return regDeleteVal(env, hKey, strSubKey, strName);
}

JNIEXPORT jint JNICALL Java_com_belritia_nboard_common_NbUtils_createKey(JNIEnv *env, jclass cls,
	jint hKey, jstring strSubKey)
{
	return regCreateKey(env, hKey, strSubKey);
}

JNIEXPORT jint JNICALL Java_com_belritia_nboard_common_NbUtils_deleteKey(JNIEnv *env, jclass cls,
	jint hKey, jstring strSubKey)
{
	return regDeleteKey(env, hKey, strSubKey);
}

/**
 * What the disk that holds the path has, from statvfs: for iType 0 the drive type code that
 * NbUtils.getDiskType maps to a fixed drive (or to "No Root Directory" when the path can't be
 * read), 1 the free bytes the caller may use, 2 the total bytes, 3 all free bytes; -1 when the
 * path can't be read. A null path means the current folder, as it does on Windows.
 */
JNIEXPORT jlong JNICALL Java_com_belritia_nboard_common_NbUtils_getDiskInfo(JNIEnv *env, jclass cls,
	jstring jstrPath, jint iType)
{
	struct statvfs info;
	const char *strPath = jstrPath == NULL ? NULL : (*env)->GetStringUTFChars(env, jstrPath, NULL);
	int iStatus = statvfs(strPath == NULL ? "." : strPath, &info);

	if (strPath != NULL)
		(*env)->ReleaseStringUTFChars(env, jstrPath, strPath);
	if (iType == 0)
		return iStatus == 0 ? 4 : 2;
	if (iStatus != 0)
		return -1;
	if (iType == 1)
		return (jlong) info.f_bavail * info.f_frsize;
	if (iType == 2)
		return (jlong) info.f_blocks * info.f_frsize;
	if (iType == 3)
		return (jlong) info.f_bfree * info.f_frsize;
	return -1;
}
