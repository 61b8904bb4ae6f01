/*
 * Stand-in for the Windows registry and service control manager that the native libraries
 * NbUpdater, NbUtils and NMPWNB24 reach: a key/value store kept in one plain text file, shared
 * by the three libraries. The environment variable NBOARD_REGISTRY names the file; by default it
 * is ~/.nboard-registry. The file holds "[key]" lines, each followed by its "name=value" lines:
 *
 *   [HKLM\SOFTWARE\iNoticeboard]
 *   InstallDir=/opt/nboard
 *   [Service\iNoticeboard Server]
 *   start=command that starts the server
 *   stop=command that stops it
 */
#ifndef REGFILE_H
#define REGFILE_H

#include <jni.h>

/* the value of strName under hKey\strSubKey, or null when there is none */
jstring regGetVal(JNIEnv *env, jint hKey, jstring strSubKey, jstring strName);
/* these return 0 on success */
jint regSetVal(JNIEnv *env, jint hKey, jstring strSubKey, jstring strName, jstring strValue);
jint regDeleteVal(JNIEnv *env, jint hKey, jstring strSubKey, jstring strName);
jint regCreateKey(JNIEnv *env, jint hKey, jstring strSubKey);
jint regDeleteKey(JNIEnv *env, jint hKey, jstring strSubKey);
/* runs the command stored for the service and action: 0 when it exits with 0 */
jint regStartStopService(JNIEnv *env, jstring strService, jstring strAction);

/* the same on a key given by its full name, for callers with no root key */
char *regGet(const char *strKey, const char *strName);
int regSet(const char *strKey, const char *strName, const char *strValue);

#endif
