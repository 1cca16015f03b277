package app.web;

/**
 * Names the server origins and page paths. The text of each constant sits in its path field, which
 * BackPressHandler matches against the current URL.
 */
public enum ServerPath {

    APP_DOMAIN("https://www.service.example"),
    DEV_DOMAIN("http://dev.service.example"),
    INDEX("/kr/mobile/index.jsp"),
    LOGIN("/kr/mobile/login.jsp"),
    GATE("/m2/gate.jsp"),
    SETTING("/kr/mobile/etc/set.jsp"),
    VERSION_CHECK("/m2/version.jsp"),
    ;

    public String path = "";

    ServerPath(String path) {
        this.path = path;
    }

}
