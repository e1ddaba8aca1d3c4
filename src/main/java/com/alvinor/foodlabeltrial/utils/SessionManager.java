/*
 * Keeps the app's persistent session and trial-progress state in one private SharedPreferences
 * file: login identity, trial phase and timestamps, consent answers, randomisation group, and
 * flags for which screens and settings have been seen or chosen. Each write method puts one key
 * through the shared editor and commits it straight away. Each read method returns the stored
 * value or a fixed default chosen per key. An instance must be constructed with a Context before
 * use. cleanLoggedUserSession resets only the login and survey keys and leaves the rest in place.
 */
package com.alvinor.foodlabeltrial.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Thin typed wrapper around a single preferences file; every getter/setter pair maps to exactly
 * one key constant below.
 */
public class SessionManager {

    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "FoodSwitchPref";

    // All Shared Preferences Keys
    private final static String IS_LOGIN = "IsLoggedIn";

    private final static String IS_TUTORIAL_SHOWN = "IsTutorialShown";

    private final static String IS_FINAL_POPUP_SHOWN = "IsFinalPopupShown";

    private final static String IS_PAST_FIRST_10DAYS = "isPastFirst10Days";

    private final static String IS_INSTRUCTION_SHOWN = "IsInstructionShown";

    /**
     * The string values, not the constant names, are what is persisted on the device; editing a
     * value leaves previously stored data unreachable, and the matching getter then falls back to
     * its default.
     */
    private final static String IS_PAST_INITIAL_SURVEY = "IsPastInitianalSurvey";

    private final static String IS_PAST_FINAL_SURVEY = "IsPastFinalSurvey";

    private final static String IS_ELIGIBLE = "IsEligible";

    private final static String IS_CHECKED_JOIN_POSSIBLE = "IsCheckedJoidPossible";

    private final static String IS_RANDOMISATION_CHECKED = "IsRandomisationChecked";

    private final static String IS_INSTRUCTION2_SHOWN = "IsInstruction2Shown";

    private final static String IS_COMPLETE_REGISTRATION = "IsCompleteRegistration";

    private final static String IS_SIGNED_CONSENT = "IsSignedConsent";
    /**
     * Counter and position values for timers, stored as ints; their defaults (1 for the counter, 0
     * for the positions) are set in the getters further down.
     */
    private final static String KEY_TIMER_COUNTER = "timerCounter";
    private final static String KEY_PHASE_1_TIMER_MULT_POS = "phase_1_timer_mult_pos";
    private final static String KEY_PHASE_3_TIMER_MULT_POS = "phase_3_timer_mult_pos";

    private final static String KEY_START_TIME_APPLICATION = "startTimeApplication";
    private final static String KEY_START_TIME_TRIAL = "startTimeTrial";
    private final static String KEY_START_PHASE_2 = "startPhase2";
    private final static String KEY_TIME_SEND_LIST = "timeSendList";
    private final static String KEY_ID_RANDOMIZED_GROUP = "idRandomizedGroup";
    /**
     * Declared but not read or written by any method in this class; the randomisation group is
     * stored under KEY_ID_RANDOMIZED_GROUP.
     */
    private final static String KEY_RANDOMISATION_GROUP = "keyRandomisationGroup";

    private final static String KEY_CONSENT_PRIVACY = "consentPrivacy";
    private final static String KEY_CONSENT_TERMS_CONDITIONS = "consentTermsConditions";
    private final static String KEY_CONSENT_CONTACT = "consentContact";
    private final static String KEY_CONSENT_RECEIVE_RESULTS = "consentReceiveResults";
    private final static String KEY_CONSENT_DATE = "consentDate";
    private final static String KEY_COUNT_SENT_ITEMS = "countSentItems";

    private final static String IS_SENT_SHOP_LIST_IN_PHASE2 = "is_sent_shop_list_in_phase2";

