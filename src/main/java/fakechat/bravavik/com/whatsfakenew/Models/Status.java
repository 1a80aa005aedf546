/*
 * Delivery states of a message; Message starts at UNSENT.
 */
package fakechat.bravavik.com.whatsfakenew.Models;

public enum Status {
    SENT,
    DELIVERED,
    SEEN,
    UNSENT
}
