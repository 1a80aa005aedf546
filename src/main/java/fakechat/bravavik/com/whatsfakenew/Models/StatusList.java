/*
 * Pairs a text with an integer image id for one list entry; the constructor sets both, and setters
 * can change them later.
 */
package fakechat.bravavik.com.whatsfakenew.Models;

public class StatusList {

    String text;
    int imageId;

    public StatusList(String text, int imageId) {
        this.text = text;
        this.imageId = imageId;
    }

    public int getImageId() {
        return imageId;
    }

    public String getText() {
        return text;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setText(String text) {
        this.text = text;
    }

}
