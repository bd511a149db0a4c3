/*
 * Packet holding a page count and a title with plain accessors; until they are set, pages is 0 and
 * title is null.
 */
package unnamed;

public class PageInfo extends BasePacket {
    private int pages;
    private String title;

    public String getTitle() { return title; }

    public int getPages() { return pages; }

    public void setTitle(String title) { this.title = title; }

    public void setPages(int pages) { this.pages=pages; }
}
