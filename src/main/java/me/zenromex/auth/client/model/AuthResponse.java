package me.zenromex.auth.client.model;

import me.zenromex.auth.client.types.HttpStatus;

/**
 * Status (an HTTP code) and message of every reply. A reply without status is not valid.
 */
public class AuthResponse {

    private Integer status;
    private String message;

    public String getMessage() {
        return message;
    }

    public Integer getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return HttpStatus.OK.getStatusCode().equals(status);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
