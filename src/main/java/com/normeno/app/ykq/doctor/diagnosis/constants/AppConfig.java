/*
 * Process-wide constants plus two mutable statics. The static lastBackPressTime and maxCount are
 * not final, so any code can change them, and the change is seen everywhere in the process. The
 * other members are fixed strings, ids and keys shared by other code.
 */
package com.normeno.app.ykq.doctor.diagnosis.constants;

public class AppConfig {
    /**
     * Starts at 0 and is shared by every reader in the process because it is static and not final.
     */
    public static long lastBackPressTime;
    /**
     * 2000 milliseconds, that is two seconds; the lowercase l suffix makes the literal a long.
     */
    public static final long exitIntervalMillis = 2000l;
    /**
     * Not final, so the value 10 can be overwritten at runtime for all readers.
     */
    public static int maxCount=10;

    public static final boolean enabledFlag = false;
    //fileProvider的authority
    public static final String fileProviderAuthority = "com.normeno.app.ykq.doctor.diagnosis.fileprovider";
    public static final String apkName = "lm.apk";

    public static final int aliasSequence = 888;
    // 小程序id
    public static final String miniProgramId = "YOUR_MINI_PROGRAM_ID";

    public static final String healthNoteDir = "/xyy/healthy_note";

    /**
     * Concatenated at compile time to "/xyy/healthy_note/compress_temp_img", so changing
     * healthNoteDir moves this directory too.
     */
    public static final String compressTempImgDir = healthNoteDir + "/compress_temp_img";

    public static final String doctorInfoPagePath = "/easemobIM/pages/doctorInfo/doctorInfo";

    public static final int sdkAppId = 1400257077;

    public static final String signKey = "YOUR_SECRET_KEY";

    /**
     * statusWaiting, statusAdopt and statusReject are plain strings, so matches against them are
     * case-sensitive.
     */
    public static final String statusWaiting = "WAITING";
    public static final String statusAdopt = "ADOPT";
    public static final String statusReject = "REJECT";

    public static final String defaultFlag = "1";
    public static final String wechatAppId = "YOUR_WECHAT_APP_ID";
    public static final String keyWordId = "wordId";
    public static final String keyEditType = "editType";
    public static final String keyReplyContent = "replyContent";
}
