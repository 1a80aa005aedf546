/*
 * Holds one chat entry's display data as a mutable bean: name, status text, photo, two integer
 * ids, typing and online values stored as ints, and last-activity and last-message-time strings.
 * Fields are read and written only through getter and setter pairs, and only the photo setter
 * checks its input.
 */
package fakechat.bravavik.com.whatsfakenew.Models;

public class Chat {

    /**
     * The string fields start as empty strings, so a new Chat returns "" rather than null until a
     * setter stores something else.
     */
    private String name = "";
    private String status = "";
    private String photo = "";
    private int id;
    private int chatID;
    private int isTyping;
    private int isOnline;

    private String lastActivity = "";
    private String lastMessageTime = "";

    public int getChatId() {
        return chatID;
    }

    public int getId() {
        return id;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public int getIsTyping() {
        return isTyping;
    }

    public String getLastActivity() {
        return lastActivity;
    }

    public String getLastMessageTime() {
        return lastMessageTime;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getStatus() {
        return status;
    }

    public void setChatId(int chatID) {
        this.chatID = chatID;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public void setIsTyping(int isTyping) {
        this.isTyping = isTyping;
    }

    public void setLastActivity(String lastActivity) {
        this.lastActivity = lastActivity;
    }

    public void setLastMessageTime(String lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        // Only this setter turns null into "", so getPhoto never returns null; setName, setStatus
        // and the other string setters store null as given.
        this.photo = (photo != null) ? photo : "";
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
