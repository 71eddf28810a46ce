/*
 * Picks the three server base URLs once, when the class is first loaded, from the environment name
 * that AppPreferences returns. An empty name falls back to the same hosts that the PROD branch of
 * each resolver returns. Any other name goes to the matching resolver method. Because the fields
 * are static final, changing the stored environment later does not change them in a running
 * process. The mock host stays the same in every environment.
 */
package com.normeno.app.ykq.doctor.diagnosis.api;

import com.normeno.app.ykq.doctor.diagnosis.utils.AppPreferences;

public class ApiUrl {

    /**
     * Used by the verification-code constants in ApiUrlPaths; for example, a stored name of DEV
     * selects the dev host through resolveInthosUrl.
     */
    public static final String inthosBaseUrl = AppPreferences.getInstance().getEnvir().isEmpty()
            ? "https://inthos.clinic-app.example/"
            : resolveInthosUrl(AppPreferences.getInstance().getEnvir());
    /**
     * Base for the version-check endpoint; the default for an empty name equals the PROD case of
     * resolveApiUrl.
     */
    public static final String apiBaseUrl = AppPreferences.getInstance().getEnvir().isEmpty()
            ? "https://saasremote.api.clinic-app.example/"
            : resolveApiUrl(AppPreferences.getInstance().getEnvir());
    /**
     * Base for most ApiUrlPaths constants; chosen by the same empty-or-resolve rule as the two
     * fields above.
     */
    public static final String appBaseUrl = AppPreferences.getInstance().getEnvir().isEmpty()
            ? "https://saasremote-app.clinic-app.example/"
            : resolveAppUrl(AppPreferences.getInstance().getEnvir());

    /**
     * Not derived from the environment, so it points to the same host whatever name is stored.
     */
    public static final String mockBaseUrl = "https://yapi.int.clinic-app.example/mock/363/";

    /**
     * Its constant names are spelled exactly like the case labels the resolvers match, so a
     * constant's name() used as the stored value would select its hosts.
     */
    public enum Envir {
        BETA,DEV,STAGE,PROD
    }

    /**
     * Matching is exact and case-sensitive; any name other than the four labels, such as "beta",
     * falls to default and returns null.
     */
    private static String resolveInthosUrl(String envir) {
        String url = null;
        switch (envir) {
            case "BETA":
                url = "http://tuan2.test.clinic-app.example/";
                break;
            case "DEV":
                url = "http://tuan2.dev.clinic-app.example/";
                break;
            case "STAGE":
                // STAGE shares the test host
                url = "http://tuan2.test.clinic-app.example/";
                break;
            case "PROD":
                url = "https://inthos.clinic-app.example/";
                break;
            default:
                break;
        }

        return url;
    }

    /**
     * Same exact-match rule as resolveInthosUrl, but here STAGE has its own host instead of
     * sharing the test one.
     */
    private static String resolveApiUrl(String envir) {
        String url = null;
        switch (envir) {
            case "BETA":
                url = "https://saasremote.api.test.clinic-app.example/";
                break;
            case "DEV":
                url = "https://saasremote.api.dev.clinic-app.example/";
                break;
            case "STAGE":
                url = "https://saasremote.api.stage.clinic-app.example/";
                break;
            case "PROD":
                url = "https://saasremote.api.clinic-app.example/";
                break;
            default:
                break;
        }

        return url;
    }

    /**
     * BETA maps to the test host, as in resolveApiUrl; a name that matches no case returns null.
     */
    private static String resolveAppUrl(String envir) {
        String url = null;
        switch (envir) {
            case "BETA":
                url = "https://saasremote-app.test.clinic-app.example/";
                break;
            case "DEV":
                url = "https://saasremote-app.dev.clinic-app.example/";
                break;
            case "STAGE":
                url = "https://saasremote-app.stage.clinic-app.example/";
                break;
            case "PROD":
                url = "https://saasremote-app.clinic-app.example/";
                break;
            default:
                break;
        }

        return url;
    }

}
