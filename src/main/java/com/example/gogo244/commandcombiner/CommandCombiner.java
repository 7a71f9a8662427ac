/*
 * Builds a screen in code where the user composes a byte sequence from named control-code buttons,
 * decimal numbers and single characters, then returns it to the caller. Tapping a code button
 * appends its name to the text box, separated by a space. OK parses each space-separated token
 * into one byte, logs the hex, and puts the bytes and the raw text in the result Intent before
 * finishing. onCreate must run prepareCommands before setupCommandButton, because the buttons are
 * made from the map's keys, and setupInputBox assigns etInput, which the click handlers read.
 */
package com.example.gogo244.commandcombiner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.HashMap;

public class CommandCombiner extends Activity {

    private final String TAG = "0427-" + CommandCombiner.class.getSimpleName();
    private LinearLayout parent;
    /**
     * Maps each token name to its single byte value and is filled once in prepareCommands.
     */
    private HashMap<String, Byte> commands;
    private byte[] inputCommand;
    /**
     * Result extra keys: the byte array goes under EXTRA_COMMAND_BYTES, and the text exactly as
     * typed goes under EXTRA_COMMAND_STRING.
     */
    public static final String EXTRA_COMMAND_BYTES = "com.example.gogo244.commandcombiner" +
            ".extra_command_bytes";
    public static final String EXTRA_COMMAND_STRING = "com.example.gogo244.commandcombiner" +
            ".extra_command_string";

    /**
     * Pixel sizes for the plain LayoutParams below; RowMaxButtonNumber sets how many command
     * buttons share a row.
     */
    private final int RowMaxButtonNumber = 5;
    private final int ButtonWidth = 200;
    private final int ButtonHeight = 200;
    private final int InputBoxWidth = 600;
    private final int InputBoxHeight = 150;
    private EditText etInput;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent = new LinearLayout(this);
        parent.setLayoutParams( params);
        parent.setPadding( 10,10,10,10);
        parent.setOrientation( LinearLayout.VERTICAL);
        setContentView( parent);

        prepareCommands();