    /**
     * Public, unlike most keys, so code outside this class can refer to the stored key name
     * directly.
     */
    public static final String KEY_CURRENT_PHASE_TRIAL = "current_phase_trial";
    private final static String IS_ST_INSTRUCTION = "isStInstruction";
    private final static String IS_ST_PUSH_NOTIFICATION = "isStPushNotification";
    private final static String IS_ST_SOUND_EFFECT = "isStSoundEffect";

    private final static String KEY_NOTIFICATION_IS_SOMETHING_TO_DO = "notificationIsSomethingToDo";

    /**
     * These keys hold long values; their getters return -1 when nothing has been stored.
     */
    public static final String KEY_DATE_RANDOMIZED = "date_randomized";
    public static final String KEY_DATE_TRIAL_COMPLETED = "date_trial_completed";
    public static final String KEY_DATE_LAST_SENT_LIST = "date_last_sent_list";

    /**
     * Also used as the map key in getUserDetails, so callers look up the user id with this
     * constant.
     */
    public static final String KEY_USERID = "userid";


    public static final String KEY_EMAIL = "email";

    // Constructor
    public SessionManager(Context context){
        // The context is kept only to open the preferences file here.
        this._context = context;
        // Android hands out one SharedPreferences instance per file name within a process, so
        // every SessionManager reads the same stored values.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is created per instance and reused by every write method; each write ends
        // with commit(), which writes synchronously, so a value is readable through pref as soon
        // as the setter returns.
        editor = pref.edit();
    }

