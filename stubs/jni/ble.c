/*
 * Stand-in for the native library "ble" that com.bluetooth.ble.jni.BleSDK loads (not served by any
 * registry). Each native method of BleSDK hands on to the Java stand-in of the BLE library
 * (stubs/java/com/bluetooth/blueble):
 *   Init(Context)               -> MyBleManager.get(Context), the manager BleSDK drives
 *   ConnectBLE(BleDevice)       -> device.connect()
 *   DisConnectBLE(BleDevice)    -> device.disconnect()
 *   writeData(BleDevice, bytes) -> device.write(bytes)
 * A missing class or method leaves its Java exception pending, which BleSDK's caller then sees.
 */
#include <jni.h>

JNIEXPORT jobject JNICALL
Java_com_bluetooth_ble_jni_BleSDK_Init(JNIEnv *env, jclass sdk, jobject context)
{
    jclass manager = (*env)->FindClass(env, "com/bluetooth/blueble/MyBleManager");
    if (manager == NULL)
        return NULL;
    jmethodID get = (*env)->GetStaticMethodID(env, manager, "get",
            "(Landroid/content/Context;)Lcom/bluetooth/blueble/MyBleManager;");
    if (get == NULL)
        return NULL;
    return (*env)->CallStaticObjectMethod(env, manager, get, context);
}

static jmethodID device_method(JNIEnv *env, const char *name, const char *sig)
{
    jclass device = (*env)->FindClass(env, "com/bluetooth/blueble/BleDevice");
    if (device == NULL)
        return NULL;
    return (*env)->GetMethodID(env, device, name, sig);
}

JNIEXPORT void JNICALL
Java_com_bluetooth_ble_jni_BleSDK_ConnectBLE(JNIEnv *env, jclass sdk, jobject device)
{
    jmethodID connect = device_method(env, "connect", "()V");
    if (connect != NULL && device != NULL)
        (*env)->CallVoidMethod(env, device, connect);
}

JNIEXPORT void JNICALL
Java_com_bluetooth_ble_jni_BleSDK_DisConnectBLE(JNIEnv *env, jclass sdk, jobject device)
{
    jmethodID disconnect = device_method(env, "disconnect", "()V");
    if (disconnect != NULL && device != NULL)
        (*env)->CallVoidMethod(env, device, disconnect);
}

JNIEXPORT void JNICALL
Java_com_bluetooth_ble_jni_BleSDK_writeData(JNIEnv *env, jclass sdk, jobject device, jbyteArray bytes)
{
    jmethodID write = device_method(env, "write", "([B)V");
    if (write != NULL && device != NULL)
        (*env)->CallVoidMethod(env, device, write, bytes);
}
