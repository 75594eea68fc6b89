/*
 * Activity that shows the test layout and, through getInt, logs the runtime class of each value in
 * a mixed array.
 */
package com.app.velvifen;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.app.velvifen.R;

public class testActivity extends AppCompatActivity {
    /**
     * Autoboxing turns the literals into a String, an Integer, a Double and a Character.
     */
    Object array[]={"hello",45,84.56,'c' };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
    public void  getInt()
    {
        for(Object o : array)
        {
            // Logs "String", "Integer", "Double" and "Character", in that order.
            Log.e("getOutPut", o.getClass().getSimpleName());
        }
    }
}
