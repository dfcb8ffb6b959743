/*
 * Checks an ID card number by delegating to IdCardUtil.
 */
package top.pivot.community.utils;

public class RegexUtil {


    /**
     * 验证身份证合法性
     */
    public static boolean isRealIDCard(String idCard){

        if (idCard != null) {
            try {
                IdCardUtil idCardUtil = new IdCardUtil(idCard);
                // Any result other than 0, or any exception while checking, makes the method
                // return false.
                if (idCardUtil.isCorrect() == 0){
                    return true;
                }
            } catch (Exception e) {
            }

        }
        return false;
    }


}
