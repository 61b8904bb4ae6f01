/*
 * Stand-in for the Windows registry and service control manager that the native libraries
 * NbUpdater, NbUtils and NMPWNB24 reach: the store of regfile.h, kept in one plain text file.
 * Each change locks the file, reads it whole and writes it back.
 */
#include "regfile.h"

#include <fcntl.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/file.h>
#include <sys/wait.h>
#include <unistd.h>

//--------------------------------------------------------------------------------------------
// the file as lines
//--------------------------------------------------------------------------------------------

typedef struct
{
	char **m_pLines;
	int m_iCount;
} RegLines;

static const char *ROOT_NAMES[] = { "HKCR", "HKCC", "HKCU", "HKLM", "HKU" };

/**
 * The file named by NBOARD_REGISTRY, else .nboard-registry in the home folder.
 */
static void regPath(char *strPath, size_t iSize)
{
	const char *strEnv = getenv("NBOARD_REGISTRY");
	const char *strHome = getenv("HOME");

	if (strEnv != NULL && strEnv[0] != '\0')
		snprintf(strPath, iSize, "%s", strEnv);
	else
		snprintf(strPath, iSize, "%s/.nboard-registry", strHome != NULL ? strHome : ".");
}

/**
 * Opens and locks the file: shared to read, exclusive to write. -1 when it can't be opened.
 */
static int regOpen(int bWrite)
{
	char strPath[4096];
	int fd;

	regPath(strPath, sizeof(strPath));
	fd = open(strPath, bWrite ? (O_RDWR | O_CREAT) : O_RDONLY, 0600);
	if (fd >= 0)
		flock(fd, bWrite ? LOCK_EX : LOCK_SH);
	return fd;
}

static void regInsert(RegLines *pLines, int iPos, char *strLine)
{
	pLines->m_pLines = realloc(pLines->m_pLines, sizeof(char *) * (pLines->m_iCount + 1));
	memmove(pLines->m_pLines + iPos + 1, pLines->m_pLines + iPos,
		sizeof(char *) * (pLines->m_iCount - iPos));
	pLines->m_pLines[iPos] = strLine;
	pLines->m_iCount++;
}

static void regRemove(RegLines *pLines, int iPos)
{
	free(pLines->m_pLines[iPos]);
	memmove(pLines->m_pLines + iPos, pLines->m_pLines + iPos + 1,
		sizeof(char *) * (pLines->m_iCount - iPos - 1));
	pLines->m_iCount--;
}

static void regLoad(int fd, RegLines *pLines)
{
	char *strBuf = NULL;
	size_t iLen = 0;
	ssize_t iRead;
	char strChunk[8192];
	char *strStart;
	char *strEnd;

	pLines->m_pLines = NULL;
	pLines->m_iCount = 0;
	while ((iRead = read(fd, strChunk, sizeof(strChunk))) > 0)
	{
		strBuf = realloc(strBuf, iLen + iRead + 1);
		memcpy(strBuf + iLen, strChunk, iRead);
		iLen += iRead;
	}
	if (strBuf == NULL)
		return;
	strBuf[iLen] = '\0';

	for (strStart = strBuf; *strStart != '\0'; strStart = strEnd + 1)
	{
		strEnd = strchr(strStart, '\n');
		if (strEnd == NULL)
			strEnd = strStart + strlen(strStart) - 1;
		else
			*strEnd = '\0';
		strStart[strcspn(strStart, "\r")] = '\0';
		regInsert(pLines, pLines->m_iCount, strdup(strStart));
	}
	free(strBuf);
}

static int regSave(int fd, RegLines *pLines)
{
	FILE *pFile;
	int i;
	int iResult = 0;

	if (lseek(fd, 0, SEEK_SET) != 0 || ftruncate(fd, 0) != 0)
		return 1;
	pFile = fdopen(dup(fd), "w");
	if (pFile == NULL)
		return 1;
	for (i = 0; i < pLines->m_iCount; i++)
		fprintf(pFile, "%s\n", pLines->m_pLines[i]);
	if (fclose(pFile) != 0)
		iResult = 1;
	return iResult;
}

static void regFree(RegLines *pLines)
{
	int i;

	for (i = 0; i < pLines->m_iCount; i++)
		free(pLines->m_pLines[i]);
	free(pLines->m_pLines);
}

