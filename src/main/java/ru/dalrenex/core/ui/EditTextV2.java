package ru.dalrenex.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * {@link AppCompatEditText} that drops focus when the back key is released.
 */
public class EditTextV2 extends AppCompatEditText {

        public EditTextV2(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Pre-IME handling sees the back key before the soft keyboard consumes it to hide itself,
         * so focus drops together with the keyboard.
         */
        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event) {
            // Clear focus on back release; the event is still passed on.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_UP) {
                clearFocus();
            }
            return super.onKeyPreIme(keyCode, event);
        }
    }
