// Stand-in for br.com.sapereaude.maskedEditText.MaskedEditText (masked-edittext, not served by any
// registry here): an edit text that shows what is typed through a mask such as "+7 (###) ###-##-##",
// where '#' (app:char_representation) stands for one typed character and the rest is fixed. The mask
// comes from the app:mask attribute or setMask. getRawText() gives the typed characters without the
// fixed ones. Setting the text, raw or already masked, shows it masked.
package br.com.sapereaude.maskedEditText;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaskedEditText extends AppCompatEditText {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private String mask = "";
    private char charRepresentation = '#';
    private boolean formatting;

    public MaskedEditText(Context context) {
        this(context, null);
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public MaskedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            String maskAttr = attrs.getAttributeValue(APP_NS, "mask");
            String charAttr = attrs.getAttributeValue(APP_NS, "char_representation");
            if (charAttr != null && !charAttr.isEmpty()) {
                charRepresentation = charAttr.charAt(0);
            }
            if (maskAttr != null) {
                mask = maskAttr;
            }
        }
        addTextChangedListener(new TextWatcher() {
            private boolean deleting;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                deleting = after < count;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting || mask.isEmpty()) {
                    return;
                }
                String formatted = format(rawOf(s.toString()), !deleting);
                if (!formatted.contentEquals(s)) {
                    formatting = true;
                    s.replace(0, s.length(), formatted);
                    formatting = false;
                    setSelection(s.length());
                }
            }
        });
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        String raw = getRawText();
        this.mask = mask == null ? "" : mask;
        setText(raw);
    }

    public char getCharRepresentation() {
        return charRepresentation;
    }

    /** The typed characters, without the mask's fixed ones. */
    public String getRawText() {
        CharSequence text = getText();
        return text == null ? "" : rawOf(text.toString());
    }

    private int slotCount() {
        int slots = 0;
        for (int i = 0; i < mask.length(); i++) {
            if (mask.charAt(i) == charRepresentation) {
                slots++;
            }
        }
        return slots;
    }

    // Text laid out on the mask gives the characters in its slots; any other text (typed or pasted
    // raw) gives its letters and digits after the mask's fixed beginning, if it starts with it.
    private String rawOf(String text) {
        if (mask.isEmpty()) {
            return text;
        }
        StringBuilder raw = new StringBuilder();
        boolean aligned = text.length() <= mask.length();
        for (int i = 0; aligned && i < text.length(); i++) {
            char m = mask.charAt(i);
            if (m == charRepresentation) {
                raw.append(text.charAt(i));
            } else if (text.charAt(i) != m) {
                aligned = false;
            }
        }
        if (!aligned) {
            raw.setLength(0);
            int start = 0;
            while (start < mask.length() && start < text.length() && mask.charAt(start) != charRepresentation
                    && mask.charAt(start) == text.charAt(start)) {
                start++;
            }
            for (int i = start; i < text.length(); i++) {
                if (Character.isLetterOrDigit(text.charAt(i))) {
                    raw.append(text.charAt(i));
                }
            }
        }
        int slots = slotCount();
        return raw.length() > slots ? raw.substring(0, slots) : raw.toString();
    }

    // The mask up to the last filled slot; while typing, also the fixed characters that follow it.
    private String format(String raw, boolean withTrailingFixed) {
        if (raw.isEmpty()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < mask.length(); i++) {
            char m = mask.charAt(i);
            if (m == charRepresentation) {
                if (next >= raw.length()) {
                    break;
                }
                out.append(raw.charAt(next++));
            } else {
                if (next >= raw.length() && !withTrailingFixed) {
                    break;
                }
                out.append(m);
            }
        }
        return out.toString();
    }
}
