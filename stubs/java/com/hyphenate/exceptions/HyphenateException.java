// Stand-in for the Easemob IM SDK (com.hyphenate): the checked error of its calls.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(String description) {
        super(description);
    }
}
