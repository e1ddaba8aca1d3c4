/*
 * Jackson maps a refused registration onto this object. Only the email, street_number and phone
 * lists are kept from the message map, and any other field or key is dropped.
 */
package com.alvinor.foodlabeltrial.net.httpresponse;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A refused registration: {"success": false, "message": {"email": [...], ...}}, one list of
 * messages per field at fault.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorResponse {

    /**
     * Null when the answer has no message object.
     */
    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Message {

        /**
         * Each list stays null when the server reports nothing for that field, so readers must
         * check for null before use.
         */
        private List<String> email;
        private List<String> street_number;
        private List<String> phone;

        public List<String> getEmail() {
            return email;
        }

        public void setEmail(List<String> email) {
            this.email = email;
        }

        public List<String> getStreet_number() {
            return street_number;
        }

        public void setStreet_number(List<String> street_number) {
            this.street_number = street_number;
        }

        public List<String> getPhone() {
            return phone;
        }

        public void setPhone(List<String> phone) {
            this.phone = phone;
        }

    }

}
