/*
 * Produces two process-wide identifiers, each computed once, held in a static field and persisted
 * through UUDidStore. The uudid prefers a stored value, then a random UUID, then a built 18-byte
 * token, then a random string; the did prefers a stored value, then Util.getDeviceID. Both getters
 * recheck the field inside a lock on the class, so concurrent first calls compute it once.
 */
package top.pivot.community.common.uudid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import top.pivot.community.utils.Util;

public class UUDidHelper {
    private static String sUUDid;
    private static String sDid;

    public static String getUUDid(Context context) {
        if (sUUDid == null) {
            synchronized (UUDidHelper.class) {
                if (sUUDid == null) {
                    sUUDid = getUUDidInner(context);
                }
            }
        }
        return sUUDid;
    }

    public static String getDid(Context context) {
        if (sDid == null) {
            synchronized (UUDidHelper.class) {
                if (sDid == null) {
                    sDid = getDidInner(context);
                }
            }
        }
        return sDid;
    }

    private static String getUUDidInner(Context context) {
        String uud = UUDidStore.loadUUDid(context);
        if (TextUtils.isEmpty(uud)) {
            uud = DeviceUtils.generateUUID();
            if (TextUtils.isEmpty(uud)) {
                try {
                    uud = generateUUDid(context);
                } catch (Exception e) {
                    uud = DeviceUtils.generateRandom();
                }
            }
        }
        // The value is saved even when it was just loaded, so the store is rewritten with whatever
        // this process returns.
        UUDidStore.saveUUdid(context, uud);
        return uud;
    }

    private static String getDidInner(Context context) {
        String did = UUDidStore.loadDid(context);
        if (TextUtils.isEmpty(did)) {
            did = Util.getDeviceID(context);
        }

        UUDidStore.saveDid(context, did);

        return did;
    }

    private static String generateUUDid(Context context) throws Exception {
        // Layout: 4-byte seconds, 4-byte random, version 3, a reserved zero and a 4-byte hash of
        // the IMEI or its random fallback make 14 bytes; a 4-byte check code over those brings it
        // to 18, which Base64 encodes to 24 characters with no padding.
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        int timeStamp = (int) (System.currentTimeMillis() / 1000);
        int rand = new Random().nextInt();
        byteStream.write(StringUtils.getBytes(timeStamp), 0, 4);
        byteStream.write(StringUtils.getBytes(rand), 0, 4);

        byteStream.write(3); // 版本号
        byteStream.write(0); // 备留

        String imei = DeviceUtils.getIMEI(context);
        byteStream.write(StringUtils.getBytes(StringUtils.getHashCode(imei)), 0, 4);
        // The check code is getHashCode of the Base64 text of the HMAC-SHA1 over the first 14
        // bytes.
        int hashCode = StringUtils.getHashCode(sha1Encrypt(byteStream.toByteArray())); // 校验码
        byteStream.write(StringUtils.getBytes(hashCode));

        return Base64.encodeToString(byteStream.toByteArray(), Base64.NO_WRAP);

    }

    private static String sha1Encrypt(byte[] baseString) throws Exception {
        final String MAC_NAME = "HmacSHA1";
        String sha1Key = "HMAC_SHA1_KEY_PLACEHOLDER";
        // HMAC-SHA1 yields 20 bytes, returned as 28 Base64 characters; if the algorithm is
        // unavailable the exception reaches getUUDidInner, which falls back to a random string.
        Mac mac = Mac.getInstance(MAC_NAME);
        SecretKeySpec secretKeySpec = new SecretKeySpec(sha1Key.getBytes(), mac.getAlgorithm());
        mac.init(secretKeySpec);
        byte[] result = mac.doFinal(baseString);
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }
}
