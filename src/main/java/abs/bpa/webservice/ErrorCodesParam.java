package abs.bpa.webservice;

/**
 * Values that fill the format arguments of some error messages shown by ErrorCodes: the section and
 * location a mat is registered at, and the logo mat status description.
 */
public class ErrorCodesParam {

    private String section;
    private String location;
    private String logoMatStatusDesc;

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLogoMatStatusDesc() {
        return logoMatStatusDesc;
    }

    public void setLogoMatStatusDesc(String logoMatStatusDesc) {
        this.logoMatStatusDesc = logoMatStatusDesc;
    }
}
