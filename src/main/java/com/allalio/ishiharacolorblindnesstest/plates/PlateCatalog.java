/*
 * Builds and caches the data for numbered test plates. Each plate pairs an image and a thumbnail
 * drawable, an instruction string and an explanation string with a list of answers, and each
 * answer links a diagnosis string id to the string id of what was seen. Callers go through the
 * static getPlate. On the first request for a number from 1 to 38 it builds a Plate and keeps it
 * in a map owned by the single static catalog instance, so later calls return that same object.
 * The Plate constructor fills every field from one switch on the plate number. After that, the
 * getters filter the stored answers by diagnosis or by seen id, or return a fresh copy of the
 * whole list.
 */
package com.allalio.ishiharacolorblindnesstest.plates;

import com.allalio.ishiharacolorblindnesstest.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Only one catalog object exists because the constructor is private. Every public access goes
 * through the static getPlate, so all callers share one plate map.
 */
public final class PlateCatalog {
    /**
     * Created eagerly when the class is initialized, so the map is ready before the first getPlate
     * call reads it through this field.
     */
    private static PlateCatalog instance = new PlateCatalog();

    /**
     * Maps a plate number to its built Plate. getPlate adds entries and nothing removes them, so
     * the map holds at most 38 entries, one for each number from 1 to 38.
     */
    private HashMap<Integer, Plate> plates;

    /**
     * Starts with an empty map. Plates are built lazily, one at a time, as getPlate asks for them.
     */
    private PlateCatalog() {
        plates = new HashMap<>();
    }

    /**
     * Returns the cached plate for number, building and caching it first if it is absent and the
     * number is in 1..38. For any other number, such as 0, -1 or 39, nothing is built and null is
     * returned, so callers must check the result. Example: the first getPlate(5) builds Plate(5)
     * with an empty instruction and stores it, and a second getPlate(5) returns that same object
     * from the map.
     */
    public static Plate getPlate(int number) {
        Plate result = instance.plates.get(number);
        // The cached value is tested first, so a plate is never rebuilt. The range test keeps
        // numbers outside 1..38 out of the map, so the default branch of the Plate constructor is
        // never reached from here.
        if (result == null && number > 0 && number <= 38) {
            // Only plate 1 gets the test instruction string. Every other plate goes through the
            // one-argument constructor, which supplies R.string.empty_string.
            if(number == 1) {
                result = new Plate(number, R.string.test_instruction);
            } else {
                result = new Plate(number);
            }
            // Storing the new plate makes later calls return this same instance instead of
            // building another.
            instance.plates.put(number, result);
        }
        return result;
    }

    /**
     * One row of a plate's answer table: a diagnosis string id and the id of the result reported
     * as seen. The constructor is package-private, so code outside this package gets Answers only
     * from Plate's getters. There are no setters, so both ids keep the values they were built
     * with.
     */
    public static final class Answer {
        /**
         * String resource id of the diagnosis, for example R.string.diagnosticNormal.
         * getAnswersByDiagnosis compares it with ==.
         */
        private int diagnosis;
        /**
         * String resource id of the seen result, for example R.string.diagnosticResult_Nothing.
         * getAnswersBySeen compares it with ==.
         */
        private int seen;

        Answer(int diagnosis, int seen) {
            this.diagnosis = diagnosis;
            this.seen = seen;
        }

        public int getDiagnosis() {
            return diagnosis;
        }

        public int getSeen() {
            return seen;
        }
    }

    /**
     * One plate with its drawables, strings and answer rows, all set by the constructor. addAnswer
     * is private and every getter that returns answers builds a new list, so code outside this
     * class cannot change which answers a plate holds.
     */
    public static final class Plate {
        /**
         * Stored as passed. The constructor does not validate it, and any number outside 1..38 is
         * routed to the default branch.
         */
        private final int number;
        /**
         * For plates built by getPlate this is R.string.test_instruction on plate 1 and
         * R.string.empty_string on all others.
         */
        private final int instructionRes;
        /**
         * Final, so every branch of the switch, including default, must assign it exactly once, or
         * the compiler rejects the constructor.
         */
        private final int imageRes;
        /**
         * Also final and assigned alongside imageRes in every branch. The value is the _sm
         * drawable that goes with the plate's image.
         */
        private final int thumbRes;
        /**
         * Not final, because it is preset to an empty string and then overwritten by each numbered
         * case. Only the default branch keeps the preset value.
         */
        private int explanationRes;

