/*
 * Supplies identifier strings: getIMEI returns the telephony device id and falls back to
 * generateRandom when none is available, while generateUUID returns a random UUID string.
 */
package top.pivot.community.common.uudid;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.util.Random;
import java.util.UUID;

public class DeviceUtils {
    public static String getIMEI(Context context) {

        String szImei = null;
        // A null context, a missing telephony service or any exception while reading leaves szImei
        // null, which leads to the random fallback.
        if(context!=null){
          try{
              TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

              if(telephonyManager!=null){
                  szImei = telephonyManager.getDeviceId();
              }

          }catch (Exception e){

          }

        }


        if (TextUtils.isEmpty(szImei)) {
            return generateRandom();
        } else {
            return szImei;
        }
    }

    public static String generateRandom() {
        // The 16 bytes are the epoch seconds, the low 32 bits of nanoTime and two random ints,
        // each written big-endian by StringUtils.getBytes; NO_WRAP Base64 of 16 bytes is 24
        // characters ending in two padding characters.
        int timeStamp = (int) (System.currentTimeMillis() / 1000);
        int nanoId = (int) System.nanoTime();

        int rd1 = new Random().nextInt();
        int rd2 = new Random().nextInt();
        byte[] bytes = new byte[16];
        System.arraycopy(StringUtils.getBytes(timeStamp), 0, bytes, 0, 4);
        System.arraycopy(StringUtils.getBytes(nanoId), 0, bytes, 4, 4);
        System.arraycopy(StringUtils.getBytes(rd1), 0, bytes, 8, 4);
        System.arraycopy(StringUtils.getBytes(rd2), 0, bytes, 12, 4);
        String base64Random = Base64.encodeToString(bytes, Base64.NO_WRAP);
        if (base64Random.endsWith("\n")) {
            base64Random = base64Random.substring(0, base64Random.length() - 1);
        }

        return base64Random;
    }

    public static String generateUUID() {
        UUID randomUUID = UUID.randomUUID();
        if (randomUUID == null) return null;
        return randomUUID.toString();
    }

}
