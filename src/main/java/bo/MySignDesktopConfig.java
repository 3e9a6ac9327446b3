/*
 * Configuration read from JSON with unknown keys ignored. Each link and version string stays null
 * when its key is absent.
 */
package bo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MySignDesktopConfig {

    public String url_link = null;
    public String mysign_desktop_version = null;
    public String mysign_desktop_link_download = null;
    public String mysign_desktop_version_macos = null;
    public String mysign_desktop_link_download_macos = null;
}
