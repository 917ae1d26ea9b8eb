/*
 * Stand-in for the device's libZJReader.so; no reader is attached. The card on it is a UTF-8 file of
 * key=value lines, named by the system property zjreader.idcard or zjreader.sscard.
 */
#include <iconv.h>
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static int opened;

static char *readFile(const char *path, long *length) {
	FILE *file = fopen(path, "rb");
	if (!file)
		return NULL;
	fseek(file, 0, SEEK_END);
	*length = ftell(file);
	rewind(file);
	char *data = calloc(*length + 1, 1);
	fread(data, 1, *length, file);
	fclose(file);
	return data;
}

static jbyteArray bytes(JNIEnv *env, const char *data, long length) {
	jbyteArray array = (*env)->NewByteArray(env, length);
	(*env)->SetByteArrayRegion(env, array, 0, length, (const jbyte *) data);
	return array;
}

/* The UTF-8 text in the given charset. */
static jbyteArray encode(JNIEnv *env, char *text, const char *charset) {
	size_t left = strlen(text), room = 2 * left + 1; /* at most doubled */
	char out[room], *end = out;
	iconv_t converter = iconv_open(charset, "UTF-8");
	iconv(converter, &text, &left, &end, &room);
	iconv_close(converter);
	return bytes(env, out, end - out);
}

/* Sets a byte[] field, or an int one when array is NULL; a name that the bean lacks is skipped. */
static void set(JNIEnv *env, jobject bean, const char *name, jbyteArray array, int number) {
	jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, bean), name, array ? "[B" : "I");
	(*env)->ExceptionClear(env);
	if (id && array)
		(*env)->SetObjectField(env, bean, id, array);
	else if (id)
		(*env)->SetIntField(env, bean, id, number);
}

/* Sets retcode and errmsg; returns the card's text when the reader is open and a card lies on it. */
static char *readCard(JNIEnv *env, jobject bean, const char *property, const char *charset) {
	char *card = NULL;
	long length;
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jstring path = (*env)->CallStaticObjectMethod(env, system, (*env)->GetStaticMethodID(env, system, "getProperty",
			"(Ljava/lang/String;)Ljava/lang/String;"), (*env)->NewStringUTF(env, property));
	if (opened && path) {
		const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
		card = readFile(chars, &length);
		(*env)->ReleaseStringUTFChars(env, path, chars);
	}
	set(env, bean, "retcode", NULL, !opened ? -1 : card ? 0 : -2);
	set(env, bean, "errmsg", encode(env, !opened ? "读卡器未打开" : card ? "" : "无卡", charset), 0);
	return card;
}

/* Splits the next key=value line off the card; 0 at its end. */
static int nextLine(char **rest, char **key, char **value) {
	while ((*key = strsep(rest, "\n"))) {
		(*key)[strcspn(*key, "\r")] = 0;
		if ((*value = strchr(*key, '='))) {
			*(*value)++ = 0;
			return 1;
		}
	}
	return 0;
}

JNIEXPORT jint JNICALL Java_com_pritator_jni_ZJReader_iInitReader(JNIEnv *env, jclass type, jobject connection,
		jobject epIN, jobject epOUT) {
	if (!connection || !epIN || !epOUT)
		return -1;
	opened = 1;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_pritator_jni_ZJReader_iCloseReader(JNIEnv *env, jclass type) {
	if (!opened)
		return -1;
	opened = 0;
	return 0;
}

JNIEXPORT jobject JNICALL Java_com_pritator_jni_ZJReader_iReadSFZ(JNIEnv *env, jclass type, jobject bean) {
	char *card = readCard(env, bean, "zjreader.idcard", "GB2312"), *rest = card, *key, *value, *photo;
	long length;
	while (card && nextLine(&rest, &key, &value)) {
		if (!strcmp(key, "retcode"))
			set(env, bean, key, NULL, atoi(value));
		else if (strcmp(key, "wlt"))
			set(env, bean, key, encode(env, value, "UTF-16LE"), 0);
		else if ((photo = readFile(value, &length))) {
			set(env, bean, key, bytes(env, photo, length), 0);
			free(photo);
		}
	}
	free(card);
	return bean;
}

JNIEXPORT jobject JNICALL Java_com_pritator_jni_ZJReader_iReadSSCard(JNIEnv *env, jclass type, jint readText,
		jobject bean) {
	char *card = readCard(env, bean, "zjreader.sscard", "GB18030");
	jintArray rno = (*env)->GetObjectField(env, bean,
			(*env)->GetFieldID(env, (*env)->GetObjectClass(env, bean), "rno", "[I"));
	for (jsize i = 0; card && i < (*env)->GetArrayLength(env, rno); i++) {
		jint number;
		char name[16], *copy = strdup(card), *rest = copy, *text = "", *key, *value;
		(*env)->GetIntArrayRegion(env, rno, i, 1, &number);
		while (nextLine(&rest, &key, &value))
			if (strtol(key, NULL, 16) == number)
				text = value;
		sprintf(name, "br%02X", number);
		set(env, bean, name, encode(env, text, "GB18030"), 0);
		free(copy);
	}
	free(card);
	return bean;
}

JNIEXPORT jstring JNICALL Java_com_pritator_jni_ZJReader_GetLibVer(JNIEnv *env, jclass type) {
	return (*env)->NewStringUTF(env, "ZJReader stand-in 1.0");
}
