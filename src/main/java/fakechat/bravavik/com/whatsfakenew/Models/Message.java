/*
 * Mutable bean for one chat message: its text, sender, delivery status, media type, an attached
 * file string, a length string, a downloaded flag and a display time, plus the chat and message
 * ids as longs. Every field has a default, so a new Message reads as an unsent text message from
 * sender NONE.
 */
package fakechat.bravavik.com.whatsfakenew.Models;

public class Message {

    private String message = "";
    private Sender sender = Sender.NONE;
    private Status status = Status.UNSENT;
    /**
     * Kept apart from sender; nothing in this class ties the two together.
     */
    private Sender lastMessageSender = Sender.NONE;
    private long chatID = 0;
    private long messageID = 0;
    private Type type = Type.TEXT;
    /**
     * Length and messageTime are preformatted display strings, not parsed durations or times, and
     * default to "00:10" and "00:00 AM".
     */
    private String Length = "00:10";
    /**
     * A message counts as downloaded until setDownloaded(false) is called.
     */
    private boolean IsDownloaded = true;
    private String File = "";
    private String messageTime = "00:00 AM";

    public long getChatID() {
        return chatID;
    }

    public String getFile() {
        return File;
    }

    public Sender getLastMessageSender() {
        return lastMessageSender;
    }

    public String getLength() {
        return Length;
    }

    public String getMessage() {
        return message;
    }

    public long getMessageID() {
        return messageID;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public Sender getSender() {
        return sender;
    }

    public Status getStatus() {
        return status;
    }

    public Type getType() {
        return type;
    }

    public boolean isDownloaded() {
        return IsDownloaded;
    }


    public void setChatID(long chatID) {
        this.chatID = chatID;
    }

    public void setDownloaded(boolean downloaded) {
        IsDownloaded = downloaded;
    }

    public void setFile(String file) {
        File = file;
    }

    public void setLastMessageSender(Sender lastMessageSender) {
        this.lastMessageSender = lastMessageSender;
    }

    public void setLength(String length) {
        Length = length;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageID(long messageID) {
        this.messageID = messageID;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public void setSender(Sender sender) {
        this.sender = sender;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setType(Type type) {
        this.type = type;
    }

}
