package abs.bpa.webservice;

/**
 * Title : ApiRestConstant is used to list all the API Path constants
 *
 */
public enum ApiRestConstant {
    /**
     * Both values are passed as the encoded wsPath segment. Each starts with a slash and has no
     * trailing slash, so "{wsPath}/v1/login" becomes "/rest/bpa/v1/login".
     */
    DEBUG_PATH("/absrestservices/rest/bpa"),
    REST_PATH_BPA("/rest/bpa"),
    ;

    private String value;

    ApiRestConstant(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
