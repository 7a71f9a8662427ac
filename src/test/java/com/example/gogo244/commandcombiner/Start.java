/*
 * Starts the app the way a launcher would and reads its screen back as text. CommandCombinerTest
 * reuses launch, rows and screen, so both classes depend on the same view paths. The start test
 * must launch first, then type and press OK, and only then read the shadow's result.
 */
package com.example.gogo244.commandcombiner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the host's part under Robolectric. It starts the activity that the app's launch
 * intent resolves to, prints the screen, types -Dinput, presses OK and prints what a caller gets.
 * Its name keeps it out of the default test run; the README runs it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Takes the activity class by name from the package's launch intent, so the manifest's
     * launcher activity is the one started, and it receives that same intent.
     */
    static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage( app.getPackageName());
        Class<? extends Activity> activity = Class.forName( intent.getComponent().getClassName())
                .asSubclass( Activity.class);
        // setup() takes the activity through create, start and resume, so its views exist before
        // any caller looks for them.
        return Robolectric.buildActivity( activity, intent).setup().get();
    }

    /** The activity's content view: a vertical LinearLayout of horizontal rows. */
    static ViewGroup rows( Activity activity){
        ViewGroup content = activity.findViewById( android.R.id.content);
        // The first child of android.R.id.content is the layout the activity set. Every row in it
        // is cast to ViewGroup, so any child that is not a group would throw.
        return (ViewGroup) content.getChildAt( 0);
    }

    /** Each row on a line: the buttons' titles, the input box as [input]. */
    static String screen( Activity activity){
        ViewGroup rows = rows( activity);
        StringBuilder text = new StringBuilder();
        for( int r = 0; r < rows.getChildCount(); r++){
            ViewGroup row = (ViewGroup) rows.getChildAt( r);
            for( int i = 0; i < row.getChildCount(); i++){
                // Buttons and the EditText are both TextViews, so one cast covers every cell. The
                // EditText check keeps typed text out of the printout.
                TextView view = (TextView) row.getChildAt( i);
                // Spaces go only between cells, so a line has no trailing space.
                text.append( i == 0 ? "" : " ").append( view instanceof EditText ? "[input]" : view.getText());
            }
            text.append( "\n");
        }
        return text.toString();
    }

    @Test
    public void start() throws ClassNotFoundException {
        Activity activity = launch();
        System.out.print( screen( activity));

        ViewGroup rows = rows( activity);
        // The input row is the last row rather than a fixed index. Its cell 0 is the box and cell
        // 1 is OK.
        ViewGroup inputRow = (ViewGroup) rows.getChildAt( rows.getChildCount() - 1);
        ((EditText) inputRow.getChildAt( 0)).setText( System.getProperty( "input", ""));
        inputRow.getChildAt( 1).performClick();

        // A refused submission leaves the activity open with only a toast, so finishing is the
        // sign that a result intent was set.
        if( !activity.isFinishing()){
            System.out.println( "Refused: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        ShadowActivity shadow = shadowOf( activity);
        Intent data = shadow.getResultIntent();
        StringBuilder hex = new StringBuilder();
        for( byte b : data.getByteArrayExtra( CommandCombiner.EXTRA_COMMAND_BYTES)){
            // %02X prints a byte in unsigned two-digit form, so (byte) 0xC8 shows as C8 and not as
            // a negative number.
            hex.append( String.format( "%02X", b));
        }
        System.out.println( "resultCode = " + shadow.getResultCode());
        System.out.println( "EXTRA_COMMAND_BYTES = " + hex);
        System.out.println( "EXTRA_COMMAND_STRING = \"" + data.getStringExtra( CommandCombiner.EXTRA_COMMAND_STRING) + "\"");
    }
}