/**
 * The line of "[strKey]", or -1.
 */
static int regFindKey(RegLines *pLines, const char *strKey)
{
	size_t iLen = strlen(strKey);
	int i;

	for (i = 0; i < pLines->m_iCount; i++)
	{
		char *strLine = pLines->m_pLines[i];
		if (strLine[0] == '[' && strncasecmp(strLine + 1, strKey, iLen) == 0
			&& strcmp(strLine + 1 + iLen, "]") == 0)
			return i;
	}
	return -1;
}

/**
 * The line after the last one of the key that starts at iKey.
 */
static int regKeyEnd(RegLines *pLines, int iKey)
{
	int i = iKey + 1;

	while (i < pLines->m_iCount && pLines->m_pLines[i][0] != '[')
		i++;
	return i;
}

/**
 * The "strName=" line of the key that starts at iKey, or -1.
 */
static int regFindName(RegLines *pLines, int iKey, const char *strName)
{
	size_t iLen = strlen(strName);
	int iEnd = regKeyEnd(pLines, iKey);
	int i;

	for (i = iKey + 1; i < iEnd; i++)
	{
		if (strncasecmp(pLines->m_pLines[i], strName, iLen) == 0 && pLines->m_pLines[i][iLen] == '=')
			return i;
	}
	return -1;
}

static char *regJoin(const char *strA, const char *strSep, const char *strB)
{
	char *str = malloc(strlen(strA) + strlen(strSep) + strlen(strB) + 1);

	strcpy(str, strA);
	strcat(str, strSep);
	return strcat(str, strB);
}

//--------------------------------------------------------------------------------------------
// the store by full key name
//--------------------------------------------------------------------------------------------

char *regGet(const char *strKey, const char *strName)
{
	RegLines lines;
	char *strValue = NULL;
	int fd = regOpen(0);
	int iKey;
	int iName;

	if (fd < 0)
		return NULL;
	regLoad(fd, &lines);
	close(fd);

	iKey = regFindKey(&lines, strKey);
	iName = iKey < 0 ? -1 : regFindName(&lines, iKey, strName);
	if (iName >= 0)
		strValue = strdup(lines.m_pLines[iName] + strlen(strName) + 1);
	regFree(&lines);
	return strValue;
}

/**
 * Changes one key: iAction 0 sets strName to strValue (making the key if need be), 1 deletes
 * the value strName, 2 creates the key, 3 deletes the key if it holds no value and no subkey.
 * Returns 0 on success.
 */
static int regChange(int iAction, const char *strKey, const char *strName, const char *strValue)
{
	RegLines lines;
	int fd = regOpen(1);
	int iResult = 0;
	int iKey;
	int iName = -1;
	int iEnd;
	char *strSubPrefix;

	if (fd < 0)
		return 1;
	regLoad(fd, &lines);

	iKey = regFindKey(&lines, strKey);
	if (iKey < 0 && (iAction == 0 || iAction == 2))
	{
		iKey = lines.m_iCount;
		regInsert(&lines, iKey, regJoin("[", strKey, "]"));
	}
	if (iKey >= 0 && strName != NULL)
		iName = regFindName(&lines, iKey, strName);

	if (iAction == 0)
	{
		if (iName >= 0)
			regRemove(&lines, iName);
		else
			iName = regKeyEnd(&lines, iKey);
		regInsert(&lines, iName, regJoin(strName, "=", strValue));
	}
	else if (iAction == 1)
	{
		if (iName >= 0)
			regRemove(&lines, iName);
		else
			iResult = 1;
	}
	else if (iAction == 3)
	{
		iResult = 1;
		if (iKey >= 0)
		{
			strSubPrefix = regJoin("[", strKey, "\\");
			iEnd = regKeyEnd(&lines, iKey);
			iResult = 0;
			for (iName = 0; iName < lines.m_iCount; iName++)
			{
				char *strLine = lines.m_pLines[iName];
				if ((iName > iKey && iName < iEnd && strchr(strLine, '=') != NULL)
					|| strncasecmp(strLine, strSubPrefix, strlen(strSubPrefix)) == 0)
					iResult = 1;
			}
			free(strSubPrefix);
			while (iResult == 0 && iEnd > iKey)
				regRemove(&lines, --iEnd);
		}
	}

	if (iResult == 0)
		iResult = regSave(fd, &lines);
	regFree(&lines);
	close(fd);
	return iResult;
}