        setupCommandButton();
        setupInputBox();

    }

    private void setupInputBox(){
        LinearLayout frame = new LinearLayout( this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        frame.setLayoutParams( params);
        frame.setOrientation( LinearLayout.HORIZONTAL);
        parent.addView( frame);

        etInput = new EditText( this);
        etInput.setLayoutParams( new LinearLayout.LayoutParams( InputBoxWidth, InputBoxHeight));
        frame.addView( etInput);

        Button btnOk = createDefaultButton( "OK");
        btnOk.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                generateCommand();
            }
        });
        frame.addView( btnOk);

        Button btnClear = createDefaultButton( "Clear");
        btnClear.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                etInput.setText( "");
            }
        });
        frame.addView( btnClear);
    }

    private void setupCommandButton(){
        LinearLayout container = null;
        int nSize = 0;

        // HashMap iteration order is unspecified, so button order need not match the put order in
        // prepareCommands.
        for( final String key : commands.keySet()){
            // A new row starts at counts 0, 5, 10, …, so the 14 commands fill rows of 5, 5 and 4.
            // The first pass always creates container, so it is not null when buttons are added.
            if(nSize++ % RowMaxButtonNumber == 0){
                container = new LinearLayout( this);
                container.setOrientation( LinearLayout.HORIZONTAL);
                container.setLayoutParams( new LinearLayout.LayoutParams(LinearLayout
                        .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                parent.addView( container);
            }

            Button b = createDefaultButton( key);
            _setupCommandButton( b);
            container.addView( b);
        }
    }

    private void _setupCommandButton(final Button btn){
        btn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                // The button's label is the map key, so the appended token parses back to the same
                // byte.
                appendCommandToInputBox( btn.getText().toString());
            }
        });
    }

    private void appendCommandToInputBox( String command){
        String tmp = etInput.getText().toString();
        if( tmp.isEmpty()){
            tmp = command;
        }else {
            tmp = tmp + " " + command;
        }
        etInput.setText( tmp);
        // Moves the cursor to the end so typing continues after the appended token.
        etInput.setSelection( tmp.length());
    }

    private void prepareCommands(){
        commands = new HashMap<>();
        commands.put( "LF", getByte( 0x0A));
        commands.put( "FF", getByte( 0x0C));
        commands.put( "ESC", getByte( 0x1B));
        commands.put( "GS", getByte( 0x1D));
        commands.put( "DC2", getByte( 0x12));
        commands.put( "HT", getByte( 0x09));
        commands.put( "CAN", getByte( 0x18));
        commands.put( "SP", getByte( 0x20));
        commands.put( "NUL", getByte( 0x00));
        commands.put( "FS", getByte( 0x1C));
        commands.put( "DLE", getByte( 0x10));
        commands.put( "DC4", getByte( 0x14));
        commands.put( "RS", getByte( 0x1E));
        commands.put( "DC3", getByte( 0x13));
    }

    private void generateCommand(){
        String data = etInput.getText().toString();
        // Splitting on single spaces turns empty input, or doubled spaces, into empty tokens.
        // These are not in the map, fail parseInt, and have length 0, so they end in "Character is
        // invalid.".
        String[] raw = data.split( " ");

        inputCommand = new byte[raw.length];
        byte tmp;
        for( int i = 0; i < raw.length; i++ ){
            // Tokens are tried in order: command name, then decimal 0–255, then a single
            // character. For example, "ESC 64 A" becomes 1B 40 41.
            if( commands.get( raw[i]) == null){
                // manual input
                try{
                    int num = Integer.parseInt( raw[i]);
                    if( num < 0 || num > 255){
                        Toast.makeText( this, "Number is invalid.", Toast.LENGTH_SHORT).show();
                        // An early return shows a toast and leaves the activity open without
                        // setting a result; inputCommand may hold only a partial fill.
                        return;
                    }
                    tmp = getByte( num);
                }catch( NumberFormatException e){
                    String alphabet = raw[i];
                    if( alphabet.length() == 1){
                        // The char is narrowed to its low 8 bits, so 'A' gives 0x41.
                        tmp = getByte( alphabet.toCharArray()[0]);
                    }else{
                        Toast.makeText( this, "Character is invalid.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }else{
                // simple command
                tmp = commands.get( raw[i]);
            }

            inputCommand[i] = tmp;
        }

        String result = "Hex value = ";
        for( int i = 0; i < inputCommand.length; i++){
            // %02X prints a negative byte as its unsigned value; 200 is stored as -56 and prints
            // as C8.
            result += String.format( "%02X", inputCommand[i]);
        }
        Log.d( TAG, result);

        Intent intent = new Intent();
        intent.putExtra( EXTRA_COMMAND_BYTES, inputCommand);
        intent.putExtra( EXTRA_COMMAND_STRING, data);
        // The caller sees the two extras only with RESULT_OK, because finish() follows directly.
        setResult( Activity.RESULT_OK, intent);
        finish();
    }

    private Button createDefaultButton( String title){
        Button b = new Button( this);
        b.setLayoutParams( new LinearLayout.LayoutParams( ButtonWidth, ButtonHeight));
        b.setText( title);
        b.setVisibility( View.VISIBLE);
        return b;
    }

    private byte getByte( int data){
        // Masks to the low 8 bits before narrowing; callers already limit input to 0–255.
        return (byte)(data & 0XFF);
    }

    private byte getByte( char data){
        return (byte)data;
    }

    /**
     * Concatenates the arrays so array_1's bytes come first: [1,2] and [3] give [1,2,3]. nIndex
     * and nSize always advance together, and once nIndex passes array_1.length it reads array_2
     * from its start.
     */
    public static byte[] combineByteArrays( byte[] array_1, byte[] array_2){
        byte[] result = new byte[array_1.length + array_2.length];
        for( int nIndex = 0, nSize = 0; nSize < result.length; nSize++, nIndex++){
            result[nSize] = (nIndex < array_1.length) ? array_1[nIndex] : array_2[nIndex-array_1.length];
        }
        return result;
    }
}