        /**
         * Insertion order matters: every getter returns answers in the order the constructor added
         * them.
         */
        private ArrayList<Answer> answers;

        /**
         * Delegates with R.string.empty_string as the instruction.
         */
        public Plate(int number) {
            this(number, R.string.empty_string);
        }

        /**
         * Sets the image, thumbnail, explanation and answers for the given number. Numbers 1 to 38
         * each have their own case, and any other number falls to default. A direct call to this
         * public constructor can reach default, but getPlate never does.
         */
        public Plate(int number, int instructionRes) {
            this.number = number;
            this.instructionRes = instructionRes;
            // Preset so the default branch, which sets no explanation, still leaves a valid string
            // id in the field.
            this.explanationRes = R.string.empty_string;
            // Must be created before the switch, because every case calls addAnswer, which appends
            // to this list.
            answers = new ArrayList<>();

            // Each case adds its rows in the order the getters will return them. Cases that end
            // with break fall through to the closing colorblind row after the switch. Cases that
            // end with return skip it and must list their own colorblind row.
            switch (number) {
                // Ends with return, so it gets no closing row. It already lists its own
                // diagnosticColorblind answer, with seen id diagnosticResult_12, for six answers
                // in all. getAnswersByDiagnosis(R.string.diagnosticNothin) on this plate yields
                // two answers, with seen ids diagnosticResult_2 and diagnosticResult_Nothing, in
                // that order.
                case 1:
                    imageRes = R.drawable.img01;
                    thumbRes = R.drawable.img01_sm;
                    explanationRes = R.string.explanation_01;
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_2);
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_12);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_12);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_12);
                    addAnswer(R.string.diagnosticColorblind, R.string.diagnosticResult_12);
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_Nothing);
                    return;
                // Cases 2 to 9 share one shape: Protanopia and Deuteranopia share one seen id,
                // while Normal and diagnosticNothin each have their own. Here
                // getAnswersBySeen(R.string.diagnosticResult_3) returns the Protanopia and
                // Deuteranopia rows. Ending with break adds the closing row, so the plate holds
                // five answers.
                case 2:
                    imageRes = R.drawable.img02;
                    thumbRes = R.drawable.img02_sm;
                    explanationRes = R.string.explanation_02;
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_3);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_3);
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_8);
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_9);
                    break;
                case 3:
                    imageRes = R.drawable.img03;
                    thumbRes = R.drawable.img03_sm;
                    explanationRes = R.string.explanation_03;
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_5);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_5);
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_6);
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_8);
                    break;
                // Same shape with different ids: Protanopia and Deuteranopia share
                // diagnosticResult_70, Normal has diagnosticResult_29 and diagnosticNothin has
                // diagnosticResult_96.
                case 4:
                    imageRes = R.drawable.img04;
                    thumbRes = R.drawable.img04_sm;
                    explanationRes = R.string.explanation_04;
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_29);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_70);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_70);
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_96);
                    break;
                case 5:
                    imageRes = R.drawable.img05;
                    thumbRes = R.drawable.img05_sm;
                    explanationRes = R.string.explanation_05;
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_29);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_35);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_35);
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_57);
                    break;
                case 6:
                    imageRes = R.drawable.img06;
                    thumbRes = R.drawable.img06_sm;
                    explanationRes = R.string.explanation_06;
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_2);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_2);
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_3);
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_5);
                    break;
                case 7:
                    imageRes = R.drawable.img07;
                    thumbRes = R.drawable.img07_sm;
                    explanationRes = R.string.explanation_07;
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_3);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_5);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_5);
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_6);
                    break;
                case 8:
                    imageRes = R.drawable.img08;
                    thumbRes = R.drawable.img08_sm;
                    explanationRes = R.string.explanation_08;
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_12);
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_15);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_17);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_17);
                    break;
                case 9:
                    imageRes = R.drawable.img09;
                    thumbRes = R.drawable.img09_sm;
                    explanationRes = R.string.explanation_09;
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_17);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_21);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_21);
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_74);
                    break;
                // Cases 10 to 17 each list two diagnosticNothin rows and give both Protanopia and
                // Deuteranopia the seen id diagnosticResult_Nothing. With the closing row,
                // getAnswersBySeen(R.string.diagnosticResult_Nothing) returns three answers:
                // Protanopia, Deuteranopia, then Colorblind. Each of these plates holds six
                // answers.
                case 10:
                    imageRes = R.drawable.img10;
                    thumbRes = R.drawable.img10_sm;
                    explanationRes = R.string.explanation_10;
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_2);
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_7);
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_9);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_Nothing);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_Nothing);
                    break;
                case 11:
                    imageRes = R.drawable.img11;
                    thumbRes = R.drawable.img11_sm;
                    explanationRes = R.string.explanation_11;
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_5);
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_6);
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_8);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_Nothing);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_Nothing);
                    break;
                case 12:
                    imageRes = R.drawable.img12;
                    thumbRes = R.drawable.img12_sm;
                    explanationRes = R.string.explanation_12;
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_21);
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_57);
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_97);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_Nothing);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_Nothing);
                    break;
                case 13:
                    imageRes = R.drawable.img13;
                    thumbRes = R.drawable.img13_sm;
                    explanationRes = R.string.explanation_13;
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_12);
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_45);
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_73);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_Nothing);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_Nothing);
                    break;
                case 14:
                    imageRes = R.drawable.img14;
                    thumbRes = R.drawable.img14_sm;
                    explanationRes = R.string.explanation_14;
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_2);
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_3);
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_5);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_Nothing);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_Nothing);
                    break;
                case 15:
                    imageRes = R.drawable.img15;
                    thumbRes = R.drawable.img15_sm;
                    explanationRes = R.string.explanation_15;
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_2);
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_4);
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_7);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_Nothing);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_Nothing);
                    break;
                case 16:
                    imageRes = R.drawable.img16;
                    thumbRes = R.drawable.img16_sm;
                    explanationRes = R.string.explanation_16;
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_16);
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_45);
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_70);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_Nothing);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_Nothing);
                    break;
                case 17:
                    imageRes = R.drawable.img17;
                    thumbRes = R.drawable.img17_sm;
                    explanationRes = R.string.explanation_17;
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_15);
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_42);
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_73);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_Nothing);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_Nothing);
                    break;
                // Cases 18 to 21 turn this around. Normal gets diagnosticResult_Nothing, while
                // Protanopia and Deuteranopia share a numeric seen id, here diagnosticResult_5. So
                // getAnswersBySeen(R.string.diagnosticResult_Nothing) on this plate returns
                // Normal, then Colorblind.
                case 18:
                    imageRes = R.drawable.img18;
                    thumbRes = R.drawable.img18_sm;
                    explanationRes = R.string.explanation_18;
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_2);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_5);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_5);
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_6);
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_Nothing);
                    break;
                case 19:
                    imageRes = R.drawable.img19;
                    thumbRes = R.drawable.img19_sm;
                    explanationRes = R.string.explanation_19;
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_2);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_2);
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_5);
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_7);
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_Nothing);
                    break;
                case 20:
                    imageRes = R.drawable.img20;
                    thumbRes = R.drawable.img20_sm;
                    explanationRes = R.string.explanation_20;
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_15);
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_42);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_45);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_45);
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_Nothing);
                    break;
                case 21:
                    imageRes = R.drawable.img21;
                    thumbRes = R.drawable.img21_sm;
                    explanationRes = R.string.explanation_21;
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_15);
                    addAnswer(R.string.diagnosticNothin, R.string.diagnosticResult_16);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_73);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_73);
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_Nothing);
                    break;
                // Cases 22 to 25 list Protanopia and Deuteranopia twice each: once with a seen id
                // of their own and once with Normal's seen id. On this plate
                // getAnswersByDiagnosis(R.string.diagnosticProtanopia) returns two answers, seen
                // diagnosticResult_6 and then diagnosticResult_26.
                // getAnswersBySeen(R.string.diagnosticResult_26) returns Normal, Protanopia,
                // Deuteranopia.
                case 22:
                    imageRes = R.drawable.img22;
                    thumbRes = R.drawable.img22_sm;
                    explanationRes = R.string.explanation_22;
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_2);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_6);
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_26);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_26);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_26);
                    break;
                case 23:
                    imageRes = R.drawable.img23;
                    thumbRes = R.drawable.img23_sm;
                    explanationRes = R.string.explanation_23;
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_2);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_4);
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_42);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_42);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_42);
                    break;
                case 24:
                    imageRes = R.drawable.img24;
                    thumbRes = R.drawable.img24_sm;
                    explanationRes = R.string.explanation_24;
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_3);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_5);
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_35);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_35);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_35);
                    break;
                case 25:
                    imageRes = R.drawable.img25;
                    thumbRes = R.drawable.img25_sm;
                    explanationRes = R.string.explanation_25;
                    explanationRes = R.string.explanation_25;
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_6);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_9);
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_96);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_96);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_96);
                    break;
                // Cases 26 and 27 end with return like case 1, so they skip the closing
                // diagnosticResult_Nothing row. Their own colorblind row uses
                // diagnosticResult_None instead, for six answers each. Protanopia and Deuteranopia
                // each have two seen ids, diagnosticResult_RedLine and
                // diagnosticResult_PurpleLine.
                case 26:
                    imageRes = R.drawable.img26;
                    thumbRes = R.drawable.img26_sm;
                    explanationRes = R.string.explanation_26;
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_RedLine);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_PurpleLine);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_RedLine);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_PurpleLine);
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_Both);
                    addAnswer(R.string.diagnosticColorblind, R.string.diagnosticResult_None);
                    return;
                case 27:
                    imageRes = R.drawable.img27;
                    thumbRes = R.drawable.img27_sm;
                    explanationRes = R.string.explanation_27;
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_RedLine);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_PurpleLine);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_RedLine);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_PurpleLine);
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_Both);
                    addAnswer(R.string.diagnosticColorblind, R.string.diagnosticResult_None);
                    return;
                // Every case from here to 38 ends with break and adds five rows, so the closing
                // colorblind row brings each plate to six. Protanopia and Deuteranopia each get
                // two seen ids, and Normal gets one.
                case 28:
                    imageRes = R.drawable.img28;
                    thumbRes = R.drawable.img28_sm;
                    explanationRes = R.string.explanation_28;
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_GreenishLine);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_BlueSquare);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_GreenishLine);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_BlueSquare);
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_ColoredDots);
                    break;
                case 29:
                    imageRes = R.drawable.img29;
                    thumbRes = R.drawable.img29_sm;
                    explanationRes = R.string.explanation_29;
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_GreenishLine);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_BlueTriangle);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_GreenishLine);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_BlueTriangle);
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_ColoredDots);
                    break;
                // A seen id can appear on several plates. diagnosticResult_Line is Normal's answer
                // here and on plates 31 and 33, and getAnswersBySeen searches only the plate it is
                // called on.
                case 30:
                    imageRes = R.drawable.img30;
                    thumbRes = R.drawable.img30_sm;
                    explanationRes = R.string.explanation_30;
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_Line);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_Star);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_Spiral);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_Star);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_Spiral);
                    break;
                case 31:
                    imageRes = R.drawable.img31;
                    thumbRes = R.drawable.img31_sm;
                    explanationRes = R.string.explanation_31;
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_Line);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_Circle);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_Moon);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_Circle);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_Moon);
                    break;
                case 32:
                    imageRes = R.drawable.img32;
                    thumbRes = R.drawable.img32_sm;
                    explanationRes = R.string.explanation_32;
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_RedCircle);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_GreenCircle);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_RedCircle);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_GreenCircle);
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_OrangeLine);
                    break;
                case 33:
                    imageRes = R.drawable.img33;
                    thumbRes = R.drawable.img33_sm;
                    explanationRes = R.string.explanation_33;
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_Squeare);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_TwoSquares);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_Squeare);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_TwoSquares);
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_Line);
                    break;
                // The rows here are grouped by seen id rather than by diagnosis.
                // getAnswersByDiagnosis(R.string.diagnosticProtanopia) returns seen
                // diagnosticResult_GreenBlueishLine before diagnosticResult_PurpleLine.
                case 34:
                    imageRes = R.drawable.img34;
                    thumbRes = R.drawable.img34_sm;
                    explanationRes = R.string.explanation_34;
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_YellowGreenishLine);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_GreenBlueishLine);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_GreenBlueishLine);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_PurpleLine);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_PurpleLine);
                    break;
                case 35:
                    imageRes = R.drawable.img35;
                    thumbRes = R.drawable.img35_sm;
                    explanationRes = R.string.explanation_35;
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_YellowGreenishLine);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_GreenBlueishLine);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_GreenBlueishLine);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_PurpleLine);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_PurpleLine);
                    break;
                // Here Normal's row comes last. Protanopia and Deuteranopia share
                // diagnosticResult_YellowGreenishLine and
                // diagnosticResult_PurpleOrGreenBlueishLine.
                case 36:
                    imageRes = R.drawable.img36;
                    thumbRes = R.drawable.img36_sm;
                    explanationRes = R.string.explanation_36;
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_YellowGreenishLine);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_YellowGreenishLine);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_PurpleOrGreenBlueishLine);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_PurpleOrGreenBlueishLine);
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_PurpleOrOrangeLine);
                    break;
                case 37:
                    imageRes = R.drawable.img37;
                    thumbRes = R.drawable.img37_sm;
                    explanationRes = R.string.explanation_37;
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_BlueGreenishOrPurpleLine);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_BlueGreenishOrPurpleLine);
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_OrangeOrPurpleLine);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_YellowGreenishLine);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_YellowGreenishLine);
                    break;
                // diagnosticResult_Both pairs with Protanopia and Deuteranopia here, but on plates
                // 26 and 27 it pairs with Normal. Which diagnosis a seen id belongs to is looked
                // up per plate.
                case 38:
                    imageRes = R.drawable.img38;
                    thumbRes = R.drawable.img38_sm;
                    explanationRes = R.string.explanation_38;
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_OrangeLine);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_GreenLine);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_GreenLine);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_Both);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_Both);
                    break;
                // Reached only for numbers outside 1 to 38, which come only from direct
                // constructor calls. It uses the blank drawables and keeps the empty explanation.
                // With the closing row it holds four answers, and every one of them has the seen
                // id diagnosticResult_Nothing.
                default:
                    imageRes = R.drawable.img_blank;
                    thumbRes = R.drawable.img_blank_sm;
                    addAnswer(R.string.diagnosticNormal, R.string.diagnosticResult_Nothing);
                    addAnswer(R.string.diagnosticProtanopia, R.string.diagnosticResult_Nothing);
                    addAnswer(R.string.diagnosticDeuteranopia, R.string.diagnosticResult_Nothing);
                    break;
            }
            // every plate that did not return above also lists "colorblind sees nothing"
            addAnswer(R.string.diagnosticColorblind, R.string.diagnosticResult_Nothing);
        }

        /**
         * Wraps the two ids in a new Answer and appends it. The constructor ignores the returned
         * plate.
         */
        private Plate addAnswer(int diagnosis, int seen) {
            return addAnswer(new Answer(diagnosis, seen));
        }

        /**
         * Skips null and any answer already in the list. contains uses the equals that Answer
         * inherits from Object, so only the same instance counts as present. Two Answers built
         * from equal ids are both kept.
         */
        private Plate addAnswer(Answer answer) {
            if (answer != null && !answers.contains(answer)) {
                answers.add(answer);
            }
            return this;
        }

        /**
         * Drawable resource id of the full-size plate image, set once in the constructor's switch.
         */
        public int getImageRes() {
            return imageRes;
        }

        /**
         * Scans every answer and keeps those whose diagnosis id equals the argument, in insertion
         * order. An id the plate never uses gives an empty list, not null. Each call builds a new
         * list, so changing it leaves the plate's own answers untouched.
         */
        public ArrayList<Answer> getAnswersByDiagnosis(int diagnosis) {
            ArrayList<Answer> result = new ArrayList<>();

            for (Answer a : answers) {
                if (a.getDiagnosis() == diagnosis) result.add(a);
            }
            return result;
        }

        /**
         * Drawable resource id of the small image, taken from the same switch case as the
         * full-size image.
         */
        public int getThumbRes() {
            return thumbRes;
        }

        /**
         * Works like getAnswersByDiagnosis but matches the seen id. On plate 2,
         * getAnswersBySeen(R.string.diagnosticResult_8) returns one answer, whose diagnosis is
         * R.string.diagnosticNormal.
         */
        public ArrayList<Answer> getAnswersBySeen(int seen) {
            ArrayList<Answer> result = new ArrayList<>();
            for (Answer a : answers) {
                if (a.getSeen() == seen) result.add(a);
            }
            return result;
        }

        /**
         * From getPlate this is R.string.test_instruction only for plate 1. Any other plate
         * returns R.string.empty_string, unless the two-argument constructor was called directly.
         */
        public int getInstructionRes() {
            return instructionRes;
        }

        /**
         * R.string.empty_string for plates built through the default branch, otherwise the plate's
         * own explanation string.
         */
        public int getExplanationRes() {
            return explanationRes;
        }

        /**
         * The number passed to the constructor, which getPlate also uses as the map key.
         */
        public int getNumber() {
            return number;
        }

        /**
         * Returns a new list holding the same Answer objects in insertion order. Adding to or
         * removing from it does not change the plate.
         */
        public ArrayList<Answer> getAnswers() {
            ArrayList<Answer> result = new ArrayList<>();
            for (Answer a : answers)
                result.add(a);
            return result;
        }
    }
}
