/*
 * Pairs each menu entry's display text with a numeric id. The ids run from 1 to 11, each used
 * exactly once, though the declaration order differs from the id order (Profile/Progress is 2,
 * About the trial is 1). The texts are fixed English strings, not string resources.
 */
package com.alvinor.foodlabeltrial.utils;

public class MenuConst {
    public final static String PROFILE = "Profile/Progress";
    public final static int ID_PROFILE = 2;

    public final static String ABOUT_TRIAL = "About the trial";
    /**
     * Heading text with no matching id, unlike every other string here.
     */
    public final static String ABOUT_TRIAL_TITLE = "About The Food Label Trial";
    public final static int ID_ABOUT_TRIAL = 1;

    public final static String HISTORY = "History";
    public final static int ID_HISTORY = 3;

    public final static String INSTRUCTION_PHASE1 = "Instruction phase 1";
    public final static int ID_INSTRUCTION_PHASE1 = 4;

    public final static String SETTINGS = "Settings";
    public final static int ID_SETTINGS = 5;

    public final static String SEND_US = "Send us feedback";
    public final static int ID_SEND_US = 6;

    public final static String ABOUT_INSTITUTE = "About The Research Institute";
    public final static int ID_ABOUT_INSTITUTE = 7;

    public final static String INSTRUCTION_PHASE2 = "Instruction phase 2";
    public final static int ID_INSTRUCTION_PHASE2 = 8;

    public final static String PART_INF_STAT = "Participant Information Statement";
    public final static int ID_PART_INF_STAT = 9;

    public final static String TERM_COND = "Terms & Conditions";
    public final static int ID_TERM_COND = 10;

    public final static String TECHNICAL_SUPPORT = "Technical Support";
    public final static int ID_TECHNICAL_SUPPORT = 11;
}
