/*
 * Stand-in for the Bluetooth adapter's native library (libimpronto). These machines have no
 * Bluetooth adapter: each native method of com.soltaren.impronto.impl is a thin JNI shim that
 * hands the call to the Java class com.soltaren.impronto.sim.Radio, which simulates adapters on
 * this machine (radio directory, TCP on 127.0.0.1). Built by the Maven build into
 * target/libimpronto.so.
 */
#include <jni.h>

#define RADIO "com/soltaren/impronto/sim/Radio"
#define PKG(name) Java_com_soltaren_impronto_impl_##name
#define STR "Ljava/lang/String;"
#define LISTENER "Lcom/soltaren/impronto/impl/DelegatingListener;"
#define UUID "Ljavax/bluetooth/UUID;"

static jclass radio(JNIEnv *env)
{
    static jclass cls;
    if (cls == NULL) {
        jclass local = (*env)->FindClass(env, RADIO);
        if (local == NULL)
            return NULL;
        cls = (*env)->NewGlobalRef(env, local);
        (*env)->DeleteLocalRef(env, local);
    }
    return cls;
}

static jmethodID method(JNIEnv *env, const char *name, const char *sig)
{
    jclass cls = radio(env);
    return cls == NULL ? NULL : (*env)->GetStaticMethodID(env, cls, name, sig);
}

/* Calls the static Radio method; a Java exception stays pending for the caller. */
#define CALL(Type, name, sig, ...) \
    jmethodID m = method(env, name, sig); \
    return m == NULL ? 0 : (*env)->CallStatic##Type##Method(env, radio(env), m, ##__VA_ARGS__)