int regSet(const char *strKey, const char *strName, const char *strValue)
{
	return regChange(0, strKey, strName, strValue);
}

//--------------------------------------------------------------------------------------------
// the JNI side
//--------------------------------------------------------------------------------------------

/**
 * A malloc'd copy of the Java string, or NULL for null.
 */
static char *regCopy(JNIEnv *env, jstring jstr)
{
	const char *strUtf;
	char *str;

	if (jstr == NULL)
		return NULL;
	strUtf = (*env)->GetStringUTFChars(env, jstr, NULL);
	str = strdup(strUtf);
	(*env)->ReleaseStringUTFChars(env, jstr, strUtf);
	return str;
}

/**
 * "ROOT\subkey" for the root key code, or NULL for an unknown code or a null subkey.
 */
static char *regKeyName(JNIEnv *env, jint hKey, jstring jstrSubKey)
{
	char *strSubKey;
	char *strKey;

	if (hKey < 0 || hKey > 4 || jstrSubKey == NULL)
		return NULL;
	strSubKey = regCopy(env, jstrSubKey);
	strKey = regJoin(ROOT_NAMES[hKey], "\\", strSubKey);
	free(strSubKey);
	return strKey;
}

jstring regGetVal(JNIEnv *env, jint hKey, jstring jstrSubKey, jstring jstrName)
{
	char *strKey = regKeyName(env, hKey, jstrSubKey);
	char *strName = regCopy(env, jstrName);
	char *strValue = NULL;
	jstring jstrValue = NULL;

	if (strKey != NULL && strName != NULL)
		strValue = regGet(strKey, strName);
	if (strValue != NULL)
		jstrValue = (*env)->NewStringUTF(env, strValue);
	free(strKey);
	free(strName);
	free(strValue);
	return jstrValue;
}

static jint regChangeJava(JNIEnv *env, int iAction, jint hKey, jstring jstrSubKey,
	jstring jstrName, jstring jstrValue)
{
	char *strKey = regKeyName(env, hKey, jstrSubKey);
	char *strName = regCopy(env, jstrName);
	char *strValue = regCopy(env, jstrValue);
	jint iResult = 1;

	if (strKey != NULL && (iAction >= 2 || strName != NULL) && (iAction != 0 || strValue != NULL))
		iResult = regChange(iAction, strKey, strName, strValue);
	free(strKey);
	free(strName);
	free(strValue);
	return iResult;
}

jint regSetVal(JNIEnv *env, jint hKey, jstring jstrSubKey, jstring jstrName, jstring jstrValue)
{
	return regChangeJava(env, 0, hKey, jstrSubKey, jstrName, jstrValue);
}

jint regDeleteVal(JNIEnv *env, jint hKey, jstring jstrSubKey, jstring jstrName)
{
	return regChangeJava(env, 1, hKey, jstrSubKey, jstrName, NULL);
}

jint regCreateKey(JNIEnv *env, jint hKey, jstring jstrSubKey)
{
	return regChangeJava(env, 2, hKey, jstrSubKey, NULL, NULL);
}

jint regDeleteKey(JNIEnv *env, jint hKey, jstring jstrSubKey)
{
	return regChangeJava(env, 3, hKey, jstrSubKey, NULL, NULL);
}

jint regStartStopService(JNIEnv *env, jstring jstrService, jstring jstrAction)
{
	char *strService = regCopy(env, jstrService);
	char *strAction = regCopy(env, jstrAction);
	char *strKey;
	char *strCommand = NULL;
	int iStatus;
	jint iResult = 1;

	if (strService != NULL && strAction != NULL)
	{
		strKey = regJoin("Service", "\\", strService);
		strCommand = regGet(strKey, strAction);
		free(strKey);
	}
	if (strCommand != NULL && strCommand[0] != '\0')
	{
		iStatus = system(strCommand);
		if (iStatus != -1 && WIFEXITED(iStatus))
			iResult = WEXITSTATUS(iStatus);
	}
	free(strCommand);
	free(strService);
	free(strAction);
	return iResult;
}
