/*
 * Drives the command-combiner activity through its own screen under Robolectric. Each test
 * launches it through Start, takes the input box from the first cell of the fourth row, and clicks
 * buttons by row and column. The tests check the button layout, how the command buttons and Clear
 * edit the box, what OK returns or refuses, and the byte-array join helper. Outcomes are read from
 * the activity's shadow, from toasts and from the log.
 */
package com.example.gogo244.commandcombiner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommandCombinerTest {

    /**
     * Set again by setUp before every test, so no test sees another test's typing or result.
     */
    private Activity activity;
    private EditText input;

    @Before
    public void setUp() throws ClassNotFoundException {
        activity = Start.launch();
        // Row 3 is the input row: cell 0 is the EditText, cell 1 is OK and cell 2 is Clear, as the
        // last line of the screen test shows.
        input = (EditText) row( 3).getChildAt( 0);
    }

    private ViewGroup row( int index){
        return (ViewGroup) Start.rows( activity).getChildAt( index);
    }

    /**
     * Row and column count from zero, in the order the screen test prints them.
     */
    private void press( int row, int index){
        row( row).getChildAt( index).performClick();
    }

    private void submit( String text){
        input.setText( text);
        // Types the text first, then presses OK.
        press( 3, 1);
    }

    @Test
    public void startShowsCommandButtonsInRowsOfFiveThenTheInputRow(){
        assertTrue( activity instanceof CommandCombiner);
        assertNotNull( activity.getActionBar());
        // The 14 commands in the HashMap's order.
        assertEquals( "FF RS NUL GS HT\nFS CAN DC2 ESC DC4\nDC3 LF DLE SP\n[input] OK Clear\n",
                Start.screen( activity));
    }

    @Test
    public void commandButtonsAppendTheirNamesWithOneSpaceAndTheCursorAtTheEnd(){
        // Row 0 column 0 is FF and row 1 column 3 is ESC in the layout above, so these two presses
        // give "FF ESC".
        press( 0, 0);
        press( 1, 3);
        assertEquals( "FF ESC", input.getText().toString());
        // "FF ESC" is 6 characters long, so an empty selection at 6 puts the cursor after the last
        // name.
        assertEquals( 6, input.getSelectionStart());
        assertEquals( 6, input.getSelectionEnd());
    }

    @Test
    public void clearEmptiesTheInputBox(){
        input.setText( "ESC 64");
        press( 3, 2);
        assertEquals( "", input.getText().toString());
    }

    @Test
    public void okTurnsWordsIntoBytesAndReturnsThem(){
        submit( "ESC 64 A 200");
        assertEquals( Activity.RESULT_OK, shadowOf( activity).getResultCode());
        Intent data = shadowOf( activity).getResultIntent();
        // Each word gives one byte: ESC its control code, 64 and 200 their values 0x40 and 0xC8,
        // and A its character code. The (byte) cast is needed because 200 exceeds Java's signed
        // byte range.
        assertArrayEquals( new byte[]{ 0x1B, 0x40, 0x41, (byte) 0xC8},
                data.getByteArrayExtra( CommandCombiner.EXTRA_COMMAND_BYTES));
        assertEquals( "ESC 64 A 200", data.getStringExtra( CommandCombiner.EXTRA_COMMAND_STRING));
        assertTrue( activity.isFinishing());
        // The log shows the same four bytes as unsigned hex.
        assertEquals( "Hex value = 1B4041C8",
                ShadowLog.getLogsForTag( "0427-CommandCombiner").get( 0).msg);
    }

    @Test
    public void okRefusesBadNumbersAndWordsAndStaysOpen(){
        submit( "ESC 300");
        assertEquals( "Number is invalid.", ShadowToast.getTextOfLatestToast());
        // An empty box is refused with the character message, not the number message.
        submit( "");
        assertEquals( "Character is invalid.", ShadowToast.getTextOfLatestToast());
        assertNull( shadowOf( activity).getResultIntent());
        assertFalse( activity.isFinishing());
    }

    @Test
    public void combineByteArraysPutsTheFirstArrayBeforeTheSecond(){
        assertArrayEquals( new byte[]{ 1, 2, 3, 4, 5},
                CommandCombiner.combineByteArrays( new byte[]{ 1, 2}, new byte[]{ 3, 4, 5}));
    }
}