#define CALLV(name, sig, ...) \
    jmethodID m = method(env, name, sig); \
    if (m != NULL) (*env)->CallStaticVoidMethod(env, radio(env), m, ##__VA_ARGS__)

/* LocalDeviceImpl */
JNIEXPORT jint JNICALL PKG(LocalDeviceImpl_initialise)(JNIEnv *env, jobject self)
{ CALL(Int, "initialise", "()I"); }
JNIEXPORT jint JNICALL PKG(LocalDeviceImpl_getPageScan)(JNIEnv *env, jobject self)
{ CALL(Int, "getPageScan", "()I"); }
JNIEXPORT jint JNICALL PKG(LocalDeviceImpl_getInquiryScan)(JNIEnv *env, jobject self)
{ CALL(Int, "getInquiryScan", "()I"); }
JNIEXPORT jboolean JNICALL PKG(LocalDeviceImpl_getBluetoothMasterSwitch)(JNIEnv *env, jobject self)
{ CALL(Boolean, "getBluetoothMasterSwitch", "()Z"); }
JNIEXPORT jstring JNICALL PKG(LocalDeviceImpl_getHostAddress)(JNIEnv *env, jobject self)
{ CALL(Object, "getHostAddress", "()" STR); }
JNIEXPORT jint JNICALL PKG(LocalDeviceImpl_getDiscoverable)(JNIEnv *env, jobject self)
{ CALL(Int, "getDiscoverable", "()I"); }
JNIEXPORT jint JNICALL PKG(LocalDeviceImpl_setDiscoveryMode)(JNIEnv *env, jobject self, jint mode)
{ CALL(Int, "setDiscoveryMode", "(I)I", mode); }
JNIEXPORT void JNICALL PKG(LocalDeviceImpl_setDeviceServiceClasses)(JNIEnv *env, jobject self, jint classes)
{ CALLV("setDeviceServiceClasses", "(I)V", classes); }
JNIEXPORT jint JNICALL PKG(LocalDeviceImpl_getDeviceClassAsInt)(JNIEnv *env, jobject self)
{ CALL(Int, "getDeviceClassAsInt", "()I"); }
JNIEXPORT jstring JNICALL PKG(LocalDeviceImpl_getFriendlyName)(JNIEnv *env, jobject self)
{ CALL(Object, "getFriendlyName", "()" STR); }

/* SecurityManagerImpl */
JNIEXPORT jboolean JNICALL PKG(SecurityManagerImpl_getDeviceSecurity)(JNIEnv *env, jclass c)
{ CALL(Boolean, "getDeviceSecurity", "()Z"); }

/* DiscoveryAgentImpl, DelegatingListener, RemoteDeviceImpl */
JNIEXPORT jint JNICALL PKG(DiscoveryAgentImpl_inquire)(JNIEnv *env, jclass c, jint code, jint time, jobject l)
{ CALL(Int, "inquire", "(II" LISTENER ")I", code, time, l); }
JNIEXPORT jint JNICALL PKG(DiscoveryAgentImpl_cancelInquiry)(JNIEnv *env, jclass c)
{ CALL(Int, "cancelInquiry", "()I"); }
JNIEXPORT void JNICALL PKG(DiscoveryAgentImpl_searchServices)(JNIEnv *env, jclass c, jstring addr,
        jintArray attrs, jobjectArray uuids, jobject l)
{ CALLV("searchServices", "(" STR "[I[" UUID LISTENER ")V", addr, attrs, uuids, l); }
JNIEXPORT jobjectArray JNICALL PKG(DelegatingListener_stackGetAttributeValues)(JNIEnv *env, jclass c,
        jstring addr, jint handle, jintArray ids)
{ CALL(Object, "stackGetAttributeValues", "(" STR "I[I)[Ljavax/bluetooth/DataElement;", addr, handle, ids); }
JNIEXPORT jstring JNICALL PKG(RemoteDeviceImpl_getName)(JNIEnv *env, jclass c, jstring addr)
{ CALL(Object, "getName", "(" STR ")" STR, addr); }

/* AclLinkImpl */
JNIEXPORT jint JNICALL PKG(AclLinkImpl_findHandle)(JNIEnv *env, jclass c, jstring addr)
{ CALL(Int, "findHandle", "(" STR ")I", addr); }
JNIEXPORT jint JNICALL PKG(AclLinkImpl_isMaster)(JNIEnv *env, jclass c, jstring addr)
{ CALL(Int, "isMaster", "(" STR ")I", addr); }
JNIEXPORT jint JNICALL PKG(AclLinkImpl_encrypt)(JNIEnv *env, jclass c, jstring addr, jboolean on)
{ CALL(Int, "encrypt", "(" STR "Z)I", addr, on); }
JNIEXPORT jint JNICALL PKG(AclLinkImpl_authenticate)(JNIEnv *env, jclass c, jstring addr)
{ CALL(Int, "authenticate", "(" STR ")I", addr); }
JNIEXPORT jint JNICALL PKG(AclLinkImpl_isEncrypted)(JNIEnv *env, jclass c, jstring addr)
{ CALL(Int, "isEncrypted", "(" STR ")I", addr); }
JNIEXPORT jint JNICALL PKG(AclLinkImpl_isAuthenticated)(JNIEnv *env, jclass c, jstring addr)
{ CALL(Int, "isAuthenticated", "(" STR ")I", addr); }
JNIEXPORT jint JNICALL PKG(AclLinkImpl_close)(JNIEnv *env, jclass c, jint handle)
{ CALL(Int, "aclClose", "(I)I", handle); }

/* CDCUtil */
JNIEXPORT jint JNICALL PKG(CDCUtil_close)(JNIEnv *env, jclass c, jint handle)
{ CALL(Int, "close", "(I)I", handle); }
JNIEXPORT jint JNICALL PKG(CDCUtil_available)(JNIEnv *env, jclass c, jint handle)
{ CALL(Int, "available", "(I)I", handle); }

/* RFCommConnectionImpl, RFCommConnectionNotifierImpl */
JNIEXPORT jint JNICALL PKG(RFCommConnectionImpl_connect)(JNIEnv *env, jobject self, jstring addr, jint channel)
{ CALL(Int, "rfcommConnect", "(" STR "I)I", addr, channel); }
JNIEXPORT jint JNICALL PKG(RFCommConnectionImpl_write)(JNIEnv *env, jclass c, jint h, jbyteArray b, jint off, jint len)
{ CALL(Int, "write", "(I[BII)I", h, b, off, len); }
JNIEXPORT jint JNICALL PKG(RFCommConnectionImpl_read)(JNIEnv *env, jclass c, jint h, jbyteArray b, jint off, jint len)
{ CALL(Int, "read", "(I[BII)I", h, b, off, len); }
JNIEXPORT jint JNICALL PKG(RFCommConnectionNotifierImpl_listen)(JNIEnv *env, jclass c, jboolean master,
        jboolean authenticate, jboolean encrypt)
{ CALL(Int, "rfcommListen", "(ZZZ)I", master, authenticate, encrypt); }
JNIEXPORT jint JNICALL PKG(RFCommConnectionNotifierImpl_accept)(JNIEnv *env, jclass c, jint h)
{ CALL(Int, "accept", "(I)I", h); }
JNIEXPORT jstring JNICALL PKG(RFCommConnectionNotifierImpl_getPeerAddress)(JNIEnv *env, jclass c, jint h)
{ CALL(Object, "getPeerAddress", "(I)" STR, h); }
JNIEXPORT jint JNICALL PKG(RFCommConnectionNotifierImpl_getChannel)(JNIEnv *env, jclass c, jint h)
{ CALL(Int, "getChannel", "(I)I", h); }

/* L2CAPConnectionImpl, L2CAPConnectionNotifierImpl */
JNIEXPORT jint JNICALL PKG(L2CAPConnectionImpl_connect)(JNIEnv *env, jclass c, jstring addr, jint psm,
        jint rxMtu, jint txMtu)
{ CALL(Int, "l2capConnect", "(" STR "III)I", addr, psm, rxMtu, txMtu); }
JNIEXPORT jint JNICALL PKG(L2CAPConnectionImpl_getTransmitMTU)(JNIEnv *env, jobject self, jint h)
{ CALL(Int, "getTransmitMTU", "(I)I", h); }
JNIEXPORT jint JNICALL PKG(L2CAPConnectionImpl_getReceiveMTU)(JNIEnv *env, jobject self, jint h)
{ CALL(Int, "getReceiveMTU", "(I)I", h); }
JNIEXPORT jint JNICALL PKG(L2CAPConnectionImpl_send)(JNIEnv *env, jclass c, jint h, jbyteArray data, jint len)
{ CALL(Int, "send", "(I[BI)I", h, data, len); }
JNIEXPORT jint JNICALL PKG(L2CAPConnectionImpl_receive)(JNIEnv *env, jclass c, jint h, jbyteArray data)
{ CALL(Int, "receive", "(I[B)I", h, data); }
JNIEXPORT jint JNICALL PKG(L2CAPConnectionNotifierImpl_listen)(JNIEnv *env, jclass c, jint rxMtu, jint txMtu,
        jboolean master, jboolean authenticate, jboolean encrypt)
{ CALL(Int, "l2capListen", "(IIZZZ)I", rxMtu, txMtu, master, authenticate, encrypt); }
JNIEXPORT jint JNICALL PKG(L2CAPConnectionNotifierImpl_getPSM)(JNIEnv *env, jclass c, jint h)
{ CALL(Int, "getPSM", "(I)I", h); }
JNIEXPORT jint JNICALL PKG(L2CAPConnectionNotifierImpl_accept)(JNIEnv *env, jclass c, jint h)
{ CALL(Int, "accept", "(I)I", h); }
JNIEXPORT jstring JNICALL PKG(L2CAPConnectionNotifierImpl_getPeerAddress)(JNIEnv *env, jclass c, jint h)
{ CALL(Object, "getPeerAddress", "(I)" STR, h); }

/* ServiceDatabaseImpl: records and the lists/sequences that build their values */
#define DB(name) PKG(ServiceDatabaseImpl_##name)
JNIEXPORT jint JNICALL DB(allocateRecord)(JNIEnv *env, jclass c)
{ CALL(Int, "allocateRecord", "()I"); }
JNIEXPORT void JNICALL DB(removeRecord)(JNIEnv *env, jclass c, jint rec)
{ CALLV("removeRecord", "(I)V", rec); }
JNIEXPORT jint JNICALL DB(registerRecord)(JNIEnv *env, jclass c, jint rec)
{ CALL(Int, "registerRecord", "(I)I", rec); }
JNIEXPORT void JNICALL DB(resetRecord)(JNIEnv *env, jclass c, jint rec)
{ CALLV("resetRecord", "(I)V", rec); }
JNIEXPORT jint JNICALL DB(updateRecord)(JNIEnv *env, jclass c, jint rec)
{ CALL(Int, "updateRecord", "(I)I", rec); }
JNIEXPORT jint JNICALL DB(createSeq)(JNIEnv *env, jclass c, jint dtd, jint list)
{ CALL(Int, "createSeq", "(II)I", dtd, list); }
JNIEXPORT jint JNICALL DB(addSeq)(JNIEnv *env, jclass c, jint list, jint seq)
{ CALL(Int, "addSeq", "(II)I", list, seq); }
JNIEXPORT jint JNICALL DB(addInt)(JNIEnv *env, jclass c, jint list, jlong v, jint dtd)
{ CALL(Int, "addInt", "(IJI)I", list, v, dtd); }
JNIEXPORT jint JNICALL DB(addStr)(JNIEnv *env, jclass c, jint list, jstring v, jint dtd)
{ CALL(Int, "addStr", "(I" STR "I)I", list, v, dtd); }
JNIEXPORT jint JNICALL DB(addBytes)(JNIEnv *env, jclass c, jint list, jbyteArray v, jint dtd)
{ CALL(Int, "addBytes", "(I[BI)I", list, v, dtd); }
JNIEXPORT jint JNICALL DB(addUUID)(JNIEnv *env, jclass c, jint list, jobject v, jint dtd)
{ CALL(Int, "addUUID", "(I" UUID "I)I", list, v, dtd); }
JNIEXPORT void JNICALL DB(addSeqToRecord)(JNIEnv *env, jclass c, jint rec, jint id, jint seq)
{ CALLV("addSeqToRecord", "(III)V", rec, id, seq); }
/* addToRecord is overloaded, so its five shims carry the argument signature in their names */
JNIEXPORT void JNICALL DB(addToRecord__IIJI)(JNIEnv *env, jclass c, jint rec, jint id, jlong v, jint dtd)
{ CALLV("addToRecord", "(IIJI)V", rec, id, v, dtd); }
JNIEXPORT void JNICALL DB(addToRecord__IIZ)(JNIEnv *env, jclass c, jint rec, jint id, jboolean v)
{ CALLV("addToRecord", "(IIZ)V", rec, id, v); }
JNIEXPORT void JNICALL DB(addToRecord__IILjava_lang_String_2I)(JNIEnv *env, jclass c, jint rec, jint id,
        jstring v, jint dtd)
{ CALLV("addToRecord", "(II" STR "I)V", rec, id, v, dtd); }
JNIEXPORT void JNICALL DB(addToRecord__IILjavax_bluetooth_UUID_2)(JNIEnv *env, jclass c, jint rec, jint id, jobject v)
{ CALLV("addToRecord", "(II" UUID ")V", rec, id, v); }
JNIEXPORT void JNICALL DB(addToRecord__II_3BI)(JNIEnv *env, jclass c, jint rec, jint id, jbyteArray v, jint dtd)
{ CALLV("addToRecord", "(II[BI)V", rec, id, v, dtd); }
JNIEXPORT void JNICALL DB(addNullToRecord)(JNIEnv *env, jclass c, jint rec, jint id)
{ CALLV("addNullToRecord", "(II)V", rec, id); }
