/*
 * Stand-in for the native library "frujni": each native method of com.sun.fruid.LibFru forwards
 * to the static method of the same name and signature in the Java stand-in com.sun.fruid.FruJni,
 * which does the library's work. The build compiles this file into libfrujni.so.
 */
#include <jni.h>

#define STR "Ljava/lang/String;"

static jmethodID stand_in(JNIEnv *env, jclass *cls, const char *name, const char *sig)
{
    *cls = (*env)->FindClass(env, "com/sun/fruid/FruJni");
    return *cls ? (*env)->GetStaticMethodID(env, *cls, name, sig) : NULL;
}

/* Returns what the Java method returns; a pending exception goes back to the caller. */
#define FORWARD(Type, name, sig, ...) \
    jclass c; jmethodID m = stand_in(env, &c, name, sig); \
    return m ? (*env)->CallStatic##Type##Method(env, c, m, ##__VA_ARGS__) : 0;

#define FORWARD_VOID(name, sig, ...) \
    jclass c; jmethodID m = stand_in(env, &c, name, sig); \
    if (m) (*env)->CallStaticVoidMethod(env, c, m, ##__VA_ARGS__);

#define NATIVE(ret, name, ...) \
    JNIEXPORT ret JNICALL Java_com_sun_fruid_LibFru_##name(JNIEnv *env, jclass k, ##__VA_ARGS__)

NATIVE(void, openDataSource, jstring source, jstring user, jstring password, jstring flags,
       jstring which)
{ FORWARD_VOID("openDataSource", "(" STR STR STR STR STR ")V", source, user, password, flags, which) }

NATIVE(void, closeDataSource)
{ FORWARD_VOID("closeDataSource", "()V") }

NATIVE(jlong, getRoot)
{ FORWARD(Long, "getRoot", "()J") }

NATIVE(jlong, getChild, jlong h)
{ FORWARD(Long, "getChild", "(J)J", h) }

NATIVE(jlong, getPeer, jlong h)
{ FORWARD(Long, "getPeer", "(J)J", h) }

NATIVE(jlong, getParent, jlong h)
{ FORWARD(Long, "getParent", "(J)J", h) }

NATIVE(jstring, getFruName, jlong h)
{ FORWARD(Object, "getFruName", "(J)" STR, h) }

NATIVE(jint, getNodeType, jlong h)
{ FORWARD(Int, "getNodeType", "(J)I", h) }

NATIVE(jobjectArray, listSegments, jlong h)
{ FORWARD(Object, "listSegments", "(J)[" STR, h) }

NATIVE(void, createSegmentNative, jlong h, jstring name, jint desc, jint address, jint length)
{ FORWARD_VOID("createSegmentNative", "(J" STR "III)V", h, name, desc, address, length) }

NATIVE(void, removeSegment, jlong h, jstring name)
{ FORWARD_VOID("removeSegment", "(J" STR ")V", h, name) }

NATIVE(jobject, getSegmentDef, jlong h, jstring name)
{ FORWARD(Object, "getSegmentDef", "(J" STR ")Lcom/sun/fruid/SegmentDef;", h, name) }

NATIVE(jobjectArray, listElemIn, jlong h, jstring rec)
{ FORWARD(Object, "listElemIn", "(J" STR ")[" STR, h, rec) }

NATIVE(jobject, readField, jlong h, jstring seg, jint inst, jstring path)
{ FORWARD(Object, "readField", "(J" STR "I" STR ")Lcom/sun/fruid/RawField;", h, seg, inst, path) }

NATIVE(void, updateField, jlong h, jstring seg, jint inst, jstring path, jbyteArray data)
{ FORWARD_VOID("updateField", "(J" STR "I" STR "[B)V", h, seg, inst, path, data) }

NATIVE(void, updateStrField, jlong h, jstring seg, jint inst, jstring path, jstring data)
{ FORWARD_VOID("updateStrField", "(J" STR "I" STR STR ")V", h, seg, inst, path, data) }

NATIVE(jobject, getNumIters, jlong h, jstring seg, jint inst, jstring path)
{ FORWARD(Object, "getNumIters", "(J" STR "I" STR ")Lcom/sun/fruid/NumIters;", h, seg, inst, path) }

NATIVE(void, addElement, jlong h, jstring seg, jstring rec)
{ FORWARD_VOID("addElement", "(J" STR STR ")V", h, seg, rec) }

NATIVE(void, deleteElement, jlong h, jstring seg, jint inst, jstring rec)
{ FORWARD_VOID("deleteElement", "(J" STR "I" STR ")V", h, seg, inst, rec) }

NATIVE(jobject, getDefinition, jstring path)
{ FORWARD(Object, "getDefinition", "(" STR ")Lcom/sun/fruid/ElemDef;", path) }

NATIVE(jobjectArray, getRegistry)
{ FORWARD(Object, "getRegistry", "()[" STR) }

NATIVE(jstring, strerror, jint code)
{ FORWARD(Object, "strerror", "(I)" STR, code) }

NATIVE(void, writePICLImage, jlong h, jbyteArray bytes)
{ FORWARD_VOID("writePICLImage", "(J[B)V", h, bytes) }

NATIVE(jbyteArray, readPICLImage, jlong h)
{ FORWARD(Object, "readPICLImage", "(J)[B", h) }

NATIVE(jobjectArray, readRawSegments, jstring driver, jstring inst, jstring mode, jint flags)
{ FORWARD(Object, "readRawSegments", "(" STR STR STR "I)[Lcom/sun/fruid/RawSegment;",
          driver, inst, mode, flags) }