    /**
     * Create login session
     * @param email usermail
     */
    public void createLoginSession(String email, String userid){
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);
        // email may be null, but userid must be non-null because toString() is called on it and
        // would throw a NullPointerException.
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_USERID, userid.toString());
        // commit changes
        editor.commit();
    }

    /**
     * Stored under IS_PAST_INITIAL_SURVEY; the method says "first" while the key says "initial",
     * and both refer to the same flag.
     */
    public void setIsPastFirstSurvey(boolean isPastFirstSurvey){
        editor.putBoolean(IS_PAST_INITIAL_SURVEY, isPastFirstSurvey);
        editor.commit();
    }

    public boolean isPastFirstSurvey(){
        return pref.getBoolean(IS_PAST_INITIAL_SURVEY, false);
    }

    public void setIsPastFinalSurvey(boolean isPastFinalSurvey){
        editor.putBoolean(IS_PAST_FINAL_SURVEY, isPastFinalSurvey);
        editor.commit();
    }

    public boolean isPastFinalSurvey(){
        return pref.getBoolean(IS_PAST_FINAL_SURVEY, false);
    }

    public void setIsEligible(boolean isEligible){
        editor.putBoolean(IS_ELIGIBLE, isEligible);
        editor.commit();
    }

    public boolean isEligible(){
        // Defaults to true, so a fresh install with nothing stored counts as eligible until
        // setIsEligible(false) is called.
        return pref.getBoolean(IS_ELIGIBLE, true);
    }

    public void setIsTutorialShown(boolean isFirstTimeShown) {
        editor.putBoolean(IS_TUTORIAL_SHOWN, isFirstTimeShown);
        editor.commit();
    }

    public boolean isTutorialShown(){
        return pref.getBoolean(IS_TUTORIAL_SHOWN, false);
    }

    public void setIsFinalPopUpShown(boolean isFinalPopUpShown){
        editor.putBoolean(IS_FINAL_POPUP_SHOWN, isFinalPopUpShown);
        editor.commit();
    }

    public boolean isFinalPopUpShown(){
        return pref.getBoolean(IS_FINAL_POPUP_SHOWN, false);
    }

    public void setIsSentShopListInPhase2(boolean isSentShopListInPhase2){
        editor.putBoolean(IS_SENT_SHOP_LIST_IN_PHASE2, isSentShopListInPhase2);
        editor.commit();
    }

    public boolean isSentShopListInPhase2(){
        // Defaults to true, unlike most flags here, which default to false.
        return pref.getBoolean(IS_SENT_SHOP_LIST_IN_PHASE2, true);
    }

    public void setIsInstructionShown(boolean isInstructionShown){
        editor.putBoolean(IS_INSTRUCTION_SHOWN, isInstructionShown);
        editor.commit();
    }

    public boolean isInstructionShown(){
        return pref.getBoolean(IS_INSTRUCTION_SHOWN, false);
    }

    public void setIsInstruction2Shown(boolean isInstruction2Shown){
        editor.putBoolean(IS_INSTRUCTION2_SHOWN, isInstruction2Shown);
        editor.commit();
    }

    public boolean isInstruction2Shown(){
        return pref.getBoolean(IS_INSTRUCTION2_SHOWN, false);
    }

    public void setIsRandomisationChecked(boolean isRandomisationChecked){
        editor.putBoolean(IS_RANDOMISATION_CHECKED, isRandomisationChecked);
        editor.commit();
    }

    public boolean isRandomisationChecked(){
        return pref.getBoolean(IS_RANDOMISATION_CHECKED, false);
    }

    public void setIsPastFirst10Days(boolean isPastFirst10days) {
        editor.putBoolean(IS_PAST_FIRST_10DAYS, isPastFirst10days);
        editor.commit();
    }

    public boolean isPastFirst10Days(){
        return pref.getBoolean(IS_PAST_FIRST_10DAYS, false);
    }

    public void setIsStInstruction(boolean isStInstructionShow){
        editor.putBoolean(IS_ST_INSTRUCTION, isStInstructionShow);
        editor.commit();
    }

    public boolean isStInstruction(){
        return pref.getBoolean(IS_ST_INSTRUCTION, false);
    }

    public void setIsStPushNotification(boolean isStPushNotification){
        editor.putBoolean(IS_ST_PUSH_NOTIFICATION, isStPushNotification);
        editor.commit();
    }

    public boolean isStPushNotification(){
        return pref.getBoolean(IS_ST_PUSH_NOTIFICATION, false);
    }

    public void setIsStSoundEffect(boolean isStSoundEffect){
        editor.putBoolean(IS_ST_SOUND_EFFECT, isStSoundEffect);
        editor.commit();
    }

    public boolean isStSoundEffect(){
        // Defaults to true, so sound effects are on until turned off, while the instruction and
        // push-notification settings above default to false.
        return pref.getBoolean(IS_ST_SOUND_EFFECT, true);
    }

    public void setNotificationsIsSomethingToDo(boolean isThereSomethingToDo){
        editor.putBoolean(KEY_NOTIFICATION_IS_SOMETHING_TO_DO, isThereSomethingToDo);
        editor.commit();
    }

    public boolean getNotificationsIsSomethingToDo(){
        // Defaults to true when never set.
        return pref.getBoolean(KEY_NOTIFICATION_IS_SOMETHING_TO_DO, true);
    }

    public void setCurrentPhaseTrial(int currentPhaseTrial) {
        editor.putInt(KEY_CURRENT_PHASE_TRIAL, currentPhaseTrial);
        editor.commit();
    }

    public int getCurrentPhaseTrial(){
        // A fresh install with no stored phase reports Constants.PHASE_PRE_TRIAL.
        return pref.getInt(KEY_CURRENT_PHASE_TRIAL, Constants.PHASE_PRE_TRIAL);
    }

    public void setDateRandomized(long dateRandomized) {
        editor.putLong(KEY_DATE_RANDOMIZED, dateRandomized);
        editor.commit();
    }

    public long getDateRandomized(){
        // -1 marks a date that was never stored.
        return pref.getLong(KEY_DATE_RANDOMIZED, -1);
    }

    public void setDateTrialCompleted(long dateTrialCompleted) {
        editor.putLong(KEY_DATE_TRIAL_COMPLETED, dateTrialCompleted);
        editor.commit();
    }

    public long getDateTrialCompleted(){
        return pref.getLong(KEY_DATE_TRIAL_COMPLETED, -1);
    }

    public void setDateLastSentList(long dateLastSentList) {
        editor.putLong(KEY_DATE_LAST_SENT_LIST, dateLastSentList);
        editor.commit();
    }

    public long getDateLastSentList(){
        return pref.getLong(KEY_DATE_LAST_SENT_LIST, -1);
    }

    public void setConsentReceiveResults(int receiveResults) {
        editor.putInt(KEY_CONSENT_RECEIVE_RESULTS, receiveResults);
        editor.commit();
    }

    public int getConsentReceiveResults(){
       // Defaults to 0, so an unset value and a stored 0 cannot be told apart here, unlike
       // getConsentContact, which returns -1 when unset.
       return pref.getInt(KEY_CONSENT_RECEIVE_RESULTS, 0);
    }

    public void setConsentContact(int contact) {
        editor.putInt(KEY_CONSENT_CONTACT, contact);
        editor.commit();
    }

    public int getConsentContact(){
        // -1 means the contact consent was never stored.
        return pref.getInt(KEY_CONSENT_CONTACT, -1);
    }

    public void setConsentTermsConditions(int consentTermsConditions) {
        editor.putInt(KEY_CONSENT_TERMS_CONDITIONS, consentTermsConditions);
        editor.commit();
    }

    public int getConsentTermsConditions(){
        // Defaults to 0, like getConsentReceiveResults.
        return pref.getInt(KEY_CONSENT_TERMS_CONDITIONS, 0);
    }

    public void setStartTimeApplication(long time) {
        editor.putLong(KEY_START_TIME_APPLICATION, time);
        editor.commit();
    }

    public long getStartTimeApplication(){
        // The start-time getters below all share -1 as the "never set" value.
        return pref.getLong(KEY_START_TIME_APPLICATION, -1);
    }

    public void setIdRandomizedGroup(int group) {
        editor.putInt(KEY_ID_RANDOMIZED_GROUP, group);
        editor.commit();
    }

    public int getIdRandomizedGroup(){
        // -1 means no randomised group has been stored yet.
        return pref.getInt(KEY_ID_RANDOMIZED_GROUP, -1);
    }

    public void setStartTimeTrial(long time) {
        editor.putLong(KEY_START_TIME_TRIAL, time);
        editor.commit();
    }

    public long getStartTimeTrial(){
        return pref.getLong(KEY_START_TIME_TRIAL, -1);
    }

    public void setStartTimePhase2(long time) {
        editor.putLong(KEY_START_PHASE_2, time);
        editor.commit();
    }

    public long getStartTimePhase2(){
        return pref.getLong(KEY_START_PHASE_2, -1);
    }

    public void setTimeSendList(long time) {
        editor.putLong(KEY_TIME_SEND_LIST, time);
        editor.commit();
    }

    public long getTimeSendList(){
        return pref.getLong(KEY_TIME_SEND_LIST, -1);
    }

    public void setTimerCounter(int timerCounter) {
        editor.putInt(KEY_TIMER_COUNTER, timerCounter);
        editor.commit();
    }

    public int getTimerCounter(){
        // Defaults to 1, not 0, so the first read on a fresh install yields 1.
        return pref.getInt(KEY_TIMER_COUNTER, 1);
    }

    public void setPhase1TimerMultPos(int phase1TimerMultPos) {
        editor.putInt(KEY_PHASE_1_TIMER_MULT_POS, phase1TimerMultPos);
        editor.commit();
    }

    public int getPhase1TimerMultPos(){
        // Both phase timer positions default to 0 when never set.
        return pref.getInt(KEY_PHASE_1_TIMER_MULT_POS, 0);
    }

    public void setPhase3TimerMultPos(int phase3TimerMultPos) {
        editor.putInt(KEY_PHASE_3_TIMER_MULT_POS, phase3TimerMultPos);
        editor.commit();
    }

    public int getPhase3TimerMultPos(){
        return pref.getInt(KEY_PHASE_3_TIMER_MULT_POS, 0);
    }

    public void setConsentPrivacy(int consentPrivacy) {
        editor.putInt(KEY_CONSENT_PRIVACY, consentPrivacy);
        editor.commit();
    }

    public int getConsentPrivacy(){
        // -1 when never set, matching getConsentContact.
        return pref.getInt(KEY_CONSENT_PRIVACY, -1);
    }

    public void setIsSignedConsent(boolean isSignedConsent){
        editor.putBoolean(IS_SIGNED_CONSENT, isSignedConsent);
        editor.commit();
    }

    public boolean isSignedConsent(){
        return pref.getBoolean(IS_SIGNED_CONSENT, false);
    }

    public void setIsCompleteRegistration(boolean isCompleteRegistration){
        editor.putBoolean(IS_COMPLETE_REGISTRATION, isCompleteRegistration);
        editor.commit();
    }

    public boolean isCompleteRegistration(){
        return pref.getBoolean(IS_COMPLETE_REGISTRATION, false);
    }

    public void setIsCheckedJoinPossible(boolean isJoinPossibleChecked){
        editor.putBoolean(IS_CHECKED_JOIN_POSSIBLE, isJoinPossibleChecked);
        editor.commit();
    }

    public boolean isCheckedJoinPossible(){
        // Defaults to false until setIsCheckedJoinPossible(true) is called.
        return pref.getBoolean(IS_CHECKED_JOIN_POSSIBLE, false);
    }

    public boolean isLogged(){
        // Same result as isLoggedIn; both read IS_LOGIN.
        return this.isLoggedIn();
    }

    /**
     * Get stored session data
     */
    public HashMap<String, String> getUserDetails(){
        // A new map is built on each call from the values stored at that moment, so later writes
        // do not change a map already returned.
        HashMap<String, String> user = new HashMap<String, String>();
        // user email and id
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        user.put(KEY_USERID, pref.getString(KEY_USERID, null));
        // return user
        return user;
    }

    /**
     * Clear session details for logged in user:
     * survey flags and login state are reset, email and user id are emptied
     */
    public void cleanLoggedUserSession(){
        // Phase, timestamps, consent answers, eligibility, randomisation and the UI flags are not
        // touched here and survive a logout.
        editor.putBoolean(IS_PAST_FINAL_SURVEY, false);
        editor.putBoolean(IS_PAST_INITIAL_SURVEY, false);
        editor.putBoolean(IS_LOGIN, false);
        // Empty strings are stored rather than the keys being removed, so getUserDetails returns
        // "" and not null afterwards.
        editor.putString(KEY_EMAIL, "");
        editor.putString(KEY_USERID, "");
        // All five puts are saved together by this single commit.
        editor.commit();
    }

    /**
     * Quick check for login
     * **/
    // Get Login State
    public boolean isLoggedIn(){
        // Returns false until createLoginSession has run, and false again after
        // cleanLoggedUserSession.
        return pref.getBoolean(IS_LOGIN, false);
    }

    public void setConsentDate(String consentDate) {
        editor.putString(KEY_CONSENT_DATE, consentDate);
        editor.commit();
    }

    public String getConsentDate(){
        // Stored as a String; when never set, this returns the text "0" rather than null.
        return pref.getString(KEY_CONSENT_DATE, "0");
    }

    /**
     * Overwrites the stored count; to increment it, a caller must read getNrSentProducts, add to
     * it and pass the new total here.
     */
    public void setNrSentProducts(int nr) {
        editor.putInt(KEY_COUNT_SENT_ITEMS, nr);
        editor.commit();
    }

    public int getNrSentProducts(){
        // Defaults to 0 when nothing has been stored.
        return pref.getInt(KEY_COUNT_SENT_ITEMS, 0);
    }

}
