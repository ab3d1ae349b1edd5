/*
 * Holds the current test's plates in memory and mirrors them in the diagnosticset table. The
 * single instance is built on the first getInstance call and reads the test size from params and
 * the plate rows in indx order. selectTestSet replaces both tables with a fixed list of plate ids.
 * DiagnosticPlate setters write back through the shared instance, using the plate's list position
 * as indx. Each DiagnosticPlate loads its catalog definition lazily and derives flags for which
 * diagnoses its answers cover and which of them the chosen answer matches.
 */
package com.allalio.ishiharacolorblindnesstest.plates;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;

import com.allalio.ishiharacolorblindnesstest.R;
import com.allalio.ishiharacolorblindnesstest.database.DbHelper;
import com.allalio.ishiharacolorblindnesstest.plates.PlateCatalog.Answer;
import com.allalio.ishiharacolorblindnesstest.plates.PlateCatalog.Plate;

import java.util.ArrayList;
import java.util.List;

public final class DiagnosticRepository {

    /**
     * Turns diagnosticset rows into DiagnosticPlate objects; it is an inner class of the
     * repository.
     */
    private class PlateCursor extends CursorWrapper {

        public PlateCursor(Cursor cursor) {
            super(cursor);
        }


        private DiagnosticPlate readPlate() {
            DiagnosticPlate plate = new DiagnosticPlate(getInt(getColumnIndex("id")));
            plate.answer = getInt(getColumnIndex("v_res"));
            plate.time = getLong(getColumnIndex("s_time"));
            // An answer of -1, the constructor's default, means the plate is not answered yet;
            // only answered plates load their definition here, so their seen flags match the
            // stored answer.
            if (plate.answer >= 0) {
                plate.loadDefinition();
            }
            return plate;
        }
    }


    public static class DiagnosticPlate {

        private final int plateId;
        private int answer;
        private long time;

        private Plate definition;
        /**
         * InSet flags show whether the definition has any answer for that diagnosis; they are set
         * once, when the definition first loads.
         */
        private boolean normalInSet;
        private boolean protanopiaInSet;
        private boolean deuteranopiaInSet;
        private boolean colorblindInSet;

        /**
         * Seen flags show whether the catalog entries matching the chosen answer include that
         * diagnosis.
         */
        private boolean seenNormal;
        private boolean seenProtanopia;
        private boolean seenDeuteranopia;
        private boolean seenColorblind;

        DiagnosticPlate(int plateId) {
            this.plateId = plateId;
            this.answer = -1;
            this.time = 0;
        }

        /**
         * Clears all four flags, then sets a flag for each catalog entry whose seen value equals
         * the answer; an answer matching entries for normal and protanopia sets both, and other
         * diagnoses are ignored.
         */
        private void updateSeen() {
            seenColorblind = seenDeuteranopia = seenNormal = seenProtanopia = false;
            if (definition == null) {
                return;
            }

            for (Answer entry : definition.getAnswersBySeen(answer)) {
                switch (entry.getDiagnosis()) {
                    case R.string.diagnosticNormal:
                        seenNormal = true;
                        break;
                    case R.string.diagnosticProtanopia:
                        seenProtanopia = true;
                        break;
                    case R.string.diagnosticDeuteranopia:
                        seenDeuteranopia = true;
                        break;
                    case R.string.diagnosticColorblind:
                        seenColorblind = true;
                        break;
                }
            }
        }

        private void saveToRepository() {
            // With no instance, the change stays in memory only.
            if (instance != null) {
                instance.updatePlate(this);
            }
        }

        public int getPlateId() {
            return plateId;
        }

        /**
         * The definition must load before updateSeen, which returns early without it; the row is
         * saved last.
         */
        public void setAnswer(int answer) {
            this.answer = answer;
            loadDefinition();
            updateSeen();
            saveToRepository();
        }

        public void setTime(long time) {
            this.time = time;
            saveToRepository();
        }

        /**
         * A null result from the catalog leaves definition null, so the next call tries again.
         */
        public Plate loadDefinition() {
            if (this.definition == null) {
                this.definition = PlateCatalog.getPlate(plateId);
                if (this.definition != null) {
                    normalInSet = definition.getAnswersByDiagnosis(R.string.diagnosticNormal).size() > 0;
                    protanopiaInSet = definition.getAnswersByDiagnosis(R.string.diagnosticProtanopia).size() > 0;
                    deuteranopiaInSet = definition.getAnswersByDiagnosis(R.string.diagnosticDeuteranopia).size() > 0;
                    colorblindInSet = definition.getAnswersByDiagnosis(R.string.diagnosticColorblind).size() > 0;


                    updateSeen();
                }
            }
            return this.definition;
        }

        public int getAnswer() {
            return answer;
        }

        public long getTime() {
            return time;
        }

        public boolean isNormalSeen() {
            return seenNormal;
        }

        public boolean isProtanopiaSeen() {
            return seenProtanopia;
        }

        public boolean isDeuteranopiaSeen() {
            return seenDeuteranopia;
        }

