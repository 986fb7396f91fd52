/*
 * Native "keys" library of AppMainApplication: each getter returns Base64 text that onCreate decodes.
 * The URL parts come from keys_config.h, which the build writes from the Maven property backend.url;
 * getToken1 returns the Base64 text of the Base64 X.509 RSA public key that RsaCipher encrypts api_key with.
 */
#include <jni.h>
#include "keys_config.h"

#define KEY(name, value) \
  JNIEXPORT jstring JNICALL Java_com_tordetra_flyermaker_socialmediapostmaker_AppMainApplication_##name( \
      JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, value); }

KEY(getNativeBaseUrl, BASE_URL)
KEY(getNativeImageUrl, IMAGE_URL)
KEY(getNativeTEMPTHUM, TEMP_THUM)
KEY(getNativeTEMPCAT, TEMP_CAT)
KEY(getNativeTEMPBG, TEMP_BG)
KEY(getNativeAD, AD)
KEY(getNativeTEMPST, TEMP_ST)
KEY(getNativeTEMPSTICKER, TEMP_STICKER)
KEY(getNativeTHSTICKER, TH_STICKER)
KEY(getNativeTEMPBACKGROUND, TEMP_BACKGROUND)
KEY(getNativeTHBACKGROUND, TH_BACKGROUND)

JNIEXPORT jstring JNICALL Java_com_tordetra_flyermaker_socialmediapostmaker_AppMainApplication_getToken1(
    JNIEnv *env, jobject obj) {
  return (*env)->NewStringUTF(env, "TUlJQklqQU5CZ2txaGtpRzl3MEJBUUVGQUFPQ0FROEFNSUlCQ2dLQ0FRRUFrZ0JtQloxZEx2RGxwZFFLMWduSUdkOW1yWlRJQS9XbzlIajNzSnpyKzRvWVdySjRNN1lJYm8zMmN4MEJna3Ztd0g4RFJuNnFLZE9GYUF1Umw0Tk0zWWlrczllc1g1UjZrRXlYdGYzMURFZnVKcG1jUjY5aGtkazIrekVIellsT1E3Ui92RFNYbGRIUWhzSjhjRERxdTFwdWNyN2RHNkhYcElrRHJsNjVnNE44K0hUOC9MSmNwWG1JWUlleGtkZDRNWTNpcytVTGoxRVJmWjBITHFIZ3prQWYwL3hURmFIYW9rbG1FWVloUU1ZaWZ5d3hNSlFqWWsvdlZOK2l2bzhvYTY4cCthdUFpL2dsV3kxdzZMMXhlcEpNekpoc1FXWUZlZjJ1dk1Kc3VHellPcWt1Q0ZhTS9tN3RsSlg1djhpV1FqeFAweXVGc0g1aWo3MUhZNHlBWHdJREFRQUI=");
}
