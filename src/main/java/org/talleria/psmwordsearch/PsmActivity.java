/*
 * Game activity for this package, all behaviour taken from WordMagicActivity.
 */
package org.talleria.psmwordsearch;

import com.branorex.android.WordMagicActivity;

public class PsmActivity extends WordMagicActivity {
}
