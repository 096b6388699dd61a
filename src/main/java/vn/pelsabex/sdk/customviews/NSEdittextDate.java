/*
 * An edit text that turns eight typed characters into a dashed 2-2-4 date form as soon as the
 * eighth arrives. A text watcher does the formatting, and the formatted flag limits it to once per
 * entry.
 */
package vn.pelsabex.sdk.customviews;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class NSEdittextDate extends androidx.appcompat.widget.AppCompatEditText {
     private String current = "";

     /**
      * Set after a formatting, so an edit back to eight characters is not formatted again. Cleared
      * when the field is emptied, so a new entry is formatted.
      */
     boolean formatted = false;
    public NSEdittextDate(Context context) {
        super(context);
        init();
    }

    public NSEdittextDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NSEdittextDate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    void init(){
        this.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Emptying the field turns formatting back on for the next entry.
                if (s.length() == 0) {
                    NSEdittextDate.this.formatted = false;
                }
                // Length counts characters, not digits: "01022000" becomes "01-022000", then
                // "01-02-2000".
                if(s.toString().length()==8 & !formatted) {
                    // The watcher is detached around setText so its own change does not re-enter
                    // this method.
                    NSEdittextDate.this.removeTextChangedListener(this);
                    String temp = s.toString();
                    temp = temp.substring(0, 2) + "-" + temp.substring(2, temp.length());
                    temp = temp.substring(0, 5) + "-" + temp.substring(5, temp.length());
                    NSEdittextDate.this.setText(temp);
                    // Puts the cursor at the end, after the two added dashes.
                    NSEdittextDate.this.setSelection(temp.length());
                    NSEdittextDate.this.addTextChangedListener(this);
                    NSEdittextDate.this.formatted = true;
                }
            }
        });
    }
    public String getContent() {
        // Strips $, comma and dot characters and trims; dashes stay, so "01-02-2000" is returned
        // unchanged.
        return this.getText().toString().replaceAll("[$,.]", "").trim();
    }
}
