package com.allalio.ishiharacolorblindnesstest;

import static org.junit.Assert.assertArrayEquals;

import com.allalio.ishiharacolorblindnesstest.plates.DiagnosticRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticPlateTest
{
    private static boolean[] seen(DiagnosticRepository repository, int number, int answer)
    {
        // Plate numbers start at 1, repository indexes at 0.
        DiagnosticRepository.DiagnosticPlate plate = repository.getPlate(number - 1);
        // Setting an answer recomputes all four flags, as the last assert shows.
        plate.setAnswer(answer);
        // Order of the flags: normal, protanopia, deuteranopia, total color blindness.
        return new boolean[]{plate.isNormalSeen(), plate.isProtanopiaSeen(), plate.isDeuteranopiaSeen(),
                plate.isColorblindSeen()};
    }

    @Test
    public void answerMarksTheGroupsThatSeeIt()
    {
        DiagnosticRepository repository = new AppDriver().repository();
        // The 38-plate set holds plate n at index n - 1.
        repository.selectTestSet(38);

        // Plate 1 reads 12 for everyone.
        assertArrayEquals(new boolean[]{true, true, true, true}, seen(repository, 1, R.string.diagnosticResult_12));
        // Plate 2: 3 is what protanopia and deuteranopia see.
        assertArrayEquals(new boolean[]{false, true, true, false}, seen(repository, 2, R.string.diagnosticResult_3));
        // Plate 10: nothing is seen without red-green vision, and with no color vision at all.
        assertArrayEquals(new boolean[]{false, true, true, true}, seen(repository, 10, R.string.diagnosticResult_Nothing));
        // Plate 26: no line only with total color blindness.
        assertArrayEquals(new boolean[]{false, false, false, true}, seen(repository, 26, R.string.diagnosticResult_None));
        // Plate 3: 8 is nobody's answer.
        assertArrayEquals(new boolean[]{false, false, false, false}, seen(repository, 3, R.string.diagnosticResult_8));
        // A changed answer keeps nothing of the one before: plate 2 answered 3, then 8.
        assertArrayEquals(new boolean[]{true, false, false, false}, seen(repository, 2, R.string.diagnosticResult_8));
    }
}
