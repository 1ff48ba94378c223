/*
 * Holds the user fields read from the login answer. Every value, including height, weight and
 * birthday, stays text as sent, and fields missing from the answer stay null.
 */
package cn.welsaren.health.bean;

/**
 * The signed-in user that the H5 page hands over (loginSms).
 */
public class User_Entry {

    private String userid;
    private String token;
    private String name;
    private String height;
    private String weight;
    private String birthday;
    private String sex;
    private String mobile;

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getBirthday() {
        return birthday;
    }

    /** "1" for a man. */
    public String getSex() {
        return sex;
    }

    public String getMobile() {
        return mobile;
    }
}