        public boolean isColorblindSeen() {
            return seenColorblind;
        }

        public boolean hasNormalInSet() {
            return normalInSet;
        }

        public boolean hasProtanopiaInSet() {
            return protanopiaInSet;
        }

        public boolean hasDeuteranopiaInSet() {
            return deuteranopiaInSet;
        }

        public boolean hasColorblindInSet() {
            return colorblindInSet;
        }
    }

    /**
     * The one shared repository; DiagnosticPlate.saveToRepository writes through it.
     */
    private static DiagnosticRepository instance = null;

    /**
     * Read from the params row with id 1; it is 0 when that row is missing.
     */
    private int testSize;
    private SQLiteDatabase db;
    private List<DiagnosticPlate> plates = null;

    /**
     * indx is left out so that an update never changes a row's key.
     */
    private ContentValues plateValues(DiagnosticPlate plate) {
        ContentValues values = new ContentValues();
        values.put("id", plate.getPlateId());
        values.put("v_res", plate.getAnswer());
        values.put("s_time", plate.getTime());
        return values;
    }

    private ContentValues rowValues(int index, DiagnosticPlate plate) {
        ContentValues values = plateValues(plate);
        values.put("indx", index);
        return values;
    }

    /**
     * On a new database there is no params row and no plates, so testSize is 0 and the list is
     * empty.
     */
    private DiagnosticRepository(Context context) {
        DbHelper helper = new DbHelper(context);
        db = helper.getWritableDatabase();

        testSize = loadTestSize();
        plates = new ArrayList<DiagnosticPlate>(testSize);

        PlateCursor cur = openPlateCursor();
        try {
            // On an empty cursor isAfterLast is already true, so the loop never runs.
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                plates.add(cur.readPlate());
                cur.moveToNext();
            }
        } finally {
            cur.close();
        }
    }

    public static DiagnosticRepository getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the instance does not hold an activity.
            instance = new DiagnosticRepository(context.getApplicationContext());
        }
        return instance;
    }

    private int updatePlate(DiagnosticPlate plate) {
        // List position equals indx, because selectTestSet inserts rows with their position and
        // the constructor reads them in indx order; a plate not in the list is not written, and
        // the method returns the number of rows updated.
        int i = plates.indexOf(plate);
        if (i < 0) {
            return 0;
        }
        return db.update("diagnosticset", plateValues(plate), "indx=" + i, null);
    }

    private ContentValues paramValues() {
        ContentValues values = new ContentValues();
        values.put("id", 1);
        values.put("val", testSize);
        return values;
    }

    private int loadTestSize() {
        Cursor cur = db.query(
                "params", null, "id=?", new String[]{"1"},
                null, null, null
        );
        try {
            if (cur.getCount() <= 0) {
                return 0;
            }
            cur.moveToFirst();
            return cur.getInt(cur.getColumnIndex("val"));
        } finally {
            cur.close();
        }
    }

    private PlateCursor openPlateCursor() {
        // Sorted by indx so that list positions line up with row keys.
        return new PlateCursor(db.query("diagnosticset", null, null, null, null, null, "indx"));
    }

    public int getTestSize() {
        return testSize;
    }

    /**
     * A count of 24 or 38 picks a fixed list of plate ids, and any other count gives an empty set
     * of size 0; each plate becomes a row with indx equal to its position, answer -1 and time 0,
     * so with 24 the plate with id 4 gets indx 2.
     */
    public void selectTestSet(int count) {

        int[] numbers;

        if (count == 24) {
            numbers = new int[]{
                    1, 2,
                    4, 6,
                    7, 8, 9,
                    11,
                    13, 14, 15, 16, 17, 18,
                    20,
                    22, 23,
                    26,
                    29, 30,
                    32,
                    35,
                    37, 38,
            };
            testSize = 24;
        } else if (count == 38) {
            numbers = new int[]{
                    1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
                    11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
                    21, 22, 23, 24, 25, 26, 27, 28, 29, 30,
                    31, 32, 33, 34, 35, 36, 37, 38,
            };
            testSize = 38;
        } else {
            numbers = new int[0];
            testSize = 0;
        }

        if (plates == null) {
            plates = new ArrayList<DiagnosticPlate>();
        } else {
            plates.clear();
        }

        // Old data is deleted in one transaction, and the new set is inserted in a second one.
        db.beginTransaction();
        db.delete("params", null, null);
        db.delete("diagnosticset", null, null);
        db.setTransactionSuccessful();
        db.endTransaction();

        db.beginTransaction();
        db.insert("params", null, paramValues());

        for (int i = 0; i < numbers.length; i++) {
            DiagnosticPlate plate = new DiagnosticPlate(numbers[i]);
            plates.add(plate);
            db.insert("diagnosticset", null, rowValues(i, plate));
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public int getPlateCount() {
        return plates.size();
    }

    /**
     * Returns null for an out-of-range index, which the fragment treats as the end of the test.
     */
    public DiagnosticPlate getPlate(int index) {
        return index >= 0 && index < plates.size() ? plates.get(index) : null;
    }
}
