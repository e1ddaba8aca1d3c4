/*
 * Jackson parses the answer to a member request into this wrapper; HostActivity checks success
 * before it reads data.members.
 */
package com.alvinor.foodlabeltrial.net.httpresponse;

import com.alvinor.foodlabeltrial.models.User;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The server's answer about a member: {"success": ..., "data": {"members": {...}}}. Data is null
 * when the answer has none.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfileRequestResponse {

    /**
     * A missing success key leaves false, so such an answer is treated as failed.
     */
    private boolean success;
    private Data data;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {

        /**
         * Named members, though it holds a single member object.
         */
        private User members;

        public User getMembers() {
            return members;
        }

        public void setMembers(User members) {
            this.members = members;
        }

    }

}
