/*
 * Holds one message read back for the chat list: its text, an image path with its isImage flag, a
 * time, a type and the conversation and message ids. Every value is a string except the flag.
 */
package Model;

/**
 * One stored chat message. isImage is true only for rows whose image column names an image.
 */
public class ChatMessageModel {

    private String receiverName;
    private String message;
    /**
     * False by default, so a message counts as text-only until setIsImage(true) is called.
     */
    private boolean isImage;
    private String message_image;
    /**
     * dateTime stays the text it was stored as.
     */
    private String dateTime;
    /**
     * ChatActivity stores messages with the type "send" when the sender is the current user and
     * "receive" otherwise.
     */
    private String messageType;
    private String communicationId;
    private String messageId;

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean getIsImage() {
        return isImage;
    }

    public void setIsImage(boolean isImage) {
        this.isImage = isImage;
    }

    public String getMessage_image() {
        return message_image;
    }

    public void setMessage_image(String message_image) {
        this.message_image = message_image;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setCommunicationId(String communicationId) {
        this.communicationId = communicationId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
