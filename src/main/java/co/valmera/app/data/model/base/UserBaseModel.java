package co.valmera.app.data.model.base;

/**
 * The signed-in user as screens see it.
 */
public class UserBaseModel {
    private int id;
    private String name;
    private String email;
    private String mobile;
    private int type;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    public String getMobile() { return mobile; }

    public void setMobile(String mobile) { this.mobile = mobile; }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    private String bio;
    private String dob;
    private String imageUrl;

    public String getBio() { return bio; }

    public void setBio(String bio) { this.bio = bio; }

    public String getDob() { return dob; }

    public void setDob(String dob) { this.dob = dob; }

    public String getImageUrl() { return imageUrl; }

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
}
