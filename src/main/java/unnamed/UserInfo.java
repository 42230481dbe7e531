/*
 * Holds a user's profile fields. name, province and city start empty, signature starts as "开心",
 * and toString joins the fields into one debug line.
 */
package unnamed;

public final class UserInfo
{
    public String openId = null;
    public String avatarId = null;

    public String name = "";
    public String province = "";
    public String city = "";
    public String profilePictureUrl;

    public String signature = "开心";

    private String gameName = "";


    /**
     * The achieve and online parts print the fixed values 0 and false, not fields.
     */
    public final String toString()
    {
        return "User name " + name +
                " province " + province +
                "  city " + city +
                " profilePictureUrl  " + profilePictureUrl +
                " sig " + signature +
                " gameName " + gameName +
                " achieve " + 0 +
                " score " + score +
                " rank " + rank +
                " online " + false +
                "  gameFeint " + gameFeint;

    }

    public int score;

    /**
     * 当前的排名
     */
    public int rank;

    public String gameFeint = "";
    public String extra = "";
}
