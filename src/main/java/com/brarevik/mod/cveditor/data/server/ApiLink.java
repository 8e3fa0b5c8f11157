/*
 * Builds the endpoint URLs that requests are sent to. The constructor reads two base addresses
 * from SharedPreference and fixes the eight account endpoints as strings. Every other endpoint is
 * a method that builds a fresh URL per call from a path segment and an optional numeric id. All
 * URLs end in a millisecond timestamp query parameter, and only Project is built on the main
 * address.
 */
package com.brarevik.mod.cveditor.data.server;

import com.brarevik.mod.cveditor.data.SharedPreference;

import java.util.Date;

public class ApiLink {
    private String MainUrl = "https://api.resume-service.example/api/app/v1/";
    private String baseUrl = "https://api.resume-service.example/api/app/v1/";

    /**
     * The stored main address replaces the default only when non-empty. The base address is taken
     * from preferences as is, replacing its default even when empty. Both must be set before the
     * url calls below, which read baseUrl.
     */
    public ApiLink(SharedPreference sp) {
        MainUrl = sp.getMainApi().isEmpty() ? MainUrl : sp.getMainApi();
        baseUrl = sp.getBaseApi();
        Login = url("login");
        Logout = url("logout");
        CheckIfEmailExist = url("checkIfEmailExist");
        ResetPassword = url("resetPassword");
        UpdatePassword = url("updatePassword");
        UpdateFCMToken = url("updateNotificationToken");
        CheckPhone = url("checkPhone");
        VerifyPhone = url("verifyPhone");
    }

    /**
     * Gives base + name + "?timestamp=" + current epoch milliseconds. Because the timestamp
     * changes, successive calls for the same endpoint produce different URLs.
     */
    private String url(String apiName) {
        return baseUrl + apiName + "?timestamp=" + new Date().getTime();
    }

    /**
     * Inserts "/id" only for a non-zero id. For example, url("Resume", 5) gives base +
     * "Resume/5?timestamp=<ms>", while id 0 gives base + "Resume?timestamp=<ms>", so an id of 0
     * cannot be addressed.
     */
    private String url(String apiName, int apiId) {
        return baseUrl + apiName + (apiId == 0 ? "" : "/" + apiId) + "?timestamp=" + new Date().getTime();
    }

    /**
     * These fields are computed once, in the constructor, on the stored base URL. Their timestamp
     * is therefore fixed for the life of that instance.
     */
    public String Login;
    public String Logout;
    public String CheckIfEmailExist;
    public String ResetPassword;
    public String UpdatePassword;
    public String UpdateFCMToken;
    public String CheckPhone;
    public String VerifyPhone;

    /**
     * Each resource method below only supplies its path segment to url(String, int); a new
     * endpoint needs another such wrapper with the segment the server expects.
     */
    public String User(int apiId) {
        return url("User", apiId);
    }

    public String UserFavorite(int apiId) {
        return url("UserFavorite", apiId);
    }

    public String UserBlocked(int apiId) {
        return url("UserBlocked", apiId);
    }

    public String UserComplaint(int apiId) {
        return url("UserComplaint", apiId);
    }

    public String UserPrivacy(int apiId) {
        return url("UserPrivacy", apiId);
    }

    public String UserSupport(int apiId) {
        return url("UserSupport", apiId);
    }

    public String Chat(int apiId) {
        return url("Chat", apiId);
    }

    public String ChatMessage(int apiId) {
        return url("ChatMessage", apiId);
    }

    public String Resume(int apiId) {
        return url("Resume", apiId);
    }

    public String ResumeDetails(int apiId) {
        return url("ResumeDetails", apiId);
    }

    public String ResumeNetworks(int apiId) {
        return url("ResumeNetworks", apiId);
    }

    public String ResumeQualification(int apiId) {
        return url("ResumeQualification", apiId);
    }

    public String ResumeTraining(int apiId) {
        return url("ResumeTraining", apiId);
    }

    public String ResumeExperience(int apiId) {
        return url("ResumeExperience", apiId);
    }

    public String ResumeLanguage(int apiId) {
        return url("ResumeLanguage", apiId);
    }

    public String ResumeSkill(int apiId) {
        return url("ResumeSkill", apiId);
    }

    public String ResumeHobby(int apiId) {
        return url("ResumeHobby", apiId);
    }

    public String ResumeOther(int apiId) {
        return url("ResumeOther", apiId);
    }

    public String ResumeReportLanguage(int apiId) {
        return url("ResumeReportLanguage", apiId);
    }

    public String Job(int apiId) {
        return url("Job", apiId);
    }

    public String JobRss(int apiId) {
        return url("JobRss", apiId);
    }

    public String JobWebsite(int apiId) {
        return url("JobWebsite", apiId);
    }

    public String Post(int apiId) {
        return url("Post", apiId);
    }

    public String PostLike(int apiId) {
        return url("PostLike", apiId);
    }

    public String PostComment(int apiId) {
        return url("PostComment", apiId);
    }

    public String Advertisement(int apiId) {
        return url("Advertisement", apiId);
    }

    public String Coupon(int apiId) {
        return url("Coupon", apiId);
    }

    public String PaymentType(int apiId) {
        return url("PaymentType", apiId);
    }

    public String Package(int apiId) {
        return url("Package", apiId);
    }

    public String UserPackage(int apiId) {
        return url("UserPackage", apiId);
    }

    public String Country(int apiId) {
        return url("Country", apiId);
    }

    public String Contact(int apiId) {
        return url("Contact", apiId);
    }

    public String Privacy(int apiId) {
        return url("Privacy", apiId);
    }

    /**
     * Assembled by hand on MainUrl instead of baseUrl, but the id and timestamp handling matches
     * url(String, int).
     */
    public String Project(int apiId) {
        return MainUrl + "Project" + (apiId == 0 ? "" : "/" + apiId) + "?timestamp=" + new Date().getTime();
    }
}
