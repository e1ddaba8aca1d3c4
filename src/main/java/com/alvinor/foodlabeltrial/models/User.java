/*
 * Jackson maps each JSON key to the getter and setter of the same name, so these field names are
 * the wire names and renaming one changes the key it reads and writes. HostActivity reads
 * is_randomized and id_randomized_group from the member inside ProfileRequestResponse, comparing
 * the first as text and parsing the second to an int. The other fields are only carried here, with
 * no checks on their content.
 */
package com.alvinor.foodlabeltrial.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A trial member: the contact details and consents sent at registration, and the member the
 * server returns (its names, email and randomisation). Values are kept as the text they are sent
 * as; fields the server adds are ignored when parsed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User {

    /**
     * Snake case like most fields, so the JSON key is first_name.
     */
    private String first_name;
    private String last_name;
    private String street_number;
    private String street_name;
    private String suburb;
    private String id_state;
    /**
     * Unlike the other fields this one is camel case, so its JSON key is postCode.
     */
    private String postCode;
    private String email;
    private String phone;
    private String birth_date;
    private String status;
    private String date_registered;
    /**
     * Text form of the group id; HostActivity parses it with Integer.parseInt once is_randomized
     * is "1", so it must then be a decimal number.
     */
    private String id_randomized_group;
    /**
     * HostActivity treats only the text "1" as randomised; null or any other value means not yet.
     */
    private String is_randomized;
    /**
     * The four consent values and consent_date are held as text with no format enforced here.
     */
    private String consent_privacy;
    private String consent_contact;
    private String consent_terms_conditions;
    private String consent_receive_results;
    private String consent_date;
    /**
     * The only list field: each entry is an integer, so its JSON value must be an array of
     * numbers.
     */
    private List<Integer> how_found;

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getStreet_number() {
        return street_number;
    }

    public void setStreet_number(String street_number) {
        this.street_number = street_number;
    }

    public String getStreet_name() {
        return street_name;
    }

    public void setStreet_name(String street_name) {
        this.street_name = street_name;
    }

    public String getSuburb() {
        return suburb;
    }

    public void setSuburb(String suburb) {
        this.suburb = suburb;
    }

    public String getId_state() {
        return id_state;
    }

    public void setId_state(String id_state) {
        this.id_state = id_state;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate_registered() {
        return date_registered;
    }

    public void setDate_registered(String date_registered) {
        this.date_registered = date_registered;
    }

    public String getId_randomized_group() {
        return id_randomized_group;
    }

    public void setId_randomized_group(String id_randomized_group) {
        this.id_randomized_group = id_randomized_group;
    }

    public String getIs_randomized() {
        return is_randomized;
    }

    public void setIs_randomized(String is_randomized) {
        this.is_randomized = is_randomized;
    }

    public String getConsent_privacy() {
        return consent_privacy;
    }

    public void setConsent_privacy(String consent_privacy) {
        this.consent_privacy = consent_privacy;
    }

    public String getConsent_contact() {
        return consent_contact;
    }

    public void setConsent_contact(String consent_contact) {
        this.consent_contact = consent_contact;
    }

    public String getConsent_terms_conditions() {
        return consent_terms_conditions;
    }

    public void setConsent_terms_conditions(String consent_terms_conditions) {
        this.consent_terms_conditions = consent_terms_conditions;
    }

    public String getConsent_receive_results() {
        return consent_receive_results;
    }

    public void setConsent_receive_results(String consent_receive_results) {
        this.consent_receive_results = consent_receive_results;
    }

    public String getConsent_date() {
        return consent_date;
    }

    public void setConsent_date(String consent_date) {
        this.consent_date = consent_date;
    }

    public List<Integer> getHow_found() {
        return how_found;
    }

    public void setHow_found(List<Integer> how_found) {
        this.how_found = how_found;
    }

}
