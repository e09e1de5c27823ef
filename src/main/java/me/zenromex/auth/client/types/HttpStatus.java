package me.zenromex.auth.client.types;

/**
 * Statuses a reply carries, with the message a conversation reply gives for each.
 */
public enum HttpStatus {

    OK(200, "Conversation granted"),
    UNAUTHORIZED(401, "Conversation not granted");

    private final Integer statusCode;
    private final String conversationStatusMessage;

    HttpStatus(Integer statusCode, String conversationStatusMessage) {
        this.statusCode = statusCode;
        this.conversationStatusMessage = conversationStatusMessage;
    }

    public String getConversationStatusMessage() {
        return conversationStatusMessage;
    }

    public Integer getStatusCode() {
        return statusCode;
    }
}
