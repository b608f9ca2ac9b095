/*
 * Gson fills it from the user object inside parseUserDetails, which reads the type key itself
 * beforehand to pick the role subclass.
 */
package co.valmera.app.data.model.login_signup_otp;

/**
 * The user part of the login answer.
 */
public class User {
    /**
     * id and type are plain ints, so missing keys read 0; isRenewalPending and isSubAdmin are
     * boxed and read null.
     */
    private int id;
    private String name;
    private String email;
    private String mobile;
    private String imageUrl;
    private String dob;
    private String bio;
    private int type;
    private Integer isRenewalPending;
    private Integer isSubAdmin;

    public int getId() { return id; }

    public String getName() { return name; }

    public String getEmail() { return email; }

    public String getMobile() { return mobile; }

    public String getImageUrl() { return imageUrl; }

    public String getDob() { return dob; }

    public String getBio() { return bio; }

    public int getType() { return type; }

    public Integer getIsRenewalPending() { return isRenewalPending; }

    public Integer getIsSubAdmin() { return isSubAdmin; }
}
