/*
 * Holds four strings fixed at construction and offers only getters.
 */
package bo;

/**
 * The program's version, author, company and support email, as /getAbout returns them.
 */
public class About {
    private String version;
    private String author;
    private String company;
    private String email;

    /**
     * Values are stored exactly as passed, nulls included.
     */
    public About(String version, String author, String company, String email) {
        this.version = version;
        this.author = author;
        this.company = company;
        this.email = email;
    }

    public String getVersion() {
        return version;
    }

    public String getAuthor() {
        return author;
    }

    public String getCompany() {
        return company;
    }

    public String getEmail() {
        return email;
    }
}
