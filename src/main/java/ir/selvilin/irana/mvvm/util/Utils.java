package ir.selvilin.irana.mvvm.util;

import android.annotation.SuppressLint;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import ir.selvilin.irana.controller.MApp;
import ir.selvilin.irana.mvvm.schema.AppSchema;

/**
 * Builds what the server checks on every call: the user token (the mobile number encrypted with
 * the app key), the device id and the app id. Encryption is AES (ECB, PKCS5 padding) with the
 * first 16 bytes of SHA-256(app key), Base64 without line breaks.
 */
public class Utils {

    public static final Utils instance = new Utils();

    public static Utils getInstance() {
        return instance;
    }

    private Utils() {
    }

    /** Text encrypted with the key and Base64-encoded; "" when either is missing. */
    public String encrypt(String key, String text) {
        if (key == null || text == null) {
            return "";
        }
        try {
            byte[] keyHash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(keyHash, 16), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** A discount code as the server expects it: encrypted like the user token. */
    public String encryptCode(String key, String code) {
        return encrypt(key, code);
    }

    /** The "data" query of Newservice/Request: the method (with its parameters) encrypted. */
    public String getMethode(String key, String method) {
        return encrypt(key, method);
    }

    @SuppressLint("HardwareIds")
    public String getDeviceID() {
        String id = Settings.Secure.getString(
                MApp.Companion.applicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    /**
     * The user's credentials as header/query pairs: token, deviceId, appId and, last,
     * serverDeviceId with no value (the SignalR hub URL appends the server device id to it).
     */
    public Map<String, String> getuserToken(String mobile, String appKey) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", encrypt(appKey, mobile));
        params.put("deviceId", getDeviceID());
        params.put("appId", AppSchema.getInstance().getAppId());
        params.put("serverDeviceId", "");
        return params;
    }
}
