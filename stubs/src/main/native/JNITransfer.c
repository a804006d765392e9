/*
 * Stand-in for the Windows/.NET PowerPoint library that 011's JNITransfer loads with
 * System.loadLibrary("JNITransfer") (not to be had here). Its one native method hands all its
 * arguments on to the Java class de.dalvorio.stubs.pptreport.PowerPointReportWriter in stubs/,
 * which writes the .pptx, and returns that class's reply.
 * Build (Linux): gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux"
 *                    -o libJNITransfer.so JNITransfer.c
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_de_dalvorio_mQuest_questReport_JNITransfer_JNITransfer_sendDataList(
        JNIEnv *env, jobject self, jstring template, jstring dest, jobjectArray ids, jintArray types,
        jbooleanArray inPercent, jobjectArray markedItems, jobjectArray dsNames, jobjectArray dsColors,
        jobjectArray cats, jobjectArray vals)
{
    jclass writer = (*env)->FindClass(env, "de/dalvorio/stubs/pptreport/PowerPointReportWriter");
    if (writer == NULL) {
        return NULL; /* NoClassDefFoundError is pending and reaches the Java caller */
    }
    jmethodID send = (*env)->GetStaticMethodID(env, writer, "sendDataList",
            "(Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;[I[Z[Ljava/lang/String;"
            "[[Ljava/lang/String;[[Ljava/lang/String;[[[Ljava/lang/String;[[[F)Ljava/lang/String;");
    if (send == NULL) {
        return NULL; /* NoSuchMethodError is pending */
    }
    return (jstring) (*env)->CallStaticObjectMethod(env, writer, send, template, dest, ids, types, inPercent,
            markedItems, dsNames, dsColors, cats, vals);
}
