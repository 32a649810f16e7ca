/*
 * Carries one conversation summary as strings: the conversation id, the other user's name and id,
 * the last message text and time, a status and a child-category id.
 */
package Model;

/**
 * The newest message of one stored conversation.
 */
public class ChatHistoryModel {

    private String message_id;
    private String comm_id;
    private String comm_user_name;
    private String message;
    /**
     * The time stays the text it was stored as, so ordering or formatting it needs parsing first.
     */
    private String messageTime;
    private String other_id;
    /**
     * status is kept as a string, and no values are checked here.
     */
    private String status;
    private String childCatId;

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getComm_id() {
        return comm_id;
    }

    public void setComm_id(String comm_id) {
        this.comm_id = comm_id;
    }

    public String getComm_user_name() {
        return comm_user_name;
    }

    public void setComm_user_name(String comm_user_name) {
        this.comm_user_name = comm_user_name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public String getOther_id() {
        return other_id;
    }

    public void setOther_id(String other_id) {
        this.other_id = other_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getChildCatId() {
        return childCatId;
    }
}
