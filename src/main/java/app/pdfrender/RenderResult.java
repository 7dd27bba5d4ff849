package app.pdfrender;

/**
 * Page number, file name and native status of one render.
 */
public class RenderResult {
    public int getStatus() {
        return status;
    }

    public String getImagePath() {
        return imagePath;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    private int status;
    private String imagePath;
    private Integer pageNo;


}
