/*
 * The possible senders of a message; Message defaults to NONE.
 */
package fakechat.bravavik.com.whatsfakenew.Models;

public enum Sender {
    SELF,
    OTHER,
    NONE
}
