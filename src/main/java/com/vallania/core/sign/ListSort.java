package com.vallania.core.sign;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Sorts the values that Sign joins into the signature.
 */
public class ListSort {

    /**
     * The spelling (pinyin) order of the Chinese collator; the server must sort its values the
     * same way to compute the same signature.
     */
    public class SpellComparator implements Comparator<String> {
        private final Collator collator = Collator.getInstance(Locale.CHINA);

        @Override
        public int compare(String left, String right) {
            return collator.compare(left, right);
        }
    }
}
