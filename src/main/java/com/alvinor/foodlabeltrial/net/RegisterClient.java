/*
 * Builds and sends the member requests: registration as a JSON POST, a PUT that sets the
 * second-phase start date, and GETs for join availability and the current member's profile. The
 * registration body is assembled field by field from the User into a JSON object. The typed GETs
 * and the PUT wrap a ResponseHandler in ResponseHandlerAdapter so the reply arrives as a parsed
 * object. Every request goes through ApiClient's shared client.
 */
package com.alvinor.foodlabeltrial.net;

import android.content.Context;
import android.util.Log;

import com.alvinor.foodlabeltrial.models.User;
import com.alvinor.foodlabeltrial.net.httpresponse.ProfileRequestResponse;
import com.alvinor.foodlabeltrial.utils.Constants;
import com.alvinor.foodlabeltrial.utils.JsonBuilderBasic;
import com.alvinor.foodlabeltrial.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterClient extends ApiClient {
    private static String TAG = "com.alvinor.foodswitch.net.RegisterClient";
    /**
     * JSON keys the request bodies use; some differ from the User getter they carry, such as city
     * holding the suburb and consent_receive_data holding the receive-results consent.
     */
    private final String PARAM_FIRST_NAME = "first_name";
    private final String PARAM_LAST_NAME = "last_name";
    private final String PARAM_STREET_NUMBER = "street_number";
    private final String PARAM_STREET_NAME = "street_name";
    private final String PARAM_ID_STATE = "state";
    private final String PARAM_BIRTH_DATE = "birth_date";
    private final String PARAM_CITY = "city";

    private final String PARAM_STATUS = "status";
    private final String PARAM_SECOND_PHASE_START_DATE = "second_phase_start_date";
    private final String PARAM_ID_RANDOMIZED_GROUP = "id_randomized_group";
    private final String PARAM_IS_RANDOMIZED = "is_randomized";
    private final String PARAM_DATE_REGISTERED = "date_registered";
    private final String PARAM_EMAIL = "email";
    private final String PARAM_PHONE = "phone";
    private final String PARAM_POSTCODE = "postcode";
    private final String PARAM_CONSENT_PRIVACY = "consent_privacy";
    private final String PARAM_CONSENT_CONTACT = "consent_contact";
    private final String PARAM_CONSENT_TERMS_CONDITIONS = "consent_terms_conditions";
    private final String PARAM_CONSENT_RECEIVE_DATA = "consent_receive_data";
    private final String PARAM_CONSENT_DATE = "consent_date";
    private final String PARAM_HOW_FOUND = "how_found";

    /**
     * Eager singleton, so registerUser reuses the userObject and jsonBuilderBasic fields across
     * calls.
     */
    private static final RegisterClient registerClient = new RegisterClient();

    /**
     * Replaced with a new object at the start of each registerUser call, so it holds the content
     * of the last registration.
     */
    private JSONObject userObject = null;
    private JsonBuilderBasic jsonBuilderBasic = new JsonBuilderBasic();

    private RegisterClient() {
    }

    public static RegisterClient getInstance() {
        return registerClient;
    }

    /**
     * Sends only the second_phase_start_date key in a PUT to api/members/{userID}, and the reply
     * is parsed into a ProfileRequestResponse. If building the entity throws, the exception is
     * printed and the request is still sent with a null entity.
     */
    public void updateUserSecondPhaseStartDate(Context context,
                                               long second_phase_start_date, String userID,
                                               ResponseHandler<ProfileRequestResponse> handler) {
        StringEntity stringEntity = null;

        try {
            JSONObject entityObject = new JSONObject();
            entityObject.put(PARAM_SECOND_PHASE_START_DATE, second_phase_start_date);
            Log.d(TAG, "entity - " + entityObject.toString());
            // Uses the single-argument StringEntity constructor, while registerUser names UTF-8
            // explicitly.
            stringEntity = new StringEntity(entityObject.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        put(context,
                stringEntity,
                Utils.getCompleteURL("api/members/" + userID),
                new ResponseHandlerAdapter<ProfileRequestResponse>(handler, ProfileRequestResponse.class));
    }

    /**
     * The caller's handler receives the raw reply, unlike the other requests here, which go
     * through ResponseHandlerAdapter for parsing.
     */
    public void registerUser(Context context, User _user, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        userObject = new JSONObject();
        jsonBuilderBasic.putValue(userObject, PARAM_FIRST_NAME, _user.getFirst_name());
        jsonBuilderBasic.putValue(userObject, PARAM_LAST_NAME, _user.getLast_name());
        jsonBuilderBasic.putValue(userObject, PARAM_STREET_NUMBER, _user.getStreet_number());
        jsonBuilderBasic.putValue(userObject, PARAM_STREET_NAME, _user.getStreet_name());
        jsonBuilderBasic.putValue(userObject, PARAM_ID_STATE, _user.getId_state());
        jsonBuilderBasic.putValue(userObject, PARAM_BIRTH_DATE, _user.getBirth_date());
        jsonBuilderBasic.putValue(userObject, PARAM_STATUS, _user.getStatus());
        jsonBuilderBasic.putValue(userObject, PARAM_POSTCODE, _user.getPostCode());
        jsonBuilderBasic.putValue(userObject, PARAM_ID_RANDOMIZED_GROUP, _user.getId_randomized_group());
        jsonBuilderBasic.putValue(userObject, PARAM_IS_RANDOMIZED, _user.getIs_randomized());
        jsonBuilderBasic.putValue(userObject, PARAM_DATE_REGISTERED, _user.getDate_registered());
        jsonBuilderBasic.putValue(userObject, PARAM_EMAIL, _user.getEmail());
        jsonBuilderBasic.putValue(userObject, PARAM_PHONE, _user.getPhone());
        jsonBuilderBasic.putValue(userObject, PARAM_CONSENT_PRIVACY, _user.getConsent_privacy());
        jsonBuilderBasic.putValue(userObject, PARAM_CONSENT_CONTACT, _user.getConsent_contact());
        jsonBuilderBasic.putValue(userObject, PARAM_CONSENT_TERMS_CONDITIONS, _user.getConsent_terms_conditions());
        jsonBuilderBasic.putValue(userObject, PARAM_CONSENT_RECEIVE_DATA, _user.getConsent_receive_results());
        jsonBuilderBasic.putValue(userObject, PARAM_CONSENT_DATE, _user.getConsent_date());
        jsonBuilderBasic.putValue(userObject, PARAM_CITY, _user.getSuburb());

        // how_found is sent as a JSON array only when the list exists and has items; a null or
        // empty list leaves the key out entirely.
        if (_user.getHow_found() != null && _user.getHow_found().size() > 0) {
            jsonBuilderBasic.putValue(userObject, PARAM_HOW_FOUND, jsonBuilderBasic.genJSONArray(_user.getHow_found()));
        }
        StringEntity stringEntity = null;

        try {
            // Encoded as UTF-8 so non-ASCII names and addresses keep their characters; if this
            // throws, the entity stays null and the POST below still goes out.
            stringEntity = new StringEntity(userObject.toString(), "UTF-8");
            Log.d(TAG, "entity - " + userObject.toString());
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "::registerUser:" + Constants.BASE_URL + "api/members");
        postJSON(context,
                Utils.getCompleteURL("api/members"),
                stringEntity,
                asyncHttpResponseHandler);
    }

    /**
     * isOpen becomes the text true or false in the id query parameter, for example
     * members/join?id=true, and the empty RequestParams adds nothing. The reply is parsed as
     * Object, so Jackson returns a generic map, list or scalar depending on the JSON.
     */
    public void getJoinIsPossible(Context context, boolean isOpen, ResponseHandler<Object> handler) {
        RequestParams requestParams = new RequestParams();
        Log.e(TAG, "::getJoinIsPossible: " + Utils.getCompleteURL("members/join?id=" + isOpen));
        get(context, Utils.getCompleteURL("members/join?id=" + isOpen), requestParams,
                new ResponseHandlerAdapter<Object>(handler, Object.class));
    }

    /**
     * GET of the member's record at api/members/{userID}, parsed into a ProfileRequestResponse.
     */
    public void getInfoCurrentUser(Context context, String userID, ResponseHandler<ProfileRequestResponse> handler) {
        get(context, Utils.getCompleteURL("api/members/" + userID),
                new ResponseHandlerAdapter<ProfileRequestResponse>(handler, ProfileRequestResponse.class));
    }

}
