package app.model;

/**
 * One app of the More Apps feed: its name, its store URL and its icon URL.
 */
public class AppInfo {
    private String name;
    private String url;
    private String image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
