/*
 * Media kinds a Message can carry; new messages default to TEXT.
 */
package fakechat.bravavik.com.whatsfakenew.Models;

public enum Type {
    TEXT,
    PICTURE,
    VIDEO,
    VOICE
}
